/*
 * Manage-tabs list over the fragment's own list of Integer tab ids. getView inflates or reuses a
 * row, sets the tab's title from TabConfig and themed drag and remove icons, and sends remove
 * clicks to the fragment with the row position in a keyed tag.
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

import com.lanbelix.musicplayer.IconType;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.fragment.ManageTabsViewFragment;
import com.lanbelix.musicplayer.util.TabConfig;

import java.util.List;

/**
 * Lists the tab ids of the manage-tabs screen by title. The fragment changes the list it passes in
 * and gets a removed row's position from the remove button tag.
 */
public class TabsAdapter extends ArrayAdapter {

    private ManageTabsViewFragment fragment;

    /**
     * tabs holds Integer tab ids and is the backing list.
     */
    public TabsAdapter(ManageTabsViewFragment fragment, List tabs) {

        // The list is used in place, so the fragment's own adds, removals and reorders show after
        // notifyDataSetChanged.
        super(fragment.getActivity(), 0, tabs);
        this.fragment = fragment;

    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        if (v == null) {

            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = vi.inflate(LayoutResources.manage_tabs_list_item, parent, false);

        }

        TextView tabTitle = (TextView) v.findViewById(ViewIds.manageTabsItemTitle);
        // Items are cast to Integer, so the list must hold boxed tab ids. The title is looked up
        // for each id on every bind.
        tabTitle.setText(TabConfig.getTabTitle(getContext(), (Integer) getItem(position)));
        tabTitle.setTextColor(ThemeUtils.getTextColor(getContext()));

        ImageView dragHandle = (ImageView) v.findViewById(ViewIds.manageTabsDragHandle);
        dragHandle.setImageResource(ThemeUtils.getIconResId(getContext(), IconType.DRAG));

        ImageButton removeButton = (ImageButton) v.findViewById(ViewIds.manageTabsListItemRemove);
        removeButton.setImageResource(ThemeUtils.getIconResId(getContext(), IconType.CANCEL));
        // Not focusable, so the row itself still receives list clicks.
        removeButton.setFocusable(false);
        // The same fragment handles every row and tells rows apart by the LIST_VIEW_ITEM_POSITION
        // tag.
        removeButton.setOnClickListener(fragment);
        // Rewritten on every bind, since a recycled button still carries its earlier row.
        removeButton.setTag(ViewIds.LIST_VIEW_ITEM_POSITION, position);

        return v;

    }

    /**
     * Drops the fragment reference only. The list belongs to the fragment and is left as it is.
     */
    public void release() {

        fragment = null;

    }

}
