/*
 * Drives the album view, the artist view and the all-songs-by-artist screen against the shipped
 * library. Each test checks what a screen lists, and what tapping or long-pressing a row does to
 * the play queue and to the next started activity. setUp runs TestLibrary.install, so every test
 * begins with an empty queue and only the three shipped songs, plus any that addSong scans in.
 * Expected header and row strings are each screen's texts joined by " | ".
 */
package com.lanbelix.musicplayer.main;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.lanbelix.musicplayer.StringIds;
import com.lanbelix.musicplayer.TestLibrary;
import com.lanbelix.musicplayer.ThemeMode;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.activity.AlbumViewActivity;
import com.lanbelix.musicplayer.activity.AllSongsByArtistActivity;
import com.lanbelix.musicplayer.activity.ArtistViewActivity;
import com.lanbelix.musicplayer.activity.NowPlayingActivity;
import com.lanbelix.musicplayer.host.MediaStoreProvider;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;

import static com.lanbelix.musicplayer.main.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The album view, the artist view and all songs by an artist. */
@RunWith(RobolectricTestRunner.class)
public class ArtistAlbumViewsTest {
    private MediaStoreProvider provider;
    private int alpha;

    @Before
    public void setUp() throws Exception {
        // The provider is kept so addSong can scan extra files into the same library.
        provider = TestLibrary.install();
        saveTheme(ThemeMode.DARK);
        // Ids are assigned when the files are scanned, so the artist's id is looked up by name
        // rather than written in.
        alpha = idOf(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, "artist", "Alpha Band");
    }

    @After
    public void tearDown() {
        closeAll();
    }

    /** Header and songs in track order; a tapped song plays with the album queued; add to now playing. */
    @Test
    public void albumViewPlaysAndQueues() throws Exception {
        // The album id is looked up by title for the same reason.
        int firstLight = idOf(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, "album", "First Light");
        Activity view = start(AlbumViewActivity.class, new Intent(app(), AlbumViewActivity.class)
                .putExtra("albumId", firstLight));
        // Opened by album id alone, the header shows the title and the album's song count but no
        // artist.
        assertEquals("First Light | 2 songs", header(view, ViewIds.albumViewAlbumTitle));
        ListView list = list(view, ViewIds.albumViewListView);
        assertEquals(2, rows(list).size());
        // startsWith is used because the row holds more text after the title and artist.
        assertTrue(rows(list).get(0).startsWith("Morning Song | Alpha Band"));

        // Row 1 is Evening Song, track 2, so the whole album is queued in track order with Evening
        // Song starred as current.
        tap(list, 1);
        playing("Morning Song", "*Evening Song");
        started(NowPlayingActivity.class);
        // A long press on row 0 picks the add-to-now-playing item, which appends Morning Song once
        // more.
        longPress(list, 0, StringIds.context_menu_add_to_now_playing);
        assertEquals("1 song added", toast());
        // Evening Song stays current, and a second Morning Song appears at the end of the queue.
        playing("Morning Song", "*Evening Song", "Morning Song");
    }

