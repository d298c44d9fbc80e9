/*
 * Handles the Cancel button of the tag editor; onClick does nothing, so pressing it only closes
 * the dialog.
 */
package com.lanbelix.musicplayer.fragment;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener
{
	final EditTagsClickListener owner;
	
	CancelListener(EditTagsClickListener owner)
	{
		this.owner = owner;
	}
	
	public void onClick(DialogInterface arg0, int arg1) {}
}
