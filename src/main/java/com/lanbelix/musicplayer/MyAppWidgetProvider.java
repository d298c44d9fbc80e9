/*
 * Builds the home-screen widget from the shared PlaybackController state. An empty playlist gives
 * a placeholder that opens MainActivity. Otherwise the widget shows the current song's title,
 * artist and album art, with play/pause, next and previous buttons. buildViews is static so that
 * PlayerService.updateWidgets can refresh widgets after each command. Each button sends its action
 * string to PlayerService through a PendingIntent.
 */
package com.lanbelix.musicplayer;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.lanbelix.musicplayer.activity.MainActivity;
import com.lanbelix.musicplayer.activity.NowPlayingActivity;
import com.lanbelix.musicplayer.util.ActivityInitializer;
import com.lanbelix.musicplayer.util.AlbumArtLoader;

public class MyAppWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager manager, int[] ids) {
		// Each widget id gets its own freshly built RemoteViews, and all of them show the same
		// current song.
		for (int i = 0; i < ids.length; i++) {
			manager.updateAppWidget(ids[i], buildViews(context));
		}
	}

	public static RemoteViews buildViews(Context context) {
		PlaybackController pc = PlaybackController.getInstance();
		final RemoteViews views;
		if (pc.playlist.size() == 0) {
			// If there are no songs in playlist, open the main activity
			Intent mainIntent = new Intent(context, MainActivity.class);
			PendingIntent pending = PendingIntent.getActivity(context, 0, mainIntent, 0);
			views = new RemoteViews(context.getPackageName(), LayoutResources.my_appwidget_nosongs);
			views.setOnClickPendingIntent(ViewIds.my_app_widget_nosongs, pending);
		} else {
			// getCurrentIndex is expected to point into the playlist, which the check above has
			// shown is not empty.
			final Song song = pc.playlist.get(pc.getCurrentIndex());
			final int artId = ActivityInitializer.getAlbumId(context, song.getId());
			
			views = new RemoteViews(context.getPackageName(), LayoutResources.my_appwidget);

			// An artist of exactly "<unknown>" hides the artist line instead of showing that text.
			if ("<unknown>".equals(song.getArtist())) {
				views.setViewVisibility(ViewIds.myAppWidgetSongArtist, View.GONE);
			} else {
				views.setViewVisibility(ViewIds.myAppWidgetSongArtist, View.VISIBLE);
				views.setTextViewText(ViewIds.myAppWidgetSongArtist, song.getArtist());
			}

			Intent nowPlaying = new Intent(context, NowPlayingActivity.class);
			PendingIntent pending = PendingIntent.getActivity(context, 0, nowPlaying, 0);
			views.setOnClickPendingIntent(ViewIds.myAppWidgetArea, pending);

			views.setTextViewText(ViewIds.myAppWidgetSongTitle, song.getTitle());

			// While playing, the button shows pause and sends PAUSE; otherwise it shows play and
			// sends PLAY. One tap therefore always toggles the state that is shown.
			if (pc.isPlaying()) {
				views.setOnClickPendingIntent(ViewIds.myAppWidgetPlayPauseButton, actionIntent(context, "com.lanbelix.musicplayer.PAUSE"));
				views.setImageViewResource(ViewIds.myAppWidgetPlayPauseButton, DrawableIds.pause);
			} else {
				views.setOnClickPendingIntent(ViewIds.myAppWidgetPlayPauseButton, actionIntent(context, "com.lanbelix.musicplayer.PLAY"));
				 views.setImageViewResource(ViewIds.myAppWidgetPlayPauseButton, DrawableIds.play);
			}

			views.setOnClickPendingIntent(ViewIds.myAppWidgetNextButton, actionIntent(context, "com.lanbelix.musicplayer.NEXT"));

			views.setOnClickPendingIntent(ViewIds.myAppWidgetPreviousButton, actionIntent(context, "com.lanbelix.musicplayer.PREVIOUS"));

			final Uri path = AlbumArtLoader.getAlbumArtUri(context, song, artId);
			// A null Uri falls back to the small default cover drawable.
			if (path != null) {
				views.setImageViewUri(ViewIds.myAppWidgetAlbumArt, path);
			} else {
				views.setImageViewResource(ViewIds.myAppWidgetAlbumArt, DrawableIds.default_cover_small);
			}
		}
		return views;
	}

	/**
	 * Every PendingIntent here uses request code 0 and flags 0. They stay distinct because
	 * Intent.filterEquals compares actions, so PLAY, PAUSE, NEXT and PREVIOUS each get their own
	 * PendingIntent. With flags 0, a matching one that already exists is reused as it is.
	 */
	private static PendingIntent actionIntent(Context context, String action) {
		final Intent i = new Intent(context, PlayerService.class);
		i.setAction(action);
		return PendingIntent.getService(context, 0, i, 0);
	}
}
