package com.lanbelix.musicplayer.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FilterQueryProvider;

import com.lanbelix.musicplayer.adapter.SongsCursorAdapter;

class SongsFilterQueryProvider implements FilterQueryProvider {
	final SongsFragment fragment;
	SongsFilterQueryProvider(SongsFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public Cursor runQuery(CharSequence constraint) {
		// constraint must not be null. The query goes to the adapter's loader under key "q", and
		// null is returned because the new cursor arrives through that loader. The filter calls
		// this on its worker thread, so the loader is restarted on the main thread, while the fragment is
		// still added (the pager may have removed its page by then).
		final SongsCursorAdapter adapter = (SongsCursorAdapter) fragment.cursorAdapter;
		final Bundle b = new Bundle();
		String s = constraint.toString();
		b.putString("q", s);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (fragment.isAdded()) {
					fragment.getLoaderManager().restartLoader(SongsCursorAdapter.loaderId, b, adapter);
				}
			}
		});
		return null;
	}
}
