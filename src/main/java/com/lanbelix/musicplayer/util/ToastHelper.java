/*
 * Builds short, centered toasts from the app's custom toast layout, with a helper that picks
 * singular or counted wording for songs added.
 */
package com.lanbelix.musicplayer.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.StringIds;
import com.lanbelix.musicplayer.ViewIds;

public class ToastHelper {

    public static Toast makeToast(Activity activity, String text) {
        View layout = activity.getLayoutInflater().inflate(
                                LayoutResources.toast,
                                (ViewGroup) activity.findViewById(ViewIds.toastRoot));

        TextView toastText = (TextView) layout.findViewById(ViewIds.toastText);

        // The toast is made with the application context, while the layout is inflated through the
        // activity.
        Toast toast = new Toast(activity.getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toastText.setText(text);
        toast.setView(layout);
        return toast;
    }

    public static Toast makeSongCountToast(Activity activity, int count) {
        // Only a count of exactly 1 uses the singular string, and 0, 5 or any other value is
        // formatted into the counted string.
        return count == 1 ? makeToast(activity, activity.getResources().getString(StringIds.toast_one_song_added)) :
            makeToast(activity, activity.getResources().getString(StringIds.toast_num_songs_added, count));
    }
}
