/*
 * Acts as one radio group over a tree of views: each RadioButton found when a view is added gets a
 * shared listener, and when one turns on, uncheckOthers walks the same tree to turn the rest off
 * before the group listener is told.
 */
package com.renritor.yuzu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * Radio group whose buttons may sit inside nested rows (e.g. rows of four). Checking one button
 * unchecks the others and reports the checked button's id.
 */
public class RadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(RadioGroup group, int checkedId);
	}

	private OnCheckedChangeListener onCheckedChangeListener;
	/**
	 * Set while uncheckOthers runs, so the callbacks it triggers are ignored.
	 */
	private boolean protect;

	private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only the button turning on is reported; buttons turning off report nothing.
			if (protect || !isChecked) {
				return;
			}
			protect = true;
			uncheckOthers(RadioGroup.this, buttonView);
			protect = false;
			if (onCheckedChangeListener != null) {
				onCheckedChangeListener.onCheckedChanged(RadioGroup.this, buttonView.getId());
			}
		}
	};

	public RadioGroup(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public RadioGroup(Context context, AttributeSet attrs) {
		// An inflated group keeps the orientation its attributes give, horizontal by default.
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.onCheckedChangeListener = listener;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		register(child);
	}

	/**
	 * A nested row's buttons are found only if they are in it when the row is added; each button's
	 * own checked-change listener is replaced.
	 */
	private void register(View view) {
		if (view instanceof RadioButton) {
			((RadioButton) view).setOnCheckedChangeListener(childListener);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				register(group.getChildAt(i));
			}
		}
	}

	private void uncheckOthers(View view, View checked) {
		if (view instanceof RadioButton) {
			if (view != checked) {
				((RadioButton) view).setChecked(false);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				uncheckOthers(group.getChildAt(i), checked);
			}
		}
	}
}
