/*
 * Deletes a song picked in the folder view, working from its file path rather than a known media
 * id. After confirmation it removes the file, drops the path from playback and the item from
 * FolderFragment, then looks up the MediaStore row by path and, if one is found, deletes it and
 * removes that id from playback too.
 */
package com.lanbelix.musicplayer.dialog;

import android.app.Activity;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lanbelix.musicplayer.PlaybackController;
import com.lanbelix.musicplayer.StringIds;
import com.lanbelix.musicplayer.util.ActivityInitializer;
import com.lanbelix.musicplayer.util.ToastHelper;
import com.lanbelix.musicplayer.fragment.FolderFragment;

import java.io.File;

final class SongPathDeleter implements DialogInterface.OnClickListener {
	final String path;
	final Activity activity;
	/**
	 * Only used for FolderFragment.instance.removeItem; the media id deleted later comes from the
	 * path query, not from this field.
	 */
	final int songId;
	SongPathDeleter(final String path, final Activity activity, final int songId) {
		this.path = path;
		this.activity = activity;
		this.songId = songId;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		if( which != DialogInterface.BUTTON_POSITIVE ) {
			return;
		}
		File temp = new File(path);
			if (temp.exists()) {
			    temp.delete();
			}
			// Runs whether or not the file existed, so the queue and folder list are cleared even
			// for a path already missing on disk.
			PlaybackController.getInstance().removeSongByPath(activity, path);
			FolderFragment.instance.removeItem(songId);
			Cursor cursor = ActivityInitializer.querySongByPath(activity, path);
			if ((cursor != null))
			{	

				cursor.moveToFirst();

				if (cursor.isAfterLast() == false) {

					// Column 0 is read as the media id; for example a match yielding 42 deletes
					// the row at the external audio URI with 42 appended and removes id 42 from
					// playback. An empty result leaves the cursor past the end and skips this.
					int items=cursor.getInt(0);
					activity.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, items), null, null);
					PlaybackController.getInstance().removeSongById(activity, items);

				}
				cursor.close();
			}
			// Shown on every confirmed run, even when the query returned null or no row.
			ToastHelper.makeToast(activity, activity.getResources().getString(StringIds.toast_song_deleted)).show();

	}
}
