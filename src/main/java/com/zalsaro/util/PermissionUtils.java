/*
 * Opens the system details screen for this app's own package, built as a "package" Uri from the
 * package name. FLAG_ACTIVITY_NEW_TASK starts it in its own task.
 */
package com.zalsaro.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 权限被拒绝后打开本应用的系统设置页，由用户手动开启
 */
public class PermissionUtils {

    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
