/*
 * Compound view that inflates a layout and shows either text or left and right icons on its inner
 * TextView. Both icon ids are remembered, so setting one side redraws both drawables together.
 * setText(text) clears both ids and the drawables, so text replaces icons unless setText(text,
 * false) is used. Enabled state and backgrounds are passed to the inner container and text view.
 */
package com.renritor.yuzu.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;

public class XBackTextView extends LinearLayout {
	private LayoutInflater inflater;

	private LinearLayout main_view;

	private TextView mTextView;

	/**
	 * -1 means no icon on that side; setLeftAndRightImg skips any id that is not above zero.
	 */
	private int rightResId = -1, leftResId = -1;

	public XBackTextView(Context context) {
		super(context);
		initView(context, null);
	}

	public XBackTextView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initView(context, attributeSet);
	}

	private void initView(Context context, AttributeSet attributeSet) {

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated into this view itself, so the lookups below find its inner views,
		// and every setter depends on them.
		inflater.inflate(R.layout.zyl_common_text_layout, this);

		mTextView = (TextView) findViewById(R.id.mTextView);
		main_view = (LinearLayout) findViewById(R.id.main_view);

	}

	public void setText(CharSequence text) {
		mTextView.setText(text);
		hiddenCompoundDrawablesWithIntrinsicBounds();
	}

	public void setTextColor(ColorStateList colors) {
		mTextView.setTextColor(colors);
	}

	public void setTextColor(int color) {
		mTextView.setTextColor(color);
	}

	public void setText(CharSequence text, boolean isText) {
		mTextView.setText(text);
		if (isText) {
			hiddenCompoundDrawablesWithIntrinsicBounds();
		}
	}

	public void setLeftImgResource(int resId) {
		leftResId = resId;
		setLeftAndRightImg(resId, rightResId);
	}

	public void setRightImgResource(int resId) {
		rightResId = resId;
		// Passing the stored left id keeps the left icon when only the right one changes. For
		// example, setting left 5 and then right 7 shows both.
		setLeftAndRightImg(leftResId, resId);
	}

	public void setImageResource(int resId) {
		setLeftImgResource(resId);
	}

	/**
	 * With isTempEmpty the text is blanked after the icon is set, while the icon is kept.
	 */
	public void setImageResource(int resId, boolean isTempEmpty) {
		setLeftImgResource(resId);
		if (isTempEmpty) {
			mTextView.setText("");
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		main_view.setEnabled(enabled);
		mTextView.setEnabled(enabled);
	}

	public void setdrawablePadding(int padding) {
		mTextView.setCompoundDrawablePadding(padding);
	}

	@Override
	public void setBackgroundResource(int resid) {
		// Ids of zero or below are ignored, so the container keeps its current background; valid
		// ids go to main_view, not to this layout.
		if (resid > 0) {
			main_view.setBackgroundResource(resid);
		}
	}

	private void hiddenCompoundDrawablesWithIntrinsicBounds() {
		rightResId = -1;
		leftResId = -1;
		mTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}

	private void setLeftAndRightImg(int leftid, int rightId) {

		try {
			Drawable leftDrawable = null, rightDrawable = null;
			if (leftid > 0) {
				// A failed resource lookup throws here and is swallowed by the catch below, so the
				// drawables set earlier stay in place.
				leftDrawable = getResources().getDrawable(leftid);
			}
			if (rightId > 0) {
				rightDrawable = getResources().getDrawable(rightId);
			}
			mTextView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, rightDrawable,
					null);
		} catch (Exception e) {
		}

	}

}
