/*
 * Shows the equalizer screen with an up arrow. It picks one of two layouts depending on whether
 * bass boost is supported, and tints the header with the theme's background colour.
 */
package com.lanbelix.musicplayer.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.lanbelix.musicplayer.StringIds;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.BassBoostHelper;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.LayoutResources;

public class EqualizerActivity extends SherlockFragmentActivity {
    /**
     * Static, so the value lives with the class and is shared by every instance of this activity.
     */
    public static int currentPreset;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so views inflated afterwards pick up the theme.
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(StringIds.equalizer_activity_title));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);

        // BassBoostHelper.isSupported decides which of the two layouts is inflated.
        if(BassBoostHelper.isSupported()) {
            setContentView(LayoutResources.equalizer_activity);
        } else {
            setContentView(LayoutResources.equalizer_without_bassboost);
        }

        // Both layouts must contain a LinearLayout with this id, and the lookup only works after
        // setContentView.
        LinearLayout header = (LinearLayout)findViewById(ViewIds.header);
        header.setBackgroundColor(ThemeUtils.getBackgroundColor(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The up arrow closes the screen; other items go to the superclass.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
