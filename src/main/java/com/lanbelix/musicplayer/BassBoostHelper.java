/*
 * Keeps one lazily created BassBoost in a static field. Strength and support calls create it on
 * demand; disabling releases and drops it, so a later call builds a fresh one.
 */
package com.lanbelix.musicplayer;

import android.media.audiofx.BassBoost;

public class BassBoostHelper {
    private static BassBoost bassBoost;

    private static BassBoost getBassBoost() {
        if (bassBoost == null) {
            // The priority is the current time in seconds, so an instance created later normally
            // has equal or higher priority.
            bassBoost = new BassBoost((int)(System.currentTimeMillis()/1000), 1922);

            // re-applies the disabled state
            if (!bassBoost.getEnabled()) {
                bassBoost.setEnabled(false);
            }
        }
        return bassBoost;
    }

    public static boolean isEnabled() {
        // Reports false without creating the effect when none exists.
        return bassBoost == null
            ? false
            : bassBoost.getEnabled();
    }

    public static void setEnabled(boolean enable) {
        if (enable) {
            getBassBoost().setEnabled(enable);
        } else {
            release();
        }
    }

    public static void release() {
        if (bassBoost != null) {
            bassBoost.release();
            bassBoost = null;
        }
    }

    public static boolean isStrengthSupported() {
        return getBassBoost().getStrengthSupported();
    }

    public static void setStrength(int strength) {
        getBassBoost().setStrength((short)strength);
    }

    public static boolean isSupported() {
        try {
            // A constructor throwing UnsupportedOperationException means unsupported; on success
            // the new instance stays cached.
            getBassBoost();
            return true;
        } catch (UnsupportedOperationException ex) {
            //noop
        }
        return false;
    }
}
