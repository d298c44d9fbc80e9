/*
 * Resource id constant for the image view fade-in animation.
 */
package com.lanbelix.musicplayer;

/** Holds resource IDs of animations **/
public final class Animations {

    public static final int imageview_fadein = R.anim.imageview_fadein;
}
