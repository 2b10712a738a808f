/*
 * Shows a club's members in a list, with a header row for each group, and returns the members the
 * user picks to the calling screen as BSON bytes in the activity result. getData and searchMember
 * fetch data through DataBaseHelper on background threads. dealClubData or dealSearchClubData
 * turns each response into ClubMemberBean rows and then changes the shared list on the UI thread.
 * The adapter reads that same list. Paging works out its offset from list and mGroup together, so
 * both must be cleared together. When viewType is 7, tapping a member returns that single member
 * at once.
 */
package com.renritor.yuzu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.CompetitionChooseMemberAdapter;
import com.renritor.yuzu.bean.ClubMemberBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 选择人员
 */
public class CompetitionChooseMemberActivity extends ListBaseActivity {

	EditText searchEdit;
	LinearLayout searchHeader;
	ImageView search_bn;
	private CompetitionChooseMemberAdapter adapter;
	private ListView mListView;
	ArrayList<ClubMemberBean> list = new ArrayList<ClubMemberBean>();
	/**
	 * Request code used when manageOperateView starts ClubMemberManageActivity for a result.
	 */
	final int MODIFI = 1132;
	/**
	 * Read from the intent; only 7 makes getData fetch anything and makes a tap return a single
	 * member.
	 */
	private int viewType = 0;
	private String movement_id = "";
	private boolean IsModifyUser = false;
	private String club_id = "";
	private String club_name = "";
	private String attention_uids = "";
	/**
	 * 是否记载下面的信息
	 */
	private boolean isMayLoad = true;

	/**
	 * 群
	 */
	private HashMap<String, String> mGroup = new HashMap<String, String>();
	/**
	 * Admin flags come from the intent; the permission value is what manageOperateView checks.
	 */
	private boolean isAdmin = false;
	private boolean isSuperAdmin = false;
	private int permission = 0;
	/**
	 * Filled by queryHouBu from DataBaseHelper.getUserList, or null when there are no attention
	 * uids.
	 */
	private BasicBSONObject houObject = null;

	/**
	 * 需要更新的item
	 */
	int pos = -1;

	/**
	 * True while list holds search results; load-more is blocked and dealClubData sets it back to
	 * false.
	 */
	boolean isShowSearch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// ListBaseActivity's onCreate takes the layout id, which must be set before initView looks
		// up views.
		super.onCreate(savedInstanceState, R.layout.yuzu_clubmember);
		// Every extra is read before initView, because initView ends with getData, which reads
		// viewType and club_id.
		viewType = getIntent().getIntExtra("viewType", 0);
		movement_id = getIntent().getStringExtra("movement_id");
		club_id = getIntent().getStringExtra("club_id");
		attention_uids = getIntent().getStringExtra("attention_uids");
		club_name = getIntent().getStringExtra("club_name");
		isAdmin = getIntent().getBooleanExtra("isAdmin", false);
		isSuperAdmin = getIntent().getBooleanExtra("isSuperAdmin", false);

