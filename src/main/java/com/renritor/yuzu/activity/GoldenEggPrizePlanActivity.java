/*
 * Shows the upcoming prize plan. initView colors the title bar, binds the adapter to beans and
 * calls loadData. loadData fetches a page of future lots on a background thread. dealData maps
 * each entry to a GoldenEggBean, and refresh swaps the beans in on the UI thread.
 */
package com.renritor.yuzu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.GoldenEggPrizePlanAdapter;
import com.renritor.yuzu.bean.GoldenEggBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class GoldenEggPrizePlanActivity extends BaseActivity {

	RelativeLayout titleBar;
	String movement_id;
	ListView listView;
	GoldenEggPrizePlanAdapter adapter;
	ArrayList<GoldenEggBean> beans = new ArrayList<GoldenEggBean>();
	
	/**
	 * Paging window for lotListFuture. Nothing here changes it, so only the first 50 entries are
	 * ever requested.
	 */
	int skip = 0;
	int limit = 50;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.yuzu_golden_egg_listview);
		
		movement_id = getIntent().getStringExtra("movement_id");
		
		initView();
		
	}

	@Override
	public void initView() {
		
		super.initView();
		
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		titleBar.setBackgroundColor(getResources().getColor(R.color.golden_egg_red));
		
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleName.setText("奖品计划");
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		adapter = new GoldenEggPrizePlanAdapter(beans, this);
		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		
		loadData();
	}

	@Override
	public void loadData() {
		super.loadData();
		
		showProgressBar();
		
		new Thread() {
			public void run() {
				BasicBSONObject rb = DataBaseHelper.lotListFuture(skip, limit);
				if (rb.getInt("ok") == 1) {
					BasicBSONList bl = (BasicBSONList)rb.get("list");
					dealData(bl);
				}
				// The progress bar is hidden whether the request succeeded or not. On failure the
				// list stays empty.
				hiddenProgressBar();
			};
		}.start();
		
	}

	@Override
	public void dealData(BasicBSONList bl) {
		ArrayList<GoldenEggBean> temp = new ArrayList<GoldenEggBean>();
		for (Object object : bl) {
			GoldenEggBean bean = new GoldenEggBean();
			BasicBSONObject bso = (BasicBSONObject) object;
			bean.setDisplay_day(bso.getString("display_day"));
			bean.setPrize(bso.getString("lot_name"));
			// Prefixes the price with a yen sign, so "12" is shown as "￥12".
			bean.setPrice("￥" + bso.getString("lot_price"));
			bean.setPrizeImage(bso.getString("lot_image"));
			temp.add(bean);
		}
		
		refresh(temp);
	}
	
	private void refresh(final ArrayList<GoldenEggBean> temp) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Updates the list the adapter already holds in place, so notifyDataSetChanged
				// redraws the new rows.
				beans.removeAll(beans);
				beans.addAll(temp);
				adapter.notifyDataSetChanged();
			}
		});
	}

}
