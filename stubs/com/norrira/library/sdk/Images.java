// Stand-in for the Norrira ad SDK's built-in images; the SDK's art is not here, so there are none.
package com.norrira.library.sdk;

import android.graphics.Bitmap;

public class Images {
    public static Bitmap buttonBackground() {
        return null;
    }

    public static Bitmap downloadIcon() {
        return null;
    }
}
