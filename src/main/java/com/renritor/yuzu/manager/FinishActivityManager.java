/*
 * A lazily created, process-wide instance collects Activities through addActivity, and
 * finishAllActivity later finishes them and empties the list. getManager and both instance methods
 * are synchronized, so calls from different threads take turns.
 */
package com.renritor.yuzu.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens of one order flow so that the flow's last step can close them all.
 */
public class FinishActivityManager {

    private static FinishActivityManager manager;

    private final List<Activity> activities = new ArrayList<>();

    public static synchronized FinishActivityManager getManager() {
        if (manager == null) {
            manager = new FinishActivityManager();
        }
        return manager;
    }

    public synchronized void addActivity(Activity activity) {
        // Null activities and activities already in the list are ignored, so adding a screen twice
        // is harmless.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void finishAllActivity() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
