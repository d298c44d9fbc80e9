/*
 * Gathers view IDs into one class of int constants: each public static final field copies the R.id
 * entry of exactly the same name when the class is initialized, so ViewIds.songsListView always
 * holds the same value as R.id.songsListView. Every right-hand side must name an ID that the
 * resource build really generates, or R.id has no such field and the class stops compiling.
 * Adding, renaming or removing an ID in the resources therefore needs the matching line here
 * changed in step. The class has no methods and keeps no state beyond these constants.
 */
package com.lanbelix.musicplayer;

/** Holds resource IDs of views **/
public final class ViewIds {
	
	// Lists.
	public static final int folderListView = R.id.folderListView;
	/**
	 * Field names here match their R.id names one for one, including case, so a search for either
	 * spelling finds both places. Giving a field a different name from its ID would still compile
	 * but would leave two names for one value.
	 */
	public static final int folderChooserListView = R.id.folderChooserListView;
	public static final int artistsListView = R.id.artistsListView;
	public static final int albumsListView = R.id.albumsListView;
	public static final int albumViewListView = R.id.albumViewListView;
	public static final int songsListView = R.id.songsListView;
	public static final int playlistsListView = R.id.playlistsListView;
	public static final int playlistViewSongsList = R.id.playlistViewSongsList;
	public static final int artistViewAlbumsList = R.id.artistViewAlbumsList;
	public static final int allSongsByArtistList = R.id.allSongsByArtistList;
	public static final int nowPlayingPlaylist = R.id.nowPlayingPlaylist;
	
	// Folders list items.
	public static final int folderListItemTextView = R.id.folderListItemTextView;
	public static final int folderPlayIndicator = R.id.folderPlayIndicator;
	
	public static final int folderUpButton = R.id.folderUpButton;
	public static final int folderCurrentFolderTextView = R.id.folderCurrentFolderTextView;
	
	public static final int folderChooserUpButton = R.id.folderChooserUpButton;
	public static final int folderChooserCurrentFolderTextView = R.id.folderChooserCurrentFolderTextView;
	public static final int folderChooserOkButton = R.id.folderChooserOkButton;
	public static final int folderChooserCancelButton = R.id.folderChooserCancelButton;
	public static final int folderChooserFragment = R.id.folderChooserFragment;
	
	public static final int folderChooserListItemTextView = R.id.folderChooserListItemTextView;
	
	// Artists list items
	public static final int artistListItemTitle = R.id.artistListItemTitle;
	public static final int artistsPlayIndicator = R.id.artistsPlayIndicator;

	// Albums list items
	public static final int albumListItemArtist = R.id.albumListItemArtist;
	public static final int albumListItemTitle = R.id.albumListItemTitle;
	public static final int albumListItemImage = R.id.albumListItemImage;
	public static final int albumsPlayIndicator = R.id.albumsPlayIndicator;
	
	// Album list view
	public static final int albumViewListItemArtist = R.id.albumViewListItemArtist;
	public static final int albumViewListItemTitle = R.id.albumViewListItemTitle;
	public static final int albumViewListItemDuration = R.id.albumViewListItemDuration;
	public static final int albumLayout = R.id.albumLayout;
	/**
	 * The short, generic name header is copied unchanged from R.id. If that resource ID is
	 * renamed, this right-hand side must follow or the build fails.
	 */
	public static final int header = R.id.header;
	public static final int albumViewAlbumArtImage = R.id.albumViewAlbumArtImage;
	public static final int albumViewAlbumTitle = R.id.albumViewAlbumTitle;
	public static final int albumViewAlbumArtist = R.id.albumViewAlbumArtist;
	public static final int albumViewTotalSongs = R.id.albumViewTotalSongs;
	public static final int albumViewPlayAll = R.id.albumViewPlayAll;
	public static final int albumViewShuffleAll = R.id.albumViewShuffleAll;
	
	// Artist view
	public static final int artistViewArtistTitle = R.id.artistViewArtistTitle;
	public static final int artistViewNumAlbums = R.id.artistViewNumAlbums;
	public static final int artistViewListItemImage = R.id.artistViewListItemImage;
	public static final int artistViewListItemTitle = R.id.artistViewListItemTitle;
	public static final int artistViewListItemDescription = R.id.artistViewListItemDescription;
	public static final int artistViewListItemPlayIndicator = R.id.artistViewListItemPlayIndicator;
	public static final int artistViewShuffleMenuItem = R.id.artistViewShuffleMenuItem;
	public static final int artistViewInfoMenuItem = R.id.artistViewInfoMenuItem;
	
