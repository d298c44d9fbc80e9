/*
 * A mutable holder for one song's tag values, filled once by its constructor. Only title, artist
 * and album have setters, so duration, track and genre keep the values given at construction for
 * the object's whole life.
 */
package com.lanbelix.musicplayer;

/**
 * The tag data TagReader reads from an audio file and writes back: title, artist and album (which
 * the tag editor changes), duration in milliseconds, track number and genre.
 */
public class SongInfo {

    private String title;
    private String artist;
    private String album;
    /**
     * Final with no setter, so this value cannot change after construction.
     */
    private final int duration;
    private final int track;
    private final String genre;

    /**
     * The year is read from the tag but kept by no caller, so it is not stored.
     */
    public SongInfo(String title, String artist, String album, int duration, int track, int year, String genre) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        // The year argument stops here: only these six values are assigned.
        this.duration = duration;
        this.track = track;
        this.genre = genre;
    }

    public String getTitle() {
        return title;
    }

    /**
     * No check is made, so a null or empty title is stored as given.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    /**
     * In milliseconds.
     */
    public int getDuration() {
        return duration;
    }

    public int getTrack() {
        return track;
    }

    public String getGenre() {
        return genre;
    }
}
