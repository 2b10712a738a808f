/*
 * Lets the user pick friends from the contact list, or in view type 7 a single friend, and hands
 * the choice back to the caller as BSON bytes in the activity result. onCreate reads the launch
 * extras and calls initView. initView wires the title buttons, a search header and the list, then
 * starts getData. getData and searchUserData build ClubMemberBean rows on worker threads and both
 * hand them to dealClubData, which swaps them into the shared list on the UI thread. Taps toggle a
 * row's checked flag, and the done button or, in single mode, the tap itself packs the chosen rows
 * into the result and finishes.
 */
package com.renritor.yuzu.activity.friend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ListBaseActivity;
import com.renritor.yuzu.adapter.CompetitionChooseMemberAdapter;
import com.renritor.yuzu.bean.ClubMemberBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;
import com.renritor.yuzu.widget.XBackTextView;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.EaseMobUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class CompetitionFriendChooseMemberActivity extends ListBaseActivity {
	private CompetitionChooseMemberAdapter adapter;
	private ListView mListView;

	/**
	 * Rows shown by the adapter. The search header sits above them, so a row's index here is its
	 * ListView position minus 1.
	 */
	ArrayList<ClubMemberBean> list = new ArrayList<ClubMemberBean>();

	final int MODIFI = 1132;

	/**
	 * 7 switches to single-pick mode: the done button is hidden and the first tap returns that
	 * friend at once. Other values allow picking several friends.
	 */
	private int viewType = 0;
	private String movement_id = "";
	private boolean IsModifyUser = false;

	private HashMap<String, String> mGroup = new HashMap<String, String>();

	private boolean isAdmin = false;
	private boolean isSuperAdmin = false;
	private int permission = 0;

	private BasicBSONObject houObject = null;

	/**
	 * Echoed back untouched in callBackSingleOne. Stays -1 when the launch intent has no pos
	 * extra.
	 */
	int pos = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.yuzu_clubmember);

		viewType = getIntent().getIntExtra("viewType", 0);
		movement_id = getIntent().getStringExtra("movement_id");

		isAdmin = getIntent().getBooleanExtra("isAdmin", false);
		isSuperAdmin = getIntent().getBooleanExtra("isSuperAdmin", false);

		if (getIntent().hasExtra("pos")) {
			pos = getIntent().getIntExtra("pos", -1);
		}

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * While true, pull-to-load is ignored. dealClubData resets it to false after every load.
	 */
	boolean isShowSearch = false;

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
				// Collects every checked row, in list order, into {list:[...]}. Each entry carries
				// user_id, avatar, name, phone, an empty id_card and sex as text, with sex 0
				// written as "女" and anything else as "男". With two rows checked the list holds
				// two entries. With none checked, an empty list is still returned with RESULT_OK.
				BasicBSONList object = new BasicBSONList();
				for (ClubMemberBean clubMemberBean : list) {
					if (clubMemberBean.isChecked()) {
						BasicBSONObject addObjcte = new BasicBSONObject();
						addObjcte.put("user_id", clubMemberBean.getMember_id());
						addObjcte.put("avatar", clubMemberBean.getHeadurl());
						addObjcte.put("name", clubMemberBean.getName());
						addObjcte.put("phone", clubMemberBean.getPhone());
						addObjcte.put("id_card", "");
						addObjcte.put("user_id", clubMemberBean.getMember_id());

						if (clubMemberBean.getSex() == 0) {
							addObjcte.put("sex", "女");
						} else {
							addObjcte.put("sex", "男");
						}

						object.add(addObjcte);
					}
				}
				BasicBSONObject addObjcte = new BasicBSONObject();
				addObjcte.put("list", object);

				// The encoded bytes travel in the "bs" extra, so the caller must BSON-decode them
				// to read the list.
				byte[] bs = BSON.encode(addObjcte);
				Intent intent = new Intent();
				intent.putExtra("bs", bs);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		mListView = (ListView) findViewById(R.id.listview);

		searchHeader = (LinearLayout) getLayoutInflater().inflate(
				R.layout.gym_list_header, null);
		searchEdit = (EditText) searchHeader.findViewById(R.id.search_edit);
		search_bn = (ImageView) searchHeader.findViewById(R.id.search_bn);

		searchEdit.setHint("通过用户名/电话搜索用户");

		// 添加搜索栏作为 ListView 的 header
		mListView.addHeaderView(searchHeader);
		// 设置搜索业务
		search_bn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchMember(searchEdit.getText().toString());
			}
		});

		// Pull-to-load reloads the whole contact list rather than a next page, because
		// dealClubData replaces all rows.
		getSwipeRefreshLayout().setOnLoadListener(
				new SwipeRefreshLayout.OnLoadListener() {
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position 0 是搜索 header
				if (position - 1 < 0 || position - 1 >= list.size()) {
					return;
				}

				ClubMemberBean groupinfo = list.get(position - 1);

				// Rows with view type 1 can't be picked and are left unchanged.
				if (groupinfo.getViewType() == 1) {
					return;
				}

				// The row is toggled first so its check shows; then, in single-pick mode, the
				// tapped row is returned straight away.
				groupinfo.setChecked(!groupinfo.isChecked());
				adapter.notifyDataSetChanged();

				if(viewType == 7){
					callBackSingleOne(position - 1);
				}

			}
		});

		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleBtnRigh.setVisibility(viewType == 7 ? View.GONE : View.VISIBLE);

		ivTitleName.setText("好友");

		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});

		adapter = new CompetitionChooseMemberAdapter(inflater, list);

		mListView.setAdapter(adapter);
		getData(true);
	}

	/**
	 * Returns one friend in a different shape from the done button: sex stays numeric, the name
	 * goes under user_name from the short name, and yubi is included. The extras are "user" (BSON
	 * bytes), "friend" = 1 and the echoed pos.
	 */
	private void callBackSingleOne(int position) {
		ClubMemberBean clubMemberBean = list.get(position);

		BasicBSONObject addObjcte = new BasicBSONObject();
		addObjcte.put("user_id", clubMemberBean.getMember_id());
		addObjcte.put("sex", clubMemberBean.getSex());
		addObjcte.put("user_name", clubMemberBean.getShortName());
		addObjcte.put("avatar", clubMemberBean.getHeadurl());
		addObjcte.put("yubi", clubMemberBean.getUserYubi());

		Intent intent = new Intent();
		intent.putExtra("user", BSON.encode(addObjcte));
		intent.putExtra("friend", 1);
		intent.putExtra("pos", pos);
		this.setResult(RESULT_OK, intent);
		finish();
	}

	private void notifyDataChanged() {
		adapter.notifyDataSetChanged();
	}

	EditText searchEdit;
	ImageView search_bn;
	LinearLayout searchHeader;

	/**
	 * Runs on a worker thread. Rows are built from the userHash cache when it holds every contact,
	 * and fetched from the server otherwise. Either path ends in dealClubData, which moves to the UI
	 * thread.
	 */
	private void getData(boolean isshowloadding) {

		new Thread() {
			public void run() {
				if (isshowloadding)
					showProgressBar();

				// Contact ids come from the local contact store; they are the keys matched against
				// the userHash cache.
				Map<String, User> users = new UserDao(
						CompetitionFriendChooseMemberActivity.this)
						.getContactList();

				BasicBSONList bsList = new BasicBSONList();
				ArrayList<ClubMemberBean> templist = new ArrayList<ClubMemberBean>();

				// The cache is used only when it holds every contact; otherwise all contacts are
				// fetched, so none missing from the cache is left out.
				if (EaseMobUtils.userHash.keySet().containsAll(users.keySet())) {
					for (Map.Entry<String, User> userElement : users.entrySet()) {
						String mapKey = userElement.getKey();
						bsList.add(mapKey);

						BasicBSONObject userObj = EaseMobUtils.userHash
								.get(mapKey);
						// A contact whose cached value is null gets no row.
						if (userObj != null) {
							ClubMemberBean clubMemberBean = new ClubMemberBean();
							clubMemberBean.setName(userObj.getString("name"));
							clubMemberBean.setShortName(userObj
									.getString("name"));
							// A sex of "女" maps to 0 and any other text to 1; with no sex field
							// the bean keeps its default.
							String sex = userObj.getString("sex");
							if (sex != null) {
								clubMemberBean
										.setSex(sex.equals("女") ? 0 : 1);
							}

							// yubi fills both the shown label, so 30 gives "羽币：30", and the
							// numeric value that single-pick mode returns.
							if (userObj.containsField("yubi")) {
								clubMemberBean.setMoney("羽币："
										+ userObj.getInt("yubi"));
								clubMemberBean
										.setUserYubi(userObj.getInt("yubi", 0));
							}
							clubMemberBean.setMainShow(true);
							clubMemberBean
									.setHeadurl(userObj.getString("avatar"));
							clubMemberBean.setMember_id(userObj
									.getString("user_id"));
							clubMemberBean.setPhone(userObj.getString("phone"));

							templist.add(clubMemberBean);
						}

					}
					
					// The signed-in user, when known, is inserted at index 0 so it heads the list
					// ahead of the contacts.
					if (Constants.userInfo != null) {
						ClubMemberBean clubMemberBean = new ClubMemberBean();
						clubMemberBean
								.setName(Constants.userInfo.getString("name"));
						clubMemberBean.setShortName(Constants.userInfo
								.getString("name"));
						String sex = Constants.userInfo.getString("sex");
						if (sex != null) {
							clubMemberBean.setSex(sex.equals("女") ? 0 : 1);
						}

						if (Constants.userInfo.containsField("yubi")) {
							clubMemberBean.setMoney("羽币："
									+ Constants.userInfo.getInt("yubi"));
							clubMemberBean.setUserYubi(Constants.userInfo.getInt(
									"yubi", 0));
						}
						clubMemberBean.setMainShow(true);
						clubMemberBean.setHeadurl(Constants.userInfo
								.getString("avatar"));
						clubMemberBean.setMember_id(Constants.userInfo
								.getString("user_id"));
						clubMemberBean.setPhone(Constants.userInfo
								.getString("phone"));

						templist.add(0, clubMemberBean);
					}
					
					dealClubData(templist);
				} else {

					// For contacts {a, b} with only a cached, containsAll fails and both ids are
					// requested from the server.
					for (Map.Entry<String, User> userElement : users.entrySet()) {
						String mapKey = userElement.getKey();
						bsList.add(mapKey);
						if (LogE.isLog)
							LogE.e("wbb", "mapKey: " + mapKey);
					}

					// With no contacts, no request is made and only the current user is shown.
					{
						BasicBSONObject rs = bsList.size() > 0 ? DataBaseHelper.getUserList(bsList,
								null, 0) : null;
						// A null response or an ok of 0 or less adds no contacts. The current-user
						// row is still added and dealClubData still runs, which also hides the
						// progress bar.
						if (rs != null && rs.getInt("ok") > 0) {
							BasicBSONList bsList0 = (BasicBSONList) rs
									.get("list");
							int len = bsList0.size();
							for (int i = 0; i < len; i++) {
								BasicBSONObject userObj = (BasicBSONObject) bsList0
										.get(i);
								// Each fetched user is stored in userHash, and by phone in
								// userPhoneHash when a phone is present, so a later getData can
								// take the cache path.
								String key = userObj.getString("user_id");
								String phone = userObj.getString("phone");
								if (!TextUtils.isEmpty(phone)) {
									EaseMobUtils.userPhoneHash.put(phone, key);
								}
								EaseMobUtils.userHash.put(key, userObj);

								ClubMemberBean clubMemberBean = new ClubMemberBean();
								clubMemberBean.setName(userObj.getString("name"));
								clubMemberBean.setShortName(userObj
										.getString("name"));
								String sex = userObj.getString("sex");
								if (sex != null) {
									clubMemberBean.setSex(sex.equals("女") ? 0
											: 1);
								}

								if (userObj.containsField("yubi")) {
									clubMemberBean.setMoney("羽币："
											+ userObj.getInt("yubi"));
									clubMemberBean.setUserYubi(userObj.getInt(
											"yubi", 0));
								}
								clubMemberBean.setMainShow(true);
								clubMemberBean.setHeadurl(userObj
										.getString("avatar"));
								clubMemberBean.setMember_id(userObj
										.getString("user_id"));
								clubMemberBean
										.setPhone(userObj.getString("phone"));

								templist.add(clubMemberBean);
							}
						}
						
						if (Constants.userInfo != null) {
							ClubMemberBean clubMemberBean = new ClubMemberBean();
							clubMemberBean
									.setName(Constants.userInfo.getString("name"));
							clubMemberBean.setShortName(Constants.userInfo
									.getString("name"));
							String sex = Constants.userInfo.getString("sex");
							if (sex != null) {
								clubMemberBean.setSex(sex.equals("女") ? 0 : 1);
							}

							if (Constants.userInfo.containsField("yubi")) {
								clubMemberBean.setMoney("羽币："
										+ Constants.userInfo.getInt("yubi"));
								clubMemberBean.setUserYubi(Constants.userInfo.getInt(
										"yubi", 0));
							}
							clubMemberBean.setMainShow(true);
							clubMemberBean.setHeadurl(Constants.userInfo
									.getString("avatar"));
							clubMemberBean.setMember_id(Constants.userInfo
									.getString("user_id"));
							clubMemberBean.setPhone(Constants.userInfo
									.getString("phone"));

							templist.add(0, clubMemberBean);
						}
						
						dealClubData(templist);
					}
				}
			}
		}.start();
	}

	/**
	 * Blank text, such as null or "  ", clears the rows and reloads the full contact list.
	 * Anything else runs a server search on the text as typed, untrimmed.
	 */
	private void searchMember(String searchText) {
		this.searchText = searchText;
		if (searchText == null || searchText.trim().length() < 1) {
			list.clear();
			mGroup.clear();
			adapter.notifyDataSetChanged();
			getData(true);
			return;
		}
		searchUserData(this.searchText);
	}

	/**
	 * Back leaves with result code 122 rather than RESULT_OK. The modify extra is 2 when
	 * IsModifyUser is set and 0 otherwise.
	 */
	private void closeActivity() {
		Intent intent = new Intent();
		intent.putExtra("modify", IsModifyUser ? 2 : 0);
		setResult(122, intent);
		finish();
	}

	/**
	 * Posts to the UI thread because the list and adapter may only change there. A null
	 * templist leaves the current rows on screen.
	 */
	private void dealClubData(final ArrayList<ClubMemberBean> templist) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hiddenProgressBar();
				// Ends the swipe layout's refresh or load state, whichever started this load.
				getSwipeRefreshLayout().endReFreshingOrLoading(false);
				isShowSearch = false;
				if (templist != null) {
					// The list handed to the adapter in initView is cleared and refilled in place,
					// so an empty templist leaves an empty screen.
					if (CompetitionFriendChooseMemberActivity.this.list != null && CompetitionFriendChooseMemberActivity.this.list.size() > 0) {
						CompetitionFriendChooseMemberActivity.this.list.clear();
					}

					if (CompetitionFriendChooseMemberActivity.this.list != null) {
						CompetitionFriendChooseMemberActivity.this.list.addAll(templist);
						notifyDataChanged();
					}
				}
			}
		});
	}

	private String searchText;

	/**
	 * Searches users on the server by text, passing a null id list and mode 1, on a worker thread.
	 * Its rows leave out the current-user row that getData adds and don't touch the userHash
	 * cache.
	 */
	private void searchUserData(final String text) {
		showProgressBar();

		new Thread() {
			public void run() {

				BasicBSONList bsList = null;
				BasicBSONObject rsTemp = DataBaseHelper.getUserList(null, text,
						1);

				if (rsTemp != null && rsTemp.getInt("ok") > 0) {
					bsList = (BasicBSONList) rsTemp.get("list");

					if (LogE.isLog) {
						LogE.e("wbb", "bsList: " + bsList);
					}
				}

				if (bsList != null) {
					ArrayList<ClubMemberBean> templist = new ArrayList<ClubMemberBean>();
					if (bsList != null && bsList.size() > 0) {

						int length = bsList.size();

						for (int i = 0; i < length; i++) {
							BasicBSONObject userObj = (BasicBSONObject) bsList
									.get(i);
							ClubMemberBean clubMemberBean = new ClubMemberBean();
							clubMemberBean
									.setName(userObj.getString("name"));
							clubMemberBean.setShortName(userObj
									.getString("name"));
							String sex = userObj.getString("sex");
							if (sex != null) {
								clubMemberBean.setSex(sex.equals("女") ? 0
										: 1);
							}

							if (userObj.containsField("yubi")) {
								clubMemberBean.setMoney("羽币："
										+ userObj.getInt("yubi"));
								clubMemberBean.setUserYubi(userObj.getInt(
										"yubi", 0));
							}
							clubMemberBean.setMainShow(true);
							clubMemberBean.setHeadurl(userObj
									.getString("avatar"));
							clubMemberBean.setMember_id(userObj
									.getString("user_id"));
							clubMemberBean
									.setPhone(userObj.getString("phone"));

							templist.add(clubMemberBean);
						}

					}
					dealClubData(templist);
				} else {
					// On failure the rows stay as they were. The server's error text is toasted
					// only when a response came back.
					hiddenProgressBar();
					if (rsTemp != null) {
						ToastUtils.showSync(rsTemp.getString("error"));
					}
				}
			}
		}.start();
	}

}
