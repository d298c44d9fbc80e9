package com.lanbelix.musicplayer.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FilterQueryProvider;

import com.lanbelix.musicplayer.adapter.AlbumsAdapter;

/**
 * Filters by restarting the adapter's loader with the text under key "q".
 */
class AlbumsFilterQueryProvider implements FilterQueryProvider {
    final AlbumsFragment albumsFragment;

    AlbumsFilterQueryProvider(AlbumsFragment albumsFragment) {
        super();
        this.albumsFragment = albumsFragment;
    }

    /**
     * Always returns null. The filtered cursor comes later through the restarted loader, which is
     * restarted on the main thread, since the filter calls this on its worker thread, and only while
     * the fragment is still added: the pager may have removed its page by then.
     */
    public Cursor runQuery(CharSequence constraint) {
        final AlbumsAdapter albumsAdapter = (AlbumsAdapter)this.albumsFragment.adapter;
        final Bundle bundle = new Bundle();
        bundle.putString("q", constraint.toString());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (albumsFragment.isAdded()) {
                    albumsFragment.getLoaderManager().restartLoader(AlbumsAdapter.LOADER_ID, bundle, albumsAdapter);
                }
            }
        });
        return null;
    }
}
