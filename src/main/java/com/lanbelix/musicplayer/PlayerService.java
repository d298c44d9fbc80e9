/*
 * Runs as a started service that turns action intents into PlaybackController calls; the intents
 * come from widgets, notifications and sendAction. After each command it refreshes every widget,
 * the lock-screen remote control and a foreground notification. onCreate registers the noisy-audio
 * receiver, media-button handling, a call-state listener and a PlayerMonitor worker thread.
 * onDestroy undoes the registrations and clears running. An empty playlist, QUIT, and a pause on
 * GINGERBREAD_MR1 stop the service instead of posting the notification.
 */
package com.lanbelix.musicplayer;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import com.lanbelix.musicplayer.activity.MainActivity;
import com.lanbelix.musicplayer.util.ActivityInitializer;
import com.lanbelix.musicplayer.util.NotificationHelper;

public class PlayerService extends Service {

	/**
	 * Uptime in milliseconds at the latest onCreate, kept static so it can be read without the
	 * service instance.
	 */
	public static long startTime;

	private PhoneStateListener phoneListener;
	private Receiver receiver;
	private RemoteControlClient remoteControl;

	private Thread worker;

	/**
	 * Wall-clock time of the last NEXT, PREVIOUS or PLAY, or of a NOTIFY while playing. It is
	 * package-visible like transitioning and running, alongside the worker thread, which is given
	 * this service.
	 */
	long lastActionTime;

	boolean transitioning;
	boolean running;

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		receiver = new Receiver();

		final IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		registerReceiver(receiver, filter);

		// Media-button and remote-control registration happens only on ICE_CREAM_SANDWICH and
		// later. Below that level remoteControl stays null, and each later use is guarded by the
		// same version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			final ComponentName receiverComponent = new ComponentName(this, Receiver.class);
			final AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
			am.registerMediaButtonEventReceiver(receiverComponent);

