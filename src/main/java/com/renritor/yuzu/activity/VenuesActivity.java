/*
 * Shows a venue list screen. onCreate sets the yuzu_venues layout and then calls initView.
 * initView creates the expandable list adapter, looks up the search, list and title widgets, and
 * binds the adapter to the list. It must run after setContentView, because every lookup reads that
 * layout.
 */
package com.renritor.yuzu.activity;

import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.VauesListExpandableAdapter;
import com.renritor.yuzu.view.MSearchView;

/**
 *@description 球房列表
 */
public class VenuesActivity extends BaseActivity {
	private ImageButton ivTitleBtnLeft, ivTitleBtnRigh;
	ExpandableListView venueslist;
	MSearchView search_view;
	
    private VauesListExpandableAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_venues);
		initView();
	}
	public void initView() {
		super.initView();
		adapter = new VauesListExpandableAdapter(this);
		this.search_view = (MSearchView)findViewById(R.id.search_view);
		this.venueslist = (ExpandableListView) findViewById(R.id.venueslist);
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (ImageButton) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (ImageButton) findViewById(R.id.ivTitleBtnRigh);

		venueslist.setAdapter(adapter);
		
	}
}
