/*
 * Shows one artist's name and album count in a header, then a list of that artist's albums, with
 * an extra first row for all of the artist's songs when there is more than one album. Tapping that
 * row opens the all-songs screen; tapping an album checks that it still exists and opens the album
 * screen with the artist and the artist's song count on that album. The other public methods play
 * or queue the artist's songs or one album's songs through ActivityInitializer. The static adapter
 * lives from onCreateView to onDestroyView, and the artist id is read from the intent, defaulting
 * to 0.
 */
package com.lanbelix.musicplayer.fragment;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Artists;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.lanbelix.musicplayer.DrawableIds;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.PlaybackController;
import com.lanbelix.musicplayer.Song;
import com.lanbelix.musicplayer.StringIds;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.activity.AlbumViewActivity;
import com.lanbelix.musicplayer.activity.AllSongsByArtistActivity;
import com.lanbelix.musicplayer.activity.NowPlayingActivity;
import com.lanbelix.musicplayer.adapter.ArtistAlbumsAdapter;
import com.lanbelix.musicplayer.util.ActivityInitializer;
import com.lanbelix.musicplayer.util.NowPlayingView;
import com.lanbelix.musicplayer.util.ToastHelper;
import com.lanbelix.musicplayer.dialog.MissingAlbumDialog;

import java.util.List;

public class ArtistViewFragment extends SherlockFragment implements AdapterView.OnItemClickListener {
	/**
	 * Static so it can be read without the instance; it is closed and set to null in
	 * onDestroyView.
	 */
	public static ArtistAlbumsAdapter adapter;
	private ListView listView;
	/**
	 * Set at the end of onCreateView so that onDestroyView cleans up only a view that was built.
	 */
	private boolean viewCreated;

	// Current instance.
	public static ArtistViewFragment currentInstance;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		currentInstance = this;
		
		View view = inflater.inflate(LayoutResources.artist_fragment, container, false);
		
		// Set background color
		LinearLayout header = (LinearLayout)view.findViewById(ViewIds.header);
		header.setBackgroundColor(ThemeUtils.getBackgroundColor(getActivity()));

		// Query
		Cursor extras = queryArtist();
		// Queried by _ID, so at most one row comes back; index 0 is the name and index 1 the album
		// count.
		extras.moveToFirst();
		
		// Set title
        TextView titleText = (TextView)view.findViewById(ViewIds.artistViewArtistTitle);
        // MediaStore's placeholder "<unknown>" is replaced by the localized unknown-artist text.
        if(!"<unknown>".equals(extras.getString(0)))
        	titleText.setText(extras.getString(0));
        else
        	titleText.setText(getString(StringIds.unknown_artist));
        
        // Set number of albums
        TextView numAlbumsText = (TextView)view.findViewById(ViewIds.artistViewNumAlbums);
        numAlbumsText.setTextColor(ThemeUtils.getSecondaryColor(getActivity()));
        if(extras.getInt(1) == 1)
        	numAlbumsText.setText(getString(StringIds.one_album));
        else
        	numAlbumsText.setText(getString(StringIds.num_albums, extras.getInt(1)));
        
        
        extras.close(); // Close cursor
        
        // Init ListView
        adapter = new ArtistAlbumsAdapter(this, getActivity().getIntent().getIntExtra("artistId", 0));
		listView = (ListView)view.findViewById(ViewIds.artistViewAlbumsList);
		
		// With zero or one album no header is added; onItemClick repeats the same count test to
		// decide whether position 0 is the header.
		if(adapter.getCount() > 1){
			// Inflate headerView
			View headerView = inflater.inflate(LayoutResources.artist_list_item, listView, false);
			// Default cover image
	        ImageView imageView = (ImageView)headerView.findViewById(ViewIds.artistViewListItemImage);
	        imageView.setImageResource(DrawableIds.default_cover_small);
	        // Title
	        TextView titleView = (TextView)headerView.findViewById(ViewIds.artistViewListItemTitle);
	        titleView.setTextColor(ThemeUtils.getTextColor(getActivity()));
	        titleView.setText(this.getResources().getString(StringIds.all_songs_by_artist));
	        TextView descriptionView = (TextView)headerView.findViewById(ViewIds.artistViewListItemDescription);
	        descriptionView.setTextColor(ThemeUtils.getSecondaryColor(getActivity()));
	        // Count total songs
	        Cursor cursor = adapter.getCursor();
	        // Sums column 3 over every album row; for example, albums with 4 and 7 songs give 11,
	        // shown with the plural string, while a total of exactly 1 uses the singular.
	        cursor.moveToFirst();
	        int totalSongs = 0;
	        while(!cursor.isAfterLast()){
	        	totalSongs += cursor.getInt(3); // Number of songs in album
	        	cursor.moveToNext();
	        }
	        if(totalSongs == 1)
	        	descriptionView.setText(this.getResources().getString(StringIds.one_song));
	        else
	        	descriptionView.setText(this.getResources().getString(StringIds.num_songs, totalSongs));
	        
	        // Added before setAdapter, because older ListView versions accept header views only
	        // before an adapter is set.
	        listView.addHeaderView(headerView);
		}
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		getActivity().registerForContextMenu(listView);
		
		viewCreated = true;
        
