/*
 * Builds the ongoing playback notification for a song and picks one of two ways to build it by
 * platform level. At API 10 or below it makes a legacy Notification with a plain title and artist
 * layout and a tap intent only. Newer devices go through NotificationCompat with a custom
 * RemoteViews panel from buildRemoteViews, whose play or pause, previous, next and quit buttons
 * get PendingIntents from buildActionIntent that send an action string to PlayerService. The
 * caller passes the current playing state, and that alone decides which play-pause icon and action
 * the panel carries.
 */
package com.lanbelix.musicplayer.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.widget.RemoteViews;

import com.lanbelix.musicplayer.DrawableIds;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.PlayerService;
import com.lanbelix.musicplayer.Song;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.activity.NowPlayingActivity;

/**
 * Helper class to abstract the details of notifications.
 */
public class NotificationHelper {

    /**
     * Builds and returns notification to be displayed when playing the
     * given song.
     *
     * @param context Context for which notification will be displayed
     * @param song song currently playing
     * @param albumId album id used to look up the album art (only for honeycomb and above)
     * @param playing true if song is currently playing, false if currently paused
     * @return Notification instance representing currently-playing song
     */
    @SuppressWarnings("deprecation")
    public static Notification buildNotification(Context context,
                                                 Song song,
                                                 int albumId,
                                                 boolean playing) {
        Notification notification;

        // GINGERBREAD_MR1 is API 10, so this branch covers API 10 and lower, and API 11 and up
        // take the builder path with transport buttons.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            // Inside the legacy branch only: API 9 and 10 get the gingerbread icon, API 8 and
            // lower the froyo one.
            int iconId = Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO ?
                            DrawableIds.music_notify_icon_gingerbread :
                            DrawableIds.music_notify_icon_froyo;
            long when = System.currentTimeMillis();
            // The deprecated constructor takes icon, ticker text and timestamp, and a null ticker
            // means no scrolling ticker text when it is posted.
            notification = new Notification(iconId, null, when);
            RemoteViews views = new RemoteViews(context.getPackageName(),
                                                LayoutResources.notification_gingerbread);
            views.setTextViewText(ViewIds.notification_title, song.getTitle());
            // "<unknown>" is the artist placeholder given to songs built without tag data, so the
            // artist line is collapsed with GONE instead of showing the placeholder.
            if (!"<unknown>".equals(song.getArtist())) {
                views.setTextViewText(ViewIds.notification_text, song.getArtist());
                views.setViewVisibility(ViewIds.notification_text, View.VISIBLE);
            } else {
                views.setViewVisibility(ViewIds.notification_text, View.GONE);
            }
            notification.contentView = views;
            Intent intent = new Intent(context, NowPlayingActivity.class);
            // SINGLE_TOP with CLEAR_TOP reuses an existing NowPlayingActivity and closes
            // activities above it instead of stacking a new copy, and the extra marks the launch
            // as coming from the notification.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("notification", true);
            // With flags 0, an existing PendingIntent that matches this intent is handed back
            // unchanged, which is harmless here because the extra is always the same.
            PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
            notification.contentIntent = pi;
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(DrawableIds.music_notify_icon);
            builder.setContentTitle(song.getTitle());
            if (!"<unknown>".equals(song.getArtist())) {
                builder.setContentText(song.getArtist());
            } else {
                // Empty content text keeps the "<unknown>" placeholder out of the collapsed view,
                // matching the hidden artist line in the legacy branch.
                builder.setContentText("");
            }
            // An ongoing notification cannot be swiped away by the user.
            builder.setOngoing(true);
            builder.setContent(buildRemoteViews(context, song, albumId, playing));
            Intent intent = new Intent(context, NowPlayingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("notification", true);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // addParentStack reads the parent declared for NowPlayingActivity in the manifest, so
            // Back from the opened screen goes to that parent instead of leaving the app.
            stackBuilder.addParentStack(NowPlayingActivity.class);
            stackBuilder.addNextIntent(intent);
            // FLAG_UPDATE_CURRENT keeps the PendingIntent for request code 0 but replaces its
            // extras with those of this intent.
            PendingIntent pi = stackBuilder.getPendingIntent(0,
                                                             PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pi);
            notification = builder.build();
        }
        return notification;
    }

    /**
     * Builds the expanded panel: picks a layout by artist, fills the text, binds the four buttons
     * and sets the album art.
     */
    private static RemoteViews buildRemoteViews(Context context,
                                                Song song,
                                                int albumId,
                                                boolean playing) {
        RemoteViews views;

        // Use different remote views if artist is <Unknown>, because the layout XML
        // will be different!
        if ("<unknown>".equals(song.getArtist())) {
            views = new RemoteViews(context.getPackageName(),
                                    LayoutResources.notification_unknownartist);
        } else {
            views = new RemoteViews(context.getPackageName(),
                                    LayoutResources.notification);
            // Only the known-artist layout gets artist text, and the unknown-artist layout is used
            // without touching that view.
            views.setTextViewText(ViewIds.notificationSongArtist, song.getArtist());
        }

        views.setTextViewText(ViewIds.notificationSongTitle, song.getTitle());
        // The button shows what a tap will do: while playing it shows pause and sends PAUSE, and
        // while paused it shows play and sends PLAY.
        if (playing) {
            views.setOnClickPendingIntent(ViewIds.notificationPlayPauseButton,
                                          buildActionIntent(context, "com.lanbelix.musicplayer.PAUSE"));
            views.setImageViewResource(ViewIds.notificationPlayPauseButton,
                                       DrawableIds.pause);
        } else {
            views.setOnClickPendingIntent(ViewIds.notificationPlayPauseButton,
                                          buildActionIntent(context, "com.lanbelix.musicplayer.PLAY"));
            views.setImageViewResource(ViewIds.notificationPlayPauseButton,
                                       DrawableIds.play);
        }
        views.setOnClickPendingIntent(ViewIds.notificationPreviousButton,
                                      buildActionIntent(context, "com.lanbelix.musicplayer.PREVIOUS"));
        views.setOnClickPendingIntent(ViewIds.notificationNextButton,
                                      buildActionIntent(context, "com.lanbelix.musicplayer.NEXT"));
        views.setOnClickPendingIntent(ViewIds.notificationQuitButton,
                                      buildActionIntent(context, "com.lanbelix.musicplayer.QUIT"));

        // When getAlbumArtUri returns null, the bundled small default cover fills the art view
        // instead.
        Uri artUri = AlbumArtLoader.getAlbumArtUri(context, song, albumId);
        if (artUri != null) {
            views.setImageViewUri(ViewIds.notificationAlbumArt, artUri);
        } else {
            views.setImageViewResource(ViewIds.notificationAlbumArt,
                                       DrawableIds.default_cover_small);
        }

        return views;
    }

    /**
     * Every action uses request code 0, but PendingIntents are matched by Intent.filterEquals,
     * which compares the action, so PAUSE, PLAY, PREVIOUS, NEXT and QUIT each get their own
     * PendingIntent instead of replacing one another.
     */
    private static PendingIntent buildActionIntent(Context context, String action) {
        Intent intent = new Intent(context, PlayerService.class);
        intent.setAction(action);
        // getService means a tap delivers the action intent to PlayerService as a service start.
        return PendingIntent.getService(context, 0 /*no requestCode*/,
                                        intent,
                                        PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
