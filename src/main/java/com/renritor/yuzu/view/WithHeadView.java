package com.renritor.yuzu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Content view with a header part; its content is supplied by the layout.
 */
public class WithHeadView extends LinearLayout {

	public WithHeadView(Context context) {
		super(context);
	}

	public WithHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
