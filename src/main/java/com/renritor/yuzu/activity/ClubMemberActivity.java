/*
 * Shows a list of people for an event or a club, picked by the viewType intent extra. Values 4 and
 * 5 filter event sign-ups by check-in state, 6 shows the users fetched by queryHouBu, 7 pages
 * through club members grouped by group name and adds a search header, and any other value shows
 * all sign-ups. initView wires the list and title, then calls getData. getData fetches on a
 * background thread and hands the BSON list to dealData or dealClubData, which build beans off the
 * UI thread and swap them into the shared list on the UI thread for ClubMemberAdapter. Taps open
 * the bottom menu built by manageOperateView, open the person center, or, when a pos extra was
 * given, return the chosen member to the caller.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ClubMemberAdapter;
import com.renritor.yuzu.bean.BottomPopWindowBean;
import com.renritor.yuzu.bean.ClubMemberBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.view.IphoneBottomlist;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * showProgressBar, hiddenProgressBar, showReFreshLayout and getSwipeRefreshLayout are not defined
 * here and are inherited.
 */
public class ClubMemberActivity extends ListBaseActivity {

	// 4，已签到，5，未到，6，候补人员，7，俱乐部成员，其他为已报名
	private int viewType = 0;
	/**
	 * Backing list of the adapter, shared by the worker threads and the UI thread; it mixes
	 * section rows (bean viewType 1) with member rows, and row i sits at ListView position i + 1
	 * because of the single header view.
	 */
	ArrayList<ClubMemberBean> list = new ArrayList<ClubMemberBean>();
	private ListView mListView;
	private String movement_id = "";
	private YZMDialog mDialog = null;
	private boolean IsModifyUser = false;
	private String club_id = "";
	private String club_name = "";

	/**
	 * Comma-separated user ids, taken from the intent or, in viewType 1, from the server response
	 * with its brackets stripped; parsed by queryHouBu.
	 */
	private String attention_uids = "";

