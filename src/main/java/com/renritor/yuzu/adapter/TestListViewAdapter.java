package com.renritor.yuzu.adapter;

/**
 * Adapter of the test screen's list; the screen gives it no rows.
 */
public class TestListViewAdapter extends MBaseAdapter {

	@Override
	public int getCount() {
		return 0;
	}
}
