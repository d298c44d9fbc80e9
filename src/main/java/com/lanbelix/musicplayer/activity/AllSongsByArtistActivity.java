/*
 * Shows every song by one artist in a themed screen with an up arrow, and gives each song row a
 * long-press menu. The menu title comes from column 1 of the pressed row in
 * AllSongsByArtistFragment's static adapter cursor, and list positions match cursor rows.
 * onContextItemSelected maps the item id back to an action: 0 plays the song and opens the player,
 * 1 queues it, and 3 opens the artist-song delete dialog. Any other id goes with the song's id to
 * MainActivity.addToExistingPlaylist.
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
import com.lanbelix.musicplayer.fragment.AllSongsByArtistFragment;
import com.lanbelix.musicplayer.fragment.PlaylistsFragment;
import com.lanbelix.musicplayer.PlaylistFile;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.IdResources;
import com.lanbelix.musicplayer.util.ToastHelper;

import java.util.Arrays;

public class AllSongsByArtistActivity extends SherlockFragmentActivity {
    /**
     * Last long-pressed row; if a later item carries no menu info, this stored row is used
     * instead.
     */
    private int selectedPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Comes before super.onCreate so the theme applies to every view inflated afterwards.
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(StringIds.all_song_by_artist_activity_title));
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Hides the home icon while keeping the up arrow that onOptionsItemSelected handles.
        actionBar.setDisplayShowHomeEnabled(false);


        setContentView(LayoutResources.all_songs_by_artist);
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo Info) {
        // The list's view id doubles as the group id of every item, which is how
        // onContextItemSelected recognises them.
        if (v.getId() == ViewIds.allSongsByArtistList) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) Info;
            Cursor cursor = AllSongsByArtistFragment.adapter.getCursor();
            // There is no header row here, so the list position is the cursor row directly.
            cursor.moveToPosition(info.position);
            menu.setHeaderTitle(cursor.getString(1));
            menu.add(v.getId(), 0, 0, this.getString(StringIds.context_menu_play_song));
            menu.add(v.getId(), 1, 1, this.getString(StringIds.context_menu_add_to_now_playing));
            SubMenu addToPlaylistMenu = menu.addSubMenu(v.getId(), 2, 2, this.getString(StringIds.context_menu_add_to_playlist));
            addToPlaylistMenu.setHeaderTitle(this.getString(StringIds.add_song_to_playlist_dialog_title, cursor.getString(1)));
            // Id 10 at order 0 keeps the new-playlist entry first in the submenu.
            addToPlaylistMenu.add(v.getId(), 10, 0, this.getString(StringIds.add_to_playlist_submenu_new_playlist));
            // Item ids from 11 on stand for the existing playlists
            for (int i = 0; i < PlaylistsFragment.getPlaylists().size(); ++i) {
                // For example, the second playlist (i = 1) gets id 12 and order 2.
                addToPlaylistMenu.add(v.getId(), 11 + i, i + 1, ((PlaylistFile) PlaylistsFragment.getPlaylists().get(i)).name);
            }
            // Order 3 places delete after the playlist submenu.
            menu.add(v.getId(), 3, 3, this.getString(StringIds.context_menu_delete_song));
        }
    }

    public boolean onContextItemSelected(MenuItem item) {
        if (item.getGroupId() == ViewIds.allSongsByArtistList) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            if (info != null) {
                selectedPosition = info.position;
            }
            switch (item.getItemId()) {
                case 0:
                    AllSongsByArtistFragment.playSongAndOpenPlayer(this, selectedPosition, true);
                    break;
                case 1:
                    // Shows a count of 1 because only the pressed song is queued.
                    ToastHelper.makeSongCountToast(this, 1).show();
                    AllSongsByArtistFragment.playSongAt(this, selectedPosition);
                    break;
                case 3:
                    // Repositions the shared cursor, since it may have moved after the menu was
                    // built; columns 0 and 1 feed the dialog.
                    Cursor cursor = AllSongsByArtistFragment.adapter.getCursor();
                    cursor.moveToPosition(selectedPosition);
                    PlaylistDialogs.buildArtistSongDeleteDialog(this, cursor.getInt(0), cursor.getString(1)).show();
                    break;
                default:
                    // Ids other than 0, 1 and 3 land here and are forwarded unchanged, with the
                    // song id wrapped in a one-element list.
                    MainActivity.addToExistingPlaylist(this, item.getItemId(),
                            Arrays.asList(AllSongsByArtistFragment.getSongIdAt(selectedPosition)));
                    break;
            }
        }
        return true;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(IdResources.all_songs_by_artist, menu);
        return true;
    }

    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        boolean result;
        // The up arrow finishes, returning to the previous screen in the back stack; other items
        // go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
