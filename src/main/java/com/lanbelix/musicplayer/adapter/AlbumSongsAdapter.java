/*
 * Shows the songs of one album, optionally narrowed to one artist, as rows of title, artist and
 * duration. The constructor runs querySongs synchronously and passes the cursor to CursorAdapter
 * with flags 0, so the list does not requery or follow later media store changes. newView inflates
 * a row and bindView fills it by column index, asking PlaybackController which row holds the
 * playing song.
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
 * Songs of one album, in track order. The cursor is queried at once in the constructor, because
 * AlbumViewFragment reads it right away and closes it itself.
 */
public class AlbumSongsAdapter extends CursorAdapter {

    /**
     * Column order is fixed: callers read 0 _ID, 1 TITLE and 3 ARTIST by position.
     */
    private static final String[] songColumns = {MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ARTIST};

    /**
     * An artistId of -1 lists the whole album. Otherwise only that artist's songs in it are listed.
     */
    public AlbumSongsAdapter(Fragment fragment, int albumId, int artistId) {

        super(fragment.getActivity(), querySongs(fragment.getActivity(), albumId, artistId), 0);

    }

    /**
     * Ids are passed as bound arguments rather than spliced into the SQL text, and rows are
     * ordered by the TRACK column.
     */
    private static Cursor querySongs(Context context, int albumId, int artistId) {

        String selection = MediaStore.Audio.Media.ALBUM_ID + "=?";
        String[] selectionArgs = {String.valueOf(albumId)};

        if (artistId != -1) {

            selection += " AND " + MediaStore.Audio.Media.ARTIST_ID + "=?";
            // The array is rebuilt because placeholders bind in order, album first and then
            // artist. For album 12 and artist 5 this gives ALBUM_ID=? AND ARTIST_ID=? with {"12",
            // "5"}.
            selectionArgs = new String[]{String.valueOf(albumId), String.valueOf(artistId)};

        }

        return context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                songColumns, selection, selectionArgs, MediaStore.Audio.Media.TRACK);

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        return vi.inflate(LayoutResources.album_list_item, parent, false);

    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        TextView songTitle = (TextView) view.findViewById(ViewIds.albumViewListItemTitle);
        songTitle.setText(cursor.getString(1));

        TextView songArtist = (TextView) view.findViewById(ViewIds.albumViewListItemArtist);

        // The media store's "<unknown>" placeholder hides the artist line. The text is also
        // cleared so a recycled row does not keep an earlier artist.
        if (!"<unknown>".equals(cursor.getString(3))) {

            songArtist.setText(cursor.getString(3));
            songArtist.setVisibility(View.VISIBLE);

        } else {

            songArtist.setText("");
            songArtist.setVisibility(View.GONE);

        }

        // The duration view doubles as the play indicator of the current song.
        TextView songDuration = (TextView) view.findViewById(ViewIds.albumViewListItemDuration);

        // Column 0 is the song's _ID, which PlaybackController compares with the playing song.
        if (PlaybackController.getInstance().isCurrentSong(cursor.getInt(0))) {

            songTitle.setTextColor(context.getResources().getColor(Colors.holo_blue));
            songArtist.setTextColor(context.getResources().getColor(Colors.holo_blue));
            songDuration.setText("");
            songDuration.setBackgroundResource(DrawableIds.music_selected);

        } else {

            // Colors are reset here because a recycled row may still carry the highlight.
            songTitle.setTextColor(ThemeUtils.getTextColor(context));
            songArtist.setTextColor(ThemeUtils.getSecondaryColor(context));

            // Milliseconds are rounded up to whole seconds before formatting. For example, 61001
            // ms gives 61.001, which becomes 62 s, while 60000 ms stays 60 s.
            int duration = (int) Math.ceil(cursor.getInt(2) / 1000.0f);
            songDuration.setText(NowPlayingView.formatDuration(duration));
            songDuration.setTextColor(ThemeUtils.getSecondaryColor(context));
            // Resource 0 removes any play-indicator background a recycled row still has.
            songDuration.setBackgroundResource(0);

        }

    }

}
