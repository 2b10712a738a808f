package com.easemob.chatuidemo.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.renritor.yuzu.widget.TouchNoScrollGridView;

/**
 * A grid that is as tall as all its rows, for use inside a scrolling page.
 */
public class ExpandGridView extends TouchNoScrollGridView {

	public ExpandGridView(Context context) {
		super(context);
	}

	public ExpandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
