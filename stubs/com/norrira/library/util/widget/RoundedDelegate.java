// Stand-in for the Norrira ad library's shape helper behind its labels and buttons: a solid, optionally
// rounded background.
package com.norrira.library.util.widget;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class RoundedDelegate {
    private final View view;
    private final GradientDrawable shape = new GradientDrawable();

    public RoundedDelegate(View view) {
        this.view = view;
    }

    public void setFillColor(int color) {
        shape.setColor(color);
        view.setBackground(shape);
    }

    public void setBackgroundColor(int color) {
        setFillColor(color);
    }

    public void setRounded(boolean rounded) {
        shape.setCornerRadius(rounded ? 8 * view.getResources().getDisplayMetrics().density : 0);
        view.setBackground(shape);
    }
}
