/*
 * Handles the broadcast sent when the user dismisses a notification: for the action
 * "notification_cancelled" with type 3, it resets the application's count and clears the launcher
 * icon badge. Other actions and types, including a missing type, which is read as -1, do nothing.
 */
package com.zalsaro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalsaro.HSApplication;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 通知被用户清除时的广播接收者（NotificationUtils 的 deleteIntent）
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !TextUtils.equals(intent.getAction(), "notification_cancelled")) {
            return;
        }
        int type = intent.getIntExtra("type", -1);
        // 通知被划掉：清除角标计数
        if (type == 3) {
            HSApplication.resetRefCount();
            ShortcutBadger.removeCount(context);
        }
    }
}