		// pos stays -1 unless the caller passed it.
		if (getIntent().hasExtra("pos")) {
			pos = getIntent().getIntExtra("pos", -1);
		}

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void initView() {
		super.initView();

		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnRigh.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setText("完成");
		ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Wraps one BSON document per checked member as {"list": [...]}, encodes it and
				// returns it under the "bs" extra; a sex value of 0 becomes 女 and any other value
				// becomes 男.
				BasicBSONList lists = new BasicBSONList();
				for (ClubMemberBean memberBean : list) {
					if (memberBean.isChecked()) {
						BasicBSONObject object = new BasicBSONObject();
						object.put("user_id", memberBean.getMember_id());
						object.put("avatar", memberBean.getHeadurl());
						object.put("name", memberBean.getName());
						object.put("phone", memberBean.getPhone());
						object.put("id_card", "");
						object.put("user_id", memberBean.getMember_id());
						if (memberBean.getSex() == 0) {
							object.put("sex", "女");
						} else {
							object.put("sex", "男");
						}
						lists.add(object);
					}
				}
				BasicBSONObject object = new BasicBSONObject();
				object.put("list", lists);
				byte[] bs = BSON.encode(object);
				Intent intent = new Intent();
				intent.putExtra("bs", bs);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		mListView = (ListView) findViewById(R.id.listview);
		// The search bar is added as a list header view, which moves every item position up by
		// one.
		searchHeader = (LinearLayout) getLayoutInflater().inflate(R.layout.gym_list_header, null);
		searchEdit = (EditText) searchHeader.findViewById(R.id.search_edit);
		search_bn = (ImageView) searchHeader.findViewById(R.id.search_bn);
		mListView.addHeaderView(searchHeader);
		search_bn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchMember(searchEdit.getText().toString());
			}
		});

		// Load-more is ignored during a search, because the page offset in getData assumes list
		// holds paged club data.
		getSwipeRefreshLayout().setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				if (isShowSearch) {
					return;
				}
				getData(true);
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 对head下标的约束
				int p = position - 1;
				if (p < 0 || p >= list.size()) {
					return;
				}

				ClubMemberBean cellBean = list.get(p);

				// Rows with viewType 1 are group headings made in dealClubData and cannot be
				// checked.
				if (cellBean.getViewType() == 1) {
					return;
				}

				cellBean.setChecked(!cellBean.isChecked());

				adapter.notifyDataSetChanged();

				// In single-pick mode the toggled member is returned straight away and the
				// activity closes.
				if (viewType == 7) {
					callBackSingleOne(p);
					return;
				}

			}
		});

		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);

		// The right title button set up above ends up hidden here; manageOperateView makes it
		// visible again.
		ivTitleBtnRigh.setVisibility(View.GONE);

		ivTitleName.setText("俱乐部成员");

		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});

		// The adapter gets the same list object, so changing list and then calling
		// notifyDataSetChanged redraws the rows.
		adapter = new CompetitionChooseMemberAdapter(inflater, list);
		mListView.setAdapter(adapter);

		getData(true);

	}

	/**
	 * 单个点中
	 */
	private void callBackSingleOne(int pos) {
		// Unlike the done button, this sends sex as the raw int, the short name as user_name, and
		// the member's yubi, all under the "user" extra.
		ClubMemberBean bean = list.get(pos);
		BasicBSONObject object = new BasicBSONObject();
		object.put("user_id", bean.getMember_id());
		object.put("sex", bean.getSex());
		object.put("user_name", bean.getShortName());
		object.put("avatar", bean.getHeadurl());
		object.put("yubi", bean.getUserYubi());
		byte[] bs = BSON.encode(object);
		Intent intent = new Intent();
		intent.putExtra("user", bs);
		setResult(Activity.RESULT_OK, intent);
		finish();

	}

	private void notifyDataChanged() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * 获取人员列表
	 */
	private void getData(final boolean isshowloadding) {

		// The fetch runs off the UI thread; dealClubData moves back to the UI thread for every
		// change to list.
		new Thread() {
			@Override
			public void run() {

				if (isshowloadding) {
					showProgressBar();
				}

				BasicBSONObject object = null;

				if (viewType == 7) {  // 获取会员列表
					// list holds both group heading rows and member rows, so subtracting the group
					// count gives the members loaded so far; for example 2 groups and 50 members
					// make a size of 52, giving st = 50 for the next page of 50.
					int st = list.size() - mGroup.size();
					object = DataBaseHelper.getClubMembersList(club_id, st, 50);
				}

				BasicBSONList olist = null;
				// With no response or ok <= 0, olist stays null and dealClubData still runs, so
				// the progress bar and refresh state are cleared with nothing added.
				if (object != null && object.getInt("ok") > 0) {
					olist = (BasicBSONList) object.get("list");
				}

				dealClubData(olist);
			}
		}.start();
	}

	/**
	 * 搜索会员
	 */
	private void searchMember(final String keys) {

		// A blank or all-space query clears list and mGroup together, so the offset drops back to
		// 0 and the first page is loaded again.
		if (keys == null || keys.trim().length() < 1) {
			list.clear();
			mGroup.clear();
			notifyDataChanged();
			getData(true);
			return;
		}

		if (LogE.isLog) {
			LogE.e("wbb", "搜索会员: " + keys);
		}

		showProgressBar();
		new Thread() {
			public void run() {
				BasicBSONObject object = DataBaseHelper.getkongjiangUserList(keys, club_id);
				// Only a result with ok > 0 replaces the list; otherwise the current rows stay and
				// only the progress bar is hidden.
				if (object.getInt("ok") > 0) {
					BasicBSONList list = (BasicBSONList) object.get("list");
					dealSearchClubData(list);
				}

				hiddenProgressBar();

			}
		}.start();

	}

	private void queryHouBu() {

		// With no attention uids there is nothing to look up, so houObject is cleared.
		if (attention_uids == null || attention_uids.trim().length() <= 0) {
			houObject = null;
			return;
		}


		String[] uids = attention_uids.split(",");

		int size = uids.length;

		BasicBSONList lists = new BasicBSONList();
		for (int i = 0; i < size; i++) {
			// Each comma-separated entry loses its braces and spaces, and the value after '=' is
			// kept; for example " {b=34}" gives "34" and "56" stays "56".
			String[] uidss = uids[i].replace("{", "").replace("}", "").trim().split("=");
			if(uidss.length > 1){
				lists.add(uidss[1]);
			}else{
				lists.add(uidss[0]);
			}
		}

		houObject = DataBaseHelper.getUserList(lists, club_id);
	}

	/**
	 * Closes with result code 122, and modify is 2 when IsModifyUser is set and 0 otherwise.
	 */
	private void closeActivity() {
		Intent intent = new Intent();
		intent.putExtra("modify", IsModifyUser ? 2 : 0);
		setResult(122, intent);
		finish();
	}

	/**
	 * 管理按钮的操作
	 */
	private void manageOperateView() {

		// Runs on the UI thread so it can be called from the background loaders.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// With permission, the plus button opens member management in viewType 3 and waits
				// for a result under MODIFI, and the adapter shows its modify controls.
				if (permission > 0) {
					MLog.i("permission", permission + "");
					ivTitleBtnRigh.setVisibility(View.VISIBLE);
					ivTitleBtnRigh.setImageResource(R.drawable.topbar_plus);
					ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(CompetitionChooseMemberActivity.this, ClubMemberManageActivity.class);
							intent.putExtra("movement_id", movement_id);
							intent.putExtra("viewType", 3);
							intent.putExtra("movementsettle", 2);
							intent.putExtra("club_id", club_id);
							intent.putExtra("club_name", club_name);
							startActivityForResult(intent, MODIFI);
						}
					});

					adapter.showModifi(true);

				} else {
					ivTitleBtnRigh.setVisibility(View.VISIBLE);
					adapter.showModifi(false);
				}

				adapter.notifyDataSetChanged();
			}
		});
	}

	private void dealClubData(BasicBSONList olist) {

		// Rows are built in a local list off the UI thread, and the shared list is changed only
		// inside runOnUiThread below.
		final ArrayList<ClubMemberBean> templist = new ArrayList<ClubMemberBean>();
		if (olist != null && olist.size() > 0) {

			int size = olist.size();
			if (olist.size() == 0) {
				isMayLoad = false;
			}

			for (int i = 0; i < size; i++) {

				BasicBSONObject oec = (BasicBSONObject) olist.get(i);
				BasicBSONList members = (BasicBSONList) oec.get("list");
				String gName = oec.getString("group_name");
				int siz = members.size();
				// A group heading is added only the first time its name appears, so a group that
				// spans two pages gets one heading.
				if (!mGroup.containsKey(gName)) {
					ClubMemberBean cbean1 = new ClubMemberBean();
					cbean1.setViewType(1);
					cbean1.setName(gName);
					templist.add(cbean1);
					mGroup.put(gName, gName);
				}

				for (int j = 0; j < siz; j++) {

					BasicBSONObject osub = (BasicBSONObject) members.get(j);
					BasicBSONObject item = (BasicBSONObject) osub.get("user_info");

					// identity comes from the member wrapper, and every other field comes from its
					// nested user_info.
					String identity = osub.getString("identity");
					ClubMemberBean cbean = new ClubMemberBean();
					cbean.setIdentity(identity);
					cbean.setName(item.getString("name"));
					cbean.setShortName(item.getString("name"));

					String sex = item.getString("sex");
					// When sex is missing the bean keeps its default value.
					if (sex != null) {
						cbean.setSex(sex.equals("女") ? 0 : 1);
					}

					// The money label and the yubi value are set only when the field is present.
					if (item.containsField("yubi")) {
						cbean.setMoney("羽币：" + item.getInt("yubi"));
						cbean.setUserYubi(item.getInt("yubi", 0));
					}
					cbean.setMainShow(true);
					cbean.setHeadurl(item.getString("avatar"));
					cbean.setMember_id(item.getString("user_id"));
					cbean.setPhone(item.getString("phone"));
					templist.add(cbean);
				}
			}

		}

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				hiddenProgressBar();
				getSwipeRefreshLayout().endReFreshingOrLoading(false);

				isShowSearch = false;
				// New rows are appended, so each load-more adds to what is already shown.
				list.addAll(templist);
				notifyDataChanged();
			}
		});

	}

	private void dealSearchClubData(BasicBSONList olist) {

		// Search results are flat: no group headings, and identity comes from user_info's group
		// field.
		final ArrayList<ClubMemberBean> templist = new ArrayList<ClubMemberBean>();

		if (olist != null && olist.size() > 0) {

			int size = olist.size();

			for (int j = 0; j < size; j++) {

				BasicBSONObject osub = (BasicBSONObject) olist.get(j);
				BasicBSONObject item = (BasicBSONObject) osub.get("user_info");

				ClubMemberBean cbean = new ClubMemberBean();
				cbean.setIdentity(item.getString("group"));
				cbean.setName(item.getString("name"));
				cbean.setShortName(item.getString("name"));

				String sex = item.getString("sex");
				if (sex != null) {
					cbean.setSex(sex.equals("女") ? 0 : 1);
				}

				if (item.containsField("yubi")) {
					cbean.setMoney("羽币：" + item.getInt("yubi"));
					cbean.setUserYubi(item.getInt("yubi", 0));
				}
				cbean.setMainShow(true);
				cbean.setHeadurl(item.getString("avatar"));
				cbean.setMember_id(item.getString("user_id"));
				cbean.setPhone(item.getString("phone"));
				templist.add(cbean);

			}

		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isShowSearch = true;
				// Empties list in place so the adapter, which holds the same object, shows only
				// the results.
				list.removeAll(list);
				list.addAll(templist);
				notifyDataChanged();
			}
		});

	}

}
