/*
 * Exposes the MyTextView attribute array as a public constant for custom view code.
 */
package com.lanbelix.musicplayer;

/** Holds the styleable attribute arrays of custom views **/
public final class Styleables {

    public static final int[] MyTextView = R.styleable.MyTextView;
}
