/*
 * Supplies cover art as uris and bitmaps. A lookup first tests the media store's album-art uri by
 * opening it. It then falls back to art files that scanArt copied out of song tags, found through
 * the artwork path SongDatabaseHelper keeps per song path. The fallback finds nothing until
 * scanArt has run, and deleteCachedArtwork empties the folder, leaving the recorded paths pointing
 * at nothing until the next scan. decodeBitmap and loadBitmap both end in scale, which hands back
 * a bitmap of exactly the requested size.
 */
package com.lanbelix.musicplayer.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import com.lanbelix.musicplayer.DrawableIds;
import com.lanbelix.musicplayer.Song;
import com.lanbelix.musicplayer.SongDatabaseHelper;
import com.lanbelix.musicplayer.SongInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.tag.images.Artwork;

/**
 * Finds and decodes album art. The media store's album art comes first; for albums it has no art
 * for, the art scan copies the art embedded in each song file into a cache folder and records the
 * copy with the song in the song database.
 */
public class AlbumArtLoader {

    /**
     * The media store serves an album's art at content://media/external/audio/albumart/<album id>.
     */
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    /**
     * The art of a song: the media store's art of its album, else the art copied from the song
     * file. Null when there is neither.
     */
    public static Uri getAlbumArtUri(Context context, Song song, int albumId) {
        // The album's media-store art wins even when the song file carries its own picture.
        Uri uri = getMediaStoreArtUri(context, albumId);
        if (uri == null) {
            // Songs without a stored path are looked up by id.
            String path = song.hasPath() ? song.getPath() : ActivityInitializer.getSongPath(context, song.getId());
            // This is a one-element list; a null path is passed over there and the result is null.
            uri = getCachedArtUri(context, Arrays.asList(path));
        }
        return uri;
    }

    /**
     * The art of an album: the media store's, else the first art copied from one of its songs.
     * Null when there is neither.
     */
    public static Uri getAlbumArtUri(Context context, int albumId) {
        Uri uri = getMediaStoreArtUri(context, albumId);
        if (uri == null) {
            // Ids in track order become paths in the same order through one query.
            List<String> paths = ActivityInitializer.getSongPaths(context,
                    ActivityInitializer.queryAlbumSongs(context, albumId));
            // The album's art comes from the first song, in track order, that has an existing
            // copy.
            uri = getCachedArtUri(context, paths);
        }
        return uri;
    }

