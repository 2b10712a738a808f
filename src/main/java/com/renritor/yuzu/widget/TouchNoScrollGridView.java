/*
 * Grid that grows to the full height of all its rows instead of scrolling, and reports a finger
 * lifted over empty space to an optional listener. onMeasure replaces the height spec. When a
 * listener is set, onTouchEvent checks each ACTION_UP against pointToPosition; otherwise it defers
 * to GridView.
 */
package com.renritor.yuzu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class TouchNoScrollGridView extends GridView {

    private OnTouchBlankPositionListener mTouchBlankPosListener;

    public interface OnTouchBlankPositionListener {
        //手指在空白处抬起（pointToPosition为-1）时调用
        //返回值作为onTouchEvent的返回值
        public boolean onTouchInvalidPosition(int motionEvent);
    }


    public TouchNoScrollGridView(Context context) {
        super(context);
    }

    public TouchNoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TouchNoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
        // fit. AT_MOST with this huge size lets the grid report the height of every row.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mTouchBlankPosListener == null) {
            return super.onTouchEvent(ev);
        } else {
            if (!this.isEnabled()) {
                // A disabled view that is clickable still consumes the touch
                // events, it just doesn't respond to them.
                return isClickable() || isLongClickable();
            }

            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                final int motionPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (motionPosition == INVALID_POSITION) {
                    // GridView still gets the up event so its own press and touch state can
                    // finish. Its result is dropped, and the listener's result, called with
                    // ACTION_UP, is returned instead.
                    super.onTouchEvent(ev);
                    return mTouchBlankPosListener.onTouchInvalidPosition(ev.getActionMasked());
                }
            }
            return super.onTouchEvent(ev);
        }
    }

    public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
        mTouchBlankPosListener = listener;
    }
}
