package com.lanbelix.musicplayer.host;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command, standing in for a device with the app installed: it puts the audio files
 * of the folder given as -Dmusic onto external storage, lets the media scanner stand-in find them,
 * starts MainActivity as the launcher does, goes through its tabs printing the texts on screen and
 * draws each tab at 480x800 into target/start.png (side by side). Not a test (surefire's default
 * patterns skip it): run it with mvn -B -q test -Dtest=Start -Dmusic=/path/to/folder
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class Start {
    private static final int WIDTH = 480;
    private static final int HEIGHT = 800;

    @Test
    public void start() throws Exception {
        String music = System.getProperty("music");
        if (music == null || !new File(music).isDirectory()) {
            throw new IllegalArgumentException("Give a folder of audio files: -Dmusic=/path/to/folder");
        }
        Host.install();
        File storage = Environment.getExternalStorageDirectory();
        File dest = new File(storage, "Music");
        System.out.println("Copied " + copyAudio(new File(music), dest) + " audio files to " + dest);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(storage)));
        settle();
        Cursor songs = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        System.out.println("Media library: " + songs.getCount() + " songs");
        songs.close();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup() runs create, start and resume on this thread before it returns, while a device's
        // launcher runs them later on the app's main thread.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            // The first run asks for a theme; the user takes the first one offered.
            CharSequence[] items = shadowOf(dialog).getItems();
            System.out.println("Dialog \"" + shadowOf(dialog).getTitle() + "\": "
                    + Arrays.toString(items) + " -> " + items[0]);
            shadowOf(dialog).clickOnItem(0);
            settle();
        }

        View decor = activity.getWindow().getDecorView();
        layout(decor);
        ViewPager pager = findPager(decor);
        int tabs = pager.getAdapter().getCount();
        System.out.println("Opened on tab " + (pager.getCurrentItem() + 1) + " of " + tabs);
        Bitmap shot = Bitmap.createBitmap(WIDTH * tabs, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        for (int i = 0; i < tabs; i++) {
            pager.setCurrentItem(i, false);
            settle();
            layout(decor);
            System.out.println();
            System.out.println("== Tab " + (i + 1) + ": " + pager.getAdapter().getPageTitle(i) + " ==");
            List<Line> lines = new ArrayList<Line>();
            collectTexts(decor, lines);
            Collections.sort(lines, new Comparator<Line>() {
                @Override
                public int compare(Line a, Line b) {
                    return a.top - b.top;
                }
            });
            for (Line line : lines) {
                System.out.println("  " + line.text);
            }
            List<String> mini = new ArrayList<String>();
            collectRowTexts(decor.findViewById(ViewIds.miniNowPlayingLayout), mini);
            System.out.println("  Mini player: " + (mini.isEmpty() ? "(nothing queued)" : join(mini)));
            canvas.save();
            canvas.translate(WIDTH * i, 0);
            decor.draw(canvas);
            canvas.restore();
        }
        File png = new File("target", "start.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(png);
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println();
        System.out.println("Screenshot (the tabs side by side): " + png);
    }

    private static int copyAudio(File from, File to) throws IOException {
        int count = 0;
        File[] files = from.listFiles();
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                count += copyAudio(f, new File(to, f.getName()));
            } else if (MediaStoreProvider.isAudioFile(f.getName())) {
                to.mkdirs();
                Files.copy(f.toPath(), new File(to, f.getName()).toPath());
                count++;
            }
        }
        return count;
    }

    /** Runs what the main thread has queued, giving the loaders' threads time to deliver. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // With Robolectric's paused main looper, queued main-thread work runs only during
            // idle(). So this settle gives the loaders' threads about 300 ms in all, and results
            // that arrive later are missing from the printed texts and the screenshot.
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layout(View decor) {
        decor.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, WIDTH, HEIGHT);
    }

    private static ViewPager findPager(View v) {
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager found = findPager(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A text on screen and where its view starts. */
    private static final class Line {
        final int top;
        final String text;

        Line(int top, String text) {
            this.top = top;
            this.text = text;
        }
    }

    /**
     * The texts visible on screen but the mini player's (printed apart); a list row's or the tab
     * strip's texts make one line.
     */
    private static void collectTexts(View v, List<Line> lines) {
        Rect onScreen = new Rect();
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(onScreen)
                || v.getId() == ViewIds.miniNowPlayingLayout) {
            return;
        }
        if (v.getParent() instanceof AdapterView || v instanceof PagerTitleStrip) {
            List<String> parts = new ArrayList<String>();
            collectRowTexts(v, parts);
            if (!parts.isEmpty()) {
                lines.add(new Line(onScreen.top, (v instanceof PagerTitleStrip ? "Tabs: " : "- ") + join(parts)));
            }
        } else if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text != null && text.toString().trim().length() > 0) {
                lines.add(new Line(onScreen.top, text.toString().trim()));
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), lines);
            }
        }
    }

    private static void collectRowTexts(View v, List<String> parts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text != null && text.toString().trim().length() > 0) {
                parts.add(text.toString().trim());
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectRowTexts(group.getChildAt(i), parts);
            }
        }
    }

    private static String join(List<String> parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            sb.append(sb.length() == 0 ? "" : " | ").append(p);
        }
        return sb.toString();
    }
}
