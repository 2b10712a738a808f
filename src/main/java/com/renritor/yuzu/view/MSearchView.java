/*
 * Search box compound view that inflates an edit field, a clear button and two icons, reads an
 * optional hint resource from its styled attributes, and reports edits to an
 * onTextChangedListener. In the default watching mode the button appears once text is entered and
 * clears the field when tapped. removeWatch detaches the text watcher and shows the same button
 * permanently with a search image. In that mode getSearchButton lets the caller attach the search
 * action.
 */
package com.renritor.yuzu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renritor.yuzu.R;

public class MSearchView extends LinearLayout {
	private Context context;
	private LayoutInflater inflater;
	private ImageView search_view, leftview;
	public EditText search_edit;
	private ImageButton clearButton;
	private onTextChangedListener changedListener;
	/**
	 * True until removeWatch runs; decides whether clearing the field also hides the button.
	 */
	private boolean watching = true;
	
	public MSearchView(Context context) {
		super(context);
		initView(context, null);
	}
	
	public MSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}
	
	@SuppressLint("NewApi")
	public MSearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    inflater.inflate(R.layout.yuzu_search, this);
		search_edit = (EditText)findViewById(R.id.search_edit);
		clearButton = (ImageButton)findViewById(R.id.clearButton);
		search_view = (ImageView) findViewById(R.id.searchview);
	    leftview = (ImageView)findViewById(R.id.leftview);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MSearchView);
		// Index 0 is the first attribute of the MSearchView styleable; -1 means it was not set, so
		// the layout's own hint is kept.
		int id = a.getResourceId(0, -1);
		if (id != -1) {
			search_edit.setHint(context.getResources().getString(id));
		}
		// The TypedArray must be recycled once it has been read.
		a.recycle();
		search_edit.addTextChangedListener(mTextWatcher);
		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// While watching, setText("") also fires mTextWatcher, so the listener hears
				// onTextChanged with false before cancelTextChanged.
				search_edit.setText("");
				if (watching) {
					clearButton.setVisibility(View.INVISIBLE);
				}
				if (changedListener != null) {
					changedListener.cancelTextChanged(true);
				}
			}
		});
		
	}
	
	
	public void removeWatch(){
		search_edit.removeTextChangedListener(mTextWatcher);
		watching = false;
		search_view.setVisibility(View.GONE);
		clearButton.setImageResource(R.drawable.gym_search_btn_bg);
		clearButton.setVisibility(View.VISIBLE);
		leftview.setVisibility(View.VISIBLE);
		
	}
	
	public ImageButton getSearchButton(){
		return clearButton;
	}
	
	public void setBackground(){
		
	}
	
	
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(changedListener!=null){
				changedListener.onTextChanged(s, !TextUtils.isEmpty(s));
			}
			// Only shows the button; hiding is left to the clear click, so deleting the text by
			// hand leaves the button visible.
			if(!TextUtils.isEmpty(s)){
				clearButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	public String getText() {
		return search_edit.getText().toString();
	}

	public interface onTextChangedListener {
		void onTextChanged(CharSequence text, boolean showClearButton);
		void cancelTextChanged(boolean showClearButton);
	}

	public void setonTextChangedListener(onTextChangedListener changedListener) {
		this.changedListener = changedListener;
	}

	public void setHint(String hint) {
		search_edit.setHint(hint);
	}

}
