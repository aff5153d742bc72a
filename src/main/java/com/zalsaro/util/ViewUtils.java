/*
 * Small UI helpers: a global double-click guard and copying plain text to the clipboard.
 */
package com.zalsaro.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 界面操作的小工具
 */
public class ViewUtils {

    /**
     * This single timestamp is shared by every caller, so a click on one view can make a click on
     * another count as fast.
     */
    private static long lastClickTime;

    /**
     * 距上次点击不到500毫秒时返回true
     */
    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // Every call updates the time, so a run of taps each under 500 ms apart all return true.
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    public static void copyText(Activity activity, String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The clip gets a null label, and nothing happens if the clipboard service is
            // unavailable.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
