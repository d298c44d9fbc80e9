/*
 * Checks deleting songs from the Songs tab, the Folders tab and the album view, and the
 * refresh-music setting, against the media store, the files on disk and the shared controller's
 * queue. queueLibrary queues every stored song by media id in title order before each test, so
 * every delete must also clear the queue. library() reads the store's titles in the same order,
 * asserts that the queue holds the same titles, and returns them, so one assertion checks store
 * and queue together.
 */
package com.lanbelix.musicplayer.playlist;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.ListView;

import com.lanbelix.musicplayer.PlaybackController;
import com.lanbelix.musicplayer.Song;
import com.lanbelix.musicplayer.SongDatabaseHelper;
import com.lanbelix.musicplayer.TestLibrary;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.activity.AlbumViewActivity;
import com.lanbelix.musicplayer.activity.SettingsActivity;
import com.lanbelix.musicplayer.util.ActivityInitializer;
import com.lanbelix.musicplayer.util.StorageHelper;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A song deleted by id (Songs tab, album view) or by path (Folders tab), and rescan music. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Artwork bytes written into river.mp3's tag and later compared byte for byte with the copy
     * the refresh makes.
     */
    private static final byte[] ART = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 1, 2, 3, 4};
    @Rule
    public final Ui.Library library = new Ui.Library();
    private final Context app = RuntimeEnvironment.getApplication();
    private final PlaybackController pc = PlaybackController.getInstance();

    /** The library is queued as the Songs tab queues it: by media id. */
    @Before
    public void queueLibrary() {
        // Title order here sets the queue's order, which library() relies on.
        Cursor c = query("_id", "title", "artist");
        while (c.moveToNext()) {
            pc.addSong(app, new Song(c.getInt(0), c.getString(1), c.getString(2)));
        }
        c.close();
    }

    private Cursor query(String... columns) {
        return app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null, "title");
    }

    /** The media store's titles; the queue must hold the same songs. */
    private List<String> library() {
        List<String> stored = new ArrayList<String>();
        Cursor c = query("title");
        while (c.moveToNext()) {
            stored.add(c.getString(0));
        }
        c.close();
        List<String> queued = new ArrayList<String>();
        for (int i = 0; i < pc.playlist.size(); i++) {
            queued.add(pc.playlist.get(i).getTitle());
        }
        // The queue was filled from a title-sorted query, so both lists are in title order and
        // compare directly.
        assertEquals(stored, queued);
        return stored;
    }

    @Test
    public void songDeletedFromSongsTabLeavesDiskLibraryAndQueue() {
        Activity main = Ui.startMain(3);
        // rows: "Shuffle all", Evening Song, Morning Song, River Tune
        Ui.contextMenu((ListView) main.findViewById(ViewIds.songsListView), 3, "Delete song");
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        // Confirming removes the file, the store row and the queue entry; library() checks that
        // the last two agree.
        assertFalse(new File(Ui.song("river.mp3")).exists());
        assertEquals(Arrays.asList("Evening Song", "Morning Song"), library());
        assertEquals("Song deleted", Ui.toast());
    }

    @Test
    public void fileDeletedFromFoldersTabLeavesDiskListLibraryAndQueue() {
        // A second, path-only queue entry for evening.mp3: after the delete by path library()
        // expects two titles, so both Evening entries, by id and by path, must leave the queue.
        pc.addSong(app, new Song(-1, "Evening Song", "<unknown>", Ui.song("evening.mp3")));
        StorageHelper.setFolderTabMusicFolder(app, TestLibrary.musicDir().getPath());
        Activity main = Ui.startMain(4);
        ListView list = (ListView) main.findViewById(ViewIds.folderListView);
        // rows: evening.mp3, morning.mp3, river.mp3
        Ui.contextMenu(list, 0, "Delete song");
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(Ui.song("evening.mp3")).exists());
        assertEquals(Arrays.asList("morning.mp3", "river.mp3"), Ui.rowTexts(main, list, ViewIds.folderListItemTextView));
        assertEquals(Arrays.asList("Morning Song", "River Tune"), library());
        assertEquals("Song deleted", Ui.toast());
    }

    @Test
    public void songWhoseFileIsGoneStillLeavesTheAlbumView() {
        Activity album = Ui.open(AlbumViewActivity.class,
                new Intent().putExtra("albumId", ActivityInitializer.getAlbumId(app, "First Light")));
        ListView list = (ListView) album.findViewById(ViewIds.albumViewListView);
        // The file is gone before the delete, so the store row and queue entry must still be
        // removed with nothing left on disk.
        new File(Ui.song("morning.mp3")).delete();
        // rows: Morning Song, Evening Song
        Ui.contextMenu(list, 0, "Delete song");
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Evening Song", "River Tune"), library());
        assertEquals(Arrays.asList("Evening Song"), Ui.rowTexts(album, list, ViewIds.albumViewListItemTitle));
        // The album's song-count label must drop along with its row.
        assertEquals("1 song", Ui.text(album, ViewIds.albumViewTotalSongs));
    }

    @Test
    public void refreshMusicFindsNewSongsAndCopiesAlbumArt() throws Exception {
        library.provider.servesAlbumArt = false;
        File river = new File(Ui.song("river.mp3"));
        // The artwork written into river.mp3's tag is what the refresh is expected to copy.
        AudioFile audio = AudioFileIO.read(river);
        Artwork art = ArtworkFactory.getNew();
        art.setBinaryData(ART);
        art.setMimeType("image/png");
        audio.getTag().setField(art);
        audio.commit();
        // A copy of evening.mp3 in a new subfolder is the song the refresh must find, taking the
        // store from 3 rows to 4.
        TestLibrary.copy("evening.mp3", new File(TestLibrary.musicDir(), "new/evening2.mp3"));

        SettingsActivity settings = Ui.open(SettingsActivity.class, null);
        Preference refresh = settings.findPreference("pref_key_refresh_music");
        // The listener is called directly rather than through a click in the preference list.
        refresh.getOnPreferenceClickListener().onPreferenceClick(refresh);
        Ui.idle();
        assertEquals("Refreshing music", Ui.dialogTitle());
        Cursor c = query("_id");
        assertEquals(4, c.getCount());
        // Sorted by title, the last row is River Tune; its art copy is expected in .albumart
        // beside the music folder, named by its media id.
        c.moveToLast();
        File copy = new File(TestLibrary.musicDir().getParentFile(), ".albumart/" + c.getInt(0));
        c.close();

        // the art scan runs on its own thread
        SongDatabaseHelper db = new SongDatabaseHelper(app);
        // The art scan runs on another thread, so this polls the database up to 100 times at 50
        // ms, about 5 seconds, until a path is recorded.
        for (int i = 0; i < 100 && db.getArtworkPath(river.getPath()) == null; i++) {
            Thread.sleep(50);
        }
        assertEquals(copy.getPath(), db.getArtworkPath(river.getPath()));
        db.close();
        // The copy must hold exactly the bytes written into the tag.
        assertArrayEquals(ART, Files.readAllBytes(copy.toPath()));
    }
}
