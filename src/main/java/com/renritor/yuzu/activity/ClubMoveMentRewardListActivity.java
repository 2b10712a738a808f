/*
 * Lists all draw records for one movement with date and time, and lets users with a positive
 * permission tap a record to mark its reward as sent. Records load on a background thread, are
 * filtered and converted in dealData, then swapped into the adapter's list on the UI thread. A
 * successful send triggers the same load again, so the row's sent state updates.
 */
package com.renritor.yuzu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ClubMoveMentRewardListAdapter;
import com.renritor.yuzu.bean.ClubMoveMentRewardBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ClubMoveMentRewardListActivity extends BaseActivity{

	private ListView listView = null;
	private ClubMoveMentRewardListAdapter mAdapter = null;
	/**
	 * Shared with the adapter and refilled in place, so positions from item clicks index it
	 * directly.
	 */
	private ArrayList<ClubMoveMentRewardBean> datalist = new ArrayList<ClubMoveMentRewardBean>();
	/**
	 * Includes month and day, unlike the hour-only format of the draw screen.
	 */
	private SimpleDateFormat forMat = new SimpleDateFormat("MM-dd HH:mm");
	private String movement_id = "";
	private int permission = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_reward_list_layout);
		movement_id = getIntent().getStringExtra("movement_id");
		permission = getIntent().getIntExtra("permission", 0);
		initView();
	}
	
	
	@Override
	public void initView() {
		ivTitleName	= (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleName.setText("抽奖记录");
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		listView = (ListView) findViewById(R.id.listView);
		
		
		mAdapter = new ClubMoveMentRewardListAdapter(this, datalist);
		
		// The adapter receives the same permission value that the click handler checks.
		mAdapter.setPermission(permission);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Only a permission above zero can send. With no header view, position maps
				// straight into datalist.
				if(permission > 0){
					sendReWardOnItem(datalist.get(position));
				}
				
			}
		});
		getData();
	}
	
	/**
	 * Sends the reward for the tapped record by its reward_id and reloads the list on success; in
	 * both cases it toasts the server's "error" text.
	 */
	private void sendReWardOnItem(final ClubMoveMentRewardBean bean){
		new Thread(){
			public void run(){
				showProgressBar();
				BasicBSONObject Object = DataBaseHelper.sendReWard(movement_id,bean.getReward_id());
				hiddenProgressBar();
				if(Object.getInt("ok") > 0){
					getData();
				}
				ToastUtil.show(ClubMoveMentRewardListActivity.this, Object.getString("error"));
			}
		}.start();
	}
	
	/**
	 * Makes the same record request as the draw screen; a non-positive "ok" shows the server's
	 * error and keeps the current rows.
	 */
	private void getData(){
		showProgressBar();
		new Thread(){
			public void run(){
				BasicBSONObject Object = DataBaseHelper.getMoveMentReWardSRecordList(movement_id);
				if(Object.getInt("ok") > 0){
					BasicBSONList list = (BasicBSONList) Object.get("list");
					dealData(list);
				}else{
					ToastUtil.show(ClubMoveMentRewardListActivity.this, Object.getString("error"));
				}
				hiddenProgressBar();
			}
		}.start();
	}
	
	@Override
	public void dealData(BasicBSONList list){
		ArrayList<ClubMoveMentRewardBean> templist = new ArrayList<ClubMoveMentRewardBean>();
		BasicBSONObject Object = null;
		for(Object obj : list){
			Object = (BasicBSONObject)obj;
			ClubMoveMentRewardBean item = new ClubMoveMentRewardBean();
			BasicBSONObject reWardObject = (BasicBSONObject)Object.get("reward");
			BasicBSONObject userObject = (BasicBSONObject)Object.get("lot_userinfo");
			// Records without a reward object are skipped.
			if(reWardObject == null){
				continue;
			}
			item.setRewardname(reWardObject.getString("name"));
			item.setReward_id(Object.getString("reward_id"));
			// ct is in seconds and is multiplied by 1000; for example, ct 60 becomes 60,000 ms,
			// formatted as "MM-dd HH:mm".
			item.setReward_time(forMat.format(new Date(Long.parseLong(Object.getLong("ct")+"")*1000)));
			boolean state = false;
			// Only state 1 marks the record as sent.
			if(Object.getInt("state") == 1){
				state = true;
			}
			item.setSend(state);
			item.setReward_name(userObject.getString("name"));
			item.setRewardurl(userObject.getString("avatar"));
			templist.add(item);
		}
		
		reFreshData(templist);
	}
	
	private void reFreshData(final ArrayList<ClubMoveMentRewardBean> templist){
		runOnUiThread(new Runnable(){
			public void run(){
				// Cleared and refilled in place so the adapter's reference stays valid.
				datalist.removeAll(datalist);
				datalist.addAll(templist);
				mAdapter.notifyDataSetChanged();
			}
		});
	}
}
