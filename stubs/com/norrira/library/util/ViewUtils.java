// Stand-in for the Norrira ad library's view helpers.
package com.norrira.library.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.norrira.library.common.Size;

public class ViewUtils {
    public static Size getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Size(dm.widthPixels, dm.heightPixels);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** A screen under 640 dp high (or wide, in landscape). */
    public static boolean isCompactScreen(Context context) {
        Configuration c = context.getResources().getConfiguration();
        return Math.max(c.screenHeightDp, c.screenWidthDp) < 640;
    }

    /** Laid out and attached. */
    public static boolean isReady(View view) {
        return view.getWidth() > 0 && view.getHeight() > 0 && view.isAttachedToWindow();
    }

    /** At least the given share of the view's area is on screen. */
    public static boolean isVisible(View view, float share) {
        if (view == null || !view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        Rect r = new Rect();
        if (!view.getGlobalVisibleRect(r)) {
            return false;
        }
        return (float) r.width() * r.height() >= share * view.getWidth() * view.getHeight();
    }

    public static RectF createRect(float left, float top, float right, float bottom) {
        return new RectF(left, top, right, bottom);
    }

    /** A closed rectangle path along the border. */
    public static Path createBorderPath(float left, float top, float right, float bottom) {
        Path path = new Path();
        path.addRect(left, top, right, bottom, Path.Direction.CW);
        return path;
    }

    public static int scaleTypeToInt(ImageView.ScaleType scaleType) {
        return scaleType == null ? 0 : scaleType.ordinal();
    }

    public static ImageView.ScaleType intToScaleType(int value) {
        ImageView.ScaleType[] all = ImageView.ScaleType.values();
        return value >= 0 && value < all.length ? all[value] : all[0];
    }
}
