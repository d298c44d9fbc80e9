/*
 * Shows one album as a header with cover art, title, an optional artist name and a song count,
 * above a list of the album's songs, and turns taps on that list into playback. onCreateView reads
 * the album and artist ids from the hosting activity's intent, looking up the album id from a
 * title when none was passed. It reads the title and track count from MediaStore and installs an
 * AlbumSongsAdapter. That adapter and currentInstance are static, so the static helpers work only
 * between onCreateView and onDestroy, and they all move the one shared cursor. Songs are built
 * from cursor columns 0, 1 and 3, with column 0 used as the song id.
 */
package com.lanbelix.musicplayer.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Albums;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.lanbelix.musicplayer.PlaybackController;
import com.lanbelix.musicplayer.Song;
import com.lanbelix.musicplayer.StringIds;
import com.lanbelix.musicplayer.DrawableIds;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.activity.NowPlayingActivity;
import com.lanbelix.musicplayer.adapter.AlbumSongsAdapter;
import com.lanbelix.musicplayer.util.ActivityInitializer;
import com.lanbelix.musicplayer.util.AlbumArtLoader;
import com.lanbelix.musicplayer.util.NowPlayingView;
import com.lanbelix.musicplayer.util.StorageHelper;
import com.lanbelix.musicplayer.dialog.MissingSongDialog;

import java.util.LinkedList;
import java.util.List;

public class AlbumViewFragment extends SherlockFragment implements AdapterView.OnItemClickListener{
	/**
	 * Projection order is relied on by index: getString(0) reads the album title and getInt(1)
	 * reads the number of songs.
	 */
	private static final String[] albumColumns = 
		{
			Albums.ALBUM,
			Albums.NUMBER_OF_SONGS
		};
	
	/**
	 * Static so the static helpers can reach the list's cursor without an instance; each
	 * onCreateView replaces it and onDestroy clears it, and the helpers use it without a null
	 * check.
	 */
	public static AlbumSongsAdapter adapter;
	private ListView listView;
	/**
	 * Set only at the end of onCreateView, so onDestroy skips cleanup for an instance whose view
	 * was never built.
	 */
	private boolean viewCreated;
	
	// Current instance. For updating views.
	public static AlbumViewFragment currentInstance;
	
