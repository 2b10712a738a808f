/*
 * Lists a member's honours: after the parent sets up the list screen, it reads "user_id" from the
 * intent, sets up the title bar and fetches the honour list off the UI thread, then swaps it into
 * the adapter on the UI thread.
 */
package com.renritor.yuzu.activity;

import android.os.Bundle;
import android.view.View;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.HonorListAdapter;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.ThreadUtils;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 类说明：	会员荣誉页面
 */
public class HonorListActivity extends ListBaseActivity {
	HonorListAdapter adapter = null;
	/**
	 * This private list, not the parent's protected dataList of the same name, backs the adapter
	 * here.
	 */
	private BasicBSONList dataList = new BasicBSONList();
	private String user_id =null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate must come first, because it sets the layout and finds the list and title
		// views that initView uses.
		super.onCreate(savedInstanceState);
		user_id = this.getIntent().getStringExtra("user_id");
		initView();
	}
	@Override
	public void initView() {
		adapter = new HonorListAdapter(this,R.layout.zyl_honorlist_item_layout,dataList);
		this.getListView().setAdapter(adapter);
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HonorListActivity.this.finish();
			}
		});
		ivTitleName.setText("勋章");
		ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		
		loadData();
	}
	@Override
	public void loadData() {
		showProgressBar();
		ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				BasicBSONObject ok = DataBaseHelper.getHonorList(user_id);
				// Rows are used only when the "ok" field is above zero.
				if(ok.getInt("ok")>0){
					BasicBSONList bsList =  (BasicBSONList) ok.get("list");
					reFreshData(bsList);
				}
				hiddenProgressBar();
			}
		});
	}
	private void reFreshData(final BasicBSONList bsList){
		runUIThread(new Runnable() {
			@Override
			public void run() {
				// A null or empty result keeps the rows already shown.
				if(bsList!=null && bsList.size() > 0){
					dataList.clear();
					dataList.addAll(bsList);
					adapter.notifyDataSetChanged();
				}
			}
		});
		
	}
}
