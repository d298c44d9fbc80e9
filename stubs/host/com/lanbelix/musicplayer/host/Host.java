package com.lanbelix.musicplayer.host;

import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Puts the host's stand-ins in place of what a device supplies and Robolectric does not: mounted
 * external storage, the media provider with its scanner (MediaStoreProvider), the audio decoder
 * (MediaDecoder) and the stats server (StatsServer). Robolectric resets the provider registration,
 * the decoder hooks and the storage state before every test, so a test calls install() in its
 * setup (before starting activities); the start command does the same.
 */
public final class Host {
    /** Held so the level set below stays (the logging framework keeps loggers weakly). */
    private static final Logger TAGGER_LOG = Logger.getLogger("org.jaudiotagger");

    private Host() {
    }

    /** Returns the media provider, already holding what external storage contains. */
    public static MediaStoreProvider install() throws IOException {
        TAGGER_LOG.setLevel(Level.OFF);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        MediaDecoder.install();
        StatsServer.start();
        return MediaStoreProvider.install(RuntimeEnvironment.getApplication());
    }

    /** Stops the stats server and takes the proxy properties away; the rest goes with the test. */
    public static void uninstall() {
        StatsServer.stop();
    }
}
