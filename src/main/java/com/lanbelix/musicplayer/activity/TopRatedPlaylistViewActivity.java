/*
 * Hosts the top-rated playlist layout and supplies the context menu for its song list, reading
 * rows from the fragment's static adapter. The menu offers play, add to now playing, and an
 * add-to-playlist submenu. Submenu item ids encode the target: 10 for a new playlist and 11 plus
 * the index for each existing playlist. onContextItemSelected acts on the chosen row by position,
 * keeping the last position in a field. The options menu is inflated from a resource, and Up
 * finishes the activity.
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
import com.actionbarsherlock.view.MenuInflater;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.IdResources;
import com.lanbelix.musicplayer.PlaybackController;
import com.lanbelix.musicplayer.PlaylistFile;
import com.lanbelix.musicplayer.StringIds;
import com.lanbelix.musicplayer.Song;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.adapter.RatedTrack;
import com.lanbelix.musicplayer.fragment.PlaylistsFragment;
import com.lanbelix.musicplayer.fragment.TopRatedPlaylistViewFragment;
import com.lanbelix.musicplayer.util.SongListFactory;
import com.lanbelix.musicplayer.util.ToastHelper;

import java.util.Arrays;

public class TopRatedPlaylistViewActivity extends SherlockFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);

        ActionBar ab = this.getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setTitle(this.getResources().getString(StringIds.playlist_activity_title));

        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(false);

        this.setContentView(LayoutResources.toprated_playlist);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the song list gets a menu; its view id is used as the group id of every item, and
        // onContextItemSelected checks for it.
        if (v.getId() == ViewIds.playlistViewSongsList) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            RatedTrack row = (RatedTrack) TopRatedPlaylistViewFragment.adapter.getItem(info.position);
            menu.setHeaderTitle(row.title);
            menu.add(v.getId(), 0, 0, this.getResources().getString(StringIds.context_menu_play_song));
            menu.add(v.getId(), 1, 1, this.getResources().getString(StringIds.context_menu_add_to_now_playing));
            final SubMenu subMenu = menu.addSubMenu(v.getId(), 2, 2, this.getResources().getString(StringIds.context_menu_add_to_playlist));
            subMenu.setHeaderTitle(this.getResources().getString(StringIds.add_song_to_playlist_dialog_title, row.title));

            subMenu.add(v.getId(), 10, 0, this.getResources().getString(StringIds.add_to_playlist_submenu_new_playlist));

            // With three playlists, for example, the items get ids 11, 12, 13 and orders 1 to 3,
            // after the new-playlist item at order 0.
            for (int i = 0; i < PlaylistsFragment.getPlaylists().size(); ++i) {
                subMenu.add(v.getId(), 11 + i, i + 1, ((PlaylistFile) PlaylistsFragment.getPlaylists().get(i)).name);
            }
        }
    }

    /**
     * Last context-menu row position; it is reused when a selected item carries no menu info.
     */
    private int position = 0;
    
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
    	if (menuItem.getGroupId() == ViewIds.playlistViewSongsList) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();

            if (info != null) {
                position = info.position;
            }

            RatedTrack row = (RatedTrack) TopRatedPlaylistViewFragment.adapter.getItem(position);
            Song song = null;

            switch (menuItem.getItemId()) {
                case 0:
                    // The row must lie within the adapter's current count before playback starts.
                    if (position >= 0 && position < TopRatedPlaylistViewFragment.adapter.getCount()) {
                        // Starts playback of the fragment's whole song list at the chosen
                        // position.
                        PlaylistsFragment.startNowPlaying(this, TopRatedPlaylistViewFragment.instance.getSongs(), position);
                    }

                    break;
                case 1:
                    if (position >= 0 && position < TopRatedPlaylistViewFragment.adapter.getCount()) {
                        // The toast reports one song added; the row is then turned into a Song and
                        // added to the playback controller.
                        ToastHelper.makeSongCountToast(this, 1).show();
                        song = SongListFactory.createSongFromRow(row);
                        PlaybackController.getInstance().addSong(this, song);
                    }

                    break;
                default:
                    // Every other id, including 10 and the playlist ids from 11 up, goes to
                    // addToExistingPlaylist with the raw item id and a one-element list holding
                    // the row's track id.
                    MainActivity.addToExistingPlaylist(this, menuItem.getItemId(), Arrays.asList(row.trackId));
                    break;
            }
        }

        // Returns true even for items outside the song-list group, so they count as consumed.
        return true;
    }
    
    @Override  
    public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(IdResources.playlist, menu);

		return true;
	}
    
    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            case ViewIds.playlistViewInfoMenuItem:
                break;
            case ViewIds.playlistViewShuffleMenuItem:
                break;
            default:
                // Items not handled here go to the superclass, and its result is returned.
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

}
