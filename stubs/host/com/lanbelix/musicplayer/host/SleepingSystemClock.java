package com.lanbelix.musicplayer.host;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Stands in for the device's SystemClock.sleep on worker threads. Robolectric's clock makes any
 * sleep move the test's clock forward at once, so a thread that sleeps in a loop (the now playing
 * screen's progress ticker, the player service's monitor) spins and runs the clock away. On a
 * device such a thread waits in real time; here too. A sleep on the main thread still moves the
 * test's clock, as Robolectric does. Registered for every test in robolectric.properties.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class SleepingSystemClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long ms) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(ms);
            return;
        }
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupt ends this sleep early. The platform's SystemClock.sleep keeps sleeping
            // for the full time and only then restores the interrupt.
            Thread.currentThread().interrupt();
        }
    }
}
