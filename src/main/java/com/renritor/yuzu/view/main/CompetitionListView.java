/*
 * Builds and drives a paged list of competitions inside a host Activity. initView first calls
 * getMainView, which inflates the layout once and captures the Activity, then reads an optional
 * club id, wires the swipe layout, list and empty view, and starts the first load. loadData
 * queries either the club list or the current-city list on a worker thread. dealData turns the
 * BSON rows into beans, and refreshList applies them to the shared list on the UI thread.
 * setViewType only takes effect if it is called before initView, because the first load starts
 * there.
 */
package com.renritor.yuzu.view.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.CompetitionDetailsActivity;
import com.renritor.yuzu.adapter.MainPageCompetitionAdapter;
import com.renritor.yuzu.bean.CompetitionMainBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.CityUtil;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.MSwipeRefreshLayout;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;
import com.renritor.yuzu.view.XCommonAdView;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 比赛列表
 * 
 */
public class CompetitionListView {
	
	private XCommonAdView xCommonAdView;

	private Activity mActivity;
	public LayoutInflater inflater = null;

	/**
	 * Page size and offset: skip is recomputed on each load, either as 0 or as the current list
	 * size.
	 */
	private int limit = 10;
	private int skip = 0;

	/**
	 * Set false when a page comes back empty, which stops pull-up loading until a later load
	 * returns rows again.
	 */
	boolean isMayLoad = true;

	int visibleLastIndex;

	ArrayList<CompetitionMainBean> list = new ArrayList<CompetitionMainBean>();
	MainPageCompetitionAdapter adapter;

	private View xView = null;
	private MSwipeRefreshLayout mSwipeRefreshLayout;
	private ListView listview;
	LinearLayout EmptyView;

	private int viewType = 0; //0默认是当前城市下赛事列表，1是俱乐部下赛事列表
	/**
	 * Only filled from savedInstanceState in initView; otherwise the club query gets an empty
	 * string.
	 */
	private String club_id = ""; //俱乐部ID
	public void reLoadData() {

	}

	/**
	 * The layout is inflated on the first call only, and the same view is returned afterwards;
	 * context must be an Activity or the cast throws ClassCastException.
	 */
	public View getMainView(Context context) {
		if (xView == null) {
			inflater = LayoutInflater.from(context);
			xView = inflater.inflate(R.layout.zyl_competition_listview, null);
			xCommonAdView = (XCommonAdView) xView.findViewById(R.id.xCommonAdView);
		}
		if (mActivity == null) {
			mActivity = (Activity) context;
		}
		return xView;
	}

	public Activity getActivity() {
		return mActivity;
	}

	public void onResume() {
		getAdVoiceData();

	}


