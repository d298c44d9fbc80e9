/*
 * Track record whose id and path are fixed at construction, while title and artist change only
 * through setTitleAndArtist. Whether a path is present decides how PlaybackController finds the
 * file, by path or by id.
 */
package com.lanbelix.musicplayer;

/**
 * One playable track: its MediaStore id (-1 for a file that is not in the MediaStore), title,
 * artist ("<unknown>" when there is none) and, for files found outside the MediaStore, the path.
 */
public class Song {

    private final int id;
    private String title;
    private String artist;
    private final String path;

    public Song(int id, String title, String artist) {
        // Delegates with a null path, so hasPath is false and the file is found by id.
        this(id, title, artist, null);
    }

    public Song(int id, String title, String artist, String path) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.path = path;
    }

    /**
     * The MediaStore audio id, or -1 when the song has no MediaStore row.
     */
    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    /**
     * Songs without a stored path are looked up by id (ActivityInitializer.getSongPath).
     */
    public boolean hasPath() {
        return path != null;
    }

    public String getPath() {
        return path;
    }

    /**
     * A stream is played from a URL rather than a local file, so it has no album and no tags.
     */
    public boolean isStream() {
        // Any path containing "://" counts as a stream, so a null path never is one.
        return path != null && path.contains("://");
    }

    /**
     * After a tag edit the shown title and artist follow the new tags.
     */
    public void setTitleAndArtist(String title, String artist) {
        // Both fields change together, while id and path stay fixed, so queue lookups by id or by
        // path still match after an edit.
        this.title = title;
        this.artist = artist;
    }
}
