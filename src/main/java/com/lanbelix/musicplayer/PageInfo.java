/*
 * Immutable holder whose four fields are final and set once in the constructor; the name parameter
 * becomes title.
 */
package com.lanbelix.musicplayer;

import android.os.Bundle;

/**
 * One page of TabPagerAdapter: its title, the fragment class shown on it, that fragment's
 * arguments (may be null) and the tab id the page is keyed by.
 */
class PageInfo {

    final String title;
    final Class fragmentClass;
    final Bundle args;
    final int tabKey;

    PageInfo(String name, Class fragmentClass, Bundle args, int tabKey) {
        this.title = name;
        this.fragmentClass = fragmentClass;
        this.args = args;
        this.tabKey = tabKey;
    }

}
