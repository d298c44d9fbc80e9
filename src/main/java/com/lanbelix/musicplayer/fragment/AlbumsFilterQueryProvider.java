package com.lanbelix.musicplayer.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.FilterQueryProvider;

import com.lanbelix.musicplayer.adapter.AlbumsAdapter;

/**
 * Filters by restarting the adapter's loader with the text under key "q".
 */
class AlbumsFilterQueryProvider implements FilterQueryProvider {
    final AlbumsFragment albumsFragment;

    AlbumsFilterQueryProvider(AlbumsFragment albumsfragment1) {
        super();
        this.albumsFragment = albumsfragment1;
    }

    /**
     * Always returns null. The filtered cursor comes later through the restarted loader.
     */
    public Cursor runQuery(CharSequence charsequence) {
        AlbumsAdapter albumsadapter = (AlbumsAdapter)this.albumsFragment.adapter;
        Bundle bundle = new Bundle();
        bundle.putString("q", charsequence.toString());
        this.albumsFragment.getLoaderManager().restartLoader(AlbumsAdapter.LOADER_ID, bundle, albumsadapter);
        return null;
    }
}
