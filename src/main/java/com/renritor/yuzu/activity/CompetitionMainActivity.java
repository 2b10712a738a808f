/*
 * Shows a web page for the competition centre in a WebView loaded from the "arenaUrl" extra.
 * Pull-to-refresh reloads the page. When a load reaches full progress,
 * WebSettingUtils.webViewLogin runs and the refresh indicator stops, and each page title becomes
 * the bar title. Link taps go first to ZYLURLUtils.openOutsidePage. URLs marked new_window=1 or
 * menu=arena then open in CompetitionDetailsActivity unless they equal arenaUrl, and all other
 * links load in place. Load errors are replaced by the no-page view.
 */
package com.renritor.yuzu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.WebSettingUtils;
import com.renritor.yuzu.util.ZYLURLUtils;
import com.renritor.yuzu.view.MSwipeRefreshLayout;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;
import com.renritor.yuzu.widget.XBackTextView;

/**
 * 赛事中心
 */
public class CompetitionMainActivity extends BaseActivity {
	private WebView webView = null;
	private MSwipeRefreshLayout mSwipeRefreshLayout;


	RelativeLayout search_content;
	AutoCompleteTextView searchText;
	ImageButton search_button;
	LinearLayout discover_search_header;
	FrameLayout ivTitleBtnRigh_content;
	TextView my_order;
	/**
	 * 通过 Intent 传入的 arenaUrl
	 */
	private String arenaUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		arenaUrl = getIntent().getStringExtra("arenaUrl");
		setContentView(R.layout.yuzu_competition_main_layout);
		initView();
	}

	@Override
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void initView() {
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		webView = (WebView) findViewById(R.id.webView);
		mSwipeRefreshLayout = (MSwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.swipeBaseSetting();
		mSwipeRefreshLayout.setViewGroup(webView);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				webView.reload();
			}
		});
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivTitleBtnRigh.setVisibility(View.VISIBLE);

		// 获取webview的设置
		WebSettings settings = webView.getSettings();
		// 用 WebSettingUtils 配置 webview 及其设置
		WebSettingUtils.WebSettingSet(webView, settings);
		webView.setWebViewClient(new MWebViewClient());
		webView.setWebChromeClient(new MWebChromeClient());

		// The URL comes straight from the intent extra set in onCreate.
		webView.loadUrl(arenaUrl);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private class MWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			// Both the login helper and the end of the refresh indicator wait for full progress,
			// so a pull-to-refresh spinner stays until the reloaded page finishes.
			if (progress == 100) {
				WebSettingUtils.webViewLogin(webView);
				mSwipeRefreshLayout.endReFreshingOrLoading(false);
			}
			super.onProgressChanged(view, progress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			ivTitleName.setText(title);
			super.onReceivedTitle(view, title);
		}
	}

	private class MWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (ZYLURLUtils.openOutsidePage(view, url)) {
				return true;
			}
			// Markers are matched case-insensitively, but the arenaUrl comparison uses the URL
			// exactly as given.
			String lUrl = url.toLowerCase();
			if (lUrl.contains("new_window=1") || lUrl.contains("menu=arena")) {
				// The arena page itself stays in this WebView, so following a link back to it does
				// not open a details screen for it.
				if (url.equals(arenaUrl)) {
					view.loadUrl(url);
				} else {
					Intent intent = new Intent(CompetitionMainActivity.this, CompetitionDetailsActivity.class);
					intent.putExtra("webdetail", url);
					startActivity(intent);
				}
			} else {
				view.loadUrl(url);
			}
			// Always returns true, so the WebView never navigates on its own; every link goes
			// through loadUrl or another activity.
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			WebSettingUtils.showNoPageView(view);
		}
	}

}
