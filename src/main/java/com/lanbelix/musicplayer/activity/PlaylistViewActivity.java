/*
 * Shows the songs of one saved playlist in the playlist layout, with a per-song context menu for
 * playing the song, queuing it, or adding it to a playlist. It reads and updates the static
 * adapter and songs list of PlaylistViewFragment. Context items use ids 0 (play), 1 (queue), 2
 * (submenu), 10 (new playlist) and 11 + i for saved playlist i.
 */
package com.lanbelix.musicplayer.activity;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.lanbelix.musicplayer.IdResources;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.Song;
import com.lanbelix.musicplayer.PlaylistFile;
import com.lanbelix.musicplayer.StringIds;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.PlaybackController;
import com.lanbelix.musicplayer.util.ToastHelper;
import com.lanbelix.musicplayer.fragment.PlaylistViewFragment;
import com.lanbelix.musicplayer.fragment.PlaylistsFragment;

import java.util.Arrays;

public class PlaylistViewActivity extends SherlockFragmentActivity {
    /**
     * Holds the list position of the last long-pressed row. It keeps its value when an item
     * carries no menu info, so that selection acts on the earlier row.
     */
    private int selectedPosition;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// The theme is applied before super.onCreate so that the views created afterwards use it.
    	ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setTitle(getString(StringIds.playlist_activity_title));
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(false);
        setContentView(LayoutResources.playlist);
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	if (v.getId() == ViewIds.playlistViewSongsList) {
    		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
    		// info.position indexes the static fragment adapter, so the header shows the title of
    		// the long-pressed song.
    		final Song song = (Song)PlaylistViewFragment.adapter.getItem(info.position);

    		menu.setHeaderTitle(song.getTitle());
    		// Play now button
    		menu.add(v.getId(), 0, 0, getString(StringIds.context_menu_play_song));
 	        // add to now playing button
    		menu.add(v.getId(), 1, 1, getString(StringIds.context_menu_add_to_now_playing));
    		// add to playlist button
    		final SubMenu playlistSubMenu = menu.addSubMenu(v.getId(), 2, 2, getString(StringIds.context_menu_add_to_playlist));
    		// Submenu items keep the list's view id as their group, so their selections reach the
    		// same branch in onContextItemSelected.
    		playlistSubMenu.setHeaderTitle(getString(StringIds.add_song_to_playlist_dialog_title, song.getTitle()));
    		// create playlist button
    		playlistSubMenu.add(v.getId(), 10, 0, getString(StringIds.add_to_playlist_submenu_new_playlist));
    		for (int i = 0; i < PlaylistsFragment.getPlaylists().size(); ++i) {
    			// Playlist i gets id 11 + i and order i + 1, so it is listed after the
    			// new-playlist entry at order 0. For example, the second playlist gets id 12.
    			playlistSubMenu.add(v.getId(), 11+i, i+1, ((PlaylistFile)PlaylistsFragment.getPlaylists().get(i)).name);
    		}
    	}
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

    	// Only items whose group is the songs list are handled here. Every other item still
    	// returns true below.
    	if (item.getGroupId() == ViewIds.playlistViewSongsList) {
    		int id = item.getItemId();

    		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
    		if(info != null)
    			this.selectedPosition = info.position;

    		// The song is looked up before the switch, so every branch acts on the same selected
    		// row.
    		final Song song = (Song)PlaylistViewFragment.adapter.getItem(selectedPosition);

    		switch(id)
    		{
    		case 0:		// Play now
    		{
    			// The position is checked against PlaylistViewFragment.songs, the list that
    			// startNowPlaying receives as the new queue.
    			if (selectedPosition >= 0 && selectedPosition < PlaylistViewFragment.songs.size()) {
    				PlaylistsFragment.startNowPlaying(this, PlaylistViewFragment.songs, selectedPosition);
    			}
    		}
    		break;
    		case 1:		// Add to now playing
    		{
    			if (selectedPosition >= 0 && selectedPosition < PlaylistViewFragment.songs.size()) {
    				// The toast always reports one song, since exactly one song is queued on this
    				// path.
    				ToastHelper.makeSongCountToast(this, 1).show();
    				PlaybackController.getInstance().addSong(this, song);
    			}
    		}
    		break;
    		// Covers ids 10 and up. If the returned path equals this activity's "playlistPath"
    		// extra, the song is appended to both the adapter and the static list, so the view
    		// shows it without a reload.
    		default:	// Add to playlist
    		{
    			// MainActivity.addToExistingPlaylist receives the raw item id and a one-element
    			// list holding the song's id.
    			final String playlistName = MainActivity.addToExistingPlaylist(this, id, Arrays.asList(song.getId()));
    			// If we're looking at the same playlist that we've just added to
    			final String currentPlaylistPath = getIntent().getStringExtra("playlistPath");
    			if (currentPlaylistPath.equals(playlistName)) {
    				PlaylistViewFragment.adapter.add(song);
    				PlaylistViewFragment.songs.add(song);
    				PlaylistViewFragment.adapter.notifyDataSetChanged();
    				// The song count shown by the fragment is refreshed after the adapter and the
    				// static list have grown.
    				PlaylistViewFragment.updateNumSongs(this);
    			}
    		}
    		break;
    		}
    	}
    	return true;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(IdResources.playlist, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
    	// result starts as true, so the home, info and shuffle items are reported as handled.
    	boolean result = true;
    	final int itemId = item.getItemId();
	    if (itemId == android.R.id.home) {
	    	finish();
	    } else if (itemId != ViewIds.playlistViewInfoMenuItem && itemId != ViewIds.playlistViewShuffleMenuItem) {
	    	result = super.onOptionsItemSelected(item);
	    }
    	return result;
    }
}
