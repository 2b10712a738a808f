// Stand-in for the Bririvan ad SDK's logger used by image.ImageLoader2: writes to logcat.
package com.bririvan.sdk.image;

import android.util.Log;

class Logger {
    static void error(String msg) {
        Log.e("Bririvan", msg);
    }
}
