package com.zalsaro.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of one flow (sign-in, registration) that close together: each page adds itself, and
 * popAll finishes every page still held once the flow has succeeded.
 */
public class ActivityStack {

    private static final List<Activity> activities = new ArrayList<Activity>();

    public static void add(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * A page whose step failed stays open for another try and leaves the flow, so a later popAll
     * does not close it.
     */
    public static void onError(Activity activity) {
        activities.remove(activity);
    }

    public static void popAll() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
