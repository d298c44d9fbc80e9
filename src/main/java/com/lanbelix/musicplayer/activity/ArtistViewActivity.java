/*
 * Shows an artist's albums, and gives every row a long-press menu to play, queue or add to a
 * playlist. When the artist has more than one album, the list starts with an extra all-songs row.
 * Because of that row, list positions are shifted by one against the rows of ArtistViewFragment's
 * static adapter cursor whenever the header exists. onCreateContextMenu and onContextItemSelected
 * each work out the header from the cursor count and undo the shift. They then call play, queue or
 * song-list methods on ArtistViewFragment.currentInstance, and every id other than 0 and 1 passes
 * the chosen songs to MainActivity.addToPlaylistCopy.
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
import com.lanbelix.musicplayer.fragment.ArtistViewFragment;
import com.lanbelix.musicplayer.fragment.PlaylistsFragment;
import com.lanbelix.musicplayer.PlaylistFile;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.IdResources;

public class ArtistViewActivity extends SherlockFragmentActivity {
    /**
     * Raw list position of the last long-pressed row, header included; it is reused when an item
     * arrives without menu info.
     */
    private int selectedPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(StringIds.artist_activity_title));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);

        setContentView(LayoutResources.artist);
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // This menu has only play all, queue and playlist entries, with no delete item.
        if (v.getId() == ViewIds.artistViewAlbumsList) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            Cursor cursor = ArtistViewFragment.adapter.getCursor();
            // With more than one album, the list starts with an "all songs" row
            boolean header = cursor.getCount() > 1;

            // For example, with three albums the list holds four rows, and position 0 is the
            // all-songs row, which has no cursor row to read.
            if (header && info.position == 0) {
                menu.setHeaderTitle(getResources().getString(StringIds.all_songs_by_artist));
            } else {
                if (header) {
                    // Position 2 then reads cursor row 1.
                    cursor.moveToPosition(info.position - 1);
                } else {
                    // A lone album has no header, so position 0 is cursor row 0.
                    cursor.moveToPosition(info.position);
                }
                menu.setHeaderTitle(cursor.getString(1));
            }
            menu.add(v.getId(), 0, 0, this.getString(StringIds.context_menu_play_all));
            menu.add(v.getId(), 1, 1, this.getString(StringIds.context_menu_add_to_now_playing));
            SubMenu addToPlaylistMenu = menu.addSubMenu(v.getId(), 2, 2, this.getString(StringIds.context_menu_add_to_playlist));
            if (header && info.position == 0) {
                addToPlaylistMenu.setHeaderTitle(this.getString(StringIds.add_all_songs_to_playlist_dialog_title));
            } else {
                addToPlaylistMenu.setHeaderTitle(this.getString(StringIds.add_album_to_playlist_dialog_title, cursor.getString(1)));
            }
            addToPlaylistMenu.add(v.getId(), 10, 0, this.getString(StringIds.add_to_playlist_submenu_new_playlist));
            // Item ids from 11 on stand for the existing playlists
            for (int i = 0; i < PlaylistsFragment.getPlaylists().size(); ++i) {
                addToPlaylistMenu.add(v.getId(), 11 + i, i + 1, ((PlaylistFile) PlaylistsFragment.getPlaylists().get(i)).name);
            }
        }
    }

    public boolean onContextItemSelected(MenuItem item) {
        if (item.getGroupId() == ViewIds.artistViewAlbumsList) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            if (info != null) {
                selectedPosition = info.position;
            }
            // Recomputed from the current cursor; it must follow the same rule as menu building,
            // or the wrong album would be used.
            boolean header = ArtistViewFragment.adapter.getCursor().getCount() > 1;

            if (header && selectedPosition == 0) {
                switch (item.getItemId()) {
                    case 0:
                        // currentInstance must be set by the live fragment when this runs, since
                        // every action here goes through it.
                        ArtistViewFragment.currentInstance.playAllSongs();
                        break;
                    case 1:
                        ArtistViewFragment.currentInstance.addAllToQueue();
                        break;
                    default:
                        // Any id other than 0 and 1, including the submenu's 10 and 11 upward,
                        // sends the artist's full song list.
                        MainActivity.addToPlaylistCopy(this, item.getItemId(),
                                ArtistViewFragment.currentInstance.getArtistSongs());
                        break;
                }
            } else {
                int position;

                if (header) {
                    // Undoes the header shift, so list position 3 becomes album row 2.
                    position = selectedPosition - 1;
                } else {
                    position = selectedPosition;
                }

                switch (item.getItemId()) {
                    case 0:
                        ArtistViewFragment.currentInstance.playAlbumAt(position);
                        break;
                    case 1:
                        ArtistViewFragment.currentInstance.queueAlbumAt(position);
                        break;
                    default:
                        // Sends only the songs of the album at the shifted position.
                        MainActivity.addToPlaylistCopy(this, item.getItemId(),
                                ArtistViewFragment.currentInstance.getAlbumSongsAt(position));
                        break;
                }
            }
        }
        return true;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(IdResources.artist, menu);
        return true;
    }

    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case ViewIds.artistViewInfoMenuItem:
                return true;
            case ViewIds.artistViewShuffleMenuItem:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
