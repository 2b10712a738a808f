/*
 * Builds the chat page once and fills it later. getContentView makes a title row above an empty
 * frame with a generated id, and initView puts a new ChatAllHistoryFragment into that frame
 * through the activity's support fragment manager. The resume and new-intent hooks reach the
 * fragment only after initView has run.
 */
package com.renritor.yuzu.view;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.renritor.yuzu.R;

/**
 * 球友 page of the old main screen (YZMainActivity): the chat conversation list under a title bar.
 * The host must be a FragmentActivity; the list is a ChatAllHistoryFragment put into this view.
 */
public class MainEaseMobView extends CenterContentView {
	/**
	 * Generated at runtime so the fragment transaction can find the frame by an id no other view
	 * shares.
	 */
	private final int containerId = View.generateViewId();
	private ChatAllHistoryFragment chatHistoryFragment;

	public MainEaseMobView(Activity activity) {
		super(activity);
	}

	public void setBackViewListener(BackMainViewListener listener) {
		setBackMainViewListener(listener);
	}

	@Override
	public View getContentView() {
		// Built on the first call; later calls return the same view.
		if (MainView == null) {
			MainView = new LinearLayout(mActivity);
			MainView.setOrientation(LinearLayout.VERTICAL);
			LinearLayout top = new LinearLayout(mActivity);
			top.setGravity(Gravity.CENTER_VERTICAL);
			ivTitleBtnLeft = new ImageButton(mActivity);
			ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
			ivTitleBtnLeft.setOnClickListener(v -> {
				if (BackListener != null) BackListener.BackMainView();
			});
			ivTitleName = new TextView(mActivity);
			ivTitleName.setText("球友");
			top.addView(ivTitleBtnLeft);
			top.addView(ivTitleName);
			FrameLayout container = new FrameLayout(mActivity);
			container.setId(containerId);
			MainView.addView(top);
			// Height 0 with weight 1 lets the frame take all height the title row leaves.
			MainView.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		}
		return MainView;
	}

	/** Puts the conversation list into the view once it is shown. */
	@Override
	public void initView() {
		// Keeps a second fragment from being added when the page is shown again.
		if (chatHistoryFragment != null) return;
		// The cast needs a FragmentActivity host; commitAllowingStateLoss lets the change go
		// through even after the activity has saved its state.
		chatHistoryFragment = new ChatAllHistoryFragment();
		chatHistoryFragment.easeRegisterListener(mActivity);
		((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction()
				.replace(containerId, chatHistoryFragment).commitAllowingStateLoss();
	}

	public void onResume() {
		// Passes the activity's current intent on to the fragment; before initView this does
		// nothing.
		if (chatHistoryFragment != null) chatHistoryFragment.onNewIntent(mActivity.getIntent());
	}

	public void onNewIntent(Intent intent) {
		if (chatHistoryFragment != null) chatHistoryFragment.onNewIntent(intent);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is always reported as not handled.
		return false;
	}

	public void onDestroy() {
		// Only drops the reference; the next initView makes a fresh fragment and replaces whatever
		// the frame holds.
		chatHistoryFragment = null;
	}
}
