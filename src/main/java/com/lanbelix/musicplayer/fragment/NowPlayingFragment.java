/*
 * Shows the current song from the shared PlaybackController: album art, title, artist, a seek bar
 * in seconds and buttons for playback, shuffle, repeat, equalizer and song info. onCreateView
 * wires the listeners, calls refreshViews once and starts a ProgressRunnable thread. That thread
 * messages ProgressHandler every second, and the handler moves the seek bar or blinks the position
 * label. The fields tracking, stopped, durationSeconds and seekBar are shared with those helpers,
 * and onDestroy sets stopped to end the loop. The public static instance points at the live
 * fragment between onCreateView and onDestroy.
 */
package com.lanbelix.musicplayer.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.lanbelix.musicplayer.AppPreferences;
import com.lanbelix.musicplayer.PlaybackController;
import com.lanbelix.musicplayer.PlayerService;
import com.lanbelix.musicplayer.RepeatMode;
import com.lanbelix.musicplayer.Song;
import com.lanbelix.musicplayer.SongDatabaseHelper;
import com.lanbelix.musicplayer.SquareImage;
import com.lanbelix.musicplayer.StringIds;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.IconType;
import com.lanbelix.musicplayer.DrawableIds;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.activity.EqualizerActivity;
import com.lanbelix.musicplayer.activity.MainActivity;
import com.lanbelix.musicplayer.dialog.PlaylistDialogs;
import com.lanbelix.musicplayer.util.ActivityInitializer;
import com.lanbelix.musicplayer.util.AlbumArtLoader;
import com.lanbelix.musicplayer.util.DisplayUtils;
import com.lanbelix.musicplayer.util.NowPlayingView;

/**
 * Fragment that contains the "Now Playing" view
 * 
 */
