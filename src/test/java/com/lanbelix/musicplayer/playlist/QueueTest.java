/*
 * Robolectric tests of the play queue shown by Now Playing, and of the audio files other apps open
 * in it. openQueue plays a list of files through NowPlayingView, opens the screen, and turns it to
 * its queue list. queue() then reads the PlaybackController singleton and checks it against the
 * rows. The Save, Export and Import buttons are driven through Ui's dialog helpers, and the
 * written playlists are read back as files. The VIEW-intent tests resolve the intent through the
 * manifest, then check the one-song queue that file and content URIs yield and that other schemes
 * are refused.
 */
package com.lanbelix.musicplayer.playlist;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.lanbelix.musicplayer.PlaybackController;
import com.lanbelix.musicplayer.Song;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.activity.NowPlayingActivity;
import com.lanbelix.musicplayer.util.NowPlayingView;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The queue behind Now Playing, with its Save and Export, and a file another app opens in it. */
@RunWith(RobolectricTestRunner.class)
public class QueueTest {
    @Rule
    public final Ui.Library library = new Ui.Library();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The singleton shared with the screens under test; assertions read its playlist and current
     * index directly.
     */
    private final PlaybackController pc = PlaybackController.getInstance();
    private NowPlayingActivity activity;
    /**
     * Found by openQueue once the queue view is showing; click and queue() read it.
     */
    private DragSortListView list;

    /** Plays the files, opens Now Playing and turns to its queue. */
    private void openQueue(String... files) {
        List<Song> songs = new ArrayList<Song>();
        for (String f : files) {
            // Each song has id -1 and its file name as title, so the queue shows "morning.mp3"
            // rather than the tag title.
            songs.add(new Song(-1, f, "<unknown>", Ui.song(f)));
        }
        // Starting playback at index 0 before the screen opens gives Now Playing a queue to show.
        NowPlayingView.setPlaylistAndPlay(app, songs, 0);
        activity = Ui.open(NowPlayingActivity.class, null);
        // The playlist menu item switches to the queue view; the looper must run before the list
        // can be found.
        shadowOf(activity).clickMenuItem(ViewIds.nowPlayingPlaylist);
        Ui.idle();
        list = (DragSortListView) activity.findViewById(ViewIds.playlistViewTouchList);
    }

