// Stand-in for the Bririvan ad SDK's screen helper: dp to pixels.
package com.bririvan.sdk.platform.utils;

import android.content.Context;

public class OpenUtils {
    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
