/*
 * Lets the user browse the file system one directory at a time and return the chosen folder to the
 * calling activity. listFolder fills the shared items list with sorted subdirectory names and
 * records currentFolder, which the up button, list clicks and OK button all read. OK returns the
 * absolute path with result code 2, while cancel finishes without setting a result.
 */
package com.lanbelix.musicplayer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.lanbelix.musicplayer.IconType;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.activity.FolderChooserActivity;
import com.lanbelix.musicplayer.adapter.FolderAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FolderChooserFragment extends SherlockFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private ArrayAdapter adapter;	
	
	private File currentFolder;			
	
	/**
	 * Holds directory names only, not paths. The adapter reads this same list, so it is cleared
	 * and refilled in place.
	 */
	private List items;
	
	@Override
	public View onCreateView(LayoutInflater LayoutInflater, ViewGroup parent, Bundle savedState)
	{
		View root = LayoutInflater.inflate(LayoutResources.folderchooser_frag, parent, false);		
		
		root.findViewById(ViewIds.folderChooserCancelButton).setOnClickListener(this);
		root.findViewById(ViewIds.folderChooserOkButton).setOnClickListener(this);
		root.findViewById(ViewIds.folderChooserUpButton).setOnClickListener(this);
		
		this.items = new ArrayList();		
		this.adapter = new FolderAdapter(this, items);
		
		ImageButton view = (ImageButton)root.findViewById(ViewIds.folderChooserUpButton);
		view.setImageResource( ThemeUtils.getIconResId( this.getActivity(), IconType.UP ) );

		ListView listView = (ListView)root.findViewById(ViewIds.folderChooserListView);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
						
		return root;
	}
		
	/**
	 * Must run after onCreateView, since it updates a view found through getView. It must also run
	 * before any up, OK or item click, since those read currentFolder. listFiles returns null when
	 * file is not a readable directory; in that case the listing, the label and currentFolder stay
	 * as they were.
	 */
	public void listFolder(File file)
	{
		File[] files = file.listFiles();
		if (files != null)
		{
			items.clear();
			for (File f : files)
			{
				if (f.isDirectory())
				{
					items.add(f.getName());
				}		
			}
				
			// Natural String order, so uppercase names sort before lowercase ones.
			Collections.sort(items);
			
			((TextView)this.getView().findViewById(ViewIds.folderChooserCurrentFolderTextView)).setText( file.getAbsolutePath() );
			
			this.currentFolder = file;
			
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) 
	{
		if (view.getId() == ViewIds.folderChooserCancelButton)
		{
			getActivity().finish();
		}
		else if (view.getId() == ViewIds.folderChooserUpButton)
		{
			// list the folder above current
			if (currentFolder.getParentFile() != null) 
				this.listFolder(currentFolder.getParentFile());
		}
		else if (view.getId() == ViewIds.folderChooserOkButton)
		{				
			Intent resultValue = new Intent();
            resultValue.putExtra(FolderChooserActivity.folderExtraKey, currentFolder.getAbsolutePath());
            getActivity().setResult(2, resultValue);
            getActivity().finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// The child folder is built from the current folder and the stored name.
		if (position > -1 && position < items.size())
		{
			// open the clicked folder
			this.listFolder(new File(currentFolder, (String)items.get(position)));
		}
	}
}
