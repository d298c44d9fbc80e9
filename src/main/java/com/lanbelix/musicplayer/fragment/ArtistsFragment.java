/*
 * Shows the artist list tab. onCreateView builds an ArtistsAdapter with a filter provider that
 * restarts its loader, and registers this fragment in MainActivity.fragmentsByTab under key 2. A
 * row click opens the artist screen for the id in cursor column 0. onDetach detaches the adapter
 * from the list and removes key 2.
 */
package com.lanbelix.musicplayer.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.activity.ArtistViewActivity;
import com.lanbelix.musicplayer.activity.MainActivity;
import com.lanbelix.musicplayer.adapter.ArtistsAdapter;

public class ArtistsFragment extends SherlockFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    /**
     * Package-private so ArtistsFilterQueryProvider can read it and pass it as the loader
     * callbacks.
     */
    CursorAdapter adapter;

    public CursorAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutResources.artists, container, false);
        adapter = new ArtistsAdapter(this);
        adapter.setFilterQueryProvider(new ArtistsFilterQueryProvider(this));
        listView = (ListView)v.findViewById(ViewIds.artistsListView);


        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Key 2 is this tab's slot, and onDetach removes it again.
        MainActivity.fragmentsByTab.put(2, this);
        return v;
    }

    @Override
    public void onDestroy() {
        // onDestroy and onDetach both null the adapter, so either one leaves it cleared.
        adapter = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        adapter = null;
        listView.setAdapter(null);
        getActivity().unregisterForContextMenu(listView);
        if(MainActivity.fragmentsByTab.containsKey(2)) {
            MainActivity.fragmentsByTab.remove(2);
        }
        super.onDetach();
    }

    /**
     * Moves the cursor to the tapped position and sends column 0 as the extra "artistId" to the
     * artist screen.
     */
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        Intent i = new Intent(getActivity(), ArtistViewActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Cursor c = adapter.getCursor();
        c.moveToPosition(position);
        int artistId = c.getInt(0);
        i.putExtra("artistId", artistId);
        getActivity().startActivity(i);
    }

}
