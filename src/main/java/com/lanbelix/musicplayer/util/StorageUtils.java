/*
 * Reports whether external storage is usable right now, from the mount state.
 */
package com.lanbelix.musicplayer.util;

import android.os.Environment;

/**
 * Tells whether external storage can be read or written, from its current state.
 */
public class StorageUtils {

    /**
     * True when external storage is mounted, read-only or not.
     */
    public static boolean isReadable() {
        // The state is read fresh on each call, since storage can be mounted or removed at any
        // time.
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * True only when external storage is mounted for reading and writing.
     */
    public static boolean isWritable() {
        // A read-only mount fails here, though isReadable accepts it.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
