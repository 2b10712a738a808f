/*
 * Lists the clubs the user has joined, loaded through DataBaseHelper.getMyAddJoinClubList on a
 * worker thread. getData clears the shared list, fetches the data, and hands the clubs array to
 * dealData, which parses each entry into a bean and posts the batch to the adapter on the UI
 * thread. Tapping a row opens the club home page, or the recharge screen when the isFromAccount
 * argument is true. Adapter callbacks open the manage centre, the member account or the recharge
 * screen. The layout is inflated once and cached in mView, so the list loads once per cache.
 */
package com.renritor.yuzu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubMainPageActivity;
import com.renritor.yuzu.activity.ClubManageActivity;
import com.renritor.yuzu.activity.ClubMemberYubiAccountActivity;
import com.renritor.yuzu.activity.ClubYuBiAccountCZActivity;
import com.renritor.yuzu.adapter.ClubMyAccountAdapter;
import com.renritor.yuzu.bean.ClubMyAccountBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ClubFragment extends BaseFragment {
	
	private Activity mActivity;
	
	private ListView listview;
	
	ClubMyAccountAdapter adapter = null;
	/**
	 * Shared with the adapter and changed only on the UI thread.
	 */
	private ArrayList<ClubMyAccountBean> list = new ArrayList<ClubMyAccountBean>();
	
	private boolean isFromAccount = false;//表示是从账户页面跳转过来的
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mActivity = this.getActivity();
		
		// Without arguments, isFromAccount stays false and rows open the club home page.
		if(this.getArguments() != null){
			isFromAccount = this.getArguments().getBoolean("isFromAccount");
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		if (mView == null) {
			mView = inflater.inflate(R.layout.yuzu_clubmyaccount, container, false);
			initView(mView);
		}
		
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void initView(View view) {
		
		listview = (ListView) view.findViewById(R.id.listview);
		view.findViewById(R.id.mainTopbar).setVisibility(View.GONE); // the host activity shows its own bar
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// position 0 is the pull list header
				position = position - 1;
				// A tap on list row 3 maps to index 2; the header gives -1 and is ignored, as is
				// any index past the end of the list.
				if(position < 0 || position >= list.size()){
					return;
				}
				
				ClubMyAccountBean bean = list.get(position);
				if(bean == null){
					return;
				}
				
				if(!isFromAccount){
					Intent intent = new Intent();
					intent.putExtra("club_id", bean.getClub_id());
					intent.putExtra("club_name",bean.getClub_name());
					intent.setClass(ClubFragment.this.getActivity(), ClubMainPageActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.putExtra("viewType", 1);
					intent.putExtra("club_id", bean.getClub_id());
					intent.putExtra("club_name",bean.getClub_name());
					intent.setClass(ClubFragment.this.getActivity(), ClubYuBiAccountCZActivity.class);
					intent.putExtra("recharge_tip", bean.getRecharge_tip());
					startActivity(intent);
				}
				
			}
		});
		
		adapter = new ClubMyAccountAdapter(mActivity,list);
		adapter.setClubMyAccountAdapterListener(new MClubMyAccountAdapterListener());
		
		listview.setAdapter(adapter);
		
		getData();

	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	private void getData(){
		
		showProgressBar();
		// initView runs on the UI thread, so runOnUiThread clears the list at once, before the
		// worker can append anything.
		clearData();
		
		Thread th = new Thread(){
			@Override
			public void run() {
				
				/**查询我参加的社团**/
				BasicBSONObject object = DataBaseHelper.getMyAddJoinClubList();
				if(LogE.isLog){
					LogE.e("wbb", "getMyAddJoinClubList Object: "+object.toString());
				}
				// On success the payload is an object whose "clubs" array holds the entries; any
				// parse or cast error is swallowed and leaves the list empty. On failure the
				// server's "error" text is toasted.
				if(object.getInt("ok") > 0){
					
					try {
						BasicBSONObject childObject = (BasicBSONObject) object.get("list");
						BasicBSONList bsList2 = (BasicBSONList) childObject.get("clubs");
						dealData(bsList2);
					} catch (Exception e) {
					}
					
				}else{
					ToastUtil.show(mActivity,object.getString("error"));
				}
				
				// Reached after either branch, so the progress bar is hidden whether or not the
				// query succeeded.
				hiddenProgressBar();
			}
		};
		th.start();
		
	}
	
	/**处理会员账户数据**/
	private void dealData(BasicBSONList bsList2){
		
		if(LogE.isLog){
			LogE.e("wbb", "bsList2222: "+bsList2.toString());
		}
		
		final ArrayList<ClubMyAccountBean> templist = new ArrayList<ClubMyAccountBean>();
		
		if(bsList2 != null){
			for(int i=0,max = bsList2.size(); i < max;i++){
				
				BasicBSONObject childObject = (BasicBSONObject) bsList2.get(i);
				
				ClubMyAccountBean bean = new ClubMyAccountBean();
				
				bean.setClub_id(childObject.getString("club_id"));
				bean.setClub_name(childObject.getString("club_name"));
				bean.setClub_logo(childObject.getString("logo"));
				bean.setAlipay_enable(childObject.getInt("alipay_enable"));
				bean.setAlipay_info((BasicBSONObject)childObject.get("alipay_info"));
				bean.setRecharge_tip(childObject.getString("recharge_tip"));
				// The balance is kept as a float, while join_times and free_times are parsed as
				// floats and truncated to ints, so "3.0" gives 3.
				bean.setBlance(Float.parseFloat(childObject.getString("balance")));
				bean.setJoin_time((int)Float.parseFloat(childObject.getString("join_times")));
				bean.setFree_times((int)Float.parseFloat(childObject.getString("free_times")));
				bean.setNow_active_total(childObject.getInt("now_active_total"));
				bean.setPermission(childObject.getInt("permission"));
				bean.setNosettle_balance(childObject.getInt("nosettle_balance"));
				
				templist.add(bean);
			}
		}
		
		// If the activity is gone or finishing, the parsed rows are discarded.
		if(mActivity != null && !mActivity.isFinishing()){
			
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					list.addAll(templist);
					adapter.notifyDataSetChanged();
					
				}
			});
			
		}
		
	}
	
	/**点击操作**/
	private class MClubMyAccountAdapterListener implements ClubMyAccountAdapter.ClubMyAccountAdapterListener{

		@Override
		public void callBack(int viewType, int pos) {
			
			// pos is used as a list index directly, with no header offset like the one in the row
			// click handler.
			String club_id = list.get(pos).getClub_id();
			String club_name = list.get(pos).getClub_name();
			
			// 1 opens the manage centre and records an analytics event, 2 opens the member account
			// with the unsettled balance, and 3 opens recharge; any other value does nothing.
			switch(viewType){
			case 1: //点击管理中心
				MobclickAgent.onEvent(mActivity, "mob_club_admin");
				gotoManageCenter(club_id,club_name);
				break;
			case 2: //点击会员账户
				gotoAccountCenter(club_id,club_name,list.get(pos).getNosettle_balance());
				break;
				
			case 3://跳转到账户充值
				gotoAccountCz(club_id,club_name);
				break;
			}
			
		}
		
	}
	
	
	private void clearData(){
		if(mActivity != null && !mActivity.isFinishing()){
			
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					// Removing every element of the list from itself empties it.
					list.removeAll(list);
					adapter.notifyDataSetChanged();
					
				}
			});
			
		}
	}
	
	private void gotoManageCenter(String club_id,String club_name){
		Intent managerIntent = new Intent();
		managerIntent.setClass(mActivity, ClubManageActivity.class);
		managerIntent.putExtra("club_id",club_id);
		managerIntent.putExtra("club_name",club_name);
		startActivity(managerIntent);
	}
	
	private void gotoAccountCenter(String club_id,String club_name,int nosettle_balance){
		
		Intent yubizhanghuIntent = new Intent();
		yubizhanghuIntent.setClass(mActivity,ClubMemberYubiAccountActivity.class);
		yubizhanghuIntent.putExtra("viewType", 1);
		yubizhanghuIntent.putExtra("club_id",club_id);
		yubizhanghuIntent.putExtra("club_name",club_name);
		yubizhanghuIntent.putExtra("nosettle_balance", nosettle_balance);
		startActivity(yubizhanghuIntent);
		
	}
	
	/**
	 * Opens the same recharge screen as a row tap from the account page, but without passing the
	 * recharge tip.
	 */
	private void gotoAccountCz(String club_id,String club_name){
		
		Intent yubizhanghuIntent = new Intent();
		yubizhanghuIntent.putExtra("viewType", 1);
		yubizhanghuIntent.putExtra("club_id",club_id);
		yubizhanghuIntent.putExtra("club_name",club_name);
		yubizhanghuIntent.setClass(mActivity,ClubYuBiAccountCZActivity.class);
		startActivity(yubizhanghuIntent);
		
	}
	
}
