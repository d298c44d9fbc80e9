/*
 * Telephony state callbacks drive PlaybackController, with the owning service passed as the
 * Context for play and pause.
 */
package com.lanbelix.musicplayer;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Pauses playback while a call rings or is in progress, and resumes it when the call ends if this
 * listener was what paused it.
 */
class PhoneCallListener extends PhoneStateListener {

    final PlayerService service;

    private boolean pausedForCall;

    PhoneCallListener(PlayerService service) {
        this.service = service;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        PlaybackController pc = PlaybackController.getInstance();
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            if (pausedForCall) {
                pausedForCall = false;
                pc.play(service);
            }
        } else if (pc.isPlaying()) {
            // Only a song that was playing gets flagged. A call that rings and then goes off-hook
            // therefore pauses once, and a song the user had already paused stays paused after the
            // call.
            pausedForCall = true;
            pc.pause(service);
        }
    }
}
