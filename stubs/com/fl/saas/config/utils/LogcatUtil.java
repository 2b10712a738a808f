// Stand-in for the fl saas ad SDK's logger (not served): writes to logcat.
package com.fl.saas.config.utils;

import android.util.Log;

public class LogcatUtil {
    private static final String TAG = "LogcatUtil";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
