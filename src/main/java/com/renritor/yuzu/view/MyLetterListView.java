/*
 * Draws its entries in equal-height cells and maps a touch's y to a cell index. The choose index
 * links drawing and touch: the touched cell is highlighted and reported only when the finger
 * enters a new cell, and release clears it so the same entry reports again next time.
 */
package com.renritor.yuzu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renritor.yuzu.util.CityUtil;

/**
 * Vertical index bar. Touching or sliding over an entry reports it through
 * onTouchingLetterChanged; lifting the finger calls onTouchUpListener. The entries are the city
 * index (CityUtil.select_str) unless setContentData gives others.
 */
public class MyLetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String letter);

		void onTouchUpListener();
	}

	private OnTouchingLetterChangedListener listener;
	private String[] content = CityUtil.select_str;
	/**
	 * Index of the highlighted entry, -1 for none.
	 */
	private int choose = -1;
	private boolean showState;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLetterListView(Context context) {
		this(context, null);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 12sp in pixels, so the text follows the user's font scale.
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setContentData(String[] content) {
		// null becomes an empty array, so drawing and touch handling never meet null.
		this.content = content == null ? new String[0] : content;
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * true while the bar is being touched.
	 */
	public boolean getShowState() {
		return showState;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (content.length == 0) {
			return;
		}
		float single = (float) getHeight() / content.length;
		for (int i = 0; i < content.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.GRAY);
			// The baseline sits half the text size below the cell's middle, which roughly centres
			// the glyph: with 26 entries on 520 px, entry 3 is drawn at 60 + 10 + size / 2.
			canvas.drawText(content[i], getWidth() / 2f, single * i + single / 2 + paint.getTextSize() / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With 26 entries on 520 px, y 100 gives (int) 5.0 = 5. A y just above the top truncates
		// to 0; one past the bottom gives 26 or more and is skipped.
		int index = content.length == 0 ? -1 : (int) (event.getY() / getHeight() * content.length);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			showState = true;
			if (index != choose && index >= 0 && index < content.length) {
				choose = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(content[index]);
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			showState = false;
			choose = -1;
			invalidate();
			if (listener != null) {
				listener.onTouchUpListener();
			}
			return true;
		// Every event is consumed so the bar keeps the whole gesture.
		default:
			return true;
		}
	}
}
