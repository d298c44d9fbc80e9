/*
 * Background loop that messages the fragment's handler about once a second until the fragment's
 * stopped flag is set.
 */
package com.lanbelix.musicplayer.fragment;

import android.os.SystemClock;

class ProgressRunnable implements Runnable
{
	final NowPlayingFragment fragment;

	ProgressRunnable(NowPlayingFragment fragment)
	{
		this.fragment = fragment;
	}
	
	public void run()
	{
		while (!fragment.stopped)
		{
			fragment.progressHandler.sendEmptyMessage(0);
			SystemClock.sleep(1000);
		}
	}
}
