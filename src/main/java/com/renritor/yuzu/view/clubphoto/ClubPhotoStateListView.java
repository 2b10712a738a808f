/*
 * Shows a club's photo activity feed as a pull-to-refresh list that loads more entries in pages of
 * `limit` records. `getxView` takes the club id and name from the bundle, inflates the layout once
 * and calls `initView`. `initView` wires the refresh, load-more and item-click listeners, attaches
 * the adapter and fetches the first page. `getPhotoStateData` fetches a page on a worker thread,
 * `dealData` turns each BSON record into a `ClubPhotoBean`, and `refreshAdapter` appends the
 * batch. `datalist` is shared by the adapter, the click handler and the fetch offset, and this
 * class changes it only inside `runOnUiThread` callbacks.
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
import com.renritor.yuzu.activity.ClubPhotoBigPictureActivity;
import com.renritor.yuzu.activity.ClubPhotoSubsetActivity;
import com.renritor.yuzu.activity.ClubPhotoViewDetailActivity;
import com.renritor.yuzu.adapter.ClubStateAdapter;
import com.renritor.yuzu.bean.ClubPhotoBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.MSwipeRefreshLayout;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;

import java.util.ArrayList;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ClubPhotoStateListView {

	private ListView listview;
	MSwipeRefreshLayout mSwipeRefreshLayout;
	ClubStateAdapter adapter;
	/**
	 * Its size is also the offset for the next page request, so rows must be appended in server
	 * order.
	 */
	ArrayList<ClubPhotoBean> datalist = new ArrayList<>();
	private Activity mActivity;
	private String club_id = null, club_name = "";
	/**
	 * Gates only load-more; a pull-to-refresh fetches whatever this holds.
	 */
	private boolean isMayLoad = true;
	private int limit = 10;// 每次加载
	private int skip = 0;
	View xView = null;

	@SuppressLint("NewApi")
	public View getxView(Context context, Bundle bundle) {
		if (bundle != null) {
			club_id = bundle.getString("club_id", "");
			club_name = bundle.getString("club_name", "");
		}
		if (xView == null) {
			xView = LayoutInflater.from(context).inflate(R.layout.zyl_club_rank_total, null);
		}

		// The context must be an Activity, or the cast throws; the first one given is kept for
		// later calls.
		if (mActivity == null) {
			mActivity = (Activity) context;
		}
		initView(xView);
		return xView;
	}

	public void initView(View pView) {
		mSwipeRefreshLayout = (MSwipeRefreshLayout) pView.findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.swipeBaseSetting();
		listview = (ListView) pView.findViewById(R.id.listView);
		mSwipeRefreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				if (isMayLoad)
					getPhotoStateData();
			}
		});
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// When called on the UI thread, `runOnUiThread` runs the clear at once, so the
				// fetch that follows reads an offset of 0.
				cleanAdapter();
				getPhotoStateData();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No header or footer views are added here, so the click position indexes
				// `datalist` directly.
				ClubPhotoBean object = datalist.get(position);
				if (LogE.isLog) {
					LogE.e("wbb", "object.getType()： " + object.getType());
				}
				// Type 2 opens the big-picture screen with the whole `pics` list BSON-encoded.
				// Types 3 and 4 open the detail screen for the first picture. Type 1 opens the
				// album subset by `photo_id`. Other types do nothing.
				switch (object.getType()) {
				case 2:
					Intent i = new Intent(mActivity, ClubPhotoBigPictureActivity.class);
					BasicBSONObject bson = new BasicBSONObject();
					bson.put("list", object.getListObject());
					i.putExtra("bson", BSON.encode(bson));
					i.putExtra("club_id", club_id);
					mActivity.startActivity(i);
					break;
				case 3:
				case 4:
					// An empty `pics` list or a first entry that is not a BSON object throws here;
					// the exception is swallowed, so the tap has no effect.
					try {
						BasicBSONObject obj = (BasicBSONObject) object.getListObject().get(0);
						String pic_id = obj.getString("pic_id");
						i = new Intent(mActivity, ClubPhotoViewDetailActivity.class);
						i.putExtra("pic_id", pic_id);
						i.putExtra("club_id", club_id);
						mActivity.startActivity(i);
					} catch (Exception e) {

					}
					break;
				case 1:
					String photo_id = object.getPhoto_id();
					i = new Intent(mActivity, ClubPhotoSubsetActivity.class);
					i.putExtra("photo_id", photo_id);
					i.putExtra("club_id", club_id);
					i.putExtra("club_name", club_name);
					mActivity.startActivity(i);
					break;
				default:
					break;
				}
			}
		});
		adapter = new ClubStateAdapter(datalist, mActivity);
		listview.setAdapter(adapter);
		cleanAdapter();
		getPhotoStateData();
	}

	/**
	 * If `club_id` is null nothing runs, so the indicator is not ended. The offset is
	 * `datalist.size()`: after two full pages of 10, the request starts at 20.
	 */
	private void getPhotoStateData() {
		ThreadUtils.newThreadExe(new Runnable() {

			@Override
			public void run() {
				if (club_id != null) {
					BasicBSONObject dataObject = DataBaseHelper.getClubDynamicList(club_id, datalist.size(), limit);

					// A positive `ok` means success; otherwise the server's error text is toasted.
					// The refresh or load indicator is ended in both cases.
					if (dataObject.getInt("ok") > 0) {
						MLog.i("ob", dataObject.toString());
						BasicBSONList listobject = (BasicBSONList) dataObject.get("list");
						// An empty page turns load-more off, and any non-empty page turns it back
						// on.
						if (listobject.size() <= 0)
							isMayLoad = false;
						else
							isMayLoad = true;
						dealData(listobject);
					} else {
						ToastUtil.show(mActivity, dataObject.getString("error"));
					}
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

	private void dealData(BasicBSONList object) {
		if (object != null) {
			ArrayList<ClubPhotoBean> temp = new ArrayList<>();
			for (int i = 0; i < object.size(); i++) {
				ClubPhotoBean clubphotobean = new ClubPhotoBean();
				BasicBSONObject obj = (BasicBSONObject) object.get(i);
				clubphotobean.setType(obj.getInt("type"));
				clubphotobean.setContent(obj.getString("content"));
				clubphotobean.setTitle(obj.getString("photo_title"));
				// `ct` is in seconds and is scaled to milliseconds. The formatted text is cut
				// before its last colon, so a result ending in "10:05:33" keeps only "10:05".
				clubphotobean.setTime(Constants.getFormatTime(obj.getLong("ct") * 1000L).substring(0, Constants.getFormatTime(obj.getLong("ct") * 1000L).lastIndexOf(":")));
				clubphotobean.setName(obj.getString("userName"));
				clubphotobean.setListObject((BasicBSONList) obj.get("pics"));
				clubphotobean.setSex(obj.getString("sex"));
				clubphotobean.setHeadurl(obj.getString("header"));
				clubphotobean.setPhoto_id(obj.getString("photo_id"));
				clubphotobean.setLv(obj.getInt("lv"));
				temp.add(clubphotobean);
			}
			refreshAdapter(temp);
		}
	}

	/**
	 * Appending and notifying in the same UI-thread step keeps the adapter's count in line with
	 * the list.
	 */
	private void refreshAdapter(final ArrayList<ClubPhotoBean> temp) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				datalist.addAll(temp);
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
		// The indicator is turned on only if it is not already showing and the activity is not
		// finishing.
		if (mActivity != null && !mActivity.isFinishing()) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!mSwipeRefreshLayout.isRefreshing())
						mSwipeRefreshLayout.setRefreshing(true);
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
