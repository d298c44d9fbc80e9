/*
 * Handles the edit-tags button of the song info popup. It closes that popup and looks up the
 * song's file path. If the file's format can be written and its tags can be read, it shows an
 * editor with title, album and artist filled in. The file, the AudioFile and the SongInfo read
 * here go to SaveTagsListener for the Save button. An unwritable format or unreadable tags give a
 * long toast, and a song with no path gives no feedback at all.
 */
package com.lanbelix.musicplayer.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lanbelix.musicplayer.Song;
import com.lanbelix.musicplayer.StringIds;
import com.lanbelix.musicplayer.SongInfo;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.util.ActivityInitializer;
import com.lanbelix.musicplayer.util.TagReader;

import java.io.File;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;

class EditTagsClickListener implements DialogInterface.OnClickListener
{
	final NowPlayingFragment fragment;
	final Song song;
	
	EditTagsClickListener(NowPlayingFragment fragment, Song song)
	{
		this.fragment = fragment;
		this.song = song;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		// Closes the info popup first, so the editor replaces it instead of opening on top of it.
		dialog.cancel();
		
		AlertDialog.Builder editTagPopup = new AlertDialog.Builder(fragment.getActivity());
		editTagPopup.setTitle(fragment.getResources().getString(StringIds.now_playing_tag_popup_edit_tags_title));
		
		LayoutInflater inflater = (LayoutInflater) fragment.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(LayoutResources.nowplaying_popup_edit_tags, null);
		
		String path = ActivityInitializer.getSongPath(fragment.getActivity(), song.getId());
		if (path != null)
		{
			File file = new File(path);
			
			// Write support is checked before the tags are read, so an unsupported format never
			// reaches the editor.
			if (!TagReader.supportsTagWrite(file))
				Toast.makeText(fragment.getActivity(), fragment.getString(StringIds.tags_unsupported), 
						Toast.LENGTH_LONG).show();
			
			else
			{
				AudioFile audioFile = TagReader.readAudioFile(new File(path));
				// A null SongInfo means the tags could not be read; that case shows the same toast
				// as an unsupported format.
				final SongInfo tag = TagReader.readSongInfo(audioFile, file);
				if (tag != null)
				{				
					EditText titleBox = (EditText) dialogView.findViewById(ViewIds.editTagsSongTitleEdit);
					titleBox.setText(tag.getTitle());
					
					EditText albumBox = (EditText) dialogView.findViewById(ViewIds.editTagsSongAlbumEdit);
					albumBox.setText(tag.getAlbum());
					
					EditText artistBox = (EditText) dialogView.findViewById(ViewIds.editTagsSongArtistEdit);
					artistBox.setText(tag.getArtist());
									
					editTagPopup.setView(dialogView);
					// Save hands the three boxes, the SongInfo and the AudioFile to
					// SaveTagsListener, which writes the edited values back through that same
					// AudioFile.
					editTagPopup.setPositiveButton(fragment.getString(StringIds.dialog_button_save), 
							new SaveTagsListener(this, tag, titleBox, albumBox, artistBox, audioFile, file));
					editTagPopup.setNegativeButton(fragment.getString(StringIds.dialog_button_cancel),
							new CancelListener(this));
					editTagPopup.show();
				}
			
				else
					Toast.makeText(fragment.getActivity(), fragment.getString(StringIds.tags_unsupported), 
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
