/*
 * Compound view that inflates an EditText into this LinearLayout and forwards text and hint access
 * to it, so a layout can use it like a field while the inner widget stays private.
 */
package com.renritor.yuzu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renritor.yuzu.R;

public class MEditText extends LinearLayout{
	private Context context;
	private LayoutInflater inflater;
	private EditText edittext;
	public MEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context,attrs);
	}
	public MEditText(Context context) {
		super(context);
		initView(context, null);
	}

	private void initView(Context context,AttributeSet attrs){
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.yuzu_medittext, this);
		edittext = (EditText) findViewById(R.id.edittext);
		
	}
	/**
	 * Pins the text to the top so a taller field reads like a multi-line box; the height goes
	 * straight to EditText.setHeight, which takes pixels.
	 */
	public void setEditHeight(int height){
		edittext.setGravity(Gravity.TOP);
		edittext.setHeight(height);
	}
	public String getText(){
		return edittext.getText().toString();
	}
	public void setText(String content){
		edittext.setText(content);
	}
	public void setHint(String hint){
		edittext.setHint(hint);
	}
}
