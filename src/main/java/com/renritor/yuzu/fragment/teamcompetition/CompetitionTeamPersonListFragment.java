/*
 * Shows a list of competition entrants or club members, and the integer ViewType from the
 * arguments picks what the list is for: picking people, managing a team's leader and members,
 * assigning people to a lineup item, or deleting entrants. initView reads the arguments and
 * chooses a header (a search box or a count banner) and a right-title action for the mode.
 * onResume then calls loadListData, which fetches records on a worker thread through
 * DataBaseHelper or decodes BSON bytes passed in by the caller. Each loader turns BSON records
 * into CompetitionPersonBean objects and hands them to refresh, which replaces dataList on the UI
 * thread; searches only filter what the adapter shows. Results leave through setResult and finish
 * on the host activity, or through CompetitionTeamManageActivity started with request codes 138,
 * 140 or 141, whose results onActivityResult merges back into signUpPersonList.
 */
package com.renritor.yuzu.fragment.teamcompetition;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.CompetitionTeamManageActivity;
import com.renritor.yuzu.adapter.teamcompetition.CompetitionTeamPersonListAdapter;
import com.renritor.yuzu.bean.BottomPopWindowBean;
import com.renritor.yuzu.bean.competition.CompetitionPersonBean;
import com.renritor.yuzu.fragment.BaseFragment;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.CacheDataUtils;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.AppleSearchView;
import com.renritor.yuzu.view.CompetitionBottomXm;
import com.renritor.yuzu.view.dialog.YZMDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 比赛约战模块 Fragment
 */
public class CompetitionTeamPersonListFragment extends BaseFragment {

