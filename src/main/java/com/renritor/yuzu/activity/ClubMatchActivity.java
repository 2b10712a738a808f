/*
 * Only runs BaseActivity's onCreate; it sets no layout and adds no behavior.
 */
package com.renritor.yuzu.activity;

import android.os.Bundle;

/**
 * 球会比赛的活动
 */
public class ClubMatchActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
}
