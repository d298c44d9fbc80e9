/*
 * Handles system broadcasts for playback. It pauses when audio becomes noisy and maps media-button
 * key releases to PlaybackController play, pause, next and previous calls. Headset-plug events, a
 * scanner start while MainActivity.pendingRestart is set, and any other action do nothing.
 */
package com.lanbelix.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.lanbelix.musicplayer.activity.MainActivity;

public class Receiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		// Media scanner started while the main activity flag is set: nothing to do
		if (android.content.Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action) && MainActivity.pendingRestart) {
		} else if (android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
			final PlaybackController pc = PlaybackController.getInstance();
			if (pc.isPlaying()) {
				pc.pause(context);
			}
		} else if (android.content.Intent.ACTION_HEADSET_PLUG.equals(action)) {
			// Headset plug events are ignored
		} else if (android.content.Intent.ACTION_MEDIA_BUTTON.equals(action)) {
			final KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			if (event != null) {
				final PlaybackController pc = PlaybackController.getInstance();
				// Only ACTION_UP is handled, so a single press, which delivers both a down and an
				// up event, acts once.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					switch (event.getKeyCode()) {
					case KeyEvent.KEYCODE_HEADSETHOOK:
					case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
						// Each key acts only with a non-empty playlist. HEADSETHOOK and PLAY_PAUSE
						// toggle, while PLAY and PAUSE act only when the state differs, so
						// repeating either does nothing.
						if (pc.playlist.size() > 0) {
							if (pc.isPlaying()) {
								pc.pause(context);
							} else {
								pc.play(context);
							}
						}
						break;
					case KeyEvent.KEYCODE_MEDIA_PLAY:
						if (pc.playlist.size() > 0 && !pc.isPlaying()) {
							pc.play(context);
						}
						break;
					case KeyEvent.KEYCODE_MEDIA_PAUSE:
						if (pc.playlist.size() > 0 && pc.isPlaying()) {
							pc.pause(context);
						}
						break;
					case KeyEvent.KEYCODE_MEDIA_NEXT:
						if (pc.playlist.size() > 0) {
							pc.next(context);
						}
						break;
					case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
						if (pc.playlist.size() > 0) {
							pc.previous(context);
						}
					}
				}
			}
		}
	}
}
