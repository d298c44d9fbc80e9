/*
 * Robolectric tests that drive the .m3u playlist screens end to end through the shared Ui helpers.
 * Each test writes playlist files with Ui.writePlaylist, opens a screen, and acts on its rows,
 * menus and dialogs. It then reads the file back with Ui.lines to check what was saved, and reads
 * the PlaybackController singleton to check what plays. The Library rule gives every test a fresh
 * library and destroys the opened screens afterwards. The fields main and view hold the screen
 * each test opened, and the helpers read them.
 */
package com.lanbelix.musicplayer.playlist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.lanbelix.musicplayer.PlaybackController;
import com.lanbelix.musicplayer.Song;
import com.lanbelix.musicplayer.PlaylistFile;
import com.lanbelix.musicplayer.TestLibrary;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.activity.MainActivity;
import com.lanbelix.musicplayer.activity.PlaylistViewActivity;
import com.lanbelix.musicplayer.fragment.PlaylistsFragment;
import com.lanbelix.musicplayer.task.PlaylistSaver;
import com.lanbelix.musicplayer.util.ActivityInitializer;
import com.lanbelix.musicplayer.util.StorageHelper;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The .m3u playlists: the playlist view, create, add to, delete. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    /**
     * JUnit runs this rule around every test, so each one starts from the installed test library
     * with no cached playlist list.
     */
    @Rule
    public final Ui.Library library = new Ui.Library();
    /**
     * Set by startMain only; tab() reads it, so a test must start the main screen before turning
     * tabs.
     */
    private MainActivity main;
    /**
     * Set by openView; the title, count and row assertions of the playlist screen read it.
     */
    private PlaylistViewActivity view;

    /**
     * Opens the playlist screen on this file, passes its path as the "playlistPath" extra, keeps
     * the activity in view and returns its draggable song list.
     */
    private DragSortListView openView(File playlist) {
        view = Ui.open(PlaylistViewActivity.class, new Intent().putExtra("playlistPath", playlist.getPath()));
        return (DragSortListView) view.findViewById(ViewIds.playlistViewSongsList);
    }

    /** Turns the main screen to this tab and returns its list. */
    private ListView tab(int tab, int listId) {
        ((ViewPager) main.findViewById(ViewIds.viewpager)).setCurrentItem(tab);
        // Running the looper lets the pager create the tab's fragment, so the list view exists
        // before it is looked up.
        Ui.idle();
        return (ListView) main.findViewById(listId);
    }

    @Test
    public void playlistViewPlaysReordersAndRemovesRows() throws Exception {
        // Entries are absolute library paths, so the rows show the songs' tag titles rather than
        // file names.
        File file = Ui.writePlaylist("Road Trip", Ui.song("morning.mp3"), Ui.song("evening.mp3"), Ui.song("river.mp3"));
        DragSortListView list = openView(file);
        assertEquals("Road Trip", Ui.text(view, ViewIds.playlistViewTitle));
        assertEquals("3 songs", Ui.text(view, ViewIds.playlistViewNumSongs));
        assertEquals(Arrays.asList("Morning Song", "Evening Song", "River Tune"),
                Ui.rowTexts(view, list, ViewIds.playlistListItemTitle));

        // Clicking row 1 queues all three rows and plays the second, so assertPlaying expects
        // Evening Song with 3 queued.
        shadowOf(list).performItemClick(1);
        Ui.assertPlaying(view, "Evening Song", 3);

        // Dragging row 0 to 2 turns [morning, evening, river] into [evening, river, morning], and
        // the file is rewritten in that order.
        list.moveItem(0, 2);
        Ui.idle();
        assertEquals(Arrays.asList("Evening Song", "River Tune", "Morning Song"),
                Ui.rowTexts(view, list, ViewIds.playlistListItemTitle));
        assertEquals(Arrays.asList(Ui.song("evening.mp3"), Ui.song("river.mp3"), Ui.song("morning.mp3")), Ui.lines(file));

        // Removing row 1 (river) leaves evening and morning in the file and lowers the count to 2.
        Ui.row(list, 1).findViewById(ViewIds.playlistListItemRemove).performClick();
        Ui.idle();
        assertEquals(Arrays.asList(Ui.song("evening.mp3"), Ui.song("morning.mp3")), Ui.lines(file));
        assertEquals("2 songs", Ui.text(view, ViewIds.playlistViewNumSongs));

        // A save that fails, here because the path is the playlists folder, says so in its result.
        assertEquals(1, (int) new PlaylistSaver().withContext(view).withName(file.getParent())
                .execute(new ArrayList()).get());
    }

    @Test
    public void fileLinesBecomeSongsAndAMissingSongOffersARescan() throws Exception {
        // The copy sits beside the music folder, not in it, so the library has no entry for it and
        // its row shows the file name.
        File outside = TestLibrary.copy("river.mp3", new File(TestLibrary.musicDir().getParentFile(), "Other/extra.mp3"));
        // The spaces around the first entry are trimmed, and the blank and "#" lines are skipped,
        // so three rows result from six lines.
        File file = Ui.writePlaylist("Mixed", "  " + Ui.song("morning.mp3") + "  ", "", "# comment",
                outside.getPath(), Ui.song("evening.mp3"));
        DragSortListView list = openView(file);
        assertEquals(Arrays.asList("Morning Song", "extra.mp3", "Evening Song"),
                Ui.rowTexts(view, list, ViewIds.playlistListItemTitle));
        // a file the library does not know keeps its line when the playlist is saved
        list.moveItem(1, 0);
        Ui.idle();
        // The outside file is written back by its own path, ahead of the two library songs.
        assertEquals(Arrays.asList(outside.getPath(), Ui.song("morning.mp3"), Ui.song("evening.mp3")), Ui.lines(file));

        // With the file behind row 2 gone, the click shows the "Oops" dialog instead of queueing
        // anything.
        new File(Ui.song("evening.mp3")).delete();
        shadowOf(list).performItemClick(2);
        assertEquals("Oops", Ui.dialogTitle());
        assertEquals(0, PlaybackController.getInstance().playlist.size());
        // Accepting the dialog must drop the song from the library, so its id no longer resolves
        // to a path.
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        assertNull(ActivityInitializer.getSongPath(view, ((Song) list.getAdapter().getItem(2)).getId()));
    }

    @Test
    public void newPlaylistIsWrittenAndListedFirst() throws Exception {
        // An existing playlist lets the row order prove the new one is listed ahead of it.
        Ui.writePlaylist("Older");
        main = Ui.startMain(0);
        shadowOf(main).clickMenuItem(ViewIds.mainPlaylistNewButton);
        Ui.enterName("Road Trip");
        // A new playlist's file holds a single newline: no header and no entries.
        assertEquals("\n", new String(Files.readAllBytes(Ui.playlist("Road Trip").toPath())));
        assertEquals("Playlist created", Ui.dialogTitle());
        // rows: Top rated, Recently added, then the playlists
        assertEquals(Arrays.asList("Top rated", "Recently added", "Road Trip", "Older"),
                Ui.rowTexts(main, tab(0, ViewIds.playlistsListView), ViewIds.playlistsListItemTitle));
    }

    @Test
    public void blankAndDuplicateNamesAreRefused() throws Exception {
        File existing = Ui.writePlaylist("Road Trip", Ui.song("river.mp3"));
        main = Ui.startMain(0);
        shadowOf(main).clickMenuItem(ViewIds.mainPlaylistNewButton);
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        // A name of only spaces is refused without closing the dialog, and no second file appears
        // in the folder.
        Ui.enterName("   ");
        assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, existing.getParentFile().list().length);

        shadowOf(main).clickMenuItem(ViewIds.mainPlaylistNewButton);
        // The spaces are trimmed before the check, so " Road Trip " counts as the existing name.
        Ui.enterName(" Road Trip ");
        assertEquals("Playlist exists", Ui.dialogTitle());
        // The songs tab needs a layout pass before its row views exist; row 1 is the first song
        // after the Shuffle all row.
        Ui.layout(main);
        Ui.contextMenu(tab(3, ViewIds.songsListView), 1, "Add to playlist", "New playlist…");
        Ui.enterName("Road Trip");
        assertEquals("Playlist exists", Ui.dialogTitle());
        // Neither refusal touched the existing playlist's entries.
        assertEquals(Arrays.asList(Ui.song("river.mp3")), Ui.lines(existing));
    }

    @Test
    public void songsAlbumsAndFoldersAreAddedToExistingAndNewPlaylists() throws Exception {
        File roadTrip = Ui.writePlaylist("Road Trip", Ui.song("morning.mp3"));
        // A song in a subfolder gives the folder tab a folder row, Solo, to add.
        File solo = TestLibrary.copy("river.mp3", new File(TestLibrary.musicDir(), "Solo/one.mp3"));
        // Roots the folder tab at the music folder, so its rows are the files and the Solo folder
        // listed below.
        StorageHelper.setFolderTabMusicFolder(RuntimeEnvironment.getApplication(), TestLibrary.musicDir().getPath());
        main = Ui.startMain(3);
        // rows: Shuffle all, Evening Song, Morning Song, River Tune
        Ui.contextMenu(tab(3, ViewIds.songsListView), 3, "Add to playlist", "Road Trip");
        // Row 3 is River Tune, appended after the entry the playlist already had.
        assertEquals(Arrays.asList(Ui.song("morning.mp3"), Ui.song("river.mp3")), Ui.lines(roadTrip));
        assertEquals("1 song added", Ui.toast());

        // rows: Blue Water, First Light
        ListView albums = tab(1, ViewIds.albumsListView);
        Ui.layout(main);
        // Row 1 is First Light; its two songs are written in album order to the new playlist,
        // which then heads the cached playlist list.
        Ui.contextMenu(albums, 1, "Add to playlist", "New playlist…");
        Ui.enterName("Album Mix");
        assertEquals(Arrays.asList(Ui.song("morning.mp3"), Ui.song("evening.mp3")), Ui.lines(Ui.playlist("Album Mix")));
        assertEquals("2 songs added", Ui.toast());
        assertEquals("Album Mix", ((PlaylistFile) PlaylistsFragment.getPlaylists().get(0)).name);

        // rows: evening.mp3, morning.mp3, river.mp3, Solo
        ListView folders = tab(4, ViewIds.folderListView);
        Ui.layout(main);
        // Row 3 is the Solo folder; adding it appends its one file by path.
        Ui.contextMenu(folders, 3, "Add to playlist", "Road Trip");
        assertEquals(Arrays.asList(Ui.song("morning.mp3"), Ui.song("river.mp3"), solo.getPath()), Ui.lines(roadTrip));
    }

    @Test
    public void deletedPlaylistLeavesDiskAndList() throws Exception {
        File old = Ui.writePlaylist("Old Mix");
        Ui.writePlaylist("Kept");
        // A modified time a minute ahead puts Old Mix at row 2, after the two fixed rows, which is
        // the row deleted below.
        old.setLastModified(System.currentTimeMillis() + 60000);
        main = Ui.startMain(0);
        Ui.contextMenu(tab(0, ViewIds.playlistsListView), 2, "Delete playlist");
        // Only confirming the dialog deletes the file and shows the toast.
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(old.exists());
        assertEquals("Playlist deleted", Ui.toast());
        assertEquals(Arrays.asList("Top rated", "Recently added", "Kept"),
                Ui.rowTexts(main, tab(0, ViewIds.playlistsListView), ViewIds.playlistsListItemTitle));
    }
}
