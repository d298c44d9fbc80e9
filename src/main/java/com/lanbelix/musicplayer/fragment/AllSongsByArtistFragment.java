/*
 * Shows every song by one artist, with a header holding the artist's name and track count above a
 * list, and turns taps on the list into playback. onCreateView reads the artist id from the
 * activity's intent (default 0), reads the name and track count from MediaStore and installs an
 * ArtistSongsAdapter. The adapter and currentInstance are static and shared by the static helpers,
 * which move the one cursor and work only between onCreateView and onDestroy. Songs are built from
 * columns 0, 1 and 3, with column 0 used as the song id.
 */
package com.lanbelix.musicplayer.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Artists;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.lanbelix.musicplayer.PlaybackController;
import com.lanbelix.musicplayer.Song;
import com.lanbelix.musicplayer.StringIds;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.activity.NowPlayingActivity;
import com.lanbelix.musicplayer.adapter.ArtistSongsAdapter;
import com.lanbelix.musicplayer.util.NowPlayingView;
import com.lanbelix.musicplayer.util.StorageHelper;
import com.lanbelix.musicplayer.dialog.MissingSongDialog;

import java.util.LinkedList;
import java.util.List;

public class AllSongsByArtistFragment extends SherlockFragment implements AdapterView.OnItemClickListener {
	/**
	 * Static so the static helpers can reach the cursor; it is replaced in onCreateView and set to
	 * null in onDestroy.
	 */
	public static ArtistSongsAdapter adapter;
	private ListView listView;
	
	// Current instance. For updating views.
	public static AllSongsByArtistFragment currentInstance;
	
	/**
	 * Requeries the list cursor and shows its row count: exactly 1 uses the singular string, and
	 * any other count, 0 included, uses the plural.
	 */
	public void updateSongCount(){
		adapter.getCursor().requery(); // Refresh
		
		int songCount = adapter.getCursor().getCount();
		
		TextView textView = (TextView)getActivity().findViewById(ViewIds.allSongsByArtistTotalSongs);
		if(songCount == 1)
        	textView.setText(getString(StringIds.one_song));
        else
        	textView.setText(getString(StringIds.num_songs, songCount));
	}
	
