/*
 * NoHttp 1.1.x (com.yolanda.nohttp) working replacement: the library's switchable log output.
 */
package com.yolanda.nohttp;

import android.util.Log;

public class Logger {

    private static final String TAG = "NoHttp";

    private static boolean sDebug = false;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void w(Throwable e) {
        if (sDebug) {
            Log.w(TAG, e);
        }
    }

    public static void e(Throwable e) {
        if (sDebug) {
            Log.e(TAG, "", e);
        }
    }
}
