/*
 * Runs the PlayerService under Robolectric and checks that its notification, lock-screen client,
 * media buttons, headphone unplugging, call states, the three home-screen widgets and the settings
 * quit item all follow and drive the shared PlaybackController. setUp queues two songs, takes the
 * NOTIFY intent the controller started and builds the service from it, so every test begins with a
 * running service showing Morning Song. Robolectric only records started services, so actions sent
 * by taps or controller changes are handed to the service by deliverStartedActions; until then the
 * notification, widgets and stop state do not change.
 */
package com.lanbelix.musicplayer.playback;

import static com.lanbelix.musicplayer.playback.NowPlayingTest.icon;
import static com.lanbelix.musicplayer.playback.NowPlayingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.os.Bundle;
import android.os.Looper;
import android.preference.Preference;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.lanbelix.musicplayer.DrawableIds;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.MyAppWidgetProvider;
import com.lanbelix.musicplayer.MyAppWidgetProvider4x3;
import com.lanbelix.musicplayer.MyAppWidgetProviderSmall;
import com.lanbelix.musicplayer.PlaybackController;
import com.lanbelix.musicplayer.PlayerService;
import com.lanbelix.musicplayer.RepeatMode;
import com.lanbelix.musicplayer.TestLibrary;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.activity.MainActivity;
import com.lanbelix.musicplayer.activity.NowPlayingActivity;
import com.lanbelix.musicplayer.activity.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;

