package com.zalsaro.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalsaro.HSApplication;

/**
 * Unsent text of the post and comment screens, kept by key in a preference file of its own, so a
 * screen that is left and opened again shows what was typed.
 */
public class DraftCache {

    private static SharedPreferences prefs() {
        return HSApplication.getAppContext().getSharedPreferences("draft_cache", Context.MODE_PRIVATE);
    }

    public static String get(String key) {
        return prefs().getString(key, "");
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
