/*
 * Shows songs from a cursor adapter under a "shuffle all" header row and turns taps into playback.
 * onCreateView builds a SongsCursorAdapter, attaches SongsFilterQueryProvider for filtering and
 * registers the fragment in MainActivity.fragmentsByTab under key 3. onDetach undoes all three.
 * Taps go through playSongFromList, which keeps the loaded playlist when it already contains the
 * song. Otherwise it rebuilds the playlist from the whole cursor, then opens NowPlayingActivity.
 */
package com.lanbelix.musicplayer.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.lanbelix.musicplayer.Colors;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.PlaybackController;
import com.lanbelix.musicplayer.Song;
import com.lanbelix.musicplayer.StringIds;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.activity.MainActivity;
import com.lanbelix.musicplayer.activity.NowPlayingActivity;
import com.lanbelix.musicplayer.adapter.SongsCursorAdapter;
import com.lanbelix.musicplayer.dialog.MissingSongDialog;
import com.lanbelix.musicplayer.util.NowPlayingView;
import com.lanbelix.musicplayer.util.SongListFactory;
import com.lanbelix.musicplayer.util.StorageHelper;

import java.util.List;

public class SongsFragment extends SherlockFragment implements AdapterView.OnItemClickListener {
	
	/**
	 * Package-private so SongsFilterQueryProvider can read it. It is null before onCreateView and
	 * after onDetach; getCursor and refreshSongs check for that.
	 */
	CursorAdapter cursorAdapter;
	private ListView listView;


	public void refreshSongs()
	{
		if (cursorAdapter != null)
			cursorAdapter.notifyDataSetChanged();
	}

	public Cursor getCursor()
	{
		return cursorAdapter != null ? cursorAdapter.getCursor() : null;
	}
	
	public CursorAdapter getCursorAdapter() {
		return cursorAdapter;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		final View songs = inflater.inflate(LayoutResources.songs, container, false);
		cursorAdapter = new SongsCursorAdapter(this);
		cursorAdapter.setFilterQueryProvider(new SongsFilterQueryProvider(this));

		listView = (ListView) songs.findViewById(ViewIds.songsListView);
		View header = inflater.inflate(LayoutResources.songs_list_item,
				listView, false);
		TextView textView = (TextView) header
				.findViewById(ViewIds.songsListItemTitle);
		textView.setText(getResources().getString(
				StringIds.songs_shuffle_all));
		textView.setTextColor(getResources().getColor(
				Colors.holo_blue));
		header.findViewById(ViewIds.songsListItemArtist)
				.setVisibility(View.GONE);
		// The header takes list position 0, so onItemClick shifts song rows by one.
		listView.addHeaderView(header);

		listView.setAdapter(cursorAdapter);
		listView.setOnItemClickListener(this);
		getActivity().registerForContextMenu(listView);
		// onDetach removes the same key 3.
		MainActivity.fragmentsByTab.put(3, this);
		return songs;
	}
	
	@Override
	public void onDetach() {
		cursorAdapter = null;
		listView.setAdapter(null);
		getActivity().unregisterForContextMenu(listView);
		if (MainActivity.fragmentsByTab.containsKey(3)) {
        	MainActivity.fragmentsByTab.remove(Integer.valueOf(3));
        }
		super.onDetach();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (position == 0) {
			// On an empty cursor a header tap does nothing. Otherwise shuffle is enabled and
			// Math.random() * count is truncated to a row from 0 to count-1; for example, 0.73 *
			// 10 gives row 7.
			if (getCursor().getCount() > 0) {
				final PlaybackController shortcutPlayback = PlaybackController.getInstance();
				shortcutPlayback.enableShuffle();
				playSongFromList(getActivity(), (int) (Math.random() * getCursor().getCount()), true);
			}
		}
		else {
			// Subtracting one removes the header offset, so list position 1 is cursor row 0.
			playSongFromList(getActivity(), position - 1, false);
		}
	}
	
	/**
	 * Column 0 is read as the song id, and columns 1 and 2 are passed as strings to the Song
	 * constructor. The song goes to the controller's addSong rather than replacing the playlist.
	 */
	public void playSingleSong(Context context, int position)
	{
		final Cursor cursor = cursorAdapter.getCursor();
		cursor.moveToPosition(position);
		final Song song = new Song(cursor.getInt(0),
				cursor.getString(1),
				cursor.getString(2));
		PlaybackController.getInstance().addSong(context, song);
	}
	
	/**
	 * Moves the shared cursor, so callers must not rely on its earlier position.
	 */
	public int getSongIdAt(int position) {
		cursorAdapter.getCursor().moveToPosition(position);
		return cursorAdapter.getCursor().getInt(0);
	}

	public void playSongFromList(Context context, int position, boolean shuffle)
	{
		cursorAdapter.getCursor().moveToPosition(position);
		final int songId = cursorAdapter.getCursor().getInt(0);
		final PlaybackController playbacker = PlaybackController.getInstance();
		
		// A new playlist is built when none is loaded, when the loaded one lacks this song, or for
		// shuffle. Otherwise the current playlist is kept and only NowPlayingActivity is opened.
		if (!playbacker.isPlaylistLoaded() || !playbacker.containsSong(songId) || shuffle)
		{
			// For a song whose file StorageHelper reports as unavailable, MissingSongDialog is
			// shown and the method returns before starting playback or the activity.
			if (!StorageHelper.isTabFileAvailable(context, songId)) {
				MissingSongDialog dialog = new MissingSongDialog(context);
				dialog.show();
				return;
			}
			int playbackPosition = position;
			// The whole cursor becomes the playlist, so the cursor row index is also the playback
			// index.
			List songs = SongListFactory.readSongsFromCursor(cursorAdapter.getCursor());
			NowPlayingView.setPlaylistAndPlay(context, songs, playbackPosition);
		}

		final Intent i = new Intent(context, NowPlayingActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(i);
	}

}
