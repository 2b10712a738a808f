/*
 * A fragment that lists competition sign-ups or club members, with behaviour chosen by the
 * ViewType argument: 0 sign-up list, 1 member picker, 2 group editing, 3 grouped picker, 5 pairing
 * list. initView reads the arguments and builds the header, footer and listeners for that mode. It
 * then calls loadListData, which fetches BSON data on a worker thread through DataBaseHelper or,
 * in mode 2, decodes bytes passed in. dealData and dealClubData turn the records into
 * CompetitionPersonBean rows and post them to the UI thread, where dataList holds the full result.
 * Search filters, sorts, item taps and activity results all read or change dataList or the
 * adapter's current list.
 */
package com.renritor.yuzu.fragment.competition;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.CompetitionManageActivity;
import com.renritor.yuzu.adapter.competition.CompetitionPersonListAdapter;
import com.renritor.yuzu.bean.competition.CompetitionPersonBean;
import com.renritor.yuzu.fragment.BaseFragment;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.CacheDataUtils;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.AppleSearchView;
import com.renritor.yuzu.view.CompetitionBottomXm;
import com.renritor.yuzu.view.MyLetterListView;
import com.renritor.yuzu.view.dialog.YZCompetitionDialog;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class CompetitionPersonListFragment extends BaseFragment{
	
	private TextView compitition_name;
	private LinearLayout fragment_head;
	LinearLayout fragment_foot;
	private ListView listView;
	private CompetitionPersonListAdapter mAdapter;
	/**
	 * Full, unfiltered result for the current load. The adapter is built on this same list, and
	 * resetAdapterAndReFresh(dataList) swaps it back in after a search.
	 */
	private ArrayList<CompetitionPersonBean> dataList = new ArrayList<CompetitionPersonBean>();
	/**
	 * In modes 1 and 5 this is replaced by the "signUpPersonList" argument so the adapter can mark
	 * people already signed up. getSignUpPersonList refills this same instance with the user ids
	 * in dataList.
	 */
	private ArrayList<String> signUpPersonList = new ArrayList<>();
	/**
	 * Read once in initView from the arguments, defaulting to 0. Almost every method branches on
	 * it.
	 */
	private int ViewType = 0;// 0是选择参赛人员，1是导入组队 2账号列表修改组名
							// 3多功能列表 5 待匹配报名列表
	private String competition_id = "";
	private String mRightTitle = "";
	private String user_id = "";
	private String club_id = "";
	private String competition_xm = "";
	private int skip = 0;
	private boolean isMayLoadMore = true;
	private AppleSearchView mAppleSearchView = null;
	/**
	 * BSON-encoded document passed in for mode 2. loadListData decodes it and passes its "list"
	 * field to dealData instead of querying the server.
	 */
	private byte[] group_bs = null;
	private String name = "";//会员名称
	private int singleOrDouble = 0;//单双基础标示
	RelativeLayout letter_view;
	MyLetterListView city_selected;
	private CompetitionBottomXm mCompetitionBottomXm = null;
	private YZCompetitionDialog mYZMDialog = null;
	private YZCompetitionDialog mcooperateYZMDialog = null;
	/**
	 * Maps each name to the index of its first appearance in the last dealData pass. Only
	 * showNameSortData reads it.
	 */
	private HashMap<String, Integer> sortMap = new HashMap<String, Integer>();
	TextView contentx;
	/**
	 * Group number from the arguments. In mode 2, dealData drops every record whose "group"
	 * differs from it, and modifyGroup sends it with the remaining join ids.
	 */
	int group;
	/**
	 * Index 0 is prepended as the first radio tab, and any tab whose text contains it is treated
	 * as "no project filter", which loadData receives as an empty string.
	 */
	String[] strings = {"全部","男单","男双","女单","女双","混双"};
	/**
	 * Built only by addItemIntolandscape, that is, in mode 0 when project_list is present. Each
	 * button's id equals its child index, so getCheckedRadioButtonId can be passed straight to
	 * getChildAt.
	 */
	RadioGroup button_content;
	/**
	 * Holds the last member-list response fetched in loadClubData.
	 */
	private static BasicBSONObject competitonObject;
	ArrayList<String> project_list;
	/**
	 * The last "list" received by loadData. showFooterView reads its size to decide whether the
	 * random-pairing footer shows.
	 */
	BasicBSONList Applylist;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    
		
	}
	private int list_type;
	/**
	 * In modes 0 and 1 this list blocks interaction. In mode 0, taps and long taps are ignored on
	 * rows whose project appears in it.
	 */
	ArrayList<String> checked_project_list ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The view is inflated once and kept in mView. If the fragment's view is created again,
		// the same view may still be attached to its old parent. It is detached first, because
		// adding a child that already has a parent throws IllegalStateException.
		if (mView == null) {
			this.mView = inflater.inflate(R.layout.yuzu_competition_personlist_fragment_layout, container,false);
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
		
		if (getArguments()!=null) {
			ViewType = getArguments().getInt("ViewType", 0);
			singleOrDouble = getArguments().getInt("singleOrDouble", 0);
			competition_id = getArguments().getString("competition_id");
			club_id = getArguments().getString("club_id");
			user_id = getArguments().getString("user_id");
			mRightTitle = getArguments().getString("mRightTitle");
			group_bs = getArguments().getByteArray("group_bs");
			list_type= getArguments().getInt("list_type");
			competition_xm = getArguments().getString("competition_xm");//需要搜索的大组
			group = getArguments().getInt("group");
			project_list = getArguments().getStringArrayList("project_list");//赛事选择的项目列表
			checked_project_list = getArguments().getStringArrayList("checked_project_list");
		}
		listView = (ListView) view.findViewById(R.id.listView);
		fragment_head = (LinearLayout) view.findViewById(R.id.fragment_head);
		fragment_foot = (LinearLayout) view.findViewById(R.id.fragment_foot);
		letter_view = (RelativeLayout) view.findViewById(R.id.letter_view);
		city_selected = (MyLetterListView) view.findViewById(R.id.city_selected);
		letter_view.setVisibility(View.GONE);
		contentx = (TextView) view.findViewById(R.id.contentx);
		// Header rows must be added before setAdapter on older Android versions. In mode 2 this
		// adds one list header, which shifts every item position by one (see OnItemLongOnClick).
		addListHeader();
		mAdapter = new CompetitionPersonListAdapter(mActivity, dataList);
		listView.setAdapter(mAdapter);
		
		mAdapter.setSingleOrDouble(singleOrDouble);//判断单双基础
		mAdapter.setViewType(ViewType);
		// Mode 0 builds the project tab row, sets the title, and adds the search header, the
		// add-person button and the random-pairing footer.
		if(ViewType==0){
			if (project_list!=null) {
				ArrayList<String> temp_list = new ArrayList<>();
				temp_list.addAll(project_list);
				// The copy gets "全部" at index 0, so tab i+1 maps to project_list[i]. project_list
				// itself stays unchanged for addCompetitionUsers.
				temp_list.add(0,strings[0]);
				fragment_head.addView(addItemIntolandscape(temp_list));
			}
			TextView mTitle = (TextView) getMainTopbar().findViewById(R.id.ivTitleName);
			mTitle.setText("报名名单");
			addSearch();
			addRightTextOnClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(LogE.isLog)
						LogE.e("wbb", "添加人员");
					// The checked id doubles as the child index. The "全部" tab is sent as an empty
					// project, so the add screen starts without a preset project.
					String select_text = ((RadioButton)button_content.getChildAt(button_content.getCheckedRadioButtonId())).getText().toString();
					
					addCompetitionUsers("添加人员", select_text.equals(strings[0])?"":select_text,null, null, null, null, null);
				}
			});
			addFooterView();
		}
		else if(ViewType==1||ViewType==5){
			addSearch();
			// 显示已报名人员
			signUpPersonList = getArguments().getStringArrayList("signUpPersonList");
			if(signUpPersonList!=null)mAdapter.setSignUpPerson(signUpPersonList);
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						
						if (mAppleSearchView != null && mAppleSearchView.isSearchIng()) {
							
						}
					}
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
				}
			});
		}
		//多功能列表
		else if(ViewType==3){
			// Mode 3 shows a side index built from Constants.group_list. Touching an entry scrolls
			// to the group title row (type 1, built by addTitleItem) whose name contains that
			// entry.
			letter_view.setVisibility(View.VISIBLE);
			city_selected.setVisibility(View.VISIBLE);
			city_selected.setContentData(Constants.group_list);
			city_selected.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {
				@Override
				public void onTouchingLetterChanged(String s) {
					if(s!=null){	
						// The loop does not stop at the first match. If two title names contain s,
						// the selection ends on the later one.
						for(int i=0;i<dataList.size();i++){
							CompetitionPersonBean cCompetitionPersonBean =dataList.get(i);
							if(cCompetitionPersonBean.getType()==1&&cCompetitionPersonBean.getName()!=null&&cCompetitionPersonBean.getName().contains(s)){
								listView.setSelection(i);
							}			
						}
					}
				}
				@Override
				public void onTouchUpListener() {	
				}
			});
			addSearch();
			
		}else if(ViewType==2){
			// In mode 2 with a non-empty mRightTitle, the back button sends every remaining row's
			// join_id to modifyGroup, which finishes the activity after the server replies.
			// Without a title it finishes at once. Row removals from long press are therefore
			// saved only here or in backLastActivity.
			XBackTextView tv_back =  (XBackTextView)getMainTopbar().findViewById(R.id.ivTitleBtnLeft);
			tv_back.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					if(mRightTitle != null&&!mRightTitle.equals(""))
					{
						BasicBSONList join_ids = new BasicBSONList(); 
						for(CompetitionPersonBean model:dataList)
						{
							join_ids.add(model.getJoin_id());
							
						}
						modifyGroup(join_ids);
					}else
					mActivity.finish();
				}
			});
			// Opens the same manage activity in mode 3 for this group. The chosen entry comes back
			// under request 138 and is appended in onActivityResult.
			addRightTextOnClick(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("mFragMentFlag", 2);
					intent.putExtra("mTitle", "添加报名人员");
					intent.putExtra("competition_xm", competition_xm);
					intent.putExtra("club_id", club_id);
					intent.putExtra("competition_id", competition_id);
					intent.putExtra("singleOrDouble", 0);
					intent.putExtra("ViewType", 3);
					intent.putExtra("group", group);
					intent.setClass(mActivity, CompetitionManageActivity.class);
					startActivityForResult(intent, 138);
				}
			});
		}
		
		// Positions are passed through unchanged, so in mode 2 they include the one header row
		// added by addListHeader.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				OnItemOnClick(position);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press, so no ordinary click fires after it.
				OnItemLongOnClick(position);
				
				return true;
			}
		});
		// headView is set only by addSearch, so mode 2 gets no search header. In mode 0 it is
		// added after the tab row, which places the search box below the tabs.
		if (headView!=null) {
			fragment_head.addView(headView);
		}
		
		loadListData();
	}
	
	/**
	 * The parameter shadows the field of the same name. Callers pass "" for the 全部 tab and a
	 * project name otherwise. The request runs on a new thread. On "ok" > 0 the list is stored,
	 * counted, converted by dealData and used for the footer. A null response only hides the
	 * progress bar.
	 */
	private void loadData(final String competition_xm) {
		showProgressBar();
		new Thread() {
			public void run() {
				BasicBSONObject data = DataBaseHelper.getCompetitionPersonList(competition_id, competition_xm);
				if(LogE.isLog)
					LogE.e("wbb", "报名人员数据");
			if (data != null) {
							if (data.getInt("ok") > 0) {
								Applylist = (BasicBSONList) data.get("list");
								setCompetitionNum(Applylist.size());
								dealData(Applylist);
								showFooterView(competition_xm);
							} else {
								ToastUtil.show(mActivity, data.getString("error"));
							}
						}
						hiddenProgressBar();
			}
		}.start();
	}
	/**
	 * 报名人数
	 * @param i
	 */
	private void setCompetitionNum(final int i)
	{
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if(i>-1&&ViewType==2&&compitition_name!=null)
				{
					if(competition_xm!=null&&competition_xm.contains("双"))
						compitition_name.setText("报名人数  "+i+"组");
					else
						compitition_name.setText("报名人数  "+i+"人");
				}
			}
		});	
	}
	/**
	 * Converts each sign-up record into a row. The group label is the letter from
	 * Constants.getLetterMap plus "组", or "未分组" when group_int has no entry. Records with an empty
	 * "join" list are dropped. The first join entry is the person and the second, if any, is the
	 * partner. Sex "男" maps to 1, and anything else, including null, maps to 0.
	 */
	private void dealData(BasicBSONList data) {
	
		if (data == null) {
			return;
		}
		int num = 0;
		final HashMap<String, Integer> tempSortMap = new HashMap<String, Integer>();
		ArrayList<CompetitionPersonBean> temp = new ArrayList<CompetitionPersonBean>();
		HashMap<Integer, String> groupmap = Constants.getLetterMap();
		for (Object object : data) {
			CompetitionPersonBean cCompetitionPersonBean = new CompetitionPersonBean();
			// Only mode 0 rows get the isshow flag.
			if (ViewType == 0) {
				cCompetitionPersonBean.setIsshow(true);	

			}
			BasicBSONObject item = (BasicBSONObject) object;
			BasicBSONList join_list = (BasicBSONList) item.get("join");
			cCompetitionPersonBean.setJoin_id(item.getString("join_id"));
			int group_int = item.getInt("group");
			cCompetitionPersonBean.setGroup_int(group_int);
			if(groupmap.containsKey(group_int))
			{
				cCompetitionPersonBean.setGroup(groupmap.get(group_int)+"组");
			}else
			{
			cCompetitionPersonBean.setGroup("未分组");
			}
			if(item.containsField("join_group"))
			{
			cCompetitionPersonBean.setCompetitionxm(item.getString("join_group"));
			}
			if(ViewType==2)
			{
				// The filter runs after the group fields are set but before the row is added, so
				// records from other groups never reach temp or the sort map.
				if(group_int!=group) continue;
			}
			if (join_list != null && join_list.size() >= 1) {
				
				BasicBSONObject joinItem = (BasicBSONObject) join_list.get(0);
				cCompetitionPersonBean.setUser_id(joinItem
						.getString("user_id"));
				cCompetitionPersonBean.setHeadUrl(joinItem
						.getString("avatar"));
				cCompetitionPersonBean.setName(joinItem
						.getString("name"));
				cCompetitionPersonBean.setGrading_tv(joinItem
						.getString("grade"));
				cCompetitionPersonBean.setGrading_url(joinItem
						.getString("grade_img"));
				cCompetitionPersonBean.setLevel(joinItem
						.getString("lv"));
				String sex = joinItem.getString("sex");
				if (sex != null && sex.equals("男")) {
					cCompetitionPersonBean.setSex(1);
				} else
					cCompetitionPersonBean.setSex(0);
				// 双打实体
				if (join_list.size() > 1) {
					BasicBSONObject joinItem2 = (BasicBSONObject) join_list
							.get(1);
					cCompetitionPersonBean.setPartner(joinItem2
							.getString("name"));
					cCompetitionPersonBean.setPartner_id(joinItem2
							.getString("user_id"));
					cCompetitionPersonBean.setPartner_headUrl(joinItem2
							.getString("avatar"));
					cCompetitionPersonBean.setPartner_grading_tv(joinItem2
							.getString("grade"));
					cCompetitionPersonBean.setPartner_grading_url(joinItem2
							.getString("grade_img"));
					cCompetitionPersonBean.setPartner_lv(joinItem2
							.getString("lv"));
					String sex2 = joinItem2.getString("sex");
					if (sex2 != null && sex2.equals("男")) {
						cCompetitionPersonBean.setPartner_sex(1);
					} else
						cCompetitionPersonBean.setPartner_sex(0);
				}
				// In mode 5 the current user's own sign-ups are skipped before they get a sort
				// index.
				if (ViewType == 5
						&& cCompetitionPersonBean.getUser_id().equals(
								user_id))
					continue;
				// Records the order in which each name first appears. A later duplicate keeps its
				// earlier index, so names A, B, A give A=0 and B=1. showNameSortData sorts by
				// these values, and sortMap is replaced on the UI thread after each rebuild.
				if (!tempSortMap.containsKey(cCompetitionPersonBean.getName())) {
						tempSortMap.put(cCompetitionPersonBean.getName(),num++);
				}		
				temp.add(cCompetitionPersonBean);
				// Mode 5 adds a mirrored row for each doubles record, so a pair appears once under
				// each partner's name.
				if (ViewType == 5)
					addPartnerItem(groupmap,item, temp);
			}
		}
		
		// Mode 3 regroups the rows under title rows before they are published.
		if(ViewType==3){
			temp = addTitleItem(temp);
		}
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				sortMap.clear();
				sortMap.putAll(tempSortMap);
			}
		});
		// Both calls post to the main thread in order. The refill of dataList therefore runs
		// before the adapter is pointed at dataList and refreshed, so the adapter never sees the
		// old contents after this point.
		setDataSource(temp);
		resetAdapterAndReFresh(dataList);
	}

	/**
	 * Builds the mirror of a doubles record with the join entries swapped: index 1 becomes the
	 * main person and index 0 the partner. Records with fewer than two entries add nothing. Unlike
	 * dealData, grade and level fields are not copied. In mode 5, the mirror is skipped when its
	 * main person is the current user.
	 */
	private void addPartnerItem(HashMap<Integer, String> groupmap,BasicBSONObject item,
			ArrayList<CompetitionPersonBean> temp) {
		CompetitionPersonBean cCompetitionPersonBean = new CompetitionPersonBean();
		BasicBSONList join_list = (BasicBSONList) item.get("join");
		cCompetitionPersonBean.setJoin_id(item.getString("join_id"));
		int group_int = item.getInt("group");
		cCompetitionPersonBean.setGroup_int(group_int);
		if(groupmap.containsKey(group_int))
		{
			cCompetitionPersonBean.setGroup(groupmap.get(group_int)+"组");
		}else
		{
		cCompetitionPersonBean.setGroup("未分组");
		}
		if(item.containsField("join_group"))
		{
		cCompetitionPersonBean.setCompetitionxm(item.getString("join_group"));
		}
		if (join_list != null && join_list.size() >= 2) {		
			BasicBSONObject joinItem = (BasicBSONObject) join_list
					.get(1);
			cCompetitionPersonBean.setUser_id(joinItem.getString("user_id"));
			cCompetitionPersonBean.setHeadUrl(joinItem.getString("avatar"));
			cCompetitionPersonBean.setName(joinItem.getString("name"));
			String sex = joinItem.getString("sex");
			if (sex != null && sex.equals("男")) {
				cCompetitionPersonBean.setSex(1);
			} else
				cCompetitionPersonBean.setSex(0);
			// 双打实体
				BasicBSONObject joinItem2 = (BasicBSONObject) join_list.get(0);
				cCompetitionPersonBean.setPartner(joinItem2.getString("name"));
				cCompetitionPersonBean.setPartner_id(joinItem2.getString("user_id"));
				cCompetitionPersonBean.setPartner_headUrl(joinItem2.getString("avatar"));
				String sex2 = joinItem2.getString("sex");
				if (sex2 != null && sex2.equals("男")) {
					cCompetitionPersonBean.setPartner_sex(1);
				} else
					cCompetitionPersonBean.setPartner_sex(0);
			if (ViewType == 5
					&& cCompetitionPersonBean.getUser_id().equals(
							user_id))
				return;
			temp.add(cCompetitionPersonBean);
		}
	}
	/**
	 * @param temp
	 * 插入标题类型
	 * @return
	 */
	private ArrayList<CompetitionPersonBean> addTitleItem(ArrayList<CompetitionPersonBean> temp) {
		ArrayList<CompetitionPersonBean> tp = new ArrayList<>();
		HashMap<Integer, ArrayList<CompetitionPersonBean>> map = new HashMap<>();
		for(int i = 0;i < temp.size();i++)
		{
			CompetitionPersonBean cpb  = temp.get(i);
			if(map.containsKey(cpb.getGroup_int()))
				map.get(cpb.getGroup_int()).add(cpb);
			else
			{
				ArrayList<CompetitionPersonBean> ct = new ArrayList<>();
				ct.add(cpb);
				map.put(cpb.getGroup_int(), ct);
			}
		}
		Set<Integer> st = map.keySet();
		HashMap<Integer, String> groupmap = Constants.getLetterMap();
		for(int i:st)
		{
			CompetitionPersonBean cpb = new CompetitionPersonBean();
			cpb.setType(1);
			if (groupmap.containsKey(i))
				cpb.setName(groupmap.get(i) + "组(" + map.get(i).size() + "人)");
			else
				cpb.setName("未分组(" + map.get(i).size() + "人)");
			cpb.setType(1);
			map.get(i).add(0, cpb);
		}
		List<Integer> ti=new ArrayList<>();
		for(int i:st)
			ti.add(i);		
		// Returns 1 when o1 > o2, so the keys sort ascending. HashMap key order alone is not
		// defined.
		Collections.sort(ti,new Comparator<Integer>() {

			@Override
			public int compare(Integer o1, Integer o2) {
				if(o2<o1)
					return 1;
				else if(o2>o1)
					return -1;
				else return 0;
			}
		});
		for(int i:ti)
			tp.addAll(map.get(i));
		return tp;
	}


	/** 获取所有的会员号 */
	private void loadClubData() {
		showProgressBar();
		new Thread() {
			public void run() {
				birthAllYbmMembers();
				// competitonObject is static, but the member list is fetched again for this
				// club on every call. It is reset to null on an error response.
				competitonObject = DataBaseHelper
						.getCompetitionMemberList(club_id);
				if (competitonObject.getInt("ok") > 0) {
					BasicBSONList List = (BasicBSONList) competitonObject
							.get("list");
					dealClubData(List);// 处理数据
				} else {
					String error = competitonObject.getString("error");
					competitonObject = null;
					ToastUtil.show(
							mActivity,
							error);
				}
				hiddenProgressBar();
			}
		}.start();
	}
	/** 处理会员号等的数据列表 */
	private void dealClubData(BasicBSONList data) {
		ArrayList<CompetitionPersonBean> temp = new ArrayList<CompetitionPersonBean>();
		if (data != null && data.size() > 0) {
			int size = data.size();
			for (int i = 0; i < size; i++) {
				BasicBSONObject bo = (BasicBSONObject) data.get(i);
				CompetitionPersonBean club = new CompetitionPersonBean();
				club.setName(bo.getString("name"));
				String sex = bo.getString("sex");
				if (sex != null) {
					club.setSex(sex.equals("女") ? 0 : 1);
				}
				club.setGrading_tv(bo.getString("grade"));
				club.setGrading_url(bo.getString("grade_img"));
				club.setLevel(bo.getString("lv"));
				club.setHeadUrl(bo.getString("avatar"));
				club.setUser_id(bo.getString("user_id"));
				String c_user_id = club.getUser_id();
				if (this.ybmAllMembers.containsKey(c_user_id)) {
					club.setGroup(ybmAllMembers.get(c_user_id));
				}
				temp.add(club);
			}
		}
		setDataSource(temp);
		resetAdapterAndReFresh(dataList);
	}

	/**
	 * Appends to dataList on the UI thread instead of replacing it, as setDataSource does.
	 */
	private void addRefresh(final ArrayList<CompetitionPersonBean> temp) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				dataList.addAll(temp);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private void setDataSource(final ArrayList<CompetitionPersonBean> temp) {
		// dataList always holds the full result. Searches show filtered copies through the
		// adapter, so an empty query can restore from dataList. The adapter reads it on the UI
		// thread, so it is refilled there.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				dataList.clear();
				dataList.addAll(temp);
			}
		});
	}

	/**
	 * Passing dataList restores the full list. Passing a filtered copy leaves dataList untouched,
	 * so later searches still filter the full result. setBlankText runs after the swap so it
	 * counts the new source.
	 */
	private void resetAdapterAndReFresh(final ArrayList<CompetitionPersonBean> temp) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				mAdapter.setNewDataSource(temp);// 重置数据源
				mAdapter.notifyDataSetChanged();
				setBlankText();
			}
		});
	}

	/**
	 * The empty-state text is managed only in mode 5.
	 */
	private void setBlankText() {
		if (ViewType == 5) {
			if (mAdapter.getCount() > 0) {
				contentx.setVisibility(View.GONE);
			} else {
				contentx.setVisibility(View.VISIBLE);
				contentx.setText("没有等待配对的报名信息");
			}
		}
	}
	/**
	 * 待匹配人员搜索功能
	 * @param str
	 */
	private void searchApplyMember(String str) {
		if ((str == null || str.trim().length() < 1)) {
			loadData(competition_xm);
			return;
		}
		ArrayList<CompetitionPersonBean> temp = new ArrayList<CompetitionPersonBean>();
		for (CompetitionPersonBean bean : dataList) {
			if (Constants.matchingKey(str, bean.getName())&&bean.getType()==0) {
				temp.add(bean);
			}
		}
		resetAdapterAndReFresh(temp);
	}
	/**
	 * 进入添加页面 搜索功能（没有等待配对人员）
	 * @param str
	 */
	private void searchAllApplyMember(String str) {
		if ((str == null || str.trim().length() < 1)) {
			loadData("");
			return;
		}
		ArrayList<CompetitionPersonBean> temp = new ArrayList<CompetitionPersonBean>();
		for (CompetitionPersonBean bean : dataList) {
			if (Constants.matchingKey(str, bean.getName())) {
				temp.add(bean);
			}
		}
		resetAdapterAndReFresh(temp);
	}
	/**
	 * Used in mode 1. A blank query restores dataList without a new request.
	 */
	private void searchMember(String str) {
		if ((str == null || str.trim().length() < 1)) {
			resetAdapterAndReFresh(dataList);
			return;
		}
		ArrayList<CompetitionPersonBean> temp = new ArrayList<CompetitionPersonBean>();
		for (CompetitionPersonBean bean : dataList) {
			if (Constants.matchingKey(str, bean.getName())) {
				temp.add(bean);
			}
		}
		resetAdapterAndReFresh(temp);
	}
	
	/** 修改对大组调整  改组*/
	private void modifyGroup(final BasicBSONList join_ids) {
		showProgressBar();
		new Thread() {
			public void run() {
				BasicBSONObject data = DataBaseHelper.modifyGroup(
						competition_id, group, join_ids,competition_xm);
				hiddenProgressBar();
				if (data.getInt("ok") > 0) {	
					mActivity.finish();
				} else {
					ToastUtil.show(mActivity, data.getString("error"));
					mActivity.finish();
				}
			}
		}.start();
	}

	/** 添加赛事人员 */
	private void addCompetitionUsers(String mTitle,String competition_xm,String user_id,String join_id,String user_name,String partner,String partner_user_id) {
		
		Intent intent = new Intent();
		intent.setClass(mActivity, CompetitionManageActivity.class);
		intent.putExtra("competition_id", competition_id);
		intent.putExtra("club_id", club_id);
		intent.putExtra("user_id", user_id);
		intent.putExtra("user_name", user_name);
		intent.putExtra("partner", partner);
		intent.putExtra("partner_user_id", partner_user_id);
		intent.putExtra("join_id", join_id);
		intent.putExtra("mTitle", mTitle);
		intent.putExtra("project_list", project_list);
		intent.putExtra("ViewType", 1);// 选择人员
		intent.putExtra("competition_xm", competition_xm);
		intent.putExtra("mFragMentFlag", 6);
		startActivityForResult(intent, 145);
	}

	/** 已报名人员id列表 */
	public ArrayList<String> getSignUpPersonList() {
		signUpPersonList.clear();
		for (CompetitionPersonBean b : dataList) {
			signUpPersonList.add(b.getUser_id());
		}
		return signUpPersonList;
	}

	/**
	 * @param position
	 * 
	 */
	private void OnItemOnClick(int position) {
		
		// 选择参赛人员
		if (ViewType == 0) {
			if(checked_project_list!=null&&mAdapter.getDataList().get(position).getCompetitionxm()!=null&&checked_project_list.contains(mAdapter.getDataList().get(position).getCompetitionxm()))return;
			CompetitionPersonBean model = mAdapter.getDataList().get(position);
			addCompetitionUsers(model.getName(),model.getCompetitionxm(),model.getUser_id(), model.getJoin_id(), model.getName(),model.getPartner(),model.getPartner_id());
		}else if(ViewType==1||ViewType==5){
			// The row is marked selected and redrawn before the activity may finish.
			final CompetitionPersonBean bean = (CompetitionPersonBean) mAdapter.getItem(position);
			bean.setSelected(true);
			mAdapter.notifyDataSetChanged();
			
			// Result code 1 is not RESULT_OK (-1). The caller receives user_id, name and the row's
			// join_id as "merge_join". A row that already has a partner asks before returning the
			// same data.
			if (TextUtils.isEmpty(bean.getPartner_id())) {// 未组队
				Intent intent = new Intent();
				intent.putExtra("user_id", bean.getUser_id());
				intent.putExtra("name", bean.getName());
				intent.putExtra("merge_join", bean.getJoin_id());
				mActivity.setResult(1, intent);
				mActivity.finish();
			} else {					
				// The dialog is created once, but its text and listeners are set on every tap so
				// they capture the current bean.
				if (mcooperateYZMDialog == null) {
					mcooperateYZMDialog = new YZCompetitionDialog(mActivity);
					mcooperateYZMDialog.setTitle("系统提示");
					mcooperateYZMDialog.setTitleVisible(false);
				}
				mcooperateYZMDialog.setContent("“"+bean.getName()+"”已与"+bean.getPartner()+"搭档,是否拆开该组合？");
				mcooperateYZMDialog.setConfirm("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mcooperateYZMDialog.dismiss();
						Intent intent = new Intent();
						intent.putExtra("user_id", bean.getUser_id());
						intent.putExtra("name", bean.getName());
						intent.putExtra("merge_join", bean.getJoin_id());
						mActivity.setResult(1, intent);
						mActivity.finish();
					}
				});
				mcooperateYZMDialog.setCancel("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mcooperateYZMDialog.dismiss();
					}
				});
				mcooperateYZMDialog.show();				
			}
		}else if (ViewType == 2) {
			
		}else if (ViewType == 3) {
			// 人员预览
			if (mAdapter.getDataList().get(position).getType() == 0) {
				Intent intent = new Intent();
				intent.putExtra("join_id",  mAdapter.getDataList().get(position).getJoin_id());// 报名人员唯一id
				intent.putExtra("name",  mAdapter.getDataList().get(position).getName());
				intent.putExtra("headUrl",  mAdapter.getDataList().get(position).getHeadUrl());
				intent.putExtra("sex",  mAdapter.getDataList().get(position).getSex());
				intent.putExtra("partner_headUrl",  mAdapter.getDataList().get(position).getPartner_headUrl());
				intent.putExtra("partner",  mAdapter.getDataList().get(position).getPartner());
				intent.putExtra("partner_sex",  mAdapter.getDataList().get(position).getPartner_sex());
				mActivity.setResult(Activity.RESULT_OK, intent);
				mActivity.finish();
			}
		}
		
	}

	/**
	 * Mode 0 deletes the sign-up on the server after confirmation. Mode 2 removes the row only
	 * locally, and that removal is saved by modifyGroup on back.
	 */
	private void OnItemLongOnClick(final int postition) {
		if(ViewType==0){
			if(checked_project_list!=null&&mAdapter.getDataList().get(postition).getCompetitionxm()!=null&&checked_project_list.contains(mAdapter.getDataList().get(postition).getCompetitionxm()))return;
			if (mRightTitle != null) {
				if (mYZMDialog == null) {
					mYZMDialog = new YZCompetitionDialog(mActivity);
					mYZMDialog.setTitle("系统提示");
					mYZMDialog.setTitleVisible(false);
				}
				// 随机配对提示与删除提示共用同一对话框，每次重新设置内容
				mYZMDialog.setContent("您确定要删除该用户吗？");
				mYZMDialog.setConfirm("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mYZMDialog.dismiss();
						// The join id is read when the user confirms, using the position captured
						// at the long press.
						final String join_id = mAdapter.getDataList()
								.get(postition).getJoin_id();
						delCompetitionUsers(join_id,postition);
					}
				});
				mYZMDialog.setCancel("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mYZMDialog.dismiss();
					}
				});
				mYZMDialog.show();
			}
		}
		else if(ViewType ==2)
		{
				// Editing group members requires a non-empty mRightTitle, the same condition the
				// back handlers use to save.
				if (mRightTitle == null||mRightTitle.equals(""))
				{
					return;
				}				
				if(mYZMDialog == null)
				{
					mYZMDialog = new YZCompetitionDialog(mActivity);
					mYZMDialog.setTitle("系统提示");
					mYZMDialog.setTitleVisible(false);
					// Content is set only when the dialog is first created in this branch.
					// mYZMDialog is shared with mode 0 and the footer, which set their own content
					// each time.
					mYZMDialog.setContent("您确定要从该组删除该成员吗？");
				}
				mYZMDialog.setConfirm("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mYZMDialog.dismiss();
						// 列表有一个头部视图
						int position=postition-1;
						if(position<0||position>=mAdapter.getDataList().size())
							return;
						
						mAdapter.getDataList().remove(position);						
						mAdapter.notifyDataSetChanged();	
					}
				});
				mYZMDialog.setCancel("取消", new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						mYZMDialog.dismiss();
					}
				});
				mYZMDialog.show();
		}
	}

	/**
	 * The request runs on a new thread. On success the row at the long-pressed position is removed
	 * from the adapter's current list on the UI thread. While a search filter is active that list
	 * is a copy, so dataList keeps the entry until the next load.
	 */
	private void delCompetitionUsers(final String join_id,final int postition) {
		new Thread() {
			public void run() {
				BasicBSONObject data = DataBaseHelper.deleteCompetitionJoin(
						competition_id, join_id, null);
					if (data.getInt("ok") < 1) {
						ToastUtil.show(mActivity, data.getString("error"));

					} else {
						mActivity.runOnUiThread(new Runnable() {
							public void run() {
								mAdapter.getDataList().remove(postition);
								mAdapter.notifyDataSetChanged();
							}
						});
						
					}
				
			}
		}.start();
	}

	/**
	 * Chooses the data source by mode. Mode 2 decodes the passed bytes on the calling thread, and
	 * dealData then posts the results to the UI.
	 */
	private void loadListData() {
		if (ViewType == 0) {
			loadData("");
		}
		else if (ViewType == 1) {
			loadClubData();
		}  else if (ViewType == 2) {
			// BSON.decode expects the bytes of a complete BSON document. Only its "list" field is
			// used.
			BasicBSONList temp_list = (BasicBSONList) BSON.decode(group_bs).get("list");
			if (temp_list != null) {
				 dealData(temp_list);
			}
		} else if(ViewType==3||ViewType==5){
			loadData(competition_xm);
		}
	}
	/**
	 * 按姓名首次出现的顺序倒序排列
	 */
	@SuppressWarnings("unchecked")
	public void showNameSortData() {
		Collections.sort(dataList, new Comparator<CompetitionPersonBean>() {

			@Override
			public int compare(CompetitionPersonBean lhs,
					CompetitionPersonBean rhs) {
				if (sortMap.get(lhs.getName()) > sortMap.get(rhs.getName()))
					return -1;
				else if (sortMap.get(lhs.getName()) < sortMap.get(rhs.getName()))
					return 1;
				return 0;
			}
		});
		mAdapter.notifyDataSetChanged();
	}
	/** 按照大组排序 */
	@SuppressWarnings("unchecked")
	public void showCompetitionXmSortData() {
		// A row whose Constants.getComPxSortNum value is higher comes first. Equal values keep
		// their current order.
		Collections.sort(dataList, new Comparator<CompetitionPersonBean>() {
			@Override
			public int compare(CompetitionPersonBean lhs,
					CompetitionPersonBean rhs) {
				if (Constants.getComPxSortNum(lhs.getCompetitionxm()) > Constants
						.getComPxSortNum(rhs.getCompetitionxm()))
					return -1;
				else if (Constants.getComPxSortNum(lhs.getCompetitionxm()) < Constants
						.getComPxSortNum(rhs.getCompetitionxm()))
					return 1;
				return 0;
			}
		});
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is ignored, and super is not called in that case.
		if (resultCode != Activity.RESULT_OK)
			return;
		// Request 138 brings back an entry chosen in mode 3. It is appended to dataList with this
		// screen's project. The loop returns early when a row already has the same join_id. When
		// join_id is null, the first row reached also returns, so nothing is added unless the list
		// is empty. Missing sex extras default to 1.
		if (requestCode == 138) {
			
			String join_id=data.getStringExtra("join_id");
			String name=data.getStringExtra("name");
			String headUrl=data.getStringExtra("headUrl");
			int sex=data.getIntExtra("sex", 1);
			String partner_headUrl=data.getStringExtra("partner_headUrl");
			String partner=data.getStringExtra("partner");
			int partner_sex=data.getIntExtra("partner_sex", 1);
			for(CompetitionPersonBean model:dataList)
			{
				if (join_id != null && !model.getJoin_id().equals(join_id)) {
					continue;
				}
				return;
					
			}
			CompetitionPersonBean cpb = new CompetitionPersonBean();
			cpb.setJoin_id(join_id);
			cpb.setSex(sex);
			cpb.setName(name);
			cpb.setHeadUrl(headUrl);
			cpb.setPartner(partner);
			cpb.setPartner_headUrl(partner_headUrl);
			cpb.setPartner_sex(partner_sex);
			cpb.setCompetitionxm(competition_xm);
			dataList.add(cpb);
			mAdapter.notifyDataSetChanged();		
		}
		else if(requestCode ==145)
		{
			// Request 145 comes from addCompetitionUsers. The list is reloaded for the currently
			// checked tab.
			this.loadAllDataByRadio();
		}
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public boolean backLastActivity() {
		// 自定义组名 点左上角返回键
		if(mRightTitle != null&&!mRightTitle.equals("")){
			
			if(ViewType==2){
				BasicBSONList join_ids = new BasicBSONList(); 
				for(CompetitionPersonBean model:dataList){
					join_ids.add(model.getJoin_id());
				}
				modifyGroup(join_ids);
				return false;
			}
			return super.backLastActivity();
		
		}
		return true;
	}
	private View headView;
	/**
	 * add search view
	 */
	private void addSearch() {
		headView = mActivity.getLayoutInflater().inflate(
				R.layout.zyl_apple_search_layout, null);
		mAppleSearchView = (AppleSearchView) headView
				.findViewById(R.id.mAppleSearchView);
		mAppleSearchView.setHintText("搜索会员名称");
		mAppleSearchView
				.setAppleSearchViewListener(new AppleSearchView.AppleSearchViewListener() {
					@Override
					public void onKeyDown(boolean flag) {		
						if (ViewType == 1) {
							if (flag) {
								loadClubData();
							
							} else
								searchMember(mAppleSearchView.getText());
							return;
						}
						if (ViewType == 0) {
							if (flag) {
								loadAllDataByRadio();
							
							} else
								searchAllApplyMember(mAppleSearchView.getText());
							return;
						}
						if (ViewType == 3||ViewType == 5) {
							searchApplyMember(mAppleSearchView.getText());
							return;
						}
					}
				});
	}
	
	/**
	 * Adds the random-pairing button with 10dp vertical and 20dp horizontal padding. Confirming
	 * sends the checked tab's text unchanged, unlike the add button, which maps 全部 to an empty
	 * project.
	 */
	private void addFooterView() {
		
		View v = mActivity.getLayoutInflater().inflate(
				R.layout.yuzu_green_red_gray_button_item, null);
		fragment_foot.addView(v);
		
		int p=Constants.dip2px(mActivity, 10);
		v.setPadding(2*p, p, 2*p, p);
		v.setBackgroundColor(Color.parseColor("#ffffff"));
		Button yes = (Button)v. findViewById(R.id.grouping);
		yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mYZMDialog == null) {
					mYZMDialog = new YZCompetitionDialog(mActivity);
				}		
				mYZMDialog.setTitle("系统提示");
				mYZMDialog.setContent("注意：点击后生成的结果将覆盖当前的配对设置.");
				mYZMDialog.setConfirm("继续", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mYZMDialog.dismiss();
						String project = ((RadioButton)button_content.getChildAt(button_content.getCheckedRadioButtonId())).getText().toString();
					
						AutoRandomBirthPartner(project);
					}
				});
				mYZMDialog.setCancel("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mYZMDialog.dismiss();
						
					}
				});
				mYZMDialog.show();
				
			}
		});
		yes.setText("随机配对");
		yes.setEnabled(true);
	}
	/**
	 * Posted to the UI thread because loadData calls it from its worker. The footer shows only in
	 * mode 0, for a project whose name contains "双", when at least one record came back. For
	 * example, "混双" with 3 records shows it, while "男单" or the 全部 tab (passed as "") hides it.
	 */
	private void showFooterView(final String project) {
		runUIThread(new Runnable() {		
			@Override
			public void run() {
				if(ViewType==0 &&project!=null&&project.contains("双")&&Applylist.size()>0)							
					fragment_foot.setVisibility(View.VISIBLE);
				else fragment_foot.setVisibility(View.GONE);
			}
		});
		
	}
	/**
	 * @param project
	 * 随机配对
	 */
	private void AutoRandomBirthPartner(final String project){
		// Runs on a ThreadUtils worker. On success loadData starts its own request for the same
		// project, so the list shows the new pairings.
		ThreadUtils.newThreadExe(new Runnable() {
			
			@Override
			public void run() {
				showProgressBar();
				BasicBSONObject result = DataBaseHelper.autoRandomPartner(competition_id,  project);
				if(result.getInt("ok")>0){
					 loadData(project);
				}else{
					ToastUtil.show(mActivity, result.getString("error"));
				}
	
				hiddenProgressBar();
			}
		});
	}
	
	/**
	 * Only mode 2 gets a list header, which is why mode 2's long press subtracts one from the
	 * position.
	 */
	private void addListHeader() {
		if(ViewType==2){
			View headerView = mActivity.getLayoutInflater()
					.inflate(R.layout.yuzu_white_header, null);
			listView.addHeaderView(headerView);

		}
	}
	 @SuppressLint("NewApi")
	private View addItemIntolandscape(ArrayList<String> project_list) {
		 View headerView = mActivity.getLayoutInflater()
					.inflate(R.layout.yuzu_check_horizontal_scroll, null);
		 
		button_content = (RadioGroup) headerView.findViewById(R.id.button_content);
		button_content.removeAllViews();
		// One radio button per entry, with id i and a 10dp margin on each side. Because ids equal
		// indices, code elsewhere can treat the checked id as a child index.
		for (int i = 0; i < project_list.size(); i++) {
			RadioButton radiobtn = new RadioButton(mActivity);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			
			int px=Constants.dip2px(mActivity, 10);
			int xx=Constants.dip2px(mActivity, 5);
			params.topMargin=px;
			params.bottomMargin=px;
			params.rightMargin=px;
			params.leftMargin=px;
			params.gravity = Gravity.CENTER_VERTICAL;
			
			 radiobtn.setGravity(Gravity.CENTER);
			radiobtn.setPadding(xx+px, xx, xx+px, xx);
			radiobtn.setTextColor(mActivity.getResources().getColorStateList(R.color.yuzu_radio_check_color));
			radiobtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			radiobtn.setBackground(mActivity.getResources().getDrawable(R.drawable.yuzu_orange_check_button));
			
			radiobtn.setLayoutParams(params);
			radiobtn.setId(i);
			// The first tab is checked before the change listener is attached, so building the row
			// does not trigger a load.
			if (i == 0){
				radiobtn.setChecked(true);
				radiobtn.setTextColor(Color.WHITE);
			}	
			radiobtn.setText(project_list.get(i));
			//去掉radio按钮
			radiobtn.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			button_content.addView(radiobtn);
		}
		// On each change, the checked tab turns white and the rest black, the search text is
		// cleared, and data for the new tab is loaded.
		button_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for(int i=0;i<button_content.getChildCount();i++){
					RadioButton rb = (RadioButton)button_content.getChildAt(i);
					if(i==checkedId){
						rb.setTextColor(Color.WHITE);
					}else{
						rb.setTextColor(Color.BLACK);
					}
				}
				
				mAppleSearchView.clean();
				loadAllDataByRadio();
			}
			
		});
		
		return headerView;
	}
	 
	 /**
	  * A tab whose text contains "全部" loads every project. Any other tab loads by its own text.
	  */
	 private void loadAllDataByRadio(){
		String project = ((RadioButton)button_content.getChildAt(button_content.getCheckedRadioButtonId())).getText().toString();
		if(project.contains(strings[0]))loadData("");
		else  loadData(project);
	 }
	// 已报名成员id与所在大组的对应关系
	private HashMap<String, String> ybmAllMembers = new HashMap<String, String>();
	/**
	 * Maps each signed-up user id to their "join_group", or "未知" when it is absent, read from the
	 * cached list. A user who appears in several records keeps the last group read. The map is
	 * never cleared, so entries from earlier calls remain. The cache refresh started here runs
	 * concurrently, so this pass may read the cache either before or after that refresh.
	 */
	private void birthAllYbmMembers() {
		if (CacheDataUtils.getDataFromCache("competition_ybm_list_keys") != null){
			reFreshCacheData();
			BasicBSONList allybm = (BasicBSONList) CacheDataUtils.getDataFromCache("competition_ybm_list_keys");
			for (Object object : allybm) {
				String group_name = "未知";// 大组
				BasicBSONObject ybm_detail = (BasicBSONObject) object;
				if (ybm_detail.containsField("join_group")
						&& ybm_detail.getString("join_group") != null) {
					group_name = ybm_detail.getString("join_group");// 分组名称
				}
				BasicBSONList members = (BasicBSONList) ybm_detail.get("join");
				if (members != null)
					for (Object o : members) {
						BasicBSONObject item = (BasicBSONObject) o;
						ybmAllMembers.put(item.getString("user_id"), group_name);
					}
			}
		}
	}
	
	/**
	 * 刷新缓存数据
	 */
	private void reFreshCacheData() {
		// The response is discarded. The call is made on its own thread only for its effect inside
		// DataBaseHelper.
		new Thread() {
			@Override
			public void run() {
				// 重置缓存数据
				DataBaseHelper.getCompetitionPersonList(competition_id, null);
				
			}
		}.start();
	}
	@Override
	public void onDestroy() {	
		// Dismissing the shared dialog before the host goes away avoids leaking its window.
		// mcooperateYZMDialog is not dismissed here.
		if (mYZMDialog != null) {
			mYZMDialog.dismiss();
		}
		super.onDestroy();
	}
}
