/*
 * Drawable resource id constants, each copied from R.drawable under the same name. The values are
 * ids, not drawables, so callers still load the images through Resources.
 */
package com.lanbelix.musicplayer;

/** Holds resource IDs of drawables. Icons come in pairs: plain for the dark theme, _dark for the light one. **/
public final class DrawableIds {

    public static final int sort = R.drawable.sort;
    public static final int sort_dark = R.drawable.sort_dark;
    public static final int play = R.drawable.play;
    public static final int play_dark = R.drawable.play_dark;
    public static final int pause = R.drawable.pause;
    public static final int pause_dark = R.drawable.pause_dark;
    public static final int next = R.drawable.next;
    public static final int next_dark = R.drawable.next_dark;
    public static final int prev = R.drawable.prev;
    public static final int prev_dark = R.drawable.prev_dark;
    public static final int new_content = R.drawable.new_content;
    public static final int new_content_dark = R.drawable.new_content_dark;
    public static final int settings = R.drawable.settings;
    public static final int settings_dark = R.drawable.settings_dark;
    public static final int shuffle = R.drawable.shuffle;
    public static final int shuffle_dark = R.drawable.shuffle_dark;
    public static final int repeat = R.drawable.repeat;
    public static final int repeat_dark = R.drawable.repeat_dark;
    public static final int up = R.drawable.up;
    public static final int up_dark = R.drawable.up_dark;
    public static final int label = R.drawable.label;
    public static final int label_dark = R.drawable.label_dark;
    public static final int playlist = R.drawable.playlist;
    public static final int playlist_dark = R.drawable.playlist_dark;
    public static final int drag_handle = R.drawable.drag_handle;
    public static final int drag_handle_dark = R.drawable.drag_handle_dark;
    public static final int cancel = R.drawable.cancel;
    public static final int cancel_dark = R.drawable.cancel_dark;
    public static final int upload = R.drawable.upload;
    public static final int upload_dark = R.drawable.upload_dark;
    public static final int download = R.drawable.download;
    public static final int download_dark = R.drawable.download_dark;
    public static final int save = R.drawable.save;
    public static final int save_dark = R.drawable.save_dark;
    public static final int search = R.drawable.search;
    public static final int search_dark = R.drawable.search_dark;
    /**
     * From here on no constant has a plain and _dark pair; each drawable exists in one version
     * only.
     */
    public static final int default_cover = R.drawable.default_cover;
    public static final int default_cover_small = R.drawable.default_cover_small;
    /**
     * Three separate notification icon resources share the music_notify_icon stem.
     */
    public static final int music_notify_icon = R.drawable.music_notify_icon;
    public static final int music_notify_icon_froyo = R.drawable.music_notify_icon_froyo;
    public static final int music_notify_icon_gingerbread = R.drawable.music_notify_icon_gingerbread;
    public static final int music_selected = R.drawable.music_selected;
    public static final int repeat_all_selected = R.drawable.repeat_all_selected;
    public static final int repeat_one_selected = R.drawable.repeat_one_selected;
    public static final int shuffle_selected = R.drawable.shuffle_selected;
}
