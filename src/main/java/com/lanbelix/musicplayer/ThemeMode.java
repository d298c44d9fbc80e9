/*
 * The two themes, stored by ThemeUtils as light and dark.
 */
package com.lanbelix.musicplayer;

public enum ThemeMode {
    LIGHT,
    DARK,
}
