/*
 * Answers media-store questions for the player's screens and playlists through the content
 * resolver on the external audio tables. Single-value lookups go through queryInt and queryString,
 * which read only the first matching row. Song lists go through querySongs, which asks for id,
 * title and artist and has SongListFactory build the Songs. Playlist lines travel both ways as
 * file paths: toPlaylistLines turns ids or Songs into paths, and fromPlaylistLines turns paths
 * back into Songs via querySongByPath. Every cursor opened here is closed before returning, except
 * the one querySongByPath hands to its caller.
 */
package com.lanbelix.musicplayer.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanbelix.musicplayer.Song;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Looks songs, albums and artists up in the media store, and turns playlist entries into file
 * paths and back. Every method returns -1, null or an empty list when nothing matches or no media
 * provider answers.
 */
public class ActivityInitializer {

    /**
     * Songs added within this many seconds count as recently added (two weeks).
     */
    private static final long RECENT_SECONDS = 14 * 24 * 60 * 60;

    /**
     * Lets the volume keys change the music volume while the activity is in front.
     */
    public static void initialize(Activity activity) {
        // This applies only to this activity's window, so each activity that wants the music
        // stream on its volume keys calls it itself.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * The file path of the song with this media-store id, or null when there is no such song.
     */
    public static String getSongPath(Context context, int songId) {
        // DATA holds the file path, and the id is bound as text, so songId 42 asks for _id=? with
        // "42".
        return queryString(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media._ID + "=?", String.valueOf(songId));
    }

    /**
     * The file paths of the songs with these ids (Integer), in the order of the ids, found in one
     * query. Ids without a song are left out.
     */
    public static List<String> getSongPaths(Context context, List<?> songIds) {
        List<String> paths = new ArrayList<String>();
        // "IN ()" is not valid SQL, so an empty list asks nothing.
        if (songIds.isEmpty()) {
            return paths;
        }
        // Each id is bound as text, so ids [7, 3] become args {"7", "3"}, matched against the IN
        // list built for args.length values.
        String[] args = new String[songIds.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(songIds.get(i));
        }
        Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA},
                MediaStore.Audio.Media._ID + " IN (" + SqlPlaceholders.makePlaceholders(args.length) + ")",
                args, null);
        if (c == null) {
            return paths;
        }
        // The map is keyed by the id text the cursor returns, so row "7" meets arg "7". A
        // duplicate id in the input keeps one entry here but gets its path once per occurrence
        // below.
        Map<String, String> pathsById = new HashMap<String, String>();
        try {
            while (c.moveToNext()) {
                pathsById.put(c.getString(0), c.getString(1));
            }
        } finally {
            c.close();
        }
        // The rows come back in table order, so the paths are put back in the order of the ids.
        for (String id : args) {
            // For ids [7, 3] with rows returned as 3 then 7, the result is still path-of-7,
            // path-of-3. An id with no row gives null and is skipped.
            String path = pathsById.get(id);
            if (path != null) {
                paths.add(path);
            }
        }
        return paths;
    }

    /**
     * The album id of the song with this id, or -1 when there is no such song.
     */
    public static int getAlbumId(Context context, int songId) {
        // ALBUM_ID is read from the song's own row, and queryInt turns a missing row into -1.
        return queryInt(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media._ID + "=?", String.valueOf(songId));
    }

    /**
     * The id of the album with this title, or -1 when there is none.
     */
    public static int getAlbumId(Context context, String albumTitle) {
        // The title must match exactly, and when several albums share it, whichever row the
        // provider returns first wins, since no order is given.
        return queryInt(context, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, MediaStore.Audio.Albums._ID,
                MediaStore.Audio.Albums.ALBUM + "=?", albumTitle);
    }

    /**
     * The artist id of the song with this id, or -1 when there is no such song.
     */
    public static int getArtistId(Context context, int songId) {
        return queryInt(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.ARTIST_ID,
                MediaStore.Audio.Media._ID + "=?", String.valueOf(songId));
    }

    /**
     * The artist of the album with this id, or null.
     */
    public static String getAlbumArtist(Context context, int albumId) {
        return queryString(context, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, MediaStore.Audio.Albums.ARTIST,
                MediaStore.Audio.Albums._ID + "=?", String.valueOf(albumId));
    }

    /**
     * The title of the album with this id ("&lt;unknown&gt;" for untitled albums), or null.
     */
    public static String getAlbumName(Context context, int albumId) {
        return queryString(context, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, MediaStore.Audio.Albums.ALBUM,
                MediaStore.Audio.Albums._ID + "=?", String.valueOf(albumId));
    }

    public static boolean albumExists(Context context, String albumTitle) {
        // True when the title lookup finds any album row; this runs the same query as getAlbumId.
        return getAlbumId(context, albumTitle) != -1;
    }

    /**
     * The album's songs in track order.
     */
    public static List<Song> loadAlbumSongs(Context context, int albumId) {
        // Sorting by TRACK gives the album's play order, which queryAlbumSongs and the album view
        // rely on.
        return querySongs(context, MediaStore.Audio.Media.ALBUM_ID + "=?",
                new String[]{String.valueOf(albumId)}, MediaStore.Audio.Media.TRACK);
    }

    /**
     * The ids of the album's songs in track order.
     */
    public static List<Integer> queryAlbumSongs(Context context, int albumId) {
        // This builds the full Songs and keeps only their ids, so the ids come in track order, and
        // an unknown album gives an empty list.
        List<Integer> ids = new ArrayList<Integer>();
        for (Song song : loadAlbumSongs(context, albumId)) {
            ids.add(song.getId());
        }
        return ids;
    }

    /**
     * All songs of the artist, by title, as the artist's song list shows them.
     */
    public static List<Song> getArtistSongs(Context context, int artistId) {
        // COLLATE NOCASE sorts "apple" before "Banana" instead of putting every upper-case title
        // first.
        return querySongs(context, MediaStore.Audio.Media.ARTIST_ID + "=?",
                new String[]{String.valueOf(artistId)}, MediaStore.Audio.Media.TITLE + " COLLATE NOCASE ASC");
    }

    /**
     * The artist's songs on the album with this title, in track order.
     */
    public static List<Song> getArtistAlbumSongs(Context context, int artistId, String albumTitle) {
        // Both the artist id and the exact album title must match, so on an album shared with
        // other artists only this artist's tracks come back.
        return querySongs(context, MediaStore.Audio.Media.ARTIST_ID + "=? AND " + MediaStore.Audio.Media.ALBUM + "=?",
                new String[]{String.valueOf(artistId), albumTitle}, MediaStore.Audio.Media.TRACK);
    }

    /**
     * The songs added in the last two weeks, newest first.
     */
    public static List<Song> loadRecentlyAdded(Context context) {
        // DATE_ADDED counts seconds since the epoch, hence the division. RECENT_SECONDS is
        // 1,209,600, so at now = 2,000,000,000 s the cutoff is 1,998,790,400.
        long since = System.currentTimeMillis() / 1000 - RECENT_SECONDS;
        // The comparison is strictly greater, so a song added exactly at the cutoff second is left
        // out.
        return querySongs(context, MediaStore.Audio.Media.DATE_ADDED + ">?",
                new String[]{String.valueOf(since)}, MediaStore.Audio.Media.DATE_ADDED + " DESC");
    }

    /**
     * The media-store row of the file: column 0 is the song id, 1 the title, 2 the artist. May be
     * null; the caller closes it.
     */
    public static Cursor querySongByPath(Context context, String path) {
        // The DATA path must match character for character, so a differently written path to the
        // same file finds no row.
        return context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST},
                MediaStore.Audio.Media.DATA + "=?", new String[]{path}, null);
    }

    /**
     * The playlist file lines for songs given as ids (Integer) or as Songs: one file path each.
     * Songs without a known path are left out.
     */
    public static List<String> toPlaylistLines(Context context, List<?> songs) {
        List<String> lines = new ArrayList<String>();
        for (Object item : songs) {
            String path;
            if (item instanceof Song) {
                Song song = (Song) item;
                // A Song that already carries its path is used as is, saving a query; otherwise
                // its id is looked up.
                path = song.hasPath() ? song.getPath() : getSongPath(context, song.getId());
            } else {
                // Any element that is neither a Song nor an Integer fails this cast with a
                // ClassCastException.
                path = getSongPath(context, (Integer) item);
            }
            // Ids with no media-store row give null and are dropped, so the result can be shorter
            // than songs.
            if (path != null) {
                lines.add(path);
            }
        }
        return lines;
    }

    /**
     * The songs of playlist file lines, each line a file path. A path the media store knows gets
     * its id, title and artist; any other becomes a song of that file with id -1. Lines starting
     * with "#" are comments and are dropped.
     */
    public static List<Song> fromPlaylistLines(Context context, List<String> lines) {
        List<Song> songs = new ArrayList<Song>();
        for (String line : lines) {
            // Only lines whose first character is "#" are skipped, so a line with leading spaces
            // is treated as a path.
            if (line.startsWith("#")) {
                continue;
            }
            Song song = null;
            // There is one query per line, and a file the media store has not scanned yields no
            // row.
            Cursor c = querySongByPath(context, line);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        // The line itself becomes the song's path, next to the id, title and
                        // artist read from columns 0 to 2.
                        song = new Song(c.getInt(0), c.getString(1), c.getString(2), line);
                    }
                } finally {
                    c.close();
                }
            }
            if (song == null) {
                // This runs both when the lookup found no row and when the resolver returned no
                // cursor at all.
                song = SongListFactory.createSongFromFile(new File(line));
            }
            songs.add(song);
        }
        return songs;
    }

    /**
     * Songs of the media store as (id, title, artist).
     */
    private static List<Song> querySongs(Context context, String selection, String[] args, String order) {
        // The projection is always id, title and artist, in that order, as the cursor handed to
        // readSongsFromCursor.
        Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST},
                selection, args, order);
        // With no provider, callers get an empty list rather than null, so they can loop without
        // checking.
        if (c == null) {
            return new ArrayList<Song>();
        }
        try {
            // The finally closes the cursor after the list is built, and also when reading throws.
            return SongListFactory.readSongsFromCursor(c);
        } finally {
            c.close();
        }
    }

    /**
     * The column of the first matching row as an int, or -1 when no row matches.
     */
    private static int queryInt(Context context, Uri uri, String column, String selection, String arg) {
        // The projection holds only the asked column, which is why index 0 is read below.
        Cursor c = context.getContentResolver().query(uri, new String[]{column}, selection, new String[]{arg}, null);
        if (c == null) {
            return -1;
        }
        try {
            // With several matching rows only the first is read.
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    /**
     * The column of the first matching row as a String, or null when no row matches.
     */
    private static String queryString(Context context, Uri uri, String column, String selection, String arg) {
        Cursor c = context.getContentResolver().query(uri, new String[]{column}, selection, new String[]{arg}, null);
        if (c == null) {
            return null;
        }
        try {
            // Like queryInt, only the first of several matching rows is read.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
