/*
 * Runs when Save is pressed in the tag editor. It copies the three edit boxes into the SongInfo
 * and writes it through the AudioFile. Only after a successful write does it update the media
 * store row for the song's id, ask the media scanner to rescan the file and update the in-memory
 * Song. The fragment and song are reached through the EditTagsClickListener that built it.
 */
package com.lanbelix.musicplayer.fragment;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Toast;

import com.lanbelix.musicplayer.StringIds;
import com.lanbelix.musicplayer.SongInfo;
import com.lanbelix.musicplayer.util.NowPlayingView;
import com.lanbelix.musicplayer.util.TagReader;

import java.io.File;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.tag.FieldDataInvalidException;

/**
 * Writes the edited title, album and artist to the file, then, once the file is written, to the
 * media store and the in-memory song.
 */
class SaveTagsListener implements DialogInterface.OnClickListener
{
	final EditTagsClickListener editTagsListener;
	final SongInfo tag;
	final EditText titleEdit, albumEdit, artistEdit;
	final AudioFile audioFile;
	final File file;
	
	SaveTagsListener(EditTagsClickListener editTagsListener, SongInfo tag,
			EditText titleEdit, EditText albumEdit, EditText artistEdit,
			AudioFile audioFile, File file)
	{
		this.editTagsListener = editTagsListener;
		this.tag = tag;
		this.titleEdit = titleEdit;
		this.albumEdit = albumEdit;
		this.artistEdit = artistEdit;
		this.audioFile = audioFile;
		this.file = file;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) 
	{
		// The edited text goes into the SongInfo first because writeTags takes its values from it;
		// empty boxes give empty strings.
		tag.setTitle(titleEdit.getText().toString());
		tag.setAlbum(albumEdit.getText().toString());
		tag.setArtist(artistEdit.getText().toString());
		
		try 
		{
			TagReader.writeTags(audioFile, tag);
		} 
		
		catch (CannotWriteException | FieldDataInvalidException e)
		{				
			Toast.makeText(editTagsListener.fragment.getActivity(), editTagsListener.fragment.getString(StringIds.tag_save_failed),  
					Toast.LENGTH_LONG).show();
			// The file keeps its old tags, so the media store and the song keep theirs too.
			return;
		}
		
		// Update the media store and the service notifications.
		ContentValues mediaStoreVals = new ContentValues();
		// The same three values go into the media store row addressed by the song's id; null
		// selection arguments limit the update to that single URI.
		mediaStoreVals.put(MediaStore.Audio.Media.TITLE, tag.getTitle());
		mediaStoreVals.put(MediaStore.Audio.Media.ALBUM, tag.getAlbum());
		mediaStoreVals.put(MediaStore.Audio.Media.ARTIST, tag.getArtist());
		editTagsListener.fragment.getActivity().getContentResolver().update(ContentUris.withAppendedId(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, editTagsListener.song.getId()), 
				mediaStoreVals, null, null);
		
		// The scan broadcast asks the media scanner to read the file again as well.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(Uri.fromFile(file)); 
		editTagsListener.fragment.getActivity().sendBroadcast(mediaScanIntent);
		
		// Only title and artist are copied into the Song; then the mini player is refreshed to
		// show them.
		editTagsListener.song.setTitleAndArtist(tag.getTitle(), tag.getArtist());
		NowPlayingView.refreshMiniPlayer(editTagsListener.fragment.getActivity());
	}
}