			final Intent remoteControlIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			remoteControlIntent.setComponent(receiverComponent);
			final PendingIntent
			remoteControlPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, remoteControlIntent, 0);
			remoteControl = new RemoteControlClient(remoteControlPendingIntent);
			remoteControl.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS | 
												   RemoteControlClient.FLAG_KEY_MEDIA_PLAY | 
												   RemoteControlClient.FLAG_KEY_MEDIA_NEXT |
												   RemoteControlClient.FLAG_KEY_MEDIA_PAUSE);

			am.registerRemoteControlClient(remoteControl);
		}
		
		startTime = SystemClock.uptimeMillis();

		phoneListener = new PhoneCallListener(this);
		final TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		manager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		worker = new Thread(new PlayerMonitor(this));
		running = true;
		worker.start();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		final TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		manager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		
		if (remoteControl != null) {
			AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
			am.unregisterRemoteControlClient(remoteControl);
		}
		
		// running is set true just before the worker starts and is cleared only here.
		running = false;
	}

	public static void sendAction(Context context, String action) {
		final Intent i = new Intent(context, PlayerService.class);
		i.setAction(action);
		context.startService(i);
	}

	private void openMainActivity() {
		final Intent i = new Intent(this, MainActivity.class);
		// NEW_TASK is required to start an activity from a service context, and CLEAR_TASK makes
		// MainActivity start in a fresh task.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(i);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final PlaybackController pc = PlaybackController.getInstance();
		// initialize runs on every command, before any action reads the controller.
		pc.initialize(this);

		final String action = intent.getAction();
		if (action != null) {
			if (action.equals("com.lanbelix.musicplayer.NEXT")) {
				// While the controller is still loading, NEXT, PREVIOUS and PLAY open MainActivity
				// instead of acting.
				if (pc.isLoading()) {
					openMainActivity();
				} else {
					transitioning = true;
					lastActionTime = System.currentTimeMillis();
					pc.next(this);
				}
			} else if (action.equals("com.lanbelix.musicplayer.PREVIOUS")) {
				if (pc.isLoading()) {
					openMainActivity();
				} else {
					transitioning = true;
					lastActionTime = System.currentTimeMillis();
					pc.previous(this);
				}
			} else if (action.equals("com.lanbelix.musicplayer.PLAY")) {
				if (pc.isLoading()) {
					openMainActivity();
				} else {
					transitioning = true;
					lastActionTime = System.currentTimeMillis();
					pc.play(this);
				}
			} else if (action.equals("com.lanbelix.musicplayer.PAUSE")) {
				transitioning = false;
				pc.pause(this);

				// On GINGERBREAD_MR1 a pause stops the service at once. It refreshes the widgets
				// and returns before the notification code runs.
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1) {
					stopSelf();
					updateWidgets(this);
					return START_REDELIVER_INTENT;
				}
			} else if (action.equals("com.lanbelix.musicpalyer.REPEAT")) {
				// Repeat cycles OFF to ALL, ALL to ONE and ONE to OFF. The action string matches
				// the one both widget providers send.
				switch (pc.getRepeatMode()) {
				case ALL:
					pc.setRepeatMode(RepeatMode.ONE);
					break;
				case OFF:
					pc.setRepeatMode(RepeatMode.ALL);
					break;
				case ONE:
					pc.setRepeatMode(RepeatMode.OFF);
					break;
				}
			} else if (action.equals("com.lanbelix.musicplayer.SHUFFLE")) {
				if (pc.isShuffling()) {
					pc.disableShuffle();
				} else {
					pc.enableShuffle();
				}
			} else if (action.equals("com.lanbelix.musicplayer.QUIT")) {
				// QUIT saves preferences, releases bass boost and stops playback and the service.
				// It refreshes the widgets to the stopped state and returns before any
				// notification is posted.
				AppPreferences.save();
				BassBoostHelper.release();

				transitioning = false;
				pc.stop(this);
				stopSelf();
				updateWidgets(this);
				return START_REDELIVER_INTENT;
			} else if (action.equals("com.lanbelix.musicplayer.NOTIFY")) {
				if (pc.isPlaying()) {
					transitioning = true;
					lastActionTime = System.currentTimeMillis();
				} else {
					transitioning = false;

					if (Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1) {
						stopSelf();
						updateWidgets(this);
						return START_REDELIVER_INTENT;
					}
				}
			}

			// Every non-null action that did not return early reaches this refresh, including
			// action strings that matched no branch.
			updateWidgets(this);

			if (pc.playlist.size() > 0) {
				final Song song = pc.playlist.get(pc.getCurrentIndex());
				final int artId = ActivityInitializer.getAlbumId(this, song.getId());

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					// editMetadata(true) clears earlier metadata, so only the current title and
					// artist remain.
					remoteControl.editMetadata(true).putString(MediaMetadataRetriever.METADATA_KEY_TITLE, song.getTitle())
													.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, song.getArtist())
													.apply();

					if (pc.isPlaying()) {
						remoteControl.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
					} else {
						remoteControl.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
					}
				}

				final Notification notification = NotificationHelper.buildNotification(this, song, artId, pc.isPlaying());
				// The notification id is always 100, so each call replaces the single foreground
				// notification.
				startForeground(100, notification);
			} else {
				// An empty playlist leaves nothing to show, so the service stops instead of going
				// to the foreground.
				stopSelf();
			}
		}
		// START_REDELIVER_INTENT asks the system to redeliver the last intent if the process is
		// killed.
		return START_REDELIVER_INTENT;
	}

	public static void updateWidgets(Context context) {
		// Update Widget
		final AppWidgetManager manager = AppWidgetManager.getInstance(context);

		final int[] big = manager.getAppWidgetIds(new ComponentName(context, MyAppWidgetProvider.class));
		for (int i = 0; i < big.length; i++) {
			final RemoteViews views = MyAppWidgetProvider.buildViews(context);
			manager.updateAppWidget(big[i], views);
		}

		// getAppWidgetIds matches the exact provider class, so the Small subclass needs its own
		// query even though it shares MyAppWidgetProvider.buildViews.
		final int[] small = manager.getAppWidgetIds(new ComponentName(context, MyAppWidgetProviderSmall.class));
		for (int i = 0; i < small.length; i++) {
			final RemoteViews views = MyAppWidgetProvider.buildViews(context);
			manager.updateAppWidget(small[i], views);
		}
		
		final int[] fourByThree = manager.getAppWidgetIds(new ComponentName(context, MyAppWidgetProvider4x3.class));
		for (int i = 0; i < fourByThree.length; i++) {
			final RemoteViews views = MyAppWidgetProvider4x3.buildViews(context);
			manager.updateAppWidget(fourByThree[i], views);
		}
	}
}
