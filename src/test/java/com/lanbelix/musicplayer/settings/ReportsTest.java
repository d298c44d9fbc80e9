/*
 * Checks what the main app posts to the stats server double: a crash report for an uncaught error
 * on any thread once the main screen is up, and a song info upload. Each task runs on a thread of
 * its own, and the helper requires exactly one report with the expected action, carrying the
 * version and device blocks. The crash path replaces the process-wide default uncaught exception
 * handler, so the handler in place before each test is saved in setUp and put back in tearDown,
 * and the installed host is removed.
 */
package com.lanbelix.musicplayer.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanbelix.musicplayer.TestLibrary;
import com.lanbelix.musicplayer.ThemeMode;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.activity.MainActivity;
import com.lanbelix.musicplayer.host.Host;
import com.lanbelix.musicplayer.host.StatsServer;
import com.lanbelix.musicplayer.task.SongInfoUploader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Reports posted to the stats server: crash reports and song info. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    private Thread.UncaughtExceptionHandler original;

    @Before
    public void setUp() throws Exception {
        // Saved because the main screen replaces this process-wide handler, and a handler left
        // behind would catch errors in later tests.
        original = Thread.getDefaultUncaughtExceptionHandler();
        ReflectionHelpers.setStaticField(ThemeUtils.class, "currentTheme", null);
        ThemeUtils.setTheme(RuntimeEnvironment.getApplication(), ThemeMode.LIGHT);
        TestLibrary.install();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(original);
        Host.uninstall();
    }

    /** Runs the task on a thread of its own and returns the one report it posted. */
    private static JSONObject posted(Runnable task, String action) throws Exception {
        Thread thread = new Thread(task);
        thread.start();
        // Waits at most 20 seconds; if the task hasn't finished by then, the report count check
        // below fails rather than the test hanging.
        thread.join(20000);
        List<StatsServer.Report> reports = StatsServer.reports();
        // Exactly one report: none means the task posted nothing in time, and two would be a
        // duplicate post of the same event.
        assertEquals(1, reports.size());
        assertEquals(action, reports.get(0).action);
        JSONObject json = new JSONObject(reports.get(0).json);
        assertEquals("1.0", json.getJSONObject("version").getString("name"));
        assertTrue(json.getJSONObject("device").has("model"));
        return json;
    }

    @Test
    public void crashAfterMainScreenIsReportedThenPassedOn() throws Exception {
        final List<Throwable> passedOn = new ArrayList<Throwable>();
        // Set before the main screen starts, so this is the earlier handler that the screen wraps
        // and must pass errors on to.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // The handler from before gets the error once the report is out.
                assertEquals(1, StatsServer.reports().size());
                passedOn.add(e);
            }
        });
        // Building the main screen is what installs the reporting handler over the one set just
        // above.
        Robolectric.buildActivity(MainActivity.class).setup();

        final RuntimeException crash = new IllegalStateException("boom", new java.io.IOException("disk gone"));
        String trace = posted(new Runnable() {
            @Override
            public void run() {
                // Not caught on the helper's thread, so it reaches the default handler, which
                // posts the report and then passes the error on.
                throw crash;
            }
        }, "error").getJSONObject("error").getString("trace");
        // The trace is the full stack trace text, which starts with the exception class and
        // message and includes the cause chain.
        assertTrue(trace, trace.startsWith("java.lang.IllegalStateException: boom"));
        assertTrue(trace, trace.contains("Caused by: java.io.IOException: disk gone"));
        assertEquals(1, passedOn.size());
        // The handler that was there before receives the very same throwable, not a wrapped copy.
        assertSame(crash, passedOn.get(0));
    }

    @Test
    public void songInfoUploadIsPosted() throws Exception {
        // The uploader is itself a Runnable, so it runs on the helper's thread like the crash
        // does; 4000 comes back unchanged as the duration.
        JSONObject json = posted(new SongInfoUploader(RuntimeEnvironment.getApplication(),
                "Morning Song", "First Light", "Alpha Band", 4000), "music");
        // All five fields are joined into one string, so a mismatch shows every value at once.
        // LIGHT is the theme set in setUp.
        assertEquals("Morning Song|First Light|Alpha Band|4000|LIGHT", json.getString("title") + "|"
                + json.getString("album") + "|" + json.getString("artist") + "|" + json.getInt("duration")
                + "|" + json.getString("theme"));
    }
}
