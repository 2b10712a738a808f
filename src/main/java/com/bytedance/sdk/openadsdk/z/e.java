/*
 * Tracks whether the app is in the foreground by counting started activities, and keeps a weak
 * reference to the most recently resumed activity. Each start clears the shared background flag
 * and calls the listener's c(). A stop that brings the count to zero sets the flag and calls e().
 * c() returns the held activity, or null if it was collected.
 */
package com.bytedance.sdk.openadsdk.z;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

class e implements Application.ActivityLifecycleCallbacks {
    private volatile WeakReference<Activity> z;

    /**
     * Static, so every instance shares one flag; e() boxes it as a Boolean.
     */
    private static volatile boolean e;

    private e_2 y;

    /**
     * Number of started, not yet stopped activities; zero means the app is in the background.
     */
    private int c = 0;

    public Boolean e() {
        return e;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        c++;
        e = false;
        e_2 y = this.y;
        if (y != null) {
            y.c();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        z = new WeakReference<Activity>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        c--;
        if (c == 0) {
            e = true;
            e_2 y = this.y;
            if (y != null) {
                y.e();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public void e(e_2 y) {
        this.y = y;
    }

    public Activity c() {
        return z == null ? null : z.get();
    }

    public interface e_2 {
        void c();
        void e();
    }
}
