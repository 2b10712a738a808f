package com.renritor.yuzu.util;

import android.util.Log;

/**
 * Debug log of the app; silent when {@link #DEBUG} is false.
 */
public class MLog {

    public static boolean DEBUG = true;

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
