/*
 * Drives MainActivity's five library tabs through the Screens helpers, against the library
 * TestLibrary installs. Each test stores the tab to open, starts the screen, then taps or
 * long-presses rows. It checks the row texts, the next started intent, and the PlaybackController
 * queue read by playing and queue. playlist() writes M3U files under external storage's Playlists
 * folder, with absolute paths into the music folder so their entries resolve to library songs.
 * setUp saves a dark theme, and tearDown destroys every activity the test started.
 */
package com.lanbelix.musicplayer.main;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbelix.musicplayer.PlaybackController;
import com.lanbelix.musicplayer.StringIds;
import com.lanbelix.musicplayer.TestLibrary;
import com.lanbelix.musicplayer.ThemeMode;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.activity.AlbumViewActivity;
import com.lanbelix.musicplayer.activity.ArtistViewActivity;
import com.lanbelix.musicplayer.activity.MainActivity;
import com.lanbelix.musicplayer.activity.NowPlayingActivity;
import com.lanbelix.musicplayer.activity.PlaylistViewActivity;
import com.lanbelix.musicplayer.activity.TopRatedPlaylistViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static com.lanbelix.musicplayer.main.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library tabs: playlists, albums, artists, songs, folders (with StorageHelper). */
@RunWith(RobolectricTestRunner.class)
public class LibraryTabsTest {
    /**
     * Folder holding the library's song files; path() builds playlist entries from it, and tests
     * delete files in it to make a queued song go missing.
     */
    private File music;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts from the library TestLibrary installs.
        TestLibrary.install();
        // With a theme stored, the screen opens straight on the tabs rather than on a theme
        // choice.
        saveTheme(ThemeMode.DARK);
        music = TestLibrary.musicDir();
    }

    @After
    public void tearDown() {
        // Without this, activities and the static list of controllers would carry into the next
        // test.
        closeAll();
    }

    /** .m3u files under Playlists (subfolders too, newest first) follow the two smart rows; one starts. */
    @Test
    public void playlistsTabListsAndStartsPlaylists() throws Exception {
        // Road Trip lists river then morning; that order becomes the queue when the playlist is
        // started below.
        File trip = playlist("Road Trip.m3u", "river.mp3", "morning.mp3");
        // Made a minute older, so newest-first order puts it after Road Trip; the subfolder and
        // the upper-case extension show both are still found.
        playlist("old/Chill.M3U", "evening.mp3").setLastModified(trip.lastModified() - 60000);
        // Not a playlist by its extension, so it must not appear among the rows.
        playlist("notes.txt", "evening.mp3");
        ListView list = list(startMain(0), ViewIds.playlistsListView);
        // Rows 0 and 1 are the two fixed smart playlists, so file playlists begin at row 2.
        assertEquals(Arrays.asList("Top rated", "Recently added", "Road Trip", "Chill"), rows(list));

        // A file row opens its playlist view, with the file's absolute path as the playlistPath
        // extra.
        tap(list, 2);
        assertEquals(trip.getAbsolutePath(), started(PlaylistViewActivity.class).getStringExtra("playlistPath"));
        tap(list, 0);
        started(TopRatedPlaylistViewActivity.class);
        // Starting Road Trip queues its songs in file order, makes the first current, plays, and
        // opens Now Playing.
        longPress(list, 2, StringIds.context_menu_start_playlist);
        playing("*River Tune", "Morning Song");
        started(NowPlayingActivity.class);
    }

    /** An empty playlist file, and Top rated with nothing rated, start nothing. */
    @Test
    public void emptyPlaylistsStartNothing() throws Exception {
        // Holds only the header line and no songs.
        playlist("Empty.m3u");
        ListView list = list(startMain(0), ViewIds.playlistsListView);
        longPress(list, 2, StringIds.context_menu_start_playlist);
        longPress(list, 0, StringIds.context_menu_start_playlist);
        // Neither the empty file at row 2 nor Top rated at row 0 queued anything.
        assertTrue(queue().isEmpty());
        started(null);
    }

    /** An album opens, plays, is queued and is added to an existing playlist. */
    @Test
    public void albumsTabPlaysQueuesAndAddsToPlaylist() throws Exception {
        // Mix already holds river.mp3, so the album added later is appended after it.
        File mix = playlist("Mix.m3u", "river.mp3");
        ListView list = list(startMain(1), ViewIds.albumsListView);
        // Albums are sorted by title; each row shows the album, then its artist.
        assertEquals(Arrays.asList("Blue Water | Beta Trio", "First Light | Alpha Band"), rows(list));

        tap(list, 1);
        // The extra must be the media store id of the tapped album, looked up by its name.
        assertEquals(idOf(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, "album", "First Light"),
                started(AlbumViewActivity.class).getIntExtra("albumId", -1));
        // Play album replaces the queue with the album's two songs, the first one current.
        longPress(list, 1, StringIds.context_menu_play_album);
        playing("*Morning Song", "Evening Song");
        started(NowPlayingActivity.class);
        // Adding Blue Water appends its one song behind the queue and keeps Morning Song current.
        longPress(list, 0, StringIds.context_menu_add_to_now_playing);
        assertEquals("1 song added", toast());
        playing("*Morning Song", "Evening Song", "River Tune");

        // The last argument is a literal title, the existing playlist's shown name in the submenu.
        longPress(list, 1, StringIds.context_menu_add_to_playlist, "Mix");
        assertEquals("2 songs added", toast());
        // The header and first entry are kept, and the two First Light songs are appended in album
        // order.
        assertEquals(Arrays.asList("#EXTM3U", path("river.mp3"), path("morning.mp3"), path("evening.mp3")),
                lines(mix));
    }

    /** Tapping an artist opens that artist's view. */
    @Test
    public void artistsTabOpensAnArtist() throws Exception {
        ListView list = list(startMain(2), ViewIds.artistsListView);
        // Artists are sorted by name, and the extra below is the tapped artist's media store id.
        assertEquals(Arrays.asList("Alpha Band", "Beta Trio"), rows(list));
        tap(list, 1);
        assertEquals(idOf(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, "artist", "Beta Trio"),
                started(ArtistViewActivity.class).getIntExtra("artistId", -1));
    }

    /** A tapped song plays with the whole list queued; add to now playing; shuffle all. */
    @Test
    public void songsTabPlaysShufflesAndQueues() throws Exception {
        // Row 0 is the Shuffle all action, so songs begin at row 1, sorted by title.
        ListView list = list(startMain(3), ViewIds.songsListView);
        assertEquals("Shuffle all", rows(list).get(0));
        // The third text is the duration; only its start is checked.
        assertTrue(rows(list).get(2).startsWith("Morning Song | Alpha Band | 0:0"));

        // Tapping Morning Song queues the whole list in shown order, with the tapped song current.
        tap(list, 2);
        playing("Evening Song", "*Morning Song", "River Tune");
        started(NowPlayingActivity.class);
        // Row 3 is River Tune, already queued; adding it appends a second copy, so the queue keeps
        // duplicates.
        longPress(list, 3, StringIds.context_menu_add_to_now_playing);
        assertEquals("1 song added", toast());
        playing("Evening Song", "*Morning Song", "River Tune", "River Tune");

        // Shuffle all replaces the four entries built up above with the three library songs and
        // starts shuffled playback.
        tap(list, 0);
        assertTrue(PlaybackController.getInstance().isShuffling());
        assertEquals(3, queue().size());
        assertTrue(PlaybackController.getInstance().isPlaying());
        started(NowPlayingActivity.class);
    }

    /** A song already queued only opens Now Playing; a missing file shows the missing-song dialog. */
    @Test
    public void songsTabQueuedSongAndMissingFile() throws Exception {
        ListView list = list(startMain(3), ViewIds.songsListView);
        tap(list, 2);
        started(NowPlayingActivity.class);
        // River Tune is already queued, so the tap keeps the queue and Morning Song current and
        // only opens Now Playing.
        tap(list, 3);
        playing("Evening Song", "*Morning Song", "River Tune");
        started(NowPlayingActivity.class);

        // With the queue cleared and the file deleted, the next tap meets a song whose file is
        // gone.
        PlaybackController.getInstance().clearPlaylist();
        assertTrue(new File(music, "river.mp3").delete());
        tap(list, 3);
        // Nothing is queued and no screen opens; a dialog with the missing-song message shows
        // instead.
        assertTrue(queue().isEmpty());
        started(null);
        assertEquals(app().getString(StringIds.missing_song_dialog_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Into Music, a tapped file plays with its folder queued; back goes up; a folder is queued and played. */
    @Test
    public void foldersTabBrowsesPlaysAndGoesBack() throws Exception {
        // The Folders tab first shows the root of external storage, as its current-folder text.
        MainActivity main = startMain(4);
        ListView list = list(main, ViewIds.folderListView);
        TextView folder = (TextView) main.findViewById(ViewIds.folderCurrentFolderTextView);
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        assertEquals(root, folder.getText().toString());
        // Music's row is looked up by name because other folders may sit beside it at the root.
        int musicRow = rows(list).indexOf("Music");

        tap(list, musicRow);
        assertEquals(music.getAbsolutePath(), folder.getText().toString());
        // Inside a folder the files are listed by name, and the queue below shows file names as
        // titles.
        assertEquals(Arrays.asList("evening.mp3", "morning.mp3", "river.mp3"), rows(list));
        // Tapping a file queues every file in its folder in listed order, with the tapped one
        // current.
        tap(list, 1);
        playing("evening.mp3", "*morning.mp3", "river.mp3");
        started(NowPlayingActivity.class);
        // Adding river.mp3 appends one more entry: four in all.
        longPress(list, 2, StringIds.context_menu_add_to_now_playing);
        assertEquals(4, queue().size());

        // Back inside a subfolder goes up one level instead of finishing the activity.
        main.onBackPressed();
        settle();
        assertFalse(main.isFinishing());
        assertEquals(root, folder.getText().toString());
        // A folder row adds all three of its files, so the queue grows from four to seven.
        longPress(list, musicRow, StringIds.context_menu_add_to_now_playing);
        assertEquals("3 songs added", toast());
        assertEquals(7, queue().size());
        // Play folder replaces all seven entries with the folder's three files, the first one
        // current.
        longPress(list, musicRow, StringIds.context_menu_play_folder);
        playing("*evening.mp3", "morning.mp3", "river.mp3");
        started(NowPlayingActivity.class);
    }

    /** StorageHelper: the last folder reopens; an empty folder and a deleted file queue nothing. */
    @Test
    public void foldersTabReopensLastFolderAndSkipsEmpty() throws Exception {
        // An empty subfolder, listed first inside Music.
        assertTrue(new File(music, "Empty").mkdir());
        ListView list = list(startMain(4), ViewIds.folderListView);
        // Opening Music is what the next launch of the tab must remember.
        tap(list, rows(list).indexOf("Music"));
        // The activity is destroyed before restarting, so the reopened folder must come from
        // stored state.
        last().pause().stop().destroy();
        list = list(startMain(4), ViewIds.folderListView);
        // The new screen opens inside Music, not at the root.
        assertEquals(Arrays.asList("Empty", "evening.mp3", "morning.mp3", "river.mp3"), rows(list));

        longPress(list, 0, StringIds.context_menu_play_folder);
        // Play folder and add to now playing on the empty folder both queue nothing.
        longPress(list, 0, StringIds.context_menu_add_to_now_playing);
        assertTrue(new File(music, "river.mp3").delete());
        // Row 3 is river.mp3, deleted just before, so adding it queues nothing and shows no toast.
        longPress(list, 3, StringIds.context_menu_add_to_now_playing);
        assertTrue(queue().isEmpty());
        started(null);
        assertNull(toast());
    }

    /**
     * Writes an extended M3U file under Playlists, creating subfolders named in it, with one
     * absolute music path per line; with no songs the file holds only the header.
     */
    private File playlist(String name, String... songs) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "Playlists/" + name);
        file.getParentFile().mkdirs();
        String text = "#EXTM3U\n";
        for (String song : songs) {
            text += path(song) + "\n";
        }
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private String path(String song) {
        return new File(music, song).getAbsolutePath();
    }

    /**
     * Empty lines are dropped, so blank or trailing newlines in the file do not change the
     * comparison.
     */
    private static java.util.List<String> lines(File file) throws IOException {
        java.util.List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        lines.removeAll(Arrays.asList(""));
        return lines;
    }
}
