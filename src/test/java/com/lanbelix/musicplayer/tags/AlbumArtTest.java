/*
 * Checks album covers for a song whose file carries embedded art. setUp writes an 8x8 red PNG into
 * the tags of a copied song file, installs the library and looks up the new album's id, which
 * serves both as the bitmap cache key and as the key for the scanned art file. One test polls the
 * Albums tab until covers are loaded and compares them with the cache and the default cover. The
 * other turns off the media store's art so the art scan copies the cover, then deletes that copy
 * from Settings.
 */
package com.lanbelix.musicplayer.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore.Audio.Media;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbelix.musicplayer.BitmapCache;
import com.lanbelix.musicplayer.Dimensions;
import com.lanbelix.musicplayer.TestLibrary;
import com.lanbelix.musicplayer.ThemeMode;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.activity.MainActivity;
import com.lanbelix.musicplayer.activity.SettingsActivity;
import com.lanbelix.musicplayer.fragment.AlbumsFragment;
import com.lanbelix.musicplayer.host.MediaStoreProvider;
import com.lanbelix.musicplayer.task.AlbumArtScanner;
import com.lanbelix.musicplayer.util.AlbumArtLoader;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import javax.imageio.ImageIO;

/**
 * Art embedded in a song file, served by the media store or copied by the art scan: the Albums
 * tab's covers and Settings' "delete cached artwork". "Art Album" has a red cover, the
 * shipped albums none.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumArtTest {
    private Application app;
    private int artAlbum;
    private MediaStoreProvider provider;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Both hold process-wide state that earlier tests' screens filled.
        ReflectionHelpers.setStaticField(ThemeUtils.class, "currentTheme", null);
        ReflectionHelpers.setStaticField(BitmapCache.class, "instance", null);
        ThemeUtils.setTheme(app, ThemeMode.DARK);
        // The image is built with AWT and ImageIO on the test JVM, so no Android decoding is
        // involved in making it.
        BufferedImage red = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics pen = red.getGraphics();
        pen.setColor(java.awt.Color.RED);
        pen.fillRect(0, 0, 8, 8);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(red, "png", png);
        // A copy of river.mp3 in an "art" subfolder gets a new title, a new album and the PNG as
        // embedded artwork; commit writes all three into the file.
        AudioFile audio = AudioFileIO.read(TestLibrary.copy("river.mp3", new File(TestLibrary.musicDir(), "art/c.mp3")));
        audio.getTag().setField(FieldKey.TITLE, "Cover Song");
        audio.getTag().setField(FieldKey.ALBUM, "Art Album");
        Artwork art = ArtworkFactory.getNew();
        art.setBinaryData(png.toByteArray());
        art.setMimeType("image/png");
        audio.getTag().setField(art);
        audio.commit();
        // Installed after the file is written, so the returned provider and the query below see
        // the tagged song under Art Album.
        provider = TestLibrary.install();
        Cursor c = app.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[] {Media.ALBUM_ID},
                Media.ALBUM + "=?", new String[] {"Art Album"}, null);
        assertTrue(c.moveToFirst());
        // This album id is used below as the bitmap cache key and to look up the scanned art file.
        artAlbum = c.getInt(0);
        c.close();
    }

    /** The cover on this album's Albums tab row, once it is no longer notThis or time is up. */
    private static Drawable cover(String album, Drawable notThis) throws InterruptedException {
        Drawable cover = null;
        // Polls up to 100 times, about 30 ms apart, roughly 3 seconds in all. It stops once a row
        // shows a cover that is neither null nor notThis, and if time runs out it returns whatever
        // was last seen.
        for (int tries = 0; tries < 100 && (cover == null || cover == notThis); tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
            // Index 1 of the fragment map is the Albums tab. Only rows currently laid out as
            // children are searched, so an album off screen leaves the cover null.
            ListView list = ((AlbumsFragment) MainActivity.fragmentsByTab.get(1)).getListView();
            for (int i = 0; i < list.getChildCount(); i++) {
                if (album.equals(((TextView) list.getChildAt(i).findViewById(ViewIds.albumListItemTitle)).getText().toString())) {
                    cover = ((ImageView) list.getChildAt(i).findViewById(ViewIds.albumListItemImage)).getDrawable();
                }
            }
        }
        return cover;
    }

    @Test
    public void albumsTabShowsEmbeddedArtAndDefaultCoverElsewhere() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        BitmapCache cache = BitmapCache.getInstance(app);
        // The shared default drawable, used below to tell a loaded cover apart from a placeholder.
        Drawable defaultCover = cache.getDefault(app);

        Drawable art = cover("Art Album", defaultCover);
        assertNotSame(defaultCover, art);
        // The shown drawable is the very object the cache holds for the album id.
        assertSame(art, cache.get(artAlbum));
        // Drawn, it is the red cover scaled to the list's art size.
        int size = app.getResources().getDimensionPixelSize(Dimensions.albumart_size);
        Bitmap drawn = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        art.draw(new Canvas(drawn));
        // The bottom-right pixel is checked, so the red fills the whole art size and is not just
        // drawn at its 8 pixel size.
        assertEquals(Color.RED, drawn.getPixel(size - 1, size - 1));
        // With notThis null, the first cover found ends the wait; an album with no art shows the
        // shared default itself.
        assertSame(defaultCover, cover("First Light", null));
    }

    /** Where the media store has no art, the art scan's copy is the cover. */
    @Test
    public void deleteCachedArtworkRemovesScannedArt() {
        // With no art from the media store, the scan below has to copy the art out of the file
        // itself.
        provider.servesAlbumArt = false;
        // Run directly on the test thread, so the copy exists once run returns.
        new AlbumArtScanner(app).run();
        Uri cached = AlbumArtLoader.getAlbumArtUri(app, artAlbum);
        assertTrue(new File(cached.getPath()).exists());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.onPreferenceClick(settings.findPreference("pref_key_delete_cached_artwork"));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Done", shadowOf(done).getTitle().toString());
        assertEquals("Cached artwork deleted.", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        assertFalse(new File(cached.getPath()).exists());
        // After the delete, the loader has no art file for the album and returns null.
        assertNull(AlbumArtLoader.getAlbumArtUri(app, artAlbum));
    }
}
