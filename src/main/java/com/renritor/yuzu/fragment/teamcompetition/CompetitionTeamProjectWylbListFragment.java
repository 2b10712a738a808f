/*
 * Shows one team entry's members as a draggable list in playing order and keeps that entry's
 * pairings in the competition lineup in step with it. initView reads the arguments (competition
 * id, join id, edit flag, a BSON-encoded group list and wuyulunbi), then loadData fetches the
 * person list on a worker thread, from cache or the server. It picks out this entry's members and
 * groups, and dealData aligns the two through setJoinToLineUpList before refreshData fills the
 * adapter on the UI thread. Dragging moves rows in list and joinList at the same indices, and
 * leaving edit mode rewrites every group from the new order and commits all_lineup_list. joinList,
 * lineup_list and all_lineup_list are mutable fields shared by the worker thread, the drag
 * listener and onActivityResult.
 */
package com.renritor.yuzu.fragment.teamcompetition;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.teamcompetition.CompetitionTeamSetProjectAdapter;
import com.renritor.yuzu.bean.competition.CompetitionManageBean;
import com.renritor.yuzu.fragment.BaseFragment;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.CacheDataUtils;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.DragListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 团体赛队员出场顺序列表，wuyulunbi>0时可拖动排序
 * 
 */
public class CompetitionTeamProjectWylbListFragment extends BaseFragment{
	/**
	 * Used both for fetching the person list and for committing the lineup.
	 */
	private String competition_id = "";

	LinearLayout fragment_head;
	DragListView listView;
	ArrayList<CompetitionManageBean> list = new ArrayList<>();
	CompetitionTeamSetProjectAdapter adapter = null;

	String join_id = "";
	/**
	 * lineup_list is taken out of all_lineup_list by reference, so writing into its groups changes
	 * the structure that commitEnterList uploads. joinList holds this entry's member objects,
	 * index-aligned with list.
	 */
	BasicBSONList all_lineup_list,lineup_list = null,joinList = null;
	boolean is_create = false;//是否是建立编辑模式

