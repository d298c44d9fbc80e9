package com.lanbelix.musicplayer.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.FilterQueryProvider;

import com.lanbelix.musicplayer.adapter.ArtistsAdapter;

/**
 * Filters by restarting the artists adapter's loader with the text under key "q".
 */
class ArtistsFilterQueryProvider implements FilterQueryProvider {
    final ArtistsFragment artistsFragment;

    ArtistsFilterQueryProvider(ArtistsFragment artistsfragment) {
        super();
        this.artistsFragment = artistsfragment;
    }

    /**
     * Always returns null. The filtered cursor comes later through the restarted loader.
     */
    public Cursor runQuery(CharSequence charsequence) {
        ArtistsAdapter artistsadapter = (ArtistsAdapter)this.artistsFragment.adapter;
        Bundle bundle = new Bundle();
        bundle.putString("q", charsequence.toString());
        this.artistsFragment.getLoaderManager().restartLoader(ArtistsAdapter.LOADER_ID, bundle, artistsadapter);
        return null;
    }
}