	private boolean isAdmin = false;
	private boolean isSuperAdmin = false;
	/**
	 * Set only in viewType 1 from the server's permission field; a positive value turns on the
	 * management menu and the plus button.
	 */
	private int permission = 0;
	/**
	 * Result of the last queryHouBu call, or null when there were no ids; dealData appends its
	 * list as an extra section in every view except 6.
	 */
	private BasicBSONObject houObject = null;
	private ClubMemberAdapter adapter;
	IphoneBottomlist iphoneBottomlist;
	/**
	 * -1 means normal browsing; any other value switches taps to pick mode, where the chosen
	 * member is returned to the caller together with this value.
	 */
	int pos = -1;
	/**
	 * Only the value 100, together with viewType 1, makes closeActivity publish the sign-up total
	 * to Constants.movementModifyNum.
	 */
	private int fromActivity = 0;
	LinearLayout searchHeader;
	EditText searchEdit;
	ImageView search_bn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.yuzu_clubmember);

		viewType = getIntent().getIntExtra("viewType", 0);
		fromActivity = getIntent().getIntExtra("fromActivity", 0);
		// getStringExtra returns null when the extra is absent, so these fields can be null rather
		// than the empty-string defaults above.
		movement_id = getIntent().getStringExtra("movement_id");
		club_id = getIntent().getStringExtra("club_id");
		attention_uids = getIntent().getStringExtra("attention_uids");
		club_name = getIntent().getStringExtra("club_name");
		isAdmin = getIntent().getBooleanExtra("isAdmin", false);
		isSuperAdmin = getIntent().getBooleanExtra("isSuperAdmin", false);
		
		if(getIntent().hasExtra("pos")){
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
		mListView = (ListView) findViewById(R.id.listview);

		// The club view gets a search header, and every other view gets a placeholder header;
		// either way there is exactly one header, which is why item positions are shifted by one
		// everywhere.
		if (viewType == 7) {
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
		} else {
			View headerview = getLayoutInflater().inflate(R.layout.yuzu_row_no_message_fifth, null);
			mListView.addHeaderView(headerview);
		}

		// While search results are displayed, loading is skipped and the indicator is just closed.
		// Otherwise getData fetches the next page in viewType 7 and reloads the whole list in the
		// other views.
		getSwipeRefreshLayout().setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				if (isShowSearch) {
					showReFreshLayout(false);
					return;
				}
				getData(true);
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// A tap on the header gives -1; the goto methods then fail on list.get, and
					// their catch blocks swallow the error.
					selectPosition = position - 1; // 第一个是HeaderView,所以每次要减1
					// 有管理菜单时弹出操作菜单，否则进入个人中心
					if(iphoneBottomlist != null){
						iphoneBottomlist.setVisibility(true);
					}else{
						gotoPersonCenter();
					}
				} catch (Exception e) {
					
				}
			}
		});

		// ListView keeps only one item click listener, so in pick mode this replaces the one set
		// above. Section rows are ignored, and the result carries sex as 女 for 0 and 男 for
		// anything else, plus an empty id_card.
		if (pos != -1) {
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (position < 1) {
						return;
					}
					ClubMemberBean bean = list.get(position - 1);
					if(bean.getViewType() == 1){return;}
					Intent intent = new Intent();
					intent.putExtra("pos", pos);
					intent.putExtra("user_id", bean.getMember_id());
					intent.putExtra("avatar", bean.getHeadurl());					
					intent.putExtra("name", bean.getName());
					intent.putExtra("phone", bean.getPhone());
					intent.putExtra("id_card", "");
					if (bean.getSex() == 0) {
						intent.putExtra("sex", "女");
					} else {
						intent.putExtra("sex", "男");
					}
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}

		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleBtnRigh.setVisibility(View.GONE);
		if (viewType == 4) {
			ivTitleName.setText("已签到球友");
		} else if (viewType == 5) {
			ivTitleName.setText("未到球友");
		} else if (viewType == 6) {
			ivTitleName.setText("候补人员列表");
		} else if (viewType == 7) {
			ivTitleName.setText("俱乐部成员");
		} else {
			ivTitleName.setText("已报名球友");
		}

		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});

		// The adapter holds the same list instance, which is only ever changed in place, so
		// notifyDataSetChanged is enough to refresh it.
		adapter = new ClubMemberAdapter(this, list);
		mListView.setAdapter(adapter);
		getData(true);
	}

	private void notifyDataChanged() {
		adapter.notifyDataSetChanged();
	}

	// 获取成员数据
	private void getData(final boolean isshowloadding) {
		ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				if (isshowloadding) {
					// Work passed to ThreadUtils.newThreadExe; the parsers below switch back to
					// the UI thread themselves before touching the list.
					showProgressBar();
				}
				BasicBSONObject jObject = null;
				// All event views (viewType below 6) load the sign-up list by movement_id; only
				// viewType 1 also reads attention_uids and permission from that response and
				// fetches the extra users.
				if (viewType < 6) {
					jObject = DataBaseHelper.getMoveMentMemberList(movement_id);
					if (viewType == 1) {
						if (jObject != null && jObject.containsField("attention_uids")) {
							attention_uids = jObject.getString("attention_uids");
							if (attention_uids != null) {
								// For example, "[a, b]" becomes "a, b" before queryHouBu splits
								// it.
								attention_uids = attention_uids.replace("[", "").replace("]", "");
							}
						}
						queryHouBu();
					}

					if (viewType == 1) {
						if (jObject != null) {
							if (jObject.containsField("permission")) {
								permission = jObject.getInt("permission");
								// manageOperateView posts its work to the UI thread, so it can be
								// called from this worker thread.
								manageOperateView();
							}
						}
					}

				} else if (viewType == 6) {// 候补人员信息
					queryHouBu();
					// viewType 6 uses the queryHouBu response as its main list, so dealSingleData
					// reads those entries through their user_info object.
					jObject = houObject;
				} else if (viewType == 7) {
					// The page offset is the number of member rows already loaded: the list size
					// minus one section row for each group name recorded in mGroup. Example: 2
					// groups and 20 members give 22 rows, so the offset is 20 and the next 20 are
					// requested.
					int count = list.size() - mGroup.size();
					jObject = DataBaseHelper.getClubMembersList(club_id, count, 20);
				}

				BasicBSONList localList = null;
				// A missing response or an ok value of 0 or less leaves localList null; dealData
				// then clears the list, and dealClubData appends nothing.
				if (jObject != null && jObject.getInt("ok") > 0) {
					localList = (BasicBSONList) jObject.get("list");
				}
				if (viewType < 7) {
					dealData(localList);
				} else {
					dealClubData(localList);
				}
				showReFreshLayout(false);
			}
		});

	}

	// 搜索
	private void searchMember(final String keys) {
		// An empty or whitespace-only key, such as "  ", resets the view: rows and group markers
		// are cleared and the first page is fetched again.
		if (null == keys || keys.trim().length() < 1) {
			list.clear();
			mGroup.clear();
			adapter.notifyDataSetChanged();
			getData(true);
			return;
		}
		showProgressBar();
		if(LogE.isLog){
			LogE.e("wbb", "searchMember: "+keys);
		}
		new Thread() {
			public void run() {
				// The result replaces the current rows through dealSearchClubData only when ok is
				// positive; the progress bar is hidden either way.
				BasicBSONObject jObject = DataBaseHelper.getkongjiangUserList(keys, club_id);
				if (jObject.getInt("ok") > 0) {
					BasicBSONList localList = (BasicBSONList) jObject.get("list");
					dealSearchClubData(localList);
				}
				hiddenProgressBar();
			}

		}.start();

	}

	/**
	 * Splits attention_uids on commas, strips braces and keeps the text after '='. For example,
	 * "{uid=12}, {uid=34}" yields "12" and "34", and a plain "56" stays "56". The ids go to
	 * DataBaseHelper.getUserList_, and the result is stored in houObject.
	 */
	private void queryHouBu() {
		if (attention_uids != null && attention_uids.trim().length() > 0) {
			String[] uids = attention_uids.split(",");
			int length = uids.length;
			BasicBSONList localList = new BasicBSONList();
			for (int i = 0; i < length; i++) {
				String uid = uids[i].replace("{", "").replace("}", "").trim();
				String[] idVal = uid.split("=");
				if (idVal.length > 1) {
					localList.add(idVal[1]);
				} else {
					localList.add(idVal[0]);
				}
			}
			houObject = DataBaseHelper.getUserList_(localList, club_id);
		} else {
			// Cleared so that an earlier result is not appended again by dealData.
			houObject = null;
		}
	}

	/**
	 * viewType 1 sets no activity result and only updates Constants.movementModifyNum when opened
	 * with fromActivity 100. Other views return result code 122, with modify 2 if members were
	 * added and 0 otherwise.
	 */
	private void closeActivity() {
		if (viewType == 1) {
			if(fromActivity == 100) {
				Constants.movementModifyNum = getSignUn();
			}
		} else {
			Intent intent = new Intent();
			intent.putExtra("modify", IsModifyUser ? 2 : 0);
			setResult(122, intent);
		}

		finish();
	}

	/**
	 * 计算报名总人数
	 * */
	private int getSignUn() {
		// Sums the men and women counts over every row; for example, rows with (1, 0) and (2, 1)
		// give 4.
		int signNum = 0;
		for (int i = 0; i < list.size(); i++) {
			ClubMemberBean bean = list.get(i);
			signNum += bean.getJoinMan() + bean.getJoinWoMen();
		}
		return signNum;
	}

	// 解析数据
	@Override
	public void dealData(final BasicBSONList localList) {
		// Beans are built into templist on the calling worker thread and swapped into list on the
		// UI thread, so the adapter is never shown a half-filled list.
		if (localList != null && localList.size() > 0) {
			int size = localList.size();
			final ArrayList<ClubMemberBean> templist = new ArrayList<ClubMemberBean>();
			for (int i = 0; i < size; i++) {
				BasicBSONObject jsonObject = (BasicBSONObject) localList.get(i);
				dealSingleData(jsonObject, templist);
			}

			// The section row "候补人员" and its users are added only when the sign-up list itself is
			// non-empty and the view is not 6, where these users are already the main rows.
			if (viewType != 6 && houObject != null) {
				BasicBSONList houList = (BasicBSONList) houObject.get("list");
				if (houList != null && houList.size() > 0) {
					ClubMemberBean memberbean = new ClubMemberBean();
					memberbean.setViewType(1);
					memberbean.setName("候补人员");
					templist.add(memberbean);
					int houSize = houList.size();
					for (int i = 0; i < houSize; i++) {
						BasicBSONObject jsonObject = (BasicBSONObject) houList.get(i);
						BasicBSONObject joinJsonObject = (BasicBSONObject) jsonObject.get("user_info");
						ClubMemberBean bean = new ClubMemberBean();
						bean.setShortName(joinJsonObject.getString("name"));
						bean.setHeadurl(joinJsonObject.getString("avatar"));
						String sex = joinJsonObject.getString("sex");
						// Membertype 2 is set only on the rows of this appended section.
						bean.setMembertype(2);
						if (sex != null) {
							bean.setSex(sex.equals("女") ? 0 : 1);
						}
						bean.setMember_id(joinJsonObject.getString("user_id"));
						bean.setPhone(joinJsonObject.getString("phone"));
						// balance is read from the outer entry, not from user_info.
						bean.setUserYue(jsonObject.getString("balance"));
						if (joinJsonObject.containsField("grade")) {
							bean.setGrade(joinJsonObject.getString("grade"));
						}
						if (joinJsonObject.containsField("grade_img")) {
							bean.setGrade_img(joinJsonObject.getString("grade_img"));
						}
						if (joinJsonObject.containsField("lv")) {
							bean.setLevel(joinJsonObject.getString("lv"));
						}
						if (joinJsonObject.containsField("type_name")) {
							bean.setType_name(joinJsonObject.getString("type_name"));
						}
						templist.add(bean);
					}
				}
			}

			this.runOnUiThread(new Runnable() { // 回到主线程

				@Override
				public void run() {
					manageOperateView();
					list.clear();
					list.addAll(templist);
					notifyDataChanged();
				}
			});

		} else {
			// A null or empty list clears all rows but still refreshes the management view.
			this.runOnUiThread(new Runnable() { // 回到主线程

				@Override
				public void run() {
					manageOperateView();
					list.clear();
					notifyDataChanged();
				}
			});
		}
		hiddenProgressBar();
	}

	// 处理单个
	private void dealSingleData(final BasicBSONObject jsonObject, final ArrayList<ClubMemberBean> templist) {
		ClubMemberBean bean = new ClubMemberBean();
		// Without join_info the name is used as is and no join counts are set.
		BasicBSONObject joinJsonObject = (BasicBSONObject) jsonObject.get("join_info");
		BasicBSONObject userJsonObject = jsonObject;
		if (viewType == 6) {
			userJsonObject = (BasicBSONObject) jsonObject.get("user_info");
		}
		String sex = userJsonObject.getString("sex");
		if (sex != null) {
			bean.setSex(sex.equals("女") ? 0 : 1);
		}
		if (joinJsonObject != null) {
			// number is parsed as a float and truncated, so "2.0" gives 2 and "1.5" gives 1.
			int sign = (int) Float.parseFloat(joinJsonObject.getString("number"));
			// Explicit men and women counts are used when joinMan exists and either count is
			// positive; otherwise the whole number goes to the member's own sex. Example: number
			// "3", no joinMan and sex 女 give joinWoMen 3.
			if (joinJsonObject.containsField("joinMan") && (joinJsonObject.getInt("joinMan") > 0 || joinJsonObject.getInt("joinWomen") > 0)) {
				bean.setJoinMan(joinJsonObject.getInt("joinMan"));
				bean.setJoinWoMen(joinJsonObject.getInt("joinWomen"));
			} else {
				if (bean.getSex() == 0) {
					bean.setJoinWoMen(sign);
				} else {
					bean.setJoinMan(sign);
				}
			}

			// 多人报名时在名字后显示人数
			if (sign > 1) {
				// For example, the name A with 3 sign-ups is shown as "A(3)"; shortName below
				// keeps the plain name.
				bean.setName(userJsonObject.getString("name") + "(" + sign + ")");
			} else {
				bean.setName(userJsonObject.getString("name"));
			}
			if (joinJsonObject.containsField("yubi")) {
				bean.setMovementUseYubi(joinJsonObject.getInt("yubi"));
			}
		} else {
			bean.setName(userJsonObject.getString("name"));
		}
		bean.setShortName(userJsonObject.getString("name"));
		bean.setUserYue(userJsonObject.getString("balance"));
		if (userJsonObject.containsField("yubi")) {
			bean.setUserYubi(userJsonObject.getInt("yubi"));
		}
		if (userJsonObject.containsField("type_name")) {
			bean.setType_name(userJsonObject.getString("type_name"));
		}
		if (userJsonObject.containsField("card")) {
			if (userJsonObject.getString("card") != null)
				bean.setCard(userJsonObject.getString("card"));
		}
		if (userJsonObject.containsField("grade")) {
			bean.setGrade(userJsonObject.getString("grade"));
		}
		if (userJsonObject.containsField("grade_img")) {
			bean.setGrade_img(userJsonObject.getString("grade_img"));
		}
		if (userJsonObject.containsField("lv")) {
			bean.setLevel(userJsonObject.getString("lv"));
		}
		if (userJsonObject.containsField("free_times")) {
			bean.setFree_times(userJsonObject.getInt("free_times"));
		}
		bean.setHeadurl(userJsonObject.getString("avatar"));

		bean.setMember_id(userJsonObject.getString("user_id"));
		bean.setPhone(userJsonObject.getString("phone"));
		boolean isSignIn = false;
		if (joinJsonObject != null) {
			if (joinJsonObject.containsField("note")) {
				bean.setUserType(joinJsonObject.getString("note"));
			}

			// A state of "1" marks the member as checked in and overwrites any note with 签到 as the
			// user type.
			if (joinJsonObject.containsField("state")) {
				int state = Integer.parseInt(joinJsonObject.getString("state"));
				if (state == 1) {
					bean.setUserType("签到");
					isSignIn = true;
				}
			}
		}
		// viewType 4 keeps only checked-in members and 5 keeps only the rest; rows without
		// join_info count as not checked in.
		if (viewType == 4) {
			if (!isSignIn) {
				return;
			}
		} else if (viewType == 5) {
			if (isSignIn) {
				return;
			}
		}
		templist.add(bean);
	}

	/**
	 * 动态show管理看见，权限view
	 * */
	private void manageOperateView() {
		// Runs on the UI thread. A positive permission creates the bottom menu once and reuses it
		// later; its type codes 1 to 3 map to modify count, person center and phone call. It also
		// shows the plus button, which opens ClubMemberManageActivity with viewType 3 under
		// request code MODIFI.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ArrayList<BottomPopWindowBean> beans = new ArrayList<BottomPopWindowBean>();
				if (permission > 0) {// 显示管理view
					if (iphoneBottomlist == null) {
						ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
						iphoneBottomlist = new IphoneBottomlist(ClubMemberActivity.this, decorView);
					}
					
					beans.add(new BottomPopWindowBean("修改报名人数", 1));
					beans.add(new BottomPopWindowBean("查看个人中心", 2));
					beans.add(new BottomPopWindowBean("电话联系（点击拨打）", 3));
					iphoneBottomlist.setDataSource(ClubMemberActivity.this, beans);
					ivTitleBtnRigh.setVisibility(View.VISIBLE);
					ivTitleBtnRigh.setImageResource(R.drawable.topbar_plus);
					ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(ClubMemberActivity.this, ClubMemberManageActivity.class);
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
					ivTitleBtnRigh.setVisibility(View.GONE);
					adapter.showModifi(false);
				}
				
				if(iphoneBottomlist != null){
					iphoneBottomlist.setIphoneBottomListener(new IphoneBottomlist.IphoneBottomListener() {
						@Override
						public void setOnItemClickListener(BottomPopWindowBean bean) {
							if(bean.getType() == 1){
								gotoModifiUserNum();
							}else if(bean.getType() == 2){
								gotoPersonCenter();
							}else if(bean.getType() == 3){
								gotoTelPhone();
							}
						}
					});
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Group names whose section row is already in list, so a later page that continues a group
	 * does not repeat its header; getData also uses its size to compute the paging offset.
	 */
	private HashMap<String, String> mGroup = new HashMap<String, String>();

	// 处理俱乐部成员数据
	private void dealClubData(final BasicBSONList localList) {
		final ArrayList<ClubMemberBean> templist = new ArrayList<ClubMemberBean>();
		if (localList != null && localList.size() > 0) {
			int size = localList.size();
			for (int i = 0; i < size; i++) {
				BasicBSONObject jsonObject = (BasicBSONObject) localList.get(i);
				BasicBSONList mlist = (BasicBSONList) jsonObject.get("list");
				String group = jsonObject.getString("group_name");
				int l = mlist.size();

				if (!mGroup.containsKey(group)) {
					ClubMemberBean groupbean = new ClubMemberBean();
					groupbean.setViewType(1);
					groupbean.setName(group);
					templist.add(groupbean);
					mGroup.put(group, group);
				}

				for (int j = 0; j < l; j++) {
					BasicBSONObject jsonObject2 = (BasicBSONObject) mlist.get(j);
					BasicBSONObject userJsonObject = (BasicBSONObject) jsonObject2.get("user_info");
					String identity = jsonObject2.getString("identity");

					ClubMemberBean bean = new ClubMemberBean();
					bean.setIdentity(identity);
					bean.setGrade(userJsonObject.getString("grade"));
					bean.setGrade_img(userJsonObject.getString("grade_img"));
					bean.setName(userJsonObject.getString("name"));
					bean.setShortName(userJsonObject.getString("name"));
					
					String sex = userJsonObject.getString("sex");
					if (userJsonObject.containsField("card")) {
						if (userJsonObject.getString("card") != null)
							bean.setCard(userJsonObject.getString("card"));
					}

					if (sex != null) {
						bean.setSex(sex.equals("女") ? 0 : 1);
					}

					if (userJsonObject.containsField("yubi")) {
						// Money is shown as "羽币：" followed by the integer yubi value.
						bean.setMoney("羽币：" + userJsonObject.getInt("yubi"));
					}
					bean.setMainShow(true);
					bean.setHeadurl(userJsonObject.getString("avatar"));
					bean.setMember_id(userJsonObject.getString("user_id"));
					bean.setPhone(userJsonObject.getString("phone"));
					templist.add(bean);
				}
			}
		}
		// Appends instead of replacing, so pages accumulate; it also clears isShowSearch, which
		// lets pull-to-load page again.
		this.runOnUiThread(new Runnable() { // 回到主线程

					@Override
					public void run() {						
						hiddenProgressBar();
						isShowSearch = false;
						list.addAll(templist);
						notifyDataChanged();
					}
				});
	}
	/**
	 * True while search results fill the list; this blocks paging until a normal load clears it.
	 */
	boolean isShowSearch = false;
	// 处理搜索数据
	private void dealSearchClubData(final BasicBSONList localList) {
		final ArrayList<ClubMemberBean> templist = new ArrayList<ClubMemberBean>();
		if (localList != null && localList.size() > 0) {
			int size = localList.size();
			for (int i = 0; i < size; i++) {
				BasicBSONObject orgJsonObject = (BasicBSONObject) localList.get(i);
				BasicBSONObject userJsonObject = (BasicBSONObject) orgJsonObject.get("user_info");

				ClubMemberBean bean = new ClubMemberBean();
				// The user's group is stored as identity, and no section rows are built for search
				// results.
				bean.setIdentity(userJsonObject.getString("group"));				
				bean.setName(userJsonObject.getString("name"));
				bean.setShortName(userJsonObject.getString("name"));				
				String sex = userJsonObject.getString("sex");
				if (sex != null) {
					bean.setSex(sex.equals("女") ? 0 : 1);
				}
				if (userJsonObject.containsField("yubi")) {
					bean.setMoney("羽币：" + userJsonObject.getInt("yubi"));
				}
				bean.setMainShow(true);
				bean.setHeadurl(userJsonObject.getString("avatar"));
				bean.setMember_id(userJsonObject.getString("user_id"));
				bean.setPhone(userJsonObject.getString("phone"));
				templist.add(bean);
			}
		}
		this.runOnUiThread(new Runnable() { // 回到主线程
			
			@Override
			public void run() {
				isShowSearch = true;
				// Removing the list from itself empties it before the results are added.
				list.removeAll(list);
				list.addAll(templist);
				notifyDataChanged();
			}
		});
	}

	/**
	 * Uses the row from the last tap and passes its current counts, so the edit screen starts from
	 * them; its result arrives under MODIFI and triggers a reload.
	 */
	private void gotoModifiUserNum(){
		try{
			ClubMemberBean bean = list.get(selectPosition);			
			Intent intent = new Intent(this, ClubMoveManageApplyChangeActivity.class);
			intent.putExtra("activity_id", movement_id);
			intent.putExtra("club_id", club_id);
			intent.putExtra("user_id", bean.getMember_id());
			intent.putExtra("join_man", bean.getJoinMan());
			intent.putExtra("join_women", bean.getJoinWoMen());
			intent.putExtra("pos", pos);
			startActivityForResult(intent, MODIFI);
		}catch (Exception e) {
			
		}
	}
	
	/**
	 * Index into list of the last tapped row, set before the menu opens; stays -1 until the first
	 * tap.
	 */
	private int selectPosition = -1;
	/**
	 * Passes the club and the caller's admin flags along with the user id, so
	 * Constants.showUserDetail can open the detail screen in context.
	 */
	private void gotoPersonCenter() {
		try {
			ClubMemberBean bean = list.get(selectPosition);			
			BasicBSONObject inObject = new BasicBSONObject();
			inObject.put("club_id", club_id);
			inObject.put("userid", bean.getMember_id());
			inObject.put("club_name", club_name);
			inObject.put("isAdmin", isAdmin);
			inObject.put("isSuperAdmin", isSuperAdmin);
			Constants.showUserDetail(this, inObject);
		} catch (Exception e) {
		}
	}
	
	private void gotoTelPhone(){
		try{
			ClubMemberBean bean = list.get(selectPosition);			
			Constants.showTelPhoneDialog(this, bean.getPhone(), "您确定要给该用户打电话吗？");
		}catch (Exception e) {
			
		}
	}
	/**
	 * Request code shared by the plus button and the modify-count screen; any result under it
	 * triggers a reload with the spinner.
	 */
	final int MODIFI = 1132;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Result code 101 with addMember above 0 sets IsModifyUser, so closing later returns
		// modify 2, and it reloads without the spinner. If the request was also MODIFI, a second
		// reload with the spinner follows.
		if (resultCode == 101) {
			int num = intent.getIntExtra("addMember", 0);
			if (num > 0) {
				IsModifyUser = true;
				getData(false);
			}
		}
		if(requestCode == MODIFI){
			getData(true);
		}
	}

	private void hiddeDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses mDialog only if one was set.
		hiddeDialog();
	}
}
