/*
 * Checks how the shared PlaybackController moves through a two-song queue as songs end, under each
 * repeat mode and with shuffle, and how it reports song files it cannot open. setUp installs the
 * test library and queues Morning Song then Evening Song through NowPlayingTest, so each test
 * starts with index 0 playing. A song's end is reached by idling the main looper past the time
 * left, which runs the controller's handling of that end before the assertions.
 */
package com.lanbelix.musicplayer.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Looper;

import com.lanbelix.musicplayer.PlaybackController;
import com.lanbelix.musicplayer.RepeatMode;
import com.lanbelix.musicplayer.Song;
import com.lanbelix.musicplayer.TestLibrary;
import com.lanbelix.musicplayer.util.StorageHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;

/**
 * The controller's repeat and shuffle rules on a queue of two songs; the MediaPlayer
 * factory, and what the controller does with a song it can't open.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PlaybackController pc = PlaybackController.getInstance();

    @Before
    public void setUp() throws Exception {
        TestLibrary.install();
        NowPlayingTest.playMorningAndEvening();
    }

    /** Lets the current song play to its end. */
    private void playToEnd() {
        // Time left in milliseconds; idling one more crosses the end. A 3000 ms song at 1200 ms
        // idles 1801 ms.
        int left = pc.getDuration() - pc.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(left + 1));
    }

    @Test
    public void songsAdvanceAndEndAsRepeatSays() {
        // The first song's end moves to index 1 and keeps playing.
        playToEnd();
        assertEquals(1, pc.getCurrentIndex());
        assertTrue(pc.isPlaying());
        // OFF: after the last song playback stops with the first song current.
        playToEnd();
        assertFalse(pc.isPlaying());
        assertEquals(0, pc.getCurrentIndex());

        pc.setRepeatMode(RepeatMode.ALL);
        // With ALL, the last song's end wraps to index 0 and playback goes on.
        pc.playAt(app, 1);
        playToEnd();
        assertEquals(0, pc.getCurrentIndex());
        assertTrue(pc.isPlaying());

        pc.setRepeatMode(RepeatMode.ONE);
        // ONE replays index 0 from its start, so just after the end the position is under 100 ms.
        playToEnd();
        assertEquals(0, pc.getCurrentIndex());
        assertTrue(pc.isPlaying());
        assertTrue(pc.getCurrentPosition() < 100);
    }

    @Test
    public void shufflePlaysInItsOwnOrderAndLeavesTheQueue() {
        // Starts at the last song before shuffle is enabled, so the shuffled order is built around
        // it.
        pc.playAt(app, 1);
        pc.enableShuffle();
        // The shuffled order begins at the current, last, song; Morning Song still follows.
        playToEnd();
        assertEquals(0, pc.getCurrentIndex());
        assertTrue(pc.isPlaying());
        // Shuffle leaves the queue's own order as it was; only the play order changes.
        assertEquals("Morning Song", pc.playlist.get(0).getTitle());
        assertEquals("Evening Song", pc.playlist.get(1).getTitle());
        // Both songs of the shuffled order have played and repeat is off, so playback stops.
        playToEnd();
        assertFalse(pc.isPlaying());

        pc.disableShuffle();
        // Without shuffle the queue order holds again: index 1 is last, so its end stops playback.
        pc.playAt(app, 1);
        playToEnd();
        assertFalse(pc.isPlaying());
    }

    @Test
    public void aFileThatCantBeOpenedFails() throws Exception {
        String good = new File(TestLibrary.musicDir(), "morning.mp3").getPath();
        MediaPlayer mp = StorageHelper.createMediaPlayer(good);
        // A real file gives a player whose duration is known and above one second; it is released
        // before the failing cases.
        assertTrue(mp.getDuration() > 1000);
        mp.release();
        String missing = new File(TestLibrary.musicDir(), "gone.mp3").getPath();
        // A path with no file must throw FileNotFoundException.
        try {
            StorageHelper.createMediaPlayer(missing);
            fail("missing file opened");
        } catch (FileNotFoundException expected) {
        }
        File corrupt = new File(TestLibrary.musicDir(), "corrupt.mp3");
        FileWriter w = new FileWriter(corrupt);
        w.write("not audio");
        w.close();
        // The file exists but holds text; FileNotFoundException is caught first because it is
        // itself an IOException, so only a different IOException passes.
        try {
            StorageHelper.createMediaPlayer(corrupt.getPath());
            fail("corrupt file opened");
        } catch (FileNotFoundException e) {
            fail("corrupt file reported missing");
        } catch (IOException expected) {
        }

        // The controller says why and leaves nothing playing.
        pc.addSong(app, new Song(-1, "gone", "<unknown>", missing));
        pc.addSong(app, new Song(-1, "corrupt", "<unknown>", corrupt.getPath()));
        // The missing file gives its own toast and nothing plays.
        pc.playAt(app, 2);
        assertFalse(pc.isPlaying());
        assertEquals("Song file not found.", ShadowToast.getTextOfLatestToast());
        // The unreadable file gives a different toast and leaves the controller inactive.
        pc.playAt(app, 3);
        assertFalse(pc.isActive());
        assertEquals("Song file can't be played.", ShadowToast.getTextOfLatestToast());
    }
}
