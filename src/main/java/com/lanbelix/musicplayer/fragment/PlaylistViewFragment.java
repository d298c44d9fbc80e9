/*
 * Shows and edits a saved playlist file, whose path comes from the activity intent extra
 * "playlistPath". onCreateView sets up a DragSortListView backed by a PlaylistListAdapter.
 * onActivityCreated sets the title from the file name and starts a PlaylistSongsLoader that is
 * given this fragment. The static songs list is the model: a drop or a remove-button tap changes
 * it, the adapter is refilled from it, and PlaylistSaver writes a copy back to the same path.
 * adapter, songs and numSongsView are static, so they hold the objects of the most recently
 * created view and are shared with the static updateNumSongs.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.mobeta.android.dslv.DragSortListView;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.Song;
import com.lanbelix.musicplayer.StringIds;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.adapter.PlaylistListAdapter;
import com.lanbelix.musicplayer.util.StorageHelper;
import com.lanbelix.musicplayer.dialog.MissingSongDialog;
import com.lanbelix.musicplayer.task.PlaylistLoader;
import com.lanbelix.musicplayer.task.PlaylistSaver;
import com.lanbelix.musicplayer.task.PlaylistSongsLoader;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class PlaylistViewFragment extends SherlockFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        DragSortListView.DragListener, DragSortListView.DropListener, DragSortListView.RemoveListener {

    public static ArrayAdapter adapter;
    private DragSortListView songsList;
    /**
     * Never assigned in this class; drop, onClick, onItemClick and updateNumSongs all need it set
     * before they run.
     */
    public static List songs;
    /**
     * Lets onDestroyView release the adapter and unregister the context menu only when
     * onCreateView has finished.
     */
    private boolean viewCreated;
    private static TextView numSongsView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent i = getActivity().getIntent();
        String playlistPath = i.getStringExtra("playlistPath");
        File playlistFile = new File(playlistPath);
        TextView playlistTitle = (TextView)getView().findViewById(ViewIds.playlistViewTitle);
        // The title is the file name without its extension.
        String playlistName = PlaylistLoader.stripExtension(playlistFile.getName());
        playlistTitle.setText(playlistName);

        PlaylistSongsLoader songsLoader = new PlaylistSongsLoader();
        songsLoader.setFolder(playlistFile);
        songsLoader.setFragment(this);
        songsLoader.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutResources.playlist_fragment, container, false);
        LinearLayout header = (LinearLayout)v.findViewById(ViewIds.header);
        header.setBackgroundColor(ThemeUtils.getBackgroundColor(getActivity()));
        adapter = new PlaylistListAdapter(this);

        numSongsView = (TextView)v.findViewById(ViewIds.playlistViewNumSongs);
        numSongsView.setTextColor(ThemeUtils.getSecondaryColor(getActivity()));
        songsList = (DragSortListView)v.findViewById(ViewIds.playlistViewSongsList);
        songsList.setDragListener(this);
        songsList.setDropListener(this);
        songsList.setRemoveListener(this);
        songsList.setAdapter(adapter);
        songsList.setOnItemClickListener(this);
        getActivity().registerForContextMenu(songsList);
        viewCreated = true;
        return v;
    }

    /**
     * Left empty: the order changes only when the item is dropped.
     */
    @Override
    public void drag(int from, int to) {
    }

    @Override
    public void drop(int from, int to) {

        // to is an index in the list after removal. For example [A, B, C] with drop(0, 2):
        // removing A gives [B, C], and adding at 2 gives [B, C, A].
        Song item = (Song)songs.remove(from);
        songs.add(to, item);
        // The adapter is rebuilt from songs so that the rows match the model's new order.
        adapter.clear();
        for (Object song : songs) {
            adapter.add(song);
        }
        Intent i = getActivity().getIntent();
        String playlistPath = i.getStringExtra("playlistPath");
        List songIds = new LinkedList();
        for (Object song : songs) {
            songIds.add(song);
        }
        // The saver is given a copy of the songs, in the new order, on every change. Each is saved
        // by its path, so a file the media store does not know keeps its line.
        new PlaylistSaver()
                .withContext(getActivity())
                .withName(playlistPath)
                .execute(songIds);
    }

    /**
     * Left empty: songs are removed through the row's remove button in onClick instead.
     */
    @Override
    public void remove(int which) {
    }

    @Override
    public void onDestroyView() {
        if(viewCreated) {
            ((PlaylistListAdapter)adapter).release();
            adapter = null;
            getActivity().unregisterForContextMenu(songsList);
        }
        super.onDestroyView();
    }

    /**
     * Uses the singular string only for exactly one song; any other count, zero included, uses the
     * formatted count string.
     */
    public static void updateNumSongs(Context context) {
        if(songs.size() == 1) {
            numSongsView.setText(context.getString(StringIds.one_song));
        }
        else {
            numSongsView.setText(context.getString(StringIds.num_songs, songs.size()));
        }
    }

    /**
     * Checks the position against songs, then asks StorageHelper whether the song's file is
     * available. If it is not, a dialog is shown; otherwise the whole playlist plays from the
     * tapped position.
     */
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        if(position >=0 && position < songs.size()) {
            Object rowItem = songs.get(position);
            int songId = ((Song)rowItem).getId();


            if(!StorageHelper.isTabFileAvailable(getActivity(), songId)) {
                new MissingSongDialog(getActivity()).show();
            }
            else {
                PlaylistsFragment.startNowPlaying(getActivity(), songs, position);
            }
        }
    }

    public void onClick(View v) {
        if(v.getId() == ViewIds.playlistListItemRemove) {
            // The row index is read from the button's tag stored under key PLAYLIST_ITEM_REMOVE.
            int index = ((Integer)v.getTag(ViewIds.PLAYLIST_ITEM_REMOVE)).intValue();
            songs.remove(index);
            adapter.clear();
            for (Object song : songs) {
                adapter.add(song);
            }
            Intent i = getActivity().getIntent();
            String playlistPath = i.getStringExtra("playlistPath");
            List songIds = new LinkedList();
            for (Object song : songs) {
                songIds.add(song);
            }
            adapter.notifyDataSetChanged();
            // Saves the shortened copy to the same playlist path, as drop does, and then refreshes
            // the count label.
            new PlaylistSaver()
                    .withContext(getActivity())
                    .withName(playlistPath)
                    .execute(songIds);
            updateNumSongs(getActivity());

        }
    }

}
