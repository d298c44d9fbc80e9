/*
 * Accepts or rejects a file by the lower-cased end of its name, so only the extension decides and
 * a file's contents are never read.
 */
package com.lanbelix.musicplayer.data;

import java.util.Locale;

/**
 * Decides by file name extension which files count as audio, for the Folders tab and folder scans.
 */
public class AudioFileFilter {

    private static final String[] EXTENSIONS = {
        ".mp3", ".m4a", ".aac", ".ogg", ".oga", ".flac", ".wav", ".wma", ".mid", ".midi", ".amr", ".3gp"
    };

    /**
     * True when the name ends in a known audio extension, in any case ("Song.MP3" counts).
     */
    public static boolean isAudioFile(String fileName) {
        // Locale.US keeps "MIDI" lowercasing to "midi" even under a Turkish locale, where "I"
        // would become a dotless i and miss ".midi".
        String name = fileName.toLowerCase(Locale.US);
        for (String extension : EXTENSIONS) {
            // The match is on the very end of the name, so "Mix.flac.txt" is rejected while
            // "Mix.txt.flac" counts.
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
