/*
 * Keeps the app's light or dark choice in the MyPrefs shared preferences under a key read from
 * resources, and caches it in a static field after the first read or write. getTheme fills the
 * cache, defaulting to dark and storing that default; setTheme writes the preference and then the
 * cache. The color, style and icon lookups all branch on getTheme, so once cached they ignore
 * preference changes not made through setTheme.
 */
package com.lanbelix.musicplayer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public class ThemeUtils {
    /**
     * Null until getTheme or setTheme runs; shared by every caller in the process.
     */
    private static ThemeMode currentTheme = null;
    
    public static boolean hasThemePreference(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Reads the preference directly, bypassing the cache; any stored string counts, so once
        // getTheme has stored its default this returns true.
        String lastTheme = prefs.getString(ctx.getResources().getString(StringIds.pref_key_theme), "none");
        return !"none".equals(lastTheme);
    }
    
    public static ThemeMode getTheme(Context ctx) {
        if (currentTheme == null) {
            SharedPreferences prefs = ctx.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            String lastTheme = prefs.getString(ctx.getResources().getString(StringIds.pref_key_theme), "none");
            if ("light".equals(lastTheme)) {
                currentTheme = ThemeMode.LIGHT;
            } else if ("dark".equals(lastTheme)) {
                currentTheme = ThemeMode.DARK;
            } else {
                // A missing or unrecognised value, such as none or blue, selects dark and stores
                // dark so later reads agree; commit writes synchronously before the value is
                // returned.
                currentTheme = ThemeMode.DARK;
                prefs.edit().putString(ctx.getResources().getString(StringIds.pref_key_theme), "dark").commit();
            }
        }
        
        return currentTheme;
    }
    
    public static void setTheme(Context ctx, ThemeMode theme) {
        // Skips the write when the theme equals the cached one; with an empty cache it always
        // writes.
        if (theme == currentTheme) {
            return;
        }
        
        // Any value other than DARK is stored as light.
        String value = theme == ThemeMode.DARK
            ? "dark"
            : "light"
            ;

        // commit writes synchronously, so the preference is saved before the cache changes.
        ctx.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
            .putString(ctx.getResources().getString(StringIds.pref_key_theme), value)
            .commit();
        
        // A later getTheme returns this value without rereading preferences.
        currentTheme = theme;
    }
    
    public static int getTextColor(Context context) {
        // Each call goes through getTheme, so the first call may read and write preferences.
        ThemeMode theme = getTheme(context);
        switch (theme) {
            case DARK:
                return context.getResources().getColor(Colors.text_color);
            case LIGHT:
                return context.getResources().getColor(Colors.text_color_dark);
        }
        // Reached only if a ThemeMode constant has no case above; both current constants return.
        throw new RuntimeException("Unsupported theme: "+theme.name());
    }
    
    public static int getSecondaryColor(Context context) {
        ThemeMode theme = getTheme(context);
        switch (theme) {
            case DARK:
                return context.getResources().getColor(Colors.holo_gray);
            case LIGHT:
                return context.getResources().getColor(Colors.darker_gray);
        }
        throw new RuntimeException("Unsupported theme: "+theme.name());
    }

    public static int getBackgroundColor(Context context) {
        ThemeMode theme = getTheme(context);
        switch (theme) {
            case DARK:
                // The dark background is the platform black, not a color resource.
                return Color.BLACK;
            case LIGHT:
                return context.getResources().getColor(Colors.background_color_light);
        }
        throw new RuntimeException("Unsupported theme: "+theme.name());
    }
    
    public static void applyTheme(Activity act) {
        ThemeMode theme = getTheme(act);
        if (theme == ThemeMode.DARK) {
            // Needs to run before the activity inflates its views, since Activity.setTheme applies
            // only to views created afterwards.
            act.setTheme(StyleIds.MyTheme);
        } else if (theme == ThemeMode.LIGHT) {
            act.setTheme(StyleIds.MyThemeLight);
        }
    }

    public static int getIconResId(Context context, IconType type) {
        ThemeMode theme = getTheme(context);
        // Outer switch picks the theme, inner switch the icon; the light theme uses the drawables
        // suffixed _dark.
        switch (theme) {
            case DARK:
                switch (type) {
                    case SORT:
                        return DrawableIds.sort;
                    case PLAY:
                        return DrawableIds.play;
                    case PAUSE:
                        return DrawableIds.pause;
                    case NEXT:
                        return DrawableIds.next;
                    case PREV:
                        return DrawableIds.prev;
                    case NEW:
                        return DrawableIds.new_content;
                    case PREF:
                        return DrawableIds.settings;
                    case SHUFFLE:
                        return DrawableIds.shuffle;
                    case REPEAT:
                        return DrawableIds.repeat;
                    case UP:
                        return DrawableIds.up;
                    case LABEL:
                        return DrawableIds.label;
                    case PLAYLIST:
                        return DrawableIds.playlist;
                    case DRAG:
                        return DrawableIds.drag_handle;
                    case CANCEL:
                        return DrawableIds.cancel;
                    case UPLOAD:
                        return DrawableIds.upload;
                    case DOWNLOAD:
                        return DrawableIds.download;
                    case SAVE:
                        return DrawableIds.save;
                    case SEARCH:
                        return DrawableIds.search;
                }
                // An IconType with no case here throws; a new constant needs cases in both inner
                // switches.
                throw new RuntimeException("Unsupported theme: "+type.name());
            case LIGHT:
                switch (type) {
                    case SORT:
                        return DrawableIds.sort_dark;
                    case PLAY:
                        return DrawableIds.play_dark;
                    case PAUSE:
                        return DrawableIds.pause_dark;
                    case NEXT:
                        return DrawableIds.next_dark;
                    case PREV:
                        return DrawableIds.prev_dark;
                    case NEW:
                        return DrawableIds.new_content_dark;
                    case PREF:
                        return DrawableIds.settings_dark;
                    case SHUFFLE:
                        return DrawableIds.shuffle_dark;
                    case REPEAT:
                        return DrawableIds.repeat_dark;
                    case UP:
                        return DrawableIds.up_dark;
                    case LABEL:
                        return DrawableIds.label_dark;
                    case PLAYLIST:
                        return DrawableIds.playlist_dark;
                    case DRAG:
                        return DrawableIds.drag_handle_dark;
                    case CANCEL:
                        return DrawableIds.cancel_dark;
                    case UPLOAD:
                        return DrawableIds.upload_dark;
                    case DOWNLOAD:
                        return DrawableIds.download_dark;
                    case SAVE:
                        return DrawableIds.save_dark;
                    case SEARCH:
                        return DrawableIds.search_dark;
                }
            // An uncovered IconType in the light branch breaks out to the final throw naming the
            // image.
            break;
            default:
                throw new RuntimeException("Unsupported theme: "+theme.name());
        }
        throw new RuntimeException("Unsupported image: "+type.name());
    }
}
