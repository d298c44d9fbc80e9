/*
 * After the user confirms, resolves the song id to a file path, deletes that file if present,
 * removes the song's MediaStore row under the external audio URI, drops it from
 * PlaybackController, then refreshes the album fragment's count and list and shows a toast.
 */
package com.lanbelix.musicplayer.dialog;

import android.app.Activity;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.provider.MediaStore;

import com.lanbelix.musicplayer.PlaybackController;
import com.lanbelix.musicplayer.StringIds;
import com.lanbelix.musicplayer.util.ActivityInitializer;
import com.lanbelix.musicplayer.util.ToastHelper;
import com.lanbelix.musicplayer.fragment.AlbumViewFragment;

import java.io.File;

final class AlbumSongDeleter implements DialogInterface.OnClickListener {
	final Activity activity;
	final int songId;
	
	AlbumSongDeleter(final Activity activity, final int songId) {
		this.activity = activity;
		this.songId = songId;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		if( which != DialogInterface.BUTTON_POSITIVE ) {
			return;
		}
		// A null path skips the whole removal, toast included.
		String songPath = ActivityInitializer.getSongPath(activity, songId);
		if(songPath!=null)
		{
				File temp = new File(songPath);
				if (temp.exists()) {
				    temp.delete();
				}
				activity.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId), null, null);
				PlaybackController.getInstance().removeSongById(activity, songId);
				// Reaches the fragment through static fields, so AlbumViewFragment.currentInstance
				// and adapter must both be set when the dialog is confirmed; the count is updated
				// before the adapter is told to redraw.
				AlbumViewFragment.currentInstance.updateSongCount();
				AlbumViewFragment.adapter.notifyDataSetChanged();
				ToastHelper.makeToast(activity, activity.getResources().getString(StringIds.toast_song_deleted)).show();
		}	}
}
