// Stand-in for the Norrira ad library's holder of the application context (set by whoever starts the ad
// library; nothing in this project does).
package com.norrira.library.util;

import android.content.Context;

public class AppContext {
    public static Context context;
}
