package com.lanbelix.musicplayer.util;

import com.lanbelix.musicplayer.SongInfo;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.audio.generic.Utils;
import org.jaudiotagger.tag.FieldDataInvalidException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagException;

/**
 * Helper class to abstract reading metadata tags from files.
 */
public class TagReader {

    /**
     * The extensions jaudiotagger 2.2.5's AudioFileIO has a tag writer for; ra, rm and dsf are
     * read-only.
     */
    private static final List<String> TAG_WRITE_EXTENSIONS = Arrays.asList(
        "mp3", "ogg", "flac", "mp4", "m4a", "m4p", "m4b", "wma", "wav", "aif", "aiff", "aifc");

    /**
     * True when tags can be written to the file, judged by its extension as AudioFileIO does.
     */
    public static boolean supportsTagWrite(File file) {
        return TAG_WRITE_EXTENSIONS.contains(Utils.getExtension(file));
    }

    /**
     * Returns null instead of throwing when the file cannot be read or parsed. A file without an
     * extension, such as a temp copy of a content:// stream, is recognised by its content.
     */
    public static AudioFile readAudioFile(File file) {
        try {
            return Utils.getExtension(file).length() == 0 ? AudioFileIO.readMagic(file) : AudioFileIO.read(file);
        } catch (CannotReadException |
                 TagException |
                 ReadOnlyFileException |
                 InvalidAudioFrameException |
                 IOException e) {
            return null;
        }
    }

    /**
     * May return null when tags cannot be read; readSongInfoFromFile never returns null.
     */
    public static SongInfo readSongInfo(AudioFile audioFile, File songFile) {
        return readTagsOrNull(audioFile, stripExtension(songFile));
    }

    public static SongInfo readSongInfoFromFile(File file) {
        AudioFile audioFile = readAudioFile(file);
        return readSongInfoWithDefault(audioFile, stripExtension(file));
    }

    public static void writeTags(AudioFile audioFile, SongInfo si)
       throws CannotWriteException, FieldDataInvalidException {
        // Overwrites title, album and artist, then commit() writes them into the file. A file with
        // no tag block gets the format's default one.
        Tag tag = audioFile.getTagOrCreateAndSetDefault();
        tag.setField(FieldKey.TITLE, si.getTitle());
        tag.setField(FieldKey.ALBUM, si.getAlbum());
        tag.setField(FieldKey.ARTIST, si.getArtist());
        audioFile.commit();
    }

    /**
     * Reads tag information from the audio file, if possible.
     * If tags can't be read, this method returns null.
     */
    private static SongInfo readTagsOrNull(AudioFile audioFile, String title) {
        SongInfo songInfo = null;
        if (audioFile != null && audioFile.getTag() != null) {
            // getTrackLength() is in seconds, while durations are kept in milliseconds, so 215
            // becomes 215000.
            int length = audioFile.getAudioHeader().getTrackLength();
            int duration = length * 1000;
            Tag tag = audioFile.getTag();
            String songTitle = tag.getFirst(FieldKey.TITLE);
            // An empty or whitespace-only title falls back to the file name without its extension.
            if ("".equals(songTitle.trim())) {
                songTitle = title;
            }
            String songArtist = tag.getFirst(FieldKey.ARTIST);
            if ("".equals(songArtist.trim())) {
                songArtist = "<unknown>";
            }
            String songAlbum = tag.getFirst(FieldKey.ALBUM);
            if ("".equals(songAlbum.trim())) {
                songAlbum = "<unknown>";
            }
            // Missing, non-numeric or non-positive track numbers become 1.
            int trackNumber = 1;
            try {
                trackNumber = Integer.parseInt(tag.getFirst(FieldKey.TRACK));
                trackNumber = trackNumber > 0 ? trackNumber : 1;
            } catch (NumberFormatException nfe) {
            }
            int year = 0;
            // Missing, non-numeric or non-positive years become 0.
            try {
                year = Integer.parseInt(tag.getFirst(FieldKey.YEAR));
                year = year > 0 ? year : 0;
            } catch (NumberFormatException nfe) {
            }
            String genre = tag.getFirst(FieldKey.GENRE);
            if ("".equals(genre.trim())) {
                genre = "<unknown>";
            }
            songInfo = new SongInfo(songTitle, songArtist, songAlbum, duration, trackNumber, year, genre);
        }
        return songInfo;
    }

    /**
     * Reads tag information from the audio file.  If tags can't be
     * read, valid information is synthesized (best effort), and returned.
     */
    static SongInfo readSongInfoWithDefault(AudioFile audioFile, String title) {
        // Never returns null: missing values are filled with the same defaults that readTagsOrNull
        // uses.
        SongInfo songInfo = readTagsOrNull(audioFile, title);
        if (songInfo == null) {

            // couldn't read the file for any reason (probably
            // an unsupported file type)
            if (audioFile == null) {

                // couldn't obtain duration, use defaults
                songInfo = new SongInfo(title, "<unknown>", "<unknown>", 0,
                                        1, 0, "<unknown>");
            } else {

                // The file was opened but has no tag, so only the duration comes from the header.
                int length = audioFile.getAudioHeader().getTrackLength();
                int duration = length * 1000;

                // fill the rest with defaults
                songInfo = new SongInfo(title, "<unknown>", "<unknown>", duration,
                                        1, 0, "<unknown>");
            }
        }
        return songInfo;
    }

    static String stripExtension(File file) {
        String swapName;
        // Only the last dot counts. "a.b.flac" gives "a.b", a name without a dot is returned
        // whole, and ".mp3" gives "".
        int dotIndex = file.getName().lastIndexOf(".");
        if (dotIndex == -1) {
            swapName = file.getName();
        } else {
            swapName = file.getName().substring(0, dotIndex);
        }
        return swapName;
    }

}
