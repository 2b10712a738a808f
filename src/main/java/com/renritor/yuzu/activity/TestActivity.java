/*
 * Sets the yuzu_tupian layout as this screen's content when the activity is created, with no
 * further setup.
 */
package com.renritor.yuzu.activity;

import android.os.Bundle;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.TestListViewAdapter;
import com.renritor.yuzu.view.BouceListView;

public class TestActivity extends BaseActivity{

	TestListViewAdapter adapter = null;
	BouceListView listView = null;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_tupian);
	}
}
