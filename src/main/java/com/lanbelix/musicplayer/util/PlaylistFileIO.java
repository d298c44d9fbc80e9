/*
 * Saves a song list to a playlist file and reads one back, with ActivityInitializer turning songs
 * into text lines and lines back into songs. Both entry points are static synchronized, so they
 * share the class lock, and a save never overlaps a load.
 */
package com.lanbelix.musicplayer.util;

import android.content.Context;

import com.lanbelix.musicplayer.Song;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * Reads and writes playlist files in their on-disk format.
 */
public class PlaylistFileIO {

    /* Synchronized so that only one thread reads or writes a playlist file at a time. */
    public synchronized static boolean savePlaylistFile(Context context,
                                                        String path,
                                                        List<Song> songs)
                                                        throws IOException {
        // When storage is not writable, this returns false before the file is opened, and any
        // existing file is left as it was.
        if (!StorageUtils.isWritable()) return false;
        BufferedWriter writer = null;
        try {
            // With append false, an existing file is truncated, so the save replaces the whole
            // playlist.
            writer = new BufferedWriter(new FileWriter(path, false));

            List<String> strings = ActivityInitializer.toPlaylistLines(context, songs);
            for (String string : strings) {
                // Each line is written after a newline, so the file starts with an empty line and
                // has no trailing newline. readLines drops blank lines, so saved files still load
                // back line for line.
                writer.write("\n" + string);
            }

        } finally {
            // The writer is closed even when a write throws, and the IOException still reaches the
            // caller.
            if (writer != null) {
                writer.close();
            }
        }
        return true;
    }

    public static synchronized List<Song> loadPlaylistFile(Context context,
                                                           File file)
                                                           throws IOException {
        List<String> lines = readLines(file);
        return ActivityInitializer.fromPlaylistLines(context, lines);
    }

    private static List<String> readLines(File file) throws IOException {
        List<String> lines = new LinkedList<String>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                // The comment check runs before trimming, so only lines whose very first character
                // is # are skipped, and an indented # line is kept.
                if (!line.startsWith("#")) {
                    String trimmed = line.trim();
                    // Lines that are only whitespace are dropped, and the lines kept are stored
                    // trimmed.
                    if (trimmed.length() != 0) {
                        lines.add(trimmed);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            // a missing file yields the lines read so far
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return lines;
    }
}