	/**
	 * Projection order matters: index 0 is the artist name and index 1 the track count read in
	 * onCreateView. The caller closes the cursor.
	 */
	private Cursor queryArtist(int artistId){
		String[] artistColumns = new String[] {
				Artists.ARTIST,
				Artists.NUMBER_OF_TRACKS,
			};
		ContentResolver resolver = getActivity().getContentResolver();
		return resolver.query(
				MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
				artistColumns,
				MediaStore.Audio.Artists._ID+"=?",
				new String[] {
		    		String.valueOf(artistId)
		    	},
		    	null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		currentInstance = this;
		View view = inflater.inflate(LayoutResources.all_songs_by_artist_frag, container, false);
		
		// Set background color
		LinearLayout header = (LinearLayout)view.findViewById(ViewIds.header);
		header.setBackgroundColor(ThemeUtils.getBackgroundColor(getActivity()));

		// artist id is an Extra
		int artistId = getActivity().getIntent().getIntExtra("artistId", 0);
		
		// Query
		Cursor extras = queryArtist(artistId);
		extras.moveToFirst();
		
		// Set title
        TextView titleText = (TextView)view.findViewById(ViewIds.allSongsByArtistTitle);
        // MediaStore's placeholder "<unknown>" is replaced by the localized unknown-artist text.
        if(!"<unknown>".equals(extras.getString(0)))
        	titleText.setText(extras.getString(0));
        else
        	titleText.setText(getString(StringIds.unknown_artist));
        
        // Set number of songs
        TextView numSongsText = (TextView)view.findViewById(ViewIds.allSongsByArtistTotalSongs);
        numSongsText.setTextColor(ThemeUtils.getSecondaryColor(getActivity()));
        // For example, 1 track gives the singular string and 5 gives the plural with 5.
        if(extras.getInt(1) == 1)
        	numSongsText.setText(getString(StringIds.one_song));
        else
        	numSongsText.setText(getString(StringIds.num_songs, extras.getInt(1)));
		
        // Closed after the header is filled; the list uses the adapter's own cursor.
        extras.close(); // Close cursor
        
        // Init ListView
        adapter = new ArtistSongsAdapter(this, artistId);
		listView = (ListView)view.findViewById(ViewIds.allSongsByArtistList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		getActivity().registerForContextMenu(listView);
        
		return view;
	}
	
	@Override
	public void onDestroy(){
		// Cleanup here runs on every destroy, with no check that a view was created.
		currentInstance = null;
		if(adapter != null){
			if(adapter.getCursor() != null)
				adapter.getCursor().close(); // Close cursor
			adapter = null;
		}
		// Unregister context menu
		getActivity().unregisterForContextMenu(listView);
		super.onDestroy();
	};
	
	/*************************************************/
	/*************************************************/
	/************** HELPER METHODS *******************/
	/*************************************************/
	/*************************************************/
	
	@Override
    public void onItemClick(AdapterView<?> list, View view, int position, long id) {
		// Passing false means that a tapped song which is already playing is not restarted; the
		// player just opens.
		playSongAndOpenPlayer(getActivity(), position, false /* startPlayback */);
	}
    
    /**
     * Appends the song at row pos to the queue and leaves the shared cursor on pos.
     */
    public static void playSongAt(Context context, int pos){
    	Cursor cursor = adapter.getCursor();
    	cursor.moveToPosition(pos);
    	Song s = new Song
    	(
    		cursor.getInt(0), 
    		cursor.getString(1),
    		cursor.getString(3) 
    	);
    	
    	PlaybackController.getInstance().addSong(context, s);
    }
	
	// Start from this song.
    public static void playSongAndOpenPlayer(Context context, int position, boolean startPlayback) {
		adapter.getCursor().moveToPosition(position);
		int songId = adapter.getCursor().getInt(0);
		
		PlaybackController controller = PlaybackController.getInstance();
		// True unless this exact song is the one playing; when startPlayback is true, the playlist
		// is replaced anyway.
		boolean notPlaying = !(controller.isPlaying() && controller.isCurrentSong(songId));
		
		// If the file is missing, a dialog is shown and the method returns before the player is
		// opened.
		if (notPlaying || startPlayback) { // if current song is not playing or have to start it	
			
			// Check if detached
    		if(!StorageHelper.isTabFileAvailable(context, songId)){
    			MissingSongDialog dialog = new MissingSongDialog(context);
    			dialog.show();
    			return;
    		}
			
			// Set the playing view
			NowPlayingView.setPlaylistAndPlay(context, getAllSongsList(), position);
		}
    	
		// Open player
    	Intent intent = new Intent(context, NowPlayingActivity.class);
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    	context.startActivity(intent); 
	}
    
    /**
     * Walks the cursor from its first row, so list indices match the positions used as the start
     * index; an empty cursor gives an empty list.
     */
    private static List getAllSongsList(){
    	List<Song> playingList = new LinkedList<Song>();
		// Use cursor to query all songs
		Cursor cursor = adapter.getCursor();
		cursor.moveToFirst(); // Move to start
		while(!cursor.isAfterLast()){
			// Fill the list
			Song s = new Song(
					cursor.getInt(0), 
					cursor.getString(1),
					cursor.getString(3));
			playingList.add(s);
			cursor.moveToNext(); // Move to next
		}
		return playingList;
    }
	
    /**
     * Returns column 0 of row pos as the song id and leaves the shared cursor there.
     */
    public static int getSongIdAt(int pos){
		adapter.getCursor().moveToPosition(pos);
		return adapter.getCursor().getInt(0);
    }
}
