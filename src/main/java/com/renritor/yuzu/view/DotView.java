package com.renritor.yuzu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round dot of one colour, e.g. a step marker in a process list.
 */
public class DotView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DotView(Context context) {
		super(context);
	}

	public DotView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the dot's colour.
	 */
	public void setBackground(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = Math.min(getWidth(), getHeight()) / 2f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
	}
}
