/*
 * A polling loop reads three PlayerService fields and the controller's volatile playing flag every
 * half second, so it needs no callbacks from the player.
 */
package com.lanbelix.musicplayer;

import android.os.SystemClock;

/**
 * PlayerService's watch thread. The service marks a transition when it starts playback; when
 * playback has stopped on its own instead (the queue ran out, a file could not be played) and the
 * service still expects it, the monitor clears the transition and sends NOTIFY, so notification,
 * widgets and lock screen show the stopped player. It runs until the service sets running to
 * false.
 */
class PlayerMonitor implements Runnable {

    /**
     * How long after the service's start or the last transport action playback may take to begin.
     */
    private static final long GRACE_MS = 2000;

    private static final long INTERVAL_MS = 500;

    final PlayerService service;

    PlayerMonitor(PlayerService service) {
        this.service = service;
    }

    @Override
    public void run() {
        while (service.running) {
            SystemClock.sleep(INTERVAL_MS);
            // lastActionTime must be kept on the wall clock and startTime on the uptime clock,
            // since each is compared against that clock; both must be more than 2 s old.
            boolean settled = System.currentTimeMillis() - service.lastActionTime > GRACE_MS
                && SystemClock.uptimeMillis() - PlayerService.startTime > GRACE_MS;
            if (service.transitioning && settled && !PlaybackController.getInstance().isPlaying()) {
                // Clearing the flag first makes each transition produce at most one NOTIFY; the
                // action string must match PlaybackController's private NOTIFY.
                service.transitioning = false;
                PlayerService.sendAction(service, "com.lanbelix.musicplayer.NOTIFY");
            }
        }
    }
}
