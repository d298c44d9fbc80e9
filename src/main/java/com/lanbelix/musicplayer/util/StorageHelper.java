package com.lanbelix.musicplayer.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.lanbelix.musicplayer.fragment.PlaylistsFragment;
import com.lanbelix.musicplayer.task.PlaylistLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Helper class to abstract the details of how storage is used. Also
 * has methods to deal with storage preferences.
 */
public class StorageHelper {

    /**
     * Written with commit(), so the value is on disk before this returns. The folder tab opens at
     * the chosen folder, then goes on keeping the folder it browses under its own key.
     */
    public static void setMusicFolder(Context context, String musicFolder) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        settings.edit().putString("music_folder", musicFolder)
                .putString("folder_tab_music_folder", musicFolder).commit();
    }

    /**
     * Until a folder has been saved, this falls back to the external storage root.
     */
    public static String getMusicFolder(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return settings.getString("music_folder", getExternalStorageRoot());
    }

    public static void setFolderTabMusicFolder(Context context, String musicFolder) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        settings.edit().putString("folder_tab_music_folder", musicFolder).commit();
    }

    /**
     * Like getMusicFolder, this defaults to the external storage root until a value is saved.
     */
    public static String getFolderTabMusicFolder(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return settings.getString("folder_tab_music_folder", getExternalStorageRoot());
    }

    /**
     * Returns an absolute path to the root of the external storage.
     *
     * @return absolute path to root of external storage
     */
    public static String getExternalStorageRoot() {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        String path = externalStorageDirectory.getAbsolutePath();
        return path;
    }

    public static void notifyMediaMounted(Context context) {
        // Announces external storage as mounted so that media listeners can rescan it. From API
        // level 19 only the system may send ACTION_MEDIA_MOUNTED, so a scan of it is asked instead.
        context.sendBroadcast(new Intent(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? Intent.ACTION_MEDIA_SCANNER_SCAN_FILE : Intent.ACTION_MEDIA_MOUNTED,
                                         Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        // ensure the playlist view is refreshed now that media is available
        if (PlaylistsFragment.playlistAdapter != null) {
            new PlaylistLoader().execute(PlaylistsFragment.playlistAdapter);
        }
    }

    /**
     * @return true if the file for the given id exists, false otherwise.
     */
    public static boolean isTabFileAvailable(Context context, int id) {
        // A null path means no file is known for this id. It is reported as unavailable rather
        // than passed to the File constructor, which rejects null.
        String path = ActivityInitializer.getSongPath(context, id);
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    /**
     * Creates and returns media player that can play the song
     * in the supplied file.
     *
     * @param path the path to the file to be played.
     * @return MediaPlayer that can play the song in the file.
     * @throws java.io.IOException if the underlying stream cannot be opened for reading.
     */
    public static MediaPlayer createMediaPlayer(final String path) throws IOException {
        File file = new File(path);
        FileInputStream fis = new FileInputStream(file);

        MediaPlayer mp = new MediaPlayer();
        // setAudioSessionId exists only from API level 9, so older devices keep the player's own
        // session.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) mp.setAudioSessionId(1922);

        // The stream type must be set before prepare().
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mp.setLooping(false);
        // prepare() runs synchronously, so the returned player is ready to start. The stream is
        // closed only after preparing has used its descriptor, and a player that fails is released.
        try {
            mp.setDataSource(fis.getFD());
            mp.prepare();
        } catch (IOException e) {
            mp.release();
            throw e;
        } finally {
            fis.close();
        }

        return mp;
    }

}
