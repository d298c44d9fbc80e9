/*
 * Single constant copying the album art size dimension resource id.
 */
package com.lanbelix.musicplayer;

/** Holds resource IDs of dimensions **/
public final class Dimensions {

    public static final int albumart_size = R.dimen.albumart_size;
}
