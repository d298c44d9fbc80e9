/*
 * Handles the OK button of the song info popup with an empty onClick, so pressing it only closes
 * the popup.
 */
package com.lanbelix.musicplayer.fragment;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener
{
	final NowPlayingFragment fragment;
	
	DismissListener(NowPlayingFragment fragment)
	{
		this.fragment = fragment;
	}
	
	public void onClick(DialogInterface dialog, int which) {}
}
