package com.lanbelix.musicplayer.host;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the device's media provider (MediaStore, authority "media") and its media scanner,
 * which Robolectric lacks. Rows live in an in-memory SQLite database under the MediaStore column
 * names, so the app's own projections, selections and sort orders apply as they are. They come from
 * a scan of the audio files under external storage (tags read with jaudiotagger), repeated when the
 * app broadcasts ACTION_MEDIA_MOUNTED (a folder) or ACTION_MEDIA_SCANNER_SCAN_FILE (one file).
 * Serves audio/media (and /#), audio/albums (and /#), audio/artists (and /#) and
 * audio/artists/#/albums; updates and deletes change audio/media rows. audio/albumart/# opens,
 * read-only, the cover embedded in one of the album's songs, as the device's scanner extracts it.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final int MEDIA = 1, MEDIA_ID = 2, ALBUMS = 3, ALBUM_ID = 4, ARTISTS = 5, ARTIST_ID = 6,
            ARTIST_ALBUMS = 7, ALBUM_ART = 8;
    private static final List<String> AUDIO_EXTENSIONS = Arrays.asList(
            "mp3", "m4a", "mp4", "aac", "ogg", "oga", "flac", "wav", "wma", "aif", "aiff");
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // The volume segment matches any name, so internal and external URIs give the same rows,
        // whereas a device keeps a separate internal volume for its own sounds.
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/media", MEDIA);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/media/#", MEDIA_ID);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/albums", ALBUMS);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/albums/#", ALBUM_ID);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/artists", ARTISTS);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/artists/#", ARTIST_ID);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/artists/#/albums", ARTIST_ALBUMS);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/albumart/#", ALBUM_ART);
    }
    /** Observers of any cursor this provider returns are told about every change under it. */
    private static final Uri VOLUME_URI = Uri.parse("content://media/external");

    private SQLiteDatabase db;
    /** False stands for a device whose media store extracted no art, so the app's own art scan copies it. */
    public boolean servesAlbumArt = true;

    /**
     * Registers the provider for authority "media" and its scanner for the app's broadcasts, then
     * scans external storage once, as a device does at boot.
     */
    public static MediaStoreProvider install(Context context) {
        final MediaStoreProvider provider = Robolectric.setupContentProvider(MediaStoreProvider.class,
                MediaStore.AUTHORITY);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        filter.addDataScheme("file");
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                provider.scan(new File(intent.getData().getPath()));
            }
        }, filter);
        provider.scan(android.os.Environment.getExternalStorageDirectory());
        return provider;
    }

    public static boolean isAudioFile(String name) {
        int dot = name.lastIndexOf('.');
        // Files are taken by extension alone, so an audio file with another extension is never
        // scanned, and a file with one of these extensions that cannot be decoded gets no row.
        return dot > 0 && AUDIO_EXTENSIONS.contains(name.substring(dot + 1).toLowerCase(Locale.US));
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // is_music defaults to 1 and the scan never sets it, so every file counts as music. A
        // device's scanner clears it for files in the ringtone, alarm and notification folders.
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE NOT NULL,"
                + " _display_name TEXT, title TEXT, artist TEXT, album TEXT, artist_id INTEGER, album_id INTEGER,"
                + " duration INTEGER, track INTEGER, year INTEGER, is_music INTEGER DEFAULT 1, date_added INTEGER,"
                + " date_modified INTEGER)");
        db.execSQL("CREATE TABLE artist_keys (_id INTEGER PRIMARY KEY AUTOINCREMENT, artist TEXT UNIQUE)");
        // Album ids are keyed by album name alone, so two albums with the same title by different
        // artists share one id and one albums row.
        db.execSQL("CREATE TABLE album_keys (_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT UNIQUE)");
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album_id, album, MIN(artist) AS artist,"
                + " MIN(artist_id) AS artist_id, COUNT(*) AS numsongs FROM audio GROUP BY album_id");
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist_id, artist,"
                + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks"
                + " FROM audio GROUP BY artist_id");
        db.execSQL("CREATE VIEW artist_albums AS SELECT a.artist_id AS artist_id, a.album_id AS _id,"
                + " a.album_id AS album_id, a.album AS album, b.artist AS artist, b.numsongs AS numsongs,"
                + " COUNT(*) AS numsongs_by_artist FROM audio a JOIN albums b ON b._id = a.album_id GROUP BY a.artist_id, a.album_id");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String where = null;
        String id = null;
        switch (MATCHER.match(uri)) {
        case MEDIA_ID:
            where = "_id=?";
            id = uri.getLastPathSegment();
            // fall through
        case MEDIA:
            qb.setTables("audio");
            break;
        case ALBUM_ID:
            where = "_id=?";
            id = uri.getLastPathSegment();
            // fall through
        case ALBUMS:
            qb.setTables("albums");
            break;
        case ARTIST_ID:
            where = "_id=?";
            id = uri.getLastPathSegment();
            // fall through
        case ARTISTS:
            qb.setTables("artists");
            break;
        case ARTIST_ALBUMS:
            qb.setTables("artist_albums");
            where = "artist_id=?";
            id = uri.getPathSegments().get(3);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Cursor c = qb.query(db, projection, and(where, selection), withId(id, selectionArgs), null, null, sortOrder);
        // Every cursor is tied to the external volume URI, and relink notifies that URI on every
        // write or scan, so observers are told of any change rather than only changes under their
        // own URI.
        c.setNotificationUri(getContext().getContentResolver(), VOLUME_URI);
        return c;
    }

    /** The album's first embedded cover, copied to a file that goes once it is open. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != ALBUM_ART || !"r".equals(mode) || !servesAlbumArt) {
            throw new FileNotFoundException("No file at " + uri + " for mode " + mode);
        }
        Cursor c = db.query("audio", new String[] {"_data"}, "album_id=?", new String[] {uri.getLastPathSegment()},
                null, null, "_data");
        try {
            while (c.moveToNext()) {
                AudioFile audio = MediaDecoder.read(new File(c.getString(0)));
                Artwork art = audio == null || audio.getTag() == null ? null : audio.getTag().getFirstArtwork();
                if (art != null) {
                    File copy = File.createTempFile("albumart", null);
                    Files.write(copy.toPath(), art.getBinaryData());
                    ParcelFileDescriptor fd = ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_READ_ONLY);
                    copy.delete();
                    return fd;
                }
            }
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        } finally {
            c.close();
        }
        throw new FileNotFoundException("No album art for " + uri);
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
        case MEDIA: return MediaStore.Audio.Media.CONTENT_TYPE;
        case MEDIA_ID: return MediaStore.Audio.Media.ENTRY_CONTENT_TYPE;
        case ALBUMS: case ARTIST_ALBUMS: return MediaStore.Audio.Albums.CONTENT_TYPE;
        case ALBUM_ID: return MediaStore.Audio.Albums.ENTRY_CONTENT_TYPE;
        case ARTISTS: return MediaStore.Audio.Artists.CONTENT_TYPE;
        case ARTIST_ID: return MediaStore.Audio.Artists.ENTRY_CONTENT_TYPE;
        default: return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        mediaOnly(uri);
        long id = db.insert("audio", null, values);
        relink();
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String id = mediaOnly(uri);
        int count = db.update("audio", values, and(id == null ? null : "_id=?", selection), withId(id, selectionArgs));
        relink();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String id = mediaOnly(uri);
        int count = db.delete("audio", and(id == null ? null : "_id=?", selection), withId(id, selectionArgs));
        relink();
        return count;
    }

    /**
     * Brings the rows for a folder (every audio file under it; rows of vanished files go) or for
     * one file up to date with what is on disk. Existing rows keep their ids and date_added.
     */
    public synchronized void scan(File file) {
        if (file.isDirectory()) {
            String prefix = file.getAbsolutePath() + File.separator;
            Cursor c = db.query("audio", new String[] {"_data"}, null, null, null, null, null);
            while (c.moveToNext()) {
                File known = new File(c.getString(0));
                if (known.getPath().startsWith(prefix) && !known.exists()) {
                    db.delete("audio", "_data=?", new String[] {known.getPath()});
                }
            }
            c.close();
            scanTree(file);
        } else {
            scanFile(file);
        }
        relink();
    }

    private void scanTree(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                scanTree(f);
            } else if (isAudioFile(f.getName())) {
                scanFile(f);
            }
        }
    }

    /** A file that no longer exists or can't be decoded loses its row, as on a device. */
    private void scanFile(File f) {
        String path = f.getAbsolutePath();
        AudioFile audio = f.isFile() ? MediaDecoder.read(f) : null;
        if (audio == null) {
            db.delete("audio", "_data=?", new String[] {path});
            return;
        }
        Tag tag = audio.getTag();
        String name = f.getName();
        ContentValues v = new ContentValues();
        v.put("_data", path);
        v.put("_display_name", name);
        v.put("title", tagOr(tag, FieldKey.TITLE, name.substring(0, name.lastIndexOf('.'))));
        v.put("artist", tagOr(tag, FieldKey.ARTIST, MediaStore.UNKNOWN_STRING));
        v.put("album", tagOr(tag, FieldKey.ALBUM, MediaStore.UNKNOWN_STRING));
        v.put("duration", MediaDecoder.durationMs(audio));
        // Only the number before the first non-digit is kept, so "3/12" gives 3 and a tag of
        // "1-03" gives 1. On a device, the TRACK column also encodes the disc number, as 1003 for
        // disc 1, track 3.
        v.put("track", leadingNumber(tagOr(tag, FieldKey.TRACK, "")));
        v.put("year", leadingNumber(tagOr(tag, FieldKey.YEAR, "")));
        v.put("date_modified", f.lastModified() / 1000);
        if (db.update("audio", v, "_data=?", new String[] {path}) == 0) {
            v.put("date_added", System.currentTimeMillis() / 1000);
            db.insert("audio", null, v);
        }
    }

    /** Gives every row the album and artist ids of its names, then tells the observers. */
    private void relink() {
        db.execSQL("INSERT OR IGNORE INTO artist_keys (artist) SELECT DISTINCT artist FROM audio");
        db.execSQL("INSERT OR IGNORE INTO album_keys (album) SELECT DISTINCT album FROM audio");
        db.execSQL("UPDATE audio SET artist_id = (SELECT _id FROM artist_keys k WHERE k.artist = audio.artist),"
                + " album_id = (SELECT _id FROM album_keys k WHERE k.album = audio.album)");
        getContext().getContentResolver().notifyChange(VOLUME_URI, null);
    }

    /** Only audio/media rows can be written; returns the row id of an audio/media/# URI. */
    private static String mediaOnly(Uri uri) {
        switch (MATCHER.match(uri)) {
        case MEDIA: return null;
        case MEDIA_ID: return uri.getLastPathSegment();
        default: throw new UnsupportedOperationException("Read-only URI " + uri);
        }
    }

    private static String and(String where, String selection) {
        if (selection == null || selection.length() == 0) {
            return where;
        }
        return where == null ? selection : where + " AND (" + selection + ")";
    }

    private static String[] withId(String id, String[] args) {
        if (id == null) {
            return args;
        }
        List<String> all = new ArrayList<String>();
        all.add(id);
        if (args != null) {
            all.addAll(Arrays.asList(args));
        }
        return all.toArray(new String[all.size()]);
    }

    private static String tagOr(Tag tag, FieldKey key, String fallback) {
        String value = null;
        try {
            value = tag == null ? null : tag.getFirst(key);
        } catch (RuntimeException e) {
            // a format without this field
        }
        return value == null || value.trim().length() == 0 ? fallback : value.trim();
    }

    /** "3/12" gives 3; no digits give 0. */
    private static int leadingNumber(String s) {
        int n = 0;
        for (int i = 0; i < s.length() && Character.isDigit(s.charAt(i)); i++) {
            n = n * 10 + (s.charAt(i) - '0');
        }
        return n;
    }
}
