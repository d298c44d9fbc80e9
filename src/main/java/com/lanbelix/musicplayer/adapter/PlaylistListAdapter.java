/*
 * Lists the songs of a playlist being edited, one row per Song, with its title, an optional artist
 * line, a drag-handle icon and a remove button. A row layout is inflated only when the list offers
 * no view to recycle. bindItem then refills every widget, so reused rows never keep old text,
 * visibility or tags. Clicks on each remove button go to the owning fragment. release empties the
 * item list and drops the fragment reference.
 */
package com.lanbelix.musicplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelix.musicplayer.IconType;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.Song;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.fragment.PlaylistViewFragment;

public class PlaylistListAdapter extends ArrayAdapter {

	private PlaylistViewFragment fragment;

	public PlaylistListAdapter(PlaylistViewFragment fragment) {

		// No layout resource id is given to ArrayAdapter because getView is overridden and
		// inflates its own row layout.
		super(fragment.getActivity(), 0);
		this.fragment = fragment;

	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		if (v == null) {
			
			LayoutInflater vi = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);				
			
			// Passing parent with attachToRoot false applies the parent's layout params while
			// leaving it to the ListView to attach the row.
			v = vi.inflate(LayoutResources.playlist_list_item, parent, false);
			
		}

		bindItem(position, v);
		
		return v;
		
	}
	
	public void release(){
		
		clear();
		fragment = null;
		
	}

	private void bindItem(int position, View view) {
		
		Song song = (Song) getItem(position);

		TextView songTitle = (TextView) view.findViewById(ViewIds.playlistListItemTitle);
		songTitle.setText(song.getTitle());
		songTitle.setTextColor(ThemeUtils.getTextColor(getContext()));

		TextView songArtist = (TextView) view.findViewById(ViewIds.playlistListItemArtist);
		songArtist.setTextColor(ThemeUtils.getSecondaryColor(getContext()));
		
		// The literal "<unknown>" artist hides the line entirely; clearing the text as well keeps
		// a recycled row from holding the previous artist.
		if ("<unknown>".equals(song.getArtist())) {

			songArtist.setText("");
			songArtist.setVisibility(View.GONE);

		} else {

			songArtist.setText(song.getArtist());
			songArtist.setVisibility(View.VISIBLE);
			
		}
		
		ImageView dragHandle = (ImageView) view.findViewById(ViewIds.playlistDragHandle);
		
		dragHandle.setImageResource(ThemeUtils.getIconResId(getContext(), IconType.DRAG));
		
		ImageButton removeSongButton = (ImageButton) view.findViewById(ViewIds.playlistListItemRemove);
		
		removeSongButton.setImageResource(ThemeUtils.getIconResId(getContext(), IconType.CANCEL));
		
		// A focusable button inside a ListView row blocks the row's own item clicks, so focus is
		// turned off here.
		removeSongButton.setFocusable(false);
		removeSongButton.setOnClickListener(fragment);
		// The tag is rewritten on every bind because a recycled row would otherwise still carry
		// the position of the row it last showed.
		removeSongButton.setTag(ViewIds.PLAYLIST_ITEM_REMOVE, position);

	}
}
