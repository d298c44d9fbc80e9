/*
 * Handles the once-a-second messages from ProgressRunnable, on the thread whose looper it was
 * bound to when NowPlayingFragment created it. While the seek bar isn't being dragged, it moves
 * the bar to the playback position during playback. When playback is stopped or paused, it flips
 * the position label between the theme text colour and holo blue, which makes the label blink once
 * per second.
 */
package com.lanbelix.musicplayer.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.lanbelix.musicplayer.Colors;
import com.lanbelix.musicplayer.PlaybackController;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.ViewIds;

@SuppressLint("HandlerLeak")
class ProgressHandler extends Handler 
{
	final NowPlayingFragment fragment;
	
	ProgressHandler(NowPlayingFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) 
	{ 			
		// tracking is false during a seek drag, so each message in that time does nothing.
		if (fragment.tracking)
		{
			PlaybackController playbackState = PlaybackController.getInstance();
		
			// If the song is playing, update the seek bar position.
			if (playbackState.isPlaying()) 
			{
				// Example: a position of 61200 ms rounds up to 62 seconds, capped at
				// durationSeconds.
				int position = Math.min(fragment.durationSeconds, 
						(int) Math.ceil(playbackState.getCurrentPosition() / 1000f));
				fragment.seekBar.setProgress(position);
			}
		
			// Otherwise, make the current position text area blink.
			else
			{
				Activity activity = fragment.getActivity();
				
				// getActivity() is null once the fragment is detached, and then the blink is
				// skipped.
				if (activity != null)
				{
					TextView currentPositionView = 
						(TextView) activity.findViewById(ViewIds.nowPlayingSeekBarCurrentPosition);
					int defaultColor = ThemeUtils.getTextColor(activity);
					int blinkColor = activity.getResources().getColor(Colors.holo_blue);
					
					// Any colour other than the theme text colour switches back to it, so the
					// label always returns to the default on the next tick.
					if (currentPositionView.getCurrentTextColor() == defaultColor)
						currentPositionView.setTextColor(blinkColor);
					else
						currentPositionView.setTextColor(defaultColor);
				}
			}
		}
	}
};
