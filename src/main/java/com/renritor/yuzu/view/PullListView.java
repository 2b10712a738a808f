/*
 * Hides a header above the rows with a negative top padding equal to its height and shrinks that
 * padding as the finger moves down from the top. startY marks a pull in progress (-1 for none);
 * while refreshing, touches go straight to the plain list and the header stays open until
 * onRefreshComplete.
 */
package com.renritor.yuzu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView that refreshes when pulled down from its top: a header line grows with the pull,
 * and releasing it far enough calls OnRefreshListener.onRefresh and shows "正在刷新..." until
 * onRefreshComplete.
 */
public class PullListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener refreshListener;
	private final TextView header;
	private final int headerHeight;
	private float startY = -1;
	private boolean refreshing;

	public PullListView(Context context) {
		this(context, null);
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 48dp in pixels: 96 on a density-2 screen.
		headerHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setMaxHeight(headerHeight);
		setHeaderPadding(-headerHeight);
		addHeaderView(header, null, false);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		setHeaderPadding(-headerHeight);
	}

	private void setHeaderPadding(int top) {
		header.setPadding(0, top, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing || refreshListener == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A pull can only start when the header, position 0, is the first visible row.
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Scrolling back to the top during the same gesture starts the pull from there.
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			if (startY >= 0) {
				// Half the finger travel: with headerHeight 96, moving 150 px gives pull 75,
				// padding -21 and "下拉刷新"; 200 px gives pull 100 and "松开刷新".
				int pull = (int) ((ev.getY() - startY) / 2);
				if (pull > 0) {
					setHeaderPadding(pull - headerHeight);
					header.setText(pull >= headerHeight ? "松开刷新" : "下拉刷新");
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Refreshing needs finger travel of at least twice headerHeight and a real lift; a
			// cancel or shorter pull hides the header again.
			if (startY >= 0 && (ev.getY() - startY) / 2 >= headerHeight
					&& ev.getActionMasked() == MotionEvent.ACTION_UP) {
				refreshing = true;
				setHeaderPadding(0);
				header.setText("正在刷新...");
				refreshListener.onRefresh();
			} else {
				setHeaderPadding(-headerHeight);
			}
			startY = -1;
			break;
		default:
			break;
		}
		// The list also gets every event, so it still scrolls during a pull.
		return super.onTouchEvent(ev);
	}
}
