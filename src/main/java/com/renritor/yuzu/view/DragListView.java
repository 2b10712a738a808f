/*
 * Lets a row be moved by a grip strip on the list's right edge. onInterceptTouchEvent claims a
 * down press there over a data row, fades the row and records its position; onTouchEvent then owns
 * the gesture and, on release, turns both positions into data-row indexes. stopDrag clears the
 * shared drag state on release or cancel.
 */
package com.renritor.yuzu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows can be moved: with dragging on, a touch that starts within dragRange
 * pixels of the right edge picks the row up, and lifting the finger over another row reports
 * both positions (in the adapter's terms, headers not counted) through onDragEnd. The list's
 * order is left to the listener.
 */
public class DragListView extends ListView {

	public interface DragListViewListener {
		void onDragEnd(int fromPosition, int endPosition);
	}

	private DragListViewListener dragListViewListener;
	private boolean dragEnable;
	private int dragRange;
	/**
	 * Flat position of the dragged row, headers counted; INVALID_POSITION when no drag is active,
	 * which is what onTouchEvent tests first.
	 */
	private int dragPosition = INVALID_POSITION;
	private View dragView;

	public DragListView(Context context) {
		super(context);
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragRange(int dragRange) {
		this.dragRange = dragRange;
	}

	public void setDragEnable(boolean dragEnable) {
		this.dragEnable = dragEnable;
	}

	public boolean isDragEnable() {
		return dragEnable;
	}

	public void setDragListViewListener(DragListViewListener listener) {
		this.dragListViewListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (dragEnable && ev.getActionMasked() == MotionEvent.ACTION_DOWN
				&& ev.getX() >= getWidth() - dragRange) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position != INVALID_POSITION && position >= getHeaderViewsCount()) {
				dragPosition = position;
				// Children are indexed by visible slot: with row 5 at the top, position 7 is child
				// 2.
				dragView = getChildAt(position - getFirstVisiblePosition());
				if (dragView != null) {
					dragView.setAlpha(0.5f);
				}
				// Claiming the down event sends the rest of the gesture to onTouchEvent.
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_UP:
			int endPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			// A drop outside any row or on a header reports the row's own position, so from equals
			// to.
			if (endPosition == INVALID_POSITION || endPosition < getHeaderViewsCount()) {
				endPosition = dragPosition;
			}
			// getAdapter counts headers and footers: with 1 header, 10 rows and 1 footer the count
			// is 12 and rows is 10, so a drop on the footer (position 11) gives to = min(10, 9) =
			// 9.
			int rows = getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
			int from = dragPosition - getHeaderViewsCount();
			int to = Math.min(endPosition - getHeaderViewsCount(), rows - 1);
			stopDrag();
			if (dragListViewListener != null) {
				dragListViewListener.onDragEnd(from, to);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			return true;
		// Moves are consumed so the list does not scroll under the held row.
		default:
			return true;
		}
	}

	private void stopDrag() {
		if (dragView != null) {
			dragView.setAlpha(1f);
		}
		dragView = null;
		dragPosition = INVALID_POSITION;
	}
}
