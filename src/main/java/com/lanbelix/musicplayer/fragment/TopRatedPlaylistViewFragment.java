/*
 * Shows the top rated playlist from RatedTrack rows held in a TopRatedAdapter. Other code can call
 * setSongRating through the static instance to change a shown track's rating by title and artist.
 * The static instance and adapter exist only between onCreateView and onDestroyView. A row click
 * turns every row into a Song and starts playback at the tapped row. The sort button and the
 * minimum-stars control each open only a message dialog.
 */
package com.lanbelix.musicplayer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.lanbelix.musicplayer.IconType;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.Song;
import com.lanbelix.musicplayer.StringIds;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.adapter.RatedTrack;
import com.lanbelix.musicplayer.adapter.TopRatedAdapter;
import com.lanbelix.musicplayer.util.SongListFactory;
import com.lanbelix.musicplayer.dialog.PlaylistDialogs;

import java.util.LinkedList;
import java.util.List;

public class TopRatedPlaylistViewFragment extends SherlockFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static ArrayAdapter adapter;
    private static TextView numSongsView;
    private boolean viewCreated;
    private ListView listView;
    public static TopRatedPlaylistViewFragment instance;

    /**
     * Changes the rating of the first matching row and redraws the list; when no row matches,
     * nothing changes.
     */
    public void setSongRating(String title, String artist, float rating) {
        RatedTrack song = findSong(title, artist);
        if(song!=null) {
            song.rating = rating;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A row matches only when both its title and its artist are non-null and equal to the
     * arguments. So a row with a null title or artist never matches, even when null is passed.
     * Rows are searched in adapter order.
     */
    private RatedTrack findSong(String title, String artist) {
        for(int i=0;i<adapter.getCount();++i) {
            RatedTrack rt = (RatedTrack)adapter.getItem(i);
            if(rt.title != null && rt.title.equals(title)) {
                if(rt.artist != null && rt.artist.equals(artist)) {
                    return rt;
                }
            }
        }
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        View v = inflater.inflate(LayoutResources.toprated_playlist_fragment, container, false);
        LinearLayout header = (LinearLayout)v.findViewById(ViewIds.header);
        header.setBackgroundColor(ThemeUtils.getBackgroundColor(getActivity()));
        adapter = new TopRatedAdapter(this);
        numSongsView = (TextView)v.findViewById(ViewIds.playlistViewNumSongs);
        numSongsView.setTextColor(ThemeUtils.getTextColor(getActivity()));
        // The count is read right after the adapter is built: exactly one song uses the singular
        // string, and any other count the formatted one.
        if(adapter.getCount() == 1) {
            numSongsView.setText(getResources().getString(StringIds.one_song));
        }
        else {
            numSongsView.setText(getResources().getString(StringIds.num_songs, adapter.getCount()));
        }

        // set sort icon
        ImageButton sortButton = (ImageButton)v.findViewById(ViewIds.topRatedSortButton);
        sortButton.setImageResource(ThemeUtils.getIconResId(getActivity(), IconType.SORT));

        TextView playlistTitle = (TextView)v.findViewById(ViewIds.playlistViewTitle);
        playlistTitle.setText(getResources().getString(StringIds.top_rated_playlist_title));
        listView = (ListView) v.findViewById(ViewIds.playlistViewSongsList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        v.findViewById(ViewIds.topRatedSortButton).setOnClickListener(this);
        // The minimum-stars control gets a click listener, so a tap opens its dialog.
        v.findViewById(ViewIds.topRatedMinStarsSpinner).setOnClickListener(this);
        getActivity().registerForContextMenu(listView);
        viewCreated = true;
        return v;
    }

    @Override
    public void onDestroyView() {
        if(viewCreated) {
            // instance and adapter are cleared so setSongRating callers stop reaching a view that
            // is gone.
            instance = null;
            adapter.clear();
            adapter = null;
            getActivity().unregisterForContextMenu(listView);
        }
        super.onDestroyView();
    }

    /**
     * Builds a new Song for each RatedTrack row with createSongFromRow, in display order.
     */
    public List getSongs() {
        List songs = new LinkedList();
        for(int i=0;i<adapter.getCount();++i) {
            Song song = SongListFactory.createSongFromRow((RatedTrack)adapter.getItem(i));
            songs.add(song);
        }
        return songs;
    }

    public void onItemClick(AdapterView parent, View v, int position, long id) {
        List songs = getSongs();
        if(songs.size() > 0) {
            PlaylistsFragment.startNowPlaying(getActivity(), songs, position);
        }
    }

    /**
     * Neither branch changes the list; each only shows a titled message dialog for its control.
     */
    public void onClick(View v) {
        int id = v.getId();
        if(id == ViewIds.topRatedSortButton) {
            PlaylistDialogs.buildTitledMessageDialog(getActivity(),
                    getResources().getString(StringIds.top_rated_sort_dialog_title),
                    getResources().getString(StringIds.top_rated_sort_dialog_message))
            .show();
        }
        else if(id == ViewIds.topRatedMinStarsSpinner) {
            PlaylistDialogs.buildTitledMessageDialog(getActivity(),
                    getResources().getString(StringIds.top_rated_minstars_dialog_title),
                    getResources().getString(StringIds.top_rated_minstars_dialog_message))
            .show();
        }

    }

}
