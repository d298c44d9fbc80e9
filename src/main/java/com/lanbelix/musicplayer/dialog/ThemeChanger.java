/*
 * Applies a theme picked from the list dialog: index 0 picks DARK, any other index LIGHT, and
 * nothing happens if that equals the current theme. On a change it saves the theme and finishes
 * the activity; a MainActivity gets restartNeeded set first, while any other activity is started
 * again from its own intent.
 */
package com.lanbelix.musicplayer.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.lanbelix.musicplayer.ThemeMode;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.activity.MainActivity;

final class ThemeChanger implements DialogInterface.OnClickListener {
	final Activity activity;
	final boolean inMainActivity;
	
	ThemeChanger(final Activity activity, final boolean inMainActivity) {
		this.activity = activity;
		this.inMainActivity = inMainActivity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		ThemeMode mode = null;
		if(which ==0) {
			mode = ThemeMode.DARK;
		}
		else {
			mode = ThemeMode.LIGHT;
		}
		
		if( mode != ThemeUtils.getTheme(activity)) {
			if( inMainActivity ) {
				// The cast holds only if callers pass true solely for a MainActivity; the flag is
				// set before setTheme and finish run.
				MainActivity ma = (MainActivity)activity;
				ma.restartNeeded = true;
			}
			ThemeUtils.setTheme(activity, mode);
			activity.finish();
			if( !inMainActivity ) {
				// Relaunches the same screen from its original intent, after finish() has already
				// been called on the current one.
				Intent intent = activity.getIntent();
				activity.startActivity(intent);
			}
		}
	}
}
