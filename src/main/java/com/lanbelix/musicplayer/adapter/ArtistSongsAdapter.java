/*
 * Shows every song by one artist as rows of title and duration, marking the playing song. The
 * constructor queries the media store synchronously and passes the cursor to CursorAdapter with
 * flags 0, so the list does not follow later media store changes. bindView reads columns by index
 * and asks PlaybackController whether each row's id is the current song.
 */
package com.lanbelix.musicplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbelix.musicplayer.Colors;
import com.lanbelix.musicplayer.DrawableIds;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.PlaybackController;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.util.NowPlayingView;

/**
 * Every song by one artist, by title. The cursor is queried at once in the constructor, because
 * AllSongsByArtistFragment reads it right away and closes it itself.
 */
public class ArtistSongsAdapter extends CursorAdapter {

    /**
     * Column order is fixed: callers read 0 _ID, 1 TITLE and 3 ARTIST by position.
     */
    private static final String[] songColumns = {MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ARTIST};

    public ArtistSongsAdapter(Fragment fragment, int artistId) {

        // The artist id is bound as an argument. Titles sort case-insensitively here, unlike the
        // track order of the album song list.
        super(fragment.getActivity(), fragment.getActivity().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songColumns,
                MediaStore.Audio.Media.ARTIST_ID + "=?", new String[]{String.valueOf(artistId)},
                MediaStore.Audio.Media.TITLE + " COLLATE NOCASE ASC"), 0);

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        return vi.inflate(LayoutResources.all_songs_by_artist_list_item, parent, false);

    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        TextView songTitle = (TextView) view.findViewById(ViewIds.allSongsByArtistListItemTitle);
        songTitle.setText(cursor.getString(1));

        // The duration view doubles as the play indicator of the current song.
        TextView songDuration = (TextView) view.findViewById(ViewIds.allSongsByArtistListItemDuration);

        // For the playing song, the duration text is cleared so only the indicator drawable shows
        // in its place.
        if (PlaybackController.getInstance().isCurrentSong(cursor.getInt(0))) {

            songTitle.setTextColor(context.getResources().getColor(Colors.holo_blue));
            songDuration.setText("");
            songDuration.setBackgroundResource(DrawableIds.music_selected);

        } else {

            // These rows have no artist line, so only the title and duration need resetting.
            songTitle.setTextColor(ThemeUtils.getTextColor(context));

            // Milliseconds round up to whole seconds before formatDuration turns them into text.
            // For example, 1 ms gives 1 s and 0 ms gives 0 s.
            int duration = (int) Math.ceil(cursor.getInt(2) / 1000.0f);
            songDuration.setText(NowPlayingView.formatDuration(duration));
            songDuration.setTextColor(ThemeUtils.getSecondaryColor(context));
            songDuration.setBackgroundResource(0);

        }

    }

}
