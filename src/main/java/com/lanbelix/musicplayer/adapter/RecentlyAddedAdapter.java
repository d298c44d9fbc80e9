/*
 * Fills a list with the songs that ActivityInitializer.loadRecentlyAdded returns for the
 * fragment's activity, loaded once when the adapter is built. Each row shows the title, the artist
 * (hidden for the "<unknown>" placeholder) and a playing indicator. A row counts as the current
 * song when PlaybackController matches its title and artist pair, not an id. The current song is
 * tinted holo blue and given the music_selected background.
 */
package com.lanbelix.musicplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.lanbelix.musicplayer.Colors;
import com.lanbelix.musicplayer.DrawableIds;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.PlaybackController;
import com.lanbelix.musicplayer.Song;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.util.ActivityInitializer;

import java.util.List;

/**
 * Adapter used to list recently added songs.
 */
public class RecentlyAddedAdapter extends ArrayAdapter {

    public RecentlyAddedAdapter(SherlockFragment myFragment) {

        // Layout id 0 is passed because getView inflates recentlyadded_playlist_list_item itself.
        super(myFragment.getActivity(), 0);

        // Loaded synchronously in the constructor, so songs added later only appear in a newly
        // created adapter.
        List recentlyAddedSongs = ActivityInitializer.loadRecentlyAdded(myFragment.getActivity());

        // The raw List is copied in one element at a time; bindItem later casts each element to
        // Song, so the loader must return Song objects.
        for (Object song : recentlyAddedSongs) {

            add(song);

        }

    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        if (v == null) {

            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = vi.inflate(LayoutResources.recentlyadded_playlist_list_item, parent, false);

        }

        bindItem(position, v);

        return v;

    }

    private void bindItem(int position, View view) {

        Song song = (Song) getItem(position);

        TextView songTitle = (TextView) view.findViewById(ViewIds.playlistListItemTitle);
        songTitle.setText(song.getTitle());
        songTitle.setTextColor(ThemeUtils.getTextColor(getContext()));

        TextView songArtist = (TextView) view.findViewById(ViewIds.playlistListItemArtist);

        // Both text and visibility are set in each branch so a recycled row never shows a stale
        // artist.
        if ("<unknown>".equals(song.getArtist())) {

            songArtist.setText("");
            songArtist.setVisibility(View.GONE);

        } else {

            songArtist.setText(song.getArtist());
            songArtist.setVisibility(View.VISIBLE);
            // The secondary colour is applied only when the artist line is visible.
            songArtist.setTextColor(ThemeUtils.getSecondaryColor(getContext()));

        }

        TextView playIndicator = (TextView) view.findViewById(ViewIds.playlistListPlayingIndicator);

        // The lookup goes through the singleton controller on every bind, so rows reflect the song
        // playing when they are drawn, not when the adapter was built.
        if (PlaybackController.getInstance().isCurrentSong(song.getTitle(), song.getArtist())) {

            songTitle.setTextColor(getContext().getResources().getColor(Colors.holo_blue));
            songArtist.setTextColor(getContext().getResources().getColor(Colors.holo_blue));
            playIndicator.setBackgroundResource(DrawableIds.music_selected);

        } else {

            // Resource id 0 removes the background, clearing an indicator left on a recycled row.
            playIndicator.setBackgroundResource(0);

        }

    }
}
