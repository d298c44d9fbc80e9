/*
 * Shows the saved tab order in a drag-sort list and keeps TabConfig in step with every change. The
 * tabs list of Integer tab ids is shared with the adapter. Each edit changes the list in place,
 * saves the whole order and then notifies the adapter. Dropping moves a tab, a row's remove button
 * deletes one while keeping at least one, and addTab appends one. The adapter is held in a static
 * field and is released and cleared when the view is destroyed.
 */
package com.lanbelix.musicplayer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.mobeta.android.dslv.DragSortListView;
import com.lanbelix.musicplayer.IconType;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.StringIds;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.adapter.TabsAdapter;
import com.lanbelix.musicplayer.util.TabConfig;
import com.lanbelix.musicplayer.dialog.PlaylistDialogs;

import java.util.List;

public class ManageTabsViewFragment extends SherlockFragment  implements View.OnClickListener, DragSortListView.DragListener, DragSortListView.DropListener, DragSortListView.RemoveListener
{
	private List tabs;
		
	public static ArrayAdapter adapter;
		
	private DragSortListView tabListView;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater LayoutInflater, ViewGroup parent, Bundle savedState)
	{
		View root = LayoutInflater.inflate(LayoutResources.manage_tabs_fragment, parent, false);
		
        ( (LinearLayout) root.findViewById( ViewIds.header ) ).setBackgroundColor( ThemeUtils.getBackgroundColor( this.getActivity() ) );

		// load the saved tab order
		tabs = TabConfig.loadTabOrder(getActivity());
	
		adapter = new TabsAdapter(this, tabs);

        ImageButton view = (ImageButton)root.findViewById( ViewIds.manageTabsAddTabButton );
        view.setImageResource( ThemeUtils.getIconResId( this.getActivity(), IconType.NEW ) );

        TextView textView = (TextView)root.findViewById( ViewIds.manageTabsAddTabTitle);
        textView.setTextColor( ThemeUtils.getTextColor( getActivity() ) );

        root.findViewById( ViewIds.manageTabsAddTabLayout ).setOnClickListener(this);

		tabListView = (DragSortListView)root.findViewById(ViewIds.manageTabsViewTouchList);
		tabListView.setDragListener(this);
		tabListView.setDropListener(this);	
		tabListView.setRemoveListener(this);	
				
		tabListView.setAdapter(adapter);

		// Registered here and unregistered in onDestroyView, so the activity's context menu covers
		// the list only while this view exists.
		getActivity().registerForContextMenu(tabListView);
		
		return root;
	}
	
	@Override
	public void onDestroyView() {
		if (adapter != null) {
			((TabsAdapter)adapter).release();
			adapter = null;
		}
		
		getActivity().unregisterForContextMenu(tabListView);
		
		super.onDestroyView();
	}

	@Override
	public void drag(int from, int to) {
		
	}

	@Override
	public void drop(int from, int to) {
		// Removal happens before insertion, so the target index refers to the shortened list. With
		// [A, B, C], drop(0, 2) first leaves [B, C] and then [B, C, A].
		Integer value = (Integer)tabs.remove(from);
		tabs.add(to, value);
		TabConfig.saveTabOrder( getActivity(), tabs );
		adapter.notifyDataSetChanged();
	}
	
	public void addTab(int tabId) {
		// Appends at the end without checking for duplicates.
		tabs.add( Integer.valueOf(tabId) );
		TabConfig.saveTabOrder( getActivity(), tabs );
		adapter.notifyDataSetChanged();
	}

	@Override
	public void remove(int which) {
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.manageTabsListItemRemove)
		{
			// The row's position comes from the tag carried by its remove button.
			int position = (Integer)v.getTag(ViewIds.LIST_VIEW_ITEM_POSITION);

			// Removal is allowed only while more than one tab remains.
			if (tabs.size() > 1) {
				tabs.remove(position);
				TabConfig.saveTabOrder(getActivity(), tabs);
				adapter.notifyDataSetChanged();
			} else {
				// inform user at least one tab needs to be left
				PlaylistDialogs.buildTitledMessageDialog(
						this.getActivity(),
						this.getResources().getString( StringIds.oops_dialog_title ),
						this.getResources().getString( StringIds.min_one_tab_dialog_message )
						).show();
			}
		} else if (v.getId() == ViewIds.manageTabsAddTabLayout) {
			// Opens the activity's context menu anchored on the add-tab row.
			getActivity().openContextMenu(getView().findViewById(ViewIds.manageTabsAddTabLayout));
		}
	}
}
