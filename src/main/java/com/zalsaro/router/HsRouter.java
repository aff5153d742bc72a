package com.zalsaro.router;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a screen in one chain: HsRouter.with(activity).target(X.class).putExtra(k, v).start().
 * Extras may be added before or after the target is chosen.
 */
public class HsRouter {

    private final Activity activity;
    private final Intent intent = new Intent();

    private HsRouter(Activity activity) {
        this.activity = activity;
    }

    public static HsRouter with(Activity activity) {
        return new HsRouter(activity);
    }

    public HsRouter target(Class<?> target) {
        intent.setClass(activity, target);
        return this;
    }

    public HsRouter putExtra(String key, String value) {
        intent.putExtra(key, value);
        return this;
    }

    public HsRouter putExtra(String key, int value) {
        intent.putExtra(key, value);
        return this;
    }

    public void start() {
        activity.startActivity(intent);
    }
}
