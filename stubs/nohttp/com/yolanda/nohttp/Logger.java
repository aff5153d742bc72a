/*
 * NoHttp 1.1.x (com.yolanda.nohttp) working replacement: the library's switchable log output.
 */
package com.yolanda.nohttp;

import android.util.Log;

public class Logger {

    private static String sTag = "NoHttp";

    private static boolean sDebug = false;

    public static void setTag(String tag) {
        sTag = tag;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void d(Object msg) {
        if (sDebug) {
            Log.d(sTag, String.valueOf(msg));
        }
    }

    public static void w(Throwable e) {
        if (sDebug) {
            Log.w(sTag, e);
        }
    }

    public static void e(Throwable e) {
        if (sDebug) {
            Log.e(sTag, "", e);
        }
    }
}
