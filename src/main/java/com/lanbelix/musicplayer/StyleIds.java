/*
 * Holds named int constants written in hex, grouped by name prefix rather than by value. Every
 * value is distinct, and together they fill the unbroken range 0x7f0c0000 to 0x7f0c0062: 99 values
 * for 99 names, many declared out of numeric order. As static final fields set from literals they
 * are compile-time constants, so other classes keep the old number until they are recompiled.
 */
package com.lanbelix.musicplayer;

/**
 * This empty public constructor behaves like the implicit one in StringIds; with no instance
 * fields, an instance holds nothing.
 */
public final class StyleIds {
    public StyleIds() {
    }

    /**
     * Widget is 0x7f0c0000, the lowest value here. The three ActionBar names that follow take
     * 0x7f0c0001 to 0x7f0c0003, but TabBar jumps to 0x7f0c000a.
     */
    public static final int Widget = 0x7f0c0000;
    public static final int Sherlock___Widget_ActionBar = 0x7f0c0001;
    public static final int Widget_Sherlock_ActionBar = 0x7f0c0002;
    public static final int Widget_Sherlock_ActionBar_Solid = 0x7f0c0003;
    /**
     * By value, TabView names hold 0x7f0c0007 to 0x7f0c0009, TabBar names 0x7f0c000a to 0x7f0c000c
     * and TabText names 0x7f0c000d to 0x7f0c000f, so the interleaved declarations do not show the
     * value order.
     */
    public static final int Widget_Sherlock_ActionBar_TabBar = 0x7f0c000a;
    public static final int Widget_Sherlock_ActionBar_TabText = 0x7f0c000d;
    public static final int Widget_Sherlock_ActionBar_TabView = 0x7f0c0007;
    public static final int Widget_Sherlock_Light_ActionBar = 0x7f0c0004;
    public static final int Widget_Sherlock_Light_ActionBar_Solid = 0x7f0c0005;
    public static final int Widget_Sherlock_Light_ActionBar_Solid_Inverse = 0x7f0c0006;
    public static final int Widget_Sherlock_Light_ActionBar_TabBar = 0x7f0c000b;
    public static final int Widget_Sherlock_Light_ActionBar_TabBar_Inverse = 0x7f0c000c;
    public static final int Widget_Sherlock_Light_ActionBar_TabText = 0x7f0c000e;
    public static final int Widget_Sherlock_Light_ActionBar_TabText_Inverse = 0x7f0c000f;
    public static final int Widget_Sherlock_Light_ActionBar_TabView = 0x7f0c0008;
    public static final int Widget_Sherlock_Light_ActionBar_TabView_Inverse = 0x7f0c0009;
    /**
     * Each Light ActionButton variant sits one above its dark counterpart, for example 0x7f0c0010
     * and 0x7f0c0011; the CloseMode and Overflow pairs continue the run to 0x7f0c0015.
     */
    public static final int Widget_Sherlock_ActionButton = 0x7f0c0010;
    public static final int Widget_Sherlock_Light_ActionButton = 0x7f0c0011;
    public static final int Widget_Sherlock_ActionButton_CloseMode = 0x7f0c0012;
    public static final int Widget_Sherlock_Light_ActionButton_CloseMode = 0x7f0c0013;
    public static final int Widget_Sherlock_ActionButton_Overflow = 0x7f0c0014;
    public static final int Widget_Sherlock_Light_ActionButton_Overflow = 0x7f0c0015;
    public static final int Sherlock___Widget_ActionMode = 0x7f0c0016;
    public static final int Widget_Sherlock_ActionMode = 0x7f0c0017;
    public static final int Widget_Sherlock_Light_ActionMode = 0x7f0c0018;
    public static final int Widget_Sherlock_Light_ActionMode_Inverse = 0x7f0c0019;
    /**
     * This trio jumps to 0x7f0c001e through 0x7f0c0020, because 0x7f0c001a to 0x7f0c001d belong to
     * the ListPopupWindow and PopupMenu names declared further down.
     */
    public static final int Sherlock___Widget_ActivityChooserView = 0x7f0c001e;
    public static final int Widget_Sherlock_ActivityChooserView = 0x7f0c001f;
    public static final int Widget_Sherlock_Light_ActivityChooserView = 0x7f0c0020;
    public static final int Widget_Sherlock_Button_Small = 0x7f0c0021;
    public static final int Widget_Sherlock_Light_Button_Small = 0x7f0c0022;
    public static final int Sherlock___Widget_Holo_Spinner = 0x7f0c0023;
    public static final int Widget_Sherlock_Spinner_DropDown_ActionBar = 0x7f0c0024;
    public static final int Widget_Sherlock_Light_Spinner_DropDown_ActionBar = 0x7f0c0025;
    /**
     * The DropDownItem names hold 0x7f0c0029 to 0x7f0c002b, which is above the ListView values
     * 0x7f0c0026 to 0x7f0c0028 even though ListView is declared after them.
     */
    public static final int Sherlock___Widget_Holo_DropDownItem = 0x7f0c0029;
    public static final int Widget_Sherlock_DropDownItem_Spinner = 0x7f0c002a;
    public static final int Widget_Sherlock_Light_DropDownItem_Spinner = 0x7f0c002b;
    public static final int Widget_Sherlock_ListPopupWindow = 0x7f0c001a;
    public static final int Widget_Sherlock_Light_ListPopupWindow = 0x7f0c001b;
    public static final int Sherlock___Widget_Holo_ListView = 0x7f0c0026;
    public static final int Widget_Sherlock_ListView_DropDown = 0x7f0c0027;
    public static final int Widget_Sherlock_Light_ListView_DropDown = 0x7f0c0028;
    public static final int Widget_Sherlock_PopupMenu = 0x7f0c001c;
    public static final int Widget_Sherlock_Light_PopupMenu = 0x7f0c001d;
    public static final int Widget_Sherlock_PopupWindow_ActionMode = 0x7f0c002c;
    public static final int Widget_Sherlock_Light_PopupWindow_ActionMode = 0x7f0c002d;
    public static final int Widget_Sherlock_ProgressBar = 0x7f0c002e;
    public static final int Widget_Sherlock_Light_ProgressBar = 0x7f0c002f;
    public static final int Widget_Sherlock_ProgressBar_Horizontal = 0x7f0c0030;
    public static final int Widget_Sherlock_Light_ProgressBar_Horizontal = 0x7f0c0031;
    /**
     * This block takes 0x7f0c0033 to 0x7f0c0035; Widget_Sherlock_TextView_SpinnerItem, declared
     * after it, fills the gap at 0x7f0c0032.
     */
    public static final int Sherlock___Widget_SearchAutoCompleteTextView = 0x7f0c0033;
    public static final int Widget_Sherlock_SearchAutoCompleteTextView = 0x7f0c0034;
    public static final int Widget_Sherlock_Light_SearchAutoCompleteTextView = 0x7f0c0035;
    public static final int Widget_Sherlock_TextView_SpinnerItem = 0x7f0c0032;
    /**
     * The TextAppearance names spread from 0x7f0c0038 to 0x7f0c004d in no declaration order; this
     * one is 0x7f0c0048, while the ActionBar Menu name a few lines later is 0x7f0c0038.
     */
    public static final int TextAppearance_Sherlock_DialogWindowTitle = 0x7f0c0048;
    public static final int TextAppearance_Sherlock_Light_DialogWindowTitle = 0x7f0c0049;
    public static final int TextAppearance_Sherlock_Light_Widget_PopupMenu_Large = 0x7f0c0043;
    public static final int TextAppearance_Sherlock_Light_Widget_PopupMenu_Small = 0x7f0c0045;
    public static final int TextAppearance_Sherlock_Widget_ActionBar_Menu = 0x7f0c0038;
    public static final int TextAppearance_Sherlock_Widget_ActionBar_Subtitle = 0x7f0c003b;
    public static final int TextAppearance_Sherlock_Widget_ActionBar_Subtitle_Inverse = 0x7f0c003c;
    public static final int TextAppearance_Sherlock_Widget_ActionBar_Title = 0x7f0c0039;
    public static final int TextAppearance_Sherlock_Widget_ActionBar_Title_Inverse = 0x7f0c003a;
    public static final int TextAppearance_Sherlock_Light_Small = 0x7f0c004c;
    public static final int TextAppearance_Sherlock_Small = 0x7f0c004b;
    public static final int TextAppearance_Sherlock_Widget_DropDownItem = 0x7f0c0047;
    public static final int TextAppearance_Sherlock_Widget_ActionMode_Subtitle = 0x7f0c003f;
    public static final int TextAppearance_Sherlock_Widget_ActionMode_Subtitle_Inverse = 0x7f0c0040;
    public static final int TextAppearance_Sherlock_Widget_ActionMode_Title = 0x7f0c003d;
    public static final int TextAppearance_Sherlock_Widget_ActionMode_Title_Inverse = 0x7f0c003e;
    public static final int TextAppearance_Sherlock_Widget_PopupMenu = 0x7f0c0041;
    public static final int TextAppearance_Sherlock_Widget_PopupMenu_Large = 0x7f0c0042;
    public static final int TextAppearance_Sherlock_Widget_PopupMenu_Small = 0x7f0c0044;
    public static final int TextAppearance_Sherlock_Widget_TextView_SpinnerItem = 0x7f0c0046;
    public static final int TextAppearance_Sherlock_Widget_DropDownHint = 0x7f0c004d;
    /**
     * At 0x7f0c004a this name falls between the Light DialogWindowTitle (0x7f0c0049) and
     * TextAppearance_Sherlock_Small (0x7f0c004b).
     */
    public static final int Sherlock___TextAppearance_Small = 0x7f0c004a;
    /**
     * The theme names run from 0x7f0c004e to 0x7f0c0058 in declaration order, with the
     * triple-underscore names first.
     */
    public static final int Sherlock___Theme = 0x7f0c004e;
    public static final int Sherlock___Theme_Light = 0x7f0c004f;
    public static final int Sherlock___Theme_DarkActionBar = 0x7f0c0050;
    public static final int Sherlock___Theme_Dialog = 0x7f0c0051;
    public static final int Theme_Sherlock = 0x7f0c0052;
    public static final int Theme_Sherlock_Light = 0x7f0c0053;
    public static final int Theme_Sherlock_Light_DarkActionBar = 0x7f0c0054;
    public static final int Theme_Sherlock_NoActionBar = 0x7f0c0055;
    public static final int Theme_Sherlock_Light_NoActionBar = 0x7f0c0056;
    public static final int Theme_Sherlock_Dialog = 0x7f0c0057;
    public static final int Theme_Sherlock_Light_Dialog = 0x7f0c0058;

    /**
     * These eight names take 0x7f0c005b to 0x7f0c0062, while MyTheme and MyThemeLight, declared
     * after them, hold the lower 0x7f0c0059 and 0x7f0c005a, directly after
     * Theme_Sherlock_Light_Dialog.
     */
    public static final int MyRatingBar = 0x7f0c005b;
    public static final int MyRatingBar_Indicator = 0x7f0c005c;
    public static final int MyRatingBar_Small = 0x7f0c005d;
    public static final int MySeekBar = 0x7f0c005e;
    public static final int MyListView = 0x7f0c005f;
    public static final int MyListViewLight = 0x7f0c0060;
    public static final int NotificationText = 0x7f0c0061;
    public static final int NotificationTitle = 0x7f0c0062;
    public static final int MyTheme = 0x7f0c0059;
    public static final int MyThemeLight = 0x7f0c005a;

    /**
     * These two values, 0x7f0c0036 and 0x7f0c0037, fill the gap between the
     * SearchAutoCompleteTextView names and the first TextAppearance value 0x7f0c0038, which makes
     * the whole range unbroken.
     */
    public static final int DialogWindowTitle_Sherlock = 0x7f0c0036;
    public static final int DialogWindowTitle_Sherlock_Light = 0x7f0c0037;
}
