/*
 * Extends WebView so that each scroll change is forwarded to one optional callback, and the
 * vertical offset from before the latest change is remembered for getOldScrollY.
 */
package com.renritor.yuzu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObservableWebView extends WebView {
	
	private OnScrollChangedCallback mOnScrollChangedCallback;
	
	private int oldt = 0;
	
	public ObservableWebView(final Context context) {
		super(context);
	}
	
	public ObservableWebView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ObservableWebView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
		// The previous vertical offset is stored, not the new one t.
		this.oldt = oldt;
		
		// The callback receives the previous offsets oldl and oldt, not the new l and t.
		if(mOnScrollChangedCallback != null)
			mOnScrollChangedCallback.onScroll(oldl, oldt);
	}
	
	public OnScrollChangedCallback getOnScrollChangedCallback() {
		return mOnScrollChangedCallback;
	}
	
	public void setOnScrollChangedCallback(final OnScrollChangedCallback onScrollChangedCallback) {
		mOnScrollChangedCallback = onScrollChangedCallback;
	}
	
	public int getOldScrollY() {
		return oldt;
	}
	
	public static interface OnScrollChangedCallback {
		public void onScroll(int l, int t);
	}
}
