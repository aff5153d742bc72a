/*
 * App-wide toast helper. Any thread can call it, but the toast is always shown on the main thread.
 * One static Toast is kept so each new message cancels the one still showing. Empty text or a null
 * context shows nothing.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalsaro.HSApplication;

/**
 * 应用内统一的提示。文字为空时不提示；新的提示替换还在显示的上一条。
 * 可以在任意线程调用，提示总在主线程显示。
 */
public class CustomToast {

    /**
     * Shared by all callers and touched only in showNow, which runs on the main thread.
     */
    private static Toast toast;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void show(String text) {
        show(HSApplication.getAppContext(), text);
    }

    public static void show(int resId) {
        Context context = HSApplication.getAppContext();
        show(context, context.getString(resId));
    }

    public static void show(Context context, final String text) {
        if (TextUtils.isEmpty(text) || context == null) {
            return;
        }
        // The application context is used when there is one, so the Toast does not hold on to an
        // activity.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // On the main thread the toast is shown at once; from other threads it is posted to the
        // main-thread handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(appContext, text);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showNow(appContext, text);
                }
            });
        }
    }

    private static void showNow(Context context, String text) {
        // Cancels the previous toast so rapid calls replace each other instead of piling up in a
        // queue.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
