/*
 * Shows a club's management menu: onCreate reads the club id and name, initView builds the title
 * bar and list, and getData loads the menu on a background thread. The response's list holds
 * groups keyed by the two titles in managetitlestr; birthViewData flattens them into header rows
 * (view type 1) followed by item rows, then swaps them into datalist on the UI thread. The cmd
 * string is also split and stored in Constants.moveMentManage. Tapping an item row maps its option
 * code to the screen to open, always passing the id and name along.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ClubManageAdapter;
import com.renritor.yuzu.bean.ClubManageBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 俱乐部管理界面
 */
public class ClubManageActivity extends BaseActivity {
	private ClubManageAdapter adapter = null;
	private ListView listView;
	/**
	 * Backs the adapter; it is only replaced inside the UI-thread runnable in birthViewData.
	 */
	private ArrayList<ClubManageBean> datalist = new ArrayList<ClubManageBean>();
	private String club_id = "";
	private String club_name ="";
	/**
	 * Group keys looked up in the response: index 0 for activity management, index 1 for member
	 * management.
	 */
	private String[] managetitlestr = {"活动管理","会员管理"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_clubmanage);
		//接收club_id，club_name
		club_id = this.getIntent().getStringExtra("club_id");
		club_name = this.getIntent().getStringExtra("club_name");
		if(club_id == null || club_id.length() < 1){
			this.finish();
		}
		initView();
	}
	@Override
	public void initView() {
		ivTitleName = (TextView)findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView)findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView)findViewById(R.id.ivTitleBtnRigh);
		mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
		// parseColor turns the hex string into an opaque black.
		mainTopbar.setBackgroundColor(Color.parseColor("#000000"));
		ivTitleBtnLeft.setBackgroundResource(R.drawable.common_tab_bg1);
		ivTitleBtnRigh.setBackgroundResource(R.drawable.common_tab_bg1);
		ivTitleName.setText("俱乐部管理");
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		
		listView = (ListView) findViewById(R.id.listView);
		adapter = new ClubManageAdapter(getLayoutInflater(), datalist);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ClubManageBean entity = datalist.get(position);
				// Header and end rows have view type 1 and ignore taps; only rows with view type 0
				// open a screen.
				if (entity.getViewType() == 0) {
					dealData(entity);
				}
			}
			
		});
		
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClubManageActivity.this.finish();
			}
		});
		getData();
	}

	private void getData() {
		// The progress bar is shown before the thread starts and hidden at the end of run on
		// either branch.
		showProgressBar();
		
		new Thread(){
			public void run(){
				BasicBSONObject backObj = DataBaseHelper.getManageList(club_id);
				// An ok value above zero means success; otherwise the error field is shown as a
				// toast.
				if(backObj.getInt("ok") > 0){					
					BasicBSONObject listObj = (BasicBSONObject) backObj.get("list");
					//活动管理list
					BasicBSONList nameList = (BasicBSONList)listObj.get("name");
					//活动开关管理list
					Constants.moveMentManage 
						= listObj.getString("cmd")
							.replace("[", "")
							.replace("]", "")
							.split(",");
					
					birthViewData(nameList);
				}else{
					ToastUtil.show(ClubManageActivity.this, backObj.getString("error"));
				}
				hiddenProgressBar();
			}
		}.start();
	}

	private void birthViewData(BasicBSONList manageBsonList) {
		if(manageBsonList != null){
			// Each group is expected to hold one of the two title keys; its header row is added
			// first, then its items.
			int groupNum = manageBsonList.size();
			final ArrayList<ClubManageBean> tempList = new ArrayList<ClubManageBean>();
			BasicBSONList itemList = null;
			for(int i = 0;i < groupNum; i++){
				BasicBSONObject groupObj = (BasicBSONObject)manageBsonList.get(i);
				if(groupObj.containsField(managetitlestr[0])){//活动管理
					itemList = (BasicBSONList)groupObj.get(managetitlestr[0]);
					//增加活动管理标记
					ClubManageBean def = new ClubManageBean();
					def.setViewType(1);
					def.setName("活动管理");
					tempList.add(def);
				}else if(groupObj.containsField(managetitlestr[1])){//会员管理
					ClubManageBean def = new ClubManageBean();
					def.setViewType(1);
					def.setName("会员管理");
					tempList.add(def);
					itemList = (BasicBSONList)groupObj.get(managetitlestr[1]);
				}

				int itemNum = itemList.size();
				for(int j = 0 ; j < itemNum;j++){
					BasicBSONObject itemObj = (BasicBSONObject)itemList.get(j);
					ClubManageBean entity = new ClubManageBean();
					// number is optional; without it the bean keeps its default message count.
					if(itemObj.containsField("number")){
						entity.setMessageNum(itemObj.getInt("number"));
					}
					entity.setName(itemObj.getString("value"));
					entity.setOptCode(itemObj.getInt("key"));
					// The same key drives both the icon here and the screen chosen in dealData.
					entity.setImagelogo(getViewLogo(itemObj.getInt("key")));
					tempList.add(entity);
				}
			}
			// A trailing nameless type-1 row closes the list.
			ClubManageBean end = new ClubManageBean();
			end.setViewType(1);
			tempList.add(end);
			
			// datalist is shared with the adapter behind the ListView, so it is changed and
			// notified on the UI thread.
			runOnUiThread(new Runnable(){

				@Override
				public void run() {
					// Removing the list from itself empties it before the new rows are added.
					datalist.removeAll(datalist);
					datalist.addAll(tempList);
					adapter.notifyDataSetChanged();
				}
				
			});
		}
	
	}

	private void dealData(ClubManageBean entity) {
		
		Intent intent = new Intent();
		intent.putExtra("club_id", club_id);
		intent.putExtra("club_name", club_name);

		// Option codes do not match viewType one-to-one: code 2 sends viewType 3 and code 3 sends
		// viewType 2, and any unknown code is handled like code 0.
		switch (entity.getOptCode()) {
		case 0://报名参加
			MobclickAgent.onEvent(this, "mob_club_admin_join");
			intent.setClass(ClubManageActivity.this,ClubMoveManageActivity.class);
			intent.putExtra("viewType", 0);
			break;
		case 1://活动结算
			MobclickAgent.onEvent(this, "mob_club_admin_join_end");
			intent.setClass(ClubManageActivity.this,ClubMoveManageActivity.class);
			intent.putExtra("viewType", 1);
			break;
		case 2://编辑活动
			MobclickAgent.onEvent(this, "mob_club_admin_join_edit");
			intent.setClass(ClubManageActivity.this,ClubMoveManageActivity.class);
			intent.putExtra("viewType", 3);
			break;
		case 3://管理签到
			MobclickAgent.onEvent(this, "mob_club_admin_join_sign");
			intent.setClass(ClubManageActivity.this,ClubMoveManageActivity.class);
			intent.putExtra("viewType", 2);
			break;
		case 4://公共活动发布
			MobclickAgent.onEvent(this, "mob_club_admin_join_public");
			intent.setClass(ClubManageActivity.this,ClubMovePublishActivity.class);
			break;
		case 5://开关设置
			MobclickAgent.onEvent(this, "mob_club_admin_join_setting");
			intent.setClass(ClubManageActivity.this,ClubMoveSetActivity.class);
			break;
		case 6://新人管理
			intent.setClass(ClubManageActivity.this,ClubMemberInfoActivity.class);
			break;
		case 7://会费变动
			intent.setClass(ClubManageActivity.this,ClubMemberManageActivity.class);
			intent.putExtra("viewType", 3);
			break;
		case 8://会员资料
			intent.setClass(ClubManageActivity.this,ClubMemberManageActivity.class);
			intent.putExtra("viewType", 4);
			break;
		case 9://提现
			MobclickAgent.onEvent(this, "mob_club_admin_get_money");
			intent.setClass(ClubManageActivity.this,ClubMoveManageActivity.class);
			intent.putExtra("viewType", 4);
			break;
		default:
			MobclickAgent.onEvent(this, "mob_club_admin_join");
			intent.setClass(ClubManageActivity.this,ClubMoveManageActivity.class);
			intent.putExtra("viewType", 0);
			break;
		}
		startActivity(intent);
	}
	/**
	 * Unknown codes return 0, which is never a valid Android resource id.
	 */
	private int getViewLogo(int code){
		int logoId = 0 ;
		switch (code) {
		case 0://活动通知
			logoId = R.drawable.icon_manage_move;
			break;
		case 1://活动结算
			logoId = R.drawable.icon_manage_settle;
			break;
		case 2://编辑活动
			logoId = R.drawable.icon_manage_move_edit;
			break;
		case 3://管理签到
			logoId = R.drawable.icon_manage_move_mark;
			break;
		case 4:
			logoId = R.drawable.icon_manage_move_fabu;
			break;
		case 5://设置
			logoId = R.drawable.icon_manage_game_set;
			break;
		case 6://新人管理
			logoId = R.drawable.icon_manage_new;
			break;
		case 7://会费变动
			logoId = R.drawable.icon_manage_fee_change;
			break;
		case 8://会员资料
			logoId = R.drawable.icon_manage_ziliao;
			break;
		case 9://提现
			logoId = R.drawable.icon_manage_cash;
			break;
		default:
			break;
		}
		return logoId;
		
	}
	
}
