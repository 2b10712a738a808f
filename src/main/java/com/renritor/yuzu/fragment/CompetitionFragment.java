/*
 * Shows the competition arena web page in a WebView wrapped in a pull-to-refresh layout. Pulling
 * down reloads the page; when loading reaches 100 percent, the chrome client calls
 * WebSettingUtils.webViewLogin and stops the refresh spinner. The view client routes links: pages
 * flagged new_window=1 open in CompetitionDetailsActivity, and others load in place.
 */
package com.renritor.yuzu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.CompetitionDetailsActivity;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.WebSettingUtils;
import com.renritor.yuzu.util.ZYLURLUtils;
import com.renritor.yuzu.view.MSwipeRefreshLayout;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;

public class CompetitionFragment extends BaseFragment{
	
	private WebView webView=null;	
	private MSwipeRefreshLayout mSwipeRefreshLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView == null) {
			mView = inflater.inflate(R.layout.yuzu_competition_layout, container,
					false);
			initView(mView);
		}
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}		
		return mView;
	}
	
	public void initView(View view){
		webView=(WebView)view.findViewById(R.id.webView);
		mSwipeRefreshLayout=(MSwipeRefreshLayout)view.findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.swipeBaseSetting();
		mSwipeRefreshLayout.setViewGroup(webView);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {		
			public void onRefresh() {		
				webView.reload();
			}
		});
		WebSettings webseting=webView.getSettings();		
		WebSettingUtils.WebSettingSet(webView, webseting);		
		webView.setWebViewClient(new MWebViewClient());
		webView.setWebChromeClient(new MWebChromeClient());
		webView.loadUrl(Constants.arena_url);
		
	}
	
	public void onAttach(Activity activity) {		
		super.onAttach(activity);
		
	}
	
	private class MWebViewClient extends WebViewClient{
		
		@Override
		public void onReceivedError(WebView view,int errcode,String desc,String url){
			// Any load error replaces the page with the no-page view from WebSettingUtils.
			WebSettingUtils.showNoPageView(view);
		}
		
		/**
		 * Every branch returns true, so the WebView never loads a URL by itself here; each
		 * in-place load goes through view.loadUrl.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links that ZYLURLUtils.openOutsidePage handles are consumed before any other check.
			if (ZYLURLUtils.openOutsidePage(view, url)) {
				return true;
			}
			if (url.toLowerCase().contains("new_window=1")) { // 根据自己的参数特征加入判断，然后开启新的activity；
				// The arena URL is loaded in place even when it carries the new-window flag,
				// instead of opening a detail screen for it.
				if(url.equals(Constants.arena_url)){
					view.loadUrl(url);
				}else{
					Intent i = new Intent(mActivity, CompetitionDetailsActivity.class);
				    // The detail activity receives the full URL under the key webdetail.
				    i.putExtra("webdetail", url);
				    startActivity(i);
				}				
			}else{
				view.loadUrl(url);
			}		
			return true;
		}		
	}
	
	private class MWebChromeClient extends WebChromeClient{	
		
		public void onProgressChanged(WebView view,int newProgress){
			if(newProgress==100){	
				
				// This runs on each completed load, so a pull-to-refresh also repeats the login
				// step.
				WebSettingUtils.webViewLogin(webView);
				
				mSwipeRefreshLayout.setRefreshing(false);	
			}
			super.onProgressChanged(view, newProgress);		
		}
	}
}
