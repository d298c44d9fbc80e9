/*
 * Tests MainActivity as a whole: the pager's tab titles and remembered tab, tab order and theme
 * taken from preferences, search on the page shown, and the mini player's buttons. Each test
 * starts the screen through Screens, often with a stored tab, then acts on views. It calls
 * settle() so loaders and posted work finish before it asserts. search finds the action bar's
 * SearchView by walking the window's view tree, pressing the search action first when none is
 * shown.
 */
package com.lanbelix.musicplayer.main;

import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.lanbelix.musicplayer.Colors;
import com.lanbelix.musicplayer.PlaybackController;
import com.lanbelix.musicplayer.TestLibrary;
import com.lanbelix.musicplayer.ThemeMode;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.activity.MainActivity;
import com.lanbelix.musicplayer.activity.NowPlayingActivity;
import com.lanbelix.musicplayer.util.SongListFactory;
import com.lanbelix.musicplayer.util.TabConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import static com.lanbelix.musicplayer.main.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The main screen: tabs, search, mini player, theme and tab preferences. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        TestLibrary.install();
        saveTheme(ThemeMode.DARK);
    }

    @After
    public void tearDown() {
        closeAll();
    }

    /** Five tabs, Albums first time; the tab swiped to is where the next launch opens. */
    @Test
    public void opensOnTheSavedTab() throws Exception {
        // Started without startMain, so no tab is stored and the screen opens on Albums, index 1.
        ViewPager pager = (ViewPager) start(MainActivity.class, null).findViewById(ViewIds.viewpager);
        String titles = "";
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles += pager.getAdapter().getPageTitle(i) + " ";
        }
        assertEquals("Playlists Albums Artists Songs Folders ", titles);
        assertEquals(1, pager.getCurrentItem());
        // No dialog shows on this launch, because setUp stored a theme.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Moving to Songs and destroying the screen stores index 3, which the next launch opens
        // on.
        pager.setCurrentItem(3);
        settle();
        last().pause().stop().destroy();
        assertEquals(3, ((ViewPager) start(MainActivity.class, null).findViewById(ViewIds.viewpager)).getCurrentItem());
    }

    /** A tab order saved while away restarts the screen with those tabs; a saved light theme. */
    @Test
    public void tabOrderAndThemeFromPreferences() throws Exception {
        MainActivity main = startMain(1);
        last().pause();
        // Only Songs (3) and Playlists (0) are kept, in that order, so the rebuilt pager has two
        // pages with Songs first.
        TabConfig.saveTabOrder(main, Arrays.asList(3, 0));
        // A tab order that changed while paused makes resume finish this screen and start a fresh
        // MainActivity, checked below.
        last().resume();
        assertTrue(main.isFinishing());
        last().stop().destroy();
        started(MainActivity.class);

        // The next start reads the light theme, which shows as the tab strip's background color.
        saveTheme(ThemeMode.LIGHT);
        MainActivity again = startMain(0);
        ViewPager pager = (ViewPager) again.findViewById(ViewIds.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Songs", pager.getAdapter().getPageTitle(0));
        assertEquals(again.getResources().getColor(Colors.background_color_light),
                ((ColorDrawable) again.findViewById(ViewIds.viewpagerTabStrip).getBackground()).getColor());
    }

    /** Search filters the albums, artists and songs lists; collapsing it shows all again. */
    @Test
    public void searchFiltersEachTabAndClearsOnCollapse() throws Exception {
        MainActivity main = startMain(1);
        ViewPager pager = (ViewPager) main.findViewById(ViewIds.viewpager);
        // Each index pairs a tab's list with its query and the expected start of its filtered
        // rows; the songs list keeps Shuffle all on top while filtering.
        int[] lists = {ViewIds.albumsListView, ViewIds.artistsListView, ViewIds.songsListView};
        String[] queries = {"blue", "beta", "song"};
        String[] filtered = {"[Blue Water | Beta Trio]", "[Beta Trio]", "[Shuffle all, Evening Song | Alpha Band"};
        for (int i = 0; i < 3; i++) {
            // Pages 1 to 3 are Albums, Artists and Songs in the default order.
            pager.setCurrentItem(i + 1);
            settle();
            if (i > 0) {
                // The page change collapsed the search of the tab before: its list is whole again.
                assertEquals(2, list(main, lists[i - 1]).getCount());
            }
            search(main, queries[i], false);
            assertTrue(rows(list(main, lists[i])).toString().startsWith(filtered[i]));
        }
        // Shuffle all plus the two titles containing "song".
        assertEquals(3, list(main, ViewIds.songsListView).getCount());
        main.collapseSearch();
        settle();
        // Collapsing restores Shuffle all and all three songs.
        assertEquals(4, list(main, ViewIds.songsListView).getCount());
    }

    /** Moving straight to a tab two pages away, past a page the pager removes, raises nothing. */
    @Test
    public void movesTwoTabsAtOnce() throws Exception {
        MainActivity main = startMain(1);
        // Laying out first gives the pager real page views, so jumping from 1 to 3 without smooth
        // scrolling crosses page 2 while pages are made and removed.
        layout(main);
        settle();
        ViewPager pager = (ViewPager) main.findViewById(ViewIds.viewpager);
        pager.setCurrentItem(3, false);
        settle();
        assertEquals(3, pager.getCurrentItem());
    }

    /** Typing under two letters filters nothing; submitting filters on any text. */
    @Test
    public void searchTypedNeedsTwoLettersSubmittedDoesNot() throws Exception {
        MainActivity main = startMain(3);
        // One typed letter is below the threshold, so Shuffle all and all three songs stay.
        search(main, "r", false);
        assertEquals(4, list(main, ViewIds.songsListView).getCount());
        // Submitting the same letter filters, leaving Shuffle all and two songs, River Tune last.
        search(main, "r", true);
        List<String> rows = rows(list(main, ViewIds.songsListView));
        assertEquals(3, rows.size());
        assertTrue(rows.get(2).startsWith("River Tune | Beta Trio"));
    }

    /** The mini player shows the current song and its buttons drive the player. */
    @Test
    public void miniPlayerButtons() throws Exception {
        // Queues every library song in title order before the screen starts, so Evening Song is
        // current and shown but not yet playing.
        Cursor c = app().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "title", "artist"}, null, null, "title");
        PlaybackController.getInstance().addSongs(app(), SongListFactory.readSongsFromCursor(c));
        c.close();
        MainActivity main = startMain(1);
        View mini = main.findViewById(ViewIds.miniNowPlayingLeftArea);
        assertEquals("Evening Song | Alpha Band", texts(mini, new StringBuilder()));

        // Play starts the current song and leaves the queue as it was.
        click(main, ViewIds.miniPlayPauseButton);
        playing("*Evening Song", "Morning Song", "River Tune");
        click(main, ViewIds.miniNextButton);
        playing("Evening Song", "*Morning Song", "River Tune");
        assertEquals("Morning Song", ((TextView) main.findViewById(ViewIds.miniSongTitle)).getText().toString());
        // Two steps back from Morning Song go to Evening Song and then wrap to the last song.
        click(main, ViewIds.miniPreviousButton);
        click(main, ViewIds.miniPreviousButton);
        playing("Evening Song", "Morning Song", "*River Tune");
        assertEquals("River Tune | Beta Trio", texts(mini, new StringBuilder()));
        // The same button pauses while playing.
        click(main, ViewIds.miniPlayPauseButton);
        assertFalse(PlaybackController.getInstance().isPlaying());
        // The left area, with the title and artist, opens Now Playing.
        click(main, ViewIds.miniNowPlayingLeftArea);
        started(NowPlayingActivity.class);
    }

    private static void click(MainActivity main, int id) throws InterruptedException {
        main.findViewById(id).performClick();
        settle();
    }

    /** Opens the action bar's search, if not open yet, and types (or submits) the text. */
    private static void search(MainActivity main, String text, boolean submit) throws InterruptedException {
        // Lays the window out first, so the action bar's views exist to search and click.
        View decor = layout(main);
        if (searchView(decor) == null) {
            decor.findViewById(ViewIds.search).performClick();
            settle();
        }
        // With submit false the query is only typed, and the list filters as it changes; with true
        // it is also submitted.
        searchView(decor).setQuery(text, submit);
        settle();
    }

    /**
     * Depth-first search of the view tree, children before the view itself, returning the first
     * SearchView found or null.
     */
    private static SearchView searchView(View v) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            SearchView found = searchView(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return v instanceof SearchView ? (SearchView) v : null;
    }
}
