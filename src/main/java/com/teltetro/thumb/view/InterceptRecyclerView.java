/*
 * RecyclerView that can take touch streams away from its children. With interception on, events
 * are intercepted unless a DOWN lands on one of the listed adapter positions. Intercepted gestures
 * reach onTouchEvent, where a GestureDetector turns a confirmed single tap into an
 * OnContentClickListener call. calculateIntercept carries the decision made on DOWN through the
 * rest of the gesture.
 */
package com.teltetro.thumb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class InterceptRecyclerView extends RecyclerView {

    protected GestureDetector mGestureDetector;
    protected boolean mIsIntercept;
    protected int[] mUnInterceptChildren;
    protected boolean calculateIntercept;
    protected OnContentClickListener mOnContentClickListener;

    public InterceptRecyclerView(Context context) {
        super(context);
        init();
    }

    public InterceptRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InterceptRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mOnContentClickListener != null) {
                    mOnContentClickListener.onContentClicked(InterceptRecyclerView.this);
                }
                return super.onSingleTapConfirmed(e);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // needIntercept runs first on every event, so calculateIntercept is updated even when the
        // base class would also intercept.
        return needIntercept(ev) || super.onInterceptTouchEvent(ev);
    }

    public void setInterceptTouchEvent(boolean isIntercept) {
        this.mIsIntercept = isIntercept;
    }

    /**
     * Values are adapter layout positions, not child indexes. An empty call leaves an empty array,
     * which still intercepts every DOWN but excludes nothing.
     */
    public void setUnInterceptChildrenAt(int... unIntercept) {
        this.mUnInterceptChildren = unIntercept;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only gestures judged intercepted feed the detector. Taps on excluded children, or taps
        // with interception off, never report a content click.
        if (calculateIntercept) {
            mGestureDetector.onTouchEvent(e);
        }
        return super.onTouchEvent(e);
    }

    public void setOnContentClickListener(OnContentClickListener onContentClickListener) {
        mOnContentClickListener = onContentClickListener;
    }

    public interface OnContentClickListener {
        void onContentClicked(InterceptRecyclerView mInterceptRecyclerView);
    }

    private boolean needIntercept(MotionEvent e) {
        if (!mIsIntercept) {
            calculateIntercept = false;
            return false;
        }
        // With no exclusion list, every event is intercepted.
        if (mUnInterceptChildren == null) {
            calculateIntercept = true;
            return true;
        }
        // The decision is recomputed only on a DOWN with children present. MOVE and UP events, or
        // a DOWN on an empty list, reuse the value from the last DOWN.
        if (e.getAction() == MotionEvent.ACTION_DOWN && getChildCount() > 0) {
            float x = e.getX();
            float y = e.getY();
            // Laid-out children are taken to be contiguous in position order, so position child
            // sits at index child - firstChildPosition. For example, first position 3 and excluded
            // position 5 test getChildAt(2).
            int firstChildPosition = getChildLayoutPosition(getChildAt(0));
            int lastChildPosition = getChildLayoutPosition(getChildAt(getChildCount() - 1));
            calculateIntercept = true;
            for (int child : mUnInterceptChildren) {
                // Positions that are not currently laid out are skipped, so they cannot stop
                // interception.
                if (firstChildPosition <= child && lastChildPosition >= child) {
                    if (pointInView(x, y, getChildAt(child - firstChildPosition))) {
                        calculateIntercept = false;
                        return false;
                    } else {
                        calculateIntercept = true;
                    }
                }
            }
        }
        return calculateIntercept;
    }

    private boolean pointInView(float x, float y, View v) {
        float ox = v.getLeft();
        float oxE = v.getRight();
        float oy = v.getTop();
        float oyE = v.getBottom();
        // Edges count as inside. The event's coordinates are compared with the child's frame
        // within this view.
        return x >= ox && x <= oxE && y >= oy && y <= oyE;
    }
}
