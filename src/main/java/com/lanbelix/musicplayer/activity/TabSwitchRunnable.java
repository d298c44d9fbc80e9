package com.lanbelix.musicplayer.activity;

import android.support.v4.view.ViewPager;

/**
 * Moves the pager to the given tab with a smooth scroll when run.
 */
class TabSwitchRunnable implements Runnable {
    final MainActivity activity;
    final ViewPager pager;
    final int index;

    TabSwitchRunnable(MainActivity activity, ViewPager pager, int index) {
        this.activity = activity;
        this.pager = pager;
        this.index = index;
    }

    @Override
    public void run() {
        this.pager.setCurrentItem(this.index, true);
    }
}
