/*
 * Two smart playlist kinds; TabRegistry lists them in declaration order.
 */
package com.lanbelix.musicplayer;

public enum SmartPlaylistType {
    TOP_RATED,
    RECENTLY_ADDED
}
