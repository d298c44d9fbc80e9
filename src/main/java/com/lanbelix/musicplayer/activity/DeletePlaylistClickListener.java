/*
 * Handles the answer to a delete-playlist confirmation dialog. On the positive button it turns the
 * activity's selected position into a playlist path and asks the loader to delete that file. A
 * toast appears only when the deletion reports success.
 */
package com.lanbelix.musicplayer.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lanbelix.musicplayer.StringIds;
import com.lanbelix.musicplayer.TabRegistry;
import com.lanbelix.musicplayer.fragment.PlaylistsFragment;
import com.lanbelix.musicplayer.task.PlaylistLoader;
import com.lanbelix.musicplayer.util.ToastHelper;

class DeletePlaylistClickListener implements DialogInterface.OnClickListener {
final MainActivity activity;
final TabRegistry playlist;

    DeletePlaylistClickListener(MainActivity activity, TabRegistry playlist) {
    	this.activity = activity;
        this.playlist = playlist;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Playlist entries come after the registry's getTabCount entries, so subtracting that
            // count gives the playlist index; for example, selected position 6 with 4 tabs gives
            // playlist index 2.
            String playlistPath = PlaylistsFragment.getPlaylistPath(this.activity.selectedPosition - this.playlist.getTabCount());

            if (PlaylistLoader.deletePlaylist(playlistPath)) {
                Toast toast = ToastHelper.makeToast(this.activity, this.activity.getResources().getString(StringIds.toast_playlist_deleted));
                toast.show();
            }
        }
    }
}
