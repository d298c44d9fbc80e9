package com.lanbelix.musicplayer.task;

import android.os.AsyncTask;

import com.lanbelix.musicplayer.Song;
import com.lanbelix.musicplayer.util.PlaylistFileIO;
import com.lanbelix.musicplayer.util.StorageUtils;
import com.lanbelix.musicplayer.fragment.PlaylistViewFragment;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * A class to load the songs of a playlist file in the background.
 */
public class PlaylistSongsLoader extends AsyncTask<Void, Void, Integer> {
    /**
     * The playlist file to load songs from.
     */
    private File folder;
    /**
     * The songs loaded from the playlist file.
     */
    private List<Song> songs;
    /**
     * The fragment to post our songs to
     */
    private PlaylistViewFragment fragment;

    /**
     * Runs the loader listener.
     *
     * @param params This should be nothing.
     */
    @Override
    protected Integer doInBackground(Void... params) {
        return loadSongs(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        showSongs(result);
    }

    /**
     * Pushes an array of {@link Song} to an
     * {@link PlaylistViewFragment}
     * which will display the songs.
     *
     * @param unused We don't use this parameter.
     */
    protected void showSongs(Integer unused) {
        // A null view means the fragment's view is gone, and the results are then discarded.
        if (fragment.getView() != null) {
            if (PlaylistViewFragment.adapter != null){
                // Songs are appended to what the adapter already holds. Nothing is cleared here.
                for (Song song : songs){
                    PlaylistViewFragment.adapter.add(song);
                }
                PlaylistViewFragment.adapter.notifyDataSetChanged();
            }
            // The static list is replaced even when the adapter is absent.
            PlaylistViewFragment.songs = songs;
            PlaylistViewFragment.updateNumSongs(fragment.getActivity());
        }

        songs = null;
        fragment = null;
        folder = null;
    }

    /**
     * Sets the fragment that will contain our list of songs.
     *
     * @param fragment The fragment to contain our list of songs
     */
    public void setFragment(PlaylistViewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Sets the playlist file that holds the songs
     *
     * @param folder The playlist file
     */
    public void setFolder(File folder) {
        this.folder = folder;
    }

    /**
     * Loads the songs of the playlist file into a list.
     *
     * @return the number of songs loaded, or 0 if storage cannot be read.
     */
    protected Integer loadSongs(Void... unused) {
        Integer count = 0;
        if (!StorageUtils.isReadable()) {
            songs = new LinkedList<Song>();
        } else {
            try {
                // setFragment and setFolder must be called before execute. The fragment's activity
                // is read here on the background thread.
                songs = PlaylistFileIO.loadPlaylistFile(fragment.getActivity(), folder);
            } catch (IOException e) {
                e.printStackTrace();
                // A read failure shows up as an empty playlist with a count of 0.
                songs = new LinkedList<Song>();
            }
            count = songs.size();
        }

        return count;
    }
}
