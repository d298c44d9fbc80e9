/*
 * Runs the now-playing screen. It stacks a now-playing fragment and a queue (playlist) fragment in
 * one container and switches between them from an action-bar item. On a fresh start it first turns
 * a VIEW or EDIT intent for a file or content URI into a one-song queue and plays it. Long presses
 * on the queue fragment's import and export buttons open context menus that list the saved
 * playlists from PlaylistsFragment. Import adds a saved playlist to the PlaybackController queue
 * and to the static PlaylistFragment.adapter, and export writes the current queue into a playlist.
 * The importMode field carries the choice between load and clear-and-load from one menu selection
 * to the later playlist selection.
 */
package com.lanbelix.musicplayer.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.lanbelix.musicplayer.IconType;
import com.lanbelix.musicplayer.IdResources;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.PlaybackController;
import com.lanbelix.musicplayer.SongInfo;
import com.lanbelix.musicplayer.PlaylistFile;
import com.lanbelix.musicplayer.Song;
import com.lanbelix.musicplayer.StringIds;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.util.NowPlayingView;
import com.lanbelix.musicplayer.util.PlaylistFileIO;
import com.lanbelix.musicplayer.util.StreamUtils;
import com.lanbelix.musicplayer.util.TagReader;
import com.lanbelix.musicplayer.util.ToastHelper;
import com.lanbelix.musicplayer.dialog.PlaylistDialogs;
import com.lanbelix.musicplayer.fragment.NowPlayingFragment;
import com.lanbelix.musicplayer.fragment.PlaylistFragment;
import com.lanbelix.musicplayer.fragment.PlaylistsFragment;
import com.lanbelix.musicplayer.task.PlaylistLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class NowPlayingActivity extends SherlockFragmentActivity {
	/**
	 * True while the now-playing fragment is the visible one. onOptionsItemSelected flips it, and
	 * onCreateOptionsMenu reads it to pick the toggle icon.
	 */
	private boolean nowPlayingShown = true;
	private NowPlayingFragment nowPlayingFragment;
	private PlaylistFragment playlistFragment;
	/**
	 * 0 means load and 1 means clear and then load. It starts at 0, so a playlist picked before
	 * either submenu item was chosen is added without clearing the queue.
	 */
	private int importMode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so that the layout
		// inflates with it.
		ThemeUtils.applyTheme(this);
		/*
		 * Check if the user has clicked on an intent-filter. A screen recreated from saved state
		 * keeps the queue the intent gave it.
		 */
		if (savedInstanceState == null && getIntent() != null) {
			if (Intent.ACTION_VIEW.equals(getIntent().getAction()) ||
					Intent.ACTION_EDIT.equals(getIntent().getAction())) {
				final Uri data = getIntent().getData();
				// A file URI names a local path, so the song can be played in place without
				// copying.
				if ("file".equals(data.getScheme())) {
					// so we received a file:// uri
					try {
						// File(URI) takes only an absolute file URI. A malformed string is
						// rethrown as a RuntimeException, which stops the activity.
						final File file = new File(new URI(data.toString()));
						// No tags are read on this path, so the title is the file name, the artist
						// is a fixed placeholder and the id is -1.
						final Song newSong = new Song(-1, file.getName(), "<unknown>", file.getAbsolutePath());
						NowPlayingView.setPlaylistAndPlay(this, Arrays.asList(newSong), 0);
					} catch (URISyntaxException e) {
						throw new RuntimeException(String.format("Failed to parse uri: [%s]", data), e);
					}
				} else if ("content".equals(data.getScheme())) {
					// we received a content:// uri
					try {
						// A content URI may have no file path, so its bytes are copied into a new
						// temp file that playback and TagReader can open.
						final InputStream is = getContentResolver().openInputStream(data);
						final File tempFile = File.createTempFile("terra", "");
						StreamUtils.copyToFile(is, tempFile);
						final SongInfo songInfo = TagReader.readSongInfoFromFile(tempFile);
						// Title and artist come from the tags of the temp copy, and the song
						// points at that copy's path.
						final Song newSong = new Song(-1, songInfo.getTitle(), songInfo.getArtist(), tempFile.getAbsolutePath());
						NowPlayingView.setPlaylistAndPlay(this, Arrays.asList(newSong), 0);
					} catch (FileNotFoundException e) {
						throw new RuntimeException(String.format("Could not resolve: [%s]", data), e);
					} catch (IOException e) {
						throw new RuntimeException("Unable to create temp file and save", e);
					}
				} else {
					// we have an unsupported scheme
					throw new RuntimeException(String.format("Unsupported scheme for uri: [%s]", data));
				}
			}
		}
		// super.onCreate runs after the queue has been set, so a failed URI throws before any
		// fragments or views are built.
		super.onCreate(savedInstanceState);
		final ActionBar ab = getSupportActionBar();
		ab.setDisplayShowTitleEnabled(true);
		ab.setTitle(getString(StringIds.now_playing_activity_title));
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(false);
		setContentView(LayoutResources.nowplaying);
		// Handle the now playing fragment, the one in front
		if (getSupportFragmentManager().findFragmentByTag("front") == null) {
			nowPlayingFragment = new NowPlayingFragment();
			final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(ViewIds.nowplayingLayout, nowPlayingFragment, "front");
			ft.commit();
		}
		else {
			nowPlayingFragment = (NowPlayingFragment)getSupportFragmentManager().findFragmentByTag("front");
		}
		// Handle the playlist fragment, the one in the back
		if (getSupportFragmentManager().findFragmentByTag("back") == null) {
			playlistFragment = new PlaylistFragment();
			final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(ViewIds.nowplayingLayout, playlistFragment, "back");
			// Both fragments share nowplayingLayout. The queue fragment is added hidden so that
			// only the now-playing view shows at first.
			ft.hide(playlistFragment);
			ft.commit();
		}
		else {
			playlistFragment = (PlaylistFragment)getSupportFragmentManager().findFragmentByTag("back");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// This needs the queue fragment's view to exist. After registration, long presses on these
		// two buttons reach onCreateContextMenu.
		registerForContextMenu(playlistFragment.getView().findViewById(ViewIds.nowplayingPlaylistExportButton));
		registerForContextMenu(playlistFragment.getView().findViewById(ViewIds.nowplayingPlaylistImportButton));
	}

	@Override
	public void onDestroy() {
		// This undoes the registrations made in onStart on the same two buttons.
		unregisterForContextMenu(playlistFragment.getView().findViewById(ViewIds.nowplayingPlaylistExportButton));
		unregisterForContextMenu(playlistFragment.getView().findViewById(ViewIds.nowplayingPlaylistImportButton));
		super.onDestroy();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	  int viewId = v.getId();
	  
	  if(viewId == ViewIds.nowplayingPlaylistImportButton)
	  {
		  // If long press the import button
		  
		  menu.setHeaderTitle(getResources().getString(StringIds.import_playlist_dialog_title));
		  
		  // The submenu items get ids 0 and 1. onContextItemSelected turns these ids into
		  // importMode 0 (load) or 1 (clear and load).
		  SubMenu loadPlaylistMenu = menu.addSubMenu(v.getId(), 0, 0, getResources().getString(StringIds.import_playlist_load_playlist));
		  loadPlaylistMenu.setHeaderTitle(getResources().getString(StringIds.import_playlist_load_playlist));

		  for(int i = 0; i < PlaylistsFragment.getPlaylists().size(); ++i) {
			  // Playlist i gets item id 11 + i, so the first playlist is 11 and the third is 13.
			  // loadPlaylist subtracts 11 to get the list index back.
			  loadPlaylistMenu.add(v.getId(), 11 + i, i + 1, ((PlaylistFile)PlaylistsFragment.getPlaylists().get(i)).name);
		  }
		  
		  SubMenu clearAndLoadPlaylistMenu = menu.addSubMenu(v.getId(), 1, 1, getResources().getString(StringIds.import_playlist_clear_and_load_playlist));
		  clearAndLoadPlaylistMenu.setHeaderTitle(getResources().getString(StringIds.import_playlist_clear_and_load_playlist));
		  
		  for(int i = 0; i < PlaylistsFragment.getPlaylists().size(); ++i) {
			  // Both submenus give the same ids to the same playlists, so the item id cannot tell
			  // them apart. The importMode set when the submenu was chosen decides whether the
			  // queue is cleared.
			  clearAndLoadPlaylistMenu.add(v.getId(), 11 + i, i + 1, ((PlaylistFile)PlaylistsFragment.getPlaylists().get(i)).name);
		  }
	  }
	  else if(viewId == ViewIds.nowplayingPlaylistExportButton)
	  {
		  // If long press the export button
		  
		  menu.setHeaderTitle(getResources().getString(StringIds.add_to_playlist_dialog_title));
		  
		  // create playlist button
		  menu.add(v.getId(), 0, 0, getResources().getString(StringIds.add_to_playlist_submenu_new_playlist));
		  
		  for(int i = 0; i < PlaylistsFragment.getPlaylists().size(); ++i) {
			  // Id 0 is the new-playlist entry, so playlist i gets id 1 + i. For example, id 3
			  // maps back to index 2 in addSongsToPlaylist.
			  menu.add(v.getId(), 1 + i, 1 + i, ((PlaylistFile)PlaylistsFragment.getPlaylists().get(i)).name);
		  }
	  }
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final PlaybackController c = PlaybackController.getInstance();
		
		// Every item carries the id of the button it was built for as its group id. That group id
		// is what splits import selections from export selections.
		if(item.getGroupId() == ViewIds.nowplayingPlaylistImportButton)
		{
			// If selected from the import button
			
			switch(item.getItemId())
			{
			case 0: 	//Load playlist 
				importMode = 0;
				break;
			case 1:		//Clear and load playlist
				importMode = 1;
				break;
			default:
				// Any id other than 0 or 1 is taken as a playlist entry. loadPlaylist ignores ids
				// that do not map to a list index.
				loadPlaylist(item.getItemId());
				break;
			}      
		}
		else if(item.getGroupId() == ViewIds.nowplayingPlaylistExportButton)
		{
			// If selected from the export button
			
			final List<Song> list = new LinkedList<Song>(); 
			
			// The export works on a separate copy of the controller's queue.
			for(int i = 0; i < c.playlist.size(); ++i) {
				list.add(c.playlist.get(i));
			}
			
			addSongsToPlaylist(this, item.getItemId(), list);
		}
		// Returns true for every item, including items from groups not handled here.
		return true;
	}
	
	private void loadPlaylist(int pos)
	{
		// This undoes the 11 + i id scheme. Id 11 gives index 0, and ids below 11 or past the list
		// give an index that fails the range check, so nothing happens.
		final int index = pos - 11;
		
		if(index >= 0 && index < PlaylistsFragment.getPlaylists().size())
		{
			final PlaylistFile playlist = (PlaylistFile)PlaylistsFragment.getPlaylists().get(index);
			
			try 
			{
				// Load the playlist filepath into the memory
				
				final List<Song> songs = PlaylistFileIO.loadPlaylistFile(this, new File(playlist.path));
	
				// If the playlist has songs 
				if(songs.size() > 0)
				{
					// An empty playlist never reaches this point, so choosing clear-and-load with
					// an empty playlist leaves the queue untouched.
					if(importMode == 1)
					{
						// If we need to clear the list
						
						PlaybackController.getInstance().clearPlaylist();
						// The controller queue and the static PlaylistFragment.adapter are changed
						// together so that the list view matches playback.
						PlaylistFragment.adapter.clear();
					}
					
					// Present numbers of songs loaded
					ToastHelper.makeSongCountToast(this, songs.size()).show();
					
					// Add the songs to the playlist
					PlaybackController.getInstance().addSongs(this, songs);
					
					// Update our array so it contains all the songs
					for (Song s : songs) {
						// The songs are added to the controller first and then appended to the
						// adapter in the same order, so the list rows stay in step with the queue.
						PlaylistFragment.adapter.add(s);
					}
					
					// Update the playlist so it displays all the songs
					playlistFragment.refresh();
				}
			} catch (IOException e) {
				// An unreadable playlist file is rethrown unchecked and stops the activity.
				throw new RuntimeException("Failed to load playlist songs", e);
			}
		}
	}
	
	private void addSongsToPlaylist(Activity currentActivity, int which, List<Song> songs) {
		// Id 0 opens the new-playlist dialog with the copied queue. Any other id is a saved
		// playlist shifted by one.
		if (which == 0) {
			// new playlist
			PlaylistDialogs.buildNewPlaylistDialog(currentActivity, songs).show();
		} else {
			final int index = which - 1;
			if (index >= 0 && index < PlaylistsFragment.getPlaylists().size()) {
				final PlaylistFile playlist = (PlaylistFile)PlaylistsFragment.getPlaylists().get(index);
				try {
					// The count toast shows only when appendSongs reports success. An index out of
					// range is skipped silently.
					if (PlaylistLoader.appendSongs(currentActivity, playlist, songs)) {
						ToastHelper.makeSongCountToast(currentActivity, songs.size()).show();
					}
				} catch (IOException e) {
					throw new RuntimeException("Failed to add songs to playlist", e);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The mini player is refreshed on every resume so that it reflects playback changes made
		// while this screen was in the background.
		NowPlayingView.refreshMiniPlayer(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		com.actionbarsherlock.view.MenuItem playlistMenuItem = menu.findItem(ViewIds.nowPlayingPlaylist);

		// The menu is inflated and the click listener attached only when the playlist item is
		// missing, so a rerun after invalidateOptionsMenu adds no duplicates.
		if(playlistMenuItem == null) {
			getSupportMenuInflater().inflate(IdResources.nowplaying, menu);

			playlistMenuItem = menu.findItem(ViewIds.nowPlayingPlaylist);

			final com.actionbarsherlock.view.MenuItem finalPlaylistMenuItem = playlistMenuItem;

			// The item uses a custom action view, so clicks are routed through an explicit
			// listener on that view.
			playlistMenuItem.getActionView().setOnClickListener(new MenuItemClickListener(this, finalPlaylistMenuItem));

			playlistMenuItem = menu.findItem(ViewIds.nowPlayingPlaylist);
		}

		final View customItemView = playlistMenuItem.getActionView();

		final TextView tv = (TextView)customItemView.findViewById(ViewIds.nowplayingPlaylistTextView);
		final PlaybackController c = PlaybackController.getInstance();
		// This shows the current position, counted from one, against the queue length. For
		// example, index 2 in a 7-song queue gives the arguments 3 and 7.
		tv.setText(this.getString(StringIds.now_playing_song_num_of_total, c.getCurrentIndex() + 1, c.playlist.size()));

		final ImageView iv = (ImageView)customItemView.findViewById(ViewIds.nowPlayingPlaylistIconView);	    
		// While the queue is showing, the button shows the album art from the now-playing view.
		// While now-playing is showing, it shows the playlist icon, so the icon matches the view a
		// tap switches to.
		if(!nowPlayingShown) {
			iv.setImageDrawable(((ImageView)findViewById(ViewIds.nowplayingAlbumArt)).getDrawable());
		}
		else
		{
			iv.setImageResource(ThemeUtils.getIconResId(this, IconType.PLAYLIST));
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		boolean result;
		final int itemId = item.getItemId();
		// Up either finishes this activity or, when the "notification" extra is true, first brings
		// MainActivity back.
		if (itemId == android.R.id.home) {
			// If the extra has notification, we're coming from the
			// notification, so the MainActivity is started again
			if (getIntent().getBooleanExtra("notification", false)) {
				Intent intent = new Intent(this, MainActivity.class);
				// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front, removing
				// activities above it, instead of stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
			finish();
			result = true;
		} else if (itemId == ViewIds.nowPlayingPlaylist) {
			final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
			// The hidden state of the now-playing fragment decides which way the toggle goes, and
			// one fading transaction swaps the two.
			if (nowPlayingFragment.isHidden()) {
				ft.hide(playlistFragment);
				ft.show(nowPlayingFragment);
				nowPlayingShown = true;
			}
			else {
				ft.hide(nowPlayingFragment);
				ft.show(playlistFragment);
				final PlaybackController c = PlaybackController.getInstance();
				// The list scrolls to the playing song only when its index lies inside the queue.
				// With an empty queue, index 0 is not below size 0, so the selection step is
				// skipped.
				if (c.getCurrentIndex() < c.playlist.size()) {
					final ListView playlistListView = (ListView)playlistFragment.getView().findViewById(ViewIds.playlistViewTouchList);
					playlistListView.setSelection(c.getCurrentIndex());
				}
				nowPlayingShown = false;
			}
			ft.commit();
			// Rebuilding the options menu re-runs onCreateOptionsMenu, which updates the counter
			// text and the icon for the new nowPlayingShown value.
			invalidateOptionsMenu();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