	// All songs by an artist
	public static final int allSongsByArtistLayout = R.id.allSongsByArtistLayout;
	public static final int allSongsByArtistListItemTitle = R.id.allSongsByArtistListItemTitle;
	public static final int allSongsByArtistListItemDuration = R.id.allSongsByArtistListItemDuration;
	public static final int allSongsByArtistTitle = R.id.allSongsByArtistTitle;
	public static final int allSongsByArtistTotalSongs = R.id.allSongsByArtistTotalSongs;
	public static final int allSongsByArtistPlayAll = R.id.allSongsByArtistPlayAll;
	public static final int allSongsByArtistShuffleAll = R.id.allSongsByArtistShuffleAll;
	
	// Songs list items
	public static final int songsListItemArtist = R.id.songsListItemArtist;
	public static final int songsListItemTitle = R.id.songsListItemTitle;
	public static final int songsPlayIndicator = R.id.songsPlayIndicator;
	
	// Playlist view
	public static final int playlistLayout = R.id.playlistLayout;
	public static final int playlistItem = R.id.playlistItem;
	public static final int playlistViewTitle = R.id.playlistViewTitle;
	public static final int playlistViewNumSongs = R.id.playlistViewNumSongs;
	public static final int playlistViewInfoMenuItem = R.id.playlistViewInfoMenuItem;
	public static final int playlistViewShuffleMenuItem = R.id.playlistViewShuffleMenuItem;
	public static final int playlistDragHandle = R.id.playlistDragHandle;
	public static final int nowplayingPlaylistExportButton = R.id.nowplayingPlaylistExportButton;
	public static final int nowplayingPlaylistSaveButton = R.id.nowplayingPlaylistSaveButton;
	public static final int nowplayingPlaylistImportButton = R.id.nowplayingPlaylistImportButton;
	
	// Playlists list items
	public static final int playlistsListItemTitle = R.id.playlistsListItemTitle;
	public static final int playlistsPlayIndicator = R.id.playlistsPlayIndicator;
	public static final int playlistListItemTitle = R.id.playlistListItemTitle;
	public static final int playlistListItemArtist = R.id.playlistListItemArtist;
	public static final int playlistListItemRemove = R.id.playlistListItemRemove;
	public static final int playlistListPlayingIndicator = R.id.playlistListPlayingIndicator;
	
	// Playback controls in the action bar
	public static final int showPlaybackControlsButton = R.id.showPlaybackControlsButton;
	public static final int playbackControls = R.id.playbackControls;
	public static final int nowplayingInfoButton = R.id.nowplayingInfoButton;
	
	// Now playing view
	public static final int nowplayingPreviousButton = R.id.nowplayingPreviousButton;
	public static final int nowplayingPlayPauseButton = R.id.nowplayingPlayPauseButton;
	public static final int nowplayingShuffleButton = R.id.nowplayingShuffleButton;
	public static final int nowplayingNextButton = R.id.nowplayingNextButton;
	public static final int nowplayingSeekBar = R.id.nowplayingSeekBar;
	/**
	 * This name starts with nowPlaying while its neighbours start with nowplaying. Java field
	 * names are case-sensitive, so each right-hand side must keep the exact spelling of its
	 * resource ID; the field name could differ, but here it mirrors the ID as it stands.
	 */
	public static final int nowPlayingSeekBarCurrentPosition = R.id.nowPlayingSeekBarCurrentPosition;
	public static final int nowPlayingSeekBarDuration = R.id.nowPlayingSeekBarDuration;
	public static final int nowplayingListSongTitle = R.id.nowplayingListSongTitle;
	public static final int nowplayingListSongArtist = R.id.nowplayingListSongArtist;
	public static final int nowplayingRepeatButton = R.id.nowplayingRepeatButton;
	public static final int nowplayingAlbumArt = R.id.nowplayingAlbumArt;
	public static final int nowplayingLayout = R.id.nowplayingLayout;
	public static final int nowplayingTagPopupSongTitle = R.id.nowplayingTagPopupSongTitle;
	public static final int nowplayingTagPopupSongArtist = R.id.nowplayingTagPopupSongArtist;
	public static final int nowplayingTagPopupSongAlbum = R.id.nowplayingTagPopupSongAlbum;
	public static final int nowplayingSongTitle = R.id.nowplayingSongTitle;
	public static final int nowplayingSongArtist = R.id.nowplayingSongArtist;
	public static final int nowplayingSettingsButton = R.id.nowplayingSettingsButton;
	public static final int playlistListItemRating = R.id.playlistListItemRating;
	public static final int minimumStarsText = R.id.minimumStarsText;
	public static final int songRatingBar = R.id.songRatingBar;
	public static final int editTagsSongTitleEdit = R.id.editTagsSongTitleEdit;
	public static final int editTagsSongAlbumEdit = R.id.editTagsSongAlbumEdit;
	public static final int editTagsSongArtistEdit = R.id.editTagsSongArtistEdit;
	
