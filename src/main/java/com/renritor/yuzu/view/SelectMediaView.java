package com.renritor.yuzu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Holder for a player's media list; its content is supplied by the layout.
 */
public class SelectMediaView extends LinearLayout {

	public SelectMediaView(Context context) {
		super(context);
	}

	public SelectMediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
