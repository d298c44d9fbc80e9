/*
 * Lets a plain view click act as a menu choice by passing the stored MenuItem to the now-playing
 * activity's onOptionsItemSelected.
 */
package com.lanbelix.musicplayer.activity;

import android.view.View;

import com.actionbarsherlock.view.MenuItem;

class MenuItemClickListener implements View.OnClickListener {
	final NowPlayingActivity activity;
	final MenuItem item;
	
	MenuItemClickListener(NowPlayingActivity activity, MenuItem item) {
		this.activity = activity;
		this.item = item;
	}
		
	@Override
	public void onClick(View v) {
		this.activity.onOptionsItemSelected(item);
	}
}
