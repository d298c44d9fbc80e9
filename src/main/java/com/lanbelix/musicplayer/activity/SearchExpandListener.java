/*
 * Action-expand callback for the search menu item that tracks whether search is open and clears
 * the list filter when it closes.
 */
package com.lanbelix.musicplayer.activity;

import android.widget.Filter;

import com.actionbarsherlock.view.MenuItem;

/**
 * Records in MainActivity.searchExpanded whether the search view is open. Collapsing it clears the
 * filter of the current tab's list, since a blank query means no filter.
 */
class SearchExpandListener implements MenuItem.OnActionExpandListener {
    final MainActivity activity;

    SearchExpandListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // The flag is static, so every MainActivity instance sees the same value.
        MainActivity.searchExpanded = true;
        // Returning true lets the expansion go ahead. Returning false would keep the item
        // collapsed.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        MainActivity.searchExpanded = false;
        // currentFilter is null on the tabs without search.
        Filter filter = this.activity.currentFilter();
        if (filter != null) {
            filter.filter("");
        }
        return true;
    }
}
