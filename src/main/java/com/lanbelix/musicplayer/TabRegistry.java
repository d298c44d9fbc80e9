/*
 * Single registry, created on first use, listing the smart playlist kinds (TOP_RATED then
 * RECENTLY_ADDED) for lookup by index.
 */
package com.lanbelix.musicplayer;

import java.util.LinkedList;
import java.util.List;

public class TabRegistry {
    private static TabRegistry instance;
    private List tabs = new LinkedList();

    private TabRegistry() {
        tabs.add(SmartPlaylistType.TOP_RATED);
        tabs.add(SmartPlaylistType.RECENTLY_ADDED);
    }

    public int getTabCount() {
        return tabs.size();
    }

    /**
     * pos must be 0 or 1; any other index throws from the list lookup.
     */
    public SmartPlaylistType getTab(int pos) {
        return (SmartPlaylistType) tabs.get(pos);
    }

    public static TabRegistry getInstance() {
        if (instance == null) instance = new TabRegistry();
        return instance;
    }
}
