/*
 * Checks the equalizer screen, opened from Now Playing's settings button, against the stored
 * preferences and against the effect objects on the playing session. setUp leaves a song playing,
 * so toggles and sliders reach the live Equalizer and BassBoost at once. Those objects are read by
 * reflection from static fields of AppPreferences and BassBoostHelper. Broadcasts and started
 * activities are read from Robolectric's shadow application. tearDown destroys the screen, turns
 * every effect off and releases the bass boost, since these settings are static and would
 * otherwise reach the next test.
 */
package com.lanbelix.musicplayer.playback;

import static com.lanbelix.musicplayer.playback.NowPlayingTest.click;
import static com.lanbelix.musicplayer.playback.NowPlayingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.lanbelix.musicplayer.AppPreferences;
import com.lanbelix.musicplayer.BassBoostHelper;
import com.lanbelix.musicplayer.PlaybackController;
import com.lanbelix.musicplayer.TestLibrary;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.activity.EqualizerActivity;
import com.lanbelix.musicplayer.activity.NowPlayingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Equalizer bands and presets, bass boost, the external equalizer; each with a song
 * playing, so changes reach the effects at once.
 */
@RunWith(RobolectricTestRunner.class)
public class EqualizerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by openEqualizer, so it stays null in tests that never open the screen, as tearDown
     * checks.
     */
    private ActivityController<EqualizerActivity> screen;

    @Before
    public void setUp() throws Exception {
        TestLibrary.install();
        // A song must be playing, so the effects have a session to attach to.
        NowPlayingTest.playMorningAndEvening();
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        // The effect settings are process-wide: leave them off for the next test.
        AppPreferences.saveEqualizerEnabled(app, false);
        AppPreferences.saveBassBoostEnabled(app, false);
        AppPreferences.saveExternalEqualizerEnabled(app, false);
        // Clears the in-memory flag as well as the stored one.
        AppPreferences.setEqualizerEnabled(false);
        BassBoostHelper.release();
    }

    /** Opens the equalizer with the now playing screen's settings button. */
    private View openEqualizer() {
        // Now Playing is built only to press its settings button; the equalizer then starts with
        // the exact intent that button sent, extras included.
        ActivityController<NowPlayingActivity> np =
            Robolectric.buildActivity(NowPlayingActivity.class).setup();
        np.get().findViewById(ViewIds.nowplayingSettingsButton).performClick();
        Intent started = shadowOf(np.get()).getNextStartedActivity();
        np.pause().stop().destroy();
        assertEquals(EqualizerActivity.class.getName(), started.getComponent().getClassName());
        screen = Robolectric.buildActivity(EqualizerActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get().getWindow().getDecorView();
    }

    /** The effect the app holds on the player's session, null when it holds none. */
    private static <T> T effect(Class<?> holder, String field, Class<T> type) throws Exception {
        // The field is static, so the holder class's current value is the live effect, or null.
        Field f = holder.getDeclaredField(field);
        f.setAccessible(true);
        // type.cast throws if the field holds another type; null passes through.
        return type.cast(f.get(null));
    }

    private static Equalizer equalizer() throws Exception {
        return effect(AppPreferences.class, "equalizer", Equalizer.class);
    }

    private static BassBoost bassBoost() throws Exception {
        return effect(BassBoostHelper.class, "bassBoost", BassBoost.class);
    }

    private Intent lastBroadcast() {
        // Broadcasts are kept in send order, so the last one is the newest; this fails if none was
        // sent.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void equalizerBandsAndPresets() throws Exception {
        View v = openEqualizer();
        SeekBar first = (SeekBar) v.findViewById(ViewIds.firstBandSeekBar);
        // Band bars stay disabled until the equalizer is switched on.
        assertFalse(first.isEnabled());
        click(v, ViewIds.equalizerCheckBox);
        assertTrue(AppPreferences.isEqualizerEnabled(app));
        assertTrue(first.isEnabled());
        assertTrue(equalizer().getEnabled());

        // Preset "Classical" on 5 bands: +4, +1, +2, +3, +3 dB.
        ((Spinner) v.findViewById(ViewIds.presetSpinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Progress 14 stands for +4 dB, so each band's bar is offset by 10 from its dB value;
        // stored and applied levels are in millibels, 4 dB being 400.
        assertEquals(14, first.getProgress());
        assertEquals("4dB", text(v, ViewIds.firstBandLevelText));
        assertEquals(400, AppPreferences.getFirstBandLevel(app));
        assertEquals(300, AppPreferences.getFifthBandLevel(app));
        assertEquals(400, equalizer().getBandLevel((short) 0));

        // A dragged band is applied, and saved when let go.
        NowPlayingTest.drag((SeekBar) v.findViewById(ViewIds.secondBandSeekBar), false);
        // The level the drag reaches is both stored and applied to band 1.
        assertEquals(-1000, AppPreferences.getSecondBandLevel(app));
        assertEquals(-1000, equalizer().getBandLevel((short) 1));

        click(v, ViewIds.equalizerCheckBox);
        assertFalse(AppPreferences.isEqualizerEnabled(app));
        // Switching off also marks the equalizer unavailable in memory.
        assertFalse(AppPreferences.isEqualizerAvailable());
        assertFalse(first.isEnabled());
    }

    @Test
    public void bassBoostOnStrengthAndOff() throws Exception {
        View v = openEqualizer();
        SeekBar strength = (SeekBar) v.findViewById(ViewIds.bassBoostSeekBar);
        assertFalse(strength.isEnabled());
        click(v, ViewIds.equalizerBassBoostCheckBox);
        assertTrue(AppPreferences.isBassBoostEnabled(app));
        assertTrue(strength.isEnabled());
        assertTrue(bassBoost().getEnabled());

        // Progress goes straight to the effect, and the label shows it as a percentage: 600 gives
        // 60%, so 1000 is full strength.
        strength.setProgress(600);
        assertEquals(600, bassBoost().getRoundedStrength());
        assertEquals("60%", text(v, ViewIds.bassBoostPercentage));
        NowPlayingTest.drag(strength, true);
        // The strength is saved when the drag is let go, here at 1000.
        assertEquals(1000, AppPreferences.getBassBoostStrength(app));

        click(v, ViewIds.equalizerBassBoostCheckBox);
        assertFalse(AppPreferences.isBassBoostEnabled(app));
        assertFalse(BassBoostHelper.isEnabled());
        assertFalse(strength.isEnabled());
    }

    @Test
    public void savedEffectsApplyWhenASongStarts() throws Exception {
        // Stored while no screen is open; next must apply them when the other song starts:
        // strength 700 and band 2 at -300.
        AppPreferences.saveBassBoostEnabled(app, true);
        AppPreferences.setBassBoostStrength(app, 700);
        AppPreferences.saveEqualizerEnabled(app, true);
        AppPreferences.saveThirdBandLevel(app, -300);
        PlaybackController.getInstance().next(app);
        assertEquals(700, bassBoost().getRoundedStrength());
        assertTrue(bassBoost().getEnabled());
        assertTrue(equalizer().getEnabled());
        assertEquals(-300, equalizer().getBandLevel((short) 2));
    }

    @Test
    public void externalEqualizerTakesOverTheSession() throws Exception {
        View v = openEqualizer();
        // Both built-in effects are switched on first, so the takeover below has to turn them off.
        click(v, ViewIds.equalizerCheckBox);
        click(v, ViewIds.equalizerBassBoostCheckBox);
        click(v, ViewIds.equalizerExternalCheckBox);
        assertTrue(AppPreferences.isExternalEqualizerEnabled(app));
        assertEquals(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION, lastBroadcast().getAction());
        // The open broadcast carries the player's session id, the same 1922 the panel intent
        // carries below.
        assertEquals(1922, lastBroadcast().getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, 0));
        // The built-in equalizer and bass boost are switched off.
        assertFalse(AppPreferences.isEqualizerEnabled(app));
        assertFalse(AppPreferences.isBassBoostEnabled(app));
        assertFalse(BassBoostHelper.isEnabled());

        // Its control panel, or a message where no app offers one.
        click(v, ViewIds.externalEqButton);
        Intent panel = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals("android.media.action.DISPLAY_AUDIO_EFFECT_CONTROL_PANEL", panel.getAction());
        assertEquals(1922, panel.getIntExtra("android.media.extra.AUDIO_SESSION", 0));
        // From here on, an activity only starts when some installed app handles its intent; none
        // handles the panel action, so the second press shows the message.
        shadowOf(app).checkActivities(true);
        click(v, ViewIds.externalEqButton);
        assertEquals("No external equalizer found.",
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Bass boost back on closes the external session.
        click(v, ViewIds.equalizerBassBoostCheckBox);
        assertFalse(AppPreferences.isExternalEqualizerEnabled(app));
        assertEquals(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION, lastBroadcast().getAction());
    }
}
