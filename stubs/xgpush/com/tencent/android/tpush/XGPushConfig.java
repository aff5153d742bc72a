/*
 * Tencent XG push (com.tencent.android.tpush) plain stand-in: push settings; accepted and unused,
 * as there is no push service here.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    public static void enableDebug(Context context, boolean debug) {
    }

    public static void enableOtherPush(Context context, boolean enable) {
    }

    public static void setMiPushAppId(Context context, String appId) {
    }

    public static void setMiPushAppKey(Context context, String appKey) {
    }
}
