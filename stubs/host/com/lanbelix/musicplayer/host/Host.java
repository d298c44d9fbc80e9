package com.lanbelix.musicplayer.host;

import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Puts the host's stand-ins in place of what a device supplies and Robolectric does not: mounted
 * external storage, the media provider with its scanner (MediaStoreProvider), the audio decoder
 * (MediaDecoder) and the stats server (StatsServer). Robolectric resets the provider registration,
 * the decoder hooks and the storage state before every test, so a test calls install() in its
 * setup (before starting activities); the start command does the same. External storage keeps one
 * path for the whole run, as on a device.
 */
public final class Host {
    /** Held so the level set below stays (the logging framework keeps loggers weakly). */
    private static final Logger TAGGER_LOG = Logger.getLogger("org.jaudiotagger");

    /**
     * The one path external storage keeps for the whole run, as on a device. Robolectric gives
     * each test a new folder, but the app keeps the path in static fields (PlaylistLoader's
     * playlist folder), so install() points this link at the test's folder and makes it the path.
     */
    private static Path storageLink;

    private Host() {
    }

    /** Returns the media provider, already holding what external storage contains. */
    public static MediaStoreProvider install() throws IOException {
        TAGGER_LOG.setLevel(Level.OFF);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        pinExternalStorage();
        MediaDecoder.install();
        StatsServer.start();
        return MediaStoreProvider.install(RuntimeEnvironment.getApplication());
    }

    private static void pinExternalStorage() throws IOException {
        Path folder = Environment.getExternalStorageDirectory().toPath();
        if (storageLink == null) {
            Path dir = Files.createTempDirectory("robolectric-storage");
            dir.toFile().deleteOnExit();
            storageLink = dir.resolve("sdcard");
            storageLink.toFile().deleteOnExit();
        }
        if (!folder.equals(storageLink)) {
            // The link is re-pointed at each test's new folder, so the fixed path holds only the
            // current test's files, while a device's storage keeps its files between launches.
            Files.deleteIfExists(storageLink);
            Files.createSymbolicLink(storageLink, folder);
            ShadowEnvironment.setExternalStorageDirectory(storageLink);
        }
    }

    /** Stops the stats server; the rest goes with the test. */
    public static void uninstall() {
        StatsServer.stop();
    }
}
