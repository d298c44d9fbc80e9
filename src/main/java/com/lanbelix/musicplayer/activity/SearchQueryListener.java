/*
 * Feeds search text from the action bar SearchView into the filter of the activity's current list,
 * both on submit and while typing.
 */
package com.lanbelix.musicplayer.activity;

import com.actionbarsherlock.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
    final MainActivity activity;

    SearchQueryListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        query = query.trim();
        this.activity.currentFilter().filter(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (this.activity.searchMenuItem.isActionViewExpanded()) {
            String query = newText.trim();

            // While typing, a trimmed query of one character or fewer is skipped and reported as
            // unhandled; for example, "a " trims to "a" and returns false.
            if (query.length() > 1) {
                this.activity.currentFilter().filter(query);
                return true;
            }
        }

        return false;
    }
}
