package com.lanbelix.musicplayer;

/**
 * One playlist file as PlaylistLoader lists it: title is the file name without the extension,
 * artist is the file's absolute path and duration is its last-modified time in milliseconds.
 */
public class SongInfo2 {
    public String title;
    public String artist;
    public long duration;
}