	// Top Rated Playlist view
	public static final int topRatedPlaylistLayout = R.id.topRatedPlaylistLayout;
	public static final int topRatedSortButton = R.id.topRatedSortButton;
	public static final int topRatedMinStarsSpinner = R.id.topRatedMinStarsSpinner;
	
	// Recently added playlist view
	public static final int recentlyAddedPlaylistLayout = R.id.recentlyAddedPlaylistLayout;
	
	// Toast layout
	public static final int toastRoot = R.id.toastRoot;
	public static final int toastText = R.id.toastText;
	
	// Songs main view
	public static final int songsMain = R.id.songsMain;

	// MANAGE TABS
	public static final int manageTabsLayout = R.id.manageTabsLayout;
	public static final int manageTabsFragment = R.id.manageTabsFragment;
	public static final int manageTabsViewTouchList = R.id.manageTabsViewTouchList;
	public static final int manageTabsDragHandle = R.id.manageTabsDragHandle;
	public static final int manageTabsAddTabLayout = R.id.manageTabsAddTabLayout;
	public static final int manageTabsAddTabButton = R.id.manageTabsAddTabButton;
	public static final int manageTabsAddTabTitle = R.id.manageTabsAddTabTitle;
	public static final int manageTabsItem = R.id.manageTabsItem;
	public static final int manageTabsItemTitle = R.id.manageTabsItemTitle;
	public static final int manageTabsListItemRemove = R.id.manageTabsListItemRemove;
	public static final int manageTabsViewInfoMenuItem = R.id.manageTabsViewInfoMenuItem;
	public static final int manageTabsViewShuffleMenuItem = R.id.manageTabsViewShuffleMenuItem;

	// VIEW PAGER
	public static final int viewpager = R.id.viewpager;
	public static final int viewpagerTabStrip = R.id.viewpagerTabStrip;
	
	// MINI NOW PLAYING LAYOUT
	public static final int miniNowPlayingLayout = R.id.miniNowPlayingLayout;
	public static final int miniNowPlayingLeftArea = R.id.miniNowPlayingLeftArea;
	public static final int miniAlbumArt = R.id.miniAlbumArt;
	public static final int miniSongTitle = R.id.miniSongTitle;
	public static final int miniSongArtist = R.id.miniSongArtist;
	public static final int miniPreviousButton = R.id.miniPreviousButton;
	public static final int miniPlayPauseButton = R.id.miniPlayPauseButton;
	public static final int miniNextButton = R.id.miniNextButton;
	
	// MY APP WIDGET
	public static final int myAppWidgetArea = R.id.myAppWidgetArea;
	public static final int myAppWidgetAlbumArt = R.id.myAppWidgetAlbumArt;
	/**
	 * Underscored names such as this one follow the same one-line pattern as the camel-case ones;
	 * the field simply takes the resource ID's own name.
	 */
	public static final int my_app_widget_nosongs = R.id.my_app_widget_nosongs;
	public static final int myAppWidgetPlayPauseButton = R.id.myAppWidgetPlayPauseButton;
	public static final int myAppWidgetPreviousButton = R.id.myAppWidgetPreviousButton;
	public static final int myAppWidgetNextButton = R.id.myAppWidgetNextButton;
	public static final int myAppWidgetShuffleButton = R.id.myAppWidgetShuffleButton;
	public static final int myAppWidgetRepeatButton = R.id.myAppWidgetRepeatButton;
	public static final int myAppWidgetSongArtist = R.id.myAppWidgetSongArtist;
	public static final int myAppWidgetSongTitle = R.id.myAppWidgetSongTitle;
	
