/*
 * Applies one fixed set of WebSettings to a WebView: JavaScript on, UTF-8 default encoding,
 * overview mode, default caching, and mixed-content compatibility where supported.
 */
package com.zalsaro.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 应用内网页的通用设置
 */
public class WebViewSettingUtil {

    @SuppressLint("SetJavaScriptEnabled")
    public static void applySettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // setMixedContentMode exists only from Lollipop onward. Compatibility mode lets an https
        // page load some http content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }
}
