package com.lanbelix.musicplayer.adapter;

/**
 * A rated song: its id, title, artist and rating.
 */
public class RatedTrack {

	public RatedTrack() {
		
	}
	
	/**
	 * Passed unchanged to RatingBar.setRating by TopRatedAdapter.
	 */
	public float rating;
	public String title;
	public String artist;
	public int trackId;
	
}
