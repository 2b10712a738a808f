// Stand-in for the Bririvan ad SDK's main-thread helper.
package com.bririvan.sdk.thread;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHelper {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static Handler getHandler() {
        return HANDLER;
    }
}
