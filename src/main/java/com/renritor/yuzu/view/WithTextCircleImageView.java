/*
 * Compound view that inflates a layout holding a circular image and a text label, exposes both as
 * public fields, and passes image loading through to the circular view.
 */
package com.renritor.yuzu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;

public class WithTextCircleImageView extends LinearLayout {
	private Context context;
	private LayoutInflater inflater;
	public TextView name_text;
	public CircleImageView head_view;

	public WithTextCircleImageView(Context context) {
		super(context);
		this.initView(context);
	}

	public WithTextCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both constructors share one setup path, so the child fields are set whether the view
		// comes from code or XML.
		this.initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaches the inflated children directly to this LinearLayout before they are looked up.
		inflater.inflate(R.layout.yuzu_withtextcircleimage, this);
		head_view = (CircleImageView) findViewById(R.id.head_view);
		name_text = (TextView) findViewById(R.id.name_text);
	}

	/**
	 * Passes the url and sex straight to CircleImageView.setImgUrl.
	 */
	public void setImgUrl(String url, int sex) {
		head_view.setImgUrl(url, sex);
	}
}
