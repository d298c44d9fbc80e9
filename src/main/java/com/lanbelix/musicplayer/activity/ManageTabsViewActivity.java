/*
 * Lets the user change which tabs the main screen shows. A long-press menu on the add-tab layout
 * lists the tab ids missing from the saved order, and picking one passes that id to
 * ManageTabsViewFragment.addTab. The menu is registered in onStart and unregistered in onDestroy.
 * MainActivity picks up the changed order when it resumes and restarts itself.
 */
package com.lanbelix.musicplayer.activity;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.lanbelix.musicplayer.IdResources;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.StringIds;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.util.TabConfig;
import com.lanbelix.musicplayer.dialog.PlaylistDialogs;
import com.lanbelix.musicplayer.fragment.ManageTabsViewFragment;

import java.util.List;

public class ManageTabsViewActivity extends SherlockFragmentActivity {

    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so every view inflated afterwards uses it.
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowTitleEnabled(true);
        bar.setTitle(getString(StringIds.manage_tabs_activity_title));
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowHomeEnabled(false);

        setContentView(LayoutResources.manage_tabs);
    }

    @Override
    public void onDestroy() {
        final View addTabLayout = findViewById(ViewIds.manageTabsAddTabLayout);
        unregisterForContextMenu(addTabLayout);

        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        final View addTabLayout = findViewById(ViewIds.manageTabsAddTabLayout);
        registerForContextMenu(addTabLayout);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == ViewIds.manageTabsAddTabLayout) {
            List<Integer> currentTabs = TabConfig.loadTabOrder(this);
            List<Integer> allTabs = TabConfig.getTabIds();
            // Only the counts are compared. When every tab is already present, a dialog says no
            // more can be added and the menu gets no items.
            if (currentTabs.size() != allTabs.size()) {
                menu.setHeaderTitle(getResources().getString(StringIds.manage_tabs_add_tab));

                int i = 0;
                for (int tabId : allTabs) {
                    if (!currentTabs.contains(tabId)) {
                        // The item id is the tab id itself, and the order counts only added items.
                        // If the tabs were 0 to 4 with 0 and 3 shown, items 1, 2 and 4 would get
                        // orders 0, 1 and 2.
                        menu.add(v.getId(), tabId, i++, TabConfig.getTabTitle(this, tabId));
                    }
                }
            } else {
                PlaylistDialogs.buildTitledMessageDialog(this,
                        getResources().getString(StringIds.oops_dialog_title),
                        getResources().getString(StringIds.can_not_add_more_tabs)).show();
            }
        }
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        if (item.getGroupId() == ViewIds.manageTabsAddTabLayout) {
            ManageTabsViewFragment fragment =
                    (ManageTabsViewFragment) getSupportFragmentManager().findFragmentById(ViewIds.manageTabsFragment);
            // The item id is the tab id set when the menu was built, so the fragment receives the
            // tab to append.
            fragment.addTab(item.getItemId());
        }
        return true;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(IdResources.manage_tabs, menu);
        return true;
    }

    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        boolean handled = true;
        // The home button simply finishes, returning to the previous screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
