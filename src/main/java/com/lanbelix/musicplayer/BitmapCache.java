/*
 * Keeps up to 20 album-art drawables keyed by album id in one process-wide instance. Key -1 is
 * reserved for a default cover that getDefault builds on first use. The map keeps insertion order,
 * so put evicts the oldest entry that is not the default. Every map access is synchronized on the
 * instance.
 */
package com.lanbelix.musicplayer;

import android.content.Context;

import com.lanbelix.musicplayer.util.AlbumArtLoader;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapCache {
	
	private final int artSize;
	private final int thumbSize;
	
	private Map entries;
	private static BitmapCache instance;

	private BitmapCache(Context context) {
		// thumbSize is copied from artSize, so both getters return the same pixel size.
		artSize = context.getResources().getDimensionPixelSize(Dimensions.albumart_size);
		thumbSize = artSize;
		entries = new LinkedHashMap();
	}
	
	public int getArtSize() {
		return artSize;
	}
	
	public int getThumbSize() {
		return thumbSize;
	}
	
	public synchronized void clear() {
		for (Object value : entries.values()) {
			((RecyclableBitmapDrawable) value).recycle();
		}
		entries.clear();
	}
	
	public synchronized RecyclableBitmapDrawable get(int albumId) {
		return (RecyclableBitmapDrawable) entries.get(albumId);
	}
	
	public synchronized void put(int albumId, RecyclableBitmapDrawable drawable) {
		// At 20 entries the first key in insertion order other than -1 is removed before the put,
		// so the map never grows past 20. Re-putting an existing key keeps its old position in
		// that order.
		if (entries.size() >= 20) {
			// Evict the oldest entry, keeping the default one (key -1)
			for (final Iterator i = entries.keySet().iterator(); i.hasNext(); ) {
				int key = (Integer) i.next();
				if (key != -1) {
					RecyclableBitmapDrawable bmp = ((RecyclableBitmapDrawable) entries.remove(key));
					// A drawable that is also stored as the default loses this slot but is not
					// recycled, because the -1 entry still uses it.
					if (bmp != entries.get(-1)) {
						bmp.recycle();
					}
					break;
				}
			}
		}
		entries.put(albumId, drawable);
	}
	
	public synchronized RecyclableBitmapDrawable getDefault(Context context) {
		// If the default is missing, it is created and stored through put, so building it can
		// evict another album's entry.
		RecyclableBitmapDrawable drawable = get(-1);
		if (drawable == null) {
			drawable = new RecyclableBitmapDrawable(AlbumArtLoader.loadBitmap(context, artSize, thumbSize, false));
			put(-1, drawable);
		}
		return drawable;
	}
	
	public static BitmapCache getInstance(Context context) {
		if (instance == null) {
			instance = new BitmapCache(context);
		}
		return instance;
	}
}
