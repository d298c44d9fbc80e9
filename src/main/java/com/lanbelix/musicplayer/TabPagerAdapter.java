/*
 * Runs a ViewPager of fragment pages built from a list of page descriptions and tracks which page
 * is selected. The constructor registers this object with the pager as both adapter and
 * page-change listener. addPage appends a description and reports the new count, getItem builds
 * each fragment on demand and stores it by tab key, and onPageSelected saves the position that
 * getCurrentPageKey later reads.
 */
package com.lanbelix.musicplayer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.lanbelix.musicplayer.activity.MainActivity;
import com.lanbelix.musicplayer.util.TabConfig;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TabPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
    /**
     * Maps each tab key to the fragment most recently built for it; a later getItem call for the
     * same key replaces the entry.
     */
    private Map fragments;
    private List pages;
    private ViewPager viewPager;
    private FragmentActivity activity;
    /**
     * Stays 0 until the first onPageSelected call, so getCurrentPageKey reads page 0 before any
     * selection, and the list lookup throws if no page was added.
     */
    private int currentPosition;

    public TabPagerAdapter(FragmentActivity activity, ViewPager viewPager) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
        pages = new LinkedList();
        this.viewPager = viewPager;
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
        fragments = new HashMap();
    }

    public void addPage(String name, Class fragmentName, Bundle args, int tabKey) {
        PageInfo page = new PageInfo(name, fragmentName, args, tabKey);
        pages.add(page);
        notifyDataSetChanged();
    }

    @Override public Fragment getItem(int pos) {
        PageInfo page = (PageInfo) pages.get(pos);
        Fragment frag = Fragment.instantiate(activity, page.fragmentClass.getName(), page.args);
        fragments.put(page.tabKey, frag);
        return frag;
    }

    @Override public CharSequence getPageTitle(int pos) {
        PageInfo page = (PageInfo) pages.get(pos);
        return page.title;
    }

    @Override public int getCount() {
        return pages.size();
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * The search is collapsed before the position changes, and the options menu is rebuilt only
     * after the new tab is saved; both calls are skipped while MainActivity.instance is null.
     */
    @Override public void onPageSelected(int position) {
        if (MainActivity.instance != null) MainActivity.instance.collapseSearch();
        currentPosition = position;
        TabConfig.saveCurrentTab(activity, position);
        if (MainActivity.instance != null) MainActivity.instance.invalidateOptionsMenu();
    }

    @Override public void onPageScrollStateChanged(int state) {
    }

    public int getCurrentPageKey() {
        PageInfo page = (PageInfo) pages.get(currentPosition);
        return page.tabKey;
    }

}
