/*
 * Lists songs rated at least 3.0 in the app's song database, one row per RatedTrack with its
 * title, artist and a RatingBar. The constructor reads these rows once through loadRatedSongs.
 * loadRatedPlaylists reads the same rows and turns each into a Song through SongListFactory for
 * callers that need Song objects. A row is tinted holo blue when its title and artist, both
 * non-null, equal those of the controller's current playlist entry.
 */
package com.lanbelix.musicplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.lanbelix.musicplayer.Colors;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.PlaybackController;
import com.lanbelix.musicplayer.Song;
import com.lanbelix.musicplayer.SongDatabaseHelper;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.util.SongListFactory;

import java.util.LinkedList;
import java.util.List;

public class TopRatedAdapter extends ArrayAdapter {

	private static List loadRatedSongs(Context context) {
		
		List result = null;

		// A helper is opened per call and closed in the finally block, even if the query throws.
		SongDatabaseHelper dbHelper = new SongDatabaseHelper(context);

		try {
		
			// The cutoff 3.0 is inclusive according to the method name; results arrive as
			// RatedTrack rows.
			result = dbHelper.getSongsWithMinRating(3.0f);
			
		} finally {
			
			dbHelper.close();
			
		}
		
		return result;

	}

	public static List loadRatedPlaylists(Context context) {

		List ratedSongsRows = loadRatedSongs(context);

		List result = new LinkedList();

		// Unchecked cast: each element must be a RatedTrack or the loop throws ClassCastException.
		for (RatedTrack row : (List<RatedTrack>) ratedSongsRows) {

			result.add(SongListFactory.createSongFromRow(row));

		}

		return result;

	}

	public TopRatedAdapter(SherlockFragment myFragment) {

		// Layout id 0 is passed because getView inflates toprated_playlist_list_item itself.
		super(myFragment.getActivity(), 0);

		List topRatedSongs = loadRatedSongs(myFragment.getActivity());

		for (RatedTrack song : (List<RatedTrack>) topRatedSongs) {

			add(song);

		}

	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		if (v == null) {

			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			v = vi.inflate(LayoutResources.toprated_playlist_list_item, parent, false);

		}

		bindItem(position, v);

		return v;

	}

	private void bindItem(int position, View view) {

		RatedTrack track = (RatedTrack) getItem(position);

		TextView songTitle = (TextView) view.findViewById(ViewIds.playlistListItemTitle);
		songTitle.setText(track.title);

		TextView songArtist = (TextView) view.findViewById(ViewIds.playlistListItemArtist);
		
		// Text and visibility are both set in each branch so recycled rows show no stale artist.
		if ("<unknown>".equals(track.artist)) {

			songArtist.setText("");
			songArtist.setVisibility(View.GONE);

		} else {

			songArtist.setText(track.artist);
			songArtist.setVisibility(View.VISIBLE);

		}

		RatingBar songRating = (RatingBar) view.findViewById(ViewIds.playlistListItemRating);
		// The stored float is passed straight to the RatingBar.
		songRating.setRating(track.rating);
		
		if (isNowPlaying(track)) {

			songTitle.setTextColor(getContext().getResources().getColor(Colors.holo_blue));
			songArtist.setTextColor(getContext().getResources().getColor(Colors.holo_blue));

		} else {

			// Colours are reset for rows that are not playing, because a recycled row may still be
			// tinted blue.
			songTitle.setTextColor(ThemeUtils.getTextColor(getContext()));
			songArtist.setTextColor(ThemeUtils.getSecondaryColor(getContext()));

		}

	}

	private boolean isNowPlaying(RatedTrack track) {

		boolean result = false;

		PlaybackController pc = PlaybackController.getInstance();
		
		// The current playlist entry is read only after hasCurrentSong confirms there is one.
		if (pc.hasCurrentSong()) {
		
			Song currSong = pc.playlist.get(pc.getCurrentIndex());
		
			// The null checks on the track's fields come first, so a track missing its title or
			// artist is never treated as playing.
			if (track.title != null && track.title.equals(currSong.getTitle())
					&& track.artist != null 
					&& track.artist.equals(currSong.getArtist())) {
		
				result = true;
			
			}
		
		}
		
		return result;
		
	}
	
}
