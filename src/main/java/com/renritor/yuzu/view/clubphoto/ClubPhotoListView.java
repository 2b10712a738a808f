/*
 * Builds a pull-to-refresh list of a club's photo albums and pages in more entries as the user
 * loads further. Each fetch runs on a worker thread and asks for up to limit albums, starting at
 * the count already shown. The reply is turned into beans and appended on the UI thread. A refresh
 * clears the list first, and an empty page stops further loads until a non-empty one arrives.
 * Tapping a row opens the album screen with that album's details and the club id and name.
 */
package com.renritor.yuzu.view.clubphoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubPhotoSubsetActivity;
import com.renritor.yuzu.adapter.ClubPhotoAdapter;
import com.renritor.yuzu.bean.ClubPhotoBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.MSwipeRefreshLayout;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ClubPhotoListView {
	ArrayList<ClubPhotoBean> datalist = new ArrayList<ClubPhotoBean>();
	ClubPhotoAdapter adapter;
	MSwipeRefreshLayout mSwipeRefreshLayout;
	private ListView listview;
	private Activity mActivity = null;
	private String club_id = null;
	private String club_name = "";
	/**
	 * Cleared when a page comes back empty so load gestures stop requesting; any non-empty page
	 * sets it again.
	 */
	private boolean isMayLoad = true;
	private int limit = 10;
	private int skip = 0;

	public ClubPhotoListView() {

	}

	/**
	 * Inflated once and reused, so repeated getxView calls return the same view and rebind its
	 * listeners and adapter.
	 */
	View xView = null;

	@SuppressLint("NewApi")
	public View getxView(Context ___context, Bundle savedInstanceState) {
		// Restores the club id and name from saved state; without saved state club_id stays null
		// and getPhotoData fetches nothing.
		if (savedInstanceState != null) {
			club_id = savedInstanceState.getString("club_id", "");
			club_name = savedInstanceState.getString("club_name", "");
		}
		/* 关联布局 */
		if (xView == null) {
			xView = LayoutInflater.from(___context).inflate(
					R.layout.zyl_club_rank_total, null);
		}
		if (mActivity == null) {
			// The context must be an Activity, because UI-thread posts and starting the album
			// screen go through it.
			mActivity = (Activity) ___context;
		}
		initView(xView);
		return xView;
	}

	public void initView(View xView) {
		mSwipeRefreshLayout = (MSwipeRefreshLayout) xView
				.findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.swipeBaseSetting();
		listview = (ListView) xView.findViewById(R.id.listView);
		mSwipeRefreshLayout
				.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {

					@Override
					public void onLoad() {
						if (isMayLoad) {
							getPhotoData();
						}
					}
				});
		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						cleanAdapter();
						getPhotoData();
					}
				});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 进入俱乐部相册
				Intent it = new Intent(mActivity, ClubPhotoSubsetActivity.class);
				// The position indexes datalist directly, which is the list the adapter was given.
				ClubPhotoBean ins = datalist.get(position);
				it.putExtra("photo_id", ins.getPhoto_id());
				it.putExtra("photo_name", ins.getName());
				it.putExtra("photo_des", ins.getPhoto_des());
				it.putExtra("isPrivate", ins.getIsPrivate());
				it.putExtra("club_id", club_id);
				it.putExtra("club_name", club_name);
				mActivity.startActivity(it);
			}
		});
		adapter = new ClubPhotoAdapter(mActivity.getLayoutInflater(), datalist);
		listview.setAdapter(adapter);
		// Each initView call starts from an empty list and fetches the first page.
		cleanAdapter();
		getPhotoData();
	}

	private void getPhotoData() {
		ThreadUtils.newThreadExe(new Runnable() {
			public void run() {
				if (club_id != null) {
					// Uses the number of albums already shown as the skip offset: with 10 shown
					// and limit 10, the next request asks for items 10 to 19.
					BasicBSONObject ob = DataBaseHelper.getClubPhotosList(club_id, datalist.size(), limit);
					if (ob.getInt("ok") > 0) {
						MLog.i("ob", ob.toString());
						BasicBSONList datas = (BasicBSONList) ob
								.get("list");
						if (datas.size() <= 0) {
							isMayLoad = false;
						} else {
							isMayLoad = true;
						}
						dealData(datas);
					} else {
						ToastUtil
								.show(mActivity, ob.getString("error"));
					}
					// The swipe spinner stops whether or not the request succeeded.
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mSwipeRefreshLayout.endReFreshingOrLoading(false);
						}
					});
				}
			}
		});
	}

	private void dealData(BasicBSONList datas) {
		if (datas != null) {
			ArrayList<ClubPhotoBean> temp_list = new ArrayList<ClubPhotoBean>();
			// Builds the page in a separate list on the worker thread; only the UI-thread post
			// touches datalist and the adapter.
			for (int i = 0; i < datas.size(); i++) {
				BasicBSONObject b = (BasicBSONObject) datas.get(i);
				ClubPhotoBean bean = new ClubPhotoBean();
				bean.setType(0);
				String headurl = (String) b.get("cover");
				int num = b.getInt("number");
				String title = b.get("title")
						.toString();
				int isPrivate = 0;
				// The private flag is optional and arrives as text; a missing flag means 0.
				if (b.containsField("private")) {
					isPrivate = Integer.parseInt(b.getString("private"));
				}
				String photo_id = b.get("photo_id")
						.toString();
				bean.setHeadurl(headurl);
				bean.setName(title);
				bean.setNum(num);
				bean.setIsPrivate(isPrivate);
				bean.setPhoto_id(photo_id);
				bean.setUt(b.getLong("ut"));
				temp_list.add(bean);
			}
			refreshAdapter(temp_list);

		}
	}

	private void refreshAdapter(final ArrayList<ClubPhotoBean> temp_list) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Appending and notifying together on the UI thread keeps the list and the adapter
				// in step.
				datalist.addAll(temp_list);
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void cleanAdapter() {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				datalist.clear();
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void showReFreshView() {
		if (mActivity != null && !mActivity.isFinishing()) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!mSwipeRefreshLayout.isRefreshing()) {
						mSwipeRefreshLayout.setRefreshing(true);
					}
				}
			});
		}
	}

	private void hiddenReFreshView() {
		if (mActivity != null && !mActivity.isFinishing()) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mSwipeRefreshLayout.setRefreshing(false);
				}
			});
		}
	}
}
