/*
 * Base activity that holds the shared title-bar views and one lazily created progress dialog.
 * showProgressBar and hiddenProgressBar post their work to the UI thread, so worker threads can
 * call them, and onStop hides the dialog.
 */
package com.easemob.chatuidemo.activity;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renritor.yuzu.util.ResourceUtil;
import com.renritor.yuzu.view.dialog.MProgressBar;
import com.renritor.yuzu.widget.XBackTextView;
import com.easemob.chatuidemo.utils.DemoHXSDKHelper;
import com.renritor.yuzu.R;

public class EBaseActivity extends AppCompatActivity {

	public TextView ivTitleName;

	public XBackTextView ivTitleBtnLeft;

	public XBackTextView ivTitleBtnRigh;

    @Override
    protected void onResume() {
        super.onResume();
        DemoHXSDKHelper.getInstance().getNotifier().reset();
    }
	
	private MProgressBar mBar = null;

	public void showProgressBar() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A single MProgressBar is reused, so calling this while the dialog is visible
				// only changes its message.
				if (mBar == null) {
					mBar = new MProgressBar(EBaseActivity.this);
				}
				mBar.setMessage(ResourceUtil.getString(EBaseActivity.this, R.string.loading));
				// Skips show() on a finishing activity, where the dialog window can no longer be
				// attached.
				if (!isFinishing() && !mBar.isShowing()) {
					mBar.show();
				}
			}
		});
	}

	public void showProgressBar(final String lable) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mBar == null) {
					mBar = new MProgressBar(EBaseActivity.this);
				}
				mBar.setMessage(lable);
				if (!isFinishing() && !mBar.isShowing()) {
					mBar.show();
				}
			}
		});
	}


	public void hiddenProgressBar() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mBar != null) {
					mBar.dismiss();
				}
			}
		});
	}

	@Override
	protected void onStop() {
		// Hiding the dialog in onStop keeps it from staying up while the screen is not visible.
		hiddenProgressBar();
		super.onStop();
	}



}
