// Stand-in for the Norrira ad library's countdown ring: draws nothing, but once attached it reports
// progress from 0 to 1 over the set duration.
package com.norrira.library.util.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.view.View;

public class CountdownView extends View {
    public interface ProgressCallback {
        void onProgress(float progress);
    }

    private long duration;
    private ProgressCallback callback;
    private ValueAnimator animator;

    public CountdownView(Context context) {
        super(context);
    }

    public void setRing(RectF bounds, int startColor, int endColor, float strokeWidth) {
    }

    public void setAnimateDuration(long duration) {
        this.duration = duration;
    }

    public void setCallback(ProgressCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                if (callback != null) {
                    callback.onProgress((Float) a.getAnimatedValue());
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