	// NOTIFICATION
	public static final int custom_notification = R.id.custom_notification;
	public static final int notificationAlbumArt = R.id.notificationAlbumArt;
	public static final int notificationSongTitle = R.id.notificationSongTitle;
	public static final int notificationSongArtist = R.id.notificationSongArtist;
	public static final int notificationPreviousButton = R.id.notificationPreviousButton;
	public static final int notificationPlayPauseButton = R.id.notificationPlayPauseButton;
	public static final int notificationNextButton = R.id.notificationNextButton;
	public static final int notificationQuitButton = R.id.notificationQuitButton;
	public static final int notification_title = R.id.notification_title;
	public static final int notification_text = R.id.notification_text;
	
	// MAIN ACTIVITY LAYOUT
	public static final int mainMain = R.id.mainMain;
	public static final int mainOptions = R.id.mainOptions;
	public static final int mainPlaylistNewButton = R.id.mainPlaylistNewButton;
	
	// NOW PLAYING QUICK PLAYLIST
	public static final int nowplayingPlaylistTextView = R.id.nowplayingPlaylistTextView;
	public static final int nowPlayingPlaylistIconView = R.id.nowPlayingPlaylistIconView;
	public static final int playlistViewTouchList = R.id.playlistViewTouchList;
	
	// EQUALIZER FRAGMENT
	public static final int equalizerCheckBox = R.id.equalizerCheckBox;
	public static final int presetSpinner = R.id.presetSpinner;
	/**
	 * Band controls come in six numbered pairs, a level text and a seek bar for each band, running
	 * from first to sixth. Only six such pairs exist here, so any band beyond the sixth has no ID
	 * in this class and would need new resource IDs and new lines.
	 */
	public static final int firstBandLevelText = R.id.firstBandLevelText;
	public static final int firstBandSeekBar = R.id.firstBandSeekBar;
	public static final int secondBandLevelText = R.id.secondBandLevelText;
	public static final int secondBandSeekBar = R.id.secondBandSeekBar;
	public static final int thirdBandLevelText = R.id.thirdBandLevelText;
	public static final int thirdBandSeekBar = R.id.thirdBandSeekBar;
	public static final int fourthBandLevelText = R.id.fourthBandLevelText;
	public static final int fourthBandSeekBar = R.id.fourthBandSeekBar;
	public static final int fifthBandLevelText = R.id.fifthBandLevelText;
	public static final int fifthBandSeekBar = R.id.fifthBandSeekBar;
	public static final int sixthBandLevelText = R.id.sixthBandLevelText;
	public static final int sixthBandSeekBar = R.id.sixthBandSeekBar;
	public static final int externalEqButton = R.id.externalEqButton;
	public static final int equalizerExternalCheckBox = R.id.equalizerExternalCheckBox;
	
	// BASS BOOST FRAGMENT
	public static final int equalizerBassBoostCheckBox = R.id.equalizerBassBoostCheckBox;
	public static final int equalizerFragment = R.id.equalizerFragment;
	public static final int equalizerBassBoostFragment = R.id.equalizerBassBoostFragment;
	public static final int bassBoostSeekBar = R.id.bassBoostSeekBar;
	public static final int bassBoostPercentage = R.id.bassBoostPercentage;
	
	// ACTION MENU ITEMS
	public static final int search = R.id.search;
	
	// ACTION BAR
	public static final int abs__up = R.id.abs__up;
	/**
	 * The similarly named abs__action_bar_title further down is a separate R.id entry with its own
	 * value, so the two fields are not interchangeable.
	 */
	public static final int actionbar_title = R.id.actionbar_title;

