package com.lanbelix.musicplayer.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ArrayAdapter;

import com.lanbelix.musicplayer.PlaylistFile;
import com.lanbelix.musicplayer.Song;
import com.lanbelix.musicplayer.util.ActivityInitializer;
import com.lanbelix.musicplayer.util.StorageUtils;
import com.lanbelix.musicplayer.fragment.PlaylistsFragment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * A class to load playlists in the background.
 */
public class PlaylistLoader extends AsyncTask<ArrayAdapter, Void, Integer> {
    /**
     * The base directory for playlists: the Playlists folder on external storage.
     */
    private static final String playlistDir = Environment.getExternalStorageDirectory() + "/Playlists/";

    /**
     * The adapter to fill in the playlists
     */
    private ArrayAdapter adapter;

    /**
     * This will contain the playlists, most recently modified first.
     */
    private List<PlaylistFile> playlists;

    /**
     * Runs the loader listener.
     */
    @Override
    protected Integer doInBackground(ArrayAdapter... params) {
        return loadPlaylists(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        showPlaylists(result);
    }

    /**
     * Loads the playlists into a list.  Each entry holds:
     * <p>
     * <ul>
     * <li>name - The filename without the extension</li>
     * <li>path - The absolute path to the playlist file</li>
     * <li>lastModified - The last modified time of the file</li>
     * </ul>
     *
     * @param params We should receive one argument.  The first parameter should be our {@link ArrayAdapter}
     * @return the number of playlists found.
     */
    protected Integer loadPlaylists(ArrayAdapter... params) {
        // Exactly one adapter must be passed. With none, this throws
        // ArrayIndexOutOfBoundsException.
        adapter = params[0];
        playlists = scanPlaylists();

        return playlists.size();
    }

    /**
     * Attempts to scan the playlist directory.  It will perform a recursive directory walk.
     * If no playlists are found, this will return an empty list.
     *
     * @return The playlists in the playlist directory, most recently modified first, or an empty list.
     */
    public static List<PlaylistFile> scanPlaylists() {
        List<PlaylistFile> playlists = new LinkedList<PlaylistFile>();
        // Unreadable storage yields an empty list rather than an error.
        if (!StorageUtils.isReadable()) {
            return playlists;
        }

        File dir = new File(playlistDir);
        // Creates the folder if it is absent. The result is not checked, and a missing folder
        // simply scans to nothing.
        dir.mkdirs();

        scanDirectory(dir, playlists);
        // Sorts newest first, matching the way the create methods insert new entries at index 0.
        Collections.sort(playlists, new DateComparator());

        return playlists;
    }

    /**
     * Deletes a playlist at the given path.
     */
    public static boolean deletePlaylist(String filePath){
        if (!StorageUtils.isWritable()){
            return false;
        }

        File fileToDelete = new File(filePath);
        // The in-memory list and adapter are touched only if the file was actually deleted.
        boolean result = fileToDelete.delete();
        if (result){
            List<PlaylistFile> playlists = PlaylistsFragment.getPlaylists();

            for (int i = 0; i < playlists.size(); i++){
                // Entries match by the exact path string, and only the first match is
                // removed.
                if (playlists.get(i).path.equals(filePath)){
                    playlists.remove(i);
                    break;
                }
            }

            // The adapter is rebuilt from the shared list so both stay in the same order.
            PlaylistsFragment.playlistAdapter.clear();
            for (PlaylistFile playlist : playlists){
                PlaylistsFragment.playlistAdapter.add(playlist);
            }
            PlaylistsFragment.playlistAdapter.notifyDataSetChanged();
        }

        return result;
    }

    /**
     * Creates a playlist with the given name.
     * After successfully creating the playlist, it will be added to the front of the list in
     * {@link com.lanbelix.musicplayer.fragment.PlaylistsFragment}.
     */
    public static boolean createPlaylist(String playlistName) throws IOException {
        boolean result = false;
        if (!StorageUtils.isWritable()){
            return result;
        }

        BufferedWriter writer = null;
        try {
            File dir = new File(playlistDir);
            dir.mkdirs();
            // The name is used as given, so "Road Trip" becomes Playlists/Road Trip.m3u on
            // external storage. An existing file with that name is overwritten, since append is
            // false.
            String playlistFile = playlistDir + playlistName + ".m3u";

            writer = new BufferedWriter(new FileWriter(playlistFile, false));

            // Need to write something for the playlist; even if its a newline character to
            // prevent it's file size from being 0
            writer.write("\n");
            PlaylistFile created = new PlaylistFile();
            created.name = playlistName;
            created.path = playlistFile;

            // Index 0 keeps the newest playlist at the top, the same order scanPlaylists produces.
            PlaylistsFragment.getPlaylists().add(0, created);
            refreshAdapter();
            result = true;
        } finally {
            if (writer != null) {
                writer.close();
            }
        }

        return result;
    }

    /**
     * Refreshes the PlaylistFragment data.  This should be used after adding or removing
     * a playlist.
     */
    private static void refreshAdapter(){
        // With no adapter yet, only the shared list holds the change.
        if (PlaylistsFragment.playlistAdapter != null){
            List<PlaylistFile> playlists = PlaylistsFragment.getPlaylists();
            PlaylistsFragment.playlistAdapter.clear();

            for (PlaylistFile playlist : playlists){
                PlaylistsFragment.playlistAdapter.add(playlist);
            }

            PlaylistsFragment.playlistAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Creates a playlist with the given set of songs.
     *
     * @param context      The application context
     * @param playlistName The name of the playlist
     * @param songs        The list of songs
     * @return true if the playlist was created successfully, false if not.
     */
    public static boolean createPlaylistFromSongs(Context context, String playlistName, List<Song> songs)
            throws IOException {
        boolean result = false;
        if (!StorageUtils.isWritable()){
            return result;
        }

        BufferedWriter writer = null;
        try {
            File dir = new File(playlistDir);
            dir.mkdirs();
            String playlistFile = playlistDir + playlistName + ".m3u";

            writer = new BufferedWriter(new FileWriter(playlistFile, false));
            for (Song song : songs) {
                // Songs without a stored path are looked up by id.
                String data = song.hasPath() ? song.getPath() : ActivityInitializer.getSongPath(context, song.getId());
                // Each path is preceded by a newline, so two songs give "\n/a.mp3\n/b.mp3" and the
                // file starts with an empty line. An empty song list leaves a zero-length file.
                writer.write("\n" + data);
            }


            PlaylistFile created = new PlaylistFile();
            created.name = playlistName;
            created.path = playlistFile;

            PlaylistsFragment.getPlaylists().add(0, created);
            refreshAdapter();

            result = true;
        } finally {
            if (writer != null) {
                writer.close();
            }
        }

        return result;
    }

    /**
     * Creates a playlist with the given list of ids.
     *
     * @param context      The application context
     * @param playlistName The name of the playlist
     * @param idList       The list of ids
     * @return true if the playlist was created successfully, false if not.
     */
    public static boolean createPlaylistFromIds(Context context, String playlistName, List<Integer> idList)
            throws IOException {
        boolean result = false;
        if (!StorageUtils.isWritable()){
            return result;
        }

        BufferedWriter writer = null;
        try {
            File dir = new File(playlistDir);
            dir.mkdirs();

            String playlistFile = playlistDir + playlistName + ".m3u";

            writer = new BufferedWriter(new FileWriter(playlistFile, false));
            for (Integer id : idList) {
                String data = ActivityInitializer.getSongPath(context, id);
                writer.write("\n" + data);
            }

            PlaylistFile created = new PlaylistFile();
            created.name = playlistName;
            created.path = playlistFile;

            PlaylistsFragment.getPlaylists().add(0, created);
            refreshAdapter();

            result = true;
        } finally {
            if (writer != null) {
                writer.close();
            }
        }

        return result;
    }

    /**
     * Appends songs to an existing playlist; will save the file afterwards.
     *
     * @param context      The context
     * @param info         The existing playlist
     * @param songsToWrite The songs to write
     * @return true if successful, false if not.
     */
    public static boolean appendSongs(Context context, PlaylistFile info, List<Song> songsToWrite) throws IOException {
        boolean result = false;
        if (!StorageUtils.isWritable()){
            return result;
        }

        BufferedWriter writer = null;
        try {
            // Opens in append mode. The leading newline on each entry separates it from the last
            // existing line, even when the file lacks a trailing newline.
            writer = new BufferedWriter(new FileWriter(info.path, true));
            for (Song song : songsToWrite) {
                String data = song.hasPath() ? song.getPath() : ActivityInitializer.getSongPath(context, song.getId());
                writer.write("\n" + data);
            }

            result = true;
        } finally {
            if (writer != null) {
                writer.close();
            }
        }

        return result;
    }

    /**
     * Appends paths to an existing playlist; will save the file afterwards.
     *
     * @param context      The context
     * @param info         The existing playlist
     * @param songsToWrite The songs to write
     * @return true if successful, false if not.
     */
    public static boolean appendPaths(Context context, PlaylistFile info, List<Song> songsToWrite) throws IOException {
        boolean result = false;
        if (!StorageUtils.isWritable()){
            return result;
        }

        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(info.path, true));
            // Paths are resolved in one call for the whole list, unlike appendSongs, which
            // resolves each song separately.
            List<String> uriList = ActivityInitializer.getSongPaths(context, songsToWrite);
            for (String uri : uriList) {
                writer.write("\n" + uri);
            }

            result = true;
        } finally {
            if (writer != null) {
                writer.close();
            }
        }

        return result;
    }

    /**
     * Performs a recursive directory walk.  It will add all playlist files found in
     * the directory and its sub directories to the given list.
     *
     * @param dir   The directory to walk; it should be a valid directory
     * @param cache The file list to add files to
     */
    private static void scanDirectory(File dir, List<PlaylistFile> cache) {
        // listFiles returns null for a path that is not a readable directory, which ends this
        // branch.
        if (dir.listFiles() == null) {
            return;
        }
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                scanDirectory(file, cache);
            } else if (file.isFile()) {
                String filename = file.getName();
                String compareName = filename.toLowerCase();
                // Matching is case-insensitive, so "Mix.M3U" counts. The name keeps its original
                // case.
                if (compareName.endsWith(".m3u") || compareName.endsWith(".fuaml")) {
                    PlaylistFile info = new PlaylistFile();
                    info.name = stripExtension(filename);
                    info.path = file.getAbsolutePath();
                    // lastModified holds the file's last-modified time in milliseconds, the key that
                    // DateComparator sorts on.
                    info.lastModified = file.lastModified();
                    cache.add(info);
                }
            }
        }
    }

    /**
     * Strips the extension from the file name.
     */
    public static String stripExtension(String filename) {
        // The name must contain a dot, or substring throws. Only the last dot counts, so "a.b.m3u"
        // gives "a.b".
        return filename.substring(0, filename.lastIndexOf('.'));
    }

    /**
     * Pushes an array of {@link PlaylistFile} to a
     * {@link PlaylistsFragment}
     * which will display the playlists.
     *
     * @param unused We don't use this parameter.
     */
    protected void showPlaylists(Integer unused) {
        // Runs on the main thread. The fragment's list and the adapter receive the same entries.
        PlaylistsFragment.setPlaylists(playlists);

        adapter.clear();
        for (PlaylistFile info : playlists) {
            adapter.add(info);
        }
        adapter.notifyDataSetChanged();
        // References are dropped so the finished task does not keep the adapter alive.
        playlists = null;
        adapter = null;
    }
}
