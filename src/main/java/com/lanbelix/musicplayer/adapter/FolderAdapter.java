/*
 * One ArrayAdapter serves two screens, told apart by whether folderFragment is set. The Folders
 * tab constructor sets it and starts with an empty list, while the chooser constructor leaves it
 * null and wraps the caller's list. getView inflates the layout for the mode and binds either a
 * FileEntry with a play highlight or a plain folder name. The highlight builds the entry's
 * absolute path and compares it with the current song's path from PlaybackController.
 */
package com.lanbelix.musicplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanbelix.musicplayer.Colors;
import com.lanbelix.musicplayer.DrawableIds;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.PlaybackController;
import com.lanbelix.musicplayer.Song;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.fragment.FileEntry;
import com.lanbelix.musicplayer.fragment.FolderChooserFragment;
import com.lanbelix.musicplayer.fragment.FolderFragment;
import com.lanbelix.musicplayer.util.ActivityInitializer;

import java.io.File;
import java.util.List;

/**
 * Folder list of two screens. The Folders tab lists FileEntry items it adds itself, and highlights
 * the file of the current song. The folder chooser lists folder names from the list it passes in
 * and changes itself.
 */
public class FolderAdapter extends ArrayAdapter {

    /**
     * Null for the folder chooser.
     */
    private FolderFragment folderFragment;

    public FolderAdapter(FolderFragment fragment) {

        // Resource 0 is passed because getView inflates its own layouts.
        super(fragment.getActivity(), 0);
        this.folderFragment = fragment;

    }

    /**
     * items is the backing list, so the chooser's own changes show after notifyDataSetChanged.
     */
    public FolderAdapter(FolderChooserFragment fragment, List items) {

        super(fragment.getActivity(), 0, items);

    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        if (v == null) {

            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // folderFragment is set only in a constructor, so one instance keeps one mode and its
            // recycled views always match the layout for that mode.
            v = vi.inflate(folderFragment != null ? LayoutResources.folder_list_item
                    : LayoutResources.folderchooser_list_item, parent, false);

        }

        if (folderFragment != null) {

            // Items are cast by mode: FileEntry on the Folders tab, String in the chooser.
            bindEntry((FileEntry) getItem(position), v);

        } else {

            TextView folderName = (TextView) v.findViewById(ViewIds.folderChooserListItemTextView);
            folderName.setText((String) getItem(position));
            folderName.setTextColor(ThemeUtils.getTextColor(getContext()));

        }

        return v;

    }

    private void bindEntry(FileEntry entry, View view) {

        TextView entryName = (TextView) view.findViewById(ViewIds.folderListItemTextView);
        entryName.setText(entry.getName());

        View playIndicator = view.findViewById(ViewIds.folderPlayIndicator);

        // Directories are never highlighted. A file's full path is rebuilt from the fragment's
        // current folder and the entry name.
        if (!entry.isDirectory() && isCurrentSongFile(new File(folderFragment.getCurrentFolder(), entry.getName()))) {

            entryName.setTextColor(getContext().getResources().getColor(Colors.holo_blue));
            playIndicator.setBackgroundResource(DrawableIds.music_selected);

        } else {

            entryName.setTextColor(ThemeUtils.getTextColor(getContext()));
            playIndicator.setBackgroundResource(0);

        }

    }

    /**
     * Songs without a stored path are looked up by id, as PlaylistLoader does.
     */
    private boolean isCurrentSongFile(File file) {

        PlaybackController controller = PlaybackController.getInstance();

        // Returns before the playlist is indexed when nothing is current.
        if (!controller.hasCurrentSong()) {

            return false;

        }

        Song song = controller.playlist.get(controller.getCurrentIndex());
        // For a song without a stored path, this id lookup runs on every file row bound while that
        // song is current.
        String path = song.hasPath() ? song.getPath() : ActivityInitializer.getSongPath(getContext(), song.getId());

        // An exact string match: the highlight needs the song's path to equal the absolute path
        // built from the current folder.
        return file.getAbsolutePath().equals(path);

    }

}