/**
 * The player service, its notification and lock-screen state; media buttons and headphones
 * unplugged; phone calls; the three widgets and the 4x3 one's repeat and shuffle; quit; the
 * service action API (sendAction, updateWidgets).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PlaybackController pc = PlaybackController.getInstance();
    private ServiceController<PlayerService> service;

    @Before
    public void setUp() throws Exception {
        TestLibrary.install();
        NowPlayingTest.playMorningAndEvening();
        // The controller's own NOTIFY, sent with PlayerService.sendAction, starts the service.
        Intent notify = shadowOf(app).getNextStartedService();
        assertEquals("com.lanbelix.musicplayer.NOTIFY", notify.getAction());
        assertEquals(PlayerService.class.getName(), notify.getComponent().getClassName());
        // Creates the service and delivers the NOTIFY intent as its first start command, as the
        // system would.
        service = Robolectric.buildService(PlayerService.class, notify).create().startCommand(0, 1);
        // Cleared so later reads of started services see only what the test itself triggers.
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    /** Hands each action started since the last call to the service, as the system does. */
    private void deliverStartedActions() {
        // Drains the recorded intents in order until none is left; each becomes a start command on
        // the same service instance, so later actions act on the state earlier ones left.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            service.withIntent(i).startCommand(0, 2);
        }
    }

    /** Taps a view and hands the action it starts to the service. */
    private void tap(View root, int id) {
        root.findViewById(id).performClick();
        deliverStartedActions();
    }

    private String startedActivity() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private View notificationView() {
        // The service runs in the foreground under notification id 100; the notification's
        // RemoteViews are inflated into a new FrameLayout so its texts read like ordinary views.
        assertEquals(100, shadowOf(service.get()).getLastForegroundNotificationId());
        return shadowOf(service.get()).getLastForegroundNotification().contentView
            .apply(app, new FrameLayout(app));
    }

    /** Lock-screen state: what the service gave its RemoteControlClient (no system side here). */
    private Object lockScreen(String field) throws Exception {
        // Reflection reaches two private fields in turn: the service's remoteControl, then the
        // named field of that RemoteControlClient.
        Field f = PlayerService.class.getDeclaredField("remoteControl");
        f.setAccessible(true);
        Field g = RemoteControlClient.class.getDeclaredField(field);
        g.setAccessible(true);
        return g.get(f.get(service.get()));
    }

    private String lockScreenTitle() throws Exception {
        Bundle metadata = (Bundle) lockScreen("mMetadata");
        // The metadata bundle is keyed by the decimal string of the METADATA_KEY constant, so the
        // title is read under String.valueOf(METADATA_KEY_TITLE).
        return metadata.getString(String.valueOf(MediaMetadataRetriever.METADATA_KEY_TITLE));
    }

    private void press(int keyCode, int action) {
        // Sent as an ordinary broadcast; the idle delivers it to whatever receiver handles media
        // buttons.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
            .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationAndLockScreenFollowThePlayer() throws Exception {
        View v = notificationView();
        assertEquals("Morning Song", text(v, ViewIds.notificationSongTitle));
        assertEquals("Alpha Band", text(v, ViewIds.notificationSongArtist));
        assertEquals("Morning Song", lockScreenTitle());
        assertEquals(RemoteControlClient.PLAYSTATE_PLAYING, lockScreen("mPlaybackState"));

        // The tap starts an action; once it is delivered the service posts a new notification, so
        // notificationView is read again rather than reusing v.
        tap(v, ViewIds.notificationNextButton);
        assertEquals("Evening Song", text(notificationView(), ViewIds.notificationSongTitle));
        assertEquals("Evening Song", lockScreenTitle());

        tap(notificationView(), ViewIds.notificationPlayPauseButton);
        assertFalse(pc.isPlaying());
        assertEquals(RemoteControlClient.PLAYSTATE_PAUSED, lockScreen("mPlaybackState"));
        // Pausing keeps the service running; only an empty queue stops it.
        assertFalse(shadowOf(service.get()).isStoppedBySelf());

        // With the queue emptied the service stops instead of posting.
        pc.clearPlaylist();
        deliverStartedActions();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void mediaButtonAndUnpluggedHeadphones() {
        // Media keys act on ACTION_UP: next moves the current index to 1.
        press(KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.ACTION_UP);
        assertEquals(1, pc.getCurrentIndex());
        // Headphones unplugged pause playback.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pc.isPlaying());
    }

    @Test
    public void mediaButtonRules() {
        // ACTION_DOWN is ignored, so the index stays 0.
        press(KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.ACTION_DOWN);
        assertEquals(0, pc.getCurrentIndex());
        // PLAY while playing keeps playing; HEADSETHOOK toggles to paused; PAUSE while paused
        // stays paused; PLAY_PAUSE toggles back to playing.
        press(KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.ACTION_UP);
        assertTrue(pc.isPlaying());
        press(KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.ACTION_UP);
        assertFalse(pc.isPlaying());
        press(KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.ACTION_UP);
        assertFalse(pc.isPlaying());
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.ACTION_UP);
        assertTrue(pc.isPlaying());
        // PREVIOUS at index 0 lands on index 1, the last song of the two.
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.ACTION_UP);
        assertEquals(1, pc.getCurrentIndex());
        // Every key is ignored while the queue is empty.
        pc.clearPlaylist();
        // Cleared so the assertNull below proves the keys started no service action.
        shadowOf(app).clearStartedServices();
        press(KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.ACTION_UP);
        press(KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.ACTION_UP);
        assertFalse(pc.isPlaying());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aCallPausesAndItsEndResumes() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // No idle follows a call-state change, so each change must reach the player while
        // setCallState runs.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(pc.isPlaying());
        // Playback was running when the call rang, so the return to IDLE resumes it.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(pc.isPlaying());
        // Paused before the call: its end leaves the player paused.
        pc.pause(app);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(pc.isPlaying());
    }

    @Test
    public void widgetsShowAndControlThePlayingSong() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Each update rebuilds the widget views, so getViewFor returns views made from the latest
        // RemoteViews.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        // Two providers share the my_appwidget layout; the 4x3 provider has its own layout with
        // repeat and shuffle buttons.
        int big = widgets.createWidget(MyAppWidgetProvider.class, LayoutResources.my_appwidget);
        int small = widgets.createWidget(MyAppWidgetProviderSmall.class, LayoutResources.my_appwidget);
        int large = widgets.createWidget(MyAppWidgetProvider4x3.class, LayoutResources.my_appwidget_4x3);
        int[] ids = {big, small, large};
        for (int id : ids) {
            assertEquals("Morning Song", text(widgets.getViewFor(id), ViewIds.myAppWidgetSongTitle));
            assertEquals("Alpha Band", text(widgets.getViewFor(id), ViewIds.myAppWidgetSongArtist));
        }
        // A tap on one widget updates all three: next on big and play/pause on small leave every
        // widget on Evening Song showing the play icon.
        tap(widgets.getViewFor(big), ViewIds.myAppWidgetNextButton);
        tap(widgets.getViewFor(small), ViewIds.myAppWidgetPlayPauseButton);
        for (int id : ids) {
            assertEquals("Evening Song", text(widgets.getViewFor(id), ViewIds.myAppWidgetSongTitle));
            assertEquals(DrawableIds.play, icon(widgets.getViewFor(id), ViewIds.myAppWidgetPlayPauseButton));
        }
        // Previous on the paused player also starts playing Morning Song again.
        tap(widgets.getViewFor(large), ViewIds.myAppWidgetPreviousButton);
        assertEquals("Morning Song", text(widgets.getViewFor(large), ViewIds.myAppWidgetSongTitle));
        assertTrue(pc.isPlaying());
        // A click on the widget's area opens the now-playing screen.
        widgets.getViewFor(large).findViewById(ViewIds.myAppWidgetArea).performClick();
        assertEquals(NowPlayingActivity.class.getName(), startedActivity());

        // The 4x3 widget's repeat cycles OFF, ALL, ONE, OFF; its shuffle toggles.
        int[] icons = {DrawableIds.repeat_all_selected, DrawableIds.repeat_one_selected, DrawableIds.repeat};
        // Same cycle as the now-playing screen: values()[1], values()[2], then back to
        // values()[0].
        for (int i = 0; i < 3; i++) {
            tap(widgets.getViewFor(large), ViewIds.myAppWidgetRepeatButton);
            assertEquals(RepeatMode.values()[(i + 1) % 3], pc.getRepeatMode());
            assertEquals(icons[i], icon(widgets.getViewFor(large), ViewIds.myAppWidgetRepeatButton));
        }
        tap(widgets.getViewFor(large), ViewIds.myAppWidgetShuffleButton);
        assertTrue(pc.isShuffling());
        assertEquals(DrawableIds.shuffle_selected,
            icon(widgets.getViewFor(large), ViewIds.myAppWidgetShuffleButton));

        // Nothing queued: each widget opens the library.
        pc.clearPlaylist();
        // Delivering the clear makes the service rebuild every widget into its no-songs state.
        deliverStartedActions();
        for (int id : ids) {
            widgets.getViewFor(id).findViewById(ViewIds.my_app_widget_nosongs).performClick();
            assertEquals(MainActivity.class.getName(), startedActivity());
        }
    }

    @Test
    public void quitFromSettingsStopsPlayerAndService() {
        ActivityController<SettingsActivity> settings =
            Robolectric.buildActivity(SettingsActivity.class).setup();
        ListView list = settings.get().getListView();
        // The quit item is found by key in the adapter because its position depends on the
        // preference layout.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && "pref_key_quit_player".equals(((Preference) item).getKey())) {
                list.performItemClick(null, i, i);
            }
        }
        // Settings finishes with RESULT_FIRST_USER; the quit action it started must still be
        // delivered before the controller goes inactive and the service stops.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(settings.get()).getResultCode());
        assertTrue(settings.get().isFinishing());
        deliverStartedActions();
        assertFalse(pc.isActive());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        settings.destroy();
    }
}
