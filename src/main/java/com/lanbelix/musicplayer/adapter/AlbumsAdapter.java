/*
 * Backs the Albums tab with a CursorAdapter that starts without a cursor and is filled by its own
 * CursorLoader. The constructor registers the adapter as loader callbacks. onCreateLoader builds
 * the album query, optionally filtered by the "q" string in its args. onLoadFinished swaps the
 * cursor in, and onLoaderReset swaps it out. bindView fills each row with title, artist and cover,
 * and highlights the row whose id equals the static selectedAlbumId, which ArtistAlbumsAdapter
 * also reads.
 */
package com.lanbelix.musicplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelix.musicplayer.BitmapCache;
import com.lanbelix.musicplayer.Colors;
import com.lanbelix.musicplayer.DrawableIds;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.RecyclableBitmapDrawable;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.task.AlbumArtTask;
import com.lanbelix.musicplayer.util.NowPlayingView;

/**
 * Albums tab list, loaded from the media store by a loader. Covers come from the BitmapCache or
 * are loaded by an AlbumArtTask, and the album of the current song is highlighted.
 */
public class AlbumsAdapter extends CursorAdapter implements LoaderCallbacks<Cursor> {

    /**
     * Loader id, also used by AlbumsFilterQueryProvider to restart the loader.
     */
    public static final int LOADER_ID = NowPlayingView.nextId();

    /**
     * Album id of the current song, set by NowPlayingView.refreshMiniPlayer. -1 means none.
     */
    public static int selectedAlbumId = -1;

    /**
     * flags are the CursorAdapter flags. The loader supplies the cursor in onLoadFinished.
     */
    public AlbumsAdapter(Fragment fragment, int flags) {

        super(fragment.getActivity(), null, flags);

        // initLoader reuses an existing loader with this id, so a recreated fragment gets the
        // cached cursor again instead of a new query. With null args, the first load has no
        // filter.
        fragment.getLoaderManager().initLoader(LOADER_ID, null, this);

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        return vi.inflate(LayoutResources.albums_list_item, parent, false);

    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // Columns follow the projection in onCreateLoader: 0 _ID, 1 ALBUM, 2 ARTIST.
        int albumId = cursor.getInt(0);

        TextView albumTitle = (TextView) view.findViewById(ViewIds.albumListItemTitle);
        albumTitle.setText(cursor.getString(1));

        TextView albumArtist = (TextView) view.findViewById(ViewIds.albumListItemArtist);

        // An unknown artist hides the second line. Clearing the text keeps a recycled row from
        // showing an earlier artist.
        if (!"<unknown>".equals(cursor.getString(2))) {

            albumArtist.setText(cursor.getString(2));
            albumArtist.setVisibility(View.VISIBLE);

        } else {

            albumArtist.setText("");
            albumArtist.setVisibility(View.GONE);

        }

        View playIndicator = view.findViewById(ViewIds.albumsPlayIndicator);

        // selectedAlbumId is static, so a changed highlight appears only when rows are bound
        // again.
        if (albumId == selectedAlbumId) {

            albumTitle.setTextColor(context.getResources().getColor(Colors.holo_blue));
            albumArtist.setTextColor(context.getResources().getColor(Colors.holo_blue));
            playIndicator.setBackgroundResource(DrawableIds.music_selected);

        } else {

            // Theme colors and an empty indicator are restored because recycled rows may still
            // show the highlight.
            albumTitle.setTextColor(ThemeUtils.getTextColor(context));
            albumArtist.setTextColor(ThemeUtils.getSecondaryColor(context));
            playIndicator.setBackgroundResource(0);

        }

        // The tag is set before the task is created, since AlbumArtTask reads the album id from it.
        ImageView albumArt = (ImageView) view.findViewById(ViewIds.albumListItemImage);
        albumArt.setTag(albumId);

        BitmapCache bitmapCache = BitmapCache.getInstance(context);
        RecyclableBitmapDrawable cover = bitmapCache.get(albumId);

        if (cover != null) {

            albumArt.setImageDrawable(cover);

        } else {

            // The default cover shows until the task puts the album's own art in place.
            albumArt.setImageDrawable(bitmapCache.getDefault(context));
            // A task starts for every bind that misses the cache, including rebinds of the same
            // row, and receives the row's cursor position along with the view.
            new AlbumArtTask(context, albumArt, cursor.getPosition()).execute();

        }

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Changing this order moves the columns that bindView reads by index.
        String[] proj = {MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM,
                MediaStore.Audio.Albums.ARTIST};

        String filter = null;

        String[] filterArgs = null;

        // A blank query means no filter. Otherwise album titles must contain the trimmed query.
        if (args != null && args.getString("q").trim().length() > 0) {

            filter = MediaStore.Audio.Albums.ALBUM + " LIKE ?";

            // The trimmed query is wrapped in % wildcards and bound through the ?. For example, "
            // rock " becomes "%rock%" and matches any title containing rock.
            filterArgs = new String[]{"%" + args.getString("q").trim() + "%"};

        }

        // mContext is the context CursorAdapter kept from the constructor. COLLATE NOCASE sorts
        // titles without regard to case.
        return new CursorLoader(mContext, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, proj,
                filter, filterArgs, MediaStore.Audio.Albums.ALBUM + " COLLATE NOCASE ASC");

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // swapCursor returns the old cursor without closing it, which leaves closing to the loader
        // that owns the cursors it delivers.
        swapCursor(data);

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        // Dropping the cursor here, before the loader closes it, keeps the list from reading a
        // closed cursor.
        swapCursor(null);

    }

}
