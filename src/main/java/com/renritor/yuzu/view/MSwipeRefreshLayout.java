/*
 * Swipe-refresh container: swipeBaseSetting applies the app's colours and BOTH mode, and touch
 * events are filtered before the base layout sees them. Refresh gestures can be switched off
 * entirely, or suppressed while an attached ViewGroup is scrolled down.
 */
package com.renritor.yuzu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;

public class MSwipeRefreshLayout extends SwipeRefreshLayout {
	private ViewGroup viewGroup;
	private boolean isForbiddenRefresh = false;
	private int onTouchX = 30;

	public MSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public MSwipeRefreshLayout(Context context) {
		super(context);
		initView(context);
	}
	public void setForBiddenRefresh(boolean forBiddenRefresh){
		this.isForbiddenRefresh = forBiddenRefresh;
	}
	@SuppressLint("ResourceAsColor")
	private void initView(Context context) {
		onTouchX = Constants.dip2px(context, 50);
		
	}
	@SuppressLint("ResourceAsColor")
	public void swipeBaseSetting() {
		setColor(R.color.view_orange,R.color.maincolor1,R.color.view_orange,R.color.maincolor1);
		setMode(Mode.BOTH);
		setLoadNoFull(false);
	}
	public ViewGroup getViewGroup() {
		return viewGroup;
	}
	public void setViewGroup(ViewGroup viewGroup) {
		this.viewGroup = viewGroup;
	}
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning true consumes the event without passing it to the base layout, so no pull can
		// start.
		if (isForbiddenRefresh) {
			return isForbiddenRefresh;
		}
		if(viewGroup!=null){
			// the attached content is scrolled away from its top
			if (viewGroup.getScrollY()>1) {
				return false;
			}
			return super.onTouchEvent(ev);
		}
		// When no ViewGroup is attached, any exception from the base handler is swallowed and the
		// event is reported as not handled.
		try {
			return super.onTouchEvent(ev);
		} catch (Exception e) {
			return false;
		}
		
	}
	
}
