/*
 * Tencent XG push vendor channels (com.tencent.android.otherPush) plain stand-in: the hook the
 * application calls from attachBaseContext; there are no vendor channels to set up here.
 */
package com.tencent.android.otherPush;

import android.content.Context;

public class StubAppUtils {

    public static void attachBaseContext(Context context) {
    }
}