	/**
	 * Header built by addSearch or addBanner during initView; it is added above the list only when
	 * one of them ran for the current ViewType.
	 */
	private View headView;
	private ListView listView;
	private LinearLayout fragment_head;// listView上面添加视图
	/**
	 * The last "list" returned by getCompetitionPersonList, kept so modifyGroup can find team
	 * entries by join_id.
	 */
	BasicBSONList Applylist;
	LinearLayout fragment_foot;
	private CompetitionTeamPersonListAdapter mAdapter;
	/**
	 * The full loaded list, passed to the adapter at construction; refresh swaps its contents,
	 * while search results go to the adapter as a separate list and leave this one intact.
	 */
	private ArrayList<CompetitionPersonBean> dataList = new ArrayList<CompetitionPersonBean>();
	/**
	 * User ids of the signed-up people or team members; it is replaced by the "signUpPersonList"
	 * argument and becomes null when that argument is absent.
	 */
	private ArrayList<String> signUpPersonList = new ArrayList<>();
	private AppleSearchView mAppleSearchView;
	private TextView compitition_name;// 报名人数 显示
	/**
	 * Mode switch read from the arguments; initView, loadListData, OnItemOnClick and
	 * OnItemOnLongClick each branch on it.
	 */
	private int ViewType = 0;
	private String competition_id = "", join_id = "", user_id = "";
	/**
	 * Group number that modifyGroup sends to the server and writes into the matching Applylist
	 * entries.
	 */
	int group;
	private String club_id = "", competition_xm = "";
	private TextView contentx;
	private String mRightTitle = null;
	private boolean isShowSearch = false;
	private boolean isMayLoadMore = true;
	/**
	 * BSON bytes from the arguments; ViewType 2 expects an object holding "list", and ViewType 8
	 * expects one holding "all_lineup_list".
	 */
	private byte[] group_bs = null;
	private String name = "";
	/**
	 * 0 means one person is picked (a leader); any other value allows several to be picked at
	 * once.
	 */
	private int singleOrDouble = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mView is reused, so initView runs only on the first call; the view is detached from any
		// old parent because an Android view can have only one parent, and adding it again while
		// attached would throw.
		if (mView == null) {
			mView = inflater.inflate(R.layout.yuzu_competition_personlist_fragment_layout, container, false);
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
		listView = (ListView) view.findViewById(R.id.listView);
		fragment_head = (LinearLayout) view.findViewById(R.id.fragment_head);
		fragment_foot = (LinearLayout) view.findViewById(R.id.fragment_foot);
		mAdapter = new CompetitionTeamPersonListAdapter(mActivity, dataList);
		contentx = (TextView) view.findViewById(R.id.contentx);
		// Without arguments every field keeps its default, so ViewType stays 0 and group_bs stays
		// null.
		if (this.getArguments() != null) {
			ViewType = this.getArguments().getInt("ViewType", 0);
			singleOrDouble = this.getArguments().getInt("singleOrDouble", 0);
			competition_id = this.getArguments().getString("competition_id");
			club_id = this.getArguments().getString("club_id");
			user_id = this.getArguments().getString("user_id");
			group_bs = this.getArguments().getByteArray("group_bs");
			list_type = this.getArguments().getInt("list_type");
			competition_xm = this.getArguments().getString("competition_xm");
			name = this.getArguments().getString("name");
			mRightTitle = this.getArguments().getString("mRightTitle");
			join_id = this.getArguments().getString("join_id");
			postion = this.getArguments().getInt("postion", -1);
			signUpPersonList = this.getArguments().getStringArrayList("signUpPersonList");
			// Must follow the read of signUpPersonList, because it copies those ids into
			// selectedMap, which dealClubData uses to preselect people in multi-pick mode.
			birthSelectedMap();
			group = getArguments().getInt("group");
		}
		mAdapter.setViewType(ViewType);
		mAdapter.setSingleOrDouble(singleOrDouble);
		switch (ViewType) {
		// Entrant list for the whole competition; the right title opens a bottom picker of the
		// entered team names.
		case 0:
			initBottomList();
			addRightTextOnClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mCompetitionBottomXm != null) {
						// getAllTeamName reads ybmTeam, which only dealData fills, so the picker
						// lists teams only after a load has finished.
						mCompetitionBottomXm.setDataSource(mActivity, getAllTeamName());
						mCompetitionBottomXm
								.setExpText(mActivity.getResources().getString(R.string.competition_exp_2));
						mCompetitionBottomXm.setVisibility(true);
					}
				}
			});
			break;
		// Picker modes: a search header, with the right title returning the selection to the
		// caller.
		case 1:
		case 9:
			addSearch();
			signUpPersonList = this.getArguments().getStringArrayList("signUpPersonList");
			if (signUpPersonList != null) {
				mAdapter.setSignUpPerson(signUpPersonList);
			}
			addRightTextOnClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// singleOrDouble 0 returns one user_id and name; any other value returns a
					// list of ids.
					selectMembers(singleOrDouble == 0 ? true : false);
				}
			});
			break;
		// Banner with the entrant count; the right title opens the management screen in ViewType
		// 3, and its result returns as request 138.
		case 2:
			addBanner();
			addRightTextOnClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("mFragMentFlag", 2);
					intent.putExtra("mTitle", "添加报名人员");
					intent.putExtra("competition_xm", competition_xm);
					intent.putExtra("club_id", club_id);
					intent.putExtra("competition_id", competition_id);
					intent.putExtra("singleOrDouble", 1);
					intent.putExtra("ViewType", 3);
					intent.putExtra("group", group);
					intent.setClass(mActivity, CompetitionTeamManageActivity.class);
					startActivityForResult(intent, 138);
				}
			});
			break;
		case 3:
		case 5:
		case 8:
			// Only ViewType 8 needs the whole lineup, which setEnterOutPersons edits and dealData
			// reads to preselect people; group_bs must therefore hold it.
			if (ViewType == 8) {
				BasicBSONObject all_lineupBO = (BasicBSONObject) BSON.decode(group_bs);
				all_lineup_list = (BasicBSONList) all_lineupBO.get("all_lineup_list");
			}
			addSearch();
			addRightTextOnClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setEnterOutPersons(false);
				}
			});
			break;
		// Without mRightTitle this mode gets no header, no right action and no empty-state text.
		case 6:// 设置领队 或者管理组员
			if (mRightTitle != null) {
				addBanner();
				addRightTextOnClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						addTeamLeaderOrMembers();
					}
				});
				// Must come after addBanner, since it writes the count into compitition_name,
				// which addBanner creates.
				setNotDataShowView();
			}
			break;
		default:
			break;
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OnItemOnClick(position);
			}
		});
		// Returning true consumes the long press, so a click is not also delivered for it.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				OnItemOnLongClick(position);
				return true;
			}
		});
		// The header goes into a separate layout above the ListView, not into the list as a header
		// row.
		if (headView != null) {
			fragment_head.addView(headView);
		}
		listView.setAdapter(mAdapter);

	}

	/**
	 * Created only in ViewType 0, by initBottomList; the right-title handler checks it for null.
	 */
	private CompetitionBottomXm mCompetitionBottomXm = null;

	@Override
	public void onResume() {
		// Runs on every resume, so the list reloads after returning from any child screen started
		// here.
		loadListData();
		super.onResume();
	}

	/**
	 * Counts the selected beans; with isCheckNum it quits unless the count fits the item label,
	 * e.g. a label containing "双" with one person selected returns, and with two it goes on. A
	 * label containing neither character skips the check. The selected ids and names then replace
	 * the "user_id" and "name" arrays of the lineup entry at postion, but only if that entry's
	 * "item" equals competition_xm. Since that entry lives inside all_lineup_list, the edit
	 * happens in place, and the whole list is then committed.
	 */
	private void setEnterOutPersons(boolean isCheckNum) {
		int selectNum = 0;
		for (CompetitionPersonBean cpb : dataList) {
			if (cpb.isSelected())
				selectNum += 1;
		}
		if (isCheckNum) {
			if (competition_xm.contains("双")) {
				if (selectNum != 2) {
					return;
				}
			}
			if (competition_xm.contains("单")) {
				if (selectNum != 1) {
					return;
				}
			}
		}
		BasicBSONList lineup_list = getLineUpListById();
		// No lineup found for join_id means nothing is sent to the server.
		if (lineup_list == null) {
			return;
		}

		// 判断出户线名单是否存在该项目
		if (postion >= 0 && postion < lineup_list.size()) {
			BasicBSONObject on = (BasicBSONObject) lineup_list.get(postion);
			if (!competition_xm.equals(on.getString("item"))) {
				// 不存该项目无法进行设置
			} else {
				BasicBSONList tempuser_id = new BasicBSONList();
				BasicBSONList tempName = new BasicBSONList();
				for (CompetitionPersonBean cpb : dataList) {
					if (cpb.isSelected()) {
						tempuser_id.add(cpb.getUser_id());
						tempName.add(cpb.getName());
					}
				}
				on.put("user_id", tempuser_id);
				on.put("name", tempName);
			}
		}
		commitEnterList(all_lineup_list);
	}

	// 根据id获取该人员的出征项目名单
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BasicBSONList getLineUpListById() {
		BasicBSONList BSON_OR_lineup_list = null;
		if (all_lineup_list == null) {
			return null;
		}
		for (BasicBSONObject object : (Iterable<BasicBSONObject>) (Iterable) all_lineup_list) {
			String id = object.getString("join_id");
			if (id.equals(join_id)) {
				BSON_OR_lineup_list = (BasicBSONList) object.get("lineup_list");
			}
		}
		return BSON_OR_lineup_list;
	}

	/**
	 * @Label 选择比赛的人员
	 */
	private void selectMembers(boolean isSingle) {
		int number = 0;
		ArrayList<String> userIdtemp = new ArrayList<>();
		String mName = "";
		for (CompetitionPersonBean bean : dataList) {
			if (bean.isSelected()) {
				number += 1;
				mName = bean.getName();
				userIdtemp.add(bean.getUser_id());
				if (isSingle) {
					break;
				}
			}
		}
		// 如果是选择编辑，那么必须要选中了用户后，才能进行下一步2种操作
		if (number == 0) {
			ToastUtil.show(mActivity, "请选择用户！");
			return;
		}
		Intent intent = new Intent();
		if (isSingle) {
			intent.putExtra("user_id", userIdtemp.get(0));
			intent.putExtra("name", mName);
		} else {
			intent.putStringArrayListExtra("signUpPersonList", userIdtemp);
		}
		mActivity.setResult(Activity.RESULT_OK, intent);
		mActivity.finish();
	}

	/******************************* 俱乐部参赛选手 *******************************/
	private void loadData(final String name, final boolean isShowNum) {
		showProgressBar();
		new Thread() {
			public void run() {
				BasicBSONObject object = DataBaseHelper.getCompetitionPersonList(competition_id, name);
				if (object.getInt("ok") > 0) {
					Applylist = (BasicBSONList) object.get("list");
					if (isShowNum) {
						setCompetitionNum(Applylist.size());
					}
					dealData(Applylist);
				} else {
					ToastUtil.show(mActivity, object.getString("error"));
				}
				hiddenProgressBar();
			};
		}.start();
	}

	/**
	 * Posted to the UI thread so worker threads can call it; the text is only set in ViewType 2,
	 * where addBanner created the label.
	 */
	private void setCompetitionNum(final int number) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (number > -1) {
					if (ViewType == 2) {
						if (compitition_name != null) {
							compitition_name.setText("报名人数  " + number + "人");
						}
					}
				}
			}
		});
	}

	/**
	 * ViewType 6 only: duplicates are removed first, so [a, b, a] shows a count of 2. The hint
	 * appears when single mode has no leader user_id, or when multi mode has no members.
	 */
	private void setNotDataShowView() {
		if (ViewType == 6) {
			clearRepeatUsers();
			if (signUpPersonList != null && signUpPersonList.size() > 0)
				compitition_name.setText(competition_xm + "   " + "共" + signUpPersonList.size() + "人");
			else
				compitition_name.setText(competition_xm + "   " + "共" + 0 + "人");
			if (singleOrDouble == 0) {
				if (user_id == null) {
					contentx.setVisibility(View.VISIBLE);
					contentx.setText("该组尚未设置领队，请先设置领队！");
				} else {
					contentx.setVisibility(View.GONE);
				}
			} else {
				if (signUpPersonList == null || signUpPersonList.size() == 0) {
					contentx.setVisibility(View.VISIBLE);
					contentx.setText("该组尚未添加组员，请先添加组员！");
				} else {
					contentx.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Deduplicates through HashMap keys; the list afterwards follows HashMap iteration order, not
	 * the original order.
	 */
	private void clearRepeatUsers() {
		HashMap<String, String> temp = new HashMap<>();
		if (signUpPersonList != null && signUpPersonList.size() > 0) {
			for (String key : signUpPersonList) {
				temp.put(key, key);
			}
			signUpPersonList.clear();
			Iterator<String> it_user = temp.keySet().iterator();
			while (it_user.hasNext()) {
				signUpPersonList.add(it_user.next());
			}
		}
	}

	/**
	 * 处理比赛项目 报名人员数据
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void dealData(BasicBSONList dlist) {
		if (dlist == null) {
			return;
		}
		ArrayList<CompetitionPersonBean> temp = new ArrayList<CompetitionPersonBean>();
		Iterator<?> it = dlist.iterator();
		while (it.hasNext()) {
			BasicBSONObject object = (BasicBSONObject) it.next();
			BasicBSONList joinlist = (BasicBSONList) object.get("join");

			if (object.containsField("club_name")) {
				ybmTeam.put(object.getString("club_name"), object.getString("join_id"));
			}
			if (joinlist == null) {
				continue;
			}
			Iterator<?> join_it = joinlist.iterator();
			while (join_it.hasNext()) {
				BasicBSONObject joinObject = (BasicBSONObject) join_it.next();
				if (ViewType == 9) {// 只选取参赛报名人员
					if (signUpPersonList != null) {
						if (!signUpPersonList.contains(joinObject.getString("user_id"))) {
							continue;
						}
					}
				}
				CompetitionPersonBean bean = new CompetitionPersonBean();
				bean.setHeadUrl(joinObject.getString("avatar"));
				bean.setName(joinObject.getString("name"));
				bean.setUser_id(joinObject.getString("user_id"));

				bean.setGrading_tv(joinObject.getString("grade"));
				bean.setGrading_url(joinObject.getString("grade_img"));
				bean.setLevel(joinObject.getString("lv"));

				String sex = joinObject.getString("sex");
				if (sex != null && sex.equals("男")) {
					bean.setSex(1);
				} else {
					bean.setSex(0);
				}
				if (object.containsField("club_name")) {
					bean.setGroup(object.getString("club_name"));
				}
				// This local join_id shadows the field, so the team filter below compares it
				// against this.join_id.
				String join_id = object.getString("join_id");
				bean.setJoin_id(join_id);
				if (ViewType == 0)
					bean.setIsshow(false);

				if (ViewType == 8) {
					// 只保留当前队伍的人员
					if (this.join_id == null || !join_id.equals(this.join_id)) {
						continue;
					}
					BasicBSONList list = getLineUpListById();
					if (list != null) {
						BasicBSONObject onlist = (BasicBSONObject) list.get(postion);
						if (onlist != null) {
							BasicBSONList un_temp = (BasicBSONList) onlist.get("user_id");
							if (un_temp != null) {
								for (String user_id : (Iterable<String>) (Iterable) un_temp) {
									if (user_id.equals(bean.getUser_id())) {
										bean.setSelected(true);
									}
								}
							}
						}
					}
				}
				temp.add(bean);
			}
		}
		refresh(temp);
	}

	/**
	 * 处理参赛报名人员数据
	 * 
	 * @param moList
	 *
	 */
	private void dealSignUpData(BasicBSONList moList) {
		ArrayList<CompetitionPersonBean> temp = new ArrayList<CompetitionPersonBean>();
		Iterator<?> join_it = moList.iterator();
		while (join_it.hasNext()) {
			BasicBSONObject joinObject = (BasicBSONObject) join_it.next();
			CompetitionPersonBean bean = new CompetitionPersonBean();
			BasicBSONObject user_info = (BasicBSONObject) joinObject.get("user_info");
			bean.setHeadUrl(user_info.getString("avatar"));
			bean.setName(user_info.getString("name"));
			bean.setUser_id(user_info.getString("user_id"));

			bean.setGrading_tv(user_info.getString("grade"));
			bean.setGrading_url(user_info.getString("grade_img"));
			bean.setLevel(user_info.getString("lv"));

			String sex = user_info.getString("sex");
			if (sex != null && sex.equals("男")) {
				bean.setSex(1);
			} else {
				bean.setSex(0);
			}
			temp.add(bean);
		}
		refresh(temp);
	}

	/******************************* APP俱乐部成员 *******************************/
	private BasicBSONObject competitonObject = null;

	/**
	 * birthAllYbmMembers runs first so dealClubData can tag each member with the team they entered
	 * under.
	 */
	private void loadClubData(final boolean isDefaultData) {
		showProgressBar();
		competitonObject = null;
		new Thread() {
			public void run() {
				birthAllYbmMembers();
				if (competitonObject == null) {
					competitonObject = DataBaseHelper.getCompetitionMemberList(club_id);
				}
				if (competitonObject.getInt("ok") > 0) {
					BasicBSONList moList = (BasicBSONList) competitonObject.get("list");
					dealClubData(moList, isDefaultData);
				} else {
					ToastUtil.show(mActivity, competitonObject.getString("error"));
					competitonObject = null;
				}
				hiddenProgressBar();
			};
		}.start();
	}

	/**
	 * 处理APP俱乐部数据
	 * 
	 * @param moList
	 *            俱乐部成员数据
	 * @param isDefaultData
	 *            是否是默认显示数据
	 */
	private void dealClubData(BasicBSONList moList, boolean isDefaultData) {
		ArrayList<CompetitionPersonBean> temp = new ArrayList<CompetitionPersonBean>();
		if (moList != null && moList.size() > 0) {
			int length = moList.size();
			for (int i = 0; i < length; i++) {
				BasicBSONObject joinObject = (BasicBSONObject) moList.get(i);
				CompetitionPersonBean bean = new CompetitionPersonBean();
				bean.setName(joinObject.getString("name"));

				bean.setGrading_tv(joinObject.getString("grade"));
				bean.setGrading_url(joinObject.getString("grade_img"));
				bean.setLevel(joinObject.getString("lv"));
				String user_id = joinObject.getString("user_id");
				if (ybmAllMembers.containsKey(user_id)) {
					bean.setGroup(ybmAllMembers.get(user_id));
				}
				String sex = joinObject.getString("sex");
				if (sex != null) {
					bean.setSex(sex.equals("女") ? 0 : 1);
				}
				if (singleOrDouble == 1) {
					if (selectedMap.containsKey(user_id)) {
						bean.setSelected(true);
					}
				} else {
					if (this.user_id != null && this.user_id.equals(user_id)) {
						bean.setSelected(true);
					}
				}
				bean.setHeadUrl(joinObject.getString("avatar"));
				bean.setUser_id(joinObject.getString("user_id"));
				temp.add(bean);
			}
		}
		refresh(temp);
	}

	// 刷新Adapter数据
	private void refresh(final ArrayList<CompetitionPersonBean> temp) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dataList.clear();
				dataList.addAll(temp);
				resetAdapterAndReFresh(dataList);
			}
		});
	}

	/**
	 * 查询报名人员
	 */
	private void searchApplyMember(String text) {
		if (TextUtils.isEmpty(text)) {
			if (ViewType == 9) {
				loadData("", true);
			} else {
				loadData(name, true);
			}
			return;
		}
		ArrayList<CompetitionPersonBean> temp = new ArrayList<CompetitionPersonBean>();
		for (CompetitionPersonBean cpb : dataList) {
			if (Constants.matchingKey(text, cpb.getName())) {
				temp.add(cpb);
			}
		}
		resetAdapterAndReFresh(temp);
	}

	/**
	 * 查询俱乐部成员
	 */
	private void searchMember(String text) {
		if (TextUtils.isEmpty(text)) {
			resetAdapterAndReFresh(dataList);
			return;
		}
		ArrayList<CompetitionPersonBean> temp = new ArrayList<CompetitionPersonBean>();
		for (CompetitionPersonBean cpb : dataList) {
			if (Constants.matchingKey(text, cpb.getName())) {
				temp.add(cpb);
			}
		}
		resetAdapterAndReFresh(temp);
	}

	/**
	 * After a search the adapter holds a filtered list, so list positions refer to it;
	 * itemDataStateSet therefore indexes the adapter's data source, not dataList.
	 */
	private void resetAdapterAndReFresh(final ArrayList<CompetitionPersonBean> dlist) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapter.setNewDataSource(dlist);
				mAdapter.notifyDataSetChanged();
				if (LogE.isLog)
					LogE.e("dev", "团体赛报名队伍");
			}
		});
	}

	/**
	 * 处理APP俱乐部成员
	 * 
	 * @param moList
	 * @param isDefaultData
	 */
	private void dealSearchClubData(BasicBSONList moList, boolean isDefaultData) {
		ArrayList<CompetitionPersonBean> temp = new ArrayList<CompetitionPersonBean>();
		if (moList != null && moList.size() > 0) {
			int length = moList.size();
			for (int i = 0; i < length; i++) {
				BasicBSONObject object = (BasicBSONObject) moList.get(i);
				BasicBSONObject joinObject = (BasicBSONObject) object.get("user_info");
				CompetitionPersonBean bean = new CompetitionPersonBean();
				bean.setName(joinObject.getString("name"));
				String sex = joinObject.getString("sex");
				if (sex != null) {
					bean.setSex(sex.equals("女") ? 0 : 1);
				}
				bean.setHeadUrl(joinObject.getString("avatar"));
				bean.setUser_id(joinObject.getString("user_id"));
				temp.add(bean);
			}
		}
		refresh(temp);
	}

	/******************************* 修改分组数据 *******************************/

	private void modifyGroup(final BasicBSONList join_ids) {
		showProgressBar();
		new Thread() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			public void run() {
				BasicBSONObject object = DataBaseHelper.modifyGroup(competition_id, group, join_ids, competition_xm);
				hiddenProgressBar();
				MLog.i("ob", object.toString());
				if (object.getInt("ok") > 0) {
					BasicBSONList grouplist = new BasicBSONList();
					for (Object s : join_ids) {
						String join_id = (String) s;
						for (BasicBSONObject o : (Iterable<BasicBSONObject>) (Iterable) Applylist) {
							if (o.getString("join_id").equals(join_id)) {
								o.put("group", group);
								grouplist.add(o);
							}
						}
					}

					BasicBSONObject temp = new BasicBSONObject();
					temp.put("list", grouplist);
					byte[] out = BSON.encode(temp);

					Intent intent = new Intent();
					intent.putExtra("grouplist", out);
					mActivity.setResult(Activity.RESULT_OK, intent);
					mActivity.finish();
				} else {
					ToastUtil.show(mActivity, object.getString("error"));
				}
			};
		}.start();
	}

	/******************************* 添加删除比赛人员 *******************************/
	/**
	 * 打开添加比赛人员页面
	 * 
	 * @param mTitle
	 *            页面标题
	 */
	private void addCompetitionUsers(String mTitle, String competition_xm, String user_id, String name, String join_id) {
		Intent intent = new Intent();
		intent.setClass(mActivity, CompetitionTeamManageActivity.class);
		intent.putExtra("competition_id", competition_id);
		intent.putExtra("club_id", club_id);
		intent.putExtra("user_id", user_id);
		intent.putExtra("join_id", join_id);
		intent.putExtra("mTitle", mTitle);
		intent.putExtra("name", name);
		intent.putExtra("ViewType", 1);
		intent.putExtra("competition_xm", competition_xm);
		intent.putExtra("mFragMentFlag", 6);
		startActivity(intent);
	}

	/**
	 * @Label 设置领队或者组员
	 */
	private void addTeamLeaderOrMembers() {
		Intent intent = new Intent();
		intent.setClass(mActivity, CompetitionTeamManageActivity.class);
		intent.putExtra("competition_id", competition_id);
		intent.putExtra("club_id", club_id);
		intent.putExtra("join_id", join_id);
		intent.putExtra("user_id", user_id);
		intent.putExtra("signUpPersonList", signUpPersonList);
		intent.putExtra("singleOrDouble", singleOrDouble);
		intent.putExtra("mFragMentFlag", 2);
		if (singleOrDouble == 0) {
			intent.putExtra("ViewType", 7);
			intent.putExtra("mTitle", "设置领队名单");
			startActivityForResult(intent, 140);
		} else {
			intent.putExtra("ViewType", 9);
			intent.putExtra("mTitle", "选择队员");
			startActivityForResult(intent, 141);
		}
	}

	/**
	 * @Label 获取 人员的id
	 */
	public ArrayList<String> getSignUpPersonList() {
		signUpPersonList.clear();
		for (CompetitionPersonBean cbean : dataList) {
			signUpPersonList.add(cbean.getUser_id());
		}
		return signUpPersonList;
	}

	/**
	 * ViewTypes 1, 3, 7, 8 and 9 toggle the tapped row; 9 then returns the choice at once, and 8
	 * saves the lineup only when the selected count fits the item.
	 */
	private void OnItemOnClick(int postion) {
		switch (ViewType) {
		case 0:
			break;
		case 1:
		case 9:
			itemDataStateSet(postion);
			if (ViewType == 9) {
				selectMembers(singleOrDouble == 0 ? true : false);
			}
			break;
		case 2:
			break;
		case 3:
			itemDataStateSet(postion);
			break;
		case 5:
			break;
		case 6:
			break;
		case 7:
			itemDataStateSet(postion);
			break;
		case 8:
			itemDataStateSet(postion);
			setEnterOutPersons(true);
			break;
		default:
			break;
		}
	}

	/**
	 * In single mode all beans are cleared first, so tapping the selected row leaves it selected
	 * rather than clearing it. The filtered adapter list holds the same bean objects as dataList,
	 * so clearing dataList also clears what is shown.
	 */
	private void itemDataStateSet(int position) {
		if (singleOrDouble == 0) {
			for (CompetitionPersonBean bean : dataList) {
				bean.setSelected(false);
			}
		}
		if (mAdapter.getDataSource().get(position).isSelected()) {
			mAdapter.getDataSource().get(position).setSelected(false);
		} else {
			mAdapter.getDataSource().get(position).setSelected(true);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Built once and reused; the confirm listener is reset on each long press so it captures the
	 * current position.
	 */
	private YZMDialog mYZMDialog = null;

	/**
	 * Delete only works when a right title was given, and only in ViewType 0 or 6.
	 */
	private void OnItemOnLongClick(final int postition) {
		if (mRightTitle == null) {
			return;
		}
		switch (ViewType) {
		case 0:
		case 6:
			if (mYZMDialog == null) {
				mYZMDialog = new YZMDialog(mActivity);
				mYZMDialog.setTitle("系统提示");
				mYZMDialog.setMessage("您确定要删除该用户吗？");
			}
			mYZMDialog.setConfirm("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mYZMDialog.dismiss();
					String user_id_cancle = dataList.get(postition).getUser_id();
					String join_id_cancle = dataList.get(postition).getJoin_id();
					delCompetitionUsers(join_id_cancle, user_id_cancle, postition);
				}
			});
			mYZMDialog.setCancel("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mYZMDialog.dismiss();
				}
			});
			mYZMDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * @param join_id
	 * @param user_id
	 * @param postition
	 * @Label 删除报名人员
	 */
	private void delCompetitionUsers(final String join_id, final String user_id, final int postition) {
		new Thread() {
			@Override
			public void run() {
				BasicBSONObject responseBO = DataBaseHelper.deleteCompetitionJoin(competition_id, join_id, user_id);
				if (responseBO.getInt("ok") < 1) {
					ToastUtil.show(mActivity, responseBO.getString("error"));
				} else {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							removeUsers(user_id);
							dataList.remove(postition);
							mAdapter.notifyDataSetChanged();
						}
					});
					ToastUtil.show(mActivity, "删除成功！");
				}
			}
		}.start();
	}

	/***********************************************
	 * load listView data
	 *****************************************************/
	private void loadListData() {
		switch (ViewType) {
		case 0:
		case 9:
			loadData("", true);
			break;
		case 1:
			loadClubData(false);
			break;
		case 2:
			BasicBSONObject object = (BasicBSONObject) BSON.decode(group_bs);
			BasicBSONList personList = (BasicBSONList) object.get("list");
			if (personList != null) {
				setCompetitionNum(personList.size());
				dealData(personList);
			}
			break;
		case 3:
		case 5:
			loadData(competition_xm, true);
			break;
		case 6:
			new Thread() {
				public void run() {
					showProgressBar();
					BasicBSONList user_idList = new BasicBSONList();
					if (signUpPersonList != null) {
						for (String user_id : signUpPersonList) {
							// Keeps the first occurrence of each id in its original order before
							// the lookup.
							if (!user_idList.contains(user_id)) {
								user_idList.add(user_id);
							}
						}
						BasicBSONObject recv = DataBaseHelper.getUserList(user_idList, club_id);
						BasicBSONList moList = (BasicBSONList) recv.get("list");
						if (moList != null) {
							setCompetitionNum(moList.size());
							dealSignUpData(moList);
						}
					} else {
						// With no member list the adapter is emptied rather than left with stale
						// rows.
						refresh(new ArrayList<CompetitionPersonBean>());
					}
					hiddenProgressBar();
				};
			}.start();
			break;
		case 7:
			loadData("", false);
			break;
		case 8:
			loadData("", false);
			break;
		default:
			break;
		}
	}

	/**
	 * @Label 获得所有的选中人员
	 */
	private HashMap<String, String> selectedMap = new HashMap<>();

	private void birthSelectedMap() {
		if (signUpPersonList != null) {
			for (String user_id : signUpPersonList) {
				selectedMap.put(user_id, "1");
			}
		}
	}

	/**
	 * @Label 从人员列表中删除某人
	 */
	private void removeUsers(String user_id) {
		if (signUpPersonList != null) {
			for (String user : signUpPersonList) {
				if (user.equals(user_id)) {
					signUpPersonList.remove(user_id);
					return;
				}
			}
		}
	}

	/**
	 * Team name to join_id, filled by dealData; if two records share a club_name, the later
	 * join_id wins.
	 */
	private HashMap<String, String> ybmTeam = new HashMap<>();

	/**
	 * @Label 添加约战名单
	 */
	private void initBottomList() {
		mCompetitionBottomXm = new CompetitionBottomXm(mActivity, getParentView());
		mCompetitionBottomXm.setCompetitionXmListener(new CompetitionBottomXm.CompetitionXmListener() {

			@Override
			public void setOnItemClickListener(BottomPopWindowBean bottom) {
				String groupName = bottom.getItem_name();
				String join_id = null;
				if (!groupName.equals("暂不选择队伍")) {
					join_id = ybmTeam.get(groupName);
				}
				addCompetitionUsers("添加名额", groupName, null, null, join_id);
			}
		});
	}

	// 所有已报名队伍名称，第一项为“暂不选择队伍”
	private String[] getAllTeamName() {
		if (ybmTeam == null) {
			return null;
		}
		Set<String> teamNames = ybmTeam.keySet();
		String[] names = new String[ybmTeam.size() + 1];
		names[0] = "暂不选择队伍";
		Iterator<String> it_team = teamNames.iterator();
		int index = 1;
		while (it_team.hasNext()) {
			names[index] = it_team.next();
			index++;
		}
		return names;
	}

	public void showNameSortData() {
	}

	public void showCompetitionXmSortData() {
	}

	private int list_type;

	/*********************************
	 * 将报名人员添加到 所参赛的项目中 *******************************/
	private BasicBSONList all_lineup_list;
	/**
	 * Index into the team's lineup_list, taken from the arguments; -1 means no entry is edited.
	 */
	int postion = -1;

	/**
	 * User id to team name, using "未选择队伍" for records without a club_name; dealClubData reads it
	 * to label members.
	 */
	private HashMap<String, String> ybmAllMembers = new HashMap<>();

	/**
	 * Runs only when the cache holds that key. It starts reFreshCacheData, whose
	 * getCompetitionPersonList result is discarded here, and reads the cache without waiting for
	 * that call.
	 */
	private void birthAllYbmMembers() {
		if (CacheDataUtils.getDataFromCache("competition_ybm_list_keys") != null) {
			reFreshCacheData();
			BasicBSONList moList = (BasicBSONList) CacheDataUtils.getDataFromCache("competition_ybm_list_keys");
			String key_group = null;
			Iterator<?> it_main_key = moList.iterator();
			while (it_main_key.hasNext()) {
				BasicBSONObject object = (BasicBSONObject) it_main_key.next();
				if (object.containsField("club_name") && object.getString("club_name") != null) {
					key_group = object.getString("club_name");
				} else {
					key_group = "未选择队伍";
				}
				BasicBSONList basicData = (BasicBSONList) object.get("join");
				if (basicData != null) {
					Iterator<?> it_object = basicData.iterator();
					while (it_object.hasNext()) {
						BasicBSONObject objectChild = (BasicBSONObject) it_object.next();
						String user_id = objectChild.getString("user_id");
						ybmAllMembers.put(user_id, key_group);
					}
				}
			}
		}
	}

	private void reFreshCacheData() {
		new Thread() {
			public void run() {
				DataBaseHelper.getCompetitionPersonList(competition_id, null);
			};
		}.start();
	}

	/**
	 * ViewType 1 searches club members locally only; ViewTypes 3, 5, 8 and 9 use
	 * searchApplyMember, which reloads from the server on empty text.
	 */
	private void addSearch() {
		headView = mActivity.getLayoutInflater().inflate(R.layout.zyl_apple_search_layout, null);
		mAppleSearchView = (AppleSearchView) headView.findViewById(R.id.mAppleSearchView);
		mAppleSearchView.setHintText("搜索会员名称");
		mAppleSearchView.setAppleSearchViewListener(new AppleSearchView.AppleSearchViewListener() {
			@Override
			public void onKeyDown(boolean enter) {
				if (ViewType == 1) {
					searchMember(mAppleSearchView.getText().toString());
				} else if (ViewType == 9) {
					searchApplyMember(mAppleSearchView.getText().toString());
				} else if (ViewType == 3 || ViewType == 5 || ViewType == 8) {
					searchApplyMember(mAppleSearchView.getText().toString());
				}
			}
		});
	}

	private void addBanner() {
		headView = mActivity.getLayoutInflater().inflate(R.layout.yuzu_competition_list_banner, null);
		compitition_name = (TextView) headView.findViewById(R.id.compitition_name);
	}

	/**
	 * Non-OK results are ignored. Request 138 decodes the "grouplist" bytes. For 140 and 141 the
	 * new leader or members are appended, then setNotDataShowView removes duplicates before
	 * setCompetitionTeamInfo sends the list, and the list reloads. For 140 a null user_id leaves
	 * the list alone but clears the leader, which brings back the hint.
	 */
	@Override
	public void onActivityResult(int request, int result, Intent data) {
		if (result != Activity.RESULT_OK)
			return;
		switch (request) {
		case 138:
			BasicBSONObject object = (BasicBSONObject) BSON.decode(data.getByteArrayExtra("grouplist"));
			BasicBSONList personList = (BasicBSONList) object.get("list");
			if (personList != null) {
				setCompetitionNum(personList.size());
				dealData(personList);
			}
			break;
		case 140:
			if (data != null) {
				user_id = data.getStringExtra("user_id");
				name = data.getStringExtra("name");
				if (user_id != null) {
					if (signUpPersonList == null) {
						signUpPersonList = new ArrayList<>();
					}
					signUpPersonList.add(user_id);
				}
				setNotDataShowView();
				setCompetitionTeamInfo();
				loadListData();
			}
			break;
		case 141:
			if (data != null) {
				ArrayList<String> tempList = data.getStringArrayListExtra("signUpPersonList");
				if (tempList != null) {
					if (signUpPersonList == null) {
						signUpPersonList = new ArrayList<>();
					}
					signUpPersonList.addAll(tempList);
					setNotDataShowView();
					setCompetitionTeamInfo();
					loadListData();
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(request, result, data);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * @Label 向父布局传递数据
	 */
	@Override
	public boolean backLastActivity() {
		if (ViewType == 6) {
			if (mRightTitle != null) {
				Intent intent = new Intent();
				intent.putExtra("user_id", user_id);
				intent.putExtra("name", name);
				intent.putExtra("signUpPersonList", signUpPersonList);
				mActivity.setResult(Activity.RESULT_OK, intent);
			}
		}
		return super.backLastActivity();
	}

	/**
	 * On success it issues another getCompetitionPersonList call whose result is discarded,
	 * returns {"list": lineup} BSON-encoded as "bs", and closes the host activity.
	 */
	private void commitEnterList(final BasicBSONList temp_list) {
		showProgressBar();
		new Thread() {
			public void run() {
				BasicBSONObject object = DataBaseHelper.setLineupList(competition_id, temp_list);
				if (object.getInt("ok") > 0) {
					DataBaseHelper.getCompetitionPersonList(competition_id, "");
					hiddenProgressBar();
					Intent intent = new Intent();
					BasicBSONObject cs = new BasicBSONObject();
					cs.put("list", temp_list);
					intent.putExtra("bs", BSON.encode(cs));
					mActivity.setResult(Activity.RESULT_OK, intent);
					mActivity.finish();
					return;
				} else {
					hiddenProgressBar();
					ToastUtil.show(mActivity, object.getString("error"));
				}

			};
		}.start();
	}

	/**
	 * Sends the current leader and member ids for this team and item on a worker thread; a toast
	 * appears only when "ok" is negative.
	 */
	private void setCompetitionTeamInfo() {
		new Thread() {
			@Override
			public void run() {
				BasicBSONList user_idList = new BasicBSONList();
				if (signUpPersonList != null) {
					for (String user_id : signUpPersonList) {
						user_idList.add(user_id);
					}
				}
				BasicBSONObject response = DataBaseHelper.setCompetitionTeamInfo(competition_id, join_id,
						competition_xm, user_id, user_idList);
				if (response.getInt("ok") < 0) {
					ToastUtil.show(mActivity, response.getString("error"));
				}
			}
		}.start();
	}

}
