/*
 * Robolectric tests of the two built-in playlists: top rated, read from the ratings database, and
 * recently added, read from the media store's DATE_ADDED. song() looks up a library song in the
 * media store, and rate() writes its rating through SongDatabaseHelper. added() changes a song's
 * added time, and each test then opens the playlist screen and checks its rows, count and
 * playback. The middle test checks the database directly: one row per song, a rating floor of
 * three, and a media id filled in when a song is rated.
 */
package com.lanbelix.musicplayer.playlist;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanbelix.musicplayer.Colors;
import com.lanbelix.musicplayer.Song;
import com.lanbelix.musicplayer.SongDatabaseHelper;
import com.lanbelix.musicplayer.SongInfo;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.activity.RecentlyAddedPlaylistViewActivity;
import com.lanbelix.musicplayer.activity.TopRatedPlaylistViewActivity;
import com.lanbelix.musicplayer.adapter.RatedTrack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Top rated over the ratings database, and recently added. */
@RunWith(RobolectricTestRunner.class)
public class SmartPlaylistTest {
    @Rule
    public final Ui.Library library = new Ui.Library();
    private final Context app = RuntimeEnvironment.getApplication();
    private Activity activity;

    /** The library's song with this title, as the media store gives it. */
    private Song song(String title) {
        // The title must match a library song, since the first row is read without checking that
        // one exists.
        Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_id", "title", "artist"}, "title=?", new String[] {title}, null);
        c.moveToFirst();
        // The song is built from the media store's id, title and artist, which the ratings are
        // then keyed on.
        Song song = new Song(c.getInt(0), c.getString(1), c.getString(2));
        c.close();
        return song;
    }

    private void rate(Song song, float rating) {
        // Each call opens and closes its own helper, so every rating is written before the next
        // step reads it.
        SongDatabaseHelper db = new SongDatabaseHelper(app);
        db.updateRating(song, rating);
        db.close();
    }

    private ListView open(Class<? extends Activity> screen) {
        activity = Ui.open(screen, null);
        return (ListView) activity.findViewById(ViewIds.playlistViewSongsList);
    }

    @Test
    public void topRatedListsSongsRatedThreeOrMoreBestFirstAndPlaysThem() {
        // Ratings of 5 and 4 reach the floor and 2 does not, so the list is Morning Song then
        // River Tune, best first.
        rate(song("River Tune"), 4f);
        rate(song("Morning Song"), 5f);
        rate(song("Evening Song"), 2f);
        ListView list = open(TopRatedPlaylistViewActivity.class);
        assertEquals(Arrays.asList("Morning Song", "River Tune"), Ui.rowTexts(activity, list, ViewIds.playlistListItemTitle));
        // Row 0's rating bar shows the stored 5.
        assertEquals(5f, ((RatingBar) Ui.row(list, 0).findViewById(ViewIds.playlistListItemRating)).getRating(), 0);
        assertEquals("2 songs", Ui.text(activity, ViewIds.playlistViewNumSongs));

        // Clicking row 1 queues only the two listed songs and plays River Tune.
        shadowOf(list).performItemClick(1);
        Ui.assertPlaying(activity, "River Tune", 2);
        // Another layout pass redraws the rows, so the playing row's title shows the holo_blue
        // color.
        Ui.layout(activity);
        assertEquals(app.getResources().getColor(Colors.holo_blue),
                ((TextView) Ui.row(list, 1).findViewById(ViewIds.playlistListItemTitle)).getCurrentTextColor());
    }

    @Test
    public void ratingsKeepOneRowPerSongWithItsIdAndAThreeStarFloor() {
        Song morning = song("Morning Song");
        rate(morning, 3f);
        // The second rating overwrites the first instead of adding a row, so 2.5 is read back and
        // nothing reaches 3.
        rate(morning, 2.5f);
        SongDatabaseHelper db = new SongDatabaseHelper(app);
        // getRating finds the row by title and artist.
        assertEquals(2.5f, db.getRating("Morning Song", "Alpha Band"), 0);
        assertTrue(db.getSongsWithMinRating(3f).isEmpty());
        // A rating of exactly 3 meets the floor, so morning counts again.
        rate(morning, 3f);
        // a row first written without a media id (as the art scan saves songs) gets it when rated
        Song river = song("River Tune");
        db.saveSong(new SongInfo("River Tune", "Beta Trio", "Blue Water", 5000, 1, 0, "<unknown>"),
                Ui.song("river.mp3"), null, 0f);
        // Rating the song after saveSong updates that same row, so two rated songs are listed, not
        // three.
        rate(river, 4f);

        List<?> rated = db.getSongsWithMinRating(3f);
        db.close();
        assertEquals(2, rated.size());
        // Best first: river at 4 before morning at 3, each row carrying the media id as trackId.
        assertEquals(river.getId(), ((RatedTrack) rated.get(0)).trackId);
        assertEquals(morning.getId(), ((RatedTrack) rated.get(1)).trackId);
        assertEquals(3f, ((RatedTrack) rated.get(1)).rating, 0);
    }

    @Test
    public void recentlyAddedListsTheLastTwoWeeksNewestFirst() {
        // DATE_ADDED is in seconds, so the millisecond clock is divided by 1000.
        long now = System.currentTimeMillis() / 1000;
        // Added 30 days, one day and 60 seconds ago: only the last two fall in two weeks, so the
        // rows are Evening Song then River Tune.
        added("Morning Song", now - 30 * 24 * 3600);
        added("River Tune", now - 24 * 3600);
        added("Evening Song", now - 60);
        ListView list = open(RecentlyAddedPlaylistViewActivity.class);
        assertEquals(Arrays.asList("Evening Song", "River Tune"), Ui.rowTexts(activity, list, ViewIds.playlistListItemTitle));
        assertEquals("2 songs", Ui.text(activity, ViewIds.playlistViewNumSongs));

        shadowOf(list).performItemClick(1);
        Ui.assertPlaying(activity, "River Tune", 2);
    }

    private void added(String title, long seconds) {
        // Rewrites DATE_ADDED on the library row with this title through the content resolver.
        ContentValues v = new ContentValues();
        v.put(MediaStore.Audio.Media.DATE_ADDED, seconds);
        app.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v, "title=?", new String[] {title});
    }
}
