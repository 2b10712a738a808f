// Stand-in for shizhefei ViewPagerIndicator (not served): a scroll bar drawn from a drawable resource.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class DrawableBar implements ScrollBar {
    private final Drawable drawable;
    private final int defaultHeight;

    public DrawableBar(Context context, int drawableRes) {
        drawable = ContextCompat.getDrawable(context, drawableRes);
        defaultHeight = (int) (2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getWidth(int tabWidth) {
        int w = drawable == null ? -1 : drawable.getIntrinsicWidth();
        return w > 0 ? w : tabWidth;
    }

    @Override
    public int getHeight() {
        int h = drawable == null ? -1 : drawable.getIntrinsicHeight();
        return h > 0 ? h : defaultHeight;
    }

    @Override
    public void draw(Canvas canvas, int left, int top, int right, int bottom) {
        if (drawable != null) {
            drawable.setBounds(left, top, right, bottom);
            drawable.draw(canvas);
        }
    }
}
