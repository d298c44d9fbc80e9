/*
 * Builds the larger widget along the same path as MyAppWidgetProvider, and adds repeat and shuffle
 * buttons that show and toggle PlaybackController state. The album-art lookup runs before the
 * layout is chosen, because a song without art uses a separate layout. PlayerService.updateWidgets
 * calls buildViews for every widget of this provider after each command.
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

public class MyAppWidgetProvider4x3 extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager manager, int[] ids) {
		for (int i = 0; i < ids.length; i++) {
			manager.updateAppWidget(ids[i], buildViews(context));
		}
	}

	public static RemoteViews buildViews(Context context) {
		PlaybackController pc = PlaybackController.getInstance();
		final RemoteViews views;
		// With an empty playlist, the widget shows only the placeholder layout, which opens
		// MainActivity when tapped.
		if (pc.playlist.size() == 0) {
			// If there are no songs in playlist, open the main activity
			Intent mainIntent = new Intent(context, MainActivity.class);
			PendingIntent pending = PendingIntent.getActivity(context, 0, mainIntent, 0);
			views = new RemoteViews(context.getPackageName(), LayoutResources.my_appwidget_nosongs);
			views.setOnClickPendingIntent(ViewIds.my_app_widget_nosongs, pending);
		} else {
			final Song song = pc.playlist.get(pc.getCurrentIndex());
			final int artId = ActivityInitializer.getAlbumId(context, song.getId());
			// The Uri is fetched first so it can choose between my_appwidget_4x3 and
			// my_appwidget_4x3_noartwork here and fill the image view at the end.
			final Uri path = AlbumArtLoader.getAlbumArtUri(context, song, artId);
			
			if (path != null) {
				views = new RemoteViews(context.getPackageName(), LayoutResources.my_appwidget_4x3);
			} else {
				views = new RemoteViews(context.getPackageName(), LayoutResources.my_appwidget_4x3_noartwork);
			}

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
			// sends PLAY, so a tap toggles the shown state.
			if (pc.isPlaying()) {
				views.setOnClickPendingIntent(ViewIds.myAppWidgetPlayPauseButton, actionIntent(context, "com.lanbelix.musicplayer.PAUSE"));
				views.setImageViewResource(ViewIds.myAppWidgetPlayPauseButton, DrawableIds.pause);
			} else {
				views.setOnClickPendingIntent(ViewIds.myAppWidgetPlayPauseButton, actionIntent(context, "com.lanbelix.musicplayer.PLAY"));
				 views.setImageViewResource(ViewIds.myAppWidgetPlayPauseButton, DrawableIds.play);
			}

			views.setOnClickPendingIntent(ViewIds.myAppWidgetNextButton, actionIntent(context, "com.lanbelix.musicplayer.NEXT"));

			views.setOnClickPendingIntent(ViewIds.myAppWidgetPreviousButton, actionIntent(context, "com.lanbelix.musicplayer.PREVIOUS"));
			
			// The icon shows the current mode: repeat_all_selected for ALL, plain repeat for OFF,
			// and repeat_one_selected for ONE.
			switch (pc.getRepeatMode()) {
			case ALL:
				views.setImageViewResource(ViewIds.myAppWidgetRepeatButton, DrawableIds.repeat_all_selected);
				break;
			case OFF:
				views.setImageViewResource(ViewIds.myAppWidgetRepeatButton, DrawableIds.repeat);
				break;
			case ONE:
				views.setImageViewResource(ViewIds.myAppWidgetRepeatButton, DrawableIds.repeat_one_selected);
				break;
			}
			
			// The tap sends the same action string that PlayerService's repeat branch compares
			// against. That branch cycles OFF to ALL, ALL to ONE and ONE back to OFF, and the next
			// widget refresh shows the new icon.
			views.setOnClickPendingIntent(ViewIds.myAppWidgetRepeatButton, actionIntent(context, "com.lanbelix.musicpalyer.REPEAT"));
			
			// The selected shuffle icon shows while shuffling. A tap sends SHUFFLE, which
			// PlayerService turns into enable or disable.
			if (pc.isShuffling()) {
				views.setImageViewResource(ViewIds.myAppWidgetShuffleButton, DrawableIds.shuffle_selected);
			} else {
				views.setImageViewResource(ViewIds.myAppWidgetShuffleButton, DrawableIds.shuffle);
			}
			
			views.setOnClickPendingIntent(ViewIds.myAppWidgetShuffleButton, actionIntent(context, "com.lanbelix.musicplayer.SHUFFLE"));
			
			// With no art, the noartwork layout chosen above gets the large default_cover, not the
			// small cover the other widget uses.
			if (path != null) {
				views.setImageViewUri(ViewIds.myAppWidgetAlbumArt, path);
			} else {
				views.setImageViewResource(ViewIds.myAppWidgetAlbumArt, DrawableIds.default_cover);
			}
		}
		return views;
	}

	/**
	 * All PendingIntents use request code 0 and flags 0. They stay distinct only because
	 * Intent.filterEquals compares the differing actions.
	 */
	private static PendingIntent actionIntent(Context context, String action) {
		final Intent i = new Intent(context, PlayerService.class);
		i.setAction(action);
		return PendingIntent.getService(context, 0, i, 0);
	}
}