	/**
	 * With isadd the next page starts after the rows already shown: 20 rows loaded gives skip 20,
	 * so limit 10 asks for rows 20 to 29.
	 */
	private void loadData(final boolean isadd) {
		ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				if (isadd) {
					skip = list.size();
				} else {
					skip = 0;
				}
				BasicBSONObject ret = null;
				if (viewType == 1){
					ret = DataBaseHelper.getClubCompetitionList(club_id, skip, limit);
				} else{
					ret = DataBaseHelper.getCompetitionMainHistoryList("" + CityUtil.getCurLoactionCity(), 0, skip, limit);
				}
				// The refresh and loading indicator is stopped before the result is checked, so it
				// also stops when the server reports an error.
				hiddenReFreshView();
				if (ret.getInt("ok") > 0) {
					BasicBSONList venuesList = (BasicBSONList) ret.get("list");
					if (LogE.isLog) {
						LogE.e("wbb", "list: " + venuesList.toString());
					}

					// An empty page disables onLoad, so pulling up at the end does not keep
					// sending requests.
					if (venuesList.size() > 0) {
						isMayLoad = true;
					} else {
						isMayLoad = false;
					}

					dealData(venuesList, isadd);

				} else {
					ToastUtil.show(mActivity, ret.getString("error"));
				}
			}
		});

	}

	/**
	 * Builds one bean per row. Optional keys are copied only when present; the others are read
	 * unconditionally.
	 */
	private void dealData(BasicBSONList venuesList, boolean isadd) {
		ArrayList<CompetitionMainBean> temp = new ArrayList<CompetitionMainBean>();
		for (Object obj : venuesList) {
			CompetitionMainBean cBean = new CompetitionMainBean();
			BasicBSONObject item = (BasicBSONObject) obj;
			if (item.containsField("is_create")) {
				cBean.setIs_create(item.getBoolean("is_create"));
			}

			// pos is the index within this page only, so the first row of every page gets 0;
			// indexOf returns the first equal element.
			cBean.setPos(venuesList.indexOf(obj));
			cBean.setCompetition_type(item.getString("competition_type"));
			cBean.setType(0);// 此处类型等于0，代表数据为比赛
			cBean.setPhone_banner(item.getString("phone_banner"));
			cBean.setCompetition_id(item.getString("competition_id"));
			if (item.containsField("series_id")) {
				cBean.setSeries_id(item.getString("series_id"));
			}
			cBean.setName(item.getString("name"));
			cBean.setBanner(item.getString("banner"));

			long bt = item.getLong("bt");
			cBean.setBt(bt);

			long et = item.getLong("et");
			cBean.setEt(et);

			long bbt = item.getLong("bbt");
			cBean.setBbt(bbt);

			long bet = item.getLong("bet");
			cBean.setBet(bet);

			cBean.setPlay_address(item.getString("play_address"));
			cBean.setClub_id(item.getString("club_id"));

			// A missing or malformed limit is caught so that the row is still kept, with the
			// bean's default limit.
			try {
				cBean.setLimit(item.getInt("limit"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			cBean.setGame_style(item.getString("game_style"));
			cBean.setGym_distance(item.getString("gym_distance"));
			cBean.setPhone_banner1(item.getString("phone_banner1"));
			if (item.containsField("current")) {
				cBean.setCurrent(item.getInt("current"));
			}

			if (item.containsField("join_number")) {
				cBean.setJoin_number(item.getInt("join_number"));
			}
			cBean.setUrl(item.getString("url"));

			if (item.containsField("club_name")) {
				cBean.setClub_name(item.getString("club_name"));
			}
			if (item.containsField("club_logo")) {
				cBean.setClub_logo(item.getString("club_logo"));
			}
			if (item.containsField("is_join")) {
				cBean.setIs_join(item.getInt("is_join"));
			}


			temp.add(cBean);
		}
		refreshList(temp, isadd);
	}


	
	/**
	 * Called from onResume, so the ad view reloads each time the host resumes; it needs
	 * getMainView to have run first.
	 */
	private void getAdVoiceData(){
		xCommonAdView.loadAdListByType(5, null);
	}

	/**
	 * Runs on the UI thread so the list backing the adapter is only changed there. Appending keeps
	 * the old rows, while a reload replaces them.
	 */
	private void refreshList(final ArrayList<CompetitionMainBean> temp,
			final boolean isadd) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (LogE.isLog) {
					LogE.e("wbb", "temp: " + temp.size());
					LogE.e("wbb", "isadd: " + isadd);
				}
				if (isadd) {
					list.addAll(temp);
					adapter.notifyDataSetChanged();
				} else {
					// Passing the list to its own removeAll empties it before the fresh first page
					// is added.
					list.removeAll(list);
					list.addAll(temp);
					adapter.notifyDataSetChanged();
				}
				showListViewOrBlank();
			}
		});
	}

	private void showListViewOrBlank(){
		if (list.size() <= 0) {
			EmptyView.setVisibility(View.VISIBLE);
		}else{
			EmptyView.setVisibility(View.GONE);
		}		
	}

	/**
	 * Outside entry point that reloads from the first page, the same as a pull-down.
	 */
	public void onRefreshMoveMentData() {
		loadData(false);
	}

	private void initBaseView() {
		listview = (ListView) xView.findViewById(R.id.listView);
		mSwipeRefreshLayout = (MSwipeRefreshLayout) xView
				.findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.swipeBaseSetting();
		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						loadData(false);
					}
				});
		mSwipeRefreshLayout
				.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
					@Override
					public void onLoad() {
						if (isMayLoad) {
							loadData(true);
						}
					}
				});

		// The adapter is created before the first loadData below, so refreshList always finds it.
		adapter = new MainPageCompetitionAdapter(mActivity, list);
		EmptyView = (LinearLayout) xView.findViewById(R.id.EmptyView);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// The list has no header, so position indexes list directly; a missing or
					// empty url does nothing, and exceptions such as a stale position are
					// swallowed.
					String url = list.get(position).getUrl();
					if (TextUtils.isEmpty(url)) {
						return;
					}
					Intent intent = new Intent(mActivity,
							CompetitionDetailsActivity.class);
					intent.putExtra("webdetail", url);
					mActivity.startActivity(intent);
				} catch (Exception e) {

				}
			}
		});
		// Tapping the blank view retries the first page.
		EmptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData(false);
			}
		});
		loadData(false);
	}

	private void hiddenReFreshView() {
		// Skips the UI update when the Activity is gone or finishing.
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mSwipeRefreshLayout.endReFreshingOrLoading(false);
			}
		});
	}
	public void onStop() {

	}

	public void onResumeData() {

	}

	public void initView(Context context, Bundle savedInstanceState) {
		getMainView(context);
		if (savedInstanceState != null){
			club_id = savedInstanceState.getString("club_id");
		}
		initBaseView();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Value 1 selects the club query; any other value uses the current-city query.
	 */
	public void setViewType(int type){
		this.viewType = type;
	}
}
