/*
 * Builds and posts notifications on a single channel id and keeps the launcher badge count in
 * step. Constructing an instance on Android 8.0 or later registers the high-importance channel
 * first, so buildNotification can target it. showNotification builds through buildNotification,
 * adds expandable text and the tap intent, posts it, then raises the app-wide count kept in
 * HSApplication and pushes it to the badge. The notification manager is fetched once per instance
 * and reused.
 */
package com.zalsaro.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.receiver.NotificationBroadcastReceiver;

import me.leolin.shortcutbadger.ShortcutBadger;

public class NotificationUtils extends ContextWrapper {
    /**
     * Filled lazily by getNotificationManager; read through that method, not directly.
     */
    private NotificationManager notificationManager;

    /**
     * 构造函数
     *
     * @param base context
     */
    public NotificationUtils(Context base) {
        super(base);
        // Channels exist only from API 26; creating the channel here, before any build, is what
        // lets notifications using its id appear on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setupChannel();
        }
    }

    @TargetApi(26)
    private void setupChannel() {
        //创建通知渠道
        String channelId = "com.vyanke";
        String channelName = "Default Channel";

        NotificationChannel channel = new NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_HIGH
        );
        channel.canBypassDnd();//是否绕过请勿打扰模式
        channel.enableLights(true);//是否会有灯光。
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);//锁屏不显示通知
        channel.setLightColor(Color.RED);// 灯光颜色
        channel.canShowBadge();//是否可以显示角标
        channel.enableVibration(true);//是否震动
        channel.getAudioAttributes();
        channel.setBypassDnd(true);//设置可以绕过，请勿打扰模式
        // Pattern alternates off and on durations in milliseconds: wait 100, vibrate 100, wait
        // 200.
        channel.setVibrationPattern(new long[]{100, 100, 200});//震动的模式
        channel.shouldShowLights();//是否会闪光
        getNotificationManager().createNotificationChannel(channel);
    }

    /**
     * 获取通知管理器
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public NotificationCompat.Builder buildNotification(String title, String content) {
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This id must match the one created in setupChannel, or the notification is not shown
            // on API 26 and later.
            builder = new NotificationCompat.Builder(getApplicationContext(), "com.vyanke");
        } else {
            builder = new NotificationCompat.Builder(getApplicationContext());
            // Older versions have no channel, so priority is set on the notification itself.
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }
        builder.setContentTitle(title);//设置下拉显示标题
        builder.setContentText(content);//设置下拉视图显示的内容
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        //设置小图标
        builder.setSmallIcon(R.drawable.logo_icon);

        Intent intent = new Intent(this, NotificationBroadcastReceiver.class);
        // Dismissing the notification sends this broadcast to NotificationBroadcastReceiver with
        // action notification_cancelled and type 3 as extras.
        intent.setAction("notification_cancelled");
        intent.putExtra("type", 3);
        intent.putExtra("message", "message");
        // Request code 0 and an identical intent give every notification the same PendingIntent.
        // It is not one-shot, so it can fire once for each dismissed notification.
        PendingIntent pendingCancleIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setDeleteIntent(pendingCancleIntent);
        // Tapping the notification removes it from the shade.
        builder.setAutoCancel(true);
        return builder;
    }

    /***
     * 展示通知
     * @param id 通知的ID
     * @param title 通知的标题
     * @param content 通知内容
     */
    public void showNotification(int id, String title, String content, PendingIntent contentIntent) {
        NotificationCompat.Builder builder = buildNotification(title, content);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(content);
        builder.setStyle(style);
        builder.setContentIntent(contentIntent);
        Notification notification = builder.build();
        // Posting with an id already in use replaces the notification shown under it.
        getNotificationManager().notify(id, notification);

        // 更新角标
        HSApplication.incrementRefCount();
        // The count rises on every post, e.g. from 2 to 3, and that value goes to both the
        // shortcut badge and the notification.
        ShortcutBadger.applyCount(this, HSApplication.getRefCount());
        ShortcutBadger.applyNotification(this, notification, HSApplication.getRefCount());

    }

}
