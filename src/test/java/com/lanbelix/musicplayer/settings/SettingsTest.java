/*
 * Exercises the Settings screen by tapping its preference rows as a user would, then checks stored
 * preferences, dialogs, toasts and started activities. The theme can be picked in Settings or, on
 * first run, from the main screen; either way the new theme is stored and the screen restarts. The
 * music folder chooser is followed through to the Folders tab, rating falls back from a store app
 * to a web page, and "buy" shows a notice. setUp only clears the cached theme, so each test reads
 * whatever theme is stored when it starts.
 */
package com.lanbelix.musicplayer.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbelix.musicplayer.StyleIds;
import com.lanbelix.musicplayer.TestLibrary;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.activity.FolderChooserActivity;
import com.lanbelix.musicplayer.activity.MainActivity;
import com.lanbelix.musicplayer.activity.SettingsActivity;
import com.lanbelix.musicplayer.util.StorageHelper;
import com.lanbelix.musicplayer.util.TabConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

/** Settings: theme (also on first run), music folder, rate, buy. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // ThemeUtils caches the theme for the process; each test starts from the stored one.
        ReflectionHelpers.setStaticField(ThemeUtils.class, "currentTheme", null);
    }

    private static SettingsActivity open(Intent intent) {
        // Tests that pass null get a screen built with no intent extras; the relaunch below passes
        // the intent Settings itself started.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Runs work the screen posted while being set up, so its preference rows exist before they
        // are tapped.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps the settings row of the preference with this key; returns the latest dialog. */
    private static AlertDialog click(SettingsActivity activity, String key) {
        ListView list = activity.getListView();
        ListAdapter rows = list.getAdapter();
        int i = 0;
        // Rows are matched by identity with the preference object for the key. The loop has no
        // bound, so the key must be on the screen.
        while (rows.getItem(i) != activity.findPreference(key)) {
            i++;
        }
        // A null view is enough, because the click goes through the list's item click listener
        // just as a tap on the row would.
        list.performItemClick(null, i, rows.getItemId(i));
        shadowOf(Looper.getMainLooper()).idle();
        // Dialogs are not reset here, so if the tap opens none, the result is the last dialog
        // shown earlier in the same test, or null.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private String storedTheme() {
        // Returns the stored theme name, "dark" or "light", or null before any theme is chosen.
        return app.getSharedPreferences("MyPrefs", 0).getString("pref_key_theme", null);
    }

    @Test
    public void themeFromSettingsIsStoredAndScreenComesBackLight() {
        SettingsActivity activity = open(null);
        AlertDialog dialog = click(activity, "pref_key_theme");
        assertEquals("Choose a theme", shadowOf(dialog).getTitle().toString());
        // Item 1 is Light; the items are [Dark, Light], as the first-run test checks.
        shadowOf(dialog).clickOnItem(1);

        assertEquals("light", storedTheme());
        // A new theme finishes the screen and starts it again, so the theme is applied when the
        // new instance is created.
        assertTrue(activity.isFinishing());
        SettingsActivity relaunched = open(shadowOf(activity).getNextStartedActivity());
        assertEquals(StyleIds.MyThemeLight, (int) shadowOf(relaunched).callGetThemeResId());

        // Picking the theme in use changes nothing.
        shadowOf(click(relaunched, "pref_key_theme")).clickOnItem(1);
        // Picking the current theme neither finishes the screen nor starts a new one.
        assertFalse(relaunched.isFinishing());
        assertNull(shadowOf(relaunched).getNextStartedActivity());
    }

    @Test
    public void firstRunAsksForThemeAndRestartsInTheChosenOne() throws Exception {
        // No theme is stored yet, because setUp clears only the cache, so building the main screen
        // shows the theme dialog.
        TestLibrary.install();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Choose a theme", shadowOf(dialog).getTitle().toString());
        assertEquals("[Dark, Light]", Arrays.toString(shadowOf(dialog).getItems()));
        shadowOf(dialog).clickOnItem(1);
        assertEquals("light", storedTheme());
        assertTrue(main.isFinishing());
        // The public flag shows the finish is a restart into the new theme, not a normal exit.
        assertTrue(main.restartNeeded);

        // The next start asks no more.
        ShadowAlertDialog.reset();
        // Now that a theme is stored, the second build shows no dialog at all.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void chosenMusicFolderOpensInFoldersTab() throws Exception {
        TestLibrary.install();
        File root = Environment.getExternalStorageDirectory();
        // A plain file at the root checks that the chooser lists folders only.
        new File(root, "notes.txt").createNewFile();
        SettingsActivity settings = open(null);
        click(settings, "pref_key_music_folder");
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // The chooser starts at the external storage root, passed in the "folder" extra.
        assertEquals(root.getAbsolutePath(), intent.getStringExtra("folder"));

        FolderChooserActivity chooser = Robolectric.buildActivity(FolderChooserActivity.class, intent).setup().get();
        ListView list = (ListView) chooser.findViewById(ViewIds.folderChooserListView);
        TextView current = (TextView) chooser.findViewById(ViewIds.folderChooserCurrentFolderTextView);
        // Folders only: Music, not notes.txt.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Music", list.getAdapter().getItem(0));
        // Tapping a folder row moves into it, and the current-folder label follows; the up button
        // goes back to the parent.
        list.performItemClick(null, 0, 0);
        assertEquals(TestLibrary.musicDir().getAbsolutePath(), current.getText().toString());
        chooser.findViewById(ViewIds.folderChooserUpButton).performClick();
        assertEquals(root.getAbsolutePath(), current.getText().toString());
        list.performItemClick(null, 0, 0);
        chooser.findViewById(ViewIds.folderChooserOkButton).performClick();

        assertTrue(chooser.isFinishing());
        // The chooser finishes with result code 2, and its result intent is handed back to
        // Settings as a real return would do.
        assertEquals(2, shadowOf(chooser).getResultCode());
        shadowOf(settings).receiveResult(intent, 2, shadowOf(chooser).getResultIntent());
        assertEquals(TestLibrary.musicDir().getAbsolutePath(), StorageHelper.getMusicFolder(app));

        // The Folders tab opens at the chosen folder.
        TabConfig.saveCurrentTab(app, 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The window is measured at a fixed 480x800 before the Folders page's label is read.
        main.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        assertEquals(TestLibrary.musicDir().getAbsolutePath(),
                ((TextView) main.findViewById(ViewIds.folderCurrentFolderTextView)).getText().toString());
    }

    @Test
    public void rateAppWithoutStoreShowsToastAndFallsBackToWebStore() {
        // With this set, starting an intent that no activity can handle fails as it would on a
        // device, so at first neither a store app nor a web page can open.
        shadowOf(app).checkActivities(true);
        SettingsActivity activity = open(null);
        click(activity, "pref_key_rate_app");
        assertEquals("No app store or browser found to rate the app.", ShadowToast.getTextOfLatestToast());
        // Nothing was started, and the toast alone tells the user why.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With a browser but no store app the web page opens, and no toast shows.
        ShadowToast.reset();
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.lanbelix.musicplayer"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Registers a handler for the web intent only; the store app intent still has none, so the
        // code must fall back to the web page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        click(activity, "pref_key_rate_app");
        // The started intent carries the same web address as the registered one.
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void buyAppShowsComingSoon() {
        // Here the dialog is a fixed notice; no purchase flow starts.
        AlertDialog dialog = click(open(null), "pref_key_buy_app");
        assertEquals("Buy the app", shadowOf(dialog).getTitle().toString());
        assertEquals("Coming soon.", message(dialog));
    }
}
