/*
 * Single constant copying the theme array's resource id.
 */
package com.lanbelix.musicplayer;

/** Holds resource IDs of arrays **/
public final class ArrayIds {

    public static final int theme_array = R.array.theme_array;
}
