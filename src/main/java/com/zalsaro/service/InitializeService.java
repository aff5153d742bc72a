/*
 * Sets up the application's storage folders on the IntentService worker thread when start is
 * called. initStorageDirs calls each Utils path getter and ignores the returned paths, so the work
 * lies in those calls. An intent with any other action does nothing.
 */
package com.zalsaro.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.zalsaro.util.Utils;

/**
 * 应用启动时在后台线程完成的初始化：建好应用存储目录下的各个文件夹
 */
public class InitializeService extends IntentService {

    private static final String ACTION_INIT = "com.zalsaro.service.action.INIT";

    public InitializeService() {
        super("InitializeService");
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, InitializeService.class);
        intent.setAction(ACTION_INIT);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && ACTION_INIT.equals(intent.getAction())) {
            initStorageDirs();
        }
    }

    private void initStorageDirs() {
        Utils.getAppTempPath();
        Utils.getImagesPath();
        Utils.getCapturePath();
        Utils.getAdPath();
        Utils.getLogsPath();
    }
}
