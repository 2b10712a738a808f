// Stand-in for the Umeng social SDK's share image (from a URL or a drawable resource); it is never sent.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }

    public void setTargetUrl(String url) {
    }

    public void setTitle(String title) {
    }

    public void setThumb(String thumb) {
    }
}
