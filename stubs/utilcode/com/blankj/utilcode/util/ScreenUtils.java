/*
 * AndroidUtilCode 1.2x (com.blankj.utilcode.util) working replacement: the screen size in pixels.
 */
package com.blankj.utilcode.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        return size().x;
    }

    public static int getScreenHeight() {
        return size().y;
    }

    private static Point size() {
        WindowManager windowManager = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        if (windowManager == null) {
            point.x = Utils.getApp().getResources().getDisplayMetrics().widthPixels;
            point.y = Utils.getApp().getResources().getDisplayMetrics().heightPixels;
        } else {
            // getRealSize exists only from API 17 and is called here with no version check, while
            // AndroidUtilCode uses getSize below API 17.
            windowManager.getDefaultDisplay().getRealSize(point);
        }
        return point;
    }
}
