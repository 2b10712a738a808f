// Stand-in for the Turbo ad SDK's logger: writes to logcat.
package com.engine.turbo;

import android.util.Log;

public class TurboLog {
    private static final String TAG = "TurboAd";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
