/*
 * Shows saved playlists by name, one text row per PlaylistFile that callers add to the adapter.
 * The text colour is read from the theme once, in the constructor, and reused for every row.
 */
package com.lanbelix.musicplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.PlaylistFile;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.ViewIds;

public class PlaylistsAdapter extends ArrayAdapter {
	
	private int textColor;

	public PlaylistsAdapter(Context context) {
		
		super(context, 0);
		
		// Cached once, so a theme change only appears after a new adapter is created.
		textColor = ThemeUtils.getTextColor(context);

	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		// A null view means there is nothing to recycle; otherwise the old row is reused and only
		// its text and colour are reset.
		if (v == null) {
			
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			
			v = vi.inflate(LayoutResources.playlists_list_item, parent, false);
			
		}

		bindItem(position, v);
		
		return v;
		
	}

	/**
	 * Items must be PlaylistFile instances; only the name is shown.
	 */
	private void bindItem(int position, View view) {

		PlaylistFile playlist = (PlaylistFile) getItem(position);

		TextView playlistTitle = (TextView) view.findViewById(ViewIds.playlistsListItemTitle);
		playlistTitle.setText(playlist.name);
		playlistTitle.setTextColor(textColor);

	}

}
