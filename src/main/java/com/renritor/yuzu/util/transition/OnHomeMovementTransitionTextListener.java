/*
 * Animates a tab's two text views between unselected and selected looks as the indicator reports
 * transition progress. Colors come from a 100-step ColorGradient indexed by progress, and sizes
 * are interpolated linearly between the unselected and selected size. The setters fill fields that
 * onTransition reads on each call. Until a setter supplies them, color or size stays as it is.
 */
package com.renritor.yuzu.util.transition;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.utils.ColorGradient;

public class OnHomeMovementTransitionTextListener implements Indicator.OnTransitionListener {
    private ColorGradient gradient;

    private float selectSize = -1;
    private float unSelectSize = -1;
    /**
     * Cached selected minus unselected size, so each frame needs a single multiply-add.
     */
    private float dFontFize = -1;

    /**
     * Tells onTransition whether the sizes are pixels or scaled sp units.
     */
    private boolean isPxSize = false;


    public OnHomeMovementTransitionTextListener() {
    }

    public OnHomeMovementTransitionTextListener(float selectSize, float unSelectSize, int selectColor, int unSelectColor) {
        setColor(selectColor, unSelectColor);
        setSize(selectSize, unSelectSize);
    }

    public final OnHomeMovementTransitionTextListener setSize(float selectSize, float unSelectSize) {
        isPxSize = false;
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        this.dFontFize = selectSize - unSelectSize;
        return this;
    }

    public final OnHomeMovementTransitionTextListener setValueFromRes(Context context, int selectColor, int unSelectColor, int selectSize, int unSelectSize) {
        setColorId(context, selectColor, unSelectColor);
        setSizeId(context, selectSize, unSelectSize);
        return this;
    }

    public final OnHomeMovementTransitionTextListener setColorId(Context context, int selectColor, int unSelectColor) {
        Resources resources = context.getResources();
        setColor(resources.getColor(selectColor), resources.getColor(unSelectColor));
        return this;
    }

    public final OnHomeMovementTransitionTextListener setSizeId(Context context, int selectSize, int unSelectSize) {
        Resources resources = context.getResources();
        setSize(resources.getDimensionPixelSize(selectSize), resources.getDimensionPixelSize(unSelectSize));
        // Must follow the setSize call above, because setSize resets isPxSize to false.
        this.isPxSize = true;
        return this;
    }

    public final OnHomeMovementTransitionTextListener setColor(int selectColor, int unSelectColor) {
        // Unselected is passed as the start color and selected as the end, over 100 steps, the
        // same scale as progress * 100 in onTransition.
        this.gradient = new ColorGradient(unSelectColor, selectColor, 100);
        return this;
    }

    public TextView getTextTopView(View tabItemView, int position) {
        return (TextView) tabItemView.findViewById(R.id.home_movement_tab_top_text);
    }

    public TextView getTextButtonView(View tabItemView, int position) {
        return (TextView) tabItemView.findViewById(R.id.home_movement_tab_button_text);
    }


    @Override
    public void onTransition(View tabItemView, int position, float progress) {
        // Both views are looked up by id in the tab item and used without a null check, so every
        // tab item must hold both.
        TextView textTopView = getTextTopView(tabItemView, position);
        TextView textButtonView = getTextButtonView(tabItemView, position);
        if (gradient != null) {
            // Progress is truncated to a whole step; e.g. 0.456 gives step 45.
            int colorOffset = (int)(progress * 100);
            textTopView.setTextColor(gradient.getColor(colorOffset));
            textButtonView.setTextColor(gradient.getColor(colorOffset));
        }

        // Both sizes must be positive; the -1 defaults skip resizing.
        if (unSelectSize > 0 && selectSize > 0) {
            if (isPxSize) {
                // Example: unselected 14, selected 18 and progress 0.25 give 14 + 4 * 0.25 = 15.
                textTopView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unSelectSize + dFontFize * progress);
                textButtonView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unSelectSize + dFontFize * progress);
            } else {
                textTopView.setTextSize(unSelectSize + dFontFize * progress);
                textButtonView.setTextSize(unSelectSize + dFontFize * progress);
            }
        }
    }

}
