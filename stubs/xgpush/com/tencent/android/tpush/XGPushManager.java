/*
 * Tencent XG push (com.tencent.android.tpush) plain stand-in: there is no push service to reach,
 * so registering or removing an account always reports failure to the callback (on the main
 * thread, after the call returns).
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class XGPushManager {

    private static final int ERROR_NO_SERVICE = -1;

    public static void setPushNotificationBuilder(Context context, int notificationBuilderId,
                                                  XGBasicPushNotificationBuilder builder) {
    }

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        fail(callback, "推送服务不可用");
    }

    public static void delAccount(Context context, String account, XGIOperateCallback callback) {
        fail(callback, "推送服务不可用");
    }

    private static void fail(final XGIOperateCallback callback, final String msg) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(null, ERROR_NO_SERVICE, msg);
            }
        });
    }
}
