/*
 * Reads and writes typed values in one app-wide SharedPreferences file named "Preferences". The
 * file is opened lazily through the Application instance on first use and cached in a static
 * field.
 */
package com.pb.book.common.utils;

import android.content.SharedPreferences;

import com.weldelia.app_mangguo.Application;

public class SharedPrefs {

    private static SharedPreferences prefs = null;

    /**
     * If a key was stored with another type, the typed getter throws ClassCastException.
     */
    public static String getString2(String key, String defaultVal) {
        return getPrefs().getString(key, defaultVal);
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // get right after sees the new value.
        editor.apply();
    }

    public static int getInt2(String key, int defaultVal) {
        return getPrefs().getInt(key, defaultVal);
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putLong(String key, long value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static long getLong(String key, long defaultVal) {
        return getPrefs().getLong(key, defaultVal);
    }

    public static boolean getBoolean2(String key, boolean defaultVal) {
        return getPrefs().getBoolean(key, defaultVal);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
            prefs = Application.getInstance().getSharedPreferences("Preferences", 0);
        }
        return prefs;
    }
}
