// Stand-in for the Norrira ad library's dimension helper: dp to pixels.
package com.norrira.library.util;

import android.content.Context;

public class Dimens {
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
