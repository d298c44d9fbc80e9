/*
 * Backs the full song list with a MediaStore cursor that the fragment's LoaderManager loads in the
 * background, and supports fast scrolling by first letter. The constructor starts the loader with
 * an empty cursor. onCreateLoader builds a title-ordered query, optionally filtered by a "q"
 * argument, and onLoadFinished hands the result to buildSections, which swaps it in and rebuilds
 * the letter index. Column positions used in bindView and buildSections follow the projection
 * order: 0 id, 1 title, 2 artist, 3 duration. getSections, getPositionForSection and
 * getSectionForPosition read sections and sectionIndex, so they depend on buildSections having
 * run.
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
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanbelix.musicplayer.Colors;
import com.lanbelix.musicplayer.DrawableIds;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.PlaybackController;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.util.NowPlayingView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Adapter used to populate songs list.
 */
public class SongsCursorAdapter extends CursorAdapter implements
        LoaderCallbacks, SectionIndexer {

    /**
     * Taken once per class from NowPlayingView.nextId, so every instance shares it; each loader
     * callback compares against it and ignores other ids.
     */
    public static final int loaderId = NowPlayingView.nextId();

    /**
     * Insertion-ordered map from an upper-case first character to the cursor position of the first
     * row that starts with it.
     */
    private Map<String, Integer> sectionIndex;

    private String[] sections;

    public SongsCursorAdapter(Fragment fragment) {

        // Starts with no cursor and flags 0, so the adapter does no requerying itself; rows arrive
        // only through the loader callbacks.
        super(fragment.getActivity(), null, 0);

        // initLoader reuses a loader the fragment's LoaderManager already holds for this id, and
        // otherwise calls onCreateLoader.
        fragment.getLoaderManager().initLoader(SongsCursorAdapter.loaderId, null,
                this);

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        return vi.inflate(LayoutResources.songs_list_item, parent, false);

    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        TextView songTitle = (TextView) view.findViewById(ViewIds.songsListItemTitle);
        // Column 1 is the title, from the projection built in onCreateLoader.
        songTitle.setText(cursor.getString(1));

        TextView songArtist = (TextView) view.findViewById(ViewIds.songsListItemArtist);

        if (!"<unknown>".equals(cursor.getString(2))) {

            songArtist.setText(cursor.getString(2));
            songArtist.setVisibility(View.VISIBLE);

        } else {

            songArtist.setText("");
            songArtist.setVisibility(View.GONE);

        }

        TextView playIndicator = (TextView) view.findViewById(ViewIds.songsPlayIndicator);
        PlaybackController pc = PlaybackController.getInstance();

        // Matches by MediaStore id (column 0) against the playlist entry at the current index;
        // hasCurrentSong is checked first so the playlist lookup only runs when there is a current
        // song.
        if (pc.hasCurrentSong() && cursor.getInt(0) == pc.playlist.get(pc.getCurrentIndex()).getId()) {

            songTitle.setTextColor(context.getResources().getColor(
                    Colors.holo_blue));
            songArtist.setTextColor(context.getResources().getColor(
                    Colors.holo_blue));
            playIndicator.setText("");
            playIndicator
                    .setBackgroundResource(DrawableIds.music_selected);

        } else {

            songTitle.setTextColor(ThemeUtils.getTextColor(context));
            songArtist
                    .setTextColor(ThemeUtils.getSecondaryColor(context));

            // Converts milliseconds to whole seconds rounding up, for example 61001 ms gives
            // 61.001 and then 62 seconds.
            int duration = (int) Math.ceil(cursor.getInt(3) / 1000.0f);
            playIndicator.setText(NowPlayingView.formatDuration(duration));
            playIndicator.setTextColor(ThemeUtils.getSecondaryColor(context));

            // Id 0 clears the playing background that a recycled row may still carry.
            playIndicator.setBackgroundResource((int) 0);

        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return super.getView(position, convertView, parent);

    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {

        String[] proj = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATA};

        Loader ldr = null;

        // Any other loader id gets null.
        if (id != SongsCursorAdapter.loaderId) {

            return ldr;

        }

        String filter = null;

        String[] filterArgs = null;

        // A filter is applied only when "q" is non-blank after trimming; otherwise every song is
        // loaded.
        if (args != null && args.getString("q").trim().length() > 0) {

            filter = "title"
                    + " LIKE ?";

            // The trimmed query is wrapped in % and bound as an argument, so " love " becomes
            // "%love%" and matches titles containing that text anywhere.
            filterArgs = new String[]{"%" + args.getString("q").trim() + "%"};

        }

        ldr = new CursorLoader(mContext,
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, filter, filterArgs,
                MediaStore.Audio.Media.TITLE + " COLLATE NOCASE ASC");

        return ldr;

    }

    public void buildSections(Loader loader, Cursor data) {

        if (loader.getId() == SongsCursorAdapter.loaderId) {

            // The cursor is swapped in before indexing; swapCursor returns the previous cursor
            // without closing it.
            swapCursor(data);

            // first upper-case letter of each title -> position of its first row
            sectionIndex = new LinkedHashMap<String, Integer>();

            if (data != null) {

                // The whole cursor is walked once, from the first row to after the last.
                data.moveToFirst();

                Character prevSymbol = null;

                int index = 0;

                while (!data.isAfterLast()) {

                    String title = data.getString(1);

                    if (title != null) {

                        title = title.trim();

                        if (title.length() > 0) {

                            char symbol = Character.toUpperCase(title
                                    .charAt(0));

                            // A section starts only when the first character differs from the
                            // previous titled row's. If a character comes back after another one,
                            // put moves its position to the later row but keeps its original place
                            // in the key order.
                            if (prevSymbol == null
                                    || symbol != prevSymbol.charValue()) {

                                prevSymbol = symbol;
                                sectionIndex.put(String.valueOf(symbol), index);

                            }

                        }

                    }

                    // Rows with null or blank titles are still counted, so stored positions match
                    // cursor row positions.
                    index++;
                    data.moveToNext();

                }

            }

            // Section labels come out in the order they were first put into the map.
            sections = new String[sectionIndex.keySet().size()];
            sectionIndex.keySet().toArray(sections);

        }

    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {

        buildSections(loader, (Cursor) data);

    }

    @Override
    public void onLoaderReset(Loader loader) {

        if (loader.getId() == SongsCursorAdapter.loaderId) {

            // Dropping the reference keeps the adapter from reading a cursor the loader is about
            // to release.
            swapCursor(null);

        }

    }

    @Override
    public Object[] getSections() {

        return sections;

    }

    @Override
    public int getPositionForSection(int section) {

        // Out-of-range section numbers are clamped to the first or last section.
        if (section < 0) {

            section = 0;

        } else if (section >= sections.length) {

            section = sections.length - 1;

        }

        return sectionIndex.get(sections[section]);

    }

    @Override
    public int getSectionForPosition(int position) {

        // The position is clamped to the cursor's row range.
        if (position < 0) {

            position = 0;

        } else if (position >= getCursor().getCount()) {

            position = getCursor().getCount() - 1;

        }

        int result = 0;

        // Walks sections in order and returns the last one starting at or before the position.
        // With A at 0, B at 3 and C at 7, position 5 passes A and B and stops at C, returning 1
        // (B). Position 9 runs off the end, and the loop returns 2 (C).
        for (String section : sectionIndex.keySet()) {

            int sectionPos = sectionIndex.get(section);

            if (position < sectionPos) {

                return result - 1;

            } else if (position == sectionPos) {

                return result;

            }

            result++;

        }

        return result - 1;

    }

}
