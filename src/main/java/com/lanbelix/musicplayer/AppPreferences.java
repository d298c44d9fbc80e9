/*
 * Stores the equalizer and bass boost switches, the bass boost strength and six band levels in one
 * private preferences file, each under a key whose text comes from a string resource. Reads and
 * writes share one cached SharedPreferences, so save() can run without a Context. The Equalizer
 * effect is built lazily by getEqualizer, so the first band query, enable or band change opens it.
 * Switching it off releases and forgets it. PlaybackController reads the saved values when a song
 * starts and pushes them into the effect through setEqualizerEnabled and applyBandLevel.
 */
package com.lanbelix.musicplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.Equalizer;

/**
 * The equalizer and bass boost settings, kept in the "MyPrefs" file under the pref_key_* keys,
 * and the one shared Equalizer effect on the player's audio session 1922. Like BassBoostHelper,
 * the effect is created on first use and dropped when it is switched off.
 */
public class AppPreferences {

    /**
     * Null until getEqualizer first builds it, and null again after setEqualizerEnabled(false)
     * releases it; every effect call except isEqualizerAvailable goes through getEqualizer, which
     * rebuilds it when null.
     */
    private static Equalizer equalizer;

    /**
     * Kept from the first call that brings a Context, so save() can reach the file without one.
     */
    private static SharedPreferences preferences;

    private static SharedPreferences getPreferences(Context context) {
        // Built once from the application context, so the cached object outlives any activity
        // passed in; later calls still use their own context to turn key ids into key strings.
        if (preferences == null) {
            preferences = context.getApplicationContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * The pref_key_ ids name a string whose text is the key.
     */
    private static boolean getBoolean(Context context, int keyId) {
        // A key never saved reads as false, so every switch starts off.
        return getPreferences(context).getBoolean(context.getString(keyId), false);
    }

    private static int getInt(Context context, int keyId) {
        // An unsaved number reads as 0, which means no bass boost strength and a flat band.
        return getPreferences(context).getInt(context.getString(keyId), 0);
    }

    /**
     * apply() writes in the background, so the sliders never wait for the disk; save() waits for
     * the writes.
     */
    private static void putBoolean(Context context, int keyId, boolean value) {
        getPreferences(context).edit().putBoolean(context.getString(keyId), value).apply();
    }

    private static void putInt(Context context, int keyId, int value) {
        // Each put opens its own editor, so every change is a separate asynchronous write.
        getPreferences(context).edit().putInt(context.getString(keyId), value).apply();
    }

    public static boolean isEqualizerEnabled(Context context) {
        return getBoolean(context, StringIds.pref_key_use_internal_equalizer);
    }

    public static void saveEqualizerEnabled(Context context, boolean enabled) {
        putBoolean(context, StringIds.pref_key_use_internal_equalizer, enabled);
    }

    public static boolean isExternalEqualizerEnabled(Context context) {
        return getBoolean(context, StringIds.pref_key_use_external_equalizer);
    }

    public static void saveExternalEqualizerEnabled(Context context, boolean enabled) {
        putBoolean(context, StringIds.pref_key_use_external_equalizer, enabled);
    }

    public static boolean isBassBoostEnabled(Context context) {
        return getBoolean(context, StringIds.pref_key_use_internal_bassboost);
    }

    public static void saveBassBoostEnabled(Context context, boolean enabled) {
        putBoolean(context, StringIds.pref_key_use_internal_bassboost, enabled);
    }

    /**
     * Strength in BassBoost units, 0 to 1000.
     */
    public static int getBassBoostStrength(Context context) {
        return getInt(context, StringIds.pref_key_bass_boost_strength);
    }

    public static void setBassBoostStrength(Context context, int strength) {
        putInt(context, StringIds.pref_key_bass_boost_strength, strength);
    }

    /**
     * Band levels are in millibels (dB times 100); an unsaved band is at 0 dB.
     */
    public static int getFirstBandLevel(Context context) {
        return getInt(context, StringIds.pref_key_band1_level);
    }

    public static void saveFirstBandLevel(Context context, int level) {
        putInt(context, StringIds.pref_key_band1_level, level);
    }

    public static int getSecondBandLevel(Context context) {
        return getInt(context, StringIds.pref_key_band2_level);
    }

    public static void saveSecondBandLevel(Context context, int level) {
        putInt(context, StringIds.pref_key_band2_level, level);
    }

    public static int getThirdBandLevel(Context context) {
        return getInt(context, StringIds.pref_key_band3_level);
    }

    public static void saveThirdBandLevel(Context context, int level) {
        putInt(context, StringIds.pref_key_band3_level, level);
    }

    public static int getFourthBandLevel(Context context) {
        return getInt(context, StringIds.pref_key_band4_level);
    }

    public static void saveFourthBandLevel(Context context, int level) {
        putInt(context, StringIds.pref_key_band4_level, level);
    }

    public static int getFifthBandLevel(Context context) {
        return getInt(context, StringIds.pref_key_band5_level);
    }

    public static void saveFifthBandLevel(Context context, int level) {
        putInt(context, StringIds.pref_key_band5_level, level);
    }

    public static int getSixthBandLevel(Context context) {
        return getInt(context, StringIds.pref_key_band6_level);
    }

    public static void saveSixthBandLevel(Context context, int level) {
        putInt(context, StringIds.pref_key_band6_level, level);
    }

    /**
     * Because creation is lazy, callers such as getEqualizerPreset and applyBandLevel open the
     * effect as a side effect.
     */
    private static Equalizer getEqualizer() {
        if (equalizer == null) {
            equalizer = new Equalizer((int) (System.currentTimeMillis() / 1000), 1922);
        }
        return equalizer;
    }

    /**
     * The number of bands of the device's equalizer, 5 or 6 on the devices the equalizer screen
     * supports. Creating the effect throws where the device has none.
     */
    public static int getEqualizerPreset() {
        // If no effect exists yet, this call builds one, so isEqualizerAvailable is true
        // afterwards.
        return getEqualizer().getNumberOfBands();
    }

    /**
     * True only while an effect exists; asking does not create one.
     */
    public static boolean isEqualizerAvailable() {
        return equalizer != null;
    }

    /**
     * Switching off releases the effect, so the next switch-on builds a new one.
     */
    public static void setEqualizerEnabled(boolean enabled) {
        // Enabling an existing effect just turns it on again; disabling when no effect exists does
        // nothing.
        if (enabled) {
            getEqualizer().setEnabled(true);
        } else if (equalizer != null) {
            equalizer.release();
            // Nulling after release keeps getEqualizer from handing out a released effect.
            equalizer = null;
        }
    }

    /**
     * band counts from 0; level is in millibels.
     */
    public static void applyBandLevel(int band, int level) {
        // The casts keep only the low 16 bits, so callers must pass a band below
        // getEqualizerPreset and a level in the short range. A newly created effect is not enabled
        // here.
        getEqualizer().setBandLevel((short) band, (short) level);
    }

    /**
     * Waits until every setting written so far is on disk.
     */
    public static void save() {
        // Does nothing when no setting was read or written in this process, since only
        // getPreferences sets the cached object.
        if (preferences != null) {
            preferences.edit().commit();
        }
    }

    /**
     * Releases the effect and writes the settings out, for a process that is about to end.
     */
    public static void shutdown() {
        // Releasing the effect leaves the stored switch unchanged, so the next song start sees the
        // saved choice and PlaybackController turns the effect on again.
        setEqualizerEnabled(false);
        save();
    }
}
