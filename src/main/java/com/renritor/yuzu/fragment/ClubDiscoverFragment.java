/*
 * Shows the discover page from Constants.discover_url in a WebView wrapped in a pull-to-refresh
 * layout, where pulling down reloads the page. MWebChromeClient keeps the refresh spinner on while
 * the page progress is below 100 and turns it off at 100, posting both changes to the UI thread.
 * onResume reloads failedurl whenever the failed flag is set. The layout is inflated once and
 * cached in mView, so initView and the first page load run only once per cache.
 */
package com.renritor.yuzu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.video.VideoMainActivity;
import com.renritor.yuzu.inter.MWebViewClient;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.WebSettingUtils;
import com.renritor.yuzu.view.MSwipeRefreshLayout;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;

import java.util.ArrayList;

public class ClubDiscoverFragment extends BaseFragment{
	
	private Activity mActivity;
	public WebView webView = null;
	private MSwipeRefreshLayout mSwipeRefreshLayout;
	private String failedurl = null;
	private boolean failed = false;
	
	private ArrayList<String> newsList = new ArrayList<String>();
	
	TextView record_button;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		this.mActivity = this.getActivity();
		
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		if (mView == null) {
			mView = inflater.inflate(R.layout.yuzu_club_discoverfragment, container, false);
			initView(mView);
		}
		
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
		
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	public void initView(View view) {
		
		record_button = (TextView) view.findViewById(R.id.record_button);
		// The record button is hidden but still wired to open the video recording screen.
		record_button.setVisibility(View.GONE);
		record_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,VideoMainActivity.class);//视频录制
				ClubDiscoverFragment.this.startActivity(intent);
				
			}
		});
		
		webView = (WebView) view.findViewById(R.id.webView);
		
		mSwipeRefreshLayout = (MSwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.swipeBaseSetting();
		mSwipeRefreshLayout.setViewGroup(webView);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
			@Override
			public void onRefresh() {
				webView.reload();	
			}
		});
		
		WebSettings webSettings = webView.getSettings();
		WebSettingUtils.WebSettingSet(webView, webSettings);
		
		webView.setWebChromeClient(new MWebChromeClient());
		webView.setWebViewClient(new MWebViewClient(mActivity));
		
		webView.loadUrl(Constants.discover_url);
		
	}
	
	
	@Override
	public void onResume() {

		mActivity = this.getActivity();
		
		// A progress update below 100 clears this flag, so a page that has started loading is not
		// reloaded on the next resume.
		if(failed){
			webView.loadUrl(failedurl);
		}
		
		super.onResume();

	}

	private class MWebChromeClient extends WebChromeClient{
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			
			// Progress reaches 100 when loading finishes, which ends the spinner; any lower value
			// shows it.
			if(newProgress == 100){
				hiddenReFreshView();
			}else{
				failed = false;
				showReFreshView();
			}
			
			super.onProgressChanged(view, newProgress);
		}
		
	}
	
	
	private void showReFreshView(){
		// Skipped once the activity is finishing; otherwise the change is posted to the UI thread.
		if(mActivity != null && !mActivity.isFinishing()){
			
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					// Only switches the spinner on when it is not already running.
					if(!mSwipeRefreshLayout.isRefreshing()){
						mSwipeRefreshLayout.setRefreshing(true);
					}
					
				}
			});
			
		}
	}
	
	private void hiddenReFreshView(){
		if(mActivity != null && !mActivity.isFinishing()){
			
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					mSwipeRefreshLayout.setRefreshing(false);
					
				}
			});
		}
	}
	
	
}