public class NowPlayingFragment extends SherlockFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
	// Handler for the seek bar progress update thread.
	Handler progressHandler = new ProgressHandler(this);
	
	// Album art size used while the playback controls are hidden.
	private static int collapsedArtSize = 0;
	
	// Instance variables.
	public static NowPlayingFragment instance = null;
	/**
	 * Position label under the seek bar; it is assigned in refreshViews, so the seek bar callbacks
	 * rely on refreshViews having run first.
	 */
	private TextView currentPositionView;
	/**
	 * False while the user drags the seek bar; ProgressHandler leaves the bar alone then, so the
	 * drag isn't overwritten.
	 */
	boolean tracking;
	/**
	 * Set in onDestroy; ProgressRunnable's loop ends when it reads true.
	 */
	boolean stopped;
	/**
	 * Track length in whole seconds, rounded up; it is both the seek bar maximum and the cap on
	 * the shown position.
	 */
	int durationSeconds;
	/**
	 * Seek bar whose progress unit is seconds; ProgressHandler writes its progress directly.
	 */
	SeekBar seekBar;
	
	/**
	 * Loads the album art for the now playing screen.
	 * 
	 * @param	int		albumId
	 * @param	int		width
	 */
	@SuppressWarnings("deprecation")
	private void loadAlbumArt(ImageView view, Song song, int albumId, int width)
	{
		// A null URI means no art was found, so the default cover is shown instead.
		Uri uri = AlbumArtLoader.getAlbumArtUri(getActivity(), song, albumId);
		
		if (uri != null) 
		{
			view.setImageURI(uri);
			// Real art fills the view, so any padding left over from an earlier default cover is
			// cleared.
			view.setPadding(0, 0, 0, 0);
		}
		
		else 
			setDefaultCover(view, width);
	}
	
	/**
	 * Sets the default album cover
	 * 
	 * @param	int		width
	 */
	private void setDefaultCover(ImageView view, int width)
	{
		view.setImageResource(DrawableIds.default_cover);
		// Padding is one twelfth of the width on every side; for example a 720 px width gives 60
		// px, which shrinks the placeholder inside its square.
		int p = width / 12;
		view.setPadding(p, p, p, p);
	}
	
	/**
	 * Helper method for refreshing the views.
	 */
	private void refreshViews(View fragmentView)
	{
		// Get the playback state instance.
		PlaybackController playbackState = PlaybackController.getInstance();
		
		// Get the current song
		Song song = playbackState.playlist.get(playbackState.getCurrentIndex());
		
		// Load album art
		int albumId = -1; 
		// Streams have no album, so -1 is passed on for them.
		if (!song.isStream())
			albumId = ActivityInitializer.getAlbumId(getActivity(), song.getId()); 
		
		// Round seek bar length up to the nearest second.
		durationSeconds = (int) Math.ceil(playbackState.getDuration() / 1000f);

		// Determine the screen width.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		
		// Set the album art.
		SquareImage image = (SquareImage) fragmentView.findViewById(ViewIds.nowplayingAlbumArt);
		// The screen width in pixels both caps the art size and sets the default cover padding.
		image.setMaxSizePixels(metrics.widthPixels);
		loadAlbumArt(image, song, albumId, metrics.widthPixels);
		
		// If the controls are not visible, change the size of the album art to match the collapsedArtSize field. 
		if (fragmentView.findViewById(ViewIds.showPlaybackControlsButton).getVisibility() == View.GONE &&
			collapsedArtSize > 0)
			image.setLayoutParams(new LinearLayout.LayoutParams(collapsedArtSize, collapsedArtSize));
		
		// Set the title/artist (artist might be blank if unknown artist)
		((TextView) fragmentView.findViewById(ViewIds.nowplayingSongTitle))
			.setText(song.getTitle());
		TextView artistView = (TextView) fragmentView.findViewById(ViewIds.nowplayingSongArtist);
		// The literal "<unknown>" artist hides the artist line instead of showing an empty row.
		if (!"<unknown>".equals(song.getArtist()))
		{
			artistView.setText(song.getArtist());
			artistView.setVisibility(View.VISIBLE);
		}
		else
		{
			artistView.setText("");
			artistView.setVisibility(View.GONE);
		}
		
		// Set up the seek bar and current position and duration views.
		seekBar = (SeekBar) fragmentView.findViewById(ViewIds.nowplayingSeekBar);
		// The position is rounded up like the duration and capped at it. Example: a 185300 ms
		// track gives 186, and a position of 186400 ms would round to 187 but is held at 186.
		int currentPositionSeconds = Math.min(durationSeconds, 
				(int) Math.ceil(playbackState.getCurrentPosition() / 1000f));
		seekBar.setMax(durationSeconds);
		seekBar.setProgress(currentPositionSeconds);
		
		TextView currentPosition = (TextView) fragmentView.findViewById(ViewIds.nowPlayingSeekBarCurrentPosition);
		currentPosition.setText(NowPlayingView.formatDuration(currentPositionSeconds));
		// Only the playing case resets the colour; while paused, ProgressHandler toggles it, so
		// the label can be in either colour until playback resumes.
		if (playbackState.isPlaying())
			currentPosition.setTextColor(ThemeUtils.getTextColor(getActivity()));
		this.currentPositionView = (TextView) fragmentView.findViewById(ViewIds.nowPlayingSeekBarCurrentPosition);
		TextView durationView = (TextView) fragmentView.findViewById(ViewIds.nowPlayingSeekBarDuration);
		durationView.setText(NowPlayingView.formatDuration(durationSeconds));
		
		// Set the play/pause button icon.
		ImageButton img = (ImageButton) fragmentView.findViewById(ViewIds.nowplayingPlayPauseButton);
		if (playbackState.isPlaying())
			img.setImageResource(ThemeUtils.getIconResId(getActivity(), IconType.PAUSE));
		else
			img.setImageResource(ThemeUtils.getIconResId(getActivity(), IconType.PLAY));
		
		// Set the shuffle button icon
		ImageButton shuffleButton = (ImageButton) fragmentView.findViewById(ViewIds.nowplayingShuffleButton);
		if (playbackState.isShuffling())
			shuffleButton.setImageResource(DrawableIds.shuffle_selected);
		else
			shuffleButton.setImageResource(ThemeUtils.getIconResId(getActivity(), IconType.SHUFFLE));
			
		// Repeat button icon
		ImageButton repeatButton = (ImageButton) fragmentView.findViewById(ViewIds.nowplayingRepeatButton);
		// Each repeat mode has its own icon; the selected drawables are fixed, while the OFF icon
		// follows the theme.
		switch (playbackState.getRepeatMode())
		{
			case ALL:
				repeatButton.setImageResource(DrawableIds.repeat_all_selected);
			break;
		
			case ONE:
				repeatButton.setImageResource(DrawableIds.repeat_one_selected);
			break;
		
			case OFF:
				repeatButton.setImageResource(ThemeUtils.getIconResId(getActivity(), IconType.REPEAT));
			break;
		}
	}
	
	/**
	 * Redraw the view.
	 */
	public void refresh()
	{
		// Uses getView(), so it depends on onCreateView having returned a view that is still in
		// place.
		refreshViews(getView());
		// Rebuilds the action bar menu so its items are recomputed for the new state.
		getSherlockActivity().invalidateOptionsMenu();
	}
	
	/*
	 * Default lifecycle handlers
	 */
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// If there are no songs, send the user to the library view.
		if (PlaybackController.getInstance().playlist.size() == 0)
		{
			// An empty playlist leaves nothing to show. Widgets are updated, MainActivity is
			// started (reused if already on top) and the host activity finishes, and no view is
			// returned.
			PlayerService.updateWidgets(getSherlockActivity());
			Intent intent = new Intent(getSherlockActivity(), MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			getSherlockActivity().finish();
			return null;
		}
		
		// Create the view.
		instance = this;
		View fragmentView = inflater.inflate(LayoutResources.nowplaying_fragment, container, false);
		
		// Album art click listener:  clicking this hides the playback controls on smaller screens
		fragmentView.findViewById(ViewIds.nowplayingAlbumArt).setOnClickListener(this);
		
		// Set up the header.
		LinearLayout header = (LinearLayout) fragmentView.findViewById(ViewIds.header);
		header.setBackgroundColor(ThemeUtils.getBackgroundColor(getActivity()));
		
		// Set up the show playback controls button.
		ImageButton img = (ImageButton) fragmentView.findViewById(ViewIds.showPlaybackControlsButton);
		img.setImageResource(ThemeUtils.getIconResId(getActivity(), IconType.UP));
		img.setOnClickListener(this);
		// The show-controls button starts hidden; it only appears after an album art click hides
		// the controls.
		img.setVisibility(View.GONE);
		
		// Initial refresh to set up album art, song title, artist, seek bar, 
		// playback buttons, etc.
		refreshViews(fragmentView);
		
		// Initialize the seek bar.
		seekBar = (SeekBar) fragmentView.findViewById(ViewIds.nowplayingSeekBar);
		// Attached after refreshViews has assigned currentPositionView, which onProgressChanged
		// writes to.
		seekBar.setOnSeekBarChangeListener(this);
		
		// Set up click listeners/drawables for playback controls.
		img = (ImageButton) fragmentView.findViewById(ViewIds.nowplayingPreviousButton);
		img.setImageResource(ThemeUtils.getIconResId(getActivity(), IconType.PREV));
		img.setOnClickListener(this);
		
		img = (ImageButton) fragmentView.findViewById(ViewIds.nowplayingPlayPauseButton);
		img.setOnClickListener(this);
		
		img = (ImageButton) fragmentView.findViewById(ViewIds.nowplayingNextButton);
		img.setImageResource(ThemeUtils.getIconResId(getActivity(), IconType.NEXT));
		img.setOnClickListener(this);
		
		img = (ImageButton) fragmentView.findViewById(ViewIds.nowplayingShuffleButton);
		img.setOnClickListener(this);
		
		img = (ImageButton) fragmentView.findViewById(ViewIds.nowplayingRepeatButton);
		img.setOnClickListener(this);
		
		img = (ImageButton) fragmentView.findViewById(ViewIds.nowplayingSettingsButton);
		img.setImageResource(ThemeUtils.getIconResId(getActivity(), IconType.PREF));
		img.setOnClickListener(this);
		
		img = (ImageButton) fragmentView.findViewById(ViewIds.nowplayingInfoButton);
		img.setImageResource(ThemeUtils.getIconResId(getActivity(), IconType.LABEL));
		img.setOnClickListener(this);	
		
		// Start the progress thread for updating the seek bar per-second.
		startProgressThread();
		
		// Return view
		return fragmentView;
	}
	
	@Override
	public void onDestroy()
	{
		// Setting stopped lets the progress thread leave its loop within about a second, and
		// clearing instance drops the static reference to this fragment.
		stopped = true;
		instance = null;
		super.onDestroy();
	}
	
	/*
	 * Seek bar methods.
	 */
	
	/**
	 * Progress bar:  update the seek bar's current position
	 */
	private void startProgressThread()
	{
		// Reset before the thread starts, since the loop would end at once if stopped were still
		// true.
		stopped = false;
		tracking = true;
		new Thread(new ProgressRunnable(this)).start();
	}
	
	/**
	 * Progress bar:  listen for progress changes
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Runs both for user drags and for ProgressHandler's setProgress calls, so the label
		// follows the bar in seconds either way.
		currentPositionView.setText(NowPlayingView.formatDuration(progress));
	}
	
	/**
	 * Progress bar:  stop tracking updates when seeks are initiated
	 */
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		// Pauses automatic updates so the thumb stays where the user is dragging it.
		tracking = false;
	}
	
	/**
	 * Progress bar:  listener for seek bar changes
	 */
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		// Progress is in seconds, while seekTo takes milliseconds; for example, progress 90 seeks
		// to 90000 ms.
		PlaybackController.getInstance().setCurrentPositionSeconds(seekBar.getProgress());
		PlaybackController.getInstance().seekTo(seekBar.getProgress() * 1000);
		currentPositionView.setText(NowPlayingView.formatDuration(seekBar.getProgress()));
		// Automatic updates resume only after the seek has been sent.
		tracking = true;
	}
	
	/*
	 * Button/click listeners
	 */
	
	public static void openEqualizer(Activity activity)
	{
		// The equalizer opens only on Gingerbread or later and only when the saved preset is 5 or
		// 6. Otherwise, or if reading the preset throws, a titled message dialog is shown instead.
		boolean validPreset = false;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{
			try 
			{
				// The preset read here is stored in the static EqualizerActivity.currentPreset
				// before the activity is started.
				EqualizerActivity.currentPreset = AppPreferences.getEqualizerPreset();
				
				if (EqualizerActivity.currentPreset == 5 || 
					EqualizerActivity.currentPreset == 6)
					validPreset = true;
			}
			catch (UnsupportedOperationException e) { }
			
			catch (RuntimeException e) { }
		}
		
		if (validPreset)
		{
			// Open the equalizer
			Intent intent = new Intent(activity, EqualizerActivity.class);	
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.startActivity(intent);
		}
		
		else
		{
			PlaylistDialogs.buildTitledMessageDialog(activity, 
													 activity.getString(StringIds.no_equalizer_dialog_title),
													 activity.getString(StringIds.no_equalizer_dialog_message)).show();
		}
	}
	
	/**
	 * Button/image click listener
	 */
	public void onClick(View v)
	{
		// Get the playback state instance.
		PlaybackController playbackState = PlaybackController.getInstance();
			
		int id = v.getId();
	
		if (id == ViewIds.nowplayingAlbumArt)
		{
			// On screens narrower than the album art, hide the playback controls and enlarge the art.
			SquareImage image = (SquareImage) getView().findViewById(ViewIds.nowplayingAlbumArt);
			// The art is enlarged only when it is narrower than the screen; at full width, a click
			// does nothing.
			int width = DisplayUtils.getScreenWidth(getActivity());
			
			if (image.getWidth() < width)
			{
				image.disableSquaring();
				// The height before enlarging is kept in the static collapsedArtSize, so the
				// show-controls button and refreshViews can put the art back to that square size.
				collapsedArtSize = image.getHeight();
				
				// Example: on a 720 px wide screen with 480 px art, the art becomes 720 by 720 and
				// the playback controls are hidden.
				image.setLayoutParams(new LinearLayout.LayoutParams(width, width));
				getView().findViewById(ViewIds.playbackControls).setVisibility(View.GONE);
				getView().findViewById(ViewIds.showPlaybackControlsButton).setVisibility(View.VISIBLE);
			}
		}
		
		else if (id == ViewIds.showPlaybackControlsButton)
		{
			// Make the buttons visible again
			getView().findViewById(ViewIds.nowplayingAlbumArt)
						.setLayoutParams(new LinearLayout.LayoutParams(collapsedArtSize, collapsedArtSize));
			// Together with the line above, this shrinks the art back to collapsedArtSize and
			// swaps the show-controls button for the controls.
			getView().findViewById(ViewIds.showPlaybackControlsButton).setVisibility(View.GONE);
			getActivity().findViewById(ViewIds.playbackControls).setVisibility(View.VISIBLE);
		}
			
		// Popup dialog for song info
		else if (id == ViewIds.nowplayingInfoButton)
		{
			Song song = playbackState.playlist.get(playbackState.getCurrentIndex());
			// Streams have no file tags, so they get a message dialog instead of the info popup.
			if (!song.isStream())
			{
				AlertDialog.Builder updateTagPopup = new AlertDialog.Builder(getActivity());
				updateTagPopup.setTitle(getResources().getString(StringIds.now_playing_tag_popup_title));
				
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View dialogView = inflater.inflate(LayoutResources.nowplaying_popup, null);
				
				((TextView) dialogView.findViewById(ViewIds.nowplayingTagPopupSongTitle)).setText(song.getTitle());
				
				int albumId = ActivityInitializer.getAlbumId(getActivity(), song.getId());
				String albumName;
				
				// An album id of -1 means no album was found; it is shown with the unknown album
				// label, the same as a "<unknown>" album name.
				if (albumId != -1)
				{
					albumName = ActivityInitializer.getAlbumName(getActivity(), albumId);
					
					// Replace the "<unknown>" placeholder with a readable label.
					if ("<unknown>".equals(albumName))
						albumName = getResources().getString(StringIds.unknown_album);
				}
				else
					albumName = getResources().getString(StringIds.unknown_album);
				
				((TextView) dialogView.findViewById(ViewIds.nowplayingTagPopupSongAlbum)).setText(albumName);
				
				TextView artistText = ((TextView) dialogView.findViewById(ViewIds.nowplayingTagPopupSongArtist));
				if ("<unknown>".equals(song.getArtist()))
					artistText.setText(getResources().getString(StringIds.unknown_artist));
				else
					artistText.setText(song.getArtist());
				
				// The helper is closed right after the read; RatingChangeListener opens its own
				// helper for each write.
				SongDatabaseHelper songDbHelper = new SongDatabaseHelper(getActivity());
				float originalRating = songDbHelper.getRating(song.getTitle(), song.getArtist());
				songDbHelper.close();
				
				RatingBar ratingBar = (RatingBar) dialogView.findViewById(ViewIds.songRatingBar);
				ratingBar.setRating(originalRating);
				// The listener is given the starting rating, so setting the same value again
				// doesn't write to the database.
				ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this, originalRating, song));
				
				updateTagPopup.setView(dialogView);
				// The neutral button opens the tag editor through EditTagsClickListener, which
				// closes this popup first.
				updateTagPopup.setNeutralButton(getResources().getString(
						StringIds.now_playing_tag_popup_edit_tags_title), new EditTagsClickListener(this, song));
				updateTagPopup.setPositiveButton(getString(StringIds.dialog_button_ok),
						new DismissListener(this));
				updateTagPopup.show();
			}
			else
			{
				Resources r = getActivity().getResources();
				PlaylistDialogs.buildTitledMessageDialog(getActivity(), 
														 r.getString(StringIds.popup_no_edit_tag_title),
														 r.getString(StringIds.popup_no_edit_tag_message)).show();
			}
		}
	
		else if (id ==  ViewIds.nowplayingSettingsButton)
			openEqualizer(getActivity());
	
		// Previous button.
		else if (id == ViewIds.nowplayingPreviousButton)
			playbackState.previous(getActivity());
	
		// Play/pause button.
		else if (id == ViewIds.nowplayingPlayPauseButton)
		{
			if (playbackState.isPlaying())
				playbackState.pause(getActivity());
			
			else
				playbackState.play(getActivity());
		}
		
		// Next button.
		else if (id == ViewIds.nowplayingNextButton)
			playbackState.next(getActivity());
		
		// Repeat button
		else if (id == ViewIds.nowplayingRepeatButton)
		{
			ImageButton btn = (ImageButton) v;
			
			// Repeat cycles OFF, then ALL, then ONE, then OFF again. The icon is set here directly
			// instead of through refresh.
			switch (playbackState.getRepeatMode())
			{
				case OFF:
					playbackState.setRepeatMode(RepeatMode.ALL);
					btn.setImageResource(DrawableIds.repeat_all_selected);
				break;
				
				case ALL:
					playbackState.setRepeatMode(RepeatMode.ONE);
					btn.setImageResource(DrawableIds.repeat_one_selected);
				break;
				
				case ONE:
					playbackState.setRepeatMode(RepeatMode.OFF);
					btn.setImageResource(ThemeUtils.getIconResId(getActivity(), IconType.REPEAT));
				break;
			}
	
			PlayerService.sendAction(getActivity(), "com.lanbelix.musicplayer.NOTIFY");
		}
		
		else if (id == ViewIds.nowplayingShuffleButton)
		{
			ImageButton btn = (ImageButton) v;
			
			// Shuffle toggles; the selected drawable is fixed, while the off icon follows the
			// theme. As with repeat, PlayerService is then sent the NOTIFY action.
			if (playbackState.isShuffling())
			{
				playbackState.disableShuffle();
				btn.setImageResource(ThemeUtils.getIconResId(getActivity(), IconType.SHUFFLE));
			}
		
			else
			{
				playbackState.enableShuffle();
				btn.setImageResource(DrawableIds.shuffle_selected);
			}
			
			PlayerService.sendAction(getActivity(), "com.lanbelix.musicplayer.NOTIFY");
		}
	}
}
