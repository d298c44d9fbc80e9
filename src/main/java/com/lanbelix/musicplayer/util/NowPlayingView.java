/*
 * Keeps the mini player strip in MainActivity and the app's open song lists in step with
 * PlaybackController by reaching into static fields of fragments, adapters and the activity.
 * setPlaylistAndPlay replaces the controller's playlist, copies it into the playlist adapter and
 * starts playback. refreshMiniPlayer pushes the current song into the strip, into the selection
 * fields read by the album and artist adapters, into the lists and into the now-playing fragment.
 * Each static UI reference is null-checked, so a screen that is not alive is skipped. It also
 * hands out sequential ids and formats durations.
 */
package com.lanbelix.musicplayer.util;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelix.musicplayer.DrawableIds;
import com.lanbelix.musicplayer.IconType;
import com.lanbelix.musicplayer.PlaybackController;
import com.lanbelix.musicplayer.Song;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.activity.MainActivity;
import com.lanbelix.musicplayer.adapter.AlbumsAdapter;
import com.lanbelix.musicplayer.adapter.ArtistAlbumsAdapter;
import com.lanbelix.musicplayer.adapter.ArtistsAdapter;
import com.lanbelix.musicplayer.fragment.AlbumViewFragment;
import com.lanbelix.musicplayer.fragment.AllSongsByArtistFragment;
import com.lanbelix.musicplayer.fragment.ArtistViewFragment;
import com.lanbelix.musicplayer.fragment.NowPlayingFragment;
import com.lanbelix.musicplayer.fragment.PlaylistFragment;
import com.lanbelix.musicplayer.fragment.RecentlyAddedPlaylistViewFragment;
import com.lanbelix.musicplayer.fragment.TopRatedPlaylistViewFragment;

import java.util.List;

/**
 * Helper for the playing screen and/or the mini "now playing" widget
 * at the bottom of many screens.
 */
public class NowPlayingView {

    /**
     * Shared by every caller in the process and begins at 1 each time the class is loaded.
     */
    private static int counter = 1;

    public static int nextId() {
        // The post-increment returns the current value and then advances it, so successive calls
        // give 1, 2, 3 and so on.
        return counter++;
    }

