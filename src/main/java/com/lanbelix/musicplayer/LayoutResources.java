/*
 * Holds 83 int constants, grouped by name rather than by value, that together cover every integer
 * from 2130903040 to 2130903122 exactly once. Because each is a public static final int set from a
 * literal, the compiler copies its value into any class that reads it, so a changed number here
 * only reaches callers once they are recompiled too.
 */
package com.lanbelix.musicplayer;

/**
 * Has no methods or instance state; every member is read as a static field.
 */
public final class LayoutResources
{
 /**
  * Declaration order does not follow numeric order: album is 2130903064 and the next field,
  * album_list_item, is 2130903066, while the skipped 2130903065 belongs to album_fragment further
  * down.
  */
 public static final int album = 2130903064;
 public static final int album_list_item = 2130903066;
 public static final int albums = 2130903067;
 public static final int albums_list_item = 2130903068;
 public static final int artist = 2130903072;
 public static final int artist_list_item = 2130903074;
 public static final int artists = 2130903075;
 public static final int artists_list_item = 2130903076;
 public static final int equalizer_5bandfreq_frag = 2130903077;
 public static final int equalizer_6bandfreq_frag = 2130903078;
 public static final int equalizer_bassboost_frag = 2130903080;
 /**
  * Here the order reverses: equalizer_activity is 2130903079, one below the bass boost entry just
  * above it.
  */
 public static final int equalizer_activity = 2130903079;
 public static final int equalizer_without_bassboost = 2130903081;
 public static final int folder_frag = 2130903082;
 public static final int folder_list_item = 2130903083;
 public static final int folderchooser_activity = 2130903084;
 public static final int folderchooser_frag = 2130903085;
 public static final int folderchooser_list_item = 2130903086;
 public static final int main = 2130903087;
 public static final int manage_tabs = 2130903088;
 public static final int manage_tabs_fragment = 2130903089;
 public static final int manage_tabs_list_item = 2130903090;
 public static final int mini_nowplaying = 2130903091;
 /**
  * The value jumps to 2130903099; the numbers 2130903092 to 2130903098 in between go to the widget
  * group and the three notification entries declared below.
  */
 public static final int nowplaying = 2130903099;
 public static final int nowplaying_list_item = 2130903101;
 public static final int nowplaying_playlistview = 2130903103;
 public static final int nowplaying_popup = 2130903104;
 public static final int nowplaying_popup_edit_tags = 2130903105;
 /**
  * These three run 2130903096, 2130903098, 2130903097, so the gingerbread entry takes the middle
  * value although it is declared last.
  */
 public static final int notification = 2130903096;
 public static final int notification_unknownartist = 2130903098;
 public static final int notification_gingerbread = 2130903097;
 public static final int songs = 2130903117;
 public static final int songs_list_item = 2130903118;
 public static final int settings = 2130903114;
 public static final int all_songs_by_artist = 2130903069;
 public static final int all_songs_by_artist_frag = 2130903070;
 public static final int all_songs_by_artist_list_item = 2130903071;
 public static final int playlist = 2130903106;
 public static final int playlist_fragment = 2130903107;
 public static final int playlist_list_item = 2130903108;
 public static final int toast = 2130903119;
 public static final int artist_fragment = 2130903073;
 public static final int album_fragment = 2130903065;
 public static final int nowplaying_fragment = 2130903100;
 public static final int playlists = 2130903109;
 public static final int playlists_list_item = 2130903110;
 public static final int actionbar_menu = 2130903063;
 
 /**
  * The four widget ids fill 2130903092 to 2130903095; the nosongs entry (2130903095) is declared
  * before the two 4x3 entries that sit below it numerically.
  */
 public static final int my_appwidget = 2130903092;
 public static final int my_appwidget_nosongs = 2130903095;
 public static final int my_appwidget_4x3 = 2130903093;
 public static final int my_appwidget_4x3_noartwork = 2130903094;   
 
 /**
  * These 23 entries hold the lowest contiguous run, 2130903040 through 2130903062, in declaration
  * order; the two spinner entries after them lie far higher, at 2130903115 and 2130903116.
  */
 public static final int abs__action_bar_home = 2130903040;
 public static final int abs__action_bar_tab = 2130903041;
 public static final int abs__action_bar_tab_bar_view = 2130903042;
 public static final int abs__action_bar_title_item = 2130903043;
 public static final int abs__action_menu_item_layout = 2130903044;
 public static final int abs__action_menu_layout = 2130903045;
 public static final int abs__action_mode_bar = 2130903046;
 public static final int abs__action_mode_close_item = 2130903047;
 public static final int abs__activity_chooser_view = 2130903048;
 public static final int abs__activity_chooser_view_list_item = 2130903049;
 public static final int abs__dialog_title_holo = 2130903050;
 public static final int abs__list_menu_item_checkbox = 2130903051;
 public static final int abs__list_menu_item_icon = 2130903052;
 public static final int abs__list_menu_item_layout = 2130903053;
 public static final int abs__list_menu_item_radio = 2130903054;
 public static final int abs__popup_menu_item_layout = 2130903055;
 public static final int abs__screen_action_bar = 2130903056;
 public static final int abs__screen_action_bar_overlay = 2130903057;
 public static final int abs__screen_simple = 2130903058;
 public static final int abs__screen_simple_overlay_action_mode = 2130903059;
 public static final int abs__search_dropdown_item_icons_2line = 2130903060;
 public static final int abs__search_view = 2130903061;
 public static final int abs__simple_dropdown_hint = 2130903062;
 public static final int sherlock_spinner_dropdown_item = 2130903115;
 public static final int sherlock_spinner_item = 2130903116;

 /**
  * The last seven interleave with earlier ids: nowplaying_playlist_action takes 2130903102,
  * between nowplaying_list_item and nowplaying_playlistview, and toprated_playlist_list_item,
  * 2130903122, is the largest value in the class.
  */
 public static final int recentlyadded_playlist = 2130903111;
 public static final int toprated_playlist = 2130903120;
 public static final int recentlyadded_playlist_fragment=2130903112;
 public static final int recentlyadded_playlist_list_item=2130903113;
 public static final int nowplaying_playlist_action=2130903102;
  public static final int toprated_playlist_fragment=2130903121;
  public static final int toprated_playlist_list_item=2130903122;
}
