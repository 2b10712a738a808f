package com.renritor.yuzu.util;

import android.content.res.Resources;

/**
 * dp to px with the display metrics of the system (no Context needed).
 */
public class DensityUtil {

    public static int dp2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
