/*
 * Shows the "recently added" playlist, with the same per-song context menu as the saved-playlist
 * screen. Items offer play now, add to the now-playing queue, and add to a new or existing
 * playlist. It reads the static adapter and instance of RecentlyAddedPlaylistViewFragment. Adding
 * a song to a playlist here never changes the list on screen.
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
import com.lanbelix.musicplayer.PlaybackController;
import com.lanbelix.musicplayer.Song;
import com.lanbelix.musicplayer.PlaylistFile;
import com.lanbelix.musicplayer.StringIds;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.util.ActivityInitializer;
import com.lanbelix.musicplayer.util.ToastHelper;
import com.lanbelix.musicplayer.fragment.PlaylistsFragment;
import com.lanbelix.musicplayer.fragment.RecentlyAddedPlaylistViewFragment;

import java.util.Arrays;

public class RecentlyAddedPlaylistViewActivity extends SherlockFragmentActivity{
    /**
     * Holds the list position of the last long-pressed row. A context item that carries no menu
     * info reuses this stored value.
     */
    private int selectedPosition;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// The theme is applied before super.onCreate so that the views created afterwards use it.
    	ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setTitle(getResources().getString(StringIds.playlist_activity_title));
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(false);
        
        // ActivityInitializer runs after the action bar is set up and before the layout is
        // inflated.
        ActivityInitializer.initialize(this);
        setContentView(LayoutResources.recentlyadded_playlist);
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == ViewIds.playlistViewSongsList) {
        	final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        	// The position from the long press indexes the static fragment adapter to fetch the
        	// song for the header.
        	final Song song = (Song)RecentlyAddedPlaylistViewFragment.adapter.getItem(info.position);
        	
        	menu.setHeaderTitle(song.getTitle());

            // Play now button
            menu.add(v.getId(), 0, 0, getResources().getString(StringIds.context_menu_play_song));
     
            // add to now playing button
            menu.add(v.getId(), 1, 1, getResources().getString(StringIds.context_menu_add_to_now_playing));
          
            // add to playlist button
            final SubMenu playlistSubMenu = menu.addSubMenu(v.getId(), 2, 2, getResources().getString(StringIds.context_menu_add_to_playlist));
            // Submenu items keep the list's view id as their group id, so the same branch in
            // onContextItemSelected handles them.
            playlistSubMenu.setHeaderTitle(getResources().getString(StringIds.add_song_to_playlist_dialog_title, song.getTitle()));
            
            // create playlist button
            playlistSubMenu.add(v.getId(), 10, 0, getResources().getString(StringIds.add_to_playlist_submenu_new_playlist));
            
            for(int i = 0; i < PlaylistsFragment.getPlaylists().size(); ++i) {
            	// Saved playlist i gets item id 11 + i and order i + 1, after the new-playlist
            	// item with id 10. For example, the first playlist gets id 11.
            	playlistSubMenu.add(v.getId(), 11+i, i+1, ((PlaylistFile)PlaylistsFragment.getPlaylists().get(i)).name);
            }
        }
    }
 
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	
    	// Items from other groups are ignored, but the method still returns true for them.
    	if (item.getGroupId() == ViewIds.playlistViewSongsList) {
            int id = item.getItemId();

            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
            if(info != null)
            this.selectedPosition = info.position;
            
            // The song is fetched once, before the switch, and every case uses it.
            final Song song = (Song)RecentlyAddedPlaylistViewFragment.adapter.getItem(selectedPosition);
        	
            switch(id)
            {
            case 0:		// Play now
            	// The bounds come from the adapter's count, while the queue passed on comes from
            	// the fragment instance's getSongs.
            	if(selectedPosition >= 0 && selectedPosition < RecentlyAddedPlaylistViewFragment.adapter.getCount()) {
            		PlaylistsFragment.startNowPlaying(this, RecentlyAddedPlaylistViewFragment.instance.getSongs(), selectedPosition);
            	}
            break;
            case 1:		// Add to now playing
            	if(selectedPosition >= 0 && selectedPosition < RecentlyAddedPlaylistViewFragment.adapter.getCount()) {

            		// The toast reports one song because exactly one song is queued.
            		ToastHelper.makeSongCountToast(this, 1).show();
            		PlaybackController.getInstance().addSong(this, song);
            	}
            break;
            default:	// Add to playlist
            	// Every id other than 0 and 1 lands here with the raw id and the song's id, and
            	// the shown list is left as it was.
            	MainActivity.addToExistingPlaylist(this, id, Arrays.asList(song.getId()));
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
    	// result starts as true, so the home, info and shuffle items count as handled.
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