    /**
     * Decodes the image at the uri scaled to width x height, with filtering when filter is true.
     * Large images are subsampled while decoding. Null when the image cannot be read.
     */
    public static Bitmap decodeBitmap(Context context, Uri uri, int width, int height, boolean filter) {
        ContentResolver resolver = context.getContentResolver();
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass only measures: with inJustDecodeBounds set, the decoder fills
            // outWidth and outHeight and returns no bitmap.
            options.inJustDecodeBounds = true;
            in = resolver.openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            // The first pass has spent this stream, so a second one is opened for the real decode.
            in.close();

            // Halves the image while it stays at least as large as wanted.
            int sampleSize = 1;
            // For a 1000x800 image wanted at 200x200, 500x400 fits so the size goes to 2, and
            // 250x200 fits so it goes to 4. Then 125x100 does not fit, so the decode comes out
            // near 250x200 before the final scale.
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
            // Fresh Options leave inJustDecodeBounds off, so this pass returns pixels.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            in = resolver.openInputStream(uri);
            Bitmap decoded = BitmapFactory.decodeStream(in, null, options);
            // The decoder gives null when the data is not an image it understands.
            if (decoded == null) {
                return null;
            }
            // Subsampling only gets near the wanted size; scale produces exactly width x height
            // and stretches when the aspect ratios differ.
            return scale(decoded, width, height, filter);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing left to do
                }
            }
        }
    }

    /**
     * The default cover scaled to width x height.
     */
    public static Bitmap loadBitmap(Context context, int width, int height, boolean filter) {
        // The cover is decoded fresh on every call, so each caller owns its bitmap, and scale may
        // recycle the decoded one.
        Bitmap cover = BitmapFactory.decodeResource(context.getResources(), DrawableIds.default_cover);
        return scale(cover, width, height, filter);
    }

    /**
     * Copies the art embedded in the song's file into the art cache and records it with the song,
     * unless the album has media-store art or an earlier scan already copied it. Runs on the
     * scanner's background thread.
     */
    public static void scanArt(Context context, int songId, int albumId) {
        // Checking this first means no copy is made for an album whose art the media store already
        // serves.
        if (getMediaStoreArtUri(context, albumId) != null) {
            return;
        }
        // Songs the media store no longer lists are skipped.
        String path = ActivityInitializer.getSongPath(context, songId);
        if (path == null) {
            return;
        }
        SongDatabaseHelper db = new SongDatabaseHelper(context);
        try {
            // An earlier copy counts only while its file still exists, so art removed by
            // deleteCachedArtwork is copied again.
            String artworkPath = db.getArtworkPath(path);
            if (artworkPath != null && new File(artworkPath).exists()) {
                return;
            }
            File songFile = new File(path);
            AudioFile audioFile = TagReader.readAudioFile(songFile);
            // Null when the file has no readable tag, and so no embedded art either.
            SongInfo info = TagReader.readSongInfo(audioFile, songFile);
            if (info == null) {
                return;
            }
            // A tag that holds no picture gives null here, and nothing is written or saved.
            Artwork artwork = audioFile.getTag().getFirstArtwork();
            if (artwork == null) {
                return;
            }
            // One file per song, so each song's row has its own artwork path.
            File artFile = new File(getCacheDir(), String.valueOf(songId));
            // FileOutputStream cannot create folders, so the cache folder is made first; mkdirs
            // does nothing when it already exists.
            artFile.getParentFile().mkdirs();
            // The tag's image bytes are written unchanged, and scanning the same song again
            // overwrites its file.
            StreamUtils.copyToFile(new ByteArrayInputStream(artwork.getBinaryData()), artFile);
            // saveSong writes the rating too, so the song keeps the one it has.
            db.saveSong(info, path, artFile.getAbsolutePath(), db.getRating(info.getTitle(), info.getArtist()));
        } catch (IOException e) {
            // A file that cannot be read or written leaves the song's row as it was.
            e.printStackTrace();
        } finally {
            // The database closes on every path, including the early returns above.
            db.close();
        }
    }

    /**
     * Deletes every art file the scan copied. The next scan copies them again.
     */
    public static void deleteCachedArtwork() {
        // listFiles gives null when the folder does not exist or cannot be read, for example
        // before the first scan.
        File[] files = getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                // The database rows still name these files, but scanArt and getCachedArtUri check
                // for existence and treat them as missing.
                file.delete();
            }
        }
    }

    /**
     * A hidden folder on external storage, so the copies do not show up as pictures.
     */
    private static File getCacheDir() {
        return new File(Environment.getExternalStorageDirectory(), ".albumart");
    }

    /**
     * The media store's art uri for the album, or null when the media store has no art for it.
     */
    private static Uri getMediaStoreArtUri(Context context, int albumId) {
        Uri uri = ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
        try {
            // Opening a descriptor tests whether art exists, and it is closed at once because only
            // the answer is kept.
            ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(uri, "r");
            if (fd == null) {
                return null;
            }
            fd.close();
            return uri;
        } catch (IOException e) {
            // FileNotFoundException: the album has no art, or there is no media provider.
            return null;
        }
    }

    /**
     * The file uri of the first existing art copy recorded for one of these song paths, or null.
     */
    private static Uri getCachedArtUri(Context context, List<String> songPaths) {
        SongDatabaseHelper db = new SongDatabaseHelper(context);
        try {
            for (String path : songPaths) {
                // Null paths come from ids that getSongPath found no row for, and they are passed
                // over.
                String artworkPath = path == null ? null : db.getArtworkPath(path);
                if (artworkPath != null && new File(artworkPath).exists()) {
                    // The first existing copy wins, in the order of songPaths.
                    return Uri.fromFile(new File(artworkPath));
                }
            }
            return null;
        } finally {
            db.close();
        }
    }

    private static Bitmap scale(Bitmap bitmap, int width, int height, boolean filter) {
        // createScaledBitmap may return the same object when the size already matches, so the
        // source is recycled only when a new bitmap was made.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, filter);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
