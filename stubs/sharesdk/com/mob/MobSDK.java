/*
 * MobSDK (com.mob) plain stand-in: the SDK start-up call; there is no MobTech service here.
 */
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context) {
    }
}
