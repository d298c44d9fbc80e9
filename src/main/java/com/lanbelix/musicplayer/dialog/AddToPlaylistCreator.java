/*
 * Handles the OK press of a name-entry dialog by building a playlist from song ids: the typed name
 * is trimmed, blank names are ignored, a name PlaylistsFragment already holds brings up the
 * duplicate warning, and otherwise PlaylistLoader creates the playlist.
 */
package com.lanbelix.musicplayer.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.lanbelix.musicplayer.util.ToastHelper;
import com.lanbelix.musicplayer.fragment.PlaylistsFragment;
import com.lanbelix.musicplayer.task.PlaylistLoader;

import java.io.IOException;
import java.util.List;

final class AddToPlaylistCreator implements DialogInterface.OnClickListener {
	final EditText nameField;
	final Activity activity;
	/**
	 * Raw list of song ids, passed unchanged to createPlaylistFromIds; its size is the number the
	 * success toast shows.
	 */
	final List songs;
	
	AddToPlaylistCreator(final EditText nameField, final Activity activity, final List songIdsList) {
		this.nameField = nameField;
		this.activity = activity;
		this.songs = songIdsList;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		if( which == DialogInterface.BUTTON_POSITIVE ) {
			final String name = nameField.getText().toString().trim();
			if( name.length() != 0 ) {
				if( PlaylistsFragment.containsPlaylist(name) ) {
					PlaylistDialogs.buildDuplicatePlaylistDialog(activity).show();
				}
				else {
					try {
						// The toast appears only when the loader returns true; an IOException is
						// rethrown unchecked and so propagates out of the click callback.
						if( PlaylistLoader.createPlaylistFromIds(activity, name, songs) ) {
							ToastHelper.makeSongCountToast(activity, songs.size()).show();
						}
					} catch (final IOException e) {
						throw new RuntimeException("Failed to create playlist", e);
					}
				}
			}
		}
	}
}
