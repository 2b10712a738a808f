/*
 * Shows the comments on one activity in a pull-to-refresh list, fetched from the server in pages
 * of limit. getData runs the request on a worker thread. dealCommentList turns the result into
 * beans, putting a header row first on the initial load, and appends them to list on the UI
 * thread. The title-bar text button opens ClubCommentActivity with request 106, and a returned
 * commentFlag above 0 triggers another load.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ClubCommentListAdapter;
import com.renritor.yuzu.bean.ClubMoveMentDetailBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.ResourceUtil;
import com.renritor.yuzu.view.PullListView;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ClubCommentListActivity extends BaseActivity {
	private ImageButton ivTitleBtnLeft, ivTitleBtnRigh;
	private TextView ivTextViewRigh;
	private PullListView listview;
	private String movement_id = "";
	private ClubCommentListAdapter adapter = null;
	/**
	 * Backs the adapter. After the first load, its first entry is the header row, which the skip
	 * calculation in getData accounts for.
	 */
	private ArrayList<ClubMoveMentDetailBean> list = new ArrayList<ClubMoveMentDetailBean>();
	/**
	 * Recomputed from list's size before every request; limit caps how many comments one request
	 * asks for.
	 */
	private int skip = 0;
	private int limit = 50;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_clubcommentlist);
		movement_id = getIntent().getStringExtra("movement_id");
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (ImageButton) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (ImageButton) findViewById(R.id.ivTitleBtnRigh);
		ivTextViewRigh = (TextView) findViewById(R.id.ivTextViewRigh);
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleName.setText(ResourceUtil.getString(this,R.string.commentlist_str));
		ivTitleBtnRigh.setImageResource(R.drawable.top_icon_position);
		ivTitleBtnRigh.setVisibility(View.GONE);
		listview = (PullListView)findViewById(R.id.listview);
		ivTextViewRigh.setVisibility(View.VISIBLE);
		ivTextViewRigh.setText("评论");
		ivTextViewRigh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("movement_id", movement_id);
				data.setClass(ClubCommentListActivity.this, ClubCommentActivity.class);
				startActivityForResult(data, 106);
			}
		});
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new ClubCommentListAdapter(inflater, list);
		listview.setAdapter(adapter);
		
		// A pull loads the next page and appends it rather than replacing the list.
		listview.setonRefreshListener(new PullListView.OnRefreshListener() {
			public void onRefresh() {
				getData();
			}
		});
		getData();
	}
	
	private void getData(){
		// The progress bar is shown on the calling thread before the worker starts. The worker
		// hides it whether or not the request succeeded.
		showProgressBar();
		new Thread(){
			public void run() {
				// The count leaves out the header row added on the first load. For example, 50
				// comments plus the header gives 51, so the next request uses skip 50.
				skip = Math.max(list.size() - 1, 0);
				BasicBSONObject object = DataBaseHelper.getMoveMentCommentList(movement_id, skip,limit);
				int flag = object.getInt("ok");
				// A failed response appends nothing to list.
				if(flag > 0){
					BasicBSONList bsonList = (BasicBSONList) object.get("list");
					dealCommentList(bsonList);
				}
				hiddenProgressBar();
			};
		}.start();
	}
	
	/**
	 * The header row is added only while list is still empty, so later pages never repeat it.
	 */
	private void dealCommentList(BasicBSONList bsonList){
		int size = bsonList.size();
		final ArrayList<ClubMoveMentDetailBean> templist = new ArrayList<ClubMoveMentDetailBean>();
		if(list.size() == 0){
			ClubMoveMentDetailBean temp = new ClubMoveMentDetailBean();
			temp.setTitlestr("最新评论");
			temp.setRow(true);
			templist.add(temp);
		}
		for (int i = 0; i < size; i++) {
			BasicBSONObject object = (BasicBSONObject) bsonList.get(i);
			ClubMoveMentDetailBean bean = new ClubMoveMentDetailBean();
			bean.setHeadUrl(object.getString("user_avatar"));
			// Each title joins the user name and the comment time with three spaces.
			bean.setTitlestr(object.getString("user_name")+"   "+object.getString("comment_time"));
			bean.setMessagestr(object.getString("comment"));
			// A sex of "女" maps to 0 and any other non-null value maps to 1. A null value leaves
			// the bean's default.
			String user_sex = object.getString("user_sex");
			if(user_sex != null){
				bean.setSex(user_sex.equals("女") ? 0 : 1);
			}
			bean.setShowNum(3);
			templist.add(bean);
		}

		// Appending, ending the pull-refresh state and notifying the adapter all happen together
		// on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				list.addAll(templist);
				listview.onRefreshComplete();
				adapter.notifyDataSetChanged();
			}
		});
		
	}
	
	/**
	 * Reloads only for request 106 with a commentFlag above 0. Leaving the comment screen through
	 * its back button returns no data and changes nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 106 && data != null) {
			if (data.getIntExtra("commentFlag", 0) > 0) {
				getData();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
