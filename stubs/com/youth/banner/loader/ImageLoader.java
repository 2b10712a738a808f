// Stand-in for youth Banner 1.4 (not served): loads one banner item into the ImageView the Banner creates.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
