/*
 * Screen listing the clubs the user has joined, with a summary line of total activity count and
 * total balance across them. The layout is built once on the first getContentView call, and every
 * call rebuilds the list from the account data already held in the shared Constants.userAccount
 * object; no request is made here. The left title button hands back to the main view through
 * BackListener, and the right one opens ClubNearbyActivity. Tapping a club stores it in
 * Constants.accountBean before opening ClubMainPageActivity.
 */
package com.renritor.yuzu.view;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubMainPageActivity;
import com.renritor.yuzu.activity.ClubNearbyActivity;
import com.renritor.yuzu.adapter.ClubMyAccountAdapter;
import com.renritor.yuzu.bean.ClubMyAccountBean;
import com.renritor.yuzu.util.Constants;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class MainClubMyAddJoinView extends CenterContentView {
	private PullListView listview;
	private TextView totalDetail;
	/**
	 * The adapter wraps the list field itself, so changes to list show only after
	 * notifyDataSetChanged.
	 */
	ClubMyAccountAdapter adapter = null;
	private ArrayList<ClubMyAccountBean> list = new ArrayList<ClubMyAccountBean>();
	/**
	 * Running sums for the summary line, reset by clearData and added to once per club in getData.
	 */
	private int totaljoin = 0;
	private float totalblance = 0;
	public MainClubMyAddJoinView(Activity mActivity){
		super(mActivity);
		inflater = mActivity.getLayoutInflater();
	}
	@Override
	public View getContentView() {
		if(MainView == null){
			initView();
		}
		getData();
		return MainView;
	}
	@Override
	public void initView() {
		super.initView();
		MainView = (LinearLayout)inflater.inflate(R.layout.yuzu_clubmyaccount, null);
		ivTitleName = (TextView) MainView.findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (ImageButton) MainView.findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (ImageButton) MainView.findViewById(R.id.ivTitleBtnRigh);
		ivTitleName.setText("我加入的俱乐部");
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_menu);
		ivTitleBtnRigh.setImageResource(R.drawable.btn_add);
		ivTitleBtnRigh.setVisibility(View.VISIBLE);
		totalDetail = (TextView) MainView.findViewById(R.id.totalDetail);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(BackListener != null){
					BackListener.BackMainView();
				}
			}
		});
		ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, ClubNearbyActivity.class);
				mActivity.startActivity(intent);
			}
		});
		listview = (PullListView) MainView.findViewById(R.id.listview);
		listview.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// position 0 is the list header
				int i = position - 1;
				// Subtracting one maps the header to i = -1, and the bounds check drops that and
				// any position beyond the loaded clubs.
				if(i >= 0 && i < list.size()) {
					Constants.accountBean = list.get(i);
					if(Constants.accountBean != null) {
						Intent intent = new Intent();
						intent.setClass(mActivity, ClubMainPageActivity.class);
						mActivity.startActivity(intent);
					}
				}
			}
		});
		adapter = new ClubMyAccountAdapter(mActivity,list);
		listview.setAdapter(adapter);
	}
	
	private void getData() {
		clearData();
		// Nothing is listed unless the account object exists and its ok field is above zero; in
		// that case the list stays empty after clearData.
		if(Constants.userAccount != null && Constants.userAccount.getInt("ok") > 0) {
			BasicBSONList bsList = (BasicBSONList) Constants.userAccount.get("list");
			int size = bsList.size();
			final ArrayList<ClubMyAccountBean> templist = new ArrayList<ClubMyAccountBean>();
			for(int i = 0 ; i < size;i++) {
				BasicBSONObject item = (BasicBSONObject) bsList.get(i);
				ClubMyAccountBean bean = new ClubMyAccountBean();
				bean.setClub_id(item.getString("club_id"));
				bean.setClub_name(item.getString("club_name"));
				bean.setAlipay_enable(item.getInt("alipay_enable"));
				bean.setAlipay_info((BasicBSONObject) item.get("alipay_info"));
				bean.setRecharge_tip(item.getString("recharge_tip"));
				bean.setBlance(Float.parseFloat(item.getString("balance")));
				// Counts arrive as strings that may hold decimals, so they are parsed as float and
				// truncated: "3.0" becomes 3 and "2.7" becomes 2.
				bean.setJoin_time((int)Float.parseFloat(item.getString("join_times")));
				bean.setFree_times((int)Float.parseFloat(item.getString("free_times")));
				totaljoin += (int) Float.parseFloat(item.getString("join_times"));
				totalblance += Float.parseFloat(item.getString("balance"));
				templist.add(bean);
			}
			// Beans are built into templist and only added to the adapter's list on the UI thread,
			// together with the totals text. For two clubs with join_times 3 and 5 and balances
			// 10.5 and 20, the line shows 8 activities and 30.5 yuan, with both numbers in gold.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					list.addAll(templist);
					adapter.notifyDataSetChanged();
					totalDetail.setText(Html.fromHtml("总活动次数<font color='#E3B560'>" + totaljoin + "</font>次，总余额<font color='#E3B560'>" + totalblance + "</font>元"));
				}
			});
		}
	}
	
	private void clearData() {
		// Posted to the UI thread; when getData runs on the UI thread this executes at once,
		// before the totals are summed.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				totaljoin = 0;
				totalblance = 0;
				list.removeAll(list);
				adapter.notifyDataSetChanged();
			}
		});
	}
	
}
