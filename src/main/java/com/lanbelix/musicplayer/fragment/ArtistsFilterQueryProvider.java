package com.lanbelix.musicplayer.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FilterQueryProvider;

import com.lanbelix.musicplayer.adapter.ArtistsAdapter;

/**
 * Filters by restarting the artists adapter's loader with the text under key "q".
 */
class ArtistsFilterQueryProvider implements FilterQueryProvider {
    final ArtistsFragment artistsFragment;

    ArtistsFilterQueryProvider(ArtistsFragment artistsFragment) {
        super();
        this.artistsFragment = artistsFragment;
    }

    /**
     * Always returns null. The filtered cursor comes later through the restarted loader, which is
     * restarted on the main thread, since the filter calls this on its worker thread, and only while
     * the fragment is still added: the pager may have removed its page by then.
     */
    public Cursor runQuery(CharSequence constraint) {
        final ArtistsAdapter artistsAdapter = (ArtistsAdapter)this.artistsFragment.adapter;
        final Bundle bundle = new Bundle();
        bundle.putString("q", constraint.toString());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (artistsFragment.isAdded()) {
                    artistsFragment.getLoaderManager().restartLoader(ArtistsAdapter.LOADER_ID, bundle, artistsAdapter);
                }
            }
        });
        return null;
    }
}
