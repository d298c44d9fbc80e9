/*
 * Shows one album's songs in a themed screen with an up arrow, and gives each song row a
 * long-press menu to play, queue, add to a playlist or delete. onCreateContextMenu reads the
 * pressed row from the static adapter cursor of AlbumViewFragment to title the menu, and list
 * positions map one to one onto cursor rows. onContextItemSelected turns the chosen item id back
 * into an action: 0 plays the song and opens the player, 1 queues it, and 3 opens the delete
 * dialog. Every other id is passed with the song's id to MainActivity.addToExistingPlaylist.
 */
package com.lanbelix.musicplayer.activity;

import android.database.Cursor;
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
import com.lanbelix.musicplayer.StringIds;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.dialog.PlaylistDialogs;
import com.lanbelix.musicplayer.fragment.AlbumViewFragment;
import com.lanbelix.musicplayer.fragment.PlaylistsFragment;
import com.lanbelix.musicplayer.PlaylistFile;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.IdResources;
import com.lanbelix.musicplayer.util.ToastHelper;

import java.util.Arrays;

public class AlbumViewActivity extends SherlockFragmentActivity {
    /**
     * Row of the last long-pressed song, kept between calls because an item may arrive with no
     * menu info, in which case this earlier row is reused.
     */
    private int selectedPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so the theme is in place before any view
        // is inflated.
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(StringIds.album_activity_title));
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Hides the home icon but keeps the up arrow, which onOptionsItemSelected answers by
        // finishing.
        actionBar.setDisplayShowHomeEnabled(false);

        setContentView(LayoutResources.album_fragment);
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the album list gets this menu, and its view id also becomes the group id that
        // onContextItemSelected checks.
        if (v.getId() == ViewIds.albumViewListView) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            Cursor cursor = AlbumViewFragment.adapter.getCursor();
            cursor.moveToPosition(info.position);
            // Column 1 of the pressed row titles both the menu and the playlist submenu.
            menu.setHeaderTitle(cursor.getString(1));
            menu.add(v.getId(), 0, 0, this.getString(StringIds.context_menu_play_song));
            menu.add(v.getId(), 1, 1, this.getString(StringIds.context_menu_add_to_now_playing));
            SubMenu addToPlaylistMenu = menu.addSubMenu(v.getId(), 2, 2, this.getString(StringIds.context_menu_add_to_playlist));
            addToPlaylistMenu.setHeaderTitle(this.getString(StringIds.add_song_to_playlist_dialog_title, cursor.getString(1)));
            // Id 10 at order 0 keeps the new-playlist entry first in the submenu.
            addToPlaylistMenu.add(v.getId(), 10, 0, this.getString(StringIds.add_to_playlist_submenu_new_playlist));
            // Item ids from 11 on stand for the existing playlists
            for (int i = 0; i < PlaylistsFragment.getPlaylists().size(); ++i) {
                // With three playlists the ids are 11, 12 and 13 and the orders 1 to 3, so they
                // follow the new-playlist entry.
                addToPlaylistMenu.add(v.getId(), 11 + i, i + 1, ((PlaylistFile) PlaylistsFragment.getPlaylists().get(i)).name);
            }
            // Order 3 puts delete after the submenu.
            menu.add(v.getId(), 3, 3, this.getString(StringIds.context_menu_delete_song));
        }
    }

    public boolean onContextItemSelected(MenuItem item) {
        if (item.getGroupId() == ViewIds.albumViewListView) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            if (info != null) {
                selectedPosition = info.position;
            }
            switch (item.getItemId()) {
                case 0:
                    AlbumViewFragment.playSongAndOpenPlayer(this, selectedPosition, true);
                    break;
                case 1:
                    // The toast count is 1 because a single song is queued.
                    ToastHelper.makeSongCountToast(this, 1).show();
                    AlbumViewFragment.playSongAt(this, selectedPosition);
                    break;
                case 3:
                    // The shared cursor is moved again because its position from menu building may
                    // have changed; column 0 and the title go to the dialog.
                    Cursor cursor = AlbumViewFragment.adapter.getCursor();
                    cursor.moveToPosition(selectedPosition);
                    PlaylistDialogs.buildAlbumSongDeleteDialog(this, cursor.getInt(0), cursor.getString(1)).show();
                    break;
                default:
                    // Any id other than 0, 1 and 3 lands here and is forwarded unchanged, with the
                    // single song id wrapped in a one-element list.
                    MainActivity.addToExistingPlaylist(this, item.getItemId(),
                            Arrays.asList(AlbumViewFragment.getSongIdAt(selectedPosition)));
                    break;
            }
        }
        return true;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(IdResources.album, menu);
        return true;
    }

    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case ViewIds.albumViewPlayAll:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
