/*
 * Shows the play queue as rows of title and artist, each with a drag handle and a remove button.
 * The adapter starts empty, its Song items are added from outside, and bindItem marks the row
 * whose position equals PlaybackController's current index. Every remove button shares the
 * fragment as click listener and carries its row position in a keyed tag. release clears the items
 * and the fragment reference.
 */
package com.lanbelix.musicplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelix.musicplayer.Colors;
import com.lanbelix.musicplayer.IconType;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.PlaybackController;
import com.lanbelix.musicplayer.Song;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.fragment.PlaylistFragment;

/**
 * Lists the play queue in queue order, highlighting the current position. Each row's remove button
 * reports clicks to the fragment, which gets the row's position from the button tag.
 */
public class PlaylistQueueAdapter extends ArrayAdapter {

    private PlaylistFragment fragment;

    public PlaylistQueueAdapter(PlaylistFragment fragment) {

        // Resource 0 is passed because getView inflates its own row layout.
        super(fragment.getActivity(), 0);
        this.fragment = fragment;

    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        if (v == null) {

            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = vi.inflate(LayoutResources.nowplaying_list_item, parent, false);

        }

        bindItem(position, v);

        return v;

    }

    /**
     * Empties the list and drops the fragment reference.
     */
    public void release() {

        // By ArrayAdapter's default notifyOnChange, clear also tells the list the data changed.
        clear();
        fragment = null;

    }

    private void bindItem(int position, View view) {

        // getItem returns Object, so every item must be a Song for this cast to work.
        Song song = (Song) getItem(position);

        TextView songTitle = (TextView) view.findViewById(ViewIds.nowplayingListSongTitle);
        songTitle.setText(song.getTitle());

        TextView songArtist = (TextView) view.findViewById(ViewIds.nowplayingListSongArtist);

        // The "<unknown>" placeholder hides the artist line, and the text is cleared for recycled
        // rows.
        if ("<unknown>".equals(song.getArtist())) {

            songArtist.setText("");
            songArtist.setVisibility(View.GONE);

        } else {

            songArtist.setText(song.getArtist());
            songArtist.setVisibility(View.VISIBLE);

        }

        // Adapter position i is playlist index i, so the current index marks the current row.
        if (position == PlaybackController.getInstance().getCurrentIndex()) {

            songTitle.setTextColor(getContext().getResources().getColor(Colors.holo_blue));
            songArtist.setTextColor(getContext().getResources().getColor(Colors.holo_blue));

        } else {

            songTitle.setTextColor(ThemeUtils.getTextColor(getContext()));
            songArtist.setTextColor(ThemeUtils.getSecondaryColor(getContext()));

        }

        ImageView dragHandle = (ImageView) view.findViewById(ViewIds.playlistDragHandle);
        // Icons are resolved through the theme on every bind, so each row follows the current
        // theme.
        dragHandle.setImageResource(ThemeUtils.getIconResId(getContext(), IconType.DRAG));

        ImageButton removeSongButton = (ImageButton) view.findViewById(ViewIds.playlistListItemRemove);
        removeSongButton.setImageResource(ThemeUtils.getIconResId(getContext(), IconType.CANCEL));

        // A focusable button inside a row would take clicks away from the list item itself.
        removeSongButton.setFocusable(false);
        // One listener serves all rows, so the click handler can tell rows apart only by the tag
        // set below.
        removeSongButton.setOnClickListener(fragment);
        // Rewritten on every bind, since a recycled button still carries its earlier row.
        removeSongButton.setTag(ViewIds.PLAYLIST_ITEM_REMOVE, position);

    }

}
