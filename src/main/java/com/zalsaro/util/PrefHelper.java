/*
 * Static typed get and put wrappers over the default SharedPreferences reached through
 * HSApplication. Writes use apply, which updates the in-memory value at once and saves to disk in
 * the background.
 */
package com.zalsaro.util;

import com.zalsaro.HSApplication;

/**
 * 读写应用的默认SharedPreferences（HSApplication.getDefaultPrefs()）
 */
public class PrefHelper {

    public static String getString(String key) {
        // Without a default, a missing string reads as "", not null.
        return getString(key, "");
    }

    public static String getString(String key, String defaultValue) {
        return HSApplication.getDefaultPrefs().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        // Each put goes through HSApplication.getPrefsEditor and is applied immediately, so no
        // separate commit step is needed.
        HSApplication.getPrefsEditor().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return HSApplication.getDefaultPrefs().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        HSApplication.getPrefsEditor().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        // Without a default, a missing int reads as 0.
        return getInt(key, 0);
    }

    public static int getInt(String key, int defaultValue) {
        return HSApplication.getDefaultPrefs().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        HSApplication.getPrefsEditor().putInt(key, value).apply();
    }

    public static void remove(String key) {
        // Removal is applied the same way as a write, so getString(key) then returns "".
        HSApplication.getPrefsEditor().remove(key).apply();
    }
}
