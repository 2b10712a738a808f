/*
 * View that builds an inner TextView from the MatrixView styleable attributes and prepares a 3x3
 * matrix holding a rotation plus a translation. Text, background colour, text colour and size come
 * from attribute indices 3, 0, 1 and 2.
 */
package com.renritor.yuzu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.renritor.yuzu.R;

public class MatrixTextView extends View{
	private TextView textView;
	private Matrix mMatrix = new Matrix();
	public MatrixTextView(Context context) {
		super(context);
		initView(context, null);
	}
	public MatrixTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}
	
	private void initView(Context context, AttributeSet attrs) {
		textView = new TextView(context);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MatrixView);
		int id = a.getResourceId(3, -1);
		int bgId = a.getResourceId(0, -1);
		int textColorId = a.getResourceId(1, -1);
		// Size defaults to 14 when absent and goes to setTextSize, which reads it as scaled
		// pixels; unset resource ids stay -1 and are skipped.
		int textsize = a.getInteger(2, 14);
		if (id != -1) {
			textView.setText(getResources().getString(id));
		}
		if (bgId != -1) {
			textView.setBackgroundColor(getResources().getColor(bgId));
		}
		if (textColorId != -1) {
			textView.setTextColor(getResources().getColor(textColorId));
		}
		if (textsize != -1) {
			textView.setTextSize(textsize);
		}
		a.recycle();
		// rotation by -30 degrees
		double radians = -Math.PI / 6;
		float cos = (float) Math.cos(radians);
		float sin = (float) Math.sin(radians);
		float shearX=100,shearY=100;
		// Row-major values: with cos about 0.866 and sin -0.5 the top row is 0.866, 0.5, 100, and
		// the last column holds a 100, 100 translation.
		mMatrix.setValues(new float[]{cos,-sin,shearX,
				sin,cos,shearY,
				0,0,1});
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
