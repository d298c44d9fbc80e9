/*
 * Lists the albums one artist appears on, with cover, title, that artist's song count on the
 * album, and a play highlight. The constructor queries the media store's per-artist albums URI
 * synchronously and gives the cursor to CursorAdapter with flags 0. bindView reads columns by
 * index and compares each album id with AlbumsAdapter.selectedAlbumId, so the highlight follows
 * the same static state as the Albums tab.
 */
package com.lanbelix.musicplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelix.musicplayer.Colors;
import com.lanbelix.musicplayer.DrawableIds;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.StringIds;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.util.AlbumArtLoader;

/**
 * Albums of one artist, each with this artist's song count in it. The cursor is queried at once in
 * the constructor, because ArtistViewFragment counts its rows right away and closes it itself.
 */
public class ArtistAlbumsAdapter extends CursorAdapter {

    /**
     * Artist of the current song's album, set by NowPlayingView.refreshMiniPlayer.
     */
    public static String selectedArtist;

    /**
     * Column order is fixed: callers read 1 ALBUM and 3 the artist's song count by position, and 0
     * is the album id.
     */
    private static final String[] albumColumns = {"_id", MediaStore.Audio.Artists.Albums.ALBUM,
            MediaStore.Audio.Artists.Albums.ARTIST,
            MediaStore.Audio.Artists.Albums.NUMBER_OF_SONGS_FOR_ARTIST};

    public ArtistAlbumsAdapter(Fragment fragment, int artistId) {

        // The per-artist URI on the "external" volume already limits rows to this artist's albums,
        // so no selection is passed. Titles sort without regard to case.
        super(fragment.getActivity(), fragment.getActivity().getContentResolver().query(
                MediaStore.Audio.Artists.Albums.getContentUri("external", artistId), albumColumns,
                null, null, MediaStore.Audio.Artists.Albums.ALBUM + " COLLATE NOCASE ASC"), 0);

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        return vi.inflate(LayoutResources.artist_list_item, parent, false);

    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        int albumId = cursor.getInt(0);

        ImageView albumArt = (ImageView) view.findViewById(ViewIds.artistViewListItemImage);
        // Covers here go straight onto the ImageView from a content URI, not through the
        // BitmapCache and AlbumArtTask used by the Albums tab.
        Uri albumArtUri = AlbumArtLoader.getAlbumArtUri(context, albumId);

        if (albumArtUri != null) {

            albumArt.setImageURI(albumArtUri);

        } else {

            // A null URI means no art, so the small default cover is set. This also replaces art a
            // recycled row may still show.
            albumArt.setImageResource(DrawableIds.default_cover_small);

        }

        TextView albumTitle = (TextView) view.findViewById(ViewIds.artistViewListItemTitle);

        // Unlike the artist line in song rows, an unknown album is not hidden; it gets a localized
        // label.
        if (!"<unknown>".equals(cursor.getString(1))) {

            albumTitle.setText(cursor.getString(1));

        } else {

            albumTitle.setText(context.getString(StringIds.unknown_album));

        }

        TextView description = (TextView) view.findViewById(ViewIds.artistViewListItemDescription);

        // For the text, a count of exactly 1 uses one_song. Any other count, 0 included, goes
        // through num_songs with the number, so 7 fills the format with 7.
        if (cursor.getInt(3) == 1) {

            description.setText(context.getString(StringIds.one_song));

        } else {

            description.setText(context.getString(StringIds.num_songs, cursor.getInt(3)));

        }

        View playIndicator = view.findViewById(ViewIds.artistViewListItemPlayIndicator);

        if (albumId == AlbumsAdapter.selectedAlbumId) {

            albumTitle.setTextColor(context.getResources().getColor(Colors.holo_blue));
            description.setTextColor(context.getResources().getColor(Colors.holo_blue));
            playIndicator.setBackgroundResource(DrawableIds.music_selected);

        } else {

            // Both colors and the indicator are reset because recycled rows may still carry the
            // highlight.
            albumTitle.setTextColor(ThemeUtils.getTextColor(context));
            description.setTextColor(ThemeUtils.getSecondaryColor(context));
            playIndicator.setBackgroundResource(0);

        }

    }

}