    /** Opened from an artist it finds the album by title and shows the artist; a missing file only shows the dialog. */
    @Test
    public void albumViewFromArtistAndMissingFile() throws Exception {
        Activity view = start(AlbumViewActivity.class, new Intent(app(), AlbumViewActivity.class)
                .putExtra("artistId", alpha).putExtra("artistTitle", "Alpha Band")
                .putExtra("albumTitle", "First Light").putExtra("numArtistSongs", 1));
        // The count shown is the numArtistSongs extra, 1, although First Light holds two Alpha
        // Band songs, and the artist name comes from artistTitle.
        assertEquals("First Light | Alpha Band | 1 song", header(view, ViewIds.albumViewAlbumTitle));
        // The file is deleted after the view has loaded, so the row is still listed but its file
        // is gone.
        assertTrue(new File(TestLibrary.musicDir(), "evening.mp3").delete());
        tap(list(view, ViewIds.albumViewListView), 1);
        // Tapping the missing song queues nothing and starts no activity; the missing-song dialog
        // below is the only result.
        assertTrue(queue().isEmpty());
        started(null);
        assertEquals(app().getString(StringIds.missing_song_dialog_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Two albums get an "All songs" row first; it plays all or opens all songs; an album opens with the artist's count. */
    @Test
    public void artistViewListsAlbumsAndPlaysAll() throws Exception {
        // This adds a third Alpha Band song on a second album, which gives the artist two albums
        // and so the All songs row.
        addSong("Noon Song", "Alpha Band", "Second Dawn");
        Activity view = start(ArtistViewActivity.class, new Intent(app(), ArtistViewActivity.class)
                .putExtra("artistId", alpha));
        assertEquals("Alpha Band | 2 albums", header(view, ViewIds.artistViewArtistTitle));
        ListView list = list(view, ViewIds.artistViewAlbumsList);
        // All songs counts every song of the artist, 2 + 1 = 3, and sits above the albums at index
        // 0.
        assertEquals(Arrays.asList("All songs | 3 songs", "First Light | 2 songs", "Second Dawn | 1 song"),
                rows(list));

        // Row 1 is First Light, shifted down one place by the All songs row.
        tap(list, 1);
        Intent album = started(AlbumViewActivity.class);
        assertEquals("First Light", album.getStringExtra("albumTitle"));
        assertEquals("Alpha Band", album.getCharSequenceExtra("artistTitle").toString());
        // numArtistSongs carries the artist's count on this album, 2, for the album view's header.
        assertEquals(2, album.getIntExtra("numArtistSongs", 0));
        assertEquals(alpha, album.getIntExtra("artistId", 0));
        // Tapping All songs opens the artist's song list instead of playing anything.
        tap(list, 0);
        assertEquals(alpha, started(AllSongsByArtistActivity.class).getIntExtra("artistId", 0));
        longPress(list, 0, StringIds.context_menu_play_all);
        // Play all queues the artist's songs in title order, Evening, Morning, Noon, and starts
        // with the first.
        playing("*Evening Song", "Morning Song", "Noon Song");
        started(NowPlayingActivity.class);
    }

    /** The artist's songs by title; a tapped one plays with all of them queued; add to now playing. */
    @Test
    public void allSongsByArtistPlaysAndQueues() throws Exception {
        Activity view = start(AllSongsByArtistActivity.class, new Intent(app(), AllSongsByArtistActivity.class)
                .putExtra("artistId", alpha));
        // Only the shipped library is present here, so Alpha Band has its two songs.
        assertEquals("Alpha Band | 2 songs", header(view, ViewIds.allSongsByArtistTitle));
        ListView list = list(view, ViewIds.allSongsByArtistList);
        // Title order puts Evening Song before Morning Song, the reverse of their track order.
        assertTrue(rows(list).get(0).startsWith("Evening Song"));

        // Row 1 is Morning Song, so both songs are queued in title order with it current.
        tap(list, 1);
        playing("Evening Song", "*Morning Song");
        started(NowPlayingActivity.class);
        longPress(list, 0, StringIds.context_menu_add_to_now_playing);
        assertEquals("1 song added", toast());
        // Add to now playing on row 0 appends Evening Song and leaves Morning Song current.
        playing("Evening Song", "*Morning Song", "Evening Song");
    }

    /** The texts of the header that holds the given view. */
    private static String header(Activity activity, int titleId) {
        layout(activity);
        // Taking the title view's parent gathers the texts beside the title, such as counts and
        // the artist, into one string.
        return texts((View) activity.findViewById(titleId).getParent(), new StringBuilder());
    }

    /** A copy of a shipped MP3 with new tags, scanned into the library. */
    private void addSong(String title, String artist, String album) throws Exception {
        // river.mp3 is only the audio source; the copy is named after the title, for example "Noon
        // Song.mp3".
        File file = TestLibrary.copy("river.mp3", new File(TestLibrary.musicDir(), title + ".mp3"));
        AudioFile audio = AudioFileIO.read(file);
        // A tag is created when the copy has none, so setField always has a tag to write to.
        Tag tag = audio.getTagOrCreateAndSetDefault();
        tag.setField(FieldKey.TITLE, title);
        tag.setField(FieldKey.ARTIST, artist);
        tag.setField(FieldKey.ALBUM, album);
        // commit writes the tags into the file itself, and the scan below reads them from there.
        audio.commit();
        // Without this scan the media provider would not list the new song, and the screens would
        // not show it.
        provider.scan(file);
    }
}
