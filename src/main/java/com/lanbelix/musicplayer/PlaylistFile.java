/*
 * Plain mutable holder with public fields and no logic; callers fill the fields directly after
 * construction.
 */
package com.lanbelix.musicplayer;

/**
 * One playlist file as PlaylistLoader lists it: name is the file name without the extension,
 * path is the file's absolute path and lastModified is its last-modified time in milliseconds.
 */
public class PlaylistFile {
    public String name;
    public String path;
    public long lastModified;
}
