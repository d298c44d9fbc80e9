/*
 * Hosts the main tabbed browsing screen. It themes the action bar, builds a ViewPager whose pages
 * follow the saved tab order, sends the mini-player buttons to the shared PlaybackController, and
 * builds and handles long-press menus for the playlist, song, album and folder lists. Building and
 * handling the menus are split between onCreateContextMenu and onContextItemSelected, which share
 * the selectedPosition field and one item-id scheme: 0 play, 1 queue, 2 submenu, 3 delete, 10 new
 * playlist, 11 + i existing playlist i. Tab fragments are looked up by tab id in the static
 * fragmentsByTab map. When the theme or tab order has changed while the screen was away, onResume
 * finishes the activity and onDestroy starts it again with the same intent.
 */
package com.lanbelix.musicplayer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.lanbelix.musicplayer.CrashReporter;
import com.lanbelix.musicplayer.IconType;
import com.lanbelix.musicplayer.IdResources;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.PlaybackController;
import com.lanbelix.musicplayer.SmartPlaylistType;
import com.lanbelix.musicplayer.PlaylistFile;
import com.lanbelix.musicplayer.StringIds;
import com.lanbelix.musicplayer.TabPagerAdapter;
import com.lanbelix.musicplayer.TabRegistry;
import com.lanbelix.musicplayer.ThemeMode;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.adapter.TopRatedAdapter;
import com.lanbelix.musicplayer.util.ActivityInitializer;
import com.lanbelix.musicplayer.util.NowPlayingView;
import com.lanbelix.musicplayer.util.TabConfig;
import com.lanbelix.musicplayer.util.ToastHelper;
import com.lanbelix.musicplayer.dialog.PlaylistDialogs;
import com.lanbelix.musicplayer.fragment.AlbumsFragment;
import com.lanbelix.musicplayer.fragment.ArtistsFragment;
import com.lanbelix.musicplayer.fragment.FileEntry;
import com.lanbelix.musicplayer.fragment.FolderFragment;
import com.lanbelix.musicplayer.fragment.PlaylistsFragment;
import com.lanbelix.musicplayer.fragment.SongsFragment;
import com.lanbelix.musicplayer.task.PlaylistLoader;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends SherlockFragmentActivity implements View.OnClickListener {

    /**
     * Static handle to the live activity. It is set in onCreate right after super.onCreate and
     * cleared in onDestroy, so other code sees null once this screen is torn down.
     */
    public static MainActivity instance = null;

    /**
     * Tab fragments keyed by tab id. This class reads key 1 as AlbumsFragment, 2 as
     * ArtistsFragment and 3 as SongsFragment and casts without a type check, so each key must hold
     * that type. The context menu and currentFilter paths also assume the entry is present.
     */
    public static Map fragmentsByTab = new HashMap();

    public static boolean searchExpanded = false;

    /** Set by the missing song/album dialogs; read by Receiver when the media scanner starts. */
    public static boolean pendingRestart;

    /**
     * Set by onResume when the theme or tab order no longer matches what onCreate used. onDestroy
     * reads it to start this activity again with its own intent, and resets it first.
     */
    public boolean restartNeeded;
    /**
     * Theme captured in onCreate. onResume compares the current theme against it to decide whether
     * a restart is needed.
     */
    private ThemeMode themeAtStart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installed before anything else, so a crash in the rest of setup also goes to
        // CrashReporter.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this));

        // Read before applyTheme, so the first-run theme dialog at the end of onCreate appears
        // only when no theme preference existed on entry.
        boolean alreadySetTheme = ThemeUtils.hasThemePreference(this);
        // Applied before super.onCreate and setContentView because the theme has to be in place
        // before any view is inflated.
        ThemeUtils.applyTheme(this);
        themeAtStart = ThemeUtils.getTheme(this);
        super.onCreate(savedInstanceState);
        instance = this;

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(LayoutResources.actionbar_menu, null);
        // The custom action bar view replaces the hidden default title, home and up elements
        // turned off just above.
        TextView tv = (TextView) customView.findViewById(ViewIds.actionbar_title);
        tv.setTextColor(ThemeUtils.getTextColor(this));
        tv.setText(StringIds.main_title);

        getSupportActionBar().setCustomView(customView);

        setContentView(LayoutResources.main);

        // The three mini-player buttons and the left info area all go to onClick, which tells them
        // apart by view id.
        ImageButton miniPreviousButton = (ImageButton) findViewById(ViewIds.miniPreviousButton);
        miniPreviousButton.setOnClickListener(this);
        ImageButton miniPlayPause = (ImageButton) findViewById(ViewIds.miniPlayPauseButton);
        miniPlayPause.setOnClickListener(this);
        ImageButton miniNextButton = (ImageButton) findViewById(ViewIds.miniNextButton);
        miniNextButton.setOnClickListener(this);
        LinearLayout miniNowPlayingLeftArea = (LinearLayout) findViewById(ViewIds.miniNowPlayingLeftArea);
        miniNowPlayingLeftArea.setOnClickListener(this);

        PagerTabStrip tabStrip = (PagerTabStrip) findViewById(ViewIds.viewpagerTabStrip);
        tabStrip.setDrawFullUnderline(false);
        // The strip's indicator and background both use the theme background color, so the
        // indicator blends in and only the tab text stands out.
        int stripColor = ThemeUtils.getBackgroundColor(this);
        tabStrip.setTabIndicatorColor(stripColor);
        tabStrip.setBackgroundColor(stripColor);
        tabStrip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);

        // Create pager adapter and attach it to the ViewPager
        ViewPager pager = (ViewPager) findViewById(ViewIds.viewpager);
        // tabIds keeps the order used to build the pages. onResume compares a fresh load against
        // it, and refreshFragments walks it.
        tabIds = TabConfig.loadTabOrder(this);
        int currentTabIndex = TabConfig.loadCurrentTab(this);
        // Clamps a saved tab index that no longer fits the tab list. For example, a saved index of
        // 5 with 4 tabs becomes 3.
        if (currentTabIndex >= tabIds.size()) {
            currentTabIndex = tabIds.size() - 1;
        }

        // Posted rather than run at once, so the switch happens after onCreate returns, when the
        // adapter created below already has its pages.
        pager.post(new TabSwitchRunnable(this, pager, currentTabIndex));

        pagerAdapter = new TabPagerAdapter(this, pager);
        for (int tabId : tabIds) {
            String tabTitle = TabConfig.getTabTitle(this, tabId);
            Class<?> fragmentClass = TabConfig.getTabFragmentClass(tabId);
            // Each page is keyed by its tab id, which getCurrentPageKey later returns. This class
            // treats 0 as playlists, 1 to 3 as albums, artists and songs, and 4 as folders.
            pagerAdapter.addPage(tabTitle, fragmentClass, null, tabId);
        }

        // The mini player is filled only when the shared playlist already holds songs; otherwise
        // it keeps its layout defaults.
        if (PlaybackController.getInstance().playlist.size() > 0) {
            NowPlayingView.refreshMiniPlayer(this);
        }

        // if we haven't set a theme preference we'll want the user to do so.
        if (!alreadySetTheme) {
            // The true flag is passed on first run, when alreadySetTheme showed no stored theme
            // preference.
            Dialog dialog = PlaylistDialogs.buildThemeDialog(this, true).create();
            dialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // check if the themes are the same
        if (ThemeUtils.getTheme(this) != themeAtStart) {
            // finish() only schedules teardown. restartNeeded, set right after, is read in
            // onDestroy, which then starts a new instance so the new theme is applied from the
            // start.
            finish();
            restartNeeded = true;
        }

        // check if the tabs are the same
        else if (!TabConfig.loadTabOrder(this).equals(tabIds)) {
            // A changed tab order takes the same finish-and-relaunch path, because the pager pages
            // were built once from tabIds.
            finish();
            restartNeeded = true;
        }
    }

    /**
     * The position of the list item whose context menu was opened.
     */
    int selectedPosition;

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The cast assumes the menu was opened on a row of an AdapterView; each branch below reads
        // its position.
        AdapterView.AdapterContextMenuInfo itemInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;

        // The list's view id becomes the group id of every item added. That is how
        // onContextItemSelected knows which list the choice came from.
        int groupId = v.getId();
        if (groupId == ViewIds.playlistsListView) {
            TabRegistry tabRegistry = TabRegistry.getInstance();
            // Rows below getTabCount are smart playlists and later rows are user playlists. With 2
            // smart playlists, row 3 is user playlist 1.
            if (itemInfo.position >= tabRegistry.getTabCount()) {
                int selectedIndex = itemInfo.position - tabRegistry.getTabCount();
                String selectedPlaylistName = PlaylistsFragment.getPlaylistName(selectedIndex);
                menu.setHeaderTitle(selectedPlaylistName);
                menu.add(v.getId(), 0, 0, getResources().getString(StringIds.context_menu_start_playlist));
                menu.add(v.getId(), 1, 1, getResources().getString(StringIds.context_menu_delete_playlist));
            } else {
                // Smart playlists reuse ids 0 and 1 with their own meanings, so the handler must
                // apply the same position split before it reads the item id.
                SmartPlaylistType type = tabRegistry.getTab(itemInfo.position);
                switch (type) {
                case TOP_RATED:
                    menu.setHeaderTitle(getResources().getString(StringIds.top_rated_playlist_title));
                    menu.add(v.getId(), 0, 0, getResources().getString(StringIds.context_menu_start_playlist));
                    break;

                case RECENTLY_ADDED:
                    menu.setHeaderTitle(getResources().getString(StringIds.recently_added_playlist_title));
                    menu.add(v.getId(), 0, 0, getResources().getString(StringIds.context_menu_start_playlist));
                    menu.add(v.getId(), 1, 1, getResources().getString(StringIds.options_menu_refresh_music));
                    break;
                }
            }
        } else if (groupId == ViewIds.songsListView) {
            // Check the first adapter item to skip the header row
            if (itemInfo.position > 0) {
                SongsFragment songsFragment = (SongsFragment) fragmentsByTab.get(3);
                Cursor cursor = songsFragment.getCursor();
                cursor.moveToPosition(itemInfo.position - 1);
                // Column 1 is shown as the song title; the delete handler reads column 0 of the
                // same cursor as the song id.
                String selectedSongName = cursor.getString(1);
                menu.setHeaderTitle(selectedSongName);
                menu.add(v.getId(), 0, 0, getResources().getString(StringIds.context_menu_play_song));
                menu.add(v.getId(), 1, 1, getResources().getString(StringIds.context_menu_add_to_now_playing));

                // Adds the "add to playlist" submenu
                SubMenu subMenu =
                        menu.addSubMenu(v.getId(), 2, 2,
                                getResources().getString(StringIds.context_menu_add_to_playlist));
                subMenu.setHeaderTitle(getResources().getString(StringIds.add_song_to_playlist_dialog_title,
                        cursor.getString(1)));
                // New playlist takes id 10 and order 0, so it sits first. Existing playlist i
                // takes id 11 + i and order i + 1, so the third playlist is id 13 at position 3.
                // addToExistingPlaylist and addToPlaylistCopy decode these ids.
                subMenu.add(v.getId(), 10, 0,
                        getResources().getString(StringIds.add_to_playlist_submenu_new_playlist));
                for (int i = 0; i < PlaylistsFragment.getPlaylists().size(); i++) {
                    subMenu.add(v.getId(), 11 + i, i + 1, ((PlaylistFile) PlaylistsFragment.getPlaylists().get(i))
                            .name);
                }

                menu.add(v.getId(), 3, 3, getResources().getString(StringIds.context_menu_delete_song));
            }
        } else if (groupId == ViewIds.albumsListView) {
            // Album rows have no header, so the adapter position is used directly as the cursor
            // position.
            AlbumsFragment albumsFragment = (AlbumsFragment) fragmentsByTab.get(1);
            Cursor cursor = albumsFragment.getAdapter().getCursor();
            cursor.moveToPosition(itemInfo.position);
            String selectedSongName = cursor.getString(1);
            menu.setHeaderTitle(selectedSongName);
            // Albums get no delete item 3, so any album id other than 0 and 1 falls to the
            // playlist branch of the handler.
            menu.add(v.getId(), 0, 0, getResources().getString(StringIds.context_menu_play_album));
            menu.add(v.getId(), 1, 1, getResources().getString(StringIds.context_menu_add_to_now_playing));

            // Adds the "add to playlist" submenu
            SubMenu subMenu =
                    menu.addSubMenu(v.getId(), 2, 2,
                            getResources().getString(StringIds.context_menu_add_to_playlist));
            subMenu.setHeaderTitle(getResources().getString(StringIds.add_album_to_playlist_dialog_title,
                    cursor.getString(1)));
            subMenu.add(v.getId(), 10, 0, getResources().getString(StringIds.add_to_playlist_submenu_new_playlist));
            for (int i = 0; i < PlaylistsFragment.getPlaylists().size(); i++) {
                subMenu.add(v.getId(), 11 + i, i + 1, ((PlaylistFile) PlaylistsFragment.getPlaylists().get(i))
                        .name);
            }
        } else if (groupId == ViewIds.folderListView) {
            final FolderFragment fragment = FolderFragment.instance;
            // The entry at the row decides between folder and file wording. Only files get delete
            // item 3.
            final FileEntry entry = fragment.getItem(itemInfo.position);
            menu.setHeaderTitle(entry.getName());

            if (entry.isDirectory()) {
                menu.add(v.getId(), 0, 0, getResources().getString(StringIds.context_menu_play_folder));
                menu.add(v.getId(), 1, 1, getResources().getString(StringIds.context_menu_add_to_now_playing));

                // Adds the "add to playlist" submenu
                SubMenu subMenu =
                        menu.addSubMenu(v.getId(), 2, 2,
                                getResources().getString(StringIds.context_menu_add_to_playlist));
                subMenu.setHeaderTitle(getResources().getString(StringIds.add_folder_to_playlist_dialog_title,
                        entry.getName()));
                subMenu.add(v.getId(), 10, 0,
                        getResources().getString(StringIds.add_to_playlist_submenu_new_playlist));
                for (int i = 0; i < PlaylistsFragment.getPlaylists().size(); i++) {
                    subMenu.add(v.getId(), 11 + i, i + 1, ((PlaylistFile) PlaylistsFragment.getPlaylists().get(i))
                            .name);
                }
            } else {
                menu.add(v.getId(), 0, 0, getResources().getString(StringIds.context_menu_play_file));
                menu.add(v.getId(), 1, 1, getResources().getString(StringIds.context_menu_add_to_now_playing));

                // Adds the "add to playlist" submenu
                SubMenu subMenu =
                        menu.addSubMenu(v.getId(), 2, 2,
                                getResources().getString(StringIds.context_menu_add_to_playlist));
                subMenu.setHeaderTitle(getResources().getString(StringIds.add_file_to_playlist_dialog_title,
                        entry.getName()));
                subMenu.add(v.getId(), 10, 0,
                        getResources().getString(StringIds.add_to_playlist_submenu_new_playlist));
                for (int i = 0; i < PlaylistsFragment.getPlaylists().size(); i++) {
                    subMenu.add(v.getId(), 11 + i, i + 1, ((PlaylistFile) PlaylistsFragment.getPlaylists().get(i))
                            .name);
                }

                menu.add(v.getId(), 3, 3, getResources().getString(StringIds.context_menu_delete_song));
            }
        }
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        // When an item carries no menu info, the position saved by an earlier call is kept. That
        // is why selectedPosition is a field and not a local.
        AdapterView.AdapterContextMenuInfo itemInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (itemInfo != null) {
            selectedPosition = itemInfo.position;
        }

        int groupId = item.getGroupId();
        if (groupId == ViewIds.playlistsListView) {
            TabRegistry tabRegistry = TabRegistry.getInstance();
            // Same split as in onCreateContextMenu: positions at or past the smart playlist count
            // are user playlists.
            if (selectedPosition >= tabRegistry.getTabCount()) {

                switch (item.getItemId()) {
                case 0: // Play Now
                    // The user playlist index is the row minus the smart playlist count.
                    PlaylistsFragment.playFromPlaylist(this, selectedPosition - tabRegistry.getTabCount(), 0);
                    break;
                case 1: // Delete Playlist
                    String deletePlaylistTitle =
                            PlaylistsFragment.getPlaylistName(selectedPosition - tabRegistry.getTabCount());
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getResources().getString(StringIds.delete_playlist_dialog_title));
                    builder.setMessage(getResources().getString(StringIds.delete_playlist_dialog_message,
                            deletePlaylistTitle));
                    builder.setPositiveButton(getResources().getString(StringIds.dialog_button_delete),
                            new DeletePlaylistClickListener(this, tabRegistry));
                    builder.setNegativeButton(getResources().getString(StringIds.dialog_button_cancel), null);
                    builder.show();
                    break;
                }
            } else {
                SmartPlaylistType type = tabRegistry.getTab(selectedPosition);
                switch (type) {
                case TOP_RATED:
                    switch (item.getItemId()) {
                    case 0:
                        // Nothing starts when the rated list is empty.
                        if (TopRatedAdapter.loadRatedPlaylists(this).size() > 0) {
                            PlaylistsFragment.startNowPlaying(this, TopRatedAdapter.loadRatedPlaylists(this), 0);
                        }
                    }
                    break;

                case RECENTLY_ADDED:
                    switch (item.getItemId()) {
                    case 0:
                        List songlist = ActivityInitializer.loadRecentlyAdded(this);
                        if (songlist.size() > 0) {
                            PlaylistsFragment.startNowPlaying(this, songlist, 0);
                        }
                        break;
                    case 1:
                        // On the recently added entry, item 1 starts a media rescan rather than a
                        // playlist action.
                        SettingsActivity.scanMusic(this);
                        break;
                    }
                    break;
                }
            }
        } else if (groupId == ViewIds.songsListView) {
            SongsFragment songsFragment = (SongsFragment) MainActivity.fragmentsByTab.get(3);
            switch (item.getItemId()) {
            case 0: // Play Now
                // Song positions include the header row, so every lookup in this branch subtracts
                // 1.
                songsFragment.playSongFromList(this, selectedPosition - 1, true);
                break;
            case 1: // Add to Now Playing
                // The toast reports one song before the song is queued.
                ToastHelper.makeSongCountToast(this, 1).show();
                songsFragment.playSingleSong(this, selectedPosition - 1);
                break;
            case 3: // Delete Song
                final Cursor cursor = songsFragment.getCursor();
                cursor.moveToPosition(selectedPosition - 1);
                final int songId = cursor.getInt(0);
                final String songName = cursor.getString(1);
                Dialog dialog = PlaylistDialogs.buildSongDeleteDialog(this, songId, songName).create();
                dialog.show();
                break;
            default: // case 10 (new playlist), case >= 11 (existing playlist)
                addToExistingPlaylist(this, item.getItemId(),
                        Arrays.asList(songsFragment.getSongIdAt(selectedPosition - 1)));
                break;
            }
        } else if (groupId == ViewIds.albumsListView) {
            AlbumsFragment albumsFragment = (AlbumsFragment) MainActivity.fragmentsByTab.get(1);
            switch (item.getItemId()) {
            case 0: // Play Now
                // Album positions have no header offset.
                albumsFragment.playAlbum(this, selectedPosition);
                break;
            case 1: // Add to Now Playing
                albumsFragment.queueAlbum(this, selectedPosition);
                break;
            default: // case 10 (new playlist), case >= 11 (existing playlist)
                addToExistingPlaylist(this, item.getItemId(),
                        albumsFragment.getAlbumSongs(this, selectedPosition));
                break;
            }
        } else if (groupId == ViewIds.folderListView) {
            switch (item.getItemId()) {
            case 0: // Play now
                FolderFragment.instance.playItem(this, selectedPosition);
                break;
            case 1: // Add to Now Playing
                FolderFragment.instance.queueItem(this, selectedPosition);
                break;
            case 3: // Delete song
                final FileEntry entry = FolderFragment.instance.getItem(selectedPosition);
                // The path is built from the folder shown now plus the entry name, so it relies on
                // the folder being unchanged since the menu opened.
                final String absoluteFileName = FolderFragment.instance.getCurrentFolder().getAbsolutePath()
                        + File.separator + entry.getName();
                Dialog dialog =
                        PlaylistDialogs.buildPathSongDeleteDialog(this, absoluteFileName,
                                entry.getName(), selectedPosition).create();
                dialog.show();
                break;
            default: // case 10 (new playlist), case >= 11 (existing playlist)
                // Folder entries go through addToPlaylistCopy, which takes file entries rather
                // than media ids.
                addToPlaylistCopy(this, item.getItemId(), FolderFragment.instance.getItemSongs(selectedPosition));
                break;
            }
        }
        // Returns true for every item, including items from groups not matched above.
        return true;
    }

    /**
     * Id 10 opens a dialog to create a playlist with these songs. Id 11 + i appends to playlist i,
     * so 13 targets playlist 2. Returns the target playlist's path only when the append reports
     * success. It returns null for the dialog, an out-of-range id, a failed append or an
     * IOException.
     */
    public static String addToExistingPlaylist(Activity activity, int itemId, List songIds) {
        String destPlaylistName = null;
        if (itemId == 10) { // New playlist
            // The dialog creates the playlist on its own, so this branch returns null and the
            // caller gets no path.
            Dialog dialog = PlaylistDialogs.buildNewPlaylistWithSongsDialog(activity, songIds).create();
            dialog.show();
        } else {
            int playlistPosition = itemId - 11;
            // Ids that don't map to a loaded playlist do nothing. For example, id 2, the submenu
            // opener, gives position -9 and is ignored.
            if (playlistPosition >= 0 && playlistPosition < PlaylistsFragment.getPlaylists().size()) {
                PlaylistFile pl = (PlaylistFile) PlaylistsFragment.getPlaylists().get(playlistPosition);
                try {
                    if (PlaylistLoader.appendPaths(activity, pl, songIds)) {
                        // The toast counts all songs passed in, not the number actually written.
                        ToastHelper.makeSongCountToast(activity, songIds.size()).show();
                        destPlaylistName = pl.path;
                    }
                } catch (IOException ioe) {
                    // The IOException is printed and swallowed, so the caller only sees null.
                    ioe.printStackTrace();
                }
            }
        }
        return destPlaylistName;
    }

    /**
     * Same id scheme and return value as addToExistingPlaylist, but for file entries. Id 10 opens
     * a new-playlist dialog built from the entries, and id 11 + i appends them to playlist i
     * through PlaylistLoader.appendSongs. The path comes back only when that call returns true; a
     * failure or IOException gives null.
     */
    public static String addToPlaylistCopy(Activity activity, int itemId, List fileEntries) {
        String destPlaylistName = null;
        if (itemId == 10) { // New playlist
            Dialog dialog = PlaylistDialogs.buildNewPlaylistDialog(activity, fileEntries).create();
            dialog.show();
        } else {
            int playlistPosition = itemId - 11;
            if (playlistPosition >= 0 && playlistPosition < PlaylistsFragment.getPlaylists().size()) {
                PlaylistFile pl = (PlaylistFile) PlaylistsFragment.getPlaylists().get(playlistPosition);
                try {
                    if (PlaylistLoader.appendSongs(activity, pl, fileEntries)) {
                        ToastHelper.makeSongCountToast(activity, fileEntries.size()).show();
                        destPlaylistName = pl.path;
                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        return destPlaylistName;
    }

    /*
     * Refreshes the lists of the loaded album, artist and song tabs
     */
    public void refreshFragments() {
        // Walks the tabs in their current order; ids other than 1, 2 and 3 are ignored.
        for (int tabId : tabIds) {
            switch (tabId) {
            case 1: // albums
                AlbumsFragment albumsFragment = (AlbumsFragment) MainActivity.fragmentsByTab.get(tabId);
                // A tab whose fragment is not in the map yet is skipped rather than refreshed.
                if (albumsFragment != null) {
                    albumsFragment.getAdapter().notifyDataSetChanged();
                }
                break;

            case 2: // artists
                ArtistsFragment artistsFragment = (ArtistsFragment) MainActivity.fragmentsByTab.get(tabId);
                if (artistsFragment != null) {
                    artistsFragment.getAdapter().notifyDataSetChanged();
                }
                break;

            case 3: // songs
                SongsFragment songsFragment = (SongsFragment) MainActivity.fragmentsByTab.get(tabId);
                if (songsFragment != null) {
                    // The songs tab reloads through refreshSongs instead of just notifying its
                    // adapter.
                    songsFragment.refreshSongs();
                }
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        if (adHelper != null) {
            adHelper.a();
            adHelper = null;
        }

        // Clearing the static handle first means other code stops reaching this activity while it
        // is torn down.
        instance = null;
        pagerAdapter = null;
        ViewPager pager = (ViewPager) findViewById(ViewIds.viewpager);
        // The pager is unlinked from its adapter along with dropping the pagerAdapter reference.
        pager.setAdapter(null);

        // The flag is reset before starting again. getIntent gives the new instance the same
        // launch intent, and its onCreate rereads the theme and tab order.
        if (restartNeeded) {
            restartNeeded = false;
            startActivity(getIntent());
        }

        super.onDestroy();
    }

    /**
     * Returns null for the playlists and folders tabs and for any other key, so callers must
     * handle a tab with no filter.
     */
    final Filter currentFilter() {
        // Filter of the list on the current tab, if it has one
        Filter filter = null;
        switch (pagerAdapter.getCurrentPageKey()) {
        case 1: // albums
            filter = ((AlbumsFragment) fragmentsByTab.get(1)).getAdapter().getFilter();
            break;

        case 2: // artists
            filter = ((ArtistsFragment) fragmentsByTab.get(2)).getAdapter().getFilter();
            break;

        case 3: // songs
            filter = ((SongsFragment) fragmentsByTab.get(3)).getCursorAdapter().getFilter();
            break;
        }
        return filter;
    }

    /**
     * Set only when the default menu with a search item is inflated. The playlists and folders
     * menus leave the earlier value in place.
     */
    MenuItem searchMenuItem;

    private TabPagerAdapter pagerAdapter;
    private com.a.a.a.a.a adHelper;
    private List<Integer> tabIds;

    /**
     * Does nothing until a search item has been inflated.
     */
    public void collapseSearch() {
        if (searchMenuItem != null) {
            searchMenuItem.collapseActionView();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        // The menu depends on the page showing when it is created. Playlists get new and
        // preferences, folders get preferences without search, and every other key gets search.
        switch (pagerAdapter.getCurrentPageKey()) {

        case 0: // playlists
            inflater.inflate(IdResources.main_playlists, menu);
            // Icons are set by position, so the playlists menu resource must keep the new item
            // first and preferences second.
            menu.getItem(0).setIcon(ThemeUtils.getIconResId(this, IconType.NEW));
            menu.getItem(1).setIcon(ThemeUtils.getIconResId(this, IconType.PREF));
            break;

        case 4: // folders
            inflater.inflate(IdResources.main_nosearch, menu);
            menu.findItem(ViewIds.mainOptions).setIcon(ThemeUtils.getIconResId(this, IconType.PREF));
            break;

        default:
            inflater.inflate(IdResources.main, menu);
            searchMenuItem = menu.findItem(ViewIds.search);
            searchMenuItem.setIcon(ThemeUtils.getIconResId(this, IconType.SEARCH));
            menu.findItem(ViewIds.mainOptions).setIcon(ThemeUtils.getIconResId(this, IconType.PREF));
            ((SearchView) menu.findItem(ViewIds.search).getActionView()).setOnQueryTextListener(new SearchQueryListener(
                    this));
            menu.findItem(ViewIds.search).setOnActionExpandListener(new SearchExpandListener(this));
            break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        PlaybackController pc = PlaybackController.getInstance();
        int viewId = v.getId();

        if (viewId == ViewIds.miniPlayPauseButton) {
            // One button toggles between pause and play based on the controller's current state.
            if (pc.isPlaying()) {
                pc.pause(this);
            } else {
                pc.play(this);
            }
        } else if (viewId == ViewIds.miniNextButton) {
            pc.next(this);
        } else if (viewId == ViewIds.miniPreviousButton) {
            pc.previous(this);
        } else if (viewId == ViewIds.miniNowPlayingLeftArea) {
            // A tap on the left info area opens the full now-playing screen.
            Intent intent = new Intent(this, NowPlayingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {
        // On the folders tab, Back moves up one folder instead of leaving. Every other tab uses
        // the default behavior.
        if (pagerAdapter.getCurrentPageKey() == 4) {
            FolderFragment.instance.navigateUp();
        } else {
            super.onBackPressed();
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int itemId = item.getItemId();
        if (itemId == ViewIds.mainOptions) {
            Intent intent = new Intent(this, SettingsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Request code 10 is matched in onActivityResult.
            startActivityForResult(intent, 10);
        } else if (itemId == ViewIds.mainPlaylistNewButton) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(StringIds.new_playlist_dialog_title));
            builder.setMessage(getResources().getString(StringIds.new_playlist_dialog_message));

            // The EditText is handed to NewPlaylistClickListener, which reads the name when OK is
            // pressed. The dialog has no cancel button.
            EditText editText = new EditText(this);
            builder.setView(editText);

            builder.setPositiveButton(getResources().getString(StringIds.dialog_button_ok),
                    new NewPlaylistClickListener(this, editText));
            builder.show();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Settings returning RESULT_FIRST_USER closes this activity as well.
        if (requestCode == 10 && resultCode == RESULT_FIRST_USER) {
            finish();
        }
    }
}
