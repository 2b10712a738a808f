/*
 * Shows the shop web page in a WebView and signs the user in to it once loading completes. The
 * chrome client shows the progress bar while a page loads and, at 100 percent, calls loginService.
 * loginService builds a token from the stored phone and password with Constants.getCommitToken and
 * passes it to the page's checkToken JavaScript function.
 */
package com.renritor.yuzu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.inter.MWebViewClient;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.WebSettingUtils;

import org.bson.BasicBSONObject;

public class ClubShopFragment extends BaseFragment {

	private WebView webView = null;

	private Activity mActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView == null) {
			mView = inflater.inflate(R.layout.yuzu_club_shopfragment, container,
					false);
			initView(mView);
		}
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}		
		return mView;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initView(View view) {
		webView = (WebView) view.findViewById(R.id.webView);
		WebSettings webSeting = webView.getSettings();
		WebSettingUtils.WebSettingSet(webView, webSeting);
		webView.setWebChromeClient(new MWebChromeClient());
		webView.setWebViewClient(new MWebViewClient(mActivity));
		webView.loadUrl(Constants.shop_url);
	}
	
	
	@Override
	public void onResume() {	
		super.onResume();
	}
	
	private void loginService(){
		BasicBSONObject bson = new BasicBSONObject();
		bson.put("phone", Constants.userInfo.getString("phone"));
		bson.put("password", Constants.userInfo.getString("password"));
		String key = Constants.getCommitToken(bson);
		// The token is placed between single quotes in a javascript: URL, so it runs in the page
		// that is currently loaded.
		webView.loadUrl("javascript:checkToken" + "('" + key + "')");
	}
	
	
	private class MWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Every page that finishes loading, including later navigations, triggers another
			// sign-in call.
			if (newProgress == 100) {				
				loginService();
				hiddenProgressBar();
			} else if (!progressBarShow()) {
				showProgressBar();
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
