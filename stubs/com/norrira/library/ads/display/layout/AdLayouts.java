// Stand-in for the Norrira ad SDK's builder of server-made ad layouts. No layout ever comes from the (not
// reachable) ad server, so it builds an empty frame with no marked views.
package com.norrira.library.ads.display.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class AdLayouts {
    /** The views of a layout that show the ad's parts; null where the layout has none. */
    public static class Holder {
        public TextView titleView;
        public TextView bodyView;
        public TextView subtitleView;
        public ImageView iconView;
        public ImageView imageView;
        public ImageView backgroundView;
    }

    public static View inflate(Context context, String layout) {
        FrameLayout frame = new FrameLayout(context);
        frame.setTag(new Holder());
        return frame;
    }

    public static void bind(Context context, String layout, View view, int width, int height) {
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    public static Holder getHolder(View view) {
        Object tag = view.getTag();
        return tag instanceof Holder ? (Holder) tag : new Holder();
    }
}
