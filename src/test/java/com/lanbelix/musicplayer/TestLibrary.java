/*
 * Gives every test the same starting library: the files are copied fresh, the player state is
 * cleared, and then the host is installed so the media provider scans them. Tests call install in
 * setUp and use copy to add further files.
 */
package com.lanbelix.musicplayer;

import android.os.Environment;

import com.lanbelix.musicplayer.host.Host;
import com.lanbelix.musicplayer.host.MediaStoreProvider;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Test fixture: puts the three shipped MP3s on external storage (Music/), installs the host
 * stand-ins (which scan them into the media provider) and resets the process-wide player.
 * Library: "Morning Song" (track 1) and "Evening Song" (track 2) by Alpha Band on "First Light",
 * "River Tune" by Beta Trio on "Blue Water".
 */
public final class TestLibrary {
    /**
     * These are the resource names under /audio/ and also the file names written into Music/.
     */
    public static final String[] FILES = {"morning.mp3", "evening.mp3", "river.mp3"};

    private TestLibrary() {
    }

    public static File musicDir() {
        return new File(Environment.getExternalStorageDirectory(), "Music");
    }

    public static MediaStoreProvider install() throws IOException {
        File dir = musicDir();
        dir.mkdirs();
        for (String name : FILES) {
            copy(name, new File(dir, name));
        }
        // PlaybackController is one object for the whole process, so without this reset a queue,
        // shuffle or repeat mode left by an earlier test would carry over.
        PlaybackController pc = PlaybackController.getInstance();
        pc.stop(RuntimeEnvironment.getApplication());
        pc.clearPlaylist();
        pc.disableShuffle();
        pc.setRepeatMode(RepeatMode.OFF);
        // This runs last, so the scan finds all three files already in place. The returned
        // provider lets tests scan files added later.
        return Host.install();
    }

    /** Copies one shipped MP3 to the given file. */
    public static File copy(String name, File to) throws IOException {
        // Creates the target folder first, so a copy to a new folder works.
        to.getParentFile().mkdirs();
        InputStream in = TestLibrary.class.getResourceAsStream("/audio/" + name);
        try {
            // REPLACE_EXISTING lets a later test, or a second copy, overwrite a file already
            // there.
            Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            in.close();
        }
        return to;
    }
}
