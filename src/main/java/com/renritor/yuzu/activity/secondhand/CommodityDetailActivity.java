/*
 * Shows a product detail page in the WebView inherited from WebBaseActivity, loading the URL
 * passed as the "webdetail" extra. onCreate reads the extra and sets the layout before the base
 * onCreate runs, then initView wires the title bar. Back calls webCanGoBack and finishes only when
 * it returns false. The right button opens a SecondPopMenuView whose share action goes to the
 * JavaScript interface object. Pull-to-refresh reloads the page, a badge shows the unread message
 * count from EaseMobUtils, and a returned result with request code 172 also reloads the page.
 */
package com.renritor.yuzu.activity.secondhand;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.web.WebBaseActivity;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.view.MSwipeRefreshLayout;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;
import com.renritor.yuzu.view.secondhand.SecondPopMenuView;
import com.renritor.yuzu.widget.XBackTextView;
import com.easemob.chatuidemo.utils.EaseMobUtils;

public class CommodityDetailActivity extends WebBaseActivity {

	FrameLayout half_tran;
	SecondPopMenuView xSecondPopMenuView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before initView, which passes webdetail to loadUrl.
		webdetail = getIntent().getStringExtra("webdetail");
		setContentView(R.layout.zyl_second_commodity_detail);
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void initView() {
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		half_tran = (FrameLayout) findViewById(R.id.half_tran);

		ivTitleName.setVisibility(View.GONE);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);

		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivTitleBtnRigh
				.getLayoutParams();
		// Clears all margins on the right title button.
		layoutParams.setMargins(0, 0, 0, 0);
		ivTitleBtnRigh.setLayoutParams(layoutParams);
		shop_tip_view = (TextView) findViewById(R.id.shop_tip_view);

		mainTopBar = (RelativeLayout) findViewById(R.id.mainTopBar);

		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() runs only when webCanGoBack() returns false; otherwise the click does
				// nothing more here.
				if (!webCanGoBack()) {
					finish();
				}
			}
		});
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back2);
		// A different back icon and background from the plain title bar are used here.
		ivTitleBtnLeft.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.common_tab_bg2));
		ivTitleBtnRigh.setImageResource(R.drawable.icon_user_more);
		ivTitleBtnRigh.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu is created further down in initView, so the null check covers clicks
				// before it exists.
				if (xSecondPopMenuView != null) {
					xSecondPopMenuView.showPopMenuView(v, true);
				}
			}
		});
		webView = (WebView) findViewById(R.id.webView);
		mSwipeRefreshLayout = (MSwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.swipeBaseSetting();
		// Links the swipe layout to the WebView, whose reload is the refresh action.
		mSwipeRefreshLayout.setViewGroup(webView);
		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						webView.reload();
					}
				});

		xSecondPopMenuView = new SecondPopMenuView(this);
		xSecondPopMenuView
				.setSecondPopMenuViewListener(new SecondPopMenuView.SecondPopMenuViewListener() {
					@Override
					public void gotoShare() {
						// Share is forwarded only when the JavaScript interface object has been
						// set.
						if (_XJavaScriptInterface != null) {
							_XJavaScriptInterface.gotoShare();
						}
					}
				});
		// The top bar gets the tran1 color over the web content.
		mainTopBar.setBackgroundColor(getResources().getColor(R.color.tran1));

		webView.loadUrl(webdetail);

		setSoftInputMode();
		initWebViewCreate();
		showTipMessage();
	}

	@Override
	public void setSoftInputMode() {
		// The window resizes when the keyboard opens, and the keyboard starts hidden.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
			      |WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	private void showTipMessage() {
		// The badge appears only for a logged-in user with at least one unread message; for
		// example, 3 unread shows "3".
		if (Constants.IsUserLogin()) {
			int total = EaseMobUtils.getUnreadMsgCountTotal();
			if (total > 0) {
				shop_tip_view.setVisibility(View.VISIBLE);
				// The count is turned into a String because setText(int) would treat the number as
				// a resource id.
				shop_tip_view.setText(total + "");
			} else {
				shop_tip_view.setVisibility(View.GONE);
			}
		} else {
			shop_tip_view.setVisibility(View.GONE);
		}
	}

	// -------------销毁------------
	@Override
	protected void onDestroy() {
		// The menu is dismissed before the base class tears the activity down.
		if (xSecondPopMenuView != null) {
			xSecondPopMenuView.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 172 reloads the page whatever the result code was.
		if (requestCode == 172) {
			webView.reload();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
