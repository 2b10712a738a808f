/*
 * Shows a club's members in a list grouped by first character, with pinned section headers and a
 * letter index bar, and supports searching and opening follow-up screens per member. onCreate
 * reads the club and mode extras, initView wires views by viewType (3 sends searches to the
 * server, 4 filters the loaded list in place), and loadData fetches all members on a worker
 * thread. dealData turns the result into beans, counts members per character in map and sorts
 * them, then addCategryItem and adjustModiList build arrayList with header rows. refresh copies
 * arrayList into dataList on the UI thread for the adapter. countCharacterPoses then maps each
 * header to its row for the letter bar.
 */
package com.renritor.yuzu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ClubMemberManageSearchAdapter;
import com.renritor.yuzu.adapter.ClubMemberManagerAdapter;
import com.renritor.yuzu.bean.ClubMemberManagerBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LangUtil;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.MyLetterListView;
import com.renritor.yuzu.view.PinnedHeaderListView;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ClubMemberManageActivity extends BaseActivity {
	/**
	 * Request code for the cost adjustment screen; onActivityResult patches the matching bean in
	 * place instead of reloading.
	 */
	static int ADJUST = 1111;
	/**
	 * Request code for the member settings screen; any OK result other than ADJUST triggers a full
	 * reload.
	 */
	static int MODIFI = 2222;
	ClubMemberManagerAdapter adapter;
	ImageView searchbn;
	EditText searchEt;
	/**
	 * 3 enables server search and per-member actions in goToActivity; 4 shows the management group
	 * first and filters locally.
	 */
	private int viewType;
	/**
	 * Chooses what tapping a member does in search mode: 1 returns the member to the caller, 2
	 * opens sign-up, anything else (default -1) opens cost adjustment.
	 */
	private int movementsettle = -1;
	OnModificationListenner listenner;
	/**
	 * Full built list including header rows; searchCurMember filters from it and refresh copies
	 * it, so it must stay complete.
	 */
	List<ClubMemberManagerBean> arrayList = new ArrayList<ClubMemberManagerBean>();
	/**
	 * List actually bound to the main adapter; item click positions and the modification listener
	 * index into it.
	 */
	List<ClubMemberManagerBean> dataList = new ArrayList<ClubMemberManagerBean>();
	/**
	 * Server search results, filled only on the UI thread by dealSearchData.
	 */
	ArrayList<ClubMemberManagerBean> searchList = new ArrayList<ClubMemberManagerBean>();
	View pinnedHeader;
	private PinnedHeaderListView listView;
	private MyLetterListView city_selected;
	private ClubMemberManageSearchAdapter searchAdapter;
	private ListView searchListView;
	private String club_id;
	private String club_name;
	private String movement_id = "";
	/**
	 * Ordered grouping keys: digits 0-9, then LangUtil.firstLetter, then '#'; a member's order
	 * value is its index here.
	 */
	private ArrayList<Character> arr = new ArrayList<Character>();
	/**
	 * Member count per key in arr; addCategryItem uses these counts to slice the sorted list, so
	 * they must match it exactly.
	 */
	Map<Character, Integer> map = new HashMap<Character, Integer>();
	String presidentId = "";
	/**
	 * Index in arrayList of each type-1 header row, keyed by its group name, used to jump when a
	 * letter is touched.
	 */
	private HashMap<String, Integer> posList = new HashMap<String, Integer>();
	private String[] posArray = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_club_member_manage);
		Intent intent = getIntent();

		viewType = intent.getIntExtra("viewType", 0);
		movementsettle = getIntent().getIntExtra("movementsettle", -1);
		club_id = getIntent().getStringExtra("club_id");
		club_name = getIntent().getStringExtra("club_name");
		movement_id = getIntent().getStringExtra("movement_id");
		// Without a club id nothing can be loaded, so a toast is shown and the activity is
		// finished.
		if (club_id == null || club_id.length() < 1) {
			ToastUtil.show(this, "数据错误！");
			finish();
		}
		initView();
	}

	@Override
	public void initView() {
		String title = "";
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		city_selected = (MyLetterListView) findViewById(R.id.city_selected);
		// 顶部标题
		mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
		mainTopbar.setBackgroundColor(Color.parseColor("#000000"));
		ivTitleBtnLeft.setBackgroundResource(R.drawable.common_tab_bg1);
		ivTitleBtnRigh.setBackgroundResource(R.drawable.common_tab_bg1);

		listView = (PinnedHeaderListView) findViewById(R.id.listview);
		searchListView = (ListView) findViewById(R.id.listview1);
		searchEt = (EditText) findViewById(R.id.search_et);
		searchbn = (ImageView) findViewById(R.id.search_bn);

		// Any other viewType leaves the title empty and the search button without a listener.
		switch (viewType) {
		case 3:// 搜索用户
			title = "搜索会员";
			searchbn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showList(searchEt);
				}
			});
			ivTitleBtnRigh.setText("非会员报名");
			ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ClubMemberManageActivity.this,
							ClubAddSignUpActivity.class);
					intent.putExtra("movement_id", movement_id);
					intent.putExtra("club_id", club_id);
					intent.putExtra("club_name", club_name);
					startActivity(intent);
				}
			});
			// Non-member sign-up is offered only when this screen was opened for sign-up
			// (movementsettle 2).
			if (movementsettle == 2) {
				ivTitleBtnRigh.setVisibility(View.VISIBLE);
			} else {
				ivTitleBtnRigh.setVisibility(View.GONE);
			}
			break;
		case 4:// 普通会员列表
			searchbn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					searchCurMember(searchEt.getText().toString());
				}
			});
			title = "会员列表";
			break;
		default:
			break;
		}

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView listView, int scrollState) {
				// State 1 is SCROLL_STATE_TOUCH_SCROLL; clearing focus when the user starts
				// dragging takes the cursor off the search box.
				if (1 == scrollState) {
					View view = getCurrentFocus();
					if (view != null) {
						view.clearFocus();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Lets the list move or swap the pinned header as the first visible row changes.
				if (view instanceof PinnedHeaderListView) {
					((PinnedHeaderListView) view)
							.controlPinnedHeader(firstVisibleItem);
				}

			}
		});

		searchListView.setOnScrollListener(new MOnScrollListener());

		ivTitleName.setText(title);
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pinnedHeader = getHeaderView();
		// Resets the per-key counts before the adapter is created, so map has an entry for every
		// key before dealData increments them.
		cleanMap();
		listenner = new OnModificationListenner();
		adapter = new ClubMemberManagerAdapter(dataList, this);
		listView.setPinnedHeader(pinnedHeader);
		listView.setAdapter(adapter);
		adapter.setListenner(listenner);

		searchAdapter = new ClubMemberManageSearchAdapter(this, searchList);

		searchListView.setAdapter(searchAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MLog.i("pos", "" + position);
				goToActivity(position, dataList);
			}
		});

		// 搜索列表的点击事件
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				goToActivity(position, searchList);
			}
		});

		city_selected
				.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {
						// A letter with no header gives null from posList, whose unboxing throws;
						// the empty catch then leaves the selection unchanged.
						if (s != null) {
							try {
								int pos = posList.get(s);
								listView.setSelection(pos);
							} catch (Exception e) {
							}
						}

					}

					@Override
					public void onTouchUpListener() {
					}

				});

		loadData();
	}

	/**
	 * Acts only in search mode and only on beans whose type is 3, so header rows (type 1 or 2) do
	 * nothing when tapped.
	 */
	private void goToActivity(int position, List<ClubMemberManagerBean> dataList) {
		if (viewType == 3) {
			ClubMemberManagerBean bean = dataList.get(position);
			if (bean.getType() != viewType) {
				return;
			}

			if (movementsettle == 1) {
				Intent intent = new Intent();
				intent.putExtra("viewType", 4);
				intent.putExtra("user_id", bean.getUser_id());
				intent.putExtra("headurl", bean.getHeaderImage());
				// Balance goes back as a float under result code 109, while the other two branches
				// pass the double from the bean.
				intent.putExtra("balance", (float) bean.getBalance());
				intent.putExtra("name", bean.getName());
				intent.putExtra("phone", bean.getPhone());
				intent.putExtra("card", bean.getCard());
				intent.putExtra("sex", bean.getSex());
				intent.putExtra("frees_times", bean.getFree_times());
				setResult(109, intent);
				finish();
			} else if (movementsettle == 2) {
				// Sign-up needs at least a phone or a member id to identify the member; with
				// neither the user is told and nothing opens.
				if (bean.getPhone() == null && bean.getMember_id() == null) {
					ToastUtil.show(this, "会员信息错误，无法帮他报名！");
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("phone", bean.getPhone());
				intent.setClass(ClubMemberManageActivity.this,
						ClubAddSignUpActivity.class);
				intent.putExtra("movement_id", movement_id);
				intent.putExtra("user_id", bean.getUser_id());
				intent.putExtra("name", bean.getName());
				intent.putExtra("sex", bean.getSex());
				intent.putExtra("club_id", club_id);
				intent.putExtra("club_name", club_name);
				intent.putExtra("money", bean.getBalance());
				intent.putExtra("free", bean.getFree_times());
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(ClubMemberManageActivity.this,
						ClubMemberAdjustCostActivity.class);
				intent.putExtra("club_id", club_id);
				intent.putExtra("club_name", club_name);
				intent.putExtra("user_id", bean.getUser_id());
				intent.putExtra("member_id", bean.getMember_id());
				intent.putExtra("balance", bean.getBalance());
				intent.putExtra("free", bean.getFree_times());
				startActivityForResult(intent, ADJUST);
			}
		}
	}

	/**
	 * An empty search box brings back the grouped list; any text hides it and shows the server
	 * results list.
	 */
	private void showList(EditText searchEdit) {
		Editable edit = searchEdit.getText();
		if (edit == null || edit.toString().equals("")) {
			listView.setVisibility(View.VISIBLE);
			searchListView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			searchListView.setVisibility(View.VISIBLE);

			String key = edit.toString();
			searchMember(key);
		}

	}

	/**
	 * Runs the server query on a plain thread; results are parsed only when the reply has ok equal
	 * to 1, and the progress bar is hidden either way.
	 */
	private void searchMember(final String keyWord) {
		if (LogE.isLog) {
			LogE.e("wbb", "keyWord: " + keyWord);
		}
		showProgressBar();
		new Thread() {
			public void run() {
				BasicBSONObject object = DataBaseHelper.searchUser(club_id,
						keyWord);
				if (LogE.isLog)
					LogE.e("wbb", "object: " + object.toString());
				if (object.getInt("ok") == 1) {
					BasicBSONList lists = (BasicBSONList) object.get("list");
					dealSearchData(lists);
				}
				hiddenProgressBar();
			};
		}.start();
	}

	/**
	 * Filters the loaded arrayList rather than querying the server, matching the key against name,
	 * card or phone; a blank or whitespace key restores every row. dataList is swapped on the UI
	 * thread while arrayList keeps the full set, so each new search filters everything again.
	 */
	private void searchCurMember(final String keyParam) {
		final ArrayList<ClubMemberManagerBean> tempList = new ArrayList<ClubMemberManagerBean>();
		if (keyParam != null && keyParam.trim().length() > 0) {
			for (ClubMemberManagerBean bean : arrayList) {
				if (Constants.matchingKey(keyParam, bean.getName())
						|| Constants.matchingKey(keyParam, bean.getCard())
						|| Constants.matchingKey(keyParam, bean.getPhone())) {
					tempList.add(bean);
				}
			}
		} else {
			tempList.addAll(arrayList);
		}
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dataList.clear();
				dataList.addAll(tempList);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void loadData() {
		showProgressBar();
		ThreadUtils.newThreadExe(new Runnable() {

			@Override
			public void run() {
				BasicBSONObject object = DataBaseHelper
						.getAllMember(club_id);
				if (object.getInt("ok") == 1) {
					BasicBSONList list = (BasicBSONList) object.get("list");
					dealData(list);
				}
				hiddenProgressBar();
			}
		});

	}

	private void dealSearchData(BasicBSONList basiclists) {
		final ArrayList<ClubMemberManagerBean> tempList = new ArrayList<ClubMemberManagerBean>();
		for (Object object : basiclists) {
			ClubMemberManagerBean managerBean = new ClubMemberManagerBean();
			BasicBSONObject basicObject = (BasicBSONObject) object;
			managerBean.setHeaderImage(basicObject.getString("avatar"));
			managerBean.setType(viewType);
			managerBean.setUser_id(basicObject.getString("user_id"));
			managerBean.setPhone(basicObject.getString("phone"));
			managerBean.setName(basicObject.getString("name"));
			String sex = basicObject.getString("sex");
			// Here only "男" maps to 1 and every other value to 0, while dealData maps only "女" to
			// 0 and everything else to 1.
			if (sex.equals("男")) {
				managerBean.setSex(1);
			} else {
				managerBean.setSex(0);
			}

			managerBean.setFree_times(basicObject.getInt("free_times"));
			managerBean.setBalance(basicObject.getDouble("balance"));
			managerBean.setMember_id(basicObject.getString("member_id"));
			// Card is optional in search results and left unset when absent.
			if (basicObject.containsField("card")) {
				managerBean.setCard(basicObject.getString("card"));
			}
			tempList.add(managerBean);
		}
		// Results are parsed on the worker thread, and searchList is replaced and the adapter
		// notified on the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				searchList.clear();
				searchList.addAll(tempList);
				searchAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void dealData(BasicBSONList basiclists) {
		// Counts start from zero on each load so repeated loads do not add to earlier totals.
		cleanMap();
		List<ClubMemberManagerBean> list = new ArrayList<ClubMemberManagerBean>();
		for (Object object : basiclists) {
			ClubMemberManagerBean managerBean = new ClubMemberManagerBean();
			managerBean.setType(viewType);
			BasicBSONObject basicObject = (BasicBSONObject) object;
			managerBean.setHeaderImage(basicObject.getString("avatar"));
			managerBean.setGroup(basicObject.getString("group"));
			managerBean.setPermission(basicObject.getInt("permission"));
			managerBean.setPhone(basicObject.getString("phone"));
			managerBean.setName(basicObject.getString("name"));
			managerBean.setUser_id(basicObject.getString("user_id"));
			managerBean.setGroup_id(basicObject.getString("group_id"));
			managerBean.setCard(basicObject.getString("card"));
			String sex = basicObject.getString("sex");
			if (sex.equals("女")) {
				managerBean.setSex(0);
			} else {
				managerBean.setSex(1);
			}
			managerBean.setBalance(basicObject.getDouble("balance"));
			managerBean.setFree_times(basicObject.getInt("free_times"));
			Character alpha;
			if (managerBean.getName() != null
					&& managerBean.getName().trim().length() > 0) {
				// A name starting with a digit groups under that digit; others group under
				// LangUtil's first letter for the first character, and empty names under '#'.
				if (Constants.isStartNumeric(managerBean.getName())) {
					alpha = managerBean.getName().charAt(0);
				} else {
					alpha = LangUtil
							.getFirstLetter(managerBean.getName().charAt(0));
				}
			} else {
				alpha = '#';
			}
			managerBean.setGroupName(alpha + "");
			managerBean.setMember_id(basicObject.getString("member_id"));

			// The key's index in arr becomes the sort order, e.g. a name starting with '3' gets
			// order 3 and raises map['3'] by one. Keys not found in arr are moved to '#' with
			// order 50, which sorts them after every key in arr.
			if (arr.contains(alpha)) {
				managerBean.setOrder(arr.indexOf(alpha));
				int num = map.get(alpha) + 1;
				map.put(alpha, num);
			} else {
				managerBean.setGroupName("#");
				int num = map.get('#') + 1;
				map.put('#', num);
				managerBean.setOrder(50);
			}

			// Permission 10 marks the president, whose id is passed on to the member settings
			// screen.
			if (managerBean.getPermission() == 10) {
				presidentId = managerBean.getUser_id();
			}
			list.add(managerBean);
		}
		List<ClubMemberManagerBean> orderList = orderList(list);
		arrayList.clear();
		// Search mode gets plain letter groups; the member list mode first splits off members with
		// permission into a management group.
		if (viewType == 3) {
			addCategryItem(orderList);
		} else {
			adjustModiList(orderList);
		}
		countCharacterPoses();
	}

	/**
	 * Must run after arrayList is fully built, including any management rows added at its front,
	 * because the stored indices are list positions. The letter bar is shown only in search mode
	 * and only when at least one header exists.
	 */
	private void countCharacterPoses() {
		posList.clear();
		posArray = null;
		ArrayList<String> tmpList = new ArrayList<String>();
		for (int i = 0; i < arrayList.size(); i++) {
			ClubMemberManagerBean bean = arrayList.get(i);
			if (bean.getType() == 1) {
				posList.put(bean.getGroupName(), i);
				tmpList.add(bean.getGroupName());
			}
		}
		if (tmpList.size() > 0) {
			posArray = new String[tmpList.size()];
			for (int i = 0; i < tmpList.size(); i++) {
				posArray[i] = tmpList.get(i);
			}
		}
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (posArray == null || viewType != 3) {
					city_selected.setVisibility(View.INVISIBLE);
				} else {
					city_selected.setVisibility(View.VISIBLE);
					city_selected.setContentData(posArray);
					city_selected.invalidate();
				}
			}
		});

	}

	/**
	 * Rebuilds arr and map together so every key in arr has a zero count; dealData calls map.get
	 * on these keys and would fail on a missing one.
	 */
	private void cleanMap() {
		arr.clear();
		map.clear();
		for (int i = 0; i < 10; i++) {
			String tmp = "" + i;
			arr.add(tmp.charAt(0));
			map.put(tmp.charAt(0), 0);
		}
		for (int i = 0; i < LangUtil.firstLetter.length; i++) {
			arr.add(LangUtil.firstLetter[i]);
			map.put(LangUtil.firstLetter[i], 0);
		}
		arr.add('#');
		map.put('#', 0);
	}

	/**
	 * Walks the keys in arr order, and for each key with a nonzero count adds a type-1 header
	 * followed by the next count beans of the sorted list. This works because orderList sorted
	 * beans by their index in arr, so each key's beans are contiguous and in the same order.
	 * Example: counts A=2 and B=1 give header A, two beans, header B, one bean, with from moving
	 * 0, 2, 3.
	 */
	private List<ClubMemberManagerBean> addCategryItem(
			List<ClubMemberManagerBean> orderList) {
		int from = 0;
		// Keys with a count of zero produce no header.
		for (Character character : arr) {
			int num = map.get(character);
			if (num == 0) {
				continue;
			}

			ClubMemberManagerBean bean = new ClubMemberManagerBean();
			bean.setGroupName(character + "");
			bean.setType(1);
			arrayList.add(bean);
			List<ClubMemberManagerBean> list = orderList.subList(from, from
					+ num);
			MLog.i(bean.getGroupName(), list.size() + "");
			arrayList.addAll(list);
			from = from + num;
		}
		if (viewType == 3) {
			dataRefresh();
		}
		return orderList;
	}

	private void dataRefresh() {
		refresh();
	}

	/**
	 * Pulls members with permission above 0 into a management section ordered by descending
	 * permission, placed ahead of the letter groups.
	 */
	private void adjustModiList(List<ClubMemberManagerBean> orderList) {
		List<ClubMemberManagerBean> modiList = new ArrayList<ClubMemberManagerBean>();
		for (ClubMemberManagerBean bean : orderList) {
			if (bean.getPermission() > 0) {
				Character character = bean.getGroupName().toCharArray()[0];
				// Lowers the key's count for each moved member so addCategryItem's slices line up
				// with orderList after these members are removed from it.
				int num = map.get(character) - 1;
				map.put(character, num);
				modiList.add(bean);
			}
		}
		Collections.sort(modiList, new Comparator<ClubMemberManagerBean>() {

			@Override
			public int compare(ClubMemberManagerBean lhs,
					ClubMemberManagerBean rhs) {
				if (lhs.getPermission() < rhs.getPermission()) {
					return 1;
				} else if (lhs.getPermission() > rhs.getPermission()) {
					return -1;
				} else {
					return 0;
				}
			}
		});
		orderList.removeAll(modiList);

		ClubMemberManagerBean bean1 = new ClubMemberManagerBean();
		bean1.setGroupName("会员");
		bean1.setType(2);
		modiList.add(bean1);

		ClubMemberManagerBean bean0 = new ClubMemberManagerBean();
		bean0.setGroupName("管理组");
		bean0.setType(2);
		// Final layout of this section: the "管理组" header at index 0, the permission-sorted
		// members, then the "会员" header.
		modiList.add(0, bean0);

		if (viewType == 3) {
			adapter.setHeaderShowPos(0);
		} else {
			// Outside search mode the adapter's header position is the index of the trailing "会员"
			// row, the last item in modiList.
			adapter.setHeaderShowPos(modiList.size() - 1);
		}
		// Letter groups are built first and the management section is then put in front of them,
		// so it becomes the start of arrayList.
		addCategryItem(orderList);
		arrayList.addAll(0, modiList);
		dataRefresh();
	}

	/**
	 * Sorts in place by the order value from dealData; Collections.sort is stable, so beans with
	 * equal order keep their server order.
	 */
	private List<ClubMemberManagerBean> orderList(List<ClubMemberManagerBean> list) {
		Collections.sort(list, new Comparator<ClubMemberManagerBean>() {

			@Override
			public int compare(ClubMemberManagerBean lhs,
					ClubMemberManagerBean rhs) {
				if (lhs.getOrder() < rhs.getOrder()) {
					return -1;
				} else if (lhs.getOrder() > rhs.getOrder()) {
					return 1;
				} else {
					return 0;
				}
			}
		});
		return list;
	}

	/**
	 * Copies the built arrayList into the adapter's dataList on the UI thread and rebinds the
	 * adapter, replacing any filtered view.
	 */
	private void refresh() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dataList.clear();
				dataList.addAll(arrayList);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {

			// The bean found in dataList is the same object held in arrayList, so the balance and
			// free times set here survive refresh copying arrayList back. When several beans share
			// the user id, the last one wins.
			if (requestCode == ADJUST) {
				String userId = data.getStringExtra("user_id");
				int free = data.getIntExtra("free", 0);
				double balance = data.getDoubleExtra("balance", 0);
				ClubMemberManagerBean result = null;
				for (ClubMemberManagerBean bean : dataList) {
					if (userId.equals(bean.getUser_id())) {
						result = bean;
					}
				}
				if (result != null) {
					result.setBalance(balance);
					result.setFree_times(free);
				}
				refresh();
			} else {
				loadData();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds the 25dp grey strip with white text that the list shows as its pinned section header.
	 */
	private View getHeaderView() {
		TextView textView = new TextView(this);
		int height = Constants.dip2px(this, 25);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, height);
		textView.setLayoutParams(lp);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setBackgroundColor(Color.parseColor("#d4d7d8"));
		textView.setTextSize(13);
		textView.setTextColor(Color.WHITE);
		textView.setPadding(10, 0, 0, textView.getPaddingBottom());
		return textView;
	}

	/**
	 * Same behaviour as the main list's scroll listener: it drops focus when a touch scroll starts
	 * and updates a pinned header if the view has one.
	 */
	private class MOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView listView, int scrollState) {
			if (1 == scrollState) {
				View view = getCurrentFocus();
				if (view != null) {
					view.clearFocus();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (view instanceof PinnedHeaderListView) {
				((PinnedHeaderListView) view)
						.controlPinnedHeader(firstVisibleItem);
			}

		}

	}

	/**
	 * Receives a row position from the adapter and opens the member settings screen for the bean
	 * at that position in dataList. The result comes back under MODIFI, which makes
	 * onActivityResult reload the whole list.
	 */
	public class OnModificationListenner implements
			ClubMemberManagerAdapter.ModificationListenner {

		public OnModificationListenner() {
		}

		@Override
		public void OnModiListenner(int position) {
			// Any exception while building the intent, such as a position outside dataList, is
			// swallowed and nothing opens.
			try {
				Intent intent = new Intent(ClubMemberManageActivity.this,
						ClubMoveSetActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("club_name", club_name);
				intent.putExtra("user_id", dataList.get(position).getUser_id());
				intent.putExtra("club_id", club_id);
				intent.putExtra("group", dataList.get(position).getGroup());
				intent.putExtra("permission", dataList.get(position)
						.getPermission());
				intent.putExtra("group_id", dataList.get(position).getGroup_id());
				intent.putExtra("card", dataList.get(position).getCard());
				intent.putExtra("presidentId", presidentId);
				intent.putExtra("phone", dataList.get(position).getPhone());
				startActivityForResult(intent, MODIFI);
			} catch (Exception ex) {
			}
		}

	}
}