		return view;
	}
	
	@Override
	public void onDestroyView() {
		// currentInstance is cleared in every case, but the cursor and the context menu are
		// released only when viewCreated is set.
		currentInstance = null;
		if(viewCreated){
            if(adapter.getCursor() != null)
            	adapter.getCursor().close(); // Close cursor
            adapter = null;

			// Unregister context menu
			getActivity().unregisterForContextMenu(listView);
		}
        super.onDestroyView();
	};
	
	/*************************************************/
	/*************************************************/
	/************** HELPER METHODS *******************/
	/*************************************************/
	/*************************************************/
	
	// Query artist info
	private Cursor queryArtist(){
		String[] artistColumns = new String[] {
				Artists.ARTIST,
				Artists.NUMBER_OF_ALBUMS,
			};
		ContentResolver resolver = getActivity().getContentResolver();
		// The artist id from the intent is bound as text to _ID=?; the caller closes the cursor.
		return resolver.query(
				MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
				artistColumns,
				MediaStore.Audio.Artists._ID+"=?",
				new String[] {
		    		getActivity().getIntent().getIntExtra("artistId", 0)+""
		    	},
		    	null);
	}

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
		// See if headerView has been added
    	boolean headerAdded = adapter.getCount() > 1;
    	
    	// If header is clicked
    	if(headerAdded && position == 0){
    		// Open AllSongsByArtistActivity
    		Intent intent = new Intent(getActivity(), AllSongsByArtistActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Pass the artist id
            intent.putExtra("artistId", getActivity().getIntent().getIntExtra("artistId", 0));
            // Open
            getActivity().startActivity(intent);
    	} else { // Open AlbumViewActivity
    		// With the header present, list position p maps to cursor row p-1; for example,
    		// tapping position 2 opens the album at row 1.
    		if(headerAdded == false) adapter.getCursor().moveToPosition(position);
    		else adapter.getCursor().moveToPosition(position-1);
    		
    		// Get album from cursor. Used for initializing AlbumViewFragment
    		String albumTitle = adapter.getCursor().getString(1);
    		
    		// Check if album is there
			if(!ActivityInitializer.albumExists(getActivity(), albumTitle)){
				// If the title no longer matches an album, a dialog is shown and nothing is
				// opened.
				MissingAlbumDialog dialog = new MissingAlbumDialog(getActivity());
    			dialog.show();
    			return;
			}
			
    		
    		Intent intent = new Intent(getActivity(), AlbumViewActivity.class);
    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    		// Pass the artist
    		intent.putExtra("artistId", getActivity().getIntent().getIntExtra("artistId", 0));
    		// Passes the title as it is currently shown, after any "<unknown>" replacement.
    		intent.putExtra("artistTitle", ((TextView)getActivity().findViewById(ViewIds.artistViewArtistTitle)).getText());
    		
    		// Extras
    		intent.putExtra("albumTitle", albumTitle);
    		// Column 3 is this artist's song count on the album, which AlbumViewFragment shows
    		// instead of the album's total.
    		intent.putExtra("numArtistSongs", adapter.getCursor().getInt(3));
    		
    		// Open
    		getActivity().startActivity(intent);
    	}
	}
	
	/**
	 * Starts playback at index 0 of all the artist's songs and opens the player; an empty list
	 * does nothing.
	 */
	public void playAllSongs(){
		List<Song> songs = getArtistSongs();
		if(songs.size() > 0){
			// Set the playing view
			NowPlayingView.setPlaylistAndPlay(getActivity(), songs, 0);
	    	// Open player
	    	Intent intent = new Intent(getActivity(), NowPlayingActivity.class);
	    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
	    	getActivity().startActivity(intent); 
		}
	}
	
	public  List<Song> getArtistSongs(){
		int artistId = getActivity().getIntent().getIntExtra(
				"artistId", 0);
		return ActivityInitializer.getArtistSongs(getActivity(),
				artistId);
	}
	
	/**
	 * Shows a toast with the count, then appends all the artist's songs to the queue; nothing
	 * happens when the artist has none.
	 */
	public void addAllToQueue(){
		List<Song> songs = getArtistSongs();
		if(songs.size() > 0){
			// Show toast
			ToastHelper.makeSongCountToast(getActivity(), songs.size()).show();
			// Add songs
			PlaybackController.getInstance().addSongs(getActivity(), songs);
		}
	}
	
	/**
	 * Works like playAllSongs, but for the songs of one album row.
	 */
	public void playAlbumAt(int pos){
		List<Song> songs = getAlbumSongsAt(pos);
		if(songs.size() > 0){
			// Set the playing view
			NowPlayingView.setPlaylistAndPlay(getActivity(), songs, 0 /* startPos */);
	    	// Open player
	    	Intent intent = new Intent(getActivity(), NowPlayingActivity.class);
	    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
	    	getActivity().startActivity(intent); 
		}
	}
	
	public void queueAlbumAt(int pos){
		List<Song> songs = getAlbumSongsAt(pos);
		if(songs.size() > 0){
			// Show toast
			ToastHelper.makeSongCountToast(getActivity(), songs.size()).show();
			// Add songs
			PlaybackController.getInstance().addSongs(getActivity(), songs);
		}
	}
	
	/**
	 * pos is used directly as a cursor row, with no header offset, and the album's songs are
	 * matched by its title from column 1 together with the artist id.
	 */
	public List<Song> getAlbumSongsAt(int pos){
		Cursor cursor = adapter.getCursor();
		cursor.moveToPosition(pos);
		String albumTitle = cursor.getString(1);
		int artistId = this.getActivity().getIntent().getIntExtra("artistId", 0);
		return ActivityInitializer.getArtistAlbumSongs(this.getActivity(), artistId, albumTitle);
	}
}
