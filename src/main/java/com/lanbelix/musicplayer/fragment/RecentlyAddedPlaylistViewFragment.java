/*
 * Shows the read-only recently added playlist. onCreateView creates a RecentlyAddedAdapter, sets
 * the song count label from the adapter's count at that moment, and wires up the list. A row click
 * copies the adapter's items into a list and starts playback at the tapped row. instance and the
 * static adapter are set when the view is created and cleared in onDestroyView.
 */
package com.lanbelix.musicplayer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.StringIds;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.adapter.RecentlyAddedAdapter;

import java.util.LinkedList;
import java.util.List;

public class RecentlyAddedPlaylistViewFragment extends SherlockFragment implements AdapterView.OnItemClickListener {

    public static ArrayAdapter adapter;
    private static TextView numSongsView;
    /**
     * Guards onDestroyView so cleanup runs only after onCreateView has finished.
     */
    private boolean viewCreated;
    private ListView listView;
    public static RecentlyAddedPlaylistViewFragment instance;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        View v = inflater.inflate(LayoutResources.recentlyadded_playlist_fragment, container, false);
        LinearLayout header = (LinearLayout)v.findViewById(ViewIds.header);
        header.setBackgroundColor(ThemeUtils.getBackgroundColor(getActivity()));
        adapter = new RecentlyAddedAdapter(this);
        numSongsView = (TextView)v.findViewById(ViewIds.playlistViewNumSongs);
        numSongsView.setTextColor(ThemeUtils.getSecondaryColor(getActivity()));
        // The count is read right after the adapter is built, and this class never updates the
        // label afterwards.
        if(adapter.getCount() == 1) {
            numSongsView.setText(getResources().getString(StringIds.one_song));
        }
        else {
            numSongsView.setText(getResources().getString(StringIds.num_songs, adapter.getCount()));
        }
        TextView playlistTitle = (TextView)v.findViewById(ViewIds.playlistViewTitle);
        playlistTitle.setText(getResources().getString(StringIds.recently_added_playlist_title));
        listView = (ListView) v.findViewById(ViewIds.playlistViewSongsList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        getActivity().registerForContextMenu(listView);
        viewCreated = true;
        return v;
    }

    @Override
    public void onDestroyView() {
        // instance and adapter are cleared here so other code stops reaching a view that is gone.
        if(viewCreated) {
            instance = null;
            if(adapter != null) {
                adapter.clear();
                adapter = null;
            }
            getActivity().unregisterForContextMenu(listView);
        }
        super.onDestroyView();
    }

    /**
     * Copies the adapter's items in display order into a new LinkedList, so the list handed to
     * playback is separate from the adapter.
     */
    public List getSongs() {
        List songs = new LinkedList();
        for(int i=0;i<adapter.getCount();++i) {
            songs.add(adapter.getItem(i));
        }
        return songs;
    }

    /**
     * Passes the whole list with the tapped position; an empty list starts nothing.
     */
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        List songs = getSongs();
        if(songs.size() > 0) {
            PlaylistsFragment.startNowPlaying(getActivity(), songs, position);
        }
    }
}