	/**
	 * Only a value above zero lets the right button switch on drag mode.
	 */
	private int wuyulunbi = 0;
	/**
	 * Set when a drag actually moved a row and cleared once the new order has been written back.
	 */
	private boolean isModifyed = false ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept between calls, so it is detached from any previous parent
		// first; otherwise adding it to a new container throws IllegalStateException.
		if (mView == null) {
			mView = inflater.inflate(
					R.layout.yuzu_competition_enterlist_fragment_layout, container, false);
			initView(mView);
		}
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}
	private View headView = null;
	TextView compitition_name;
	
	@Override
	public void initView(View view) {
		if (getArguments()!=null) {
			competition_id = getArguments().getString("competition_id");
			join_id = getArguments().getString("join_id");
			is_create = getArguments().getBoolean("is_create",false);
			// Only the "list" field of the decoded group document is kept; it holds every entry's
			// groups.
			all_lineup_list = (BasicBSONList) ((BasicBSONObject)BSON.decode(getArguments().getByteArray("group_bs"))).get("list");
			wuyulunbi = getArguments().getInt("wuyulunbi", 0);
			
		}
		
		fragment_head = (LinearLayout) view.findViewById(R.id.fragment_head);
		headView = mActivity.getLayoutInflater().inflate(
				R.layout.yuzu_competition_list_banner, null);
		compitition_name= (TextView) headView.findViewById(R.id.compitition_name);
		compitition_name.setText("请拖动条目以改变顺序！");
		
		// The drag hint header stays hidden until edit mode is entered.
		fragment_head.setVisibility(View.GONE);
		fragment_head.addView(headView);
		
		adapter = new CompetitionTeamSetProjectAdapter(mActivity, list);
		adapter.setType(1);
		if (is_create) {
			adapter.setViewEnable(false);
		}else {
			adapter.setViewEnable(true);
		}
		listView = (DragListView) view.findViewById(R.id.draglistView);
		// The drag area width is 50dp converted to pixels for the current screen density.
		listView.setDragRange(Constants.dip2px(mActivity, 50));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		listView.setDragListViewListener(new DragListView.DragListViewListener() {
			@Override
			public void onDragEnd(int fromPosition, int endPosition) {
				// A drop on the same position changes nothing, so isModifyed stays false and no
				// commit follows.
				if (fromPosition==endPosition) {
					return;
				}
				try {
					isModifyed = true;
					// Moving from 0 to 2 in [A,B,C] gives [B,C,A]; joinList gets the same move so
					// row i and member i stay aligned.
					CompetitionManageBean bean = list.get(fromPosition);
					list.remove(bean);
					list.add(endPosition,bean);
					
					BasicBSONObject join = (BasicBSONObject) joinList.get(fromPosition); 
					joinList.remove(fromPosition);
					joinList.add(endPosition, join);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}
		});
		addRightTextOnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any press that does not enter drag mode leaves it, including every press when
				// wuyulunbi is 0. On leaving after a real move, groups are rebuilt with isEdit
				// true, which forces regrouping and an upload.
				if (wuyulunbi>0&&!listView.isDragEnable()) {//可编辑
					fragment_head.setVisibility(View.VISIBLE);
					listView.setDragEnable(true);
					adapter.setDragAble(true);
					setRightBtnText("完成");
					adapter.notifyDataSetChanged();
				}else {
					fragment_head.setVisibility(View.GONE);
					listView.setDragEnable(false);
					adapter.setDragAble(false);
					setRightBtnText("编辑");
					
					if (isModifyed) {
						setJoinToLineUpList(joinList,lineup_list,true);
						isModifyed = false;
					}
					adapter.notifyDataSetChanged();
				}
				
			}
		});
		loadData("");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void loadData(final String project) {
		showProgressBar();
		new Thread(){
			public void run() {
				BasicBSONList personList = null;
				// The server is queried only when the cache key holds nothing.
				if (CacheDataUtils.getDataFromCache("competition_ybm_list_keys")==null) {//缓存里没有数据
					BasicBSONObject ret = DataBaseHelper.getCompetitionPersonList(competition_id,project);
					if (ret.getInt("ok")>0) {
						personList = (BasicBSONList) ret.get("list");
					}else {
						ToastUtil.show(mActivity, ret.getString("error"));
					}
				}else {
					personList = (BasicBSONList) CacheDataUtils.getDataFromCache("competition_ybm_list_keys");
				}
				if (personList!=null) {
					BasicBSONObject objSelf = null;
					// If several entries share join_id, the last one found is used.
					for (Object obj : personList) {//过滤出当前报名的信息
						BasicBSONObject bobj = (BasicBSONObject)obj;
						if (bobj.getString("join_id").equals(join_id)) {
							objSelf = bobj;
						}
					}
					if (all_lineup_list!=null) {//如果分组可用
						// A missing entry leaves joinList null, which routes to the error path
						// below.
						joinList = objSelf==null?null:(BasicBSONList) objSelf.get("join");
						for (Object grop : all_lineup_list) {//寻找自己所在的组合
							BasicBSONObject bobj = (BasicBSONObject)grop;
							if (bobj.getString("join_id").equals(join_id)) {
								lineup_list = (BasicBSONList) bobj.get("lineup_list");
							}
						}
						// A count mismatch shows an error and closes the activity. The rows are
						// still built when both lineup_list and joinList were found.
						if (lineup_list==null||joinList==null||joinList.size()!=lineup_list.size()) {
							hiddenProgressBar();
							showError();
						}
						if (lineup_list!=null&&joinList!=null) {
							dealData(lineup_list);
						}
					}
				}
				hiddenProgressBar();
			};
		}.start();
	}
	/**
	 * Runs on the UI thread because Activity.finish and the toast are reached from the worker
	 * thread.
	 */
	private void showError() {
		runUIThread(new Runnable() {
			
			@Override
			public void run() {
				ToastUtil.show(mActivity, "人数和报名项目不一致！");
				mActivity.finish();
			}
		});
	}

	/*
	 * 处理数据
	 */
	private void dealData(BasicBSONList lineup_list){
		// With isEdit false this may replace the joinList field with a reordered list, so the loop
		// below reads the aligned order.
		setJoinToLineUpList(joinList,lineup_list,false);
		ArrayList<CompetitionManageBean> temp = new ArrayList<>();
		for (Object obj : joinList) {
			BasicBSONObject bobj = (BasicBSONObject) obj;
			CompetitionManageBean bean = new CompetitionManageBean();
			bean.setName(bobj.getString("name"));
			bean.setShow(false);
			bean.setDescribe("");
			temp.add(bean);
		}
		refreshData(temp);
	}
	/*
	 * lineupList的分组有效时按其顺序重排joinList，否则按joinList的顺序两两组合写回lineupList并提交
	 */
	private void setJoinToLineUpList(BasicBSONList joinList,BasicBSONList lineup_list,boolean isEdit){
		// canGroup marks the stored groups as unusable, so they must be rebuilt from joinList.
		boolean canGroup = false;
		boolean commit = true ;
		ArrayList<String> user_id_tmp = new ArrayList<>();
		ArrayList<String> name_id_tmp = new ArrayList<>();
		for (int i = 0; i < joinList.size(); i++) {
			BasicBSONObject object = (BasicBSONObject) joinList.get(i);
			user_id_tmp.add(object.getString("user_id"));
			name_id_tmp.add(object.getString("name"));
		}
		// The label lets a failing id in the inner loop leave both loops at once; every group
		// needs exactly two ids, each belonging to a member of joinList.
		A: for (Object object : lineup_list) {
			BasicBSONObject obj = (BasicBSONObject) object;
			if (canGroup) {
				break A;
			}
			BasicBSONList user_id_list = (BasicBSONList) obj.get("user_id");
			if (user_id_list==null||user_id_list.size()!=2) {//该组的人数不是2个，应该重新分组
				canGroup = true;
				break A;
			}
			if (user_id_list!=null) {
				for (Object uid : user_id_list) {//看存在的人数id是否在joinlist中存在
					if (uid==null||!user_id_tmp.contains((String) uid)) {
						canGroup = true;
						break A;
					}
				}
			}
		}
		
		// With members u1,u2,u3 and three groups, the groups become (u1,u2),(u2,u3),(u3,u1),
		// because the last index wraps to 0 and each member appears in two groups. A size mismatch
		// returns before anything is written or committed.
		if (canGroup||isEdit) {//需要分组或者在编辑模式，按照joinList的顺序给lineupList的各组赋人员信息
			if (joinList.size()!=lineup_list.size()) {
				return ;
			}
			for (int i = 0; i < lineup_list.size(); i++) {
				BasicBSONList listUid = new BasicBSONList();
				BasicBSONList listName = new BasicBSONList();
				
				int end = i+1 ;
				if (end>=lineup_list.size()) {
					end = 0;
				}
				listUid.add(user_id_tmp.get(i));
				listUid.add(user_id_tmp.get(end));
				
				listName.add(name_id_tmp.get(i));
				listName.add(name_id_tmp.get(end));
				
				
				BasicBSONObject dealObj = (BasicBSONObject) lineup_list.get(i);
				dealObj.put("user_id", listUid);
				dealObj.put("name", listName);
			}
		}else {//不需要分组，按照lineupList中的人员顺序重排joinList
			if (joinList.size()!=lineup_list.size()) {
				return ;
			}
			ArrayList<String> listTmp = new ArrayList<>();
			//筛选出整体的id号
			for (int i = 0; i < lineup_list.size(); i++) {
				BasicBSONObject dealObj = (BasicBSONObject) lineup_list.get(i);
				BasicBSONList listUid = (BasicBSONList) dealObj.get("user_id");
				if (listUid!=null&&listUid.size()>0) {
					for (int j = 0; j < listUid.size(); j++) {
						if (!listTmp.contains(listUid.get(j))) {
							listTmp.add(""+listUid.get(j));
						}
					}
				}
			}
			HashMap<String, BasicBSONObject> hashTmp = new HashMap<>();
			for (int i = 0; i < joinList.size(); i++) {
				BasicBSONObject obj = (BasicBSONObject) joinList.get(i);
				hashTmp.put(obj.getString("user_id"), obj);
			}
			BasicBSONList listTmpObj = new BasicBSONList();
			for (int i = 0; i < listTmp.size(); i++) {
				listTmpObj.add(hashTmp.get(listTmp.get(i)));
			}
			this.joinList = listTmpObj;
			// The order came from the stored groups, so there is nothing new to upload.
			commit = false;
		}
		// joinList here is the parameter, not the possibly replaced field, so the check uses the
		// member count that was passed in.
		if (joinList.size()>0) {//更新比赛项目的展示排列
			//提交到服务器
			if (commit) {
				commitEnterList(all_lineup_list,false);
			}
		}
	}
	/**
	 * Replaces the contents of the list instance the adapter was constructed with, rather than
	 * assigning a new list.
	 */
	private void refreshData(final ArrayList<CompetitionManageBean> temp){
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				list.removeAll(list);
				list.addAll(temp);
				adapter.notifyDataSetChanged();
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored.
		if (Activity.RESULT_OK!=resultCode) {
			return ;
		}
		switch (requestCode) {
		// Request 144 returns a new group list under "bs". Only lineup_list is picked out again;
		// joinList and the rows are not rebuilt here.
		case 144:
			//返回新的分组列表
			all_lineup_list = (BasicBSONList) ((BasicBSONObject)BSON.decode(data.getByteArrayExtra("bs"))).get("list");
			if (all_lineup_list!=null) {
				for (Object grop : all_lineup_list) {
					BasicBSONObject bobj = (BasicBSONObject)grop;
					if (bobj.getString("join_id").equals(join_id)) {
						lineup_list = (BasicBSONList) bobj.get("lineup_list");
					}
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/*
	 * 提交按照比赛项目组成的组队信息
	 */
	private void commitEnterList(final BasicBSONList all_lineup_list,boolean showedialg) {
		// The single caller passes false, so no progress bar is shown, though hiddenProgressBar
		// still runs at the end.
		if (showedialg) {
			showProgressBar();
		}
		ThreadUtils.newThreadExe(new Runnable() {

			@Override
			public void run() {
				// Uploads the whole all_lineup_list, every entry's groups, not only this entry's;
				// on failure the server's error text is shown.
				BasicBSONObject ret = DataBaseHelper.setLineupList(competition_id, all_lineup_list);
				if (ret.getInt("ok")<=0) {
					ToastUtil.show(mActivity, ret.getString("error"));
				}
				hiddenProgressBar();
			}
		});
	}
}
