/*
 * A search panel that slides in from the right over its parent. It starts hidden.
 * setVisibility(VISIBLE) shows it, focuses the field, opens the keyboard and plays the slide-in.
 * setVisibility(GONE) only starts the slide-out, and the view is hidden when that animation ends.
 * Pressing Enter passes the typed text to the SearchViewListener. A scroll-state change while the
 * last row is visible asks the listener for more. setAdapter must be given an MBaseAdapter before
 * scrolling, because the scroll and data observers cast to it.
 */
package com.renritor.yuzu.view;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;

public class XSearchView extends LinearLayout {
	LayoutInflater	inflater;
	Context			context;
	TextView		ivTextViewRigh;
	ListView		listView;
	EditText		searchText;
	LinearLayout	clean_view;
	Animation		right_in;
	Animation		right_out;
	TextView		no_content;
	
	public XSearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		right_in = AnimationUtils.loadAnimation(context, R.anim.slide_right_in);
		right_out = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
		initview();
	}
	
	public XSearchView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		right_in = AnimationUtils.loadAnimation(context, R.anim.slide_right_in);
		right_out = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
		initview();
	}
	
	public XSearchView(Context context) {
		super(context);
		this.context = context;
		right_in = AnimationUtils.loadAnimation(context, R.anim.slide_right_in);
		right_out = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
		initview();
	}
	
	private void initview() {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.zyl_search_list, this);
		
		// Calls the superclass directly, bypassing the animated override, so the panel starts
		// hidden without playing the slide-out.
		super.setVisibility(View.GONE);
		
		ivTextViewRigh = (TextView) findViewById(R.id.ivTextViewRigh);
		ivTextViewRigh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only starts the slide-out; the listener on right_out hides the view when it
				// ends.
				XSearchView.this.startAnimation(right_out);
			}
		});
		
		searchText = (EditText) findViewById(R.id.searchText);
		searchText.setOnKeyListener(onKeyListener);
		searchText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the field shows the clear button. Tapping the clear button hides it
				// again and empties the field.
				clean_view.setVisibility(View.VISIBLE);
			}
		});
		clean_view = (LinearLayout) findViewById(R.id.clean_view);
		clean_view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clean_view.setVisibility(View.GONE);
				searchText.setText("");
			}
		});
		no_content = (TextView) findViewById(R.id.no_content);
		
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				((MBaseAdapter) listView.getAdapter()).endLoadData();
				// endLoadData runs on every scroll-state change, and reloadData only once
				// scrolling has stopped.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
					((MBaseAdapter) listView.getAdapter()).reloadData();
				// This can fire on several state changes while the bottom stays in view, so
				// loadmore may be called more than once for one reach of the end.
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
					if (searchViewListener != null) {
						searchViewListener.loadmore();
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		right_out.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Uses the superclass setVisibility so the overridden one does not start the
				// slide-out again.
				XSearchView.super.setVisibility(View.GONE);
				XSearchView.this.hiddenKeyBorad();
				searchText.clearFocus();
			}
		});
	}
	
	private View.OnKeyListener	onKeyListener	= new View.OnKeyListener() {
													
													// Enter on key-down is always consumed, even with no
													// listener set, so no newline reaches the field.
													// Key-up and other keys pass through.
													public boolean onKey(View v, int keyCode, KeyEvent event) {
														
														// 如果是回车键去掉系统默认换行事件
														if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
															if (searchViewListener != null) {
																searchViewListener.search(searchText.getText().toString());
																XSearchView.this.hiddenKeyBorad();
															}
															return true;
														}
														return false;
													}
												};
	
	/**
	 * @Description 隐藏虚拟键盘
	 */
	public void hiddenKeyBorad() {
		// The context must be an Activity for the window token. Any exception is ignored, so the
		// keyboard may simply stay open.
		try {
			InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(((Activity) this.context).getWindow().getDecorView().getWindowToken(), 0);
		} catch (Exception e) {
		}
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.listView.setOnItemClickListener(onItemClickListener);
	}
	
	public void setAdapter(MBaseAdapter adapter) {
		listView.setAdapter(adapter);
		// Every change notification shows no_content when the adapter is empty and hides it
		// otherwise.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				if (((MBaseAdapter) listView.getAdapter()).getCount() > 0) {
					no_content.setVisibility(View.GONE);
				} else {
					no_content.setVisibility(View.VISIBLE);
				}
				super.onChanged();
			}
		});
	}
	
	@Override
	public void setVisibility(int visibility) {
		// GONE is deferred until the slide-out ends. VISIBLE shows the panel at once and then
		// animates it in. INVISIBLE goes straight to the superclass.
		if (visibility == View.GONE) {
			this.startAnimation(right_out);
		} else if (visibility == View.VISIBLE) {
			super.setVisibility(visibility);
			searchText.requestFocus();
	        InputMethodManager inputManager = (InputMethodManager)searchText.getContext().
	                getSystemService(Context.INPUT_METHOD_SERVICE);
	        inputManager.showSoftInput(searchText, 2);
			this.startAnimation(right_in);
		} else {
			super.setVisibility(visibility);
		}
	}
	
	private SearchViewListener	searchViewListener;
	
	public void setOnSearchViewListener(SearchViewListener searchViewListener) {
		this.searchViewListener = searchViewListener;
	}
	
	public interface SearchViewListener {
		void search(String key);
		
		void loadmore();
	}
}