    /** The queue's titles, checked against the rows on screen. */
    private List<String> queue() {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < pc.playlist.size(); i++) {
            titles.add(pc.playlist.get(i).getTitle());
        }
        // The controller's order must match the rows on screen, so every move or removal has to
        // update both.
        assertEquals(titles, Ui.rowTexts(activity, list, ViewIds.nowplayingListSongTitle));
        return titles;
    }

    private void click(int buttonId) {
        activity.findViewById(buttonId).performClick();
        Ui.idle();
    }

    @Test
    public void queueJumpsMovesAndRemovesUntilEmpty() throws Exception {
        openQueue("morning.mp3", "evening.mp3", "river.mp3");
        // Clicking row 2 jumps playback to river.mp3 without changing the queue.
        shadowOf(list).performItemClick(2);
        assertEquals("river.mp3", pc.playlist.get(pc.getCurrentIndex()).getTitle());
        assertTrue(pc.isPlaying());

        // Moving the playing row from 2 to 0 carries the current index with it to 0.
        list.moveItem(2, 0);
        assertEquals(Arrays.asList("river.mp3", "morning.mp3", "evening.mp3"), queue());
        assertEquals(0, pc.getCurrentIndex());

        // Removes morning, then evening, then river; once the queue is empty the screen finishes.
        Ui.row(list, 1).findViewById(ViewIds.playlistListItemRemove).performClick();
        assertEquals(Arrays.asList("river.mp3", "evening.mp3"), queue());
        Ui.row(list, 1).findViewById(ViewIds.playlistListItemRemove).performClick();
        Ui.row(list, 0).findViewById(ViewIds.playlistListItemRemove).performClick();
        assertEquals(0, pc.playlist.size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void queueIsSavedExportedAndImported() throws Exception {
        File roadTrip = Ui.writePlaylist("Road Trip", Ui.song("river.mp3"));
        // An empty playlist, used below to show that loading it does not clear the queue.
        Ui.writePlaylist("Empty");
        openQueue("morning.mp3", "evening.mp3");

        click(ViewIds.nowplayingPlaylistSaveButton);
        // Save writes the queue's paths, in order, to a new playlist named Queue.
        Ui.enterName("Queue");
        assertEquals(Arrays.asList(Ui.song("morning.mp3"), Ui.song("evening.mp3")), Ui.lines(Ui.playlist("Queue")));

        click(ViewIds.nowplayingPlaylistExportButton);
        // Export appends the queue after the chosen playlist's own entry: river, morning, evening.
        Ui.choose("Road Trip");
        assertEquals(Arrays.asList(Ui.song("river.mp3"), Ui.song("morning.mp3"), Ui.song("evening.mp3")),
                Ui.lines(roadTrip));
        assertEquals("2 songs added", Ui.toast());

        click(ViewIds.nowplayingPlaylistImportButton);
        // Load playlist appends the file's three songs to the two queued, giving 5; songs read
        // from a file carry their tag titles.
        Ui.choose("Load playlist");
        Ui.choose("Road Trip");
        assertEquals(Arrays.asList("morning.mp3", "evening.mp3", "River Tune", "Morning Song", "Evening Song"), queue());

        click(ViewIds.nowplayingPlaylistImportButton);
        Ui.choose("Clear queue and load playlist");
        // Clearing with the empty playlist leaves all five songs queued.
        Ui.choose("Empty");
        assertEquals(5, queue().size());
        click(ViewIds.nowplayingPlaylistImportButton);
        Ui.choose("Clear queue and load playlist");
        // Clearing with Queue replaces the five with its two songs, now under tag titles.
        Ui.choose("Queue");
        assertEquals(Arrays.asList("Morning Song", "Evening Song"), queue());
    }

    /** Sends the VIEW intent as another app does; the system picks the screen from the manifest. */
    private NowPlayingActivity open(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "audio/mpeg");
        // Resolving through the package manager checks that the manifest routes an audio/mpeg VIEW
        // to NowPlayingActivity.
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(NowPlayingActivity.class.getName(), target.activityInfo.name);
        // The resolved class name makes the intent explicit for building the activity.
        NowPlayingActivity screen = Ui.open(NowPlayingActivity.class, intent.setClassName(app, target.activityInfo.name));
        // Both accepted schemes end with a one-song queue that is already playing.
        assertEquals(1, pc.playlist.size());
        assertTrue(pc.isPlaying());
        return screen;
    }

    @Test
    public void fileUriReplacesTheQueueAndPlays() throws Exception {
        // A song queued beforehand shows that opening a file replaces the queue instead of
        // appending to it.
        pc.addSong(app, new Song(-1, "evening.mp3", "<unknown>", Ui.song("evening.mp3")));
        open(Uri.fromFile(new File(Ui.song("river.mp3"))));
        // The title falls back to the file name, and the path is the file's absolute path.
        assertEquals("river.mp3", pc.playlist.get(0).getTitle());
        assertEquals(Ui.song("river.mp3"), pc.playlist.get(0).getPath());

        // Recreated from saved state, as when the device turns, the screen leaves the queue as it is.
        ActivityController<NowPlayingActivity> screen = Robolectric.buildActivity(NowPlayingActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(Ui.song("river.mp3"))))).setup();
        // A second song added between setup and recreate; a size of 2 afterwards shows that the
        // restored screen did not read the VIEW intent again.
        pc.addSong(app, new Song(-1, "evening.mp3", "<unknown>", Ui.song("evening.mp3")));
        screen.recreate();
        assertEquals(2, pc.playlist.size());
        // This controller was not built through Ui.open, so the rule does not destroy it; the test
        // does so itself.
        screen.pause().stop().destroy();
    }

    /** A content:// stream is copied to a file first, whose tags give the title and artist. */
    @Test
    public void contentUriShowsItsTagsAndPlaysTheCopy() throws Exception {
        byte[] audio = Files.readAllBytes(new File(Ui.song("morning.mp3")).toPath());
        // The shadow resolver serves the morning file's bytes for this content URI.
        Uri uri = Uri.parse("content://com.example.files/audio/7");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(audio));
        NowPlayingActivity screen = open(uri);
        assertEquals("Morning Song", Ui.text(screen, ViewIds.nowplayingSongTitle));
        assertEquals("Alpha Band", Ui.text(screen, ViewIds.nowplayingSongArtist));
        // The song that plays is a file copy whose bytes equal the stream's.
        assertArrayEquals(audio, Files.readAllBytes(new File(pc.playlist.get(0).getPath()).toPath()));
    }

    @Test
    public void otherSchemesAreRefused() {
        try {
            // Setup of the screen throws for an http URI, and the message must name the scheme as
            // unsupported.
            Ui.open(NowPlayingActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/a.mp3")));
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Unsupported scheme"));
        }
        // The refusal leaves the queue empty.
        assertEquals(0, pc.playlist.size());
    }
}
