package com.lanbelix.musicplayer.task;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lanbelix.musicplayer.util.AlbumArtLoader;

/**
 * Scans the album art of every song in the media store in the background.
 * <p>
 * This can just be fired and forgotten.
 * <p>
 * <code>
 * new Thread(new AlbumArtScanner(context)).start();</code>
 */
public class AlbumArtScanner implements Runnable {
    private Context context;

    public AlbumArtScanner(Context context) {
        this.context = context;
    }

    public void run() {
        String[] searchStrings = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ALBUM_ID
        };
        Cursor c = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                searchStrings,
                null,
                null,
                null);
        // On an empty result the cursor is already after the last row, so the loop does not run.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            // Indices 0 and 1 follow the order of searchStrings. Reordering the projection means
            // changing these indices too.
            int songId = c.getInt(0);
            int albumId = c.getInt(1);
            AlbumArtLoader.scanArt(context, songId, albumId);
            c.moveToNext();
        }
        c.close();
        // Drops the context. The instance is meant for a single run.
        context = null;
    }
}
