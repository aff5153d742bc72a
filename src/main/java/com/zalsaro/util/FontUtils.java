/*
 * Lazily created singleton that loads a typeface from an asset path in init. When
 * Typeface.createFromAsset throws a RuntimeException, such as for a missing asset, it falls back
 * to Typeface.DEFAULT.
 */
package com.zalsaro.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * 应用使用的数字字体，init时从assets加载
 */
public class FontUtils {

    private static FontUtils instance;

    private Typeface typeface;

    public static synchronized FontUtils getInstance() {
        if (instance == null) {
            instance = new FontUtils();
        }
        return instance;
    }

    public void init(Context context, String fontPath) {
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
        } catch (RuntimeException e) {
            typeface = Typeface.DEFAULT;
        }
    }
}
