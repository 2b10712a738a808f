// Stand-in for the Norrira ad SDK's header/footer art; the SDK's art is not here, so there is none.
package com.norrira.library.core;

import android.graphics.Bitmap;

public class AdBitmaps {
    public static Bitmap getHeaderBitmap() {
        return null;
    }

    public static Bitmap getFooterBitmap() {
        return null;
    }
}
