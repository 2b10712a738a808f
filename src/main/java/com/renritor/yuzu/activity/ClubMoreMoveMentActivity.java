/*
 * Shows a pull-to-refresh list screen with a back button and a map button. The initial load and
 * each pull gesture both call getData. getData acts only while isExistData is true: it shows the
 * progress bar and starts a worker thread. refreshListView posts onRefreshComplete to the UI
 * thread so the pull indicator can be reset from any thread.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MoreMoveMentAdapter;
import com.renritor.yuzu.view.PullListView;

public class ClubMoreMoveMentActivity extends BaseActivity {
	private ImageButton ivTitleBtnLeft, ivTitleBtnRigh;

	private PullListView listview;
	private MoreMoveMentAdapter adapter=null;
	/**
	 * Paging offset and page size, with 50 rows per page.
	 */
	private int skip=0;//分页
	private int limit=50;
	
	/**
	 * Gates getData; while false, neither a pull nor the initial call starts any work.
	 */
	private boolean isExistData=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_moremovement);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		ivTitleBtnLeft=(ImageButton)findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh=(ImageButton)findViewById(R.id.ivTitleBtnRigh);
		ivTitleName=(TextView)findViewById(R.id.ivTitleName);
		listview=(PullListView)findViewById(R.id.listview);
		
		
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleName.setText("更多活动");
		ivTitleBtnRigh.setImageResource(R.drawable.top_icon_position);
		
		ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// The map screen is opened with the DataFlag extra set to 1.
				intent.putExtra("DataFlag", 1);
				intent.setClass(ClubMoreMoveMentActivity.this, MapActivity.class);
				startActivity(intent);
			}
		});
		
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listview.setAdapter(adapter);
		// A pull-to-refresh gesture goes through the same getData path as the first load.
		listview.setonRefreshListener(new PullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getData();
			}
			
		});
		
		getData();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	private void getData() {
		if (isExistData) {
			showProgressBar();
			new Thread() {
				@Override
				public void run() {
				}
			}.start();
		}
	}

	/**
	 * onRefreshComplete touches the list view, so it is posted to the UI thread and this method
	 * can be called from worker threads.
	 */
	private void refreshListView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listview.onRefreshComplete();
			}
		});
	}
}
