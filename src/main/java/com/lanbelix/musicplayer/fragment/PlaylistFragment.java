/*
 * Shows the playback controller's current queue in a drag-sort list and keeps the list and the
 * queue in step. onCreateView copies every song of PlaybackController's playlist into a static
 * adapter. Each later change, a drop or a remove-button tap, is applied to the adapter and then to
 * the controller's playlist at the same index, followed by refresh. refresh redraws the list and
 * rebuilds the now-playing activity's options menu. Save passes a copy of the queue to the
 * new-playlist dialog, and import and export open the activity's context menu for their button.
 */
package com.lanbelix.musicplayer.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.mobeta.android.dslv.DragSortListView;
import com.lanbelix.musicplayer.IconType;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.PlaybackController;
import com.lanbelix.musicplayer.Song;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.adapter.PlaylistQueueAdapter;
import com.lanbelix.musicplayer.dialog.PlaylistDialogs;

import java.util.LinkedList;
import java.util.List;

public class PlaylistFragment extends SherlockFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
DragSortListView.DragListener,
DragSortListView.DropListener,
DragSortListView.RemoveListener {
	
	/**
	 * Static so other code can reach the queue list. It holds Song items in the same order as the
	 * controller's playlist, and it is null before onCreateView and after onDestroy.
	 */
	public static ArrayAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutResources.nowplaying_playlistview, container, false);
		
		LinearLayout header = (LinearLayout) view.findViewById(ViewIds.header);
		header.setBackgroundColor(ThemeUtils.getBackgroundColor(getActivity()));
		
		DragSortListView playlistViewTouchList = (DragSortListView) view.findViewById(ViewIds.playlistViewTouchList);
		playlistViewTouchList.setDragListener(this);
        playlistViewTouchList.setDropListener(this);
        playlistViewTouchList.setRemoveListener(this);
        
        ImageButton playlistSaveButton = (ImageButton) view.findViewById(ViewIds.nowplayingPlaylistSaveButton);
        playlistSaveButton.setImageResource(ThemeUtils.getIconResId(getActivity(), IconType.SAVE));
        playlistSaveButton.setOnClickListener(this);
        
        ImageButton playlistExportButton = (ImageButton) view.findViewById(ViewIds.nowplayingPlaylistExportButton);
        playlistExportButton.setImageResource(ThemeUtils.getIconResId(getActivity(), IconType.UPLOAD));
        playlistExportButton.setOnClickListener(this);
        
        ImageButton playlistImportButton = (ImageButton) view.findViewById(ViewIds.nowplayingPlaylistImportButton);
        playlistImportButton.setImageResource(ThemeUtils.getIconResId(getActivity(), IconType.DOWNLOAD));
        playlistImportButton.setOnClickListener(this);
        
        // A new adapter is built for each view and filled below from the controller's playlist, so
        // list positions equal playlist indexes.
        adapter = new PlaylistQueueAdapter(this);
        playlistViewTouchList.setAdapter(adapter);
        playlistViewTouchList.setOnItemClickListener(this);
        PlaybackController pc = PlaybackController.getInstance();
		for (int i = 0; i < pc.playlist.size(); i++) {
			Song s = pc.playlist.get(i);
			adapter.add(s);
		}
		adapter.notifyDataSetChanged();
		
		return view;
	}
	
	@Override
	public void onDestroy() {
		// The check covers an onDestroy without an earlier onCreateView. release runs before the
		// static field is cleared, because nothing can reach the adapter afterwards.
		if (adapter != null) {
			((PlaylistQueueAdapter) adapter).release();
			adapter = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Positions during a drag need no handling; only the final drop changes the order.
	 */
	@Override
	public void drag(int from, int to) {

	}

	@Override
	@SuppressWarnings("unchecked")
	public void drop(int from, int to) {
		// The row is moved by remove and then insert at to. For example, from 1 to 3 in [A,B,C,D]
		// gives [A,C,D,B]. pc.playlist.move then gets the same indexes so both orders stay
		// aligned.
		Song item = (Song) adapter.getItem(from);
		adapter.remove(item);
		adapter.insert(item, to);
		
		PlaybackController pc = PlaybackController.getInstance();
		pc.playlist.move(from, to);
		
		refresh();
	}
	
	public void refresh() {
		adapter.notifyDataSetChanged();
		// The menu is rebuilt only when a now-playing fragment exists, so that it reflects the
		// changed queue.
		if (NowPlayingFragment.instance != null) {
			NowPlayingFragment.instance.getSherlockActivity().invalidateOptionsMenu();
		}
	}
	
	/**
	 * Swipe removal does nothing here; rows are removed through the per-row remove button handled
	 * in onClick.
	 */
	@Override
	public void remove(int which) {

	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		PlaybackController pc = PlaybackController.getInstance();
		// If the controller is active, the selection moves to the tapped position first. playAt
		// runs in both cases.
		if (pc.isActive()) {
			pc.selectPosition(position);
		}
		pc.playAt(getActivity(), position);
	}

	@Override
	public void onClick(View view) {
		PlaybackController pc = PlaybackController.getInstance();
		int id = view.getId();
		if (id == ViewIds.playlistListItemRemove) {
			// The row's position is stored as a tag on its remove button under
			// PLAYLIST_ITEM_REMOVE. It is removed from the adapter and from the controller at the
			// same index.
			int position = (Integer) view.getTag(ViewIds.PLAYLIST_ITEM_REMOVE);
			adapter.remove(adapter.getItem(position));
			pc.removeAt(getActivity(), position);
			refresh();
			// An emptied queue leaves nothing to show, so the hosting activity is closed.
			if (pc.playlist.size() == 0) {
				Activity activity = getActivity();
				activity.finish();
			}
		}
		else if (id == ViewIds.nowplayingPlaylistSaveButton) {
			// The queue's songs are copied one by one into a new list for the dialog.
			List songs = new LinkedList();
			for (int i = 0; i < pc.playlist.size(); i++) {
				songs.add(pc.playlist.get(i));
			}
			PlaylistDialogs.buildNewPlaylistDialog(getActivity(), songs).show();
		}
		else if (id == ViewIds.nowplayingPlaylistImportButton) {
			getActivity().openContextMenu(getView().findViewById(ViewIds.nowplayingPlaylistImportButton));
		}
		else if (id == ViewIds.nowplayingPlaylistExportButton) {
			getActivity().openContextMenu(getView().findViewById(ViewIds.nowplayingPlaylistExportButton));
		}
	}
	
}
