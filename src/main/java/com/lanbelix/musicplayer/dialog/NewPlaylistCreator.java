/*
 * Handles OK in the new-playlist dialog: the trimmed name must be non-empty, a name already in
 * PlaylistsFragment brings up the duplicate dialog, and otherwise PlaylistLoader builds the
 * playlist from the given songs.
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

final class NewPlaylistCreator implements DialogInterface.OnClickListener {
	final EditText nameField;
	final Activity activity;
	/**
	 * Raw list passed to createPlaylistFromSongs, unlike the id list AddToPlaylistCreator uses;
	 * its size feeds the toast.
	 */
	final List songs;
	
	NewPlaylistCreator(final EditText nameField, final Activity activity, final List songs) {
		this.nameField = nameField;
		this.activity = activity;
		this.songs = songs;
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
						// A false result ends without feedback; an IOException escapes the click
						// callback as a RuntimeException.
						if( PlaylistLoader.createPlaylistFromSongs(activity, name, songs) ) {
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
