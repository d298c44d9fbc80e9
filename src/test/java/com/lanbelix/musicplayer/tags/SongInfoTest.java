/*
 * Tests the song info dialog opened from Now Playing and the tag reader behind it. Songs are
 * looked up by file path in the test media store and played as one-song playlists; tapping the
 * info button opens the dialog, and its neutral button opens the tag editor. Ratings set on the
 * dialog's bar are stored at once and feed the top-rated list. Saved tags reach the file, the
 * media store and the Now Playing title, while failures, streams and unsupported files get a
 * message or a toast. The last test calls TagReader directly on copied and junk files.
 */
package com.lanbelix.musicplayer.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore.Audio.Media;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanbelix.musicplayer.PlaybackController;
import com.lanbelix.musicplayer.Song;
import com.lanbelix.musicplayer.SongDatabaseHelper;
import com.lanbelix.musicplayer.SongInfo;
import com.lanbelix.musicplayer.TestLibrary;
import com.lanbelix.musicplayer.ThemeMode;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.activity.NowPlayingActivity;
import com.lanbelix.musicplayer.activity.TopRatedPlaylistViewActivity;
import com.lanbelix.musicplayer.adapter.RatedTrack;
import com.lanbelix.musicplayer.fragment.TopRatedPlaylistViewFragment;
import com.lanbelix.musicplayer.util.NowPlayingView;
import com.lanbelix.musicplayer.util.TagReader;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The Now Playing info dialog: rating, editing tags, and the tag reader. */
@RunWith(RobolectricTestRunner.class)
public class SongInfoTest {
    private Application app;
    private NowPlayingActivity nowPlaying;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test installs the library itself, so some can first place extra files in the music
        // folder.
        ReflectionHelpers.setStaticField(ThemeUtils.class, "currentTheme", null);
        ThemeUtils.setTheme(app, ThemeMode.DARK);
    }

    /** The library's song in this file of Music/, as the lists build it. */
    private Song song(String name) {
        // The song is matched on the file path column, so the file must be indexed by the
        // installed library; the assertion names the file if it isn't.
        Cursor c = app.getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                new String[] {Media._ID, Media.TITLE, Media.ARTIST}, Media.DATA + "=?",
                new String[] {new File(TestLibrary.musicDir(), name).getAbsolutePath()}, null);
        assertTrue(name, c.moveToFirst());
        // Built from id, title and artist only, the same fields the lists use.
        Song song = new Song(c.getInt(0), c.getString(1), c.getString(2));
        c.close();
        return song;
    }

    /** Taps the Now Playing info button (opening Now Playing first); returns the latest dialog. */
    private AlertDialog tapInfo() {
        // Now Playing is built once per test and reused, so later taps act on the same screen, and
        // its title can be checked after a save.
        if (nowPlaying == null) {
            nowPlaying = Robolectric.buildActivity(NowPlayingActivity.class).setup().get();
        }
        return click(nowPlaying.findViewById(ViewIds.nowplayingInfoButton));
    }

    private static AlertDialog click(android.view.View button) {
        // Both are cleared so that the returned dialog and any toast come from this click; a null
        // result or a zero count means the click showed none.
        ShadowAlertDialog.reset();
        ShadowToast.reset();
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private AlertDialog play(Song song) {
        // A one-song playlist started at index 0, so Now Playing shows this song when the info
        // button is tapped.
        NowPlayingView.setPlaylistAndPlay(app, Arrays.asList(song), 0);
        return tapInfo();
    }

    /** Plays the song and taps "Edit tags" in its info dialog; returns the edit dialog or null. */
    private AlertDialog editTags(Song song) {
        // The neutral button of the info dialog opens the tag editor; the result is null when no
        // edit dialog opens.
        return click(play(song).getButton(AlertDialog.BUTTON_NEUTRAL));
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private List<RatedTrack> topRated() {
        // Only songs rated 3 or more count as top rated, so a song lowered to 2 drops out.
        return new SongDatabaseHelper(app).getSongsWithMinRating(3f);
    }

    @Test
    public void ratingFromInfoDialogReachesTopRated() throws Exception {
        TestLibrary.install();
        Song song = song("evening.mp3");
        AlertDialog info = play(song);
        assertEquals("Song info", shadowOf(info).getTitle().toString());
        assertEquals("Evening Song", text(info, ViewIds.nowplayingTagPopupSongTitle));
        assertEquals("First Light", text(info, ViewIds.nowplayingTagPopupSongAlbum));
        assertEquals("Alpha Band", text(info, ViewIds.nowplayingTagPopupSongArtist));
        RatingBar stars = (RatingBar) info.findViewById(ViewIds.songRatingBar);
        // A song never rated starts at zero stars.
        assertEquals(0f, stars.getRating(), 0f);

        // Setting the bar stores the rating at once, with no confirm button.
        stars.setRating(4f);

        List<RatedTrack> rated = topRated();
        assertEquals(1, rated.size());
        assertEquals("Evening Song", rated.get(0).title);
        assertEquals("Alpha Band", rated.get(0).artist);
        // The stored row carries the media store id of the song, along with its title and artist.
        assertEquals(song.getId(), rated.get(0).trackId);
        assertEquals(4f, rated.get(0).rating, 0f);
    }

    @Test
    public void changedRatingUpdatesRowAndOpenTopRatedList() throws Exception {
        TestLibrary.install();
        ((RatingBar) play(song("river.mp3")).findViewById(ViewIds.songRatingBar)).setRating(5f);
        // The list's adapter is a static field of the fragment, which lets the test read the row
        // that the open screen shows.
        Robolectric.buildActivity(TopRatedPlaylistViewActivity.class).setup();
        RatedTrack row = (RatedTrack) TopRatedPlaylistViewFragment.adapter.getItem(0);
        assertEquals("River Tune", row.title);

        // Reopened, the dialog shows the stored rating; lowering it updates the row in place.
        RatingBar stars = (RatingBar) tapInfo().findViewById(ViewIds.songRatingBar);
        assertEquals(5f, stars.getRating(), 0f);
        stars.setRating(2f);
        // The same row object the open list holds is changed in place, with no reload of the list.
        assertEquals(2f, row.rating, 0f);
        // The stored rating is looked up by title and artist.
        assertEquals(2f, new SongDatabaseHelper(app).getRating("River Tune", "Beta Trio"), 0f);
        // With 2 stars the song is below the 3-star minimum, so nothing is top rated.
        assertTrue(topRated().isEmpty());
    }

    /** A rating changed and changed back in one dialog keeps the last one tapped. */
    @Test
    public void ratingChangedBackInOneDialogIsKept() throws Exception {
        TestLibrary.install();
        ((RatingBar) play(song("evening.mp3")).findViewById(ViewIds.songRatingBar)).setRating(4f);
        RatingBar stars = (RatingBar) tapInfo().findViewById(ViewIds.songRatingBar);
        stars.setRating(5f);
        // Changed up and back within one open dialog; reopening it below must show 4, the last
        // value set.
        stars.setRating(4f);
        assertEquals(4f, ((RatingBar) tapInfo().findViewById(ViewIds.songRatingBar)).getRating(), 0f);
    }

    @Test
    public void streamGetsMessageInsteadOfInfo() throws Exception {
        TestLibrary.install();
        // Id -1 with a web address stands for a stream, which has no file whose tags could be read
        // or written.
        PlaybackController.getInstance().addSong(app, new Song(-1, "Radio", "<unknown>", "http://radio.example/live"));
        AlertDialog dialog = tapInfo();
        assertEquals("Tags", shadowOf(dialog).getTitle().toString());
        assertEquals("Tags of this song can't be edited.", text(dialog, android.R.id.message));
    }

    @Test
    public void savedTagsReachFileLibraryAndScreen() throws Exception {
        TestLibrary.install();
        Song song = song("morning.mp3");
        AlertDialog edit = editTags(song);
        assertEquals("Edit tags", shadowOf(edit).getTitle().toString());
        // The edit fields start filled with the song's current tags.
        assertEquals("Morning Song", text(edit, ViewIds.editTagsSongTitleEdit));
        assertEquals("First Light", text(edit, ViewIds.editTagsSongAlbumEdit));
        assertEquals("Alpha Band", text(edit, ViewIds.editTagsSongArtistEdit));

        ((TextView) edit.findViewById(ViewIds.editTagsSongTitleEdit)).setText("Intro");
        // The positive button saves the tags.
        click(edit.getButton(AlertDialog.BUTTON_POSITIVE));

        AudioFile file = AudioFileIO.read(new File(TestLibrary.musicDir(), "morning.mp3"));
        // The tags that weren't edited stay as they were in the file.
        assertEquals("Intro", file.getTag().getFirst(FieldKey.TITLE));
        assertEquals("Alpha Band", file.getTag().getFirst(FieldKey.ARTIST));
        Cursor c = app.getContentResolver().query(ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI,
                song.getId()), new String[] {Media.TITLE, Media.ALBUM}, null, null, null);
        assertTrue(c.moveToFirst());
        // The media store row is updated too, so the lists show the new title without a rescan.
        assertEquals("Intro", c.getString(0));
        assertEquals("First Light", c.getString(1));
        c.close();
        assertEquals("Intro", ((TextView) nowPlaying.findViewById(ViewIds.nowplayingSongTitle)).getText().toString());

        // A write that fails, here because the file is gone when Save is tapped, changes nothing else.
        edit = editTags(song);
        // The file is deleted after the dialog is open but before Save, so only the write itself
        // fails.
        assertTrue(new File(TestLibrary.musicDir(), "morning.mp3").delete());
        ((TextView) edit.findViewById(ViewIds.editTagsSongTitleEdit)).setText("Outro");
        click(edit.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Saving the tags failed.", ShadowToast.getTextOfLatestToast());
        // The library still holds the title saved before, and so does the Now Playing screen.
        assertEquals("Intro", song("morning.mp3").getTitle());
        assertEquals("Intro", ((TextView) nowPlaying.findViewById(ViewIds.nowplayingSongTitle)).getText().toString());
    }

    @Test
    public void unsupportedOrUnreadableFileGetsToastAndUnknownSongNothing() throws Exception {
        // An .aac copy of an mp3: the name decides that tag editing isn't supported, whatever the
        // content is.
        TestLibrary.copy("river.mp3", new File(TestLibrary.musicDir(), "river.aac"));
        TestLibrary.install();
        // Null because no edit dialog opens; a toast is shown instead.
        assertNull(editTags(song("river.aac")));
        assertEquals("Tag editing is not supported for this file.", ShadowToast.getTextOfLatestToast());

        Song evening = song("evening.mp3");
        // The file keeps its .mp3 name and its library row but no longer holds audio, so reading
        // its tags fails.
        Files.write(new File(TestLibrary.musicDir(), "evening.mp3").toPath(), "not audio".getBytes("US-ASCII"));
        assertNull(editTags(evening));
        assertEquals("Tag editing is not supported for this file.", ShadowToast.getTextOfLatestToast());

        // A song the library no longer has: no file, so neither a dialog nor a toast.
        assertNull(editTags(new Song(9999, "Gone", "Nobody")));
        // The count is zero because click resets toasts before tapping.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void tagReaderReadsTagsOrFallsBackToDefaults() throws Exception {
        File dir = app.getCacheDir();
        SongInfo read = TagReader.readSongInfoFromFile(TestLibrary.copy("evening.mp3", new File(dir, "e.mp3")));
        // Title, album and track number come from the file's tags; track 2 is what the shipped
        // evening.mp3 carries.
        assertEquals("Evening Song|First Light|2", read.getTitle() + "|" + read.getAlbum() + "|" + read.getTrack());
        // The duration is a whole number of seconds expressed in milliseconds.
        assertTrue(read.getDuration() > 0 && read.getDuration() % 1000 == 0);

        File junk = new File(dir, "Demo Take.v2.mp3");
        Files.write(junk.toPath(), "not audio".getBytes("US-ASCII"));
        // The fallback title is the file name minus its last extension only, so "Demo Take.v2.mp3"
        // gives "Demo Take.v2". Artist and album become "<unknown>", the track 1 and the duration
        // 0.
        SongInfo fallback = TagReader.readSongInfoFromFile(junk);
        assertEquals("Demo Take.v2|<unknown>|<unknown>|1|0", fallback.getTitle() + "|" + fallback.getArtist()
                + "|" + fallback.getAlbum() + "|" + fallback.getTrack() + "|" + fallback.getDuration());
        // Unlike readSongInfoFromFile, readSongInfo gives null when the file could not be read,
        // with no fallback values.
        assertNull(TagReader.readSongInfo(TagReader.readAudioFile(junk), junk));

        // A file with no tag block gets one when tags are written.
        File untagged = TestLibrary.copy("evening.mp3", new File(dir, "Take 2.mp3"));
        // Strips the tag block, leaving audio with no tag at all.
        AudioFileIO.delete(AudioFileIO.read(untagged));
        assertNull(AudioFileIO.read(untagged).getTag());
        // The info read from the untagged file takes its title from the file name, "Take 2", and
        // writing it creates a new tag block holding that title.
        TagReader.writeTags(TagReader.readAudioFile(untagged), TagReader.readSongInfoFromFile(untagged));
        assertEquals("Take 2", AudioFileIO.read(untagged).getTag().getFirst(FieldKey.TITLE));

        // Support is judged by file name alone: junk passes because it ends in .mp3, and x.aac
        // fails even though it doesn't exist.
        assertTrue(TagReader.supportsTagWrite(junk));
        assertFalse(TagReader.supportsTagWrite(new File(dir, "x.aac")));
    }
}
