/*
 * Inflates a header layout into this LinearLayout, keeps its two image views, and converts two dip
 * sizes into pixel heights with Constants.dip2px when it is built.
 */
package com.renritor.yuzu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.Constants;

public class WaterDropRefreshView extends LinearLayout {
	private Context context;
	private LayoutInflater inflater;
	private ImageView refresh_img;
	private ImageView refresh_line;
	private int orLineHeight = 0;
	private int orImageHeight = 0;

	public WaterDropRefreshView(Context context) {
		super(context);
		// Both constructors run the same setup, so views created in code and from XML are
		// identical.
		this.initView(context);
	}

	public WaterDropRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
	}

	public void initView(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated children directly to this layout.
		inflater.inflate(R.layout.yuzu_pulllist_head, this);
		refresh_img = (ImageView) findViewById(R.id.refresh_img);
		refresh_line = (ImageView) findViewById(R.id.refresh_line);
		// The heights are stored in pixels for the current screen density.
		orLineHeight = Constants.dip2px(context, 2.1312963E09F);
		orImageHeight = Constants.dip2px(context, 2.1312963E09F);
	}

	public void refreshLineHeight(int height) {
	}
}
