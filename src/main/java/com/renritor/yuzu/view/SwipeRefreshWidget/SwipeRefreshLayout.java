/*
 * Works out from a vertical drag whether the user pulls to refresh or to load, and fires the
 * matching listener on release. onInterceptTouchEvent watches the child's gestures and takes over
 * once a drag passes the touch slop in a direction canRefresh or canLoad allows; onTouchEvent
 * finishes the gesture and compares the distance with triggerDistance. The refreshing and loading
 * flags block both handlers until the host ends the work.
 */
package com.renritor.yuzu.view.SwipeRefreshWidget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Wraps one scrolling view. Pulling down while the content is at its top refreshes
 * (OnRefreshListener); pulling up while it is at its bottom loads more (OnLoadListener), if the
 * mode allows it. A spinner shows at the top while refreshing and at the bottom while loading,
 * until endReFreshingOrLoading ends both.
 */
public class SwipeRefreshLayout extends FrameLayout {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH, DISABLED
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;
	/**
	 * PULL_FROM_START allows refresh, PULL_FROM_END load, BOTH both, DISABLED neither.
	 */
	private Mode mode = Mode.PULL_FROM_START;
	private boolean refreshing;
	private boolean loading;
	private boolean loadEnabled = true;
	private boolean loadNoFull = true;
	private final int touchSlop;
	/**
	 * 64dp in pixels, 192 on a density-3 screen.
	 */
	private final int triggerDistance;
	private float downY;
	/**
	 * 1 for a pull down (refresh), -1 for a pull up (load), 0 while undecided.
	 */
	private int pullDirection;
	private ProgressBar topSpinner;
	private ProgressBar bottomSpinner;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		triggerDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.onRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		this.onLoadListener = listener;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	/**
	 * Colours of the spinner, as colour resource ids; the first one is used.
	 */
	public void setColor(int colorRes1, int colorRes2, int colorRes3, int colorRes4) {
		// The colour goes to both spinners, which are created here if needed.
		ColorStateList tint = ColorStateList.valueOf(getResources().getColor(colorRes1));
		spinner(true).setIndeterminateTintList(tint);
		spinner(false).setIndeterminateTintList(tint);
	}

	/**
	 * false: pulling up loads only when the content fills the view.
	 */
	public void setLoadNoFull(boolean loadNoFull) {
		this.loadNoFull = loadNoFull;
	}

	/**
	 * Switches pulling up to load on or off.
	 */
	public void setLoading(boolean enable) {
		this.loadEnabled = enable;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		// Only shows or hides the spinner; the refresh listener is not called.
		spinner(true).setVisibility(refreshing ? View.VISIBLE : View.GONE);
	}

	/**
	 * Ends a load in progress and shows (true) or hides (false) the refresh spinner.
	 */
	public void endReFreshingOrLoading(boolean refreshing) {
		loading = false;
		spinner(false).setVisibility(View.GONE);
		setRefreshing(refreshing);
	}

	/**
	 * Made on first use and added after the content, so each spinner is drawn over it at the top
	 * or bottom edge.
	 */
	private ProgressBar spinner(boolean top) {
		ProgressBar bar = top ? topSpinner : bottomSpinner;
		if (bar == null) {
			bar = new ProgressBar(getContext());
			bar.setIndeterminate(true);
			bar.setVisibility(View.GONE);
			int size = (int) (36 * getResources().getDisplayMetrics().density);
			addView(bar, new LayoutParams(size, size,
					Gravity.CENTER_HORIZONTAL | (top ? Gravity.TOP : Gravity.BOTTOM)));
			if (top) {
				topSpinner = bar;
			} else {
				bottomSpinner = bar;
			}
		}
		return bar;
	}

	/**
	 * The first child that is not a spinner is the view whose scroll position decides the pull.
	 */
	private View target() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != topSpinner && child != bottomSpinner) {
				return child;
			}
		}
		return null;
	}

	private boolean canRefresh() {
		View target = target();
		return (mode == Mode.PULL_FROM_START || mode == Mode.BOTH) && onRefreshListener != null
				&& target != null && !target.canScrollVertically(-1);
	}

	private boolean canLoad() {
		View target = target();
		// Loading needs the content at its bottom; with loadNoFull false it must also be able to
		// scroll up, so a list that fits on screen does not load.
		if ((mode != Mode.PULL_FROM_END && mode != Mode.BOTH) || !loadEnabled
				|| onLoadListener == null || target == null || target.canScrollVertically(1)) {
			return false;
		}
		return loadNoFull || target.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While busy, touches pass to the child undisturbed.
		if (!isEnabled() || refreshing || loading) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pullDirection = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (dy > touchSlop && canRefresh()) {
				pullDirection = 1;
			} else if (dy < -touchSlop && canLoad()) {
				pullDirection = -1;
			}
			break;
		default:
			break;
		}
		// Returning true takes the gesture from the child, which gets a cancel; later events come
		// to onTouchEvent.
		return pullDirection != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || refreshing || loading) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the down event.
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pullDirection == 0) {
				float dy = ev.getY() - downY;
				if (dy > touchSlop && canRefresh()) {
					pullDirection = 1;
				} else if (dy < -touchSlop && canLoad()) {
					pullDirection = -1;
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			float distance = ev.getY() - downY;
			// Measured from the down point: with triggerDistance 192, a 200 px pull down refreshes
			// and a 150 px one does nothing.
			if (pullDirection > 0 && distance >= triggerDistance) {
				setRefreshing(true);
				onRefreshListener.onRefresh();
			} else if (pullDirection < 0 && -distance >= triggerDistance) {
				// loading and the bottom spinner stay until endReFreshingOrLoading.
				loading = true;
				spinner(false).setVisibility(View.VISIBLE);
				onLoadListener.onLoad();
			}
			pullDirection = 0;
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancel ends the pull without firing anything.
			pullDirection = 0;
			return true;
		default:
			return true;
		}
	}
}
