/*
 * Unit checks of three static helpers: seconds formatted as a duration, a comma-separated list of
 * SQL placeholders, and the centred song count toast with its singular and plural text.
 */
package com.lanbelix.musicplayer.settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.util.NowPlayingView;
import com.lanbelix.musicplayer.util.SqlPlaceholders;
import com.lanbelix.musicplayer.util.ToastHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The small utilities: durations, SQL placeholders and the song count toast. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void durationsPlaceholdersAndSongCountToasts() {
        // 3725 seconds is 1 h 2 min 5 s. The hour part appears only when there is one, and the
        // seconds are padded to two digits, as "0:59" shows.
        assertEquals("1:02:05", NowPlayingView.formatDuration(3725));
        assertEquals("2:05", NowPlayingView.formatDuration(125));
        assertEquals("0:59", NowPlayingView.formatDuration(59));
        // Zero placeholders give the empty string; n gives n question marks separated by commas,
        // with no trailing comma.
        assertEquals("", SqlPlaceholders.makePlaceholders(0));
        assertEquals("?,?,?", SqlPlaceholders.makePlaceholders(3));

        Activity activity = Robolectric.setupActivity(Activity.class);
        assertEquals("1 song added", text(ToastHelper.makeSongCountToast(activity, 1)));
        assertEquals("3 songs added", text(ToastHelper.makeSongCountToast(activity, 3)));
        // Only a count of 1 is singular; zero takes the plural, like 3.
        assertEquals("0 songs added", text(ToastHelper.makeSongCountToast(activity, 0)));
        assertEquals(Gravity.CENTER, ToastHelper.makeToast(activity, "x").getGravity());
    }

    private static String text(Toast toast) {
        // The text is read from the toast's custom layout view, not from a plain toast message.
        return ((TextView) toast.getView().findViewById(ViewIds.toastText)).getText().toString();
    }
}
