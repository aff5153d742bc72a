/*
 * Holds the splash bitmap. Release recycles it unless it is already recycled and clears the
 * reference, so it can be called more than once.
 */
package com.zalsaro.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 开屏图片的持有者，应用结束时释放
 */
public class SplashWrapper {

    private Bitmap splashBitmap;

    public void release(Context context) {
        if (splashBitmap != null && !splashBitmap.isRecycled()) {
            splashBitmap.recycle();
        }
        splashBitmap = null;
    }
}
