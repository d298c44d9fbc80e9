/*
 * Drives the tab manager screen end to end under Robolectric: it is opened from Settings, a row is
 * removed, a row is dragged and a hidden tab is added back. Each step is checked twice, against
 * the visible row titles and against the comma-separated tab order saved in the "MyPrefs"
 * preferences. The second test covers the limits: with all tabs shown there is nothing to add, and
 * the last tab can't be removed. Every test starts from a cleared theme cache and a freshly
 * installed test library, so one test's screens don't decide another's tab order.
 */
package com.lanbelix.musicplayer.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbelix.musicplayer.TestLibrary;
import com.lanbelix.musicplayer.ThemeMode;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.activity.MainActivity;
import com.lanbelix.musicplayer.activity.ManageTabsViewActivity;
import com.lanbelix.musicplayer.activity.SettingsActivity;
import com.lanbelix.musicplayer.fragment.ManageTabsViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Manage tabs: remove, reorder and add tabs; the main screen restarts in the new order. */
@RunWith(RobolectricTestRunner.class)
public class ManageTabsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The theme is cached in a static field for the whole process; clearing it before setting
        // DARK makes each test start from the same theme rather than whatever an earlier test left
        // there.
        ReflectionHelpers.setStaticField(ThemeUtils.class, "currentTheme", null);
        ThemeUtils.setTheme(app, ThemeMode.DARK);
        // Installed before any activity is built, so every screen in the tests below reads the
        // same song library.
        TestLibrary.install();
    }

    private String savedTabs() {
        // Null means no order was saved yet. Each entry is an index into the default order
        // Playlists, Albums, Artists, Songs, Folders, as the assertions below show: with Folders
        // removed and Songs moved first, the saved order is 3,0,1,2.
        return app.getSharedPreferences("MyPrefs", 0).getString("pref_key_tabs", null);
    }

    private static String titles(ListView list) {
        StringBuilder titles = new StringBuilder();
        // Builds a fresh row view for each adapter position instead of reading the list's
        // children, so it works even though the list was never laid out. Titles are joined by
        // single spaces and the trailing space is trimmed.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.append(((TextView) list.getAdapter().getView(i, null, list)
                    .findViewById(ViewIds.manageTabsItemTitle)).getText()).append(' ');
        }
        return titles.toString().trim();
    }

    /** Taps the view (on the row at this position of the list, if one is given); returns the latest dialog. */
    private static AlertDialog tap(ManageTabsViewActivity activity, ListView list, int position, int id) {
        // Cleared first so the returned dialog is the one this tap opened, or null if it opened
        // none.
        ShadowAlertDialog.reset();
        (list == null ? activity.findViewById(id) : list.getAdapter().getView(position, null, list).findViewById(id))
                .performClick();
        // Runs work posted to the main looper, so a dialog or list change caused by the click is
        // in place before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void removeReorderAndAddTabsRestartsMainScreenInNewOrder() {
        // Kept as a controller, not just an activity, so the main screen can be paused and resumed
        // later to see whether it reacts to the new order.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.onPreferenceClick(settings.findPreference("pref_key_manage_tabs"));
        // Settings starts the manage screen with an intent; building the activity from that same
        // intent reproduces a real start.
        ManageTabsViewActivity activity = Robolectric.buildActivity(ManageTabsViewActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ListView list = (ListView) activity.findViewById(ViewIds.manageTabsViewTouchList);
        assertEquals("Playlists Albums Artists Songs Folders", titles(list));

        // Position 4 is Folders, so four rows remain.
        tap(activity, list, 4, ViewIds.manageTabsListItemRemove);
        // The list calls drop when a dragged row is let go: Songs to the top.
        ((ManageTabsViewFragment) activity.getSupportFragmentManager().findFragmentById(ViewIds.manageTabsFragment))
                .drop(3, 0);
        // The drop alone moves Songs to the top, and the saved order changes immediately with no
        // separate save step.
        assertEquals("Songs Playlists Albums Artists", titles(list));
        assertEquals("3,0,1,2", savedTabs());

        // With a null list the helper clicks the add-tab view on the activity itself, and the
        // position argument is ignored.
        AlertDialog menu = tap(activity, null, 0, ViewIds.manageTabsAddTabLayout);
        ListAdapter offered = menu.getListView().getAdapter();
        // Only Folders, the one tab hidden by the removal above, is offered; tabs already shown
        // never appear in this menu.
        assertEquals(1, offered.getCount());
        assertEquals("Folders", ((MenuItem) offered.getItem(0)).getTitle().toString());
        shadowOf(menu).clickOnItem(0);
        // The added tab goes to the end, behind the reordered ones.
        assertEquals("3,0,1,2,4", savedTabs());

        // Back on the main screen, it restarts with Songs first.
        main.pause().resume();
        // On resume after the order changed, the main screen finishes itself instead of rebuilding
        // in place; a newly built main activity then reads the saved order.
        assertTrue(main.get().isFinishing());
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) restarted.findViewById(ViewIds.viewpager);
        assertEquals("Songs", pager.getAdapter().getPageTitle(0).toString());
        assertEquals(5, pager.getAdapter().getCount());
    }

    @Test
    public void lastTabStaysAndNoSixthTabIsOffered() {
        // Built directly, not from Settings, so all five default tabs are shown and the add menu
        // has nothing left to offer.
        ManageTabsViewActivity activity = Robolectric.buildActivity(ManageTabsViewActivity.class).setup().get();
        AlertDialog full = tap(activity, null, 0, ViewIds.manageTabsAddTabLayout);
        assertEquals("All tabs are already shown.", ((TextView) full.findViewById(android.R.id.message)).getText().toString());

        ListView list = (ListView) activity.findViewById(ViewIds.manageTabsViewTouchList);
        // Each removal at position 0 takes the current first row, so four of them drop Playlists,
        // Albums, Artists and Songs and leave Folders.
        for (int i = 0; i < 4; i++) {
            tap(activity, list, 0, ViewIds.manageTabsListItemRemove);
        }
        // The fifth removal is refused with a dialog, and both the list and the saved order keep
        // the lone tab, index 4.
        AlertDialog refused = tap(activity, list, 0, ViewIds.manageTabsListItemRemove);
        assertEquals("At least one tab must remain.", ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Folders", titles(list));
        assertEquals("4", savedTabs());
    }
}
