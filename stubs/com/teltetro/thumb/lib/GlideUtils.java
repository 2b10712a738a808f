// Stand-in for the thumb library's Glide helper (not served): shows the video frame at a time.
package com.teltetro.thumb.lib;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtils {
    /** timeMicros: the frame's time in microseconds. */
    public static void loadCover(Activity activity, ImageView imageView, String path, long timeMicros) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Glide.with(activity).load(path).apply(RequestOptions.frameOf(timeMicros)).into(imageView);
    }
}
