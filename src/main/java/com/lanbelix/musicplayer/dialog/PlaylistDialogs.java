/*
 * Static factories that each return a configured AlertDialog.Builder without showing it, so the
 * caller decides when to call show() or add more. Text comes from StringIds resources, and confirm
 * buttons are wired to this package's listener classes (song deleters, playlist creators, theme
 * changer) built from the arguments given here; buttons passed a null listener just close the
 * dialog.
 */
package com.lanbelix.musicplayer.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.lanbelix.musicplayer.ArrayIds;
import com.lanbelix.musicplayer.StringIds;

import java.util.List;

public class PlaylistDialogs {
	
	/**
	 * A single OK button with no listener; both playlist creators show it when the typed name
	 * already exists.
	 */
	public static AlertDialog.Builder buildDuplicatePlaylistDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);		
		builder.setTitle(context.getResources().getString(StringIds.duplicate_playlist_dialog_title));
		builder.setMessage(context.getResources().getString(StringIds.duplicate_playlist_dialog_message));
		builder.setPositiveButton(context.getResources().getString(StringIds.dialog_button_ok), null);		
		return builder;
	}
	
	/**
	 * Same single-button form, with the playlist-created title and message.
	 */
	public static AlertDialog.Builder buildPlaylistCreatedDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);		
		builder.setTitle(context.getResources().getString(StringIds.playlist_created_dialog_title));
		builder.setMessage(context.getResources().getString(StringIds.playlist_created_dialog_message));
		builder.setPositiveButton(context.getResources().getString(StringIds.dialog_button_ok), null);		
		return builder;
	}
	
	/**
	 * The song title is passed as a format argument into the delete title string; Delete gets an
	 * AlbumSongDeleter for the id and Cancel has no listener. The artist and plain variants below
	 * differ only in which deleter they attach.
	 */
	public static AlertDialog.Builder buildAlbumSongDeleteDialog(Activity activity,int id,String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getResources().getString(StringIds.delete_song_dialog_title,title));
		builder.setMessage(activity.getResources().getString(StringIds.delete_song_dialog_message));
		builder.setPositiveButton(activity.getResources().getString(StringIds.dialog_button_delete), new AlbumSongDeleter(activity,id));
		builder.setNegativeButton(activity.getResources().getString(StringIds.dialog_button_cancel), null);
		return builder;
	}
	
	public static AlertDialog.Builder buildArtistSongDeleteDialog(Activity activity,int id,String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getResources().getString(StringIds.delete_song_dialog_title,title));
		builder.setMessage(activity.getResources().getString(StringIds.delete_song_dialog_message));
		builder.setPositiveButton(activity.getResources().getString(StringIds.dialog_button_delete), new ArtistSongDeleter(activity,id));
		builder.setNegativeButton(activity.getResources().getString(StringIds.dialog_button_cancel), null);
		return builder;
	}
	
	public static AlertDialog.Builder buildSongDeleteDialog(Activity activity,int id,String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getResources().getString(StringIds.delete_song_dialog_title,title));
		builder.setMessage(activity.getResources().getString(StringIds.delete_song_dialog_message));
		builder.setPositiveButton(activity.getResources().getString(StringIds.dialog_button_delete), new SongDeleter(activity,id));
		builder.setNegativeButton(activity.getResources().getString(StringIds.dialog_button_cancel), null);
		return builder;
	}
	
	/**
	 * Arguments come as (path, title, id) but SongPathDeleter takes (path, activity, id); there
	 * the id only goes to FolderFragment.removeItem, while the file and media row are found by
	 * path.
	 */
	public static AlertDialog.Builder buildPathSongDeleteDialog(Activity activity,String songPath,String title,int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getResources().getString(StringIds.delete_song_dialog_title,title));
		builder.setMessage(activity.getResources().getString(StringIds.delete_song_dialog_message));
		builder.setPositiveButton(activity.getResources().getString(StringIds.dialog_button_delete), new SongPathDeleter(songPath,activity,id));
		builder.setNegativeButton(activity.getResources().getString(StringIds.dialog_button_cancel), null);
		return builder;
	}
	
	/**
	 * The caller supplies ready-made title and message strings, unlike the other factories, which
	 * read theirs from resources.
	 */
	public static AlertDialog.Builder buildTitledMessageDialog(Activity activity,String title,String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(activity.getResources().getString(StringIds.dialog_button_ok), null);
		return builder;
	}
	
	public static AlertDialog.Builder buildThemeDialog(Activity activity, boolean inMainActivity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getResources().getString(StringIds.theme_dialog_title));
		
		// setItems passes the tapped row's index as which; ThemeChanger maps index 0 to DARK and
		// every other index to LIGHT, so the entry order in ArrayIds.theme_array matters.
		builder.setItems(ArrayIds.theme_array, new ThemeChanger(activity,inMainActivity));
		
		return builder;
	}
	
	public static AlertDialog.Builder buildNewPlaylistDialog(Activity activity,List songs) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getResources().getString(StringIds.new_playlist_dialog_title));
		builder.setMessage(activity.getResources().getString(StringIds.new_playlist_dialog_message));
		// A new EditText is made per call and shared with the listener, which reads its text only
		// when OK is pressed; no negative button is added.
		final EditText nameField = new EditText(activity);
		builder.setView(nameField);
		
		builder.setPositiveButton(activity.getResources().getString(StringIds.dialog_button_ok), new NewPlaylistCreator(nameField,activity,songs));
		
		return builder;
	}
	
	/**
	 * Same layout as the dialog above, but the list holds song ids and goes to
	 * AddToPlaylistCreator, which calls createPlaylistFromIds rather than createPlaylistFromSongs.
	 */
	public static AlertDialog.Builder buildNewPlaylistWithSongsDialog(Activity activity,List songIdsList) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getResources().getString(StringIds.new_playlist_dialog_title));
		builder.setMessage(activity.getResources().getString(StringIds.new_playlist_dialog_message));
		final EditText nameField = new EditText(activity);
		builder.setView(nameField);
		
		builder.setPositiveButton(activity.getResources().getString(StringIds.dialog_button_ok), new AddToPlaylistCreator(nameField,activity,songIdsList));
		
		return builder;
	}
	
}
