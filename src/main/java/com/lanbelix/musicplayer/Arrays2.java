package com.lanbelix.musicplayer;

/** Holds resource IDs of arrays **/
public final class Arrays2 {

    public static final int theme_array = R.array.theme_array;
}
