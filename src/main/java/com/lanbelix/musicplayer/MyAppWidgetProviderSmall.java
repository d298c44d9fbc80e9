/*
 * Same widget views as MyAppWidgetProvider, registered as a separate provider component.
 */
package com.lanbelix.musicplayer;

public class MyAppWidgetProviderSmall extends MyAppWidgetProvider {}
