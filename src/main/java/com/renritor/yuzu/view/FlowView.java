package com.renritor.yuzu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Picture in a waterfall column; it keeps the address of the picture it shows.
 */
public class FlowView extends ImageView {

	private String _url;

	public FlowView(Context context) {
		super(context);
	}

	public FlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void set_url(String url) {
		this._url = url;
	}
}
