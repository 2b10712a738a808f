package com.renritor.yuzu.util;

import android.util.Log;

/**
 * Error log of the app. Callers test {@link #isLog} before building a message.
 */
public class LogE {

    public static boolean isLog = true;

    public static void e(String tag, String msg) {
        if (isLog) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /** Logs always, also when {@link #isLog} is off (server error bodies and the like). */
    public static void logE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
