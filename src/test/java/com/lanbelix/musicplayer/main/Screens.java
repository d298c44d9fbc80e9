/*
 * Lets the main-screen tests act like a user under Robolectric and read back what happened. Every
 * start goes through start, which records its controller in a static list; last returns the
 * newest, and closeAll destroys the live ones and empties the list. Views are measured and laid
 * out before each read, so ListView rows exist as child views. settle runs the main looper
 * repeatedly between short sleeps, so work done elsewhere can post back. Results come from the
 * shadowed application's started intents, the latest toast and dialog, and PlaybackController's
 * queue.
 */
package com.lanbelix.musicplayer.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbelix.musicplayer.PlaybackController;
import com.lanbelix.musicplayer.StringIds;
import com.lanbelix.musicplayer.ThemeMode;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the library screens as a user does (start, tap, long-press and pick, read the rows) and
 * reads what the player and the system were asked to do.
 */
final class Screens {
    /**
     * Controllers of the activities started through start, newest last; static, so it lasts until
     * closeAll empties it.
     */
    private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    private Screens() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores a theme as the first-run choice does, so no theme dialog shows. */
    static void saveTheme(ThemeMode theme) {
        // Written to the MyPrefs file as "dark" or "light".
        app().getSharedPreferences("MyPrefs", 0).edit().putString(app().getString(StringIds.pref_key_theme),
                theme == ThemeMode.DARK ? "dark" : "light").commit();
        // ThemeUtils keeps the theme for the life of the process, which outlasts one test.
        ThemeUtils.setTheme(app(), theme);
    }

    /**
     * The index is stored before the start, so MainActivity opens on that page; in the default
     * order 3 is Songs.
     */
    static MainActivity startMain(int tab) throws InterruptedException {
        app().getSharedPreferences("MyPrefs", 0).edit()
                .putInt(app().getString(StringIds.pref_key_current_tab), tab).commit();
        return start(MainActivity.class, new Intent(app(), MainActivity.class));
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) throws InterruptedException {
        // setup takes the activity through create, start and resume until it is visible, so it is
        // fully shown when returned.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        settle();
        return controller.get();
    }

    static ActivityController<?> last() {
        // Throws when nothing has been started yet.
        return started.get(started.size() - 1);
    }

    /** Destroys the activities a test left open, with the static state they hold. */
    static void closeAll() {
        for (ActivityController<?> c : started) {
            // Activities a test already destroyed itself are skipped, so each is destroyed once.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        started.clear();
        // Runs work posted by the destroys before the next test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what the main thread has queued, giving loaders and tasks time to deliver. */
    static void settle() throws InterruptedException {
        // Eight rounds of idling and a 25 ms sleep, about 200 ms in all, let work done off the
        // main thread post back; the last idle runs what arrived during the final sleep.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the window out on a 480x800 screen, so list rows exist as views. */
    static View layout(Activity activity) {
        return layout(activity.getWindow().getDecorView());
    }

    private static View layout(View decor) {
        // EXACTLY specs force the 480 by 800 size, whatever the views ask for.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        return decor;
    }

    static ListView list(Activity activity, int id) {
        return (ListView) layout(activity).findViewById(id);
    }

    /** Each row as its shown texts joined with " | ". */
    static List<String> rows(ListView list) {
        // The whole window is laid out first, because a ListView only creates child views for rows
        // that fit; rows past the 800 pixel height are not read.
        layout(list.getRootView());
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i), new StringBuilder()));
        }
        return rows;
    }

    static String texts(View v, StringBuilder sb) {
        // A visible non-empty TextView adds its text, and a visible group adds its children's
        // texts in order; hidden views are skipped with all their children. A row with a title and
        // an artist gives "Title | Artist".
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).length() > 0) {
            sb.append(sb.length() == 0 ? "" : " | ").append(((TextView) v).getText());
        } else if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
        return sb.toString();
    }

    static void tap(ListView list, int position) throws InterruptedException {
        rows(list);
        // Rows are read first so the child at the position exists; a child index equals the
        // adapter position only while the list is scrolled to the top.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        settle();
    }

    /** Long-presses a row and picks the menu items, given by string id, going into submenus. */
    static void longPress(ListView list, int position, Object... items) throws InterruptedException {
        rows(list);
        // The row's context menu shows as a dialog, read below.
        list.showContextMenuForChild(list.getChildAt(position));
        settle();
        for (Object item : items) {
            // Integer items are string resource ids; the others are literal titles, such as a
            // playlist name in a submenu.
            String title = item instanceof Integer ? app().getString((Integer) item) : (String) item;
            // Each pick may open a new dialog, so the latest one is read for every item.
            AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
            int found = -1;
            for (int i = 0; i < menu.getListView().getCount(); i++) {
                // With duplicate titles the last match wins.
                found = title.equals(menu.getListView().getItemAtPosition(i).toString()) ? i : found;
            }
            assertTrue("no menu item " + title, found >= 0);
            shadowOf(menu).clickOnItem(found);
            settle();
        }
    }

    /** The text of the latest toast (the app's toasts are a custom view), or null. */
    static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : texts(ShadowToast.getLatestToast().getView(), new StringBuilder());
    }

    /** The next activity started, which must be of this class (null: none). */
    static Intent started(Class<?> cls) {
        // Takes the next intent from the application's record of started activities, so each call
        // consumes one; with a null class it asserts none is pending.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(cls == null ? null : cls.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /** The queue's titles, the current one marked with "*". */
    static List<String> queue() {
        PlaybackController pc = PlaybackController.getInstance();
        List<String> titles = new ArrayList<String>();
        // Reads the controller's playlist field directly and marks the entry at getCurrentIndex.
        for (int i = 0; i < pc.playlist.size(); i++) {
            titles.add((i == pc.getCurrentIndex() ? "*" : "") + pc.playlist.get(i).getTitle());
        }
        return titles;
    }

    /** Asserts the player plays with this queue (current song marked with "*"). */
    static void playing(String... queue) {
        assertEquals(Arrays.asList(queue), queue());
        assertTrue(PlaybackController.getInstance().isPlaying());
    }

    /** The media store id of the row whose column holds the value. */
    static int idOf(Uri uri, String column, String value) {
        // Takes the first matching row, assuming one exists.
        Cursor c = app().getContentResolver().query(uri, new String[]{"_id"}, column + "=?", new String[]{value}, null);
        c.moveToFirst();
        int id = c.getInt(0);
        c.close();
        return id;
    }
}
