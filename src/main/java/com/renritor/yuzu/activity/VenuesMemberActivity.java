package com.renritor.yuzu.activity;

/**
 *@description 场馆会员
 */
public class VenuesMemberActivity extends BaseActivity {
	
}
