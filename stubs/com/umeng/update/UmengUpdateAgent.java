// Stand-in for the Umeng update SDK. The update service is not reachable here: a check answers the
// time-out status (3) to the listener on the main thread.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static final int STATUS_TIMEOUT = 3;
    private static UmengUpdateListener listener;

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void forceUpdate(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdateReturned(STATUS_TIMEOUT, null);
                }
            }
        });
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
