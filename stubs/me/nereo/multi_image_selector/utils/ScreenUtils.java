// Stand-in for the multi-image-selector's screen helper (the vendored copy lacks it): screen size in pixels.
package me.nereo.multi_image_selector.utils;

import android.content.Context;

public class ScreenUtils {
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