    /**
     * Takes seconds. For 3725: hours 1, minutes 125 / 60 = 2, seconds 5, giving "1:02:05". For 65:
     * hours 0, so no hour part, giving "1:05". Minutes are zero-padded only when an hour part
     * comes before them.
     */
    public static String formatDuration(int duration) {
        int hours = duration / 3600;
        int minutes = (duration % 3600) / 60;
        // For non-negative input this equals duration % 60.
        int seconds = duration - hours * 3600 - minutes * 60;
        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            sb.append(hours).append(":");
            sb.append(String.format("%02d", minutes)).append(":");
        } else {
            sb.append(minutes).append(":");
        }
        sb.append(String.format("%02d", seconds));
        return sb.toString();
    }

    public static void setPlaylistAndPlay(Context context, List<Song> songs, int startIndex) {
        PlaybackController playbackController = PlaybackController.getInstance();

        // The controller's list and the visible adapter are both cleared first, so the new songs
        // replace the old queue instead of being appended to it.
        playbackController.playlist.clear();
        if (PlaylistFragment.adapter != null) {
            PlaylistFragment.adapter.clear();
        }
        for (Song song : songs) {
            playbackController.playlist.add(song);
            if (PlaylistFragment.adapter != null) {
                PlaylistFragment.adapter.add(song);
            }
        }

        // In shuffle mode, shuffle is called with startIndex before playAt, so any reordering it
        // does is finished before playAt uses that index.
        if (playbackController.isShuffling()) {
            playbackController.shuffle(startIndex);
        }
        playbackController.playAt(context, startIndex);

    }

    public static void refreshMiniPlayer(Context context) {

        PlaybackController playbackController = PlaybackController.getInstance();
        // An empty playlist collapses the strip to zero height and returns before the current-song
        // lookup, which would otherwise index into an empty list.
        if (playbackController.playlist.size() == 0) {
            notifyListsChanged();
            if (MainActivity.instance != null) {
                LinearLayout ll = (LinearLayout) MainActivity.instance.findViewById(ViewIds.miniNowPlayingLayout);
                ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
            }
            return;
        }

        // The size check above rules out only the empty case, so getCurrentIndex is relied on to
        // be within the playlist.
        Song song = playbackController.playlist.get(playbackController.getCurrentIndex());
        int songId = song.getId();
        // The selection fields are written before notifyListsChanged so the adapters read the new
        // album, album artist and artist when they redraw. The album-artist lookup uses the album
        // id stored on this line.
        AlbumsAdapter.selectedAlbumId = ActivityInitializer.getAlbumId(context, songId);
        ArtistAlbumsAdapter.selectedArtist = ActivityInitializer.getAlbumArtist(context, AlbumsAdapter.selectedAlbumId);
        ArtistsAdapter.selectedArtistId = ActivityInitializer.getArtistId(context, songId);

        notifyListsChanged();
        notifyPlayerFragment();

        if (MainActivity.instance != null) {
            LinearLayout ll = (LinearLayout) MainActivity.instance.findViewById(ViewIds.miniNowPlayingLayout);
            // Restores wrap-content height after the empty-playlist branch may have collapsed the
            // strip to zero.
            ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                             LinearLayout.LayoutParams.WRAP_CONTENT));
            ll.setBackgroundColor(ThemeUtils.getBackgroundColor(context));

            TextView title = (TextView) MainActivity.instance.findViewById(ViewIds.miniSongTitle);
            title.setText(song.getTitle());
            title.setTextColor(ThemeUtils.getTextColor(context));

            TextView artist = (TextView) MainActivity.instance.findViewById(ViewIds.miniSongArtist);
            // An unknown artist hides the line and clears its text, so the previous song's artist
            // does not linger.
            if (!"<unknown>".equals(song.getArtist())) {
                artist.setVisibility(View.VISIBLE);
                artist.setText(song.getArtist());
                artist.setTextColor(ThemeUtils.getSecondaryColor(context));
            } else {
                artist.setVisibility(View.GONE);
                artist.setText("");
            }

            ImageButton playPause = (ImageButton) MainActivity.instance.findViewById(ViewIds.miniPlayPauseButton);
            // The icon follows the playing state, pause while playing and play while paused, taken
            // from the theme's icon set.
            if (playbackController.isPlaying()) {
                playPause.setImageResource(ThemeUtils.getIconResId(context, IconType.PAUSE));
            } else {
                playPause.setImageResource(ThemeUtils.getIconResId(context, IconType.PLAY));
            }

            ImageButton nextButton = (ImageButton) MainActivity.instance.findViewById(ViewIds.miniNextButton);
            nextButton.setImageResource(ThemeUtils.getIconResId(context, IconType.NEXT));

            ImageButton prevButton = (ImageButton) MainActivity.instance.findViewById(ViewIds.miniPreviousButton);
            prevButton.setImageResource(ThemeUtils.getIconResId(context, IconType.PREV));

            // The album id is looked up again here to resolve the art URI, and a null URI falls
            // back to the default small cover.
            int albumId = ActivityInitializer.getAlbumId(MainActivity.instance, song.getId());
            ImageView albumArt = (ImageView) MainActivity.instance.findViewById(ViewIds.miniAlbumArt);
            Uri artUri = AlbumArtLoader.getAlbumArtUri(context, song, albumId);
            if (artUri != null) {
                albumArt.setImageURI(artUri);
            } else {
                albumArt.setImageResource(DrawableIds.default_cover_small);
            }
        }
    }

    /**
     * Notifies several lists that they may need to refresh their contents.
     */
    private static void notifyListsChanged() {
        // Each adapter is null-checked, so lists that have not been created are skipped.
        if (PlaylistFragment.adapter != null) {
            PlaylistFragment.adapter.notifyDataSetChanged();
        }
        if (AlbumViewFragment.adapter != null) {
            AlbumViewFragment.adapter.notifyDataSetChanged();
        }
        if (AllSongsByArtistFragment.adapter != null) {
            AllSongsByArtistFragment.adapter.notifyDataSetChanged();
        }
        if (ArtistViewFragment.adapter != null) {
            ArtistViewFragment.adapter.notifyDataSetChanged();
        }
        if (MainActivity.instance != null) {
            MainActivity.instance.refreshFragments();
        }
        if (TopRatedPlaylistViewFragment.adapter != null) {
            TopRatedPlaylistViewFragment.adapter.notifyDataSetChanged();
        }
        if (RecentlyAddedPlaylistViewFragment.adapter != null) {
            RecentlyAddedPlaylistViewFragment.adapter.notifyDataSetChanged();
        }
    }

    private static void notifyPlayerFragment() {
        // Null-checked like the lists, so the refresh runs only while a NowPlayingFragment
        // instance is set.
        if (NowPlayingFragment.instance != null) {
            NowPlayingFragment.instance.refresh();
        }
    }
}
