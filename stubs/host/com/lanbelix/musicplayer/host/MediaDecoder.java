package com.lanbelix.musicplayer.host;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stands in for the device's audio decoder, which Robolectric's ShadowMediaPlayer lacks: it knows
 * no media until told. A player given a file (by path, file:// URI or FileDescriptor, as
 * StorageHelper.createMediaPlayer passes it) prepares with the duration the file's own audio
 * header gives (read with jaudiotagger, by content, else by the file's extension as an MP3 without
 * an ID3 tag has no magic). A FileDescriptor whose content can't be decoded fails
 * with an IOException as a device's decoder does; a path that can't be decoded is refused.
 */
public final class MediaDecoder {
    private static int opened;

    private MediaDecoder() {
    }

    /** Robolectric resets both hooks before every test, so this runs once per test. */
    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                String s = sourceString(source);
                AudioFile audio = read(new File(s.startsWith("file://") ? s.substring(7) : s));
                return audio == null ? null : new ShadowMediaPlayer.MediaInfo(durationMs(audio), 0);
            }
        });
        DataSource.setFileDescriptorTransform(new DataSource.FileDescriptorTransform() {
            @Override
            public String toString(FileDescriptor fd, long offset) {
                // Each descriptor gets its own source, decoded from the bytes it reads.
                String key = "fd:" + (++opened);
                DataSource source = DataSource.toDataSource(key);
                AudioFile audio = null;
                try {
                    File copy = File.createTempFile("decoder", extensionOf(fd));
                    // The descriptor stays the caller's: it is neither moved nor closed.
                    FileChannel in = new FileInputStream(fd).getChannel();
                    FileChannel out = new FileOutputStream(copy).getChannel();
                    in.transferTo(offset, Math.max(0, in.size() - offset), out);
                    out.close();
                    audio = read(copy);
                    copy.delete();
                } catch (IOException e) {
                    // an unreadable descriptor fails like undecodable content
                }
                if (audio == null) {
                    ShadowMediaPlayer.addException(source, new IOException("Prepare failed.: status=0x1"));
                } else {
                    ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(durationMs(audio), 0));
                }
                return key;
            }
        });
    }

    /** The file's audio, recognised by its content, else by its extension; null when it is missing or not audio. */
    public static AudioFile read(File file) {
        if (!file.isFile()) {
            return null;
        }
        try {
            return AudioFileIO.readMagic(file);
        } catch (Exception e) {
            try {
                return AudioFileIO.read(file);
            } catch (Exception notByExtension) {
                return null;
            }
        }
    }

    /**
     * The extension (".mp3") of the file a descriptor reads, from its link under /proc; null when
     * unknown. FileDescriptor keeps its number private (readable with java.io opened).
     */
    private static String extensionOf(FileDescriptor fd) {
        try {
            Field f = FileDescriptor.class.getDeclaredField("fd");
            f.setAccessible(true);
            String name = Files.readSymbolicLink(Paths.get("/proc/self/fd/" + f.getInt(fd))).getFileName().toString();
            int dot = name.lastIndexOf('.');
            return dot > 0 ? name.substring(dot) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static int durationMs(AudioFile audio) {
        return (int) Math.round(audio.getAudioHeader().getPreciseTrackLength() * 1000);
    }

    /** DataSource keeps its source string private and has no accessor. */
    private static String sourceString(DataSource source) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            return (String) f.get(source);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
