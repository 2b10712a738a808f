// Stand-in for the Norrira ad library's logger: writes to logcat.
package com.norrira.library.util;

import android.util.Log;

public class Logger {
    public static void log(String msg) {
        Log.d("Norrira", msg);
    }
}
