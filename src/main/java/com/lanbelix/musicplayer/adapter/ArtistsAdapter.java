/*
 * Backs the Artists tab with a CursorAdapter fed by its own CursorLoader. The constructor
 * registers the loader. onCreateLoader builds the artist query from an optional "q" argument.
 * onLoadFinished swaps the result in, and onLoaderReset swaps it out before the loader closes it.
 * bindView shows each artist's name and highlights the row whose id equals the static
 * selectedArtistId.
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
import android.widget.TextView;

import com.lanbelix.musicplayer.Colors;
import com.lanbelix.musicplayer.DrawableIds;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.StringIds;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.util.NowPlayingView;

/**
 * Artists tab list, loaded from the media store by a loader. The artist of the current song is
 * highlighted.
 */
public class ArtistsAdapter extends CursorAdapter implements LoaderCallbacks<Cursor> {

    /**
     * Loader id, also used by ArtistsFilterQueryProvider to restart the loader.
     */
    public static final int LOADER_ID = NowPlayingView.nextId();

    /**
     * Artist id of the current song, set by NowPlayingView.refreshMiniPlayer. -1 means none.
     */
    public static int selectedArtistId = -1;

    public ArtistsAdapter(Fragment fragment) {

        // Starts without a cursor. The loader supplies it in onLoadFinished.
        super(fragment.getActivity(), null, 0);

        // With a null Bundle, onCreateLoader applies no filter, so the first load lists every
        // artist.
        fragment.getLoaderManager().initLoader(LOADER_ID, null, this);

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        return vi.inflate(LayoutResources.artists_list_item, parent, false);

    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // Columns follow the projection in onCreateLoader: 0 _ID, 1 ARTIST.
        TextView artistTitle = (TextView) view.findViewById(ViewIds.artistListItemTitle);

        // The media store's "<unknown>" placeholder is replaced with a localized label, as on the
        // artist screens.
        if (!"<unknown>".equals(cursor.getString(1))) {

            artistTitle.setText(cursor.getString(1));

        } else {

            artistTitle.setText(context.getString(StringIds.unknown_artist));

        }

        View playIndicator = view.findViewById(ViewIds.artistsPlayIndicator);

        // selectedArtistId is static state, so a change shows on screen only when rows are bound
        // again.
        if (cursor.getInt(0) == selectedArtistId) {

            artistTitle.setTextColor(context.getResources().getColor(Colors.holo_blue));
            playIndicator.setBackgroundResource(DrawableIds.music_selected);

        } else {

            // Resetting color and indicator keeps a recycled row from keeping an old highlight.
            artistTitle.setTextColor(ThemeUtils.getTextColor(context));
            playIndicator.setBackgroundResource(0);

        }

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        String[] proj = {MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST};

        String filter = null;

        String[] filterArgs = null;

        // A blank query means no filter. Otherwise artist names must contain the trimmed query.
        if (args != null && args.getString("q").trim().length() > 0) {

            filter = MediaStore.Audio.Artists.ARTIST + " LIKE ?";

            // For a query of " beat " the argument is "%beat%", bound through the ? rather than
            // placed in the SQL text.
            filterArgs = new String[]{"%" + args.getString("q").trim() + "%"};

        }

        // Sorting by name with COLLATE NOCASE ignores case. The query itself runs in the loader,
        // not in bindView.
        return new CursorLoader(mContext, MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, proj,
                filter, filterArgs, MediaStore.Audio.Artists.ARTIST + " COLLATE NOCASE ASC");

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // The previous cursor is returned unclosed, because the loader owns and closes it.
        swapCursor(data);

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        // Clearing the cursor before the loader releases its data stops the list from reading a
        // closed cursor.
        swapCursor(null);

    }

}
