// Stand-in for the Norrira ad library's helpers. The ad service and its image/download servers are not
// here: images load as null and downloads are not started.
package com.norrira.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdUtils {
    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }

    public static String sizedImageUrl(String url, int size) {
        return url;
    }

    public static void loadBitmap(String url, final BitmapCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onBitmap(null);
            }
        });
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static boolean isDownloadUrl(String url) {
        return url != null && url.toLowerCase().split("\\?")[0].endsWith(".apk");
    }

    public static void download(Context context, String url, String appName) {
        Logger.log("download not available here: " + url);
    }
}
