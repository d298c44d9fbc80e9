/*
 * Opens a folder browser. The starting intent names a folder path under folderExtraKey, and
 * onCreate themes the header, then hands that path as a File to the FolderChooserFragment declared
 * in the layout.
 */
package com.lanbelix.musicplayer.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.lanbelix.musicplayer.StringIds;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.fragment.FolderChooserFragment;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.LayoutResources;

import java.io.File;

public class FolderChooserActivity extends SherlockFragmentActivity {
    /**
     * Extra key that the starting intent must fill with the folder path.
     */
    public static String folderExtraKey = "folder";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(StringIds.folderchooser_activity_title));
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Hides the home icon but keeps the up arrow handled in onOptionsItemSelected.
        actionBar.setDisplayShowHomeEnabled(false);

        setContentView(LayoutResources.folderchooser_activity);

        LinearLayout header = (LinearLayout)findViewById(ViewIds.header);
        header.setBackgroundColor(ThemeUtils.getBackgroundColor(this));

        // Found by id in the layout just set, so this must follow setContentView.
        FolderChooserFragment fragment = (FolderChooserFragment)getSupportFragmentManager().findFragmentById(ViewIds.folderChooserFragment);

        // The extra must be present, because new File with a null path throws
        // NullPointerException.
        File folder = new File(getIntent().getStringExtra(folderExtraKey));
        fragment.listFolder(folder);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The up arrow finishes this screen; other items go to the superclass.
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
