// Stand-in for shizhefei ViewPagerIndicator (not served): tabs sharing the width evenly, with a
// scroll bar under the selected one.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public class FixedIndicatorView extends LinearLayout implements Indicator {

    private IndicatorAdapter adapter;
    private OnItemSelectedListener itemSelectedListener;
    private OnItemSelectedListener pagerListener;
    private OnTransitionListener transitionListener;
    private ScrollBar scrollBar;
    private boolean splitEvenly = true;
    private int currentItem;
    private int scrollPosition;
    private float scrollOffset;
    private final Runnable observer = this::rebuild;

    public FixedIndicatorView(Context context) {
        this(context, null);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    void setSplitEvenly(boolean splitEvenly) {
        this.splitEvenly = splitEvenly;
    }

    void setPagerListener(OnItemSelectedListener listener) {
        pagerListener = listener;
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerObserver(observer);
        }
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tab = adapter.getView(i, null, this);
            LayoutParams lp = splitEvenly ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            final int position = i;
            tab.setOnClickListener(v -> {
                int pre = currentItem;
                setCurrentItem(position);
                if (pagerListener != null) {
                    pagerListener.onItemSelected(v, position, pre);
                }
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(v, position, pre);
                }
            });
            addView(tab, lp);
        }
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        onPageScrolled(currentItem, 0);
    }

    @Override
    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public void setCurrentItem(int item) {
        if (item < 0 || item >= getChildCount()) {
            return;
        }
        currentItem = item;
        onPageScrolled(item, 0);
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        transitionListener = listener;
        onPageScrolled(scrollPosition, scrollOffset);
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    /** Moves the bar and the tab transitions to position + offset (offset 0..1 towards the next tab). */
    void onPageScrolled(int position, float offset) {
        scrollPosition = position;
        scrollOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            float progress = i == position ? 1 - offset : i == position + 1 ? offset : 0;
            View tab = getChildAt(i);
            tab.setSelected(i == currentItem);
            if (transitionListener != null) {
                transitionListener.onTransition(tab, i, progress);
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (scrollBar == null || scrollPosition >= getChildCount()) {
            return;
        }
        View tab = getChildAt(scrollPosition);
        View next = scrollPosition + 1 < getChildCount() ? getChildAt(scrollPosition + 1) : tab;
        float center = tab.getLeft() + tab.getWidth() / 2f
                + ((next.getLeft() + next.getWidth() / 2f) - (tab.getLeft() + tab.getWidth() / 2f)) * scrollOffset;
        int width = scrollBar.getWidth(tab.getWidth());
        int height = scrollBar.getHeight();
        int left = (int) (center - width / 2f);
        // The bar is always drawn along the bottom edge here, whatever gravity the library's
        // scroll bars would ask for.
        scrollBar.draw(canvas, left, getHeight() - height, left + width, getHeight());
    }
}
