/*
 * Names the icons that ThemeUtils.getIconResId resolves to a drawable for each theme.
 */
package com.lanbelix.musicplayer;

public enum IconType {
    SORT,
    PLAY,
    PAUSE,
    NEXT,
    PREV,
    NEW,
    PREF,
    SHUFFLE,
    REPEAT,
    UP,
    LABEL,
    PLAYLIST,
    DRAG,
    CANCEL,
    UPLOAD,
    DOWNLOAD,
    SAVE,
    SEARCH,
}
