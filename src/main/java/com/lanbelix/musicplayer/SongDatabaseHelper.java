/*
 * Stores per-song metadata and ratings in one SQLite table whose primary key is title plus artist,
 * with an index on file path. saveSong merges tag data into an existing row or inserts a new one
 * stamped with an add time, while updateRating either imports the song from the media store or
 * sets its audio id and then its rating by that id. getArtworkPath, getRating and
 * getSongsWithMinRating read the table back. The schema is at version 2, and onUpgrade migrates
 * only version 1 databases.
 */
package com.lanbelix.musicplayer;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanbelix.musicplayer.adapter.RatedTrack;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class SongDatabaseHelper extends SQLiteOpenHelper {
    private static final String FILENAME = "database.db";

    private static final String TABLE_SONG = "song";
    private static final String TABLE_SONG_TITLE = "title";
    private static final String TABLE_SONG_ARTIST = "artist";
    private static final String TABLE_SONG_ALBUM = "album";
    private static final String TABLE_SONG_FILEPATH = "filepath";
    private static final String TABLE_SONG_AUDIO_ID = "audio_id";
    private static final String TABLE_SONG_RATING = "rating";
    private static final String TABLE_SONG_ARTWORK_PATH = "artworkpath";
    private static final String TABLE_SONG_DURATION = "duration";
    private static final String TABLE_SONG_TRACK = "track";
    private static final String TABLE_SONG_GENRE = "genre";
    private static final String TABLE_SONG_YEAR = "year";
    private static final String TABLE_SONG_ADD_TIME = "add_time";

    private static final String INDEX_FILEPATH = "filepath_index";

    private Context context;

    public SongDatabaseHelper(Context context) {
        // Version 2 is the schema onCreate builds; raising it needs a matching branch in
        // onUpgrade, which handles only 1 to 2.
        super(context, FILENAME, null, 2);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The %s placeholders and the column list below must stay in the same order, since each
        // type is paired by position; the primary key allows one row per title and artist.
        db.execSQL(String.format("CREATE TABLE %s (" +
                "%s TEXT, " +
                "%s TEXT, " +
                "%s TEXT, " +
                "%s TEXT, " +
                "%s INTEGER, " +
                "%s REAL, " +
                "%s TEXT, " +
                "%s INTEGER, " +
                "%s INTEGER, " +
                "%s TEXT, " +
                "%s INTEGER, " +
                "%s INTEGER, " +

                "PRIMARY KEY(%s, %s)" +
            ")",
            TABLE_SONG,

            TABLE_SONG_TITLE,
            TABLE_SONG_ARTIST,
            TABLE_SONG_ALBUM,
            TABLE_SONG_FILEPATH,
            TABLE_SONG_AUDIO_ID,
            TABLE_SONG_RATING,
            TABLE_SONG_ARTWORK_PATH,
            TABLE_SONG_DURATION,
            TABLE_SONG_TRACK,
            TABLE_SONG_GENRE,
            TABLE_SONG_YEAR,
            TABLE_SONG_ADD_TIME,

            TABLE_SONG_TITLE,
            TABLE_SONG_ARTIST
        ));

        // Indexing file path serves the lookup in getArtworkPath.
        db.execSQL(String.format("CREATE INDEX IF NOT EXISTS %s ON %s (%s)",
            INDEX_FILEPATH,
            TABLE_SONG,

            TABLE_SONG_FILEPATH
        ));
    }

    private boolean songExists(String title, String artist) {
        String qs = String.format("SELECT %s FROM %s WHERE %s=? AND %s=?",
            TABLE_SONG_AUDIO_ID,
            TABLE_SONG,

            TABLE_SONG_TITLE,
            TABLE_SONG_ARTIST
        );

        SQLiteDatabase db = getReadableDatabase();
        // Any matching row counts; the selected column is never read.
        Cursor c = db.rawQuery(qs, new String[] { title, artist });
        // On an empty result isAfterLast is true, so this returns false.
        c.moveToFirst();
        try {
            return !c.isAfterLast();
        } finally {
            c.close();
        }
    }

    private void insertFromMediaStore(int audioId, float rating) {
        String[] proj = new String[] {
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.DATA
        };
        ContentResolver cr = context.getContentResolver();
        // The audio id is appended to the external audio content URI, so the query returns at most
        // that one track.
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioId);
        Cursor c = cr.query(uri, proj, null, null, null);
        c.moveToFirst();
        try {
            // If the media store has no such track, nothing is inserted.
            if (!c.isAfterLast()) {
                // Indexes 0 to 3 follow the projection order above.
                String title = c.getString(0);
                String artist = c.getString(1);
                String album = c.getString(2);
                String path = c.getString(3);
                insertSong(title, artist, album, path, audioId, rating);
            }
        } finally {
            c.close();
        }
    }

    /**
     * Artwork path and file path are written only when non-null, so an update with null keeps the
     * stored values; rating is always overwritten.
     */
    public void saveSong(SongInfo info, String filepath, String artworkPath, float rating) {
        ContentValues values = new ContentValues();
        values.put(TABLE_SONG_TITLE, info.getTitle());
        values.put(TABLE_SONG_ARTIST, info.getArtist());
        values.put(TABLE_SONG_ALBUM, info.getAlbum());

        if (artworkPath != null) {
            values.put(TABLE_SONG_ARTWORK_PATH, artworkPath);
        }

        values.put(TABLE_SONG_TRACK, info.getTrack());
        values.put(TABLE_SONG_DURATION, info.getDuration());

        if (filepath != null) {
            values.put(TABLE_SONG_FILEPATH, filepath);
        }

        values.put(TABLE_SONG_GENRE, info.getGenre());

        values.put(TABLE_SONG_RATING, rating);

        SQLiteDatabase db = getWritableDatabase();

        int count;
        if (artworkPath != null) {
            // matches rows by artwork path or by title and artist
            String where = String.format("%s = ? OR (%s = ? AND %s = ?)",
                TABLE_SONG_ARTWORK_PATH,
                TABLE_SONG_TITLE,
                TABLE_SONG_ARTIST
            );
            // Example: a row stored as Song by X with artwork a.jpg becomes Song by Y when saved
            // again with a.jpg and artist Y. CONFLICT_IGNORE skips any row whose update would
            // clash with another row's title and artist.
            count = db.updateWithOnConflict(TABLE_SONG, values, where, new String[]{artworkPath, info.getTitle(), info.getArtist()}, SQLiteDatabase.CONFLICT_IGNORE);
        } else {
            String where = String.format("%s = ? AND %s = ?",
                TABLE_SONG_TITLE,
                TABLE_SONG_ARTIST
            );
            count = db.updateWithOnConflict(TABLE_SONG, values, where, new String[]{info.getTitle(), info.getArtist()}, SQLiteDatabase.CONFLICT_IGNORE);
        }

        // Nothing matched, so a new row is inserted; add time, in seconds since the epoch, is set
        // only here, so later saves keep the first value.
        if (count == 0) {
            int now = (int)(new Date().getTime() / 1000);
            values.put(TABLE_SONG_ADD_TIME, now);
            // An existing row with the same title and artist leaves the insert ignored.
            db.insertWithOnConflict(TABLE_SONG, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    public String getArtworkPath(String songPath) {
        String qs = String.format("SELECT %s FROM %s WHERE %s = ?",
            TABLE_SONG_ARTWORK_PATH,
            TABLE_SONG,

            TABLE_SONG_FILEPATH
        );

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(qs, new String[]{ songPath });

        try {
            c.moveToFirst();

            // Null covers both a missing row and a row with no artwork; with several rows for one
            // path, the first returned wins.
            if (c.isAfterLast() || c.isNull(0)) {
                return null;
            }

            return c.getString(0);
        } finally {
            c.close();
        }
    }

    /**
     * Duration, track, genre and add time stay NULL in rows added here.
     */
    private void insertSong(String title, String artist, String album, String path, int audioId, float rating) {
        ContentValues values = new ContentValues();
        values.put(TABLE_SONG_TITLE, title);
        values.put(TABLE_SONG_ARTIST, artist);
        values.put(TABLE_SONG_ALBUM, album);
        values.put(TABLE_SONG_FILEPATH, path);
        values.put(TABLE_SONG_RATING, rating);
        values.put(TABLE_SONG_AUDIO_ID, audioId);

        SQLiteDatabase db = getWritableDatabase();
        db.insertWithOnConflict(TABLE_SONG, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * A song with no row yet is imported from the media store with this rating. Otherwise the
     * title/artist row first gets the song's audio id, and rows are then matched by that id.
     */
    public void updateRating(Song song, float rating) {
        if (!songExists(song.getTitle(), song.getArtist())) {
            insertFromMediaStore(song.getId(), rating);
        } else {
            // The rating is formatted into the SQL text, for example 4.5 becomes SET rating = 4.5,
            // while the audio id is bound.
            String update = String.format("UPDATE %s SET %s = %s WHERE %s = ?",
                TABLE_SONG,

                TABLE_SONG_RATING,
                rating,

                TABLE_SONG_AUDIO_ID
            );

            // Runs first so the title and artist row carries the id the update matches; rows from
            // saveSong have no audio id until then, and would be missed.
            updateAudioId(song);
            SQLiteDatabase db = getWritableDatabase();
            // Every row holding this audio id gets the rating, whatever its title and artist.
            db.execSQL(update, new Object[]{song.getId()});
        }
    }

    /**
     * Stamps the song's id onto its title and artist row; no matching row means no change.
     */
    public void updateAudioId(Song song) {
        String update = String.format("UPDATE %s SET %s = ? WHERE %s = ? AND %s = ?",
            TABLE_SONG,
            TABLE_SONG_AUDIO_ID,
            TABLE_SONG_TITLE,
            TABLE_SONG_ARTIST
        );

        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(update, new Object[]{song.getId(), song.getTitle(), song.getArtist()});
    }

    public float getRating(String title, String artist) {
        String qs = String.format("SELECT %s FROM %s WHERE %s = ? AND %s = ?",
            TABLE_SONG_RATING,
            TABLE_SONG,
            TABLE_SONG_TITLE,
            TABLE_SONG_ARTIST
        );

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(qs, new String[]{title, artist});

        try {
            c.moveToFirst();

            // Returns 0 both for unknown songs and for rows with no rating, so callers cannot tell
            // them apart.
            if (c.isAfterLast() || c.isNull(0)) {
                return 0.0f;
            }

            return c.getFloat(0);
        } finally {
            c.close();
        }
    }

    public List getSongsWithMinRating(float rating) {
        // Column positions, matching the SELECT order below.
        final int TRACK_ID_INDEX    = 0x00;
        final int TITLE_INDEX       = 0x01;
        final int ARTIST_INDEX      = 0x02;
        final int RATING_INDEX      = 0x03;

        String qs = String.format("SELECT %s, %s, %s, %s FROM %s WHERE %s >= ? ORDER BY %s DESC",
            TABLE_SONG_AUDIO_ID,
            TABLE_SONG_TITLE,
            TABLE_SONG_ARTIST,
            TABLE_SONG_RATING,
            TABLE_SONG,
            TABLE_SONG_RATING,
            TABLE_SONG_RATING
        );

        SQLiteDatabase db = getReadableDatabase();
        // The bound value is text, but the REAL affinity of the rating column makes SQLite compare
        // numerically; the bound is inclusive, so a minimum of 3.0 includes rows rated exactly
        // 3.0.
        Cursor c = db.rawQuery(qs, new String[]{String.valueOf(rating)});
        c.moveToFirst();

        // Filled with RatedTrack objects in descending rating order; empty when no row qualifies.
        List ratedTracks = new LinkedList();

        while (!c.isAfterLast()) {
            RatedTrack track = new RatedTrack();
            track.trackId = c.getInt(TRACK_ID_INDEX);
            track.title = c.getString(TITLE_INDEX);
            track.artist = c.getString(ARTIST_INDEX);
            track.rating = c.getFloat(RATING_INDEX);

            ratedTracks.add(track);

            c.moveToNext();
        }

        c.close();

        return ratedTracks;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any other version pair falls through with no change.
        if (oldVersion == 1 && newVersion == 2) {
            // Added columns hold NULL in existing rows; their types match onCreate.
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT",
                TABLE_SONG,
                TABLE_SONG_ARTWORK_PATH
            ));

            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER",
                TABLE_SONG,
                TABLE_SONG_DURATION
            ));

            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER",
                TABLE_SONG,
                TABLE_SONG_TRACK
            ));

            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT",
                TABLE_SONG,
                TABLE_SONG_GENRE
            ));

            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER",
                    TABLE_SONG,
                    TABLE_SONG_YEAR
            ));

            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER",
                TABLE_SONG,
                TABLE_SONG_ADD_TIME
            ));

            // IF NOT EXISTS lets this run even if the index already exists.
            db.execSQL(String.format("CREATE INDEX IF NOT EXISTS %s ON %s (%s)",
                INDEX_FILEPATH,
                TABLE_SONG,

                TABLE_SONG_FILEPATH
            ));
        }
    }
}
