/*
 * Copies an input stream into a file and closes both.
 */
package com.lanbelix.musicplayer.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public class StreamUtils {

    /**
     * Copies everything the stream holds into the file, replacing its contents. Both streams are
     * closed afterwards.
     */
    public static void copyToFile(InputStream in, File file) throws IOException {
        // Opening the FileOutputStream creates or empties the file, and it throws
        // FileNotFoundException when the parent folder is missing.
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                // Each pass writes only the count bytes actually read; -1 ends the loop.
                out.write(buffer, 0, count);
            }
        } finally {
            out.close();
            in.close();
        }
    }
}
