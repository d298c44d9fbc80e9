/*
 * Lists saved playlist files below header rows for the recently-added and top-rated tabs, and
 * opens the matching view activity on a tap. onCreateView builds a new static adapter, adds the
 * header rows from TabRegistry and hands the adapter to a PlaylistLoader to fill. The static
 * position helpers read that adapter, so they depend on a view having been created. getPlaylists
 * caches PlaylistLoader.scanPlaylists until setPlaylists replaces the cache or onDestroy clears
 * it. playFromPlaylist reads a playlist file and passes it to startNowPlaying, which starts
 * playback and NowPlayingActivity.
 */
package com.lanbelix.musicplayer.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.lanbelix.musicplayer.Colors;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.PlaylistFile;
import com.lanbelix.musicplayer.StringIds;
import com.lanbelix.musicplayer.TabRegistry;
import com.lanbelix.musicplayer.SmartPlaylistType;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.activity.NowPlayingActivity;
import com.lanbelix.musicplayer.activity.PlaylistViewActivity;
import com.lanbelix.musicplayer.activity.RecentlyAddedPlaylistViewActivity;
import com.lanbelix.musicplayer.activity.TopRatedPlaylistViewActivity;
import com.lanbelix.musicplayer.adapter.PlaylistsAdapter;
import com.lanbelix.musicplayer.task.PlaylistLoader;
import com.lanbelix.musicplayer.util.NowPlayingView;
import com.lanbelix.musicplayer.util.PlaylistFileIO;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class PlaylistsFragment extends SherlockFragment implements AdapterView.OnItemClickListener {
	
    /**
     * Static and rebuilt in each onCreateView. Items are PlaylistFile, where name holds the playlist
     * name and path holds the file path.
     */
    public static ArrayAdapter playlistAdapter;
    /**
     * This field and listView are set in onCreateView. onDestroy clears the statics and
     * unregisters the context menu only when viewCreated is true, since listView is null
     * otherwise.
     */
    private ListView listView;
    private boolean viewCreated;
    
    /**
     * Cache for getPlaylists; null means the list has not been scanned yet or has been cleared.
     */
    private static List playlists;
    
    /**
     * position indexes the adapter's own items and excludes header rows. onItemClick subtracts the
     * tab count before it calls getPlaylistPath.
     */
    public static String getPlaylistName(int position) {
    	PlaylistFile playlist = (PlaylistFile) playlistAdapter.getItem(position);
    	return playlist.name;
    }
    
    public static String getPlaylistPath(int position) {
    	PlaylistFile playlist = (PlaylistFile) playlistAdapter.getItem(position);
    	return playlist.path;
    }

    /**
     * The first call, or the first after the cache is cleared, scans with
     * PlaylistLoader.scanPlaylists. Later calls return the same list.
     */
    public static List getPlaylists() {
    	if (PlaylistsFragment.playlists == null) {
    		PlaylistsFragment.playlists = PlaylistLoader.scanPlaylists();
    	}
		return PlaylistsFragment.playlists;
	}
    
    /**
     * The names are compared exactly with equals over the cached list, so this call triggers a
     * scan when nothing is cached.
     */
    public static boolean containsPlaylist(String playlistName) {
    	Iterator i = getPlaylists().iterator();
    	while (i.hasNext()) {
    		PlaylistFile playlist = (PlaylistFile) i.next();
    		if (playlist.name.equals(playlistName)) {
    			return true;
    		}
    	}
    	return false;
    }
    
	public static void setPlaylists(List playlists) {
		PlaylistsFragment.playlists = playlists;
	}

	@Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(LayoutResources.playlists, container, false);
		
        playlistAdapter = new PlaylistsAdapter(getActivity());
		
		listView = (ListView) root.findViewById(ViewIds.playlistsListView);
		// The headers are added before setAdapter, which older ListView versions require.
		addHeaderViews();
        listView.setAdapter(playlistAdapter);
        listView.setOnItemClickListener(this);
        PlaylistLoader loader = new PlaylistLoader();
        // The loader gets the adapter to fill with PlaylistFile items.
        loader.execute(playlistAdapter);
        this.getActivity().registerForContextMenu(listView);
        
        viewCreated = true;
		return root;
	}
	
	private void addHeaderViews() {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TabRegistry tabRegistry = TabRegistry.getInstance();
		// Header rows follow tab order. onItemClick maps a tap on position i, below the tab count,
		// to tab i.
		for (int i = 0; i < tabRegistry.getTabCount(); i++) {
			SmartPlaylistType tab = tabRegistry.getTab(i);
			switch (tab) {
			case RECENTLY_ADDED:
				View view = inflater.inflate(LayoutResources.playlists_list_item, listView, false);
				TextView textView = (TextView) view.findViewById(ViewIds.playlistsListItemTitle);
				textView.setText(getResources().getString(StringIds.recently_added_playlist_title));
				textView.setTextColor(getResources().getColor(Colors.holo_blue));
				listView.addHeaderView(view);
				break;
			case TOP_RATED:
				view = inflater.inflate(LayoutResources.playlists_list_item, listView, false);
				textView = (TextView) view.findViewById(ViewIds.playlistsListItemTitle);
				textView.setText(getResources().getString(StringIds.top_rated_playlist_title));
				textView.setTextColor(getResources().getColor(Colors.holo_blue));
				listView.addHeaderView(view);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
    public void onDestroy() {
    	if (this.viewCreated) {
    		playlistAdapter = null;
    		playlists = null;
    		this.getActivity().unregisterForContextMenu(listView);
    	}
    	super.onDestroy();
    }
    
    /**
     * Playback is set up through NowPlayingView at position before NowPlayingActivity is started
     * with FLAG_ACTIVITY_CLEAR_TASK.
     */
    public static void startNowPlaying(Activity activity, List playlist, int position) {
		NowPlayingView.setPlaylistAndPlay(activity, playlist, position);
		Intent i = new Intent(activity, NowPlayingActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(i);
	}
	
	/**
	 * position indexes the adapter without the header offset, and start is the song index inside
	 * the file. A start out of range, such as 5 for a 5-song file, plays nothing. A read failure
	 * is only printed.
	 */
	public static void playFromPlaylist(Activity activity, int position, int start) {
		PlaylistFile playlistInfo = (PlaylistFile) playlistAdapter.getItem(position);
		File playlistFile = new File(playlistInfo.path);
		try {
			List songs = PlaylistFileIO.loadPlaylistFile(activity, playlistFile);
			
			if (start >= 0 && start < songs.size()) {
				startNowPlaying(activity, songs, start);
			}
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Positions below the tab count belong to the header rows of the tabs
		TabRegistry tabRegistry = TabRegistry.getInstance();
		// done records that the tap hit a header position. The loop stops at the first match among
		// positions 0 to tabCount-1.
		boolean done = false;
		for (int i = 0; i < tabRegistry.getTabCount() && !done; i++) {
			if (i == position) {
				done = true;
				SmartPlaylistType tab = tabRegistry.getTab(i);
				Intent intent = null;
				switch (tab) {
				case RECENTLY_ADDED:
	    			intent = new Intent(getActivity(), RecentlyAddedPlaylistViewActivity.class);
	    			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		    		getActivity().startActivity(intent);
		    		break;
				case TOP_RATED:
	    			intent = new Intent(getActivity(), TopRatedPlaylistViewActivity.class);
	    			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		    		getActivity().startActivity(intent);
					break;
				default:
					break;
				}
			}
		}
		// The tap is on a file row. With two tabs, position 2 maps to adapter item 0, and that
		// item's path goes in the playlistPath extra.
		if (!done) {
    		Intent intent = new Intent(getActivity(), PlaylistViewActivity.class);
    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    		intent.putExtra("playlistPath", getPlaylistPath(position - tabRegistry.getTabCount()));
    		getActivity().startActivity(intent);
		}
	}
	
}