	// Library view IDs
	public static final int LIST_VIEW_ITEM_POSITION = R.id.LIST_VIEW_ITEM_POSITION;
	public static final int clickRemove = R.id.clickRemove;
	public static final int PLAYLIST_ITEM_REMOVE = R.id.PLAYLIST_ITEM_REMOVE;
	public static final int flingLeft = R.id.flingLeft;
	public static final int flingRight = R.id.flingRight;
	public static final int slideLeft = R.id.slideLeft;
	public static final int slideRight = R.id.slideRight;
	public static final int onDown = R.id.onDown;
	public static final int onMove = R.id.onMove;
	public static final int onLongPress = R.id.onLongPress;
	/**
	 * Names such as wrap_content and normal are R.id entries too, so this field holds a resource
	 * ID, not a layout size or mode value. It must not be mixed up with a layout size constant of
	 * a similar name.
	 */
	public static final int wrap_content = R.id.wrap_content;
	public static final int normal = R.id.normal;
	public static final int abs__home = R.id.abs__home;
	public static final int listMode = R.id.listMode;
	public static final int tabMode = R.id.tabMode;
	public static final int useLogo = R.id.useLogo;
	public static final int showHome = R.id.showHome;
	public static final int homeAsUp = R.id.homeAsUp;
	public static final int showTitle = R.id.showTitle;
	public static final int showCustom = R.id.showCustom;
	public static final int disableHome = R.id.disableHome;
	public static final int abs__action_bar = R.id.abs__action_bar;
	public static final int abs__action_bar_container = R.id.abs__action_bar_container;
	public static final int abs__action_bar_title = R.id.abs__action_bar_title;
	public static final int abs__action_bar_subtitle = R.id.abs__action_bar_subtitle;
	public static final int abs__action_menu_presenter = R.id.abs__action_menu_presenter;
	public static final int abs__progress_circular = R.id.abs__progress_circular;
	public static final int abs__progress_horizontal = R.id.abs__progress_horizontal;
	public static final int abs__action_context_bar = R.id.abs__action_context_bar;
	public static final int abs__action_mode_bar_stub = R.id.abs__action_mode_bar_stub;
	public static final int abs__split_action_bar = R.id.abs__split_action_bar;
	public static final int abs__action_mode_bar = R.id.abs__action_mode_bar;
	public static final int abs__search_bar = R.id.abs__search_bar;
	public static final int abs__search_badge = R.id.abs__search_badge;
	public static final int abs__titleDivider = R.id.abs__titleDivider;
	public static final int abs__checkbox = R.id.abs__checkbox;
	public static final int abs__radio = R.id.abs__radio;
	public static final int abs__imageButton = R.id.abs__imageButton;
	public static final int abs__textButton = R.id.abs__textButton;
	public static final int abs__action_mode_close_button = R.id.abs__action_mode_close_button;
	public static final int abs__activity_chooser_view_content = R.id.abs__activity_chooser_view_content;
	public static final int abs__expand_activities_button = R.id.abs__expand_activities_button;
	public static final int abs__image = R.id.abs__image;
	public static final int abs__default_activity_button = R.id.abs__default_activity_button;
	public static final int abs__icon = R.id.abs__icon;
	public static final int abs__title = R.id.abs__title;
	public static final int abs__content = R.id.abs__content;
	public static final int abs__list_item = R.id.abs__list_item;
	public static final int abs__shortcut = R.id.abs__shortcut;
	public static final int abs__submit_area = R.id.abs__submit_area;
	public static final int edit_query = R.id.edit_query;
	public static final int abs__search_button = R.id.abs__search_button;
	public static final int abs__search_edit_frame = R.id.abs__search_edit_frame;
	public static final int abs__search_mag_icon = R.id.abs__search_mag_icon;
	public static final int abs__search_plate = R.id.abs__search_plate;
	public static final int abs__search_src_text = R.id.abs__search_src_text;
	public static final int abs__search_close_btn = R.id.abs__search_close_btn;
	public static final int abs__search_go_btn = R.id.abs__search_go_btn;
	public static final int abs__search_voice_btn = R.id.abs__search_voice_btn;
	public static final int abs__action_menu_divider = R.id.abs__action_menu_divider;

	/**
	 * Public and empty: an instance holds nothing, because every field is static. Being final, the
	 * class cannot be extended either, so the constants are read through the class name.
	 */
	public ViewIds() {}

}
