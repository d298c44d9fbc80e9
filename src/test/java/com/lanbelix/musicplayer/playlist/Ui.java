/*
 * Shared steps of the playlist tests: the per-test library rule, opening screens, reading list
 * rows, driving menus and dialogs, and reading and writing .m3u files. open() records each
 * activity controller in OPEN, and the rule's after() destroys them. The rule also makes
 * AsyncTasks run when executed, so idle() alone finishes posted work. Row lookups depend on
 * layout() having measured the screen, since a ListView only creates views for rows that fit. The
 * dialog helpers all act on the latest AlertDialog, so menu steps must go in the order the dialogs
 * appear.
 */
package com.lanbelix.musicplayer.playlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbelix.musicplayer.PlaybackController;
import com.lanbelix.musicplayer.StringIds;
import com.lanbelix.musicplayer.TestLibrary;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.activity.MainActivity;
import com.lanbelix.musicplayer.activity.NowPlayingActivity;
import com.lanbelix.musicplayer.fragment.PlaylistsFragment;
import com.lanbelix.musicplayer.host.Host;
import com.lanbelix.musicplayer.host.MediaStoreProvider;
import com.lanbelix.musicplayer.util.TabConfig;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the playlist tests: screens, context menus, dialogs and playlist files. */
final class Ui {
    /**
     * Static and shared by every test; filled by open() and emptied by the rule after each test.
     */
    private static final List<ActivityController<?>> OPEN = new ArrayList<ActivityController<?>>();

    private Ui() {
    }

    /**
     * The test library, no playlist list cached by an earlier test, AsyncTasks run in line (idle()
     * finishes them); the screens opened are destroyed after the test with their static adapters.
     */
    static final class Library extends ExternalResource {
        /**
         * Kept from install; nothing in these helpers reads it.
         */
        MediaStoreProvider provider;

        @Override
        protected void before() throws Throwable {
            provider = TestLibrary.install();
            // Clears the static playlist cache, so playlists listed by an earlier test do not show
            // in the next.
            PlaylistsFragment.setPlaylists(null);
            // AsyncTask bodies run on the calling thread as soon as they are executed, and their
            // results are posted to the main looper, so one idle() completes a save.
            ShadowPausedAsyncTask.overrideExecutor(new Executor() {
                @Override
                public void execute(Runnable task) {
                    task.run();
                }
            });
        }

        @Override
        protected void after() {
            // Each screen goes through pause, stop and destroy in lifecycle order.
            for (ActivityController<?> screen : OPEN) {
                screen.pause().stop().destroy();
            }
            OPEN.clear();
            Host.uninstall();
        }
    }

    static void idle() {
        // Runs every task queued on the paused main looper: clicks, fragment changes and posted
        // AsyncTask results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume before it is recorded for
        // teardown.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPEN.add(controller);
        idle();
        // Laid out at once, so a test can read list rows right after opening.
        layout(controller.get());
        return controller.get();
    }

    /** The main screen on this tab, a theme already chosen. */
    static MainActivity startMain(int tab) {
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes at once, so the theme is stored before the main screen reads its
        // preferences.
        app.getSharedPreferences("MyPrefs", 0).edit().putString(app.getString(StringIds.pref_key_theme), "dark").commit();
        // The saved tab decides which page the main screen opens on.
        TabConfig.saveCurrentTab(app, tab);
        return open(MainActivity.class, null);
    }

    /** Lays the screen out at 480x800, so list rows exist as views. */
    static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // EXACTLY specs force a 480 by 800 screen whatever the content asks for; only the rows
        // that fit get child views.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
    }

    static View row(ListView list, int position) {
        // Children are numbered from the first visible row, so position 5 with row 2 first visible
        // is child 3; a row off screen gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The text of view textId in each row on screen. */
    static List<String> rowTexts(Activity activity, ListView list, int textId) {
        // Layout first, so the rows reflect the adapter's latest data; rows scrolled off screen
        // are not read.
        layout(activity);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Long-presses a row, then picks the menu items with these titles (submenus included). */
    static void contextMenu(ListView list, int position, String... titles) {
        // Each title is looked up in the newest dialog, so a submenu item needs its parent chosen
        // first; idle() before each step lets that dialog appear.
        row(list, position).performLongClick();
        for (String title : titles) {
            idle();
            choose(title);
        }
        idle();
    }

    /** Clicks the item with this title in the menu or list dialog on top. */
    static void choose(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Items are compared through String.valueOf, so an item object matches by its toString
            // text.
            if (title.equals(String.valueOf(items.getItem(i)))) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        // A missing item fails the test and names the title.
        throw new AssertionError("No item " + title);
    }

    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // The looper runs after the click, so the button's handler and anything it posts have
        // finished.
        idle();
    }

    /** Types into the text field of the dialog on top and presses OK. */
    static void enterName(String name) {
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(name);
        // Typing alone does nothing; pressing OK submits the name.
        press(DialogInterface.BUTTON_POSITIVE);
    }

    static String dialogTitle() {
        // String.valueOf turns a missing title into "null" instead of throwing.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    /** The text of the latest of the app's toasts (a custom view). */
    static String toast() {
        // The text is read from the toast's own view, by its toastText id.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(ViewIds.toastText)).getText().toString();
    }

    /** The queue holds this many songs, plays this one, and Now Playing was opened. */
    static void assertPlaying(Activity from, String title, int queued) {
        PlaybackController pc = PlaybackController.getInstance();
        assertEquals(queued, pc.playlist.size());
        assertEquals(title, pc.playlist.get(pc.getCurrentIndex()).getTitle());
        assertTrue(pc.isPlaying());
        // Takes the next intent the screen started, which must target Now Playing.
        assertEquals(NowPlayingActivity.class.getName(),
                shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    static String song(String fileName) {
        // The absolute path, the form in which playlists store their entries.
        return new File(TestLibrary.musicDir(), fileName).getAbsolutePath();
    }

    static File playlist(String name) {
        // For example, "Road Trip" maps to Playlists/Road Trip.m3u under external storage.
        return new File(Environment.getExternalStorageDirectory(), "Playlists/" + name + ".m3u");
    }

    /** A playlist file as another player writes it. */
    static File writePlaylist(String name, String... lines) throws IOException {
        // The #EXTM3U header comes first, then each entry on its own line with a trailing newline;
        // no entries gives just the header.
        StringBuilder sb = new StringBuilder("#EXTM3U\n");
        for (String line : lines) {
            sb.append(line).append('\n');
        }
        File f = playlist(name);
        // The Playlists folder may not exist yet in a fresh library.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** The entries of a playlist file: its lines but blank and "#" ones. */
    static List<String> lines(File f) throws IOException {
        List<String> out = new ArrayList<String>();
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            // Blank lines are skipped after trimming, but the "#" check uses the untrimmed line;
            // kept entries are returned trimmed, and the header is skipped as well.
            if (line.trim().length() > 0 && !line.startsWith("#")) {
                out.add(line.trim());
            }
        }
        return out;
    }
}
