package com.lanbelix.musicplayer.fragment;

import android.database.Cursor;
import android.os.Bundle;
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
		// null is returned because the new cursor arrives through that loader.
		SongsCursorAdapter adapter = (SongsCursorAdapter) fragment.cursorAdapter;
		Bundle b = new Bundle();
		String s = constraint.toString();
		b.putString("q", s);
		fragment.getLoaderManager().restartLoader(SongsCursorAdapter.loaderId, b, adapter);
		return null;
	}
}
