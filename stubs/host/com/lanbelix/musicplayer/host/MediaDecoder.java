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

/**
 * Stands in for the device's audio decoder, which Robolectric's ShadowMediaPlayer lacks: it knows
 * no media until told. A player given a file (by path, file:// URI or FileDescriptor, as
 * StorageHelper.createMediaPlayer passes it) prepares with the duration the file's own audio
 * header gives (read with jaudiotagger, by content, else as MP3 frames, since an MP3 without an ID3
 * tag has no magic and a device's decoder finds its frames whatever the name). A FileDescriptor
 * whose content can't be decoded fails with an IOException as a device's decoder does; a path
 * that can't be decoded is refused.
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
                // MediaInfo's second argument gives a preparation delay of 0, so prepare completes
                // at once here instead of taking the time a device's decoder takes.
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
                    File copy = File.createTempFile("decoder", null);
                    // The descriptor stays the caller's: it is neither moved nor closed.
                    FileChannel in = new FileInputStream(fd).getChannel();
                    FileChannel out = new FileOutputStream(copy).getChannel();
                    // Everything from the offset to the end of the file is decoded, because the
                    // transform gets no length, while a device's decoder reads only the length the
                    // caller gives with the descriptor.
                    in.transferTo(offset, Math.max(0, in.size() - offset), out);
                    out.close();
                    audio = read(copy);
                    copy.delete();
                } catch (IOException e) {
                    // an unreadable descriptor fails like undecodable content
                }
                if (audio == null) {
                    // This message matches the IOException that a device's MediaPlayer throws when
                    // prepare fails.
                    ShadowMediaPlayer.addException(source, new IOException("Prepare failed.: status=0x1"));
                } else {
                    ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(durationMs(audio), 0));
                }
                return key;
            }
        });
    }

    /** The file's audio, recognised by its content, else read as MP3 frames; null when it is missing or not audio. */
    public static AudioFile read(File file) {
        if (!file.isFile()) {
            return null;
        }
        try {
            return AudioFileIO.readMagic(file);
        } catch (Exception e) {
            try {
                return AudioFileIO.readAs(file, "mp3");
            } catch (Exception noFrames) {
                return null;
            }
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
