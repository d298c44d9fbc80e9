/*
 * Gathers the app's version from the package manager and an installation id, once per process, and
 * hands the same object to every caller. The id is the device's ANDROID_ID when it has one.
 * Otherwise it is a random UUID kept in preferences so that restarts reuse it. getIdType reports
 * which of the two sources was used.
 */
package com.lanbelix.musicplayer.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.UUID;

/**
 * Process-wide facts about the installed app that the crash and song reports send: its version and
 * an id for the installation.
 */
public class AppInfo {
    /**
     * Set by the first getInstance call and kept for the life of the process.
     */
    private static AppInfo instance;

    private String versionName;
    private int versionCode;
    private String idType;
    private String id;

    private AppInfo(Context context) {
        try {
            // Flag 0 asks for no extra package details; only the two version fields are read from
            // the result.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
        }

        // The device's ANDROID_ID when there is one, otherwise a random id kept in MyPrefs.
        id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null) {
            idType = "android_id";
        } else {
            SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            // An id stored by an earlier run is reused, so one installation keeps one id across
            // restarts.
            id = settings.getString("install_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                // commit writes synchronously before returning, so the id is on disk before the
                // constructor finishes and any later run reads it back above.
                settings.edit().putString("install_id", id).commit();
            }
            idType = "uuid";
        }
    }

    /**
     * Built once, from the application context, on the first call.
     */
    public static synchronized AppInfo getInstance(Context context) {
        // synchronized makes two threads that arrive together build only one instance.
        if (instance == null) {
            instance = new AppInfo(context.getApplicationContext());
        }
        return instance;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * "android_id" or "uuid", telling what getId holds.
     */
    public String getIdType() {
        return idType;
    }

    public String getId() {
        return id;
    }
}
