/*
 * Builds, once per instance, an alert saying an album is missing with Cancel and Scan buttons,
 * both reporting back to this object. Scan sets MainActivity.pendingRestart and then has
 * StorageHelper send a media-mounted notice for the stored context; Cancel only closes the dialog.
 */
package com.lanbelix.musicplayer.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lanbelix.musicplayer.StringIds;
import com.lanbelix.musicplayer.activity.MainActivity;
import com.lanbelix.musicplayer.util.StorageHelper;

public class MissingAlbumDialog implements DialogInterface.OnClickListener{

	private Context context;
	/**
	 * Fully set up in the constructor; each show() call creates and shows a fresh dialog from it
	 * with the same text and buttons.
	 */
	private AlertDialog.Builder builder;
	
	public MissingAlbumDialog(Context context){
		this.context = context;		
		builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(StringIds.oops_dialog_title));
	    builder.setMessage(context.getString(StringIds.missing_album_dialog_message));
	    builder.setNegativeButton(context.getString(StringIds.dialog_button_cancel), this);
	    builder.setPositiveButton(context.getString(StringIds.dialog_button_scan), this);	    
	}
	
	public void show(){
		builder.show();
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cancel also reaches this method, so the check keeps it from setting the flag or sending
		// the notice.
		if( which == DialogInterface.BUTTON_POSITIVE ){			
			MainActivity.pendingRestart = true;
			StorageHelper.notifyMediaMounted(context);
		}
	}
	
}
