/*
 * Shows the teams entered in a competition as a list, with a header switch that chooses whether
 * team leaders or the competition admin set each team's playing order. On each resume a background
 * thread fetches the lineup list for competition_id and turns every entry into a
 * CompetitionTeamLineupBean. It also records whether every team has a manager, then posts the new
 * rows to the UI thread. Tapping the switch sends the new mode to the server and, on success,
 * updates checked, the banner and the adapter's enabled state. Tapping a row encodes the whole raw
 * BSON list into bytes and opens CompetitionTeamManageActivity for that team.
 */
package com.renritor.yuzu.fragment.teamcompetition;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.CompetitionTeamManageActivity;
import com.renritor.yuzu.adapter.teamcompetition.CompetitionTeamEnterListAdapter;
import com.renritor.yuzu.bean.competition.CompetitionTeamLineupBean;
import com.renritor.yuzu.fragment.BaseFragment;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.DragListView;
import com.renritor.yuzu.view.dialog.YZCompetitionDialog;
import com.renritor.yuzu.view.dialog.YZMDialog;

import java.util.ArrayList;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

//球队报名列表
public class CompetitionTeamEnterListFragment extends BaseFragment{
	DragListView listView;
	ImageView switch_view;
	TextView banner_text;
	/**
	 * Sent with every server call; stays empty when no arguments are given.
	 */
	private String competition_id = "";
	/**
	 * True when leaders arrange the order; starts true for any non-zero lineup argument and later
	 * changes only after the server accepts a switch.
	 */
	boolean checked;
	CompetitionTeamEnterListAdapter adapter = null;
	ArrayList<CompetitionTeamLineupBean> list=new ArrayList<CompetitionTeamLineupBean>();
	/**
	 * Raw list from the last successful load, kept because ItemClick passes it rather than the
	 * beans to the next screen; null until a load succeeds.
	 */
	BasicBSONList bslist;
	boolean is_create;
	int lineup=0;
	YZMDialog mYZMDialog = null;
	/**
	 * Gate for the switch: starts true, is set false when a load fails, and is otherwise set by
	 * dealData to whether every team has a non-empty club_manager.
	 */
	private boolean isFinishAllLeader = true;
	TextView del_schedule_text;
	private YZCompetitionDialog mYZCompetitionDialog=null;
	/**
	 * Above zero it changes the screen flag and may add a right title when a team is opened.
	 */
	private int wuyulunbi=0;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// The view is inflated once and kept in mView; later calls reuse it and only detach it
		// from its old parent, since a view can have just one parent.
		if (mView == null){
			mView = inflater.inflate(R.layout.yuzu_competition_enterlist_fragment_layout, container, false);
			initView(mView);
		}
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}
	@Override
	public void initView(View view){
		if(getArguments() != null){
			competition_id = getArguments().getString("competition_id");
			lineup = getArguments().getInt("lineup", 0);
			is_create = getArguments().getBoolean("is_create");
			wuyulunbi = getArguments().getInt("wuyulunbi", 0);
			if(lineup==0)
				checked=false;
			else
				checked=true;
		}
		adapter = new CompetitionTeamEnterListAdapter(mActivity, list);
		listView = (DragListView )view.findViewById(R.id.draglistView);
		//顶部的headerView
		View headerView = mActivity.getLayoutInflater().inflate(R.layout.yuzu_competition_enterlist_header, null);
		banner_text = (TextView)headerView.findViewById(R.id.banner_text);
		switch_view = (ImageView)headerView.findViewById(R.id.switch_view);
		switch_view.setEnabled(!is_create);		//如果是创建模式，则不允许操作。
		// Rows cannot be dragged into a new order here.
		listView.setDragEnable(false);
		//切换开关按钮
		switch_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The dialog is built on the first tap and reused afterwards.
				if (mYZCompetitionDialog==null) {
					mYZCompetitionDialog = new YZCompetitionDialog(mActivity);
					mYZCompetitionDialog.setTitleVisible(false);
					mYZCompetitionDialog.setContent("请先设置所有的领队，再进行此操作！");
					mYZCompetitionDialog.setConfirm("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mYZCompetitionDialog.dismiss();
						}
					});
				}
				
				// Until loaded data shows a manager for every team, a tap only shows the dialog
				// and the mode stays unchanged.
				if (!isFinishAllLeader) {
					mYZCompetitionDialog.show();
					return ;
				}
				
				// Sends the opposite of the current mode: from leader mode (true) it sends 0, from
				// admin mode it sends 1.
				if(checked){
					subgroupByLeader(0,false);
				}else{
					subgroupByLeader(1,true);
				}
				
			}
		});
		// The header becomes list position 0, which is why row clicks subtract one.
		listView.addHeaderView(headerView);
		//是否由领队安排出场顺序
		isPlanByLeader();
		listView.setAdapter(adapter);
		//进入球队管理页面
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//减去一个header
				position = position - 1;
				// Skips the header itself (position -1) and any index past the current rows.
				if(position >= 0 && position < list.size()){
					ItemClick(position);
				}
			}
		});
	}

	@Override
	public void onResume(){
		// Reloading on every resume picks up lineups changed in the team screen.
		loadData();
		super.onResume();
	}

	//从后台加载数据
	private void loadData(){
		this.showProgressBar();
		new Thread(){
			@Override
			public void run(){
				//获取报名球队信息
				BasicBSONObject object = DataBaseHelper.getLineupList(competition_id);
				MLog.i("lineup", object.toString());
				// An ok value above zero counts as success; any other value keeps the old rows and
				// shows the server's error text.
				if(object.getInt("ok") > 0){
					bslist = (BasicBSONList)object.get("list");
					//处理数据
					dealData(bslist);
				}else{
					//没有完成所有的领队，就是假
					isFinishAllLeader = false;
					ToastUtil.show(mActivity, object.getString("error"));
				}
				//将进度条隐藏掉
				hiddenProgressBar();
			}
		}.start();
	}

	//根据是否由领队安排出场顺序设定样式
	private void isPlanByLeader(){
		if(checked){
			switch_view.setImageResource(R.drawable.ease_open_icon);
			banner_text.setText("在比赛正式启动后，每场对阵开始前，由各队的领队设置本队的出场顺序，且每场比赛都可根据对手设置不同的出场顺序，类似“田忌赛马”。");
			// Leader mode locks the rows in the adapter; admin mode enables them.
			adapter.setEnable(false);
		}else{
			switch_view.setImageResource(R.drawable.ease_close_icon);
			banner_text.setText("在比赛正式启动前，由比赛管理员来设置每支队伍的出场顺序，且整个比赛期间都保持此顺序不变。");
			adapter.setEnable(true);
		}
	}

	//处理数据
	private void dealData(BasicBSONList list){
		ArrayList<CompetitionTeamLineupBean> temp_list = new ArrayList<CompetitionTeamLineupBean>();
		boolean allLeader = true;
		// Each entry is cast to BasicBSONObject and its lineup_list is iterated, so both must be
		// present.
		for(Object object : list){
			CompetitionTeamLineupBean task = new CompetitionTeamLineupBean();
			BasicBSONObject obj = (BasicBSONObject)object;
			//加入到task中
			task.setJoin_id(obj.getString("join_id"));
			task.setClub_name(obj.getString("club_name"));
			String manager = obj.getString("club_manager");
			//有球队没有领队，则设置全局的一个标志变量
			if (TextUtils.isEmpty(manager)) {
				allLeader = false;
			}
			task.setClub_manager(manager);
			//设定状态
			task.setDescribe("已设置名单");
			//获得lineup_list
			BasicBSONList list1 = (BasicBSONList)obj.get("lineup_list");
			task.setLineup_list(list1);
			//查看每个球员是否都设置了
			for(BasicBSONObject tempObj : (Iterable<BasicBSONObject>)(Iterable)list1){
				BasicBSONList userList = (BasicBSONList)tempObj.get("user_id");
				if(userList == null || userList.size() == 0){
					task.setDescribe("未完成");
					break;
				}
			}

			//加入到temp列表中
			temp_list.add(task);

		}
		//刷新ui
		isFinishAllLeader = allLeader;
		refreshData(temp_list);
	}
	
	//刷新ui
	private void refreshData(final ArrayList<CompetitionTeamLineupBean> temp){
		// list backs the adapter, so it is replaced only on the UI thread, just before notifying.
		mActivity.runOnUiThread(new Runnable(){
			public void run(){
				//清空列表
				list.removeAll(list);
				list.addAll(temp);
				adapter.notifyDataSetChanged();
				setbirthDuizhenEnable();
			}
		});
	}
	
	//由领队安排
	private void subgroupByLeader(final int lineup , final boolean check){
		this.showProgressBar();
		new Thread(){
			public void run(){
				//调用网络请求设置
				BasicBSONObject obj = DataBaseHelper.setLineup(competition_id, lineup);
				// The progress bar is hidden before the result is checked, so it also goes away on
				// failure.
				hiddenProgressBar();
				if(obj.getInt("ok") > 0){
					mActivity.runOnUiThread(new Runnable(){
						public void run(){
							// checked changes only on success, so a failed request leaves the
							// switch, banner and rows as they were.
							checked=check;
							setbirthDuizhenEnable();
							isPlanByLeader();
							adapter.setEnable(!checked);
							adapter.notifyDataSetChanged();
						}
					});
				}else{
					ToastUtil.show(mActivity, obj.getString("error"));
				}
			}
		}.start();
	}
	
	//检查各队出场名单是否完成
	private void setbirthDuizhenEnable(){
		//由管理员安排
		if(!checked){
			for(CompetitionTeamLineupBean temp : list){
				String describe = temp.getDescribe();
				if(describe != null && describe.contains("未完成")){
				}
			}
		}
	}
	
	//生成对阵
	private void birthDuizhenData(){
		new Thread(){
			public void run(){
				BasicBSONObject obj = DataBaseHelper.createSchedule(competition_id, null);
				if(obj.getInt("ok") > 0){
					mActivity.finish();
					ToastUtil.show(mActivity, "生成对阵成功");
				}else{
					ToastUtil.show(mActivity, obj.getString("error"));
				}
			}
		}.start();
	}
	
	//点击进入出场名单的设置
	private void ItemClick(int position){
		// No raw list means no load has succeeded yet, so the tap is ignored.
		if(bslist == null){
			return;
		}
		//把bslist放入到bson中，在不同的activity中传递
		BasicBSONObject obj1 = new BasicBSONObject();
		obj1.put("list", bslist);
		// The lists of all teams are encoded, not just the tapped one; join_id below tells the
		// next screen which team to show.
		byte[] bs = BSON.encode(obj1);
		//创建intent
		Intent intent = new Intent();
		intent.setClass(mActivity, CompetitionTeamManageActivity.class);
		intent.putExtra("group_bs", bs);
		intent.putExtra("competition_id", competition_id);
		intent.putExtra("mFragMentFlag", 9);
		intent.putExtra("is_create", is_create);
		intent.putExtra("join_id", list.get(position).getJoin_id());
		intent.putExtra("competition_id", competition_id);
		intent.putExtra("mTitle", "出场名单");
		// With wuyulunbi above zero, the flag 9 put earlier is replaced by 12, and the right title
		// 编辑 is given except in create mode.
		if (wuyulunbi>0) {
			intent.putExtra("mRightTitle",is_create||wuyulunbi<0?null:"编辑");
			intent.putExtra("mFragMentFlag", 12);
		}
		intent.putExtra("wuyulunbi", wuyulunbi);
		startActivity(intent);
	}
}
