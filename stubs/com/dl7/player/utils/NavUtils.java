// Stand-in for the dl7 player utils (not served): the navigation bar height from the system dimen.
package com.dl7.player.utils;

import android.content.Context;
import android.content.res.Resources;

public class NavUtils {
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
