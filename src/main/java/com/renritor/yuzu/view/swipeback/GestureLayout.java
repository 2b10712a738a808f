/*
 * A LinearLayout that reports a downward swipe of more than 400 pixels to an OnFinishListener.
 * While its isIntercept flag is set, it also takes over downward vertical drags from its children.
 * onInterceptTouchEvent records the down point and decides on each move whether to intercept.
 * onTouchEvent measures the drag from down to up once the layout itself receives the events. The
 * host keeps isTop current, and isIntercept is recomputed from it on each ACTION_UP seen in
 * interception or through isCanIntercept.
 */
package com.renritor.yuzu.view.swipeback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.MotionEventCompat;

import com.renritor.yuzu.util.LogE;

public class GestureLayout extends LinearLayout {
	/**
	 * x1 and y1 hold the down point, written by both handlers; x2 and y2 hold the up point.
	 */
	private float x1,x2,y1,y2;
	private OnFinishListener onFinishListener;
	private int startX,startY;
	//是否拦截事件
	private boolean isIntercept=false;
	//ScrollVIew是否滑动到顶部
	private boolean isTop=false;
	Context context;
	public GestureLayout(Context context) {
		super(context);
		this.context=context;
	}
	public GestureLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			x1=event.getX();
			y1=event.getY();
		}else if(event.getAction()==MotionEvent.ACTION_UP){
			x2=event.getX();
			y2=event.getY();
			// Uses raw pixels. For example, down at y=100 and up at y=550 gives 450 and finishes;
			// an upward swipe gives a negative value and never finishes.
			if(y2-y1>400){
				if (onFinishListener!=null) {
					onFinishListener.onViewSwipeFinished(this);
				}
			}
		}
		// The return value still comes from LinearLayout, so the swipe check does not change
		// whether the event counts as handled.
		return super.onTouchEvent(event);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = MotionEventCompat.getActionMasked(ev);
		switch(action){
		case MotionEvent.ACTION_DOWN:
			//如果要将事件向下传递则需要返回false，如果要拦截事件向下传递那么返回true
			startX=(int) ev.getX();
			startY=(int) ev.getY();
			x1=ev.getX();
			y1=ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			//相对按下位置的偏移量
			int offsetX=(int) (ev.getX() -startX);
			int offsetY=(int) (ev.getY() -startY);
			//根据偏移量判断是上下滑动还是左右滑动
			if (Math.abs(	offsetX)>Math.abs(offsetY)) {
				//左右滑动，交给默认处理
				return super.onInterceptTouchEvent(ev);
			}else {
				//向下滑动时可拦截事件，向上滑动时交给默认处理
				if (offsetY>0) {
					// Returning true takes the rest of the gesture away from the children and
					// sends it to onTouchEvent. Otherwise control falls through to the default
					// result.
					if (isIntercept) {
						//滑到顶部时拦截
						if (LogE.isLog) LogE.e("wbb", "ScrollView 滑动到顶部了");
						return true;
					}
				}else {
					return super.onInterceptTouchEvent(ev);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (LogE.isLog) LogE.e("wbb","ACTION_UP");
			// isIntercept is recomputed from isTop at the end of each gesture this method sees.
			if (isTop) {
				isIntercept=true;
			}else {
				isIntercept=false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	public void setTop(boolean isTop) {
		this.isTop = isTop;
	}
	public void setIntercept(boolean isIntercept) {
		this.isIntercept = isIntercept;
	}
	public void isCanIntercept(){
		if(isTop){
			isIntercept = true;
		}else{
			isIntercept = false;
		}
	}
	public void setOnFinishListener(OnFinishListener onFinishListener) {
		this.onFinishListener = onFinishListener;
	}

	public interface OnFinishListener {
		/**
		 * 当view被下滑关闭
		 */
		public void onViewSwipeFinished(View view);
	}
}
