/*
 * Holds a screen's content view and title-bar widgets for one activity, plus a shared loading
 * dialog. Each progress method posts its work with runOnUiThread, so callers may use them from any
 * thread. The MProgressBar is created on the first show and reused after that.
 */
package com.renritor.yuzu.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.ResourceUtil;

public class CenterContentView {
	public LinearLayout MainView = null;
	public ImageButton ivTitleBtnLeft = null;
	public ImageButton ivTitleBtnRigh = null;
	public TextView ivTitleName = null;
	public TextView ivTextViewRigh = null;

	public Activity mActivity = null;
	public LayoutInflater inflater = null;
	private MProgressBar mBar = null;

	public CenterContentView(Activity activity) {
		mActivity = activity;
	}

	public void initView() {
	}

	public BackMainViewListener BackListener;

	public void setBackMainViewListener(BackMainViewListener BML) {
		BackListener = BML;
	}

	public interface BackMainViewListener {
		public abstract void BackMainView();
	}

	public View getContentView() {
		return MainView;
	}

	/**
	 * Removes the children and drops MainView; after this, getContentView returns null until
	 * something assigns it again.
	 */
	public void RecyleView() {
		if (MainView != null) {
			MainView.removeAllViews();
			MainView = null;
		}
	}

	public void showProgressBar() {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
				if (mBar == null) {
					mBar = new MProgressBar(mActivity);
				}
				mBar.setMessage(ResourceUtil.getString(mActivity, R.string.loading));
				// Showing is skipped when the activity is finishing or the dialog is already
				// visible, but the message text is updated in either case.
				if (!mActivity.isFinishing()&& !mBar.isShowing()) {
					mBar.show();
				}
			}
		});
	}

	public void showProgressBar(final String text) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mBar == null) {
					mBar = new MProgressBar(mActivity);
				}
				mBar.setMessage(text);
				if (!mActivity.isFinishing() && !mBar.isShowing()) {
					mBar.show();
				}
			}
		});
	}

	public void hiddenProgressBar() {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Hiding before any show does nothing, because the dialog is only created by a
				// show call.
				if (mBar != null) {
					mBar.dismiss();
				}
			}
		});
	}
}
