/*
 * Drives the now-playing screen and the album view's context menu under Robolectric and checks
 * them against the PlaybackController returned by getInstance. Each test calls
 * TestLibrary.install, then queues songs with NowPlayingView.setPlaylistAndPlay before opening an
 * activity, so the screen finds a queue when it is set up. Every UI action is followed by idling
 * the main looper, so posted work runs before the assertions. The static helpers are reused by the
 * other playback tests, which rely on playMorningAndEvening to start from the same two-song queue.
 */
package com.lanbelix.musicplayer.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanbelix.musicplayer.DrawableIds;
import com.lanbelix.musicplayer.PlaybackController;
import com.lanbelix.musicplayer.RepeatMode;
import com.lanbelix.musicplayer.Song;
import com.lanbelix.musicplayer.TestLibrary;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.activity.AlbumViewActivity;
import com.lanbelix.musicplayer.activity.MainActivity;
import com.lanbelix.musicplayer.activity.NowPlayingActivity;
import com.lanbelix.musicplayer.util.NowPlayingView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/**
 * Add to now playing, the now playing screen, its repeat and shuffle buttons. The
 * static helpers serve the other tests of this package.
 */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every assertion reads playback state from this controller, the same one the activities act
     * on.
     */
    private final PlaybackController pc = PlaybackController.getInstance();
    /**
     * Set by each test that builds an activity, so tearDown can take it down.
     */
    private ActivityController<?> screen;

    @Before
    public void setUp() throws Exception {
        TestLibrary.install();
    }

    @After
    public void tearDown() {
        // Null only when a test fails before building its activity; otherwise the activity is
        // paused, stopped and destroyed, in lifecycle order.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    /** The library's song with this title, as the lists hand it to the player. */
    static Song song(String title) {
        // Matches the exact title and reads only _id, title and artist into the Song. A title
        // missing from the library leaves the cursor with no row, and getInt then throws.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {"_id", "title", "artist"},
            "title=?", new String[] {title}, null);
        c.moveToFirst();
        Song s = new Song(c.getInt(0), c.getString(1), c.getString(2));
        c.close();
        return s;
    }

    static void playMorningAndEvening() {
        // Queues Morning Song at index 0 and Evening Song at index 1, then plays index 0; the
        // tests in this package assert indexes against this order.
        NowPlayingView.setPlaylistAndPlay(RuntimeEnvironment.getApplication(),
            Arrays.asList(song("Morning Song"), song("Evening Song")), 0);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int icon(View root, int id) {
        // Returns the resource id the ImageView's drawable was created from, so tests compare it
        // with DrawableIds constants rather than with drawable objects.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Runs whatever the click posted, so the caller's next assertion sees its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the bar's thumb past its start (or end) and lets go. */
    static void drag(SeekBar bar, boolean toEnd) {
        long t = SystemClock.uptimeMillis();
        // Aims 50 pixels beyond either edge so the bar clamps to its minimum or maximum at any
        // width: a 200-pixel bar gets x = 250 or x = -50.
        int x = toEnd ? bar.getWidth() + 50 : -50;
        int y = bar.getHeight() / 2;
        // Press mid-bar, move past the edge, release there; the release ends the drag so the bar
        // applies its final value.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View openNowPlaying() {
        // setup brings the activity up to visible; the idle then runs what it posted while
        // starting.
        screen = Robolectric.buildActivity(NowPlayingActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The decor view roots the whole window, so findViewById from it reaches every control on
        // the screen.
        return ((NowPlayingActivity) screen.get()).getWindow().getDecorView();
    }

    @Test
    public void addToNowPlayingFromAlbumView() {
        // A one-song queue that is already playing, so the album view's add must append without
        // changing the current song.
        NowPlayingView.setPlaylistAndPlay(app, Arrays.asList(song("River Tune")), 0);
        // The activity takes the album as an int extra, so its id is looked up by album name
        // first.
        Cursor c = app.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
            new String[] {"_id"}, "album=?", new String[] {"First Light"}, null);
        c.moveToFirst();
        screen = Robolectric.buildActivity(AlbumViewActivity.class,
            new Intent(app, AlbumViewActivity.class).putExtra("albumId", c.getInt(0))).setup();
        c.close();
        ListView list = (ListView) ((AlbumViewActivity) screen.get()).findViewById(ViewIds.albumViewListView);
        // Lets the list lay out its rows before getChildAt is used.
        shadowOf(Looper.getMainLooper()).idle();
        // Long-press the second row (Evening Song) and pick "Add to Now Playing".
        list.showContextMenuForChild(list.getChildAt(1));
        // The latest dialog is the context menu just shown; index 1 is its second item.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        // The added song lands at index 1 while the current index still points at River Tune and
        // playback goes on.
        assertEquals(2, pc.playlist.size());
        assertEquals("Evening Song", pc.playlist.get(1).getTitle());
        assertEquals("River Tune", pc.playlist.get(pc.getCurrentIndex()).getTitle());
        assertTrue(pc.isPlaying());
        assertEquals("1 song added", text(ShadowToast.getLatestToast().getView(), ViewIds.toastText));
    }

    @Test
    public void nowPlayingShowsAndControlsTheSong() throws Exception {
        playMorningAndEvening();
        View v = openNowPlaying();
        assertEquals("Morning Song", text(v, ViewIds.nowplayingSongTitle));
        assertEquals("Alpha Band", text(v, ViewIds.nowplayingSongArtist));
        SeekBar seekBar = (SeekBar) v.findViewById(ViewIds.nowplayingSeekBar);
        // The bar counts whole seconds rounded up: a 2500 ms song gives ceil(2.5) = 3 as the
        // maximum.
        int seconds = (int) Math.ceil(pc.getDuration() / 1000f);
        assertEquals(seconds, seekBar.getMax());
        assertEquals(NowPlayingView.formatDuration(seconds), text(v, ViewIds.nowPlayingSeekBarDuration));

        // Progress: after a second of playback the progress thread's next tick moves the bar.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        // Only the shadow clock moved; the progress thread runs on real time, so this sleeps and
        // idles up to 60 times, about 3 seconds, until the bar reaches 1.
        for (int i = 0; i < 60 && seekBar.getProgress() != 1; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, seekBar.getProgress());
        assertEquals("0:01", text(v, ViewIds.nowPlayingSeekBarCurrentPosition));

        // Dragging past the start seeks the player back to position 0.
        drag(seekBar, false);
        assertEquals(0, pc.getCurrentPosition());

        // The first click pauses and swaps the button to the play icon; the second resumes.
        click(v, ViewIds.nowplayingPlayPauseButton);
        assertFalse(pc.isPlaying());
        assertEquals(DrawableIds.play, icon(v, ViewIds.nowplayingPlayPauseButton));
        click(v, ViewIds.nowplayingPlayPauseButton);
        assertTrue(pc.isPlaying());
        click(v, ViewIds.nowplayingNextButton);
        assertEquals("Evening Song", text(v, ViewIds.nowplayingSongTitle));
        click(v, ViewIds.nowplayingPreviousButton);
        assertEquals("Morning Song", text(v, ViewIds.nowplayingSongTitle));
    }

    @Test
    public void emptyQueueGoesBackToTheLibrary() {
        // No queue is set in this test, so the screen finishes at once and starts MainActivity
        // instead.
        openNowPlaying();
        assertTrue(screen.get().isFinishing());
        assertEquals(MainActivity.class.getName(),
            shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void repeatAndShuffleButtons() {
        playMorningAndEvening();
        View v = openNowPlaying();
        // Expected icons after each click: the mode starts at values()[0], so i = 0 moves to
        // values()[1] with repeat_all_selected, and i = 2 wraps to values()[0] with the plain
        // repeat icon.
        int[] icons = {DrawableIds.repeat_all_selected, DrawableIds.repeat_one_selected, DrawableIds.repeat};
        for (int i = 0; i < 3; i++) {
            // Cleared each round so the intent read below is the one this click started.
            shadowOf(app).clearStartedServices();
            click(v, ViewIds.nowplayingRepeatButton);
            assertEquals(RepeatMode.values()[(i + 1) % 3], pc.getRepeatMode());
            assertEquals(icons[i], icon(v, ViewIds.nowplayingRepeatButton));
            assertEquals("com.lanbelix.musicplayer.NOTIFY",
                shadowOf(app).getNextStartedService().getAction());
        }
        click(v, ViewIds.nowplayingShuffleButton);
        assertTrue(pc.isShuffling());
        assertEquals(DrawableIds.shuffle_selected, icon(v, ViewIds.nowplayingShuffleButton));
        click(v, ViewIds.nowplayingShuffleButton);
        assertFalse(pc.isShuffling());
    }
}
