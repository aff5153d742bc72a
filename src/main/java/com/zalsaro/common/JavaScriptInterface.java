package com.zalsaro.common;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;

/**
 * The object the web screens give their pages as "controller". A page reads the JSON text the
 * screen was opened with (the "jsonStr" extra, kept in the preference "jsonStr") and opens the
 * app's screens the same way server list items do, by action and action_url ("close" closes the
 * web screen).
 */
public class JavaScriptInterface {

    private final Activity activity;

    public JavaScriptInterface(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public String getJsonStr() {
        return PrefHelper.getString("jsonStr");
    }

    @JavascriptInterface
    public void openRoute(final String action, final String actionUrl) {
        // Pages call in on a WebView thread; screens are opened from the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.openRoute(activity, action, actionUrl);
            }
        });
    }
}
