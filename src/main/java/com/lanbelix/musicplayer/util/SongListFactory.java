/*
 * Turns files, directory entries, rated rows and query cursors into Song objects. Songs made from
 * files get id -1 and the artist placeholder "<unknown>", take the file name as title and keep the
 * full path. scanSongsInFolder walks a directory tree breadth-first and keeps only file names that
 * AudioFileFilter accepts.
 */
package com.lanbelix.musicplayer.util;

import android.database.Cursor;

import com.lanbelix.musicplayer.Song;
import com.lanbelix.musicplayer.adapter.RatedTrack;
import com.lanbelix.musicplayer.data.AudioFileFilter;
import com.lanbelix.musicplayer.fragment.FileEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Factory class for creating the various lists of Songs
 * that the app deals with.
 */
public class SongListFactory {

    public static Song createSongFromEntry(File dir,
                                           FileEntry basicEntry) {
        // The path is rebuilt from the directory and the entry name with the platform separator:
        // /music with a.mp3 gives /music/a.mp3.
        return new Song(-1, basicEntry.getName(), "<unknown>",
                         dir.getAbsolutePath() + File.separator + basicEntry.getName());
    }

    public static Song createSongFromFile(File file) {
        return new Song(-1, file.getName(), "<unknown>", file.getAbsolutePath());
    }

    public static Song createSongFromRow(RatedTrack row) {
        return new Song(row.trackId, row.title, row.artist);
    }

    public static List<Song> createSongsFromEntries(File currentMediaDirectory,
                                                    List<FileEntry> files) {
        List<Song> songs = new ArrayList<Song>();
        for (FileEntry basicFile : files) {
            songs.add(createSongFromEntry(currentMediaDirectory, basicFile));
        }
        return songs;
    }

    public static List<Song> readSongsFromCursor(Cursor cursor) {
        List<Song> songs = new ArrayList<Song>();
        // On an empty cursor, moveToFirst leaves it after the last row, so the loop never runs and
        // an empty list is returned. The cursor is not closed here.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Columns are read by position: 0 is the id, 1 the title and 2 the artist, so the
            // query must select them in that order.
            Song song = new Song(cursor.getInt(0), cursor.getString(1), cursor.getString(2));
            songs.add(song);
            cursor.moveToNext();
        }
        return songs;
    }

    public static List<Song> scanSongsInFolder(File directory) {
        List<Song> songs = new ArrayList<Song>();
        List<File> queue = new LinkedList<File>();
        // A missing path or a plain file leaves the queue empty, and the result is an empty list.
        if (directory.exists() && directory.isDirectory()) {
            queue.add(directory);
        }

        while (!queue.isEmpty()) {
            // Taking from the front makes the walk breadth-first, so all songs in a folder are
            // added before any from its subfolders.
            File dir = queue.remove(0);
            File[] files = dir.listFiles();

            // listFiles returns null when a folder cannot be listed, and such folders are skipped.
            if (files != null) {
                for (File f : files) {
                    if (!f.exists()) continue;
                    if (f.isDirectory()) {
                        queue.add(f);
                    } else if (f.isFile()) {
                        if (AudioFileFilter.isAudioFile(f.getName())) {
                            songs.add(SongListFactory.createSongFromFile(f));
                        }
                    }
                }
            }
        }

        return songs;
    }
}
