/*
 * Resolves an application context, then shows a short toast at once on the main thread, or posts
 * it to the main looper from other threads; null messages are ignored.
 */
package com.renritor.yuzu.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.renritor.yuzu.application.YZApplication;

/**
 * Short toast that may be called from any thread: the toast is posted to the main looper.
 */
public class ToastUtil {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void show(Context context, final String msg) {
        if (msg == null) {
            return;
        }
        // The application context keeps the toast from holding an activity; without a context the
        // app instance is used, and if that is also null nothing is shown.
        final Context ctx = context != null ? context.getApplicationContext() : YZApplication.getInstance();
        if (ctx == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
