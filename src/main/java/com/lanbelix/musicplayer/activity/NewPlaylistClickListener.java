/*
 * Handles the positive button of a new-playlist dialog. The trimmed title from the text field is
 * checked against the existing playlists. A duplicate gets a warning dialog; otherwise the loader
 * creates the playlist, and a confirmation dialog follows.
 */
package com.lanbelix.musicplayer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.lanbelix.musicplayer.fragment.PlaylistsFragment;
import com.lanbelix.musicplayer.dialog.PlaylistDialogs;
import com.lanbelix.musicplayer.task.PlaylistLoader;

import java.io.IOException;

class NewPlaylistClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final EditText editText;

    NewPlaylistClickListener(MainActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            String playlistTitle = this.editText.getText().toString().trim();

            // A blank or whitespace-only title is dropped silently, with no dialog shown.
            if (playlistTitle.length() == 0) {
                return;
            }

            if (PlaylistsFragment.containsPlaylist(playlistTitle)) {
                AlertDialog duplicatePlaylistDialog = PlaylistDialogs.buildDuplicatePlaylistDialog(activity).create();
                duplicatePlaylistDialog.show();
            } else {
                try {
                    // The created dialog appears only when createPlaylist returns true; an
                    // IOException is only printed, so the user sees no message in that case.
                    if (PlaylistLoader.createPlaylist(playlistTitle)) {
                        AlertDialog newPlaylistDialog = PlaylistDialogs.buildPlaylistCreatedDialog(this.activity).create();
                        newPlaylistDialog.show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
