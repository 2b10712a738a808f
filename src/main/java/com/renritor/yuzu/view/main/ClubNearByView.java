/*
 * Shows a list of clubs for a city, sorted by distance, level or activity, with a search overlay
 * that filters the loaded clubs by name. getMainView inflates the layout once and calls initView,
 * which wires the list and, when type is 0, the sort bar and search overlay, then loads the
 * current city. Loading runs on a worker thread: the response is parsed into ClubInfoBean objects
 * in parseBsonData, and clearData and showData then post to the UI thread. datalist holds every
 * loaded club, nearlist holds the capped subset for the nearest tab, and searchlist backs the
 * search adapter.
 */
package com.renritor.yuzu.view.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.mapapi.model.LatLng;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubMainPageActivity;
import com.renritor.yuzu.adapter.ClubInfoItemAdapter;
import com.renritor.yuzu.bean.ClubInfoBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.CityUtil;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.CityCheckedView;
import com.renritor.yuzu.view.MSearchView;
import com.renritor.yuzu.view.XSearchView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ClubNearByView {

	private Activity mActivity;
	private View xView = null;
	private ListView listview;
	public LayoutInflater inflater = null;
	private LinearLayout null_row;
	private CityCheckedView citySelectview;
	private ClubInfoItemAdapter adapter = null, searchadapter = null;
	private MSearchView msearch;
	XSearchView searchview;
	/**
	 * Each adapter keeps a reference to one of these lists, so they are changed in place with
	 * clear and addAll rather than replaced.
	 */
	private ArrayList<ClubInfoBean> searchlist = new ArrayList<ClubInfoBean>(),
			datalist = new ArrayList<ClubInfoBean>(),
			nearlist = new ArrayList<ClubInfoBean>();
	private String title = "附近俱乐部-";
	/**
	 * Cap on how many of the nearest clubs sortList copies into nearlist.
	 */
	private int limit = 2000;
	private int skip = 0;
	private String gym_id = "";
	int type = 0;
	/**
	 * Distance given to clubs with no site data or unreadable site data, so a distance sort puts
	 * them last.
	 */
	float intence_ex = 1000000000;// 计算距离
	RadioGroup rg;
	ArrayList<String> club_ids;

	@SuppressLint("InflateParams")
	public View getMainView(Context context) {
		// The context must be an Activity, because runOnUiThread, getWindow and startActivity are
		// called on it later.
		if (mActivity == null)
			mActivity = (Activity) context;
		// The layout is inflated and wired only on the first call; later calls return the same
		// view.
		if (xView == null) {
			inflater = LayoutInflater.from(context);
			xView = inflater.inflate(R.layout.zyl_clubnearby_layout, null);
			initView();
		}
		return xView;
	}
	
	private void initView() {

		listview = (ListView) xView.findViewById(R.id.listview);
		citySelectview = (CityCheckedView) xView.findViewById(R.id.citySelectview);
		citySelectview.setCityChangedListener(new MCityChangedListener());

		if (type == 0) {
			getCheckBar();
			listview.setBackgroundColor(mActivity.getResources().getColor(
					R.color.white));
			addSearch();
		} else {
			null_row = (LinearLayout) inflater.inflate(
					R.layout.yuzu_row_no_message, null);
			listview.addHeaderView(null_row);
		}
		adapter = new ClubInfoItemAdapter(mActivity, datalist);
		adapter.setType(type);
		listview.setAdapter(adapter);

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When the user starts dragging the list, focus is cleared from whichever view in
				// the activity holds it.
				if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
					View cfView = mActivity.getCurrentFocus();
					if (cfView != null) {
						cfView.clearFocus();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ClubInfoBean bean = null;
				// No header row is added when type is 0, so the click position indexes the
				// adapter's current list directly.
				if (type == 0) {
					if (position < 0) {
						return;
					}
					bean = adapter.getDataList().get(position);
				} else if (type == 1) {
					// the header row takes position 0
					if (position < 1) {
						return;
					}
					bean = adapter.getDataList().get(position - 1);
				}
				if (bean != null) {
					Intent intent = new Intent();
					intent.putExtra("club_name", bean.getTitle());
					intent.putExtra("club_id", bean.getClub_id());
					intent.setClass(mActivity, ClubMainPageActivity.class);
					mActivity.startActivity(intent);
				}

			}
		});
		if (type == 0) {
			// With no known current city the city picker is shown, and loading waits for
			// MCityChangedListener.
			if (CityUtil.getCurLoactionCity().length() < 1) {
				citySelectview.showCitySelectedView();
			} else {
				getNearlyData(CityUtil.getCurLoactionCity());
			}
		}
	}

	/**
	 * Call only after initView ran with type 0, since searchview is created only in addSearch.
	 */
	public void gotoSearch() {
		searchview.setVisibility(View.VISIBLE);
	}

	private void getCheckBar() {
		LinearLayout rgview = (LinearLayout) inflater.inflate(
				R.layout.zyl_nearby_club_check_bar, null);
		rg = (RadioGroup) rgview.findViewById(R.id.rg);
		RadioButton left_text = (RadioButton) rgview
				.findViewById(R.id.left_text);
		RadioButton center_text = (RadioButton) rgview
				.findViewById(R.id.center_text);
		RadioButton right_text = (RadioButton) rgview
				.findViewById(R.id.right_text);
		left_text.setText("附近");
		center_text.setText("水平");
		right_text.setText("活跃");
		// The first button starts checked, matching sort code 0, which showData reads through rg
		// after each load.
		rg.check(R.id.left_text);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// This local type is the sort code from getSortNum and hides the field of the same
				// name.
				int type = getSortNum(checkedId);
				sortList(datalist, type);
			}
		});
		((FrameLayout) xView.findViewById(R.id.head_content)).addView(rgview);
	}

	/**
	 * The comparator puts distance in ascending order for code 0, and competitive and join_num in
	 * descending order for codes 1 and 2. Equal values compare as 0, and any other code leaves the
	 * order as it was, because Collections.sort is stable. For example, distances 3, 1, 2 become
	 * 1, 2, 3.
	 */
	private void sortList(ArrayList<ClubInfoBean> list, final int type) {
		Collections.sort(list, new Comparator<ClubInfoBean>() {
			@Override
			public int compare(ClubInfoBean first, ClubInfoBean second) {
				if (type == 0) {
					if (first.getDistance() > second.getDistance()) {
						return 1;
					} else if (first.getDistance() < second.getDistance()) {
						return -1;
					}
				} else if (type == 1) {
					if (first.getCompetitive() > second.getCompetitive()) {
						return -1;
					} else if (first.getCompetitive() < second.getCompetitive()) {
						return 1;
					}
				} else if (type == 2) {
					if (first.getJoin_num() > second.getJoin_num()) {
						return -1;
					} else if (first.getJoin_num() < second.getJoin_num()) {
						return 1;
					}
				}
				return 0;
			}
		});
		if (type == 0) {
			if (nearlist.size() <= 0) {
				// With 2500 sorted clubs and limit 2000, only the first 2000 (the closest) are
				// copied. With 150 clubs, all of them are copied.
				if (list.size() < limit) {
					nearlist.addAll(list);
				} else {
					for (int i = 0; i < limit; i++) {
						nearlist.add(list.get(i));
					}
				}
			}
		}
		// The nearest tab shows nearlist, which holds at most the `limit` closest clubs. That list
		// is then ordered by join_num, not by distance. It is filled only while empty, and
		// clearData empties it before each new load.
		if (type == 0) {
			// This nested call, with code 2, ends in the else branch and points the adapter at
			// nearlist; the next line sets it again.
			sortList(nearlist, 2);
			adapter.resetDataSource(nearlist);
			adapter.notifyDataSetChanged();
		} else {
			adapter.resetDataSource(list);
			adapter.notifyDataSetChanged();
		}

	}

	private void getNearlyData(final String city) {
		ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				// DataBaseHelper is called on the worker thread; a negative ok value shows the
				// server's error string as a toast and leaves the shown data as it was.
				BasicBSONObject obj = DataBaseHelper.getNeartyClubList(
						city.trim(), false);
				if (obj.getInt("ok") < 0) {
					ToastUtil.show(mActivity, obj.getString("error"));
				} else {
					BasicBSONList list = (BasicBSONList) obj.get("list");
					dealData(list);
				}
			}
		});
	}

	private void dealData(BasicBSONList list) {
		// A null or empty list keeps the current data, so a city with no clubs does not clear what
		// is shown.
		if (list != null && list.size() > 0) {
			ArrayList<ClubInfoBean> tempbean = parseBsonData(list);
			// clearData and showData both post to the UI thread in this order, so the lists are
			// emptied before the new clubs are added.
			clearData();
			showData(tempbean);
		}
	}

	private ArrayList<ClubInfoBean> parseBsonData(BasicBSONList list) {
		ArrayList<ClubInfoBean> ret = new ArrayList<ClubInfoBean>();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			BasicBSONObject obj = (BasicBSONObject) list.get(i);
			ClubInfoBean bean = new ClubInfoBean();
			bean.setClub_id(obj.getString("club_id"));
			bean.setTitle(obj.getString("name"));
			bean.setClub_name(obj.getString("name"));
			if (obj.containsField("movement_address")) {
				bean.setAddress(obj.getString("movement_address"));
				// When type is not 0, the distance fields are left as the bean sets them by
				// default.
				if (type == 0) {
					Float dis = countClubIntence(obj.get("movement_address"));
					// longValue truncates, while the shown text keeps the float: 2.7 is stored as
					// 2 and shown as 2.7km.
					bean.setDistance(dis.longValue());
					bean.setShow_distance(dis + "km");
				}
			} else {
				// Clubs without movement_address get the sentinel distance and show "--".
				bean.setDistance((long) intence_ex);
				bean.setShow_distance("--");
			}
			if (obj.containsField("movement_money")) {
				bean.setPerson_av(obj.getString("movement_money"));
			}
			bean.setMovenum(obj.getInt("week_movement", 0));
			bean.setPersonnumber(obj.getInt("member_count", 0));
			bean.setClub_img(obj.getString("logo"));
			if (obj.containsField("movement_description")) {
				bean.setMovement_description(obj
						.getString("movement_description"));
			}
			bean.setJoin_num(obj.getInt("join_num", 0));
			bean.setCompetitive(obj.getInt("competitive", 0));
			if (obj.containsField("movement_day")) {
				bean.setWeek_list((BasicBSONList) obj.get("movement_day"));
			}
			bean.setMember_gold(obj.getInt("member_gold", 0));
			bean.setMember_diamond(obj.getInt("member_diamond", 0));
			bean.setMember_silver(obj.getInt("member_silver", 0));
			bean.setMember_bronze(obj.getInt("member_bronze", 0));
			bean.setClub_in_year(obj.getInt("club_in_year", 0));

			ret.add(bean);
		}
		return ret;
	}

	// Shortest distance from the current location to any of the club's sites
	private float countClubIntence(Object obj) {
		float distance = intence_ex;
		try {

			// movement_address is read as a map of sites, each holding latitude and longitude, and
			// the smallest distance over the sites is kept. A null value or an empty map returns
			// intence_ex.
			BasicBSONObject siteobj = (BasicBSONObject) obj;
			if (siteobj != null && siteobj.size() > 0) {
				ArrayList<Float> list = new ArrayList<Float>();
				Set<String> keySet = siteobj.keySet();
				for (String key : keySet) {
					BasicBSONObject site = (BasicBSONObject) siteobj.get(key);
					float intence = Constants.conutIntence(
							new LatLng(site.getDouble("latitude"), site
									.getDouble("longitude")));
					list.add(intence);
				}
				distance = Collections.min(list);
			}
		} catch (Exception e) {
		}
		return distance;
	}

	// 过滤器
	private void filterData(String query) {
		// An empty query does nothing, so the previous search results stay on screen. Matching is
		// a case-sensitive substring test on the title over every loaded club.
		if (!TextUtils.isEmpty(query)) {
			ArrayList<ClubInfoBean> templist = new ArrayList<ClubInfoBean>();
			for (int i = 0, size = datalist.size(); i < size; i++) {
				ClubInfoBean u = datalist.get(i);
				if (u.getTitle().contains(query)) {
					templist.add(u);
				}
			}
			showSearchData(templist);
		}
	}

	private void showData(final ArrayList<ClubInfoBean> templist) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				datalist.addAll(templist);
				adapter.notifyDataSetChanged();
				if (type == 0) {
					// Re-sorts with the checked tab's code, so new data keeps the order the user
					// picked; type here is the local code, not the field.
					int type = getSortNum(rg.getCheckedRadioButtonId());
					sortList(datalist, type);
				}
			}
		});
	}

	private void showSearchData(final ArrayList<ClubInfoBean> templist) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The contents are replaced in place because searchadapter holds this same list.
				searchlist.clear();
				searchlist.addAll(templist);
				searchadapter.notifyDataSetChanged();
			}
		});
	}

	private void clearData() {

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Removing a list's own elements from itself empties it.
				datalist.removeAll(datalist);
				nearlist.clear();
				adapter.notifyDataSetChanged();
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void addSearch() {
		searchview = new XSearchView(mActivity);
		// The overlay is added to the activity's root content frame, so it sits above the whole
		// screen; gotoSearch makes it visible.
		FrameLayout act_flayout = (FrameLayout) mActivity.getWindow()
				.getDecorView().findViewById(android.R.id.content);
		act_flayout.addView(searchview);
		searchview
				.setOnSearchViewListener(new XSearchView.SearchViewListener() {
					@Override
					public void loadmore() {

					}

					@Override
					public void search(String key) {
						if (key == null) {
							key = "";
						}
						filterData(key);
					}
				});
		searchadapter = new ClubInfoItemAdapter(mActivity, searchlist);
		searchview.setAdapter(searchadapter);
		searchview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicks are handled only when type is 0, and they read searchlist directly
				// because the overlay shows no header.
				if (type == 0) {
					if (position < 0) {
						return;
					}
					ClubInfoBean bean = searchlist.get(position);
					Intent intent = new Intent();
					intent.putExtra("club_name", bean.getTitle());
					intent.putExtra("club_id", bean.getClub_id());
					intent.setClass(mActivity, ClubMainPageActivity.class);
					mActivity.startActivity(intent);
				}
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back hides a visible search overlay first; otherwise it finishes the activity.
			if (searchview != null && searchview.getVisibility() == View.VISIBLE) {
				searchview.setVisibility(View.GONE);
				break;
			}
			mActivity.finish();
			break;
		}
		// Returns true for every key code, so the caller treats every key as handled.
		return true;
	}

	protected void onDestroy() {
		if(CityCheckedView.getIntance()!= null){
			CityCheckedView.getIntance().onDestory();
		}
	}

	/**
	 * Maps the checked button id to the sort code used by sortList; an unknown id gives 0, the
	 * distance sort.
	 */
	private int getSortNum(int checkid) {
		int num = 0;
		switch (checkid) {
		case R.id.left_text:
			num = 0;
			break;
		case R.id.center_text:
			num = 1;
			break;
		case R.id.right_text:
			num = 2;
			break;
		}
		return num;
	}
	
	private class MCityChangedListener implements CityCheckedView.CityChangedListener{
		@Override
		public void ChangedCity(String cityName, boolean misStringChanged) {
			// IsSaveCity is set on every callback, but data is reloaded only when misStringChanged
			// is true.
			CityUtil.IsSaveCity = true ;
			if(misStringChanged){
				getNearlyData(cityName);
			}
		}

		@Override
		public void LocationChangedShow(String curLocationCity) {
			
		}		
	}

}
