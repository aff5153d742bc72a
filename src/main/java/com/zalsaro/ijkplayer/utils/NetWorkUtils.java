/*
 * Checks the device's active network using one shared lookup of ConnectivityManager's active
 * NetworkInfo; the lookup yields null when the context or the manager is missing.
 */
package com.zalsaro.ijkplayer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 播放器使用的网络状态工具
 */
public class NetWorkUtils {

    private NetWorkUtils() {
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * 是否有可用的网络连接
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A null info covers three cases: no context, no manager, or no active network. Each
        // counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * 当前连接是否为Wi-Fi
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Wi-Fi needs both a live connection and TYPE_WIFI, so a connected mobile network returns
        // false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
