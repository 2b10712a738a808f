/*
 * Shows the setup screen for one competition item, named by competition_xm, in one of two modes
 * chosen by the ViewType argument. In mode 0 it builds rows from the item's fields in
 * project_list: separators, rule, seeding, ranking, qualifiers and one row per group. It loads
 * participants on a background thread and sorts them into the group rows by their "group" value. A
 * footer button creates or deletes the schedule. In mode 1 it lists three rules and returns the
 * tapped name to the caller. Every edit goes through putDataToItem, then modifyGroup, which saves
 * the list to the server, rebuilds the rows and reloads.
 */
package com.renritor.yuzu.fragment.competition;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.CompetitionManageActivity;
import com.renritor.yuzu.activity.CompetitionRankChooseActivity;
import com.renritor.yuzu.activity.competition_common.CompetitionSignBitActivity;
import com.renritor.yuzu.adapter.competition.CompetitionGroupListAdapter;
import com.renritor.yuzu.adapter.competition.CompetitionGroupListAdapter.ClickInter;
import com.renritor.yuzu.bean.BottomPopWindowBean;
import com.renritor.yuzu.bean.competition.CompetitionManageBean;
import com.renritor.yuzu.fragment.BaseFragment;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.StringUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.CompetitionBottomXm;
import com.renritor.yuzu.view.CompetitionBottomXm.CompetitionXmListener;
import com.renritor.yuzu.view.dialog.YZCompetitionDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class CompetitionGroupListFragment extends BaseFragment{
	private ListView listView;
	private LinearLayout fragment_head;
	private CompetitionGroupListAdapter mAdapter;
	private View foorterView,headView;
	/**
	 * Backs mAdapter and is refilled by setCompetitionGroupData or setCompetitionRulesData; in
	 * mode 0 index 1 is always the rule row, which onActivityResult relies on.
	 */
	private ArrayList<CompetitionManageBean>dataList=new ArrayList<CompetitionManageBean>();
	/**
	 * 0 means the group settings screen, 1 means the rule picker; the adapter receives the same
	 * value.
	 */
	private int ViewType=0;
	String competition_id="";
	String competition_xm="";
	String club_id="";
	String item_type="";
	HashMap<Integer, BasicBSONList>map=new HashMap<Integer, BasicBSONList>();
	ArrayList<CompetitionManageBean>grouplist=new ArrayList<CompetitionManageBean>();
	//记录当前赛制
	int rule_type;//1循环赛、2淘汰赛、3双败赛
	/**
	 * Last participant response from getCompetitionPersonList, written on the loader thread;
	 * encoded and passed as group_bs when a group row is opened.
	 */
	BasicBSONObject object;
	/**
	 * Per-item BSON objects; the entry whose "name" equals competition_xm supplies group,
	 * item_type, out_line, tag1, is_one, state and progress to getIntParameter and
	 * getStringParameter.
	 */
	BasicBSONList project_list;//当前项目信息
	/**
	 * Participant count minus assigned count, set by dealData on the UI thread; the start button
	 * uses it to choose dialog 2 or 4.
	 */
	int difference_int=0;//未分完的人数
	
	Button finish_button;//底部功能键
	LinearLayout switch_content;//自动平均设置功能特殊处理
	LinearLayout add_group;//添加一个分组
	CheckBox switch_view;
	TextView switch_text;
	CompetitionBottomXm mCompetitionBottomXm;//添加分组布局
	private TextView compitition_name;//已分配人数/总人数
	private TextView del_schedule_text;//对阵表
	private YZCompetitionDialog mYZMDialog=null;
	ArrayList<String> project_list_all;
	ArrayList<String> checked_project_list;
	/**
	 * Set by setFootByRule when is_one is 1 or more; while true, the group, auto-group and rule
	 * edits are ignored.
	 */
	private boolean isBirthRule=false;//不可编辑
	private int from_create=0;
	/**
	 * Sum of the sizes of every participant's "join" list, recomputed on each load.
	 */
	private int add_join_number=0;
	/**
	 * Seeding row, created only when the rule is baisai_saizhi[1] or [2], otherwise null.
	 */
	CompetitionManageBean signbean =null;
	/**
	 * 1 for baisai_saizhi[1], 0 for [2]; forwarded to CompetitionSignBitActivity.
	 */
	private int competitonType=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached, so inflation and initView run once per fragment instance. A
		// view may have only one parent, so it is detached from the old container before being
		// returned again.
		if(mView == null) {
			mView = inflater.inflate(R.layout.yuzu_competition_grouplist_fragment_layout, container, false);
			initView(mView);
		}
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}
	@Override
	public void initView(View view) {
		// Arguments are read first because rule_type and project_list feed setFootByRule and
		// setCompetitionGroupData further down. If "item_meg" is absent, project_list stays null
		// and every getIntParameter call returns 0.
		if(getArguments()!=null){
			ViewType=getArguments().getInt("ViewType",0);
			competition_xm=getArguments().getString("competition_xm");
			item_type=getArguments().getString("item_type");
			club_id=getArguments().getString("club_id");
			project_list_all=getArguments().getStringArrayList("project_list");
			checked_project_list=getArguments().getStringArrayList("checked_project_list");
			changeRuleType(item_type);
			competition_id=getArguments().getString("competition_id");
			from_create=getArguments().getInt("from_create",0);
			byte[] bb=getArguments().getByteArray("item_meg");
			if(bb!=null){
				// This local shadows the field of the same name, so the field is left unset here.
				BasicBSONObject object=(BasicBSONObject) BSON.decode(bb);
				project_list= (BasicBSONList) object.get("list");
			}
			
		}
		listView=(ListView) view.findViewById(R.id.listView);
		fragment_head=(LinearLayout) view.findViewById(R.id.fragment_head);
		foorterView=mActivity.getLayoutInflater().inflate(R.layout.yuzu_competition_grouplist_foorter_layout, null);
		finish_button=(Button) foorterView.findViewById(R.id.finish_button);
		del_schedule_text=(TextView) foorterView.findViewById(R.id.del_schedule_text);
		// Hidden at start but still wired to the reset dialog, type 3.
		del_schedule_text.setVisibility(View.GONE);
		del_schedule_text.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(3);
			}
		});
		switch_view=(CheckBox) foorterView.findViewById(R.id.switch_view);
		add_group=(LinearLayout) foorterView.findViewById(R.id.add_group);
		switch_content=(LinearLayout) foorterView.findViewById(R.id.switch_content);
		switch_text=(TextView) foorterView.findViewById(R.id.switch_text);
		mAdapter=new CompetitionGroupListAdapter(mActivity, dataList);
		mAdapter.setViewType(ViewType);
		// Only mode 0 gets the footer. It is measured first and added as non-selectable, so footer
		// taps never reach onItemOnClick.
		if(ViewType==0){
			measureView(foorterView);
			setFootByRule();
			listView.addFooterView(foorterView, null, false);
		}else if(ViewType==1){
			setRightBtnText("说明");
			addRightTextOnClick(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Constants.gotoOpenWeb(mActivity, "http://help.competition.example/discovery.php?menu=appcompetitiondescription", 3,null);
				}
			});
		}
		mAdapter.setClickInter(new OutLineClick());
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onItemOnClick(position);
			}
		});
		// The header is added to fragment_head, not to the ListView, so list positions map
		// one-to-one onto dataList indexes.
		if(ViewType==1){
			fragment_head.setVisibility(View.GONE);
			setCompetitionRulesData();
		}else{
			headView=mActivity.getLayoutInflater().inflate(R.layout.yuzu_competition_list_banner, null);
			compitition_name=(TextView) headView.findViewById(R.id.compitition_name);
			compitition_name.setVisibility(View.GONE);
			switch_view.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Auto grouping runs only when the box becomes checked and the item is not
					// locked; unchecking does nothing.
					if(!isBirthRule){
						if(isChecked){
							autoSubgroup();
						}
						
					}
				}
			});
			add_group.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!isBirthRule){
						mCompetitionBottomXm.setVisibility(true);
					}
				}
			});
			fragment_head.addView(headView);
			// The group-count picker must exist before any row or button can show it.
			initBottomList();//初始化弹出页面
			setCompetitionGroupData();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume for round robin only, so counts refresh after returning from a
		// group screen.
		if(ViewType!=1){
			if(rule_type==1){
				loadData();
			}
		}
	}
	private void loadData() {
		showProgressBar();
		// The database call runs off the UI thread. countAddjoinNumber and dealData post their
		// view updates back through runOnUiThread.
		new Thread(){
			public void run() {
				object=DataBaseHelper.getCompetitionPersonList(competition_id, competition_xm);
				hiddenProgressBar();
				if (object.getInt("ok") > 0) {
					BasicBSONList list=(BasicBSONList)object.get("list");
					countAddjoinNumber(list);
					dealData(list);
				} else {
					ToastUtil.show(mActivity, object.getString("error"));
				}
			};
		}.start();
	}
	private void autoSubgroup() {
		showProgressBar();
		new Thread(){
			public void run() {
				BasicBSONObject ob=DataBaseHelper.autoSubgroup(competition_id, competition_xm);
				if (ob.getInt("ok") > 0) {
					// A successful server regroup is followed by a fresh participant load, which
					// starts its own thread.
					loadData();
					ToastUtil.show(mActivity,"随机平均分组成功");
				} else {
					ToastUtil.show(mActivity, ob.getString("error"));
				}
				hiddenProgressBar();
			};
		}.start();
	}
	/**
	 * 将参赛人员按group分配到对应的分组项，并统计已分配人数
	 */
	private void dealData(BasicBSONList list) {
		// A null list leaves rows and counts as they were.
		if(list==null){
			return;
		}
		int totleApply=0;
		// Only group rows (project_type 2) take participants. Example: 10 participants, three with
		// group 1, four with group 2 and three with group 0 give rows "3人" and "4人", label "已分配
		// 7/10" and difference_int 3. An item whose name contains "双" counts in 组 instead of 人.
		for(CompetitionManageBean bean:dataList){
			if(bean.getProject_type()==2){
				// Rows survive between loads, so without this clear each reload would append the
				// same participants again.
				bean.getGroup_list().clear();//先清空已有分组，防止分组重复
				for(BasicBSONObject obj:(Iterable<BasicBSONObject>)(Iterable)list){
					if(obj.getInt("group")==bean.getGroup()){
						bean.getGroup_list().add(obj);
					}
				}
				totleApply=totleApply+bean.getGroup_list().size();
				if(bean.getGroup_list().size()>0){
					if(competition_xm.contains("双")){
						bean.setDescribe(bean.getGroup_list().size()+"组");
					}else{
						bean.setDescribe(bean.getGroup_list().size()+"人");
					}
				}else{
					bean.setDescribe("未选参赛队员");
				}
			}
		}
		// Anonymous classes can only capture final locals, hence these copies.
		final int totleApply1=totleApply;
		final BasicBSONList list1=list;
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				int is_one=getIntParameter("is_one");
				mAdapter.notifyDataSetChanged();
				compitition_name.setText("已分配  "+totleApply1+"/"+list1.size());
				
				//还差
				difference_int=list1.size()-totleApply1;
			}
		});
		
		
	}
	/**
	 * 统计加入人数
	 * @param list
	 */
	private void countAddjoinNumber(BasicBSONList list){
		if(list!=null){
			add_join_number=0;
			// Each participant entry is expected to carry a "join" list.
			for(BasicBSONObject j:(Iterable<BasicBSONObject>)(Iterable)list){
				BasicBSONList joinlist=(BasicBSONList) j.get("join");
				add_join_number=add_join_number+joinlist.size();
			}
			if(signbean!=null){
				signbean.setDescribe(add_join_number>0?"":add_join_number+"人");
				runUIThread(new Runnable() {
					
					@Override
					public void run() {
						mAdapter.notifyDataSetChanged();
					}
				});
			}
		}
	}
	/**
	 * 动态组成赛制设置（人员结构，项目赛制未定义）
	 */
	private void setCompetitionGroupData() {
		// Row order: separator, rule row, separator, then optional seeding row plus separator,
		// optional ranking row, then for round robin the qualifier row, a type 3 row and the group
		// rows. Example: rule [0] with tag1 1 and group 4 gives nine rows ending in four group
		// rows. One separator instance is added several times.
		dataList.clear();
		CompetitionManageBean bean1=new CompetitionManageBean();
		bean1.setType(1);
		CompetitionManageBean bean2=new CompetitionManageBean();
		bean2.setName("设置赛制");
		bean2.setProject_type(1);
		// Null, empty or "未设置" all show an empty rule description.
		if(item_type!=null&&!item_type.equals("")&&!item_type.equals("未设置")){
			bean2.setDescribe(item_type);
		}else{
			bean2.setDescribe("");
		}
		bean2.setShow(true);
		signbean=null;
		if(item_type!=null&&(item_type.equals(StringUtils.baisai_saizhi[1])||item_type.equals(StringUtils.baisai_saizhi[2]))){
			if(item_type.equals(StringUtils.baisai_saizhi[1])){
				competitonType=1;
			}else{
				competitonType=0;//双败赛
			}
			signbean=new CompetitionManageBean();
			signbean.setName("签位设置");
			signbean.setProject_type(3);
			signbean.setDescribe("");
			signbean.setShow(true);
		}
		ArrayList<CompetitionManageBean>mlist=new ArrayList<CompetitionManageBean>();
		mlist.add(bean1);
		mlist.add(bean2);
		mlist.add(bean1);
		if(signbean!=null){
			mlist.add(signbean);
			mlist.add(bean1);
		}
		// Ranking row appears for rules [0] and [2]. Because getIntParameter defaults to 0, a
		// missing tag1 shows "1~2"; tag1 values above 2 leave the description unset.
		if(item_type!=null&&(item_type.equals(StringUtils.baisai_saizhi[0])||item_type.equals(StringUtils.baisai_saizhi[2]))&&getIntParameter("tag1")>-1){
			CompetitionManageBean bean3=new CompetitionManageBean();
			bean3.setName("决出名次");
			bean3.setProject_type(4);
			if(getIntParameter("tag1")==0){
				bean3.setDescribe("1~2");
			}else if(getIntParameter("tag1")==1){
				bean3.setDescribe("1~4");
			}else if(getIntParameter("tag1")==2){
				bean3.setDescribe("1~8");
			}
			bean3.setShow(true);
			mlist.add(bean3);
		}
		if(rule_type==1){
			int out_line=getIntParameter("out_line");
			CompetitionManageBean bean4=new CompetitionManageBean();
			bean4.setName("出线人数");
			bean4.setType(2);
			// Values of 3 or more are not copied to the row.
			if(out_line<3){
				bean4.setOut_line(out_line);
			}
			bean4.setShow(true);
			CompetitionManageBean bean5=new CompetitionManageBean();
			bean5.setType(3);
			bean5.setShow(true);
			mlist.add(bean4);
			mlist.add(bean5);
			int group=getIntParameter("group");
			HashMap<Integer, String> hashMap=Constants.getLetterMap();
			// Group rows are numbered 1..group and named from Constants.getLetterMap(); a group
			// count of 0 yields no group rows.
			for(int i=1;i<=group;i++){
				CompetitionManageBean b=new CompetitionManageBean();
				b.setProject_type(2);
				b.setType(0);
				b.setGroup(i);
				b.setName(hashMap.get(i)+"组");
				b.setDescribe("");
				b.setShow(true);
				b.setGroup_list(new BasicBSONList());
				mlist.add(b);
			}
		}
		dataList.addAll(mlist);
		// Resetting the adapter makes the ListView redraw the rebuilt rows.
		listView.setAdapter(mAdapter);
	}
	//选择一种赛制
	private void setCompetitionRulesData(){
		// The three rule rows share project_type 2, but in mode 1 a tap only returns the row's
		// name, so the type has no effect here.
		dataList.clear();
		CompetitionManageBean bean1=new CompetitionManageBean();
		bean1.setName(StringUtils.baisai_saizhi[0]);
		bean1.setProject_type(2);
		bean1.setDescribe(StringUtils.baisai_saizhi_exp[0]);
		CompetitionManageBean bean2=new CompetitionManageBean();
		bean2.setName(StringUtils.baisai_saizhi[1]);
		bean2.setProject_type(2);
		bean2.setDescribe(StringUtils.baisai_saizhi_exp[1]);
		CompetitionManageBean bean3=new CompetitionManageBean();
		bean3.setName(StringUtils.baisai_saizhi[2]);
		bean3.setProject_type(2);
		bean3.setDescribe(StringUtils.baisai_saizhi_exp[2]);
		ArrayList<CompetitionManageBean>mlist=new ArrayList<CompetitionManageBean>();
		mlist.add(bean1);
		mlist.add(bean2);
		mlist.add(bean3);
		dataList.addAll(mlist);
		mAdapter.notifyDataSetChanged();
	}
	private void onItemOnClick(int position) {
		CompetitionManageBean bean=dataList.get(position);
		// Separator rows ignore taps.
		if(bean.getType()==1){//分隔符，点击事件无效
			return;
		}
		if(ViewType==0){
			// Opens CompetitionManageActivity in ViewType 1, the mode that returns a rules_name,
			// under request 136; locked items cannot change rule.
			if(bean.getProject_type()==1){
				if(isBirthRule){
					return;
				}
				//设置赛制
				Intent intent=new Intent();
				intent.putExtra("mFragMentFlag", 4);
				intent.putExtra("mTitle", "设置赛制");
				intent.putExtra("ViewType", 1);
				intent.setClass(mActivity, CompetitionManageActivity.class);
				startActivityForResult(intent, 136);
			}else if(bean.getProject_type()==2){
				if(LogE.isLog){
					LogE.e("wbb", "点击A组B组: "+project_list_all.toString());
				}
				//A组B组
				Intent intent1=new Intent();
				intent1.putExtra("mFragMentFlag", 1);
				intent1.putExtra("group", bean.getGroup());
				intent1.putExtra("competition_id", competition_id);
				intent1.putExtra("competition_xm", competition_xm);
				intent1.putExtra("ViewType", 2);
				intent1.putExtra("mRightTitle", "添加");
				intent1.putExtra("list_type", 1);
				intent1.putExtra("club_id", club_id);
				intent1.putExtra("project_list",project_list_all);
				intent1.putExtra("checked_project_list",checked_project_list);
				
				if(competition_xm.contains("双")){
					intent1.putExtra("mTitle",bean.getName());
				}else{
					intent1.putExtra("mTitle",bean.getName());
				}
				intent1.putExtra("group_bs", BSON.encode(object));
				//单打
				intent1.putExtra("singleOrDouble", 1);
				intent1.setClass(mActivity, CompetitionManageActivity.class);
				startActivityForResult(intent1, 136);
			}else if(bean.getProject_type()==3){
				// Started without a result, so returning from seeding only triggers the onResume
				// reload.
				Intent intent=new Intent();
				intent.putExtra("competition_id", competition_id);
				intent.putExtra("competition_xm", competition_xm);
				intent.putExtra("viewType", 0);
				intent.putExtra("competitonType", competitonType);
				intent.setClass(mActivity, CompetitionSignBitActivity.class);
				startActivity(intent);
			}else if(bean.getProject_type()==4){
				//选择决出名次：1~2、1~4、1~8
				Intent intent=new Intent();
				intent.setClass(mActivity, CompetitionRankChooseActivity.class);
				startActivityForResult(intent, 173);
			}
		}else if(ViewType==1){
			//赛制选择
			String rules_name=bean.getName();
			Intent intent=new Intent();
			intent.putExtra("rules_name", rules_name);
			mActivity.setResult(1, intent);
			mActivity.finish();
		}
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; only a null data skips the update. The new rule updates row
		// 1, then rule_type, then the item fields. Round robin keeps out_line if it is 1 or 2,
		// otherwise writes 1. Double elimination writes group 0 and tag1 0. Any other rule writes
		// group 0 and out_line 0, with tag1 -1 left unwritten.
		if(requestCode==136){
			compitition_name.setVisibility(View.GONE);
			if(data!=null){
				dataList.get(1).setDescribe(data.getStringExtra("rules_name"));
				item_type=data.getStringExtra("rules_name");
				mAdapter.notifyDataSetChanged();
				changeRuleType(item_type);
				int out_line=getIntParameter("out_line");
				BasicBSONList jihe=null;
				if(rule_type==1){
					if(out_line>0&&out_line<3){
						jihe=putDataToItem(getIntParameter("group"), item_type,out_line,0);
					}else{
						jihe=putDataToItem(getIntParameter("group"), item_type,1,0);
					}
				}else if(rule_type==3){
					jihe=putDataToItem(0, item_type,0,0);
				}else{
					jihe=putDataToItem(0, item_type,0,-1);//不需要分组了
				}
				modifyGroup(jihe, false);
			}
			
		}else if(requestCode==173){
			if(data!=null){
				// A missing "type" gives -1, which putDataToItem does not write.
				int type=data.getIntExtra("type",-1);
				//tag1: 0,前两名   1，前四名   2，前8名
				int tag1=type;
				BasicBSONList list=putDataToItem(getIntParameter("group"), item_type,getIntParameter("out_line"),tag1);
				modifyGroup(list, false);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Maps baisai_saizhi[0], [1] and [2] to rule_type 1, 2 and 3; null or any other name gives 0.
	 */
	private void changeRuleType(String item_type){
		if(item_type==null){
			rule_type=0;
		}else{
			if(item_type.equals(StringUtils.baisai_saizhi[0])){
				rule_type=1;
			}else if(item_type.equals(StringUtils.baisai_saizhi[1])){
				rule_type=2;
			}else if(item_type.equals(StringUtils.baisai_saizhi[2])){
				rule_type=3;
			}else{
				rule_type=0;
			}
		}
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public boolean backLastActivity() {
		return super.backLastActivity();
	}
	/**
	 * 根据选中重新修改
	 */
	private void modifyGroup(final BasicBSONList list, boolean isWdym){
		// On success project_list is replaced, so later reads see the saved values. Rows and
		// footer are rebuilt on the UI thread whether or not the save worked.
		if(list==null){
			return;
		}
		showProgressBar();
		new Thread(){
			public void run() {
				BasicBSONObject ob=DataBaseHelper.modifiCompetitionProject(competition_id, list, null);
				if (ob.getInt("ok") > 0) {
					project_list=list;
				} else {
					ToastUtil.show(mActivity, ob.getString("error"));
				}
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// The footer goes first so isBirthRule and the adapter's enabled state are
						// current before the rows are rebuilt.
						setFootByRule();
						setCompetitionGroupData();
						if(rule_type==1){
							loadData();
						}
					}
				});
				hiddenProgressBar();
			};
		}.start();
		
	}
	/**
	 * 为当前项目写入字段
	 * 分组号    对应 group
	 * 比赛赛制，对应 item_type
	 * 出线人数     out_line
	 * 决出名次     tag1（小于0时不写入）
	 */
	private BasicBSONList putDataToItem(int group_num,String item_type,int out_line,int tag1){
		// Returns null when there is no project list, and modifyGroup then does nothing.
		if(project_list==null){
			return null;
		}
		BasicBSONList list=new BasicBSONList();
		// addAll copies only references, so the puts below also change the shared objects in
		// project_list before the server has answered.
		list.addAll(project_list);
		for(BasicBSONObject bs:(Iterable<BasicBSONObject>)(Iterable)list){
			if(bs.getString("name").equals(competition_xm)){
				bs.put("group", group_num);
				bs.put("item_type", item_type);
				bs.put("out_line", out_line);
				if(tag1>-1){
					// tag1 is written only when it is 0 or higher, so -1 keeps the stored value.
					bs.put("tag1", tag1);//tag1: 0,前两名   1，前四名   2，前8名
				}
			}
			
		}
		return list;
	}
	/**
	 * 传入字段名称
	 * @param key
	 * @return
	 */
	private int getIntParameter(String key) {
		if(project_list==null){
			return 0;
		}
		int group_num=0;
		for(BasicBSONObject bs:(Iterable<BasicBSONObject>)(Iterable)project_list){
			if(bs.getString("name").equals(competition_xm)){
				group_num=bs.getInt(key,0);
			}
		}
		return group_num;
	}
	/**
	 * Gives "" when project_list is null or no entry matches competition_xm.
	 */
	private String getStringParameter(String key) {
		if(project_list==null){
			return "";
		}
		String da="";
		for(BasicBSONObject bs:(Iterable<BasicBSONObject>)(Iterable)project_list){
			if(bs.getString("name").equals(competition_xm)){
				da=bs.getString(key);
			}
		}
		return da;
	}
	/**
	 * The bottom picker offers 2, 4, 8 or 16 groups. A pick rewrites only the group count,
	 * resending the current out_line and tag1, where a missing tag1 is sent as 0.
	 */
	private void initBottomList() {
		mCompetitionBottomXm=new CompetitionBottomXm(mActivity, getParentView());
		mCompetitionBottomXm.setExpText(mActivity.getResources().getString(R.string.competition_exp_3));
		ArrayList<BottomPopWindowBean> mlist=new ArrayList<BottomPopWindowBean>();
		mlist.add(new BottomPopWindowBean("2组",false,2));
		mlist.add(new BottomPopWindowBean("4组",false,4));
		mlist.add(new BottomPopWindowBean("8组",false,8));
		mlist.add(new BottomPopWindowBean("16组",false,16));
		mCompetitionBottomXm.setDataSource(mActivity, mlist);
		mCompetitionBottomXm.setCompetitionXmListener(new CompetitionXmListener() {
			
			@Override
			public void setOnItemClickListener(BottomPopWindowBean listBean) {
				BasicBSONList list=putDataToItem(listBean.getGroup_num(), item_type,getIntParameter("out_line"),getIntParameter("tag1"));
				modifyGroup(list, true);
			}
		});
	}
	/**
	 * Measures the footer before it is attached: height is unspecified unless the layout params
	 * give a positive fixed height.
	 */
	private void measureView(View v){
		ViewGroup.LayoutParams p = v.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0,0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		v.measure(childWidthSpec, childHeightSpec);
	}
	@SuppressLint("NewApi")
	private void setFootByRule() {
		switch_content.setVisibility(View.GONE);
		switch_text.setVisibility(View.GONE);
		// Only round robin can add groups.
		if(rule_type==1){
			add_group.setVisibility(View.VISIBLE);
		}else{
			add_group.setVisibility(View.GONE);
		}
		String str=getStringParameter("progress");//progress参数时当由服务器返回
		int state=getIntParameter("state");//state状态：默认0，1是已经生成了对阵表，开始比赛，就不要在生成对阵表
		int is_one=getIntParameter("is_one");//优先级比state高
		// 0 means no schedule yet, so the item is editable. 1 means a schedule exists and the
		// button offers reset. Above 1 everything is locked and the button is disabled. A negative
		// value leaves the previous button and lock untouched.
		if(is_one==0){
			//未分组前
			isBirthRule=false;
			finish_button.setEnabled(true);
			finish_button.setText("开始比赛");
			finish_button.setBackground(getResources().getDrawable(R.drawable.yuzu_light_green_button));
			finish_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// With everyone assigned, the confirm dialog (4) opens at once. Otherwise
					// dialog 2 warns first and its confirm chains to dialog 4.
					if(difference_int==0){
						//全部分配
						showDialog(4);
					}else{
						//还有人没分配出去
						showDialog(2);
					}
				}
			});
		}else if(is_one==1){
			isBirthRule=true;
			finish_button.setEnabled(true);
			finish_button.setText("重置比赛");
			finish_button.setBackground(getResources().getDrawable(R.drawable.yuzu_button_deep_red_drawable));
			finish_button.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDialog(3);
				}
			});
		}else if(is_one>1){
			isBirthRule=true;
			finish_button.setBackground(getResources().getDrawable(R.drawable.yuzu_light_green_button));
			finish_button.setEnabled(false);
			finish_button.setText("重置比赛");
			//比赛已经开始，不允许任何操作
		}
		// Locking disables the footer children and the adapter; nothing in this method turns them
		// back on.
		if(isBirthRule){
			// 不可编辑
			for(int i=0;i<add_group.getChildCount();i++){
				View v=add_group.getChildAt(i);
				v.setEnabled(false);
			}
			for(int i=0;i<switch_content.getChildCount();i++){
				View v=switch_content.getChildAt(i);
				v.setEnabled(false);
			}
			mAdapter.setViewIsEnable(false);
			mAdapter.notifyDataSetChanged();
			add_group.setEnabled(false);
			switch_content.setEnabled(false);
		}
	}
	private void createSchedule() {
		showProgressBar();
		new Thread(){
			public void run() {
				BasicBSONObject ob=DataBaseHelper.createSchedule(competition_id, competition_xm);
				hiddenProgressBar();
				// On success the returned is_one (default 1), state and progress are stored in the
				// local item entry. setFootByRule can then switch the footer to reset mode without
				// a reload.
				if (ob.getInt("ok") > 0) {
					String progress=ob.getString("progress");//progress参数时当由服务器返回
					int state=ob.getInt("state", 0);//state状态：默认0，1是已经生成了对阵表，开始比赛，就不要在生成对阵表
					int is_one=ob.getInt("is_one", 1);//优先级比state高
					if(project_list!=null){
						for(BasicBSONObject bs:(Iterable<BasicBSONObject>)(Iterable)project_list){
							if(bs.getString("name").equals(competition_xm)){
								bs.put("is_one", is_one);
								bs.put("state", state);
								bs.put("progress",progress);
							}
						}
					}
					mActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							setFootByRule();
							ToastUtil.show(mActivity, "成功生成对阵！");
						}
					});
				} else {
					ToastUtil.show(mActivity, ob.getString("error"));
				}
			};
		}.start();
	}
	/**
	 * 1.提示分组是否完成
	 * 2.提示开赛，生成对应表 
	 */
	private void showDialog(int type){
		// One dialog is reused. Its content and both buttons are replaced on every call, so the
		// confirm action always matches the latest type.
		if(mYZMDialog==null){
			mYZMDialog=new YZCompetitionDialog(mActivity);
		}
		mYZMDialog.setTitle("系统提示！");
		mYZMDialog.setTitleVisible(false);
		// Type 1 sets a message, but its confirm only dismisses the dialog.
		if(type==1){
			mYZMDialog.setContent("是否开始随机分组？");
		}else if(type==2){
			mYZMDialog.setContent("还有"+difference_int+"人未分组，是否仍然开始比赛？");
		}else if(type==3){
			mYZMDialog.setContent("此操作将清除当前对阵以及比分数据，是否确定？");
		}else if(type==4){
			mYZMDialog.setContent("此操作将生成该项目的比赛对阵表，此后每个参赛人员在“我的”中按照系统提示进行比赛即可。");
		}
		mYZMDialog.setCancel("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
				mYZMDialog.dismiss();
			}
		});
		mYZMDialog.setConfirm("确定", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mYZMDialog.dismiss();
				if(type==2){
					showDialog(4);
				}else if(type==3){
					// Type 3 deletes the schedule on a worker thread and closes the host activity
					// when the server reports success.
					new Thread(){
						public void run() {
							showProgressBar();
							//deleteSchedule
							BasicBSONObject ob=DataBaseHelper.deleteSchedule(competition_id, competition_xm);
							hiddenProgressBar();
							if(ob.getInt("ok")>0){
								mActivity.finish();
								ToastUtil.show(mActivity, ob.getString("error"));
							}else{
								ToastUtil.show(mActivity, ob.getString("error"));
							}
						};
					}.start();
				}else if(type==4){
					createSchedule();
				}
			}
		});
		mYZMDialog.show();
	}
	
	@Override
	public void onDestroy() {
		// Dismissing here keeps an open dialog from outliving the fragment's activity.
		if(mYZMDialog!=null){
			mYZMDialog.dismiss();
		}
		super.onDestroy();
	}
	/**
	 * Adapter callback. Type 0 stores the chosen qualifier count on the row and saves it with the
	 * current group and tag1. Type 1 runs auto grouping unless the item is locked.
	 */
	class OutLineClick implements ClickInter{

		@Override
		public void rbClick(int position,int type,int value) {
			if(type==0){
				//出线人数
				dataList.get(position).setOut_line(value);
				BasicBSONList list=putDataToItem(getIntParameter("group"), item_type,value,getIntParameter("tag1"));
				modifyGroup(list, false);
			}else if(type==1){
				//自动分组按钮
				if(!isBirthRule){
					autoSubgroup();
				}
			}
		}
		
	}

}
