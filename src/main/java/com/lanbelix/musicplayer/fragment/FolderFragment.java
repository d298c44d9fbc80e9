/*
 * Browses the file system as a tab. loadFolder lists a folder, keeps subfolders and files that
 * AudioFileFilter accepts, sorts them with FileEntryComparator and fills the adapter. It also
 * stores the folder in currentFolder and in StorageHelper, so the next start reopens it. Tapping a
 * folder row descends into it, and the up button loads the parent. Tapping a file plays every
 * audio file of the current folder, starting at that one. The play, queue and song-list helpers
 * turn a row into songs, either by scanning a subfolder or from the single file. The static
 * instance they read is set in onCreateView and cleared in onDestroy.
 */
package com.lanbelix.musicplayer.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.lanbelix.musicplayer.IconType;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.PlaybackController;
import com.lanbelix.musicplayer.StringIds;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.activity.NowPlayingActivity;
import com.lanbelix.musicplayer.adapter.FolderAdapter;
import com.lanbelix.musicplayer.data.AudioFileFilter;
import com.lanbelix.musicplayer.util.NowPlayingView;
import com.lanbelix.musicplayer.util.SongListFactory;
import com.lanbelix.musicplayer.util.StorageHelper;
import com.lanbelix.musicplayer.util.StorageUtils;
import com.lanbelix.musicplayer.data.TaskRunner;
import com.lanbelix.musicplayer.util.ToastHelper;
import com.lanbelix.musicplayer.task.ToastTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FolderFragment extends SherlockFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private File currentFolder;
    private ArrayAdapter adapter;
    private ListView listView;
    /**
     * The row helpers read entries and the current folder through this reference, so they need a
     * created view.
     */
    public static FolderFragment instance;
    /**
     * One sort order shared by every listing; its rules live in FileEntryComparator.
     */
    private static final Comparator comparator = new FileEntryComparator();

    public FileEntry getItem(int index) {
        return (FileEntry)adapter.getItem(index);
    }

    public File getCurrentFolder() {
            return currentFolder;
    }

    /**
     * Removes the entry only from the shown list; this method does not touch the file on disk.
     */
    public void removeItem(int index) {
        Object entry = adapter.getItem(index);
        adapter.remove(entry);
        adapter.notifyDataSetChanged();
    }

    /**
     * For a folder row, scans it and plays from its first song when it has any. For a file row,
     * the playlist is built from every file row in display order, with folders left out. For rows
     * [Music/, a.mp3, b.mp3], tapping b.mp3 plays [a.mp3, b.mp3] from index 1.
     */
    public void playItem(Context context, int index) {
        FileEntry entry = instance.getItem(index);
        if(entry.isDirectory()) {
            List songs = SongListFactory.scanSongsInFolder(new File(instance.getCurrentFolder(), entry.getName()));
            if(songs.size() > 0) {
                NowPlayingView.setPlaylistAndPlay(context, songs, 0);
                Intent i = new Intent(context, NowPlayingActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(i);
            }
        }
        else {
            List items = getFileItems();
            List songs;
            // pos is the index among file rows only, not the adapter position, because folder rows
            // are not in the playlist.
            int pos = indexOfItem(items, entry.getName());
            songs = SongListFactory.createSongsFromEntries(currentFolder, items);

            NowPlayingView.setPlaylistAndPlay(getActivity(), songs, pos);
            Intent i = new Intent(getActivity(), NowPlayingActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            getActivity().startActivity(i);
        }
    }

    /**
     * A folder is scanned. A file is used only if it still exists on disk, otherwise the list is
     * empty. Nothing is queued and no toast is shown for an empty list.
     */
    public void queueItem(Context context, int index) {
        FileEntry entry = instance.getItem(index);
        List songs;
        if(entry.isDirectory()) {
            songs = SongListFactory.scanSongsInFolder(new File(instance.getCurrentFolder(), entry.getName()));
        }
        else {
            File file = new File(currentFolder, entry.getName());
            if(file.exists()) {
                songs = Arrays.asList(SongListFactory.createSongFromFile(file));
            }
            else {
                songs = Arrays.asList();
            }
        }
        if(songs.size() > 0) {
            ToastHelper.makeSongCountToast(getActivity(), songs.size()).show();
            PlaybackController.getInstance().addSongs(context, songs);
        }
    }

    /**
     * Same choice as queueItem, but it returns the list, which may be empty, instead of queueing
     * it.
     */
    public List getItemSongs(int index) {
        FileEntry entry = instance.getItem(index);
        List songs;
        if(entry.isDirectory()) {
            songs = SongListFactory.scanSongsInFolder(new File(instance.getCurrentFolder(), entry.getName()));
        }
        else {
            File file = new File(currentFolder, entry.getName());
            if(file.exists()) {
                songs = Arrays.asList(SongListFactory.createSongFromFile(file));
            }
            else {
                songs = Arrays.asList();
            }
        }
        return songs;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        View v = inflater.inflate(LayoutResources.folder_frag, container, false);
        adapter = new FolderAdapter(this);

        ImageButton upButton = (ImageButton)v.findViewById(ViewIds.folderUpButton);
        upButton.setOnClickListener(this);
        upButton.setImageResource(ThemeUtils.getIconResId(getActivity(), IconType.UP));
        listView = (ListView)v.findViewById(ViewIds.folderListView);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        getActivity().registerForContextMenu(listView);
        // Reopens the folder saved by the last successful loadFolder; if that folder no longer
        // exists, it starts at the external storage root.
        File defaultFolder = new File(StorageHelper.getFolderTabMusicFolder(getActivity()));
        if (defaultFolder.exists()) {
            loadFolder(defaultFolder, v);
        }
        else {
            loadFolder(new File(StorageHelper.getExternalStorageRoot()), v);
        }
        return v;
    }

    /**
     * Folders are always shown whatever their name. Other entries are shown only when they are
     * regular files with an audio name. Anything that is neither a folder nor a file is hidden.
     */
    private boolean isVisibleItem(File file) {
        if (file.isDirectory()) {
            return true;
        }
        else {
            if (file.isFile()) {
                String name = file.getName();
                return AudioFileFilter.isAudioFile(name);
            }
        }
        return false;
    }

    /**
     * The view is passed in because getView() is not yet set while onCreateView runs. When
     * listFiles returns null, nothing changes: the adapter, label, currentFolder and saved folder
     * keep their old values.
     */
    public void loadFolder(File folder, View view) {
        File[] files = folder.listFiles();
        if (files != null) {
            List list = new ArrayList();
            for (File file : files) {
                if (isVisibleItem(file)) {
                    list.add(new FileEntry(file));
                }
            }
            Collections.sort(list, comparator);
            // The old rows are cleared only after the new listing succeeded.
            adapter.clear();
            for (Object entry : list)
                adapter.add(entry);
            TextView currentFolderLabel = (TextView) view.findViewById(ViewIds.folderCurrentFolderTextView);
            currentFolderLabel.setText(folder.getAbsolutePath());
            currentFolder = folder;
            // Saving on every load makes the tab reopen the last folder browsed.
            StorageHelper.setFolderTabMusicFolder(getActivity(), currentFolder.getAbsolutePath());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        if(adapter != null) {
            adapter.clear();
            adapter = null;
        }
        currentFolder = null;
        getActivity().unregisterForContextMenu(listView);
        listView = null;
        instance = null;
        super.onDestroy();
    }

    /**
     * currentFolder is null only when no listing has succeeded yet; then a toast is shown if
     * storage is unreadable. At the file system root getParentFile returns null, and nothing
     * happens.
     */
    public void navigateUp() {
        if(currentFolder == null) {
            if(!StorageUtils.isReadable()) {
                String message = getActivity().getResources().getString(StringIds.external_storage_not_mounted);
                TaskRunner.execute(
                        new ToastTask().withContext(getActivity()).withMessage(message), new Void[0]);
            }
        }
        else {
            if(currentFolder.getParentFile()!=null) {
                loadFolder(currentFolder.getParentFile(), getView());
            }
        }
    }

    public void onClick(View v) {
        if(v.getId() == ViewIds.folderUpButton) {
            navigateUp();
        }
    }

    /**
     * Collects the file rows, skipping folders, in adapter order; playItem builds its playlist
     * from this list.
     */
    private List getFileItems() {
        List items = new ArrayList();
        for(int i=0;i<adapter.getCount();++i) {
            FileEntry entry = (FileEntry)adapter.getItem(i);
            if(!((FileEntry) entry).directory) {
                items.add(entry);
            }
        }
        return items;
    }

    /**
     * Returns the index of the first entry with exactly this name, or -1 if none matches.
     */
    private int indexOfItem(List items, String name) {
        for(int i=0;i<items.size();++i) {
            FileEntry entry = (FileEntry)items.get(i);
            if(((FileEntry)entry).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Ignores positions outside the adapter's range. Folder rows load that subfolder, and file
     * rows start playback.
     */
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        if(position >= 0 && position < adapter.getCount()) {
            if(((FileEntry) adapter.getItem(position)).directory) {
                loadFolder(new File(currentFolder, ((FileEntry) adapter.getItem(position)).name), getView());
            }
            else {
                playItem(getActivity(), position);
            }
        }
    }

}
