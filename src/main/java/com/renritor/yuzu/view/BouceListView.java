/*
 * Extends ListView with a header image and footer that stretch while the finger drags and spring
 * back on release, plus a pull-to-refresh indicator built from a line and a drop image in the
 * header. On ACTION_DOWN, dispatchTouchEvent records the views' resting sizes. On ACTION_MOVE it
 * resizes the views with new layout params, and on ACTION_UP it starts the Scroller. computeScroll
 * then applies the Scroller's positions as heights until the views are back near rest.
 * setHeaderView must be called before any touch, because the touch code reads the header views it
 * stores. isRefreshable and refreshTriggered carry refresh state across the drag, the release and
 * onRefreshComplete.
 */
package com.renritor.yuzu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.Constants;

/**
 * 头部背景图会回弹的ListView
 * */
public class BouceListView extends ListView {
	private Context context;
	View headView, footerView;
	View line_view;
	View footer_view, footer_view1;
	View bgView;
	int lineHeight;
	int lineWidth;
	boolean scrollerType;
	private Scroller mScroller;
	int headtop;
	ImageView water_view;
	int watertop;
	int linetop;
	int footertop;
	int headleft;
	int footerleft;
	float currentX, currentY;
	float startX, startY;
	int headbgViewH;
	int footerbgViewH;
	int rootW;
	int rootH;
	static final int avvalue = 4;
	/**
	 * len limits how far past the header's or footer's bottom edge the stretched view may reach,
	 * in pixels.
	 */
	static final int len = 100;
	/**
	 * A header stretch larger than maxLen pixels switches the indicator to its spinning state and
	 * arms a refresh.
	 */
	static final int maxLen = 80;
	/**
	 * This is the share of the stretch given to the line's height; the rest, plus
	 * water_view_width, goes to the drop. With a 50px stretch the line grows by 40 and the drop is
	 * 10 plus water_view_width tall.
	 */
	private float lineRate = 0.8f;
	private Context mContext;
	private boolean isUpPull = true;
	private LayoutInflater inflater;
	ImageView hiddenLine_view;
	int iv1W;
	private Animation operatingAnim;
	/**
	 * Set in initView to 12dp converted to pixels; this is the drop image's base size and its
	 * square size while spinning.
	 */
	private int water_view_width = 0;

	public BouceListView(Context context) {
		super(context);
		initView(context);
	}

