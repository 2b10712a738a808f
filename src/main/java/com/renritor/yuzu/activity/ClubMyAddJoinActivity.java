/*
 * Lists the clubs the logged-in user has joined, read from the account document cached in
 * Constants.userAccount, and shows the summed join counts and balance in a header line. onResume
 * reloads whenever the screen returns while a user is logged in. getData posts a clear to the UI
 * thread, parses every entry of the "list" array into ClubMyAccountBean rows, then posts the new
 * rows and totals. Tapping a row stores its bean in the shared Constants.accountBean before
 * opening ClubMainPageActivity, and the add button opens ClubNearbyActivity.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ClubMyAccountAdapter;
import com.renritor.yuzu.bean.ClubMyAccountBean;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.view.PullListView;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ClubMyAddJoinActivity extends BaseActivity{
	private ImageButton ivTitleBtnLeft, ivTitleBtnRigh;
	private TextView totalDetail;
	private PullListView listview;
	/**
	 * The adapter is given the same list instance, so changing list and then calling
	 * notifyDataSetChanged is what refreshes the rows.
	 */
	ClubMyAccountAdapter adapter = null;
	private ArrayList<ClubMyAccountBean> list = new ArrayList<ClubMyAccountBean>();
	/**
	 * Running totals summed by getData over every club and reset by clearData before each reload.
	 */
	private int totaljoin = 0;
	private float totalblance = 0;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_clubmyaccount);
		initView();
	}
	
	@Override
	public void initView() {
		super.initView();
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (ImageButton) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (ImageButton) findViewById(R.id.ivTitleBtnRigh);
		ivTitleName.setText("我加入的俱乐部");
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_menu);
		ivTitleBtnRigh.setImageResource(R.drawable.btn_add);
		ivTitleBtnRigh.setVisibility(View.VISIBLE);
		totalDetail = (TextView) findViewById(R.id.totalDetail);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ClubMyAddJoinActivity.this, ClubNearbyActivity.class);
				startActivity(intent);
			}
		});
		
		listview = (PullListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the pull list header
				int pos = position - 1;
				// Rejects the header tap (pos -1) and any position past the data, so list.get
				// cannot throw.
				if(pos >= 0 && pos < list.size()){
					Constants.accountBean = list.get(pos);
					if(Constants.accountBean != null){
						Intent intent = new Intent();
						intent.setClass(ClubMyAddJoinActivity.this, ClubMainPageActivity.class);
						startActivity(intent);
					}
				}
			}
		});
		
		adapter = new ClubMyAccountAdapter(this, list);
		listview.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MLog.e("login", ""+Constants.userInfo);
		MLog.e("login", ""+Constants.userAccount);
		// When no user is logged in nothing is reloaded, and the rows from an earlier load stay on
		// screen.
		if(Constants.IsUserLogin()){
			getData();
		}
	}
	
	private void getData(){
		clearData();
		// An "ok" value above zero marks a usable account document; with a null document or ok <=
		// 0 only the clear runs, leaving the list empty.
		if(Constants.userAccount != null && Constants.userAccount.getInt("ok") > 0){
			BasicBSONList bsList = (BasicBSONList)Constants.userAccount.get("list");
			int size = bsList.size();
			final ArrayList<ClubMyAccountBean> templist = new ArrayList<ClubMyAccountBean>();
			for (int i = 0; i < size; i++) {
				BasicBSONObject item = (BasicBSONObject) bsList.get(i);
				ClubMyAccountBean bean = new ClubMyAccountBean();
				bean.setClub_id(item.getString("club_id"));
				bean.setClub_name(item.getString("club_name"));
				bean.setAlipay_enable(item.getInt("alipay_enable"));
				bean.setAlipay_info((BasicBSONObject)item.get("alipay_info"));
				bean.setRecharge_tip(item.getString("recharge_tip"));
				// Numeric fields arrive as strings and are parsed through Float, and counts are
				// truncated toward zero: "3.0" gives 3 and "2.7" gives 2. A non-numeric string
				// throws NumberFormatException.
				bean.setBlance(Float.parseFloat(item.getString("balance")));
				bean.setJoin_time((int) Float.parseFloat(item.getString("join_times")));
				bean.setFree_times((int) Float.parseFloat(item.getString("free_times")));
				totaljoin += (int) Float.parseFloat(item.getString("join_times"));
				totalblance += Float.parseFloat(item.getString("balance"));
				templist.add(bean);
			}
			
			// The rows are added and the totals printed on the UI thread, which owns the adapter
			// and the TextView. templist is final so that the Runnable can capture it.
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					list.addAll(templist);
					adapter.notifyDataSetChanged();
					// For example, totaljoin 5 and totalblance 12.5 show as the two numbers 5 and
					// 12.5, each wrapped in its own coloured font span.
					totalDetail.setText(Html.fromHtml("总活动次数<font color='#870000'>"+totaljoin+"</font>次，总余额<font color='#0aB090'>"+totalblance+"</font>元"));
				}
			});
		}
	}
	private void clearData(){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				totaljoin = 0;
				totalblance = 0;
				// Passing the list to removeAll drops every element, and the adapter is notified
				// so the ListView does not keep a stale row count.
				list.removeAll(list);
				adapter.notifyDataSetChanged();
			}
		});
	}
}
