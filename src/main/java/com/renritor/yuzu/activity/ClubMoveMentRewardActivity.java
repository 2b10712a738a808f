/*
 * Shows a movement's draw screen. The prize list passed in the intent fills a header strip, and a
 * background request for the draw state enables or disables the draw button and sets the
 * time-window tip. A second request loads the winners list below. Pressing the draw button asks
 * the server for a result on a worker thread, shows it in a RewardDialog, then reloads the
 * winners. Each network call runs on a new Thread and hands UI changes back through runOnUiThread,
 * so fields written there (stateObject, msg_tips) are read later on the UI thread.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ClubMoveMentRewardListAdapter;
import com.renritor.yuzu.bean.ClubMoveMentRewardBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.dialog.RewardDialog;
import com.renritor.yuzu.widget.CircleImageView;
import com.renritor.yuzu.widget.XBackTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ClubMoveMentRewardActivity extends BaseActivity{

	ImageView view;
	private ListView listView = null;
	private ClubMoveMentRewardListAdapter mAdapter = null;
	/**
	 * Backing list shared with the adapter; reFreshData clears and refills it in place, so the
	 * adapter keeps the same reference.
	 */
	private ArrayList<ClubMoveMentRewardBean> list = new ArrayList<ClubMoveMentRewardBean>();
	/**
	 * Prize entries from the "datalist" intent extra, rendered once into the header by
	 * loadRewordData.
	 */
	private ArrayList<ClubMoveMentRewardBean> datalist = null;
	private View headerView = null;
	private RewardDialog mRewardDialog = null;
	private String movement_id = "";
	private String reward_id = "";
	/**
	 * Formats only hour and minute; server times arrive in seconds and are multiplied by 1000
	 * before formatting.
	 */
	private SimpleDateFormat forMat = new SimpleDateFormat("HH:mm");
	/**
	 * Last "state" object from getReWardState, written on a worker thread and read in
	 * showChouJiagButtonState for the bt/et window.
	 */
	BasicBSONObject stateObject = null;
	private String msg_tips = "";
	/**
	 * Passed on to the record list screen; defaults to 0 when the extra is absent.
	 */
	private int permission = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_reward_layout);
		datalist = getIntent().getParcelableArrayListExtra("datalist");
		movement_id = getIntent().getStringExtra("movement_id");
		permission = getIntent().getIntExtra("permission", 0);
		// A missing or blank movement_id closes the screen before any view or request is set up,
		// since every server call needs it.
		if(movement_id == null || movement_id.trim().length() < 1){
			finish();
			return;
		}
		initView();
	}
	
	
	@Override
	public void initView() {
		mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
		mainTopbar.setBackgroundColor(getResources().getColor(R.color.reword_red));
		ivTitleName	= (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleName.setText("活动抽奖");
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoReWardList();
			}
		});
		
		listView = (ListView) findViewById(R.id.listView);
		headerView = inflater.inflate(R.layout.yuzu_reward_header_layout, null);
		reward_tips = (TextView) headerView.findViewById(R.id.reward_tips);
		all_num = (TextView) headerView.findViewById(R.id.all_num);
		content = (LinearLayout) headerView.findViewById(R.id.content);
		choujiang_button = (ImageButton) headerView.findViewById(R.id.choujiang_button);
		// Stays disabled until the state request reports a positive state_code.
		choujiang_button.setEnabled(false);
		choujiang_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoChouJiang();
			}
		});
		
		// Added as a list header so the prizes and the draw button scroll as the first row above
		// the winners.
		listView.addHeaderView(headerView);
		
		mAdapter = new ClubMoveMentRewardListAdapter(this, list);
		listView.setAdapter(mAdapter);
		// Both requests start on separate threads, so their results can arrive in either order.
		getData();
		getListData();
	}
	
	/**
	 * Renders the prize header synchronously, then fetches the draw state off the UI thread.
	 */
	private void getData(){
		loadRewordData();
		new Thread(){
			public void run(){
				BasicBSONObject Object = DataBaseHelper.getReWardState(movement_id);
				// A non-positive "ok" leaves the button disabled and the tip unchanged.
				if(Object.getInt("ok") > 0){
					BasicBSONObject state = (BasicBSONObject) Object.get("state");
					msg_tips = Object.getString("msg");
					// Stored before showChouJiagButtonState posts its runnable, so the runnable
					// sees this state's bt and et.
					stateObject = state;
					// Any positive state_code enables drawing, and zero or negative goes to the
					// disabled branch; for example, state_code 2 enables the button and -3
					// disables it.
					if(state.getInt("state_code") > 0){
						showChouJiagButtonState(true,state.getInt("state_code"));
					}else{
						showChouJiagButtonState(false,state.getInt("state_code"));
					}
				}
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
			// Records with no reward object are dropped, so the winner count can be lower than the
			// record count.
			if(reWardObject == null){
				continue;
			}
			item.setRewardname(reWardObject.getString("name"));
			item.setReward_num(reWardObject.getInt("number"));
			item.setReward_id(Object.getString("reward_id"));
			// "ct" is in seconds; for example, ct 3600 becomes 3,600,000 ms before being formatted
			// to hour and minute.
			item.setReward_time(forMat.format(new Date(Long.parseLong(Object.getLong("ct")+"")*1000)));
			boolean state = false;
			// Only state 1 counts as sent; any other value leaves it false.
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
	
	private void getListData(){
		showProgressBar();
		new Thread(){
			public void run(){
				BasicBSONObject Object = DataBaseHelper.getMoveMentReWardSRecordList(movement_id);
				if(Object.getInt("ok") > 0){
					BasicBSONList list = (BasicBSONList) Object.get("list");
					dealData(list);
				}else{
					ToastUtil.show(ClubMoveMentRewardActivity.this, Object.getString("error"));
				}
				hiddenProgressBar();
			}
		}.start();
	}
	private void reFreshData(final ArrayList<ClubMoveMentRewardBean> templist){
		runOnUiThread(new Runnable(){
			public void run(){
				// Cleared and refilled in place rather than replaced, so the adapter built on this
				// list sees the new rows.
				list.removeAll(list);
				list.addAll(templist);
				// The count reflects the filtered records, not the raw record count.
				all_num.setText("已中奖"+list.size()+"人");
				mAdapter.notifyDataSetChanged();
			}
		});
	}
	
	
	private ImageButton choujiang_button;
	private TextView reward_tips;
	/**
	 * state decides whether the button is enabled, and state_code is only consulted when state is
	 * false. Both branches show the tip with the stateObject window: the bt and et times,
	 * formatted as "HH:mm-HH:mm", replace the "[]" placeholder in reward_tips1.
	 */
	private void showChouJiagButtonState(final boolean state,final int state_code){
		runOnUiThread(new Runnable(){
			public void run(){
				choujiang_button.setEnabled(state);
				if(state){
					choujiang_button.setEnabled(true);
					reward_tips.setVisibility(View.VISIBLE);
					if(stateObject != null){
						String bt = forMat.format(new Date(stateObject.getLong("bt")*1000));
						String et = forMat.format(new Date(stateObject.getLong("et")*1000));
						reward_tips.setText(getResources().getString(R.string.reward_tips1).replace("[]", bt+"-"+et));
					}
				}else{
					reward_tips.setVisibility(View.VISIBLE);
					if(stateObject != null){
						String bt = forMat.format(new Date(stateObject.getLong("bt")*1000));
						String et = forMat.format(new Date(stateObject.getLong("et")*1000));
						reward_tips.setText(getResources().getString(R.string.reward_tips1).replace("[]", bt+"-"+et));
					}
					// these state codes keep the draw button disabled
					if(state_code == -5 || state_code == -4 || state_code == -3 || state_code == -2 || state_code == -1){
						choujiang_button.setEnabled(false);
					}
				}
			}
		});
	}
	
	private LinearLayout content;
	TextView all_num;
	/**
	 * Needs datalist from the intent; it removes old rows first so a repeated call does not
	 * duplicate prizes.
	 */
	private void loadRewordData(){
		content.removeAllViews();
		for(ClubMoveMentRewardBean item : datalist){
			View  childview = getLayoutInflater().inflate(R.layout.yuzu_clubmovement_reward_item, null);
			TextView reward_text = (TextView) childview.findViewById(R.id.reward_text);
			TextView reward_num_text = (TextView) childview.findViewById(R.id.reward_num_text);
			CircleImageView reward_img = (CircleImageView) childview.findViewById(R.id.reward_img);
			reward_text.setText(item.getRewardname());
			// Quantity is shown with an "x" prefix; for example, number 3 becomes "x3".
			reward_num_text.setText("x"+item.getReward_num());
			ImageLoadUtils.loadImage(item.getRewardurl(),reward_img);
			content.addView(childview);
		}
	}
	@Override
	protected void onDestroy() {
		// Dismisses an open result dialog before the activity goes away.
		if(mRewardDialog != null){
			mRewardDialog.dismiss();
		}
		super.onDestroy();
	}
	
	
	/**
	 * Forwards movement_id and permission; the list screen uses permission to decide whether
	 * tapping a row sends a reward.
	 */
	private void gotoReWardList(){
		Intent intent = new Intent();
		intent.setClass(this, ClubMoveMentRewardListActivity.class);
		intent.putExtra("movement_id", movement_id);
		intent.putExtra("permission", permission);
		startActivity(intent);
	}
	
	/**
	 * Requests a draw on a worker thread. On success it shows the result dialog and reloads the
	 * winners; when "ok" is not positive it shows a no-prize dialog (code -1).
	 */
	private void gotoChouJiang(){
		showProgressBar();
		new Thread(){
			public void run(){
				final BasicBSONObject Object = DataBaseHelper.getReWard(movement_id);
				if(Object.getInt("ok") > 0){
					runOnUiThread(new Runnable(){
						public void run(){
							// Runs on the UI thread; Object is final so the runnable can capture
							// it.
							BasicBSONObject info = (BasicBSONObject) Object.get("info");
							BasicBSONObject reward = (BasicBSONObject) info.get("reward");
							// A win needs is_lot to be present and true. A win without a reward
							// object shows no dialog but still reloads the list.
							if(info.containsField("is_lot") && info.getBoolean("is_lot")){
								if(reward != null){
									String reward_url = reward.getString("image");
									String reward_name = reward.getString("name");
									String reward_des = info.getString("reward_desc");
									showReWardResult(0,reward_name,reward_url,reward_des);
								}
							}else{
								// A successful response that is not a win shows result code -1.
								showReWardResult(-1,null,null,null);
							}
							// Reloads the winners after every successful response, whether or not
							// it was a win.
							getListData();
						}
					});
				}else{
					showReWardResult(-1,null,null,null);
				}
				hiddenProgressBar();
			}
		}.start();
	}
	
	/**
	 * resultCode 0 means a prize and -1 means no prize; the dialog is kept in mRewardDialog so
	 * onDestroy can dismiss it.
	 */
	private void showReWardResult(final int resultCode,final String rewardstr,final String imgUrl,final String other){
		runOnUiThread(new Runnable(){
			public void run(){
				mRewardDialog = new RewardDialog(ClubMoveMentRewardActivity.this, resultCode);
				// Passing -5 disables the button after every draw result, and only getData in
				// initView enables it again.
				showChouJiagButtonState(false, -5);
				mRewardDialog.setResultView(rewardstr,imgUrl,other);
				// Skips showing the dialog once the activity is finishing, when a window can no
				// longer be attached.
				if(!isFinishing()){
					mRewardDialog.show();
				}
			}
		});
	}
}