	public BouceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		this.mScroller = new Scroller(mContext);
		initView(context);
	}

	public BouceListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		this.mScroller = new Scroller(context);
		water_view_width = Constants.dip2px(context, 12);
		this.inflater = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

		footerView = inflater.inflate(R.layout.yuzu_boucelistviewfooter, null);
		footer_view = footerView.findViewById(R.id.footer_view);
		footer_view1 = footerView.findViewById(R.id.footer_view1);
		operatingAnim = AnimationUtils.loadAnimation(context,
				R.anim.yuzu_fullrotate);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		// The footer is added once, as a non-selectable item; its children footer_view and
		// footer_view1 drive the bottom bounce.
		addFooterView(footerView, null, false);
	}

	/**
	 * Must run before the first touch. headView must contain the ids mainhead_img, water_view and
	 * line_view, because dispatchTouchEvent reads these views directly.
	 */
	public void setHeaderView(View headView, ImageView hiddenLine_view) {
		addHeaderView(headView, null, false);
		this.headView = headView;
		this.bgView = headView.findViewById(R.id.mainhead_img);
		this.water_view = (ImageView) headView.findViewById(R.id.water_view);
		this.hiddenLine_view = hiddenLine_view;
		this.water_view.setDrawingCacheEnabled(true);
		this.line_view = headView.findViewById(R.id.line_view);
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean result;
		int action = event.getAction();
		// While a spring-back is still running, the event goes straight to onTouchEvent. The
		// recorded sizes and stretch state stay untouched until the Scroller finishes.
		if (!mScroller.isFinished()) {
			result = super.onTouchEvent(event);
		} else {
			currentX = event.getX();
			currentY = event.getY();
			switch (action) {
			case MotionEvent.ACTION_DOWN: {
				// These snapshots of resting bottoms and sizes are the baseline that every later
				// move and the spring-back measure against, not the views' current sizes.
				headleft = bgView.getLeft();
				headtop = bgView.getBottom();
				headbgViewH = bgView.getHeight();

				footerleft = footer_view.getLeft();
				footertop = footer_view.getBottom();
				footerbgViewH = footer_view.getHeight();

				lineHeight = line_view.getHeight();
				lineWidth = line_view.getWidth();
				linetop = line_view.getBottom();
				watertop = water_view.getBottom();
				rootW = getWidth();
				rootH = getHeight();
				startX = currentX;
				startY = currentY;
				break;
			}
			case MotionEvent.ACTION_MOVE:
				// Direction is judged against the ACTION_DOWN point. Dragging down and then back
				// up past the start switches from header handling to footer handling.
				if (currentY - startY > 0) {
					isUpPull = true;
				} else {
					isUpPull = false;
				}
				if (isUpPull && headView.isShown() && headView.getTop() >= 0) {// 下拉
					int distance = (int) (currentY - startY);
					// Height grows at 1/4.5 of the finger's travel. With headtop 300, headbgViewH
					// 300 and a 90px downward drag, top is 320 and addlength is 20.
					int top = getScrollY(headtop, distance);
					int addlength = top - headbgViewH;// 要增加的值
					// 滚动时水滴水的长度
					int watert = addlength - (int) (addlength * lineRate)
							+ water_view_width;
					// 滚动时下面细线的高度
					int linet = (int) (addlength * lineRate) + lineHeight;
					// The view is resized only while the new height lies between the resting
					// bottom and len past the header's bottom; outside that range the last size
					// stays.
					if (top >= headtop && top <= headView.getBottom() + len) {
						bgView.setLayoutParams(new RelativeLayout.LayoutParams(bgView
								.getWidth(), top));
						// Up to maxLen the line and drop stretch together. Past it, the drop
						// becomes a square pushed down by addlength and starts spinning, and
						// refreshTriggered is set for the release to fire.
						if (isRefreshable && addlength <= maxLen) {
							LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
									line_view.getWidth(), linet);
							Params.gravity = Gravity.CENTER_HORIZONTAL;
							line_view.setLayoutParams(Params);
							water_view
									.setLayoutParams(new LinearLayout.LayoutParams(
											water_view.getWidth(), watert));
						} else {
							if (isRefreshable)
								refreshTriggered = true;
							isRefreshable = false;
							LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
									lineWidth, lineHeight);
							lParams.gravity = Gravity.CENTER_HORIZONTAL;
							line_view.setLayoutParams(lParams);
							LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
									water_view_width, water_view_width);
							Params.topMargin = addlength;
							water_view.setLayoutParams(Params);
							// This check keeps repeated move events from restarting the rotation
							// on every frame.
							if (water_view.getAnimation() == null) {
								water_view.setImageResource(R.drawable.update_progress_light);
								water_view.startAnimation(operatingAnim);
							}
						}
					}
					// While the finger is down, scrollerType stays false so computeScroll ignores
					// leftover Scroller positions.
					scrollerType = false;
				}
				// The footer stretches only while footer_view1 is shown, with the same 1/4.5
				// damping applied to upward travel.
				if (!isUpPull && footer_view1.isShown()) {
					int top = getScrollY1(startY - currentY);
					if (top >= footertop && top <= footerView.getBottom() + len) {
						footer_view.setLayoutParams(new RelativeLayout.LayoutParams(
								footer_view.getWidth(), top));
					}
					scrollerType = false;
				}
				break;
			case MotionEvent.ACTION_UP: {// 离开屏幕时,开始回弹
				scrollerType = true;
				// The view springs back from its current bottom to the recorded height over 400
				// ms, and the x delta returns the left edge to 0.
				if (isUpPull) {
					mScroller.startScroll(bgView.getLeft(), bgView.getBottom(), 0
							- bgView.getLeft(), headbgViewH - bgView.getBottom(),
							400);
				} else {
					mScroller.startScroll(footer_view.getLeft(), footer_view
							.getBottom(), 0 - footer_view.getLeft(), footerbgViewH
							- footer_view.getBottom(), 400);
				}
				invalidate();
				// The refresh callback fires on release, not at the moment the threshold is
				// crossed during the drag.
				if (refreshTriggered) {
					refreshTriggered = false;
					onRefresh();
				}
				break;
			}
			default:
				break;
			}
			// Outside a running spring-back, every event still reaches the normal ListView
			// dispatch, so ordinary list scrolling keeps working.
			result = super.dispatchTouchEvent(event);
		}
		return result;
	}

	private int getlineWidth(int addlength) {
		int finalLineWidth = lineWidth;
		if (addlength <= 40 && addlength >= 20) {
			finalLineWidth = (int) (lineWidth * 0.8);
		} else if (addlength <= 60) {
			finalLineWidth = (int) (lineWidth * 0.7);
		} else if (addlength <= 80) {
			finalLineWidth = (int) (lineWidth * 0.6);
		}
		return finalLineWidth;
	}

	private int getlineWidth1(int addlength) {
		int finalLineWidth = lineWidth;
		if (addlength <= 20) {
			finalLineWidth = lineWidth;
		} else if (addlength <= 40) {
			finalLineWidth = (int) (lineWidth * 0.8);
		} else if (addlength <= 60) {
			finalLineWidth = (int) (lineWidth * 0.7);
		} else if (addlength <= 80) {
			finalLineWidth = (int) (lineWidth * 0.6);
		}
		return finalLineWidth;
	}

	private int getScrollY(int objtop, float dy) {
		return (int) (headtop + dy / 4.5f);
	}

	private int getScrollY1(float dy) {
		return (int) (footertop + dy / 4.5f);
	}

	/**
	 * The framework calls this while drawing after invalidate. While scrollerType is true, each
	 * frame sets the header or footer height to the Scroller's current Y until the Scroller
	 * finishes.
	 */
	public void computeScroll() {
		if (!this.mScroller.computeScrollOffset())
			return;
		int dy = this.mScroller.getCurrY();
		if (isUpPull) {
			if (mScroller.isFinished() || !scrollerType)
				return;
			// Header frames whose Y is 200 or less are not applied; for the footer the cut-off
			// below is 15.
			if (dy <= 200)
				return;
			bgView.setLayoutParams(new RelativeLayout.LayoutParams(bgView
					.getWidth(), dy));
			int addlength = dy - headbgViewH;
			// 滚动时水滴水的长度
			int watert = addlength - (int) (addlength * lineRate)
					+ water_view_width;
			// 滚动时下面细线的高度
			int linet = (int) (addlength * lineRate) + lineHeight;
			int llineWidth = getlineWidth1(addlength);
			// This uses the same split as the drag. While refresh is allowed, the line and drop
			// shrink back together; otherwise the square spinning drop rides up with addlength.
			if (isRefreshable) {
				// llineWidth 用作细线宽度的缩小，暂不必需
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
						line_view.getWidth(), linet);
				lParams.gravity = Gravity.CENTER_HORIZONTAL;
				line_view.setLayoutParams(lParams);
				water_view
						.setLayoutParams(new LinearLayout.LayoutParams(
								water_view.getWidth(), watert));
			} else {
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
						lineWidth, lineHeight);
				lParams.gravity = Gravity.CENTER_HORIZONTAL;
				line_view.setLayoutParams(lParams);
				LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
						water_view_width, water_view_width);
				Params.topMargin = addlength;
				water_view.setLayoutParams(Params);
			}
			// Once the header is at or below its resting height, the indicator is reset and
			// refreshing is re-armed.
			if (addlength <= 0)
				onRefreshComplete();
		} else {
			if (mScroller.isFinished() || !scrollerType)
				return;
			if (dy <= 15)
				return;
			footer_view.setLayoutParams(new RelativeLayout.LayoutParams(
					footer_view.getWidth(), dy));
		}
	}

	private boolean isRefreshable;
	private boolean refreshTriggered;
	private OnRefreshListener refreshListener;

	private void onRefresh() {
		if (refreshListener != null)
			refreshListener.onRefresh();
	}

	/**
	 * Until a listener is set or onRefreshComplete runs, isRefreshable is false, so a header drag
	 * goes straight to the spinning-drop branch without arming a refresh.
	 */
	public void setOnRefreshListener(
			OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		this.isRefreshable = true;
	}

	/**
	 * Restores the still drop image, stops its rotation and re-arms refreshing; computeScroll also
	 * calls it when the header returns to rest.
	 */
	public void onRefreshComplete() {
		water_view.setImageResource(R.drawable.water);
		water_view.clearAnimation();
		this.isRefreshable = true;
	}

	public interface OnRefreshListener {
		public abstract void onRefresh();
	}
}
