/*
 * Shows the album list tab. onCreateView builds an AlbumsAdapter, gives it a filter provider that
 * restarts the adapter's loader, and registers this fragment in MainActivity.fragmentsByTab under
 * key 1. The other methods move the adapter's cursor to a list position and read column 0 as the
 * album id, then open, play, queue or list that album's songs. onDetach undoes the setup: it drops
 * the adapter, clears the BitmapCache, detaches the list and removes key 1. The helpers read the
 * cursor through the adapter, so they only work between onCreateView and onDetach.
 */
package com.lanbelix.musicplayer.fragment;

import android.content.Context;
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
import com.lanbelix.musicplayer.BitmapCache;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.PlaybackController;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.activity.AlbumViewActivity;
import com.lanbelix.musicplayer.activity.MainActivity;
import com.lanbelix.musicplayer.activity.NowPlayingActivity;
import com.lanbelix.musicplayer.adapter.AlbumsAdapter;
import com.lanbelix.musicplayer.util.ActivityInitializer;
import com.lanbelix.musicplayer.util.NowPlayingView;
import com.lanbelix.musicplayer.util.ToastHelper;

import java.util.List;

public class AlbumsFragment extends SherlockFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    /**
     * Package-private so AlbumsFilterQueryProvider can read it and pass it as the loader callbacks
     * when it restarts the query.
     */
    CursorAdapter adapter;

    public ListView getListView() {
        return listView;
    }

    public CursorAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutResources.albums, container, false);
        listView = (ListView)v.findViewById(ViewIds.albumsListView);

        adapter = new AlbumsAdapter(this, 0);
        // Typing a filter does not return a cursor directly; the provider restarts the loader, and
        // the new cursor reaches the list through the adapter.
        adapter.setFilterQueryProvider(new AlbumsFilterQueryProvider(this));
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
        getActivity().registerForContextMenu(listView);
        // Key 1 is this tab's slot, and onDetach removes it again.
        MainActivity.fragmentsByTab.put(1, this);
        return v;
    }

    @Override
    public void onDetach() {
        adapter = null;
        // Clears the cache returned by getInstance for this activity, not just the images of this
        // list.
        BitmapCache bc = BitmapCache.getInstance(getActivity());
        bc.clear();
        listView.setAdapter(null);
        getActivity().unregisterForContextMenu(listView);
        if(MainActivity.fragmentsByTab.containsKey(1)) {
            MainActivity.fragmentsByTab.remove(1);
        }
        super.onDetach();
    }

    /**
     * Opens the album screen for the tapped row. The cursor is moved to the list position and
     * column 0 is sent as the extra "albumId".
     */
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        Intent i = new Intent(getActivity(), AlbumViewActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Cursor c = adapter.getCursor();
        c.moveToPosition(position);
        int albumId = c.getInt(0);
        i.putExtra("albumId", albumId);
        getActivity().startActivity(i);
    }

    /**
     * Loads the album's songs and, when there is at least one, sets them as the playlist from
     * index 0 and opens Now Playing; an empty album does nothing.
     */
    public void playAlbum(Context context, int position) {
        Cursor c = getAdapter().getCursor();
        c.moveToPosition(position);
        int albumId = c.getInt(0);
        List songs = ActivityInitializer.loadAlbumSongs(context, albumId);
        if(songs.size() > 0) {
            NowPlayingView.setPlaylistAndPlay(context, songs, 0);
            Intent i = new Intent(context, NowPlayingActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(i);
        }
    }

    /**
     * Appends the album's songs to the playback queue and shows a toast with their count; with no
     * songs, no toast is shown and the queue is unchanged.
     */
    public void queueAlbum(Context context, int position) {
        Cursor c = getAdapter().getCursor();
        c.moveToPosition(position);
        int albumId = c.getInt(0);
        List songs = ActivityInitializer.loadAlbumSongs(context, albumId);
        if(songs.size() > 0) {
            ToastHelper.makeSongCountToast(getActivity(), songs.size()).show();
            PlaybackController.getInstance().addSongs(context,songs);
        }
    }

    /**
     * Uses queryAlbumSongs rather than loadAlbumSongs and returns its list as is, with no size
     * check.
     */
    public List getAlbumSongs(Context context, int position) {
        Cursor c = getAdapter().getCursor();
        c.moveToPosition(position);
        int albumId = c.getInt(0);
        return ActivityInitializer.queryAlbumSongs(context, albumId);
    }

}
