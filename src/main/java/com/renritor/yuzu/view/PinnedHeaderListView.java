/*
 * Keeps a pinned header that is measured and laid out with the list but is not one of its
 * children: onMeasure sizes it, onLayout places it and re-runs controlPinnedHeader, and
 * dispatchDraw paints it after the rows so it covers them. controlPinnedHeader moves, fades and
 * fills the header from the adapter's state; headerVisible carries its result to drawing.
 */
package com.renritor.yuzu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the title of the section at the top pinned above the rows. The adapter
 * (a PinnedHeaderAdapter) says per position whether to show the header (1), to push it up
 * because the next row starts a new section (2) or to hide it (0), and fills the header view in
 * configurePinnedHeader. The screen calls controlPinnedHeader with the first visible position
 * from its scroll listener.
 */
public class PinnedHeaderListView extends ListView {

	public interface PinnedHeaderAdapter {
		int getPinnedHeaderState(int position);

		void configurePinnedHeader(View header, int position, int alpha);
	}

	private static final int MAX_ALPHA = 255;
	private View headerView;
	private boolean headerVisible;
	private int headerWidth;
	private int headerHeight;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeader(View view) {
		headerView = view;
		if (headerView != null) {
			// measureChild reads the header's layout params, so one without any is given full
			// width and its own height.
			if (headerView.getLayoutParams() == null) {
				headerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			// The fading edge is drawn after dispatchDraw and would dim the header, so it is
			// turned off.
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	private PinnedHeaderAdapter pinnedAdapter() {
		ListAdapter adapter = getAdapter();
		// With header or footer views the list returns a wrapping adapter; the wrapped one is the
		// one that can implement PinnedHeaderAdapter.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (headerView != null) {
			headerView.layout(0, 0, headerWidth, headerHeight);
			controlPinnedHeader(getFirstVisiblePosition());
		}
	}

	/**
	 * position is a flat position with header views counted, as getFirstVisiblePosition gives it.
	 */
	public void controlPinnedHeader(int position) {
		PinnedHeaderAdapter adapter = pinnedAdapter();
		if (headerView == null || adapter == null) {
			return;
		}
		switch (adapter.getPinnedHeaderState(position)) {
		case 0:
			headerVisible = false;
			break;
		case 1:
			adapter.configurePinnedHeader(headerView, position, MAX_ALPHA);
			// Lays out again only when the header has moved, not on each scroll step.
			if (headerView.getTop() != 0) {
				headerView.layout(0, 0, headerWidth, headerHeight);
			}
			headerVisible = true;
			break;
		case 2:
			View firstView = getChildAt(0);
			// No rows laid out yet: headerVisible keeps its earlier value.
			if (firstView == null) {
				break;
			}
			int bottom = firstView.getBottom();
			// The first row's bottom is where the next section starts: with a 60 px header and
			// that bottom at 45, y = -15 and alpha = 255 * 45 / 60 = 191; at 60 or more, y is 0
			// and alpha 255.
			int y = bottom < headerHeight ? bottom - headerHeight : 0;
			// A zero-height header takes full alpha, avoiding a division by zero.
			int alpha = headerHeight == 0 ? MAX_ALPHA : MAX_ALPHA * (headerHeight + y) / headerHeight;
			adapter.configurePinnedHeader(headerView, position, alpha);
			if (headerView.getTop() != y) {
				headerView.layout(0, y, headerWidth, headerHeight + y);
			}
			headerVisible = true;
			break;
		// Other states leave the header as it was.
		default:
			break;
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible && headerView != null) {
			canvas.save();
			// Drawn at the header's own top, negative while it is being pushed up.
			canvas.translate(0, headerView.getTop());
			headerView.draw(canvas);
			canvas.restore();
		}
	}
}