	/**
	 * Requeries the adapter's cursor and shows its row count, using the singular string for
	 * exactly 1 and the plural otherwise, so 0 gives the plural with 0. The TextView is found
	 * through the activity, so the fragment must be attached.
	 */
	public void updateSongCount(){
		adapter.getCursor().requery(); // Refresh
		
		int songCount = adapter.getCursor().getCount();
		
		TextView textView = (TextView)getActivity().findViewById(ViewIds.albumViewTotalSongs);
		if(songCount == 1)
        	textView.setText(getString(StringIds.one_song));
        else
        	textView.setText(getString(StringIds.num_songs, songCount));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		currentInstance = this;
		
		View view = inflater.inflate(LayoutResources.album, container, false);
		
		// Set background color
		LinearLayout header = (LinearLayout)view.findViewById(ViewIds.header);
		header.setBackgroundColor(ThemeUtils.getBackgroundColor(getActivity()));

		// Get information from extras
        int albumId = getActivity().getIntent().getIntExtra("albumId", -1);
        int artistId = getActivity().getIntent().getIntExtra("artistId", -1);
        // -1 is the default for both extras and marks them as absent.
        if(albumId == -1) { // Only the album title was passed
            // get the albumId
            String albumTitle = getActivity().getIntent().getStringExtra("albumTitle");
            albumId = ActivityInitializer.getAlbumId(getActivity(), albumTitle);
        }
        Cursor cursor = queryAlbum(albumId);
        cursor.moveToFirst();
        int numSongs;
        // When opened from an artist, the count is the caller's figure for that artist's songs on
        // the album (0 if the extra is missing), for example 3 of an album's 12 tracks; otherwise
        // it is the album's own count from column 1.
        if(artistId != -1) // Opened from an artist
        	numSongs = getActivity().getIntent().getIntExtra("numArtistSongs", 0); // Only the artist's songs in this album
        else
        	numSongs = cursor.getInt(1);
        
        // Set the album art
		ImageView imageView = (ImageView)view.findViewById(ViewIds.albumViewAlbumArtImage);
		// A null URI means no art was found, so the bundled small default cover is shown instead.
		Uri albumArtUri = AlbumArtLoader.getAlbumArtUri(getActivity(), albumId);
		if(albumArtUri != null)
			imageView.setImageURI(albumArtUri);
		else
			imageView.setImageResource(DrawableIds.default_cover_small);
        
        // Set album title
        TextView albumTitleText = (TextView)view.findViewById(ViewIds.albumViewAlbumTitle);
        albumTitleText.setText(cursor.getString(0));
        
        // Set album artist
        TextView albumArtistText = (TextView)view.findViewById(ViewIds.albumViewAlbumArtist);
        // The artist line is shown only when the screen was opened from an artist and the name is
        // not the MediaStore placeholder "<unknown>"; in every other case it is emptied and set to
        // GONE so it takes no space.
        if(artistId != -1){ // Opened from an artist
        	String artistTitle = getActivity().getIntent().getStringExtra("artistTitle");
        	if(!"<unknown>".equals(artistTitle)){
	        	albumArtistText.setText(artistTitle);
	        	albumArtistText.setTextColor(ThemeUtils.getSecondaryColor(getActivity()));
        	}
        	else{
        		// Hide
        		albumArtistText.setText("");
        		albumArtistText.setVisibility(View.GONE);
        	}
        }
        else{
        	// Hide
        	albumArtistText.setText("");
        	albumArtistText.setVisibility(View.GONE);
        }
        
        // Set number of songs
        TextView numSongsText = (TextView)view.findViewById(ViewIds.albumViewTotalSongs);
        numSongsText.setTextColor(ThemeUtils.getSecondaryColor(getActivity()));
        if(numSongs == 1)
        	numSongsText.setText(getString(StringIds.one_song));
        else
        	numSongsText.setText(getString(StringIds.num_songs, numSongs));
        
        // Closed once the header is filled; the list reads from the adapter's own cursor, built
        // next with artistId still -1 when not opened from an artist.
        cursor.close(); // Close cursor
        
        // Init ListView
        adapter = new AlbumSongsAdapter(this, albumId, artistId);
		listView = (ListView)view.findViewById(ViewIds.albumViewListView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		getActivity().registerForContextMenu(listView);
		
		viewCreated = true;
        return view;
	}
	
	@Override
	public void onDestroy(){
		// Without a created view there is no ListView to unregister, and the static adapter may
		// belong to another instance.
		if(viewCreated){
			currentInstance = null;
			
			if(adapter != null){
				if(adapter.getCursor() != null)
					adapter.getCursor().close(); // Close cursor
				adapter = null;
			}
			// Unregister context menu
			getActivity().unregisterForContextMenu(listView);
		}
		super.onDestroy();
	};
	
	/*************************************************/
	/*************************************************/
	/************** HELPER METHODS *******************/
	/*************************************************/
	/*************************************************/
	
	// Query album info
	private Cursor queryAlbum(int albumId){
		// The id is bound as an argument to _ID=?; the caller owns the returned cursor and must
		// close it.
		ContentResolver resolver = getActivity().getContentResolver();
		return resolver.query(
							MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
							albumColumns,
							MediaStore.Audio.Albums._ID+"=?",
							new String[] {
					    		String.valueOf(albumId)
					    	},
					    	null);
	}
	
	@Override
    public void onItemClick(AdapterView<?> list, View view, int position, long id) {
		// Passing false means that tapping the song already playing only opens the player and does
		// not restart it.
		playSongAndOpenPlayer(getActivity(), position, false /* startPlayback */);
	}
    
    /**
     * Moves the shared cursor to pos and appends that row's song to the playback queue; the cursor
     * stays at pos afterwards.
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
		// True unless the controller is playing this exact song. For example, if song 42 is
		// playing and its row is tapped with startPlayback false, notPlaying is false, so the
		// playlist is left alone and only the player opens.
		boolean notPlaying = !(controller.isPlaying() && controller.isCurrentSong(songId));
		
		// Before the playlist is replaced, the song's file is checked; if it is missing, a dialog
		// is shown and the method returns without opening the player.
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
     * Rebuilds the whole list as Songs in cursor order, so the tapped position is also the start
     * index in the playlist. On an empty cursor, moveToFirst leaves it past the end and an empty
     * list is returned.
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
	
    public static int getSongIdAt(int pos){
		adapter.getCursor().moveToPosition(pos);
		return adapter.getCursor().getInt(0);
    }
}
