/*
 * Read by PlaybackController.advance when a song completes and set through setRepeatMode.
 */
package com.lanbelix.musicplayer;

/**
 * What happens when a song ends: OFF stops after the last song, ALL starts the queue over, ONE
 * plays the same song again. The buttons cycle OFF, ALL, ONE and back to OFF.
 */
public enum RepeatMode {
    OFF,
    ALL,
    ONE
}
