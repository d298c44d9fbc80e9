/*
 * Color resource id constants, each copied from R.color under the same name, so code can refer to
 * colors through this class.
 */
package com.lanbelix.musicplayer;

/** Holds resource IDs of colors **/
public final class Colors {

    public static final int text_color = R.color.text_color;
    public static final int text_color_dark = R.color.text_color_dark;
    public static final int holo_gray = R.color.holo_gray;
    public static final int darker_gray = R.color.darker_gray;
    public static final int background_color_light = R.color.background_color_light;
    public static final int holo_blue = R.color.holo_blue;
}
