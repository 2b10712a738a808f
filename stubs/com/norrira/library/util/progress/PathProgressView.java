// Stand-in for the Norrira ad library's countdown along a path: draws nothing, but once attached it
// reports progress from 0 to 1 over the set duration.
package com.norrira.library.util.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.view.View;

public class PathProgressView extends View {
    public interface Callback {
        void onProgress(float rate);
    }

    private long duration;
    private Callback callback;
    private ValueAnimator animator;

    public PathProgressView(Context context) {
        super(context);
    }

    public void setPath(Path path, int color, int trackColor, float strokeWidth) {
    }

    public void setAnimateDuration(long duration) {
        this.duration = duration;
    }

    public void setCallback(Callback callback) {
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
