/*
 * Hosts the user's own center view as a full screen. MainMyCenterView builds the layout, and this
 * activity forwards resume and activity results to it, finishing when the view asks to go back.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;

import com.renritor.yuzu.view.MainMyCenterView;

/**
 * 个人中心: shows MainMyCenterView (the user's own activities) as a screen of its own.
 */
public class MyCenterActivity extends BaseActivity {
	private MainMyCenterView myCenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myCenter = new MainMyCenterView(this);
		setContentView(myCenter.getContentView());
		// The view's back action simply closes this screen.
		myCenter.setBackMainViewListener(this::finish);
	}

	@Override
	protected void onResume() {
		super.onResume();
		myCenter.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Sends the result on to the view, since the view is what started the request.
		myCenter.onActivityResult(requestCode, resultCode, data);
	}
}
