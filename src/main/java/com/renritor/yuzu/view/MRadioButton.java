/*
 * Compound row view that inflates yuzu_mradiobutton into itself and shows a title, an optional
 * description, a selected mark and optional left and right arrow images. Initial selection, arrow
 * visibility and whether a background colour is painted come from XML attributes. After that,
 * callers toggle them through the show methods and setSelected. The view also carries a plain day
 * string for the caller, which it never displays.
 */
package com.renritor.yuzu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;

public class MRadioButton extends LinearLayout {
	private Context context;
	private TextView titleView;
	private TextView descView;
	private ImageView selectedImg;
	private ImageView leftButton;
	private ImageView rightButton;
	private LinearLayout mLayout;
	private LayoutInflater inflater;
	private String day; //日期
	public MRadioButton(Context context) {
		super(context);
		initView(context, null);
	}
	
	public MRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		this.context = context;
		inflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.yuzu_mradiobutton, this);
		titleView = (TextView) findViewById(R.id.title);
		descView = (TextView) findViewById(R.id.desc);
		selectedImg = (ImageView) findViewById(R.id.selected);
		leftButton = (ImageView) findViewById(R.id.leftButton);
		rightButton = (ImageView) findViewById(R.id.rightButton);
		mLayout = (LinearLayout) findViewById(R.id.mLayout);
		// Attributes are read by their index in the MRadioButton styleable: 0 for selected, 1 for
		// the left arrow, 2 for the right arrow and 4 for the background, with index 3 not read
		// here. With null attrs, as from the one-argument constructor, all defaults apply:
		// unselected, no arrows, background shown.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MRadioButton);
		boolean selected = ta.getBoolean(0, false);
		boolean showpre = ta.getBoolean(1, false);
		boolean shownext = ta.getBoolean(2, false);
		boolean showback = ta.getBoolean(4, true);
		setSelected(selected, showback);
		showPreView(showpre);
		showNextView(shownext);
	}
	
	public void showPreView(boolean bo) {
		if(bo) {
			leftButton.setVisibility(View.VISIBLE);
		} else leftButton.setVisibility(View.GONE);
	}
	
	public void showNextView(boolean bo) {
		if(bo) {
			rightButton.setVisibility(View.VISIBLE);
		} else rightButton.setVisibility(View.GONE);
	}
	
	/**
	 * This is an overload separate from View.setSelected(boolean), so the view's own selected
	 * state is not changed. Selected rows paint maintextcolor5 and unselected rows paint
	 * maincolor3. When showback is false, both states use tran1.
	 */
	public void setSelected(boolean bo, boolean showback) {
		if(bo) {
			selectedImg.setVisibility(View.VISIBLE);
			if(showback)
				setBackgroundColor(getResources().getColor(R.color.maintextcolor5));
			else setBackgroundColor(getResources().getColor(R.color.tran1));
		} else {
			selectedImg.setVisibility(View.GONE);
			if(showback)
				setBackgroundColor(getResources().getColor(R.color.maincolor3));
			else setBackgroundColor(getResources().getColor(R.color.tran1));
		}
	}

	public void showdescView(boolean bo) {
		if(bo) {
			descView.setVisibility(View.VISIBLE);
		} else descView.setVisibility(View.GONE);
	}
	
	
	public void setDay(String day) {
		this.day = day;
	}
	
	public String getDay() {
		return this.day;
	}
	
	public void setTitle(String title) {
		titleView.setText(title);
	}
	
	public void setDesc(String desc) {
		descView.setText(desc);
	}
	
}
