/*
 * Shows the user's account in each club, built from the cached Constants.userAccount reply rather
 * than a network call. getData runs on every onResume: it first clears the list, then parses each
 * entry into a ClubMyAccountBean and appends them. Tapping a row stores that bean in the static
 * Constants.accountBean and then starts ClubMemberAccountDetailActivity.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ClubMyAccountAdapter;
import com.renritor.yuzu.bean.ClubMyAccountBean;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.view.PullListView;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ClubMyAccountActivity extends BaseActivity {
	private ImageButton ivTitleBtnLeft, ivTitleBtnRigh;
	private PullListView listview;
	ClubMyAccountAdapter adapter=null;
	private ArrayList<ClubMyAccountBean>list=new ArrayList<ClubMyAccountBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_clubmyaccount);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		ivTitleName=(TextView)findViewById(R.id.ivTitleName);
		ivTitleBtnLeft=(ImageButton)findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh=(ImageButton)findViewById(R.id.ivTitleBtnRigh);
		ivTitleName.setText("我的帐户");
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleBtnRigh.setVisibility(View.GONE);
		
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listview=(PullListView)findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are shifted by one, so position 1 maps to list[0]; anything outside
				// the list is ignored.
				int index=position-1;
				if(index<0||index>=list.size()){
					return;
				}
				Constants.accountBean=list.get(index);
				if(Constants.accountBean!=null){
					Intent intent=new Intent();
					intent.setClass(ClubMyAccountActivity.this,ClubMemberAccountDetailActivity.class);
					startActivity(intent);
				}
			}
		});
		
		adapter=new ClubMyAccountAdapter(this, list);
		listview.setAdapter(adapter);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume rebuilds the list from the current cached Constants.userAccount
		// when the user comes back to this screen.
		getData();
	}

	private void getData() {
		// Clearing and appending both go through runOnUiThread, so they run in call order and
		// earlier resumes never leave duplicate rows.
		clearData();
		// With no cached reply, or one whose "ok" is not positive, the list is left empty.
		if(Constants.userAccount!=null && Constants.userAccount.getInt("ok")>0){
			BasicBSONList bsList=(BasicBSONList) Constants.userAccount.get("list");
			int size=bsList.size();
			final ArrayList<ClubMyAccountBean>templist=new ArrayList<ClubMyAccountBean>();
			for(int i=0;i<size;i++){
				BasicBSONObject item=(BasicBSONObject) bsList.get(i);
				ClubMyAccountBean bean=new ClubMyAccountBean();
				bean.setClub_id(item.getString("club_id"));
				bean.setClub_name(item.getString("club_name"));
				bean.setAlipay_enable(item.getInt("alipay_enable"));
				bean.setAlipay_info((BasicBSONObject)item.get("alipay_info"));
				bean.setRecharge_tip(item.getString("recharge_tip"));
				// Numbers arrive as strings and are parsed as floats; the counts below are then
				// cut to int, so "3.0" becomes 3.
				bean.setBlance(Float.parseFloat(item.getString("balance")));
				bean.setJoin_time((int)Float.parseFloat(item.getString("join_times")));
				bean.setFree_times((int)Float.parseFloat(item.getString("free_times")));
				templist.add(bean);
			}
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					list.addAll(templist);
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	private void clearData() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				list.removeAll(list);
				adapter.notifyDataSetChanged();
			}
		});
	}
}
