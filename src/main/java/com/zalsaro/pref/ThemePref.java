package com.zalsaro.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalsaro.R;

/**
 * The reading theme of the question and word screens: mode 0 is day, mode 1 is night. It is kept
 * in a preference file of its own; screens read it when they are created.
 */
public class ThemePref {

    public static final int MODE_DAY = 0;
    public static final int MODE_NIGHT = 1;

    private static final String PREFS = "theme_pref";
    private static final String KEY_MODE = "theme_mode";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getThemeMode(Context context) {
        return prefs(context).getInt(KEY_MODE, MODE_DAY);
    }

    public static void setThemeMode(Context context, int mode) {
        prefs(context).edit().putInt(KEY_MODE, mode).apply();
    }

    public static boolean isDayMode(Context context) {
        return getThemeMode(context) != MODE_NIGHT;
    }

    public static boolean isNightMode(Context context) {
        return getThemeMode(context) == MODE_NIGHT;
    }

    /**
     * The activity theme for the current mode.
     */
    public static int getThemeRes(Context context) {
        return isNightMode(context) ? R.style.NightTheme : R.style.DayTheme;
    }
}
