package com.renritor.yuzu.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Measuring with AT_MOST and a very large bound makes ListView measure every row, so the
 * ScrollView gets the full content height.
 */
public class ScollViewListView extends ListView {

	public ScollViewListView(Context context) {
		super(context);
	}

	public ScollViewListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScollViewListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Let the list grow to its full height so it can sit inside a ScrollView
		int myexpand = MeasureSpec.makeMeasureSpec(0x1FFFFFFF,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, myexpand);
	}

}
