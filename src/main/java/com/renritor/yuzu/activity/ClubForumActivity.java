/*
 * Activity that performs only BaseActivity's creation and sets no layout.
 */
package com.renritor.yuzu.activity;

import android.os.Bundle;

public class ClubForumActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
