/*
 * Maps the five main tab numbers, 0 to 4, to their fragment classes and title strings, and stores
 * the tab order and the current tab in the "MyPrefs" preferences. The order is kept as a
 * comma-joined string that joinTabIds writes and splitTabIds reads back. loadTabOrder falls back
 * to 0,1,2,3,4 when nothing is stored. Any number outside 0 to 4 makes the lookups throw, so a
 * stored order has to hold only those ids.
 */
package com.lanbelix.musicplayer.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanbelix.musicplayer.StringIds;
import com.lanbelix.musicplayer.fragment.AlbumsFragment;
import com.lanbelix.musicplayer.fragment.ArtistsFragment;
import com.lanbelix.musicplayer.fragment.FolderFragment;
import com.lanbelix.musicplayer.fragment.PlaylistsFragment;
import com.lanbelix.musicplayer.fragment.SongsFragment;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Helper class to abstract some tab configuration functions.
 */
public class TabConfig {

    /**
     * 0 is playlists, 1 albums, 2 artists, 3 songs and 4 folder, and getTabTitle uses the same
     * numbering, so the two switches have to change together.
     */
    public static Class getTabFragmentClass(int tabNumber) {
        Class fragmentClass;
        switch (tabNumber) {
            case 0:
                fragmentClass = PlaylistsFragment.class;
                break;
            case 1:
                fragmentClass = AlbumsFragment.class;
                break;
            case 2:
                fragmentClass = ArtistsFragment.class;
                break;
            case 3:
                fragmentClass = SongsFragment.class;
                break;
            case 4:
                fragmentClass = FolderFragment.class;
                break;
            default:
                throw new RuntimeException("Unsupported tab: " + tabNumber);
        }
        return fragmentClass;
    }

    public static List<Integer> getTabIds() {
        // Arrays.asList gives a fixed-size list: callers can set elements, but add or remove
        // throws UnsupportedOperationException.
        return Arrays.asList(0, 1, 2, 3, 4);
    }

    public static String getTabTitle(Context context, int tabNumber) {
        String tabTitle;
        switch (tabNumber) {
            case 0:
                tabTitle = context.getResources().getString(StringIds.playlists_tab_title);
                break;
            case 1:
                tabTitle = context.getResources().getString(StringIds.albums_tab_title);
                break;
            case 2:
                tabTitle = context.getResources().getString(StringIds.artists_tab_title);
                break;
            case 3:
                tabTitle = context.getResources().getString(StringIds.songs_tab_title);
                break;
            case 4:
                tabTitle = context.getResources().getString(StringIds.folder_tab_title);
                break;
            default:
                throw new RuntimeException("Unsupported tab: " + tabNumber);
        }
        return tabTitle;
    }

    /**
     * For example, [2, 0, 1] becomes "2,0,1", and an empty list becomes "" instead of a stray
     * comma.
     */
    static String joinTabIds(List<Integer> tabIds) {
        String list;
        if (tabIds.isEmpty()) {
            list = "";
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(tabIds.get(0));
            for (int i = 1; i < tabIds.size(); i++) {
                sb.append(",").append(tabIds.get(i));
            }
            list = sb.toString();
        }
        return list;
    }

    static List<Integer> splitTabIds(String serializedTabIds) {
        // Splitting "" gives one empty piece, which is skipped, so an empty stored value yields an
        // empty list. "2,,1" gives [2, 1], and a non-numeric piece throws NumberFormatException.
        String[] ids = serializedTabIds.split(",");
        List<Integer> tabIds = new LinkedList<Integer>();
        for (String id : ids) {
            if (!"".equals(id)) {
                tabIds.add(Integer.parseInt(id));
            }
        }
        return tabIds;
    }

    public static List<Integer> loadTabOrder(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String str = settings.getString(context.getResources().getString(StringIds.pref_key_tabs),
                                        joinTabIds(Arrays.asList(0, 1, 2, 3, 4)));
        return splitTabIds(str);
    }

    public static void saveTabOrder(Context context, List<Integer> tabIds) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the order is on disk before this returns.
        settings.edit().putString(context.getResources().getString(StringIds.pref_key_tabs),
                                  joinTabIds(tabIds)).commit();
    }

    public static int loadCurrentTab(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // With no saved value the current tab is 1.
        return settings.getInt(context.getResources().getString(StringIds.pref_key_current_tab), 1);
    }

    public static void saveCurrentTab(Context context, int currentTab) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        settings.edit().putInt(context.getResources().getString(StringIds.pref_key_current_tab),
                                currentTab).commit();
    }
}
