package com.lanbelix.musicplayer.task;

import android.content.Context;
import android.os.AsyncTask;

import com.lanbelix.musicplayer.util.PlaylistFileIO;

import java.io.IOException;
import java.util.List;

/**
 * A class to save playlists in the background.
 */
public class PlaylistSaver extends AsyncTask<List, Void, Integer> {
    /**
     * The name of the playlist
     */
    private String playlistName;
    /**
     * The context; this is used to save the playlist file
     */
    private Context context;

    /**
     * Runs the saver.
     *
     * @param params The first parameter is the list to save.
     */
    @Override
    protected Integer doInBackground(List... params) {
        return savePlaylistInBackground(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onSaveComplete(result);
    }

    /**
     * Releases the references held by this task.
     *
     * @param unused We don't use this parameter.
     */
    protected void onSaveComplete(Integer unused) {
        // Drops references once saving is done.
        context = null;
        playlistName = null;
    }

    /**
     * Sets the {@link android.content.Context}
     */
    public PlaylistSaver withContext(Context context){
        // Returns this so calls chain, as in new
        // PlaylistSaver().withContext(c).withName("mix").execute(list). Both values must be set
        // before execute.
        this.context = context;

        return this;
    }

    /**
     * Sets the name of the playlist
     * @param playlistName The name of the playlist, not including the extension
     */
    public PlaylistSaver withName(String playlistName){
        this.playlistName = playlistName;
        return this;
    }

    /**
     * Saves the playlist in the background.
     *
     * @param params The first parameter is the list to save.
     */
    protected Integer savePlaylistInBackground(List... params) {
        // The list must be the first argument. With none, this throws
        // ArrayIndexOutOfBoundsException.
        List songs = params[0];

        // Returns 0 once the file is written, and 1 when storage is not writable or the write fails.
        try {
            return PlaylistFileIO.savePlaylistFile(context, playlistName, songs) ? 0 : 1;
        } catch (IOException e) {
            e.printStackTrace();
            return 1;
        }
    }
}
