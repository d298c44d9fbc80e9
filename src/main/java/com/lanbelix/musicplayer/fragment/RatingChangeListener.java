/*
 * Saves a new star rating for the song in the database and, if the top-rated list is open, updates
 * that list too.
 */
package com.lanbelix.musicplayer.fragment;

import android.widget.RatingBar;

import com.lanbelix.musicplayer.Song;
import com.lanbelix.musicplayer.SongDatabaseHelper;

class RatingChangeListener implements RatingBar.OnRatingBarChangeListener
{
	final NowPlayingFragment fragment;
	float lastRating;
	final Song song;
	
	RatingChangeListener(NowPlayingFragment fragment, float originalRating,
			Song song)
	{
		this.fragment = fragment;
		this.lastRating = originalRating;
		this.song = song;
	}
	
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) 
	{
		// Writes only when the rating differs from the one last written (or opened with).
		if (rating != lastRating)
		{
			// lastRating is updated before the write, so repeated callbacks with the same value
			// cause no further writes.
			lastRating = rating;
			SongDatabaseHelper songDbHelper = new SongDatabaseHelper(fragment.getActivity());
			songDbHelper.updateRating(song, rating);
			songDbHelper.close();
			
			// Keeps an open top-rated list in step without reloading it.
			if (TopRatedPlaylistViewFragment.instance != null)
				TopRatedPlaylistViewFragment.instance.setSongRating(
					song.getTitle(), song.getArtist(), rating);
		}
	}
}
