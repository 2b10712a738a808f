/*
 * Shows gyms around the user in a list with a search header, plus a button that opens a map. Two
 * lists are shared: tempList builds up every nearby page, and gymList is what the adapter shows.
 * Nearby loads append to tempList and copy it into gymList. Search results replace gymList but
 * leave tempList alone, and state records which set is showing. Requests run on plain threads and
 * their results are applied through runOnUiThread. The detail screen is opened for a result, and
 * onActivityResult feeds the new collected flag back in and sorts again.
 */
package com.renritor.yuzu.view.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.GymDetailActivity;
import com.renritor.yuzu.activity.MapActivity;
import com.renritor.yuzu.adapter.GymListViewAdapter;
import com.renritor.yuzu.bean.ClubGymBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.CityUtil;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class NearbyGymView implements AdapterView.OnItemClickListener {
	private EditText searchEdit;// 搜索框
	private ImageView searchBn;// 搜索按钮
	private ImageButton zyl_gotoMap;// 地图按钮
	private Activity mActivity;
	private View xView=null;
	private LinearLayout headView;// gymListView的头部
	private ListView gymListView;// 场馆列表
	private GymListViewAdapter gymListViewAdapter;// 场馆列表适配器
	/**
	 * Raw rows of the last nearby page; dealMainListData advances skip by its size.
	 */
	private BasicBSONList bsonList; //当前位置周围数据
	private ArrayList<ClubGymBean> gymList = new ArrayList<ClubGymBean>();// 场馆集合--总
	private ArrayList<ClubGymBean> tempList = new ArrayList<ClubGymBean>();// 场馆集合--周边

	int limit = 10;//场馆列表每次获取数量
	/**
	 * skip is the number of nearby gyms loaded so far. loading is set on the caller's thread
	 * before the request thread starts, so a second idle scroll cannot start a duplicate; it is
	 * cleared in a finally block.
	 */
	int skip;
	volatile boolean loading;//附近列表请求进行中
	/**
	 * Stay 0 unless a geo point was known when initView ran.
	 */
	double lng = 0;
	double lat =0;
	int state = 0;//当前列表为周边列表还是查询列表   0为周边列表,1为查询列表
	public LayoutInflater inflater = null;


	
	/**
	 * mActivity is assigned before initView because initView needs it for resources and the
	 * inflater.
	 */
	public View getMainView(Context context){
		if (mActivity == null) {
			mActivity = (Activity) context;
		}
		if (xView==null) {
			inflater = LayoutInflater.from(context);
			xView=inflater.inflate(R.layout.yuzu_fragment_gym, null);
			initView(xView);
		}
		return xView;
	}
	
	/**
	 * 初始化View
	 */
	public void initView(View rootView){

		// The current point is preferred and the last known point is the fallback; both are read
		// only once here.
		if (Constants.curGeoPoint != null) {
			lat = Constants.curGeoPoint.latitude;
			lng = Constants.curGeoPoint.longitude;
		} else if (Constants.lastGeoPoint != null) {
			lat = Constants.lastGeoPoint.latitude;
			lng = Constants.lastGeoPoint.longitude;
		}


		zyl_gotoMap=(ImageButton) rootView.findViewById(R.id.zyl_gotoMap);
		gymListView = (ListView) rootView.findViewById(R.id.list);
		gymListView.setDividerHeight(0);
		gymListView.setBackgroundColor(mActivity.getResources().getColor(R.color.gym_search_bg_color));
		
		LayoutInflater vi = mActivity.getLayoutInflater();
		headView = (LinearLayout) vi.inflate(R.layout.gym_list_header, null);
		searchEdit = (EditText) headView.findViewById(R.id.search_edit);

		// The header takes adapter position 0, so row positions are one higher than their gymList
		// index.
		gymListView.addHeaderView(headView);

		gymListViewAdapter = new GymListViewAdapter(mActivity, gymList);
		gymListView.setAdapter(gymListViewAdapter);
		gymListView.setOnItemClickListener(this);
		gymListView.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
					// Only the nearby list pages on scroll; search results are a single batch.
					if (state != 0) return;
					// The next page loads when scrolling stops with the last row visible and no
					// request in flight.
					if (!loading && view.getLastVisiblePosition() == (view.getCount() - 1)) {
						getData(CityUtil.getCurLoactionCity());
					}
				}
				if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
					// Dropping focus when a drag starts takes it away from the search box.
					View v = mActivity.getCurrentFocus();
					if (v != null) {
						v.clearFocus();
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		searchBn=(ImageView) headView.findViewById(R.id.search_bn);
		searchBn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String key = searchEdit.getText().toString();
				// An empty key restores the cached nearby list without a new request; a key made
				// only of spaces goes to searchGym, which rejects it with a toast.
				if (key == null || key.equals("")) {
					state = 0;
					refresh(tempList);
				}else {
					if (key != null) {
						searchGym(CityUtil.getCurLoactionCity(), key);
					}
				}
			}
		});
		zyl_gotoMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkGymMapMode();
			}
		});
		getData(CityUtil.getCurLoactionCity());
	}

	/**
	 * Resets paging and the nearby cache so that the next result for the new city replaces the
	 * list instead of extending it.
	 */
	public void setCity(String city){
		skip = 0;
		tempList.clear();
		getData(city);
	}

	/**
	 * 搜索场馆信息
	 */
	private void searchGym(final String city,final String key) {
		if (key == null || key.trim().length() < 1) {
			ToastUtil.show(mActivity, "请正确输入");
			return;
		}
		
		new Thread() {
			public void run() {
				BasicBSONObject obj = DataBaseHelper.searchGym(city, key.trim());
				BasicBSONList gymList= (BasicBSONList) obj.get("list");
				if (gymList !=null) {
					MLog.i("搜索场馆", gymList.toString());
				}
				// Results are applied only when ok is positive and a list is present.
				if (obj.getInt("ok")>0) {
					if (gymList != null) {
						dealSearchListData(gymList);
					}
				}else {
					ToastUtil.show(mActivity, obj.getString("error"));
				}
			};
		}.start();
	}

	public void getData(final String city) {
		loading = true;
		new Thread() {
			public void run() {
				try {
				BasicBSONObject obj = DataBaseHelper.getMoveMentGymList(city,skip, limit, lng, lat);
				bsonList = (BasicBSONList) obj.get("list");
				BasicBSONList gym_ids = (BasicBSONList) obj.get("gym_ids");
				if (obj.getInt("ok")>0) {
					if (bsonList != null) {
						// An empty page still goes through dealMainListData, which sorts and shows
						// the existing tempList again.
						if (bsonList.size() == 0) {
							ToastUtil.show(mActivity, "已经没有更多场馆了");
						}
						dealMainListData(bsonList, gym_ids);
					}
				}else {
					ToastUtil.show(mActivity, obj.getString("error"));
				}
				} finally {
					loading = false;
				}
			};
		}.start();
	}
	/**
	 * 处理获取场馆列表
	 * @param gym_ids 
	 * @param gymListBson
	 */
	private void dealMainListData(BasicBSONList gymListBson, final BasicBSONList gym_ids){
		for (Object o : gymListBson) {
			ClubGymBean gym = new ClubGymBean();
			BasicBSONObject item = (BasicBSONObject) o;
			gym.setName(item.getString("name"));
			gym.setAddress(item.getString("address"));
			gym.setImage(item.getString("img"));
			gym.setCollege(item.getBoolean("is_collect"));
			gym.setGym_id(item.getString("gym_id"));
			if (item.containsField("activity_number")) {
				gym.setCurday_num(item.getInt("activity_number"));
			}
			// Coordinates arrive as strings; the distance from Constants.conutIntence is used by
			// orderList for sorting.
			double _lat = Double.parseDouble(item.getString("lat"));
			double _lng = Double.parseDouble(item.getString("lng"));
			gym.setLat(_lat);
			gym.setLng(_lng);
			gym.setDistance(Constants.conutIntence(new LatLng(_lat, _lng)));
			tempList.add(gym);
		}
		// For example, the first full page moves skip from 0 to 10. This runs on the request
		// thread.
		skip+=bsonList.size();
		state = 0;
		// Sorting and copying into gymList happen on the UI thread; the activity counts are
		// fetched after the list is shown.
		mActivity.runOnUiThread(new Runnable(){
			public void run() {
				orderList(tempList);
				gymList.removeAll(gymList);
				gymList.addAll(tempList);
				gymListViewAdapter.notifyDataSetChanged();
				loadMovementNum(gym_ids);
			}
		});
	}

	/**
	 * Fetches activity counts for gym_ids and writes them into the beans in tempList. gymList
	 * holds the same bean objects after addAll, so one adapter refresh shows the counts.
	 * Exceptions are printed and ignored.
	 */
	private void loadMovementNum (final BasicBSONList gym_ids){
		new Thread(){
			public void run(){
				try {
					BasicBSONObject ret = DataBaseHelper.getActivityNumber(gym_ids);
					BasicBSONList venuesList = (BasicBSONList) ret.get("list");

					if (venuesList == null) return;
					for (Object o : venuesList) {
						BasicBSONObject item = (BasicBSONObject) o;
						String gym_id = item.getString("gym_id");
						int curday_num = item.getInt("activity_number");
						// Every bean with a matching id is updated, so duplicate rows stay in
						// step.
						for(ClubGymBean bean : tempList){
							if (bean.getGym_id().equals(gym_id)){
								bean.setCurday_num(curday_num);
							}
						}
					}
					if (mActivity != null) {
						mActivity.runOnUiThread(new Runnable(){
							public void run(){
								gymListViewAdapter.notifyDataSetChanged();
							}
						});
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 处理获取查询列表
	 * @param gymListBson
	 */
	private void dealSearchListData(BasicBSONList gymListBson){
		// Parses rows in the same way as the nearby load, but into a new list, so tempList
		// survives and clearing the search can bring it back.
		ArrayList<ClubGymBean> listBean = new ArrayList<ClubGymBean>();
		for (Object o : gymListBson) {
			ClubGymBean gym = new ClubGymBean();
			BasicBSONObject item = (BasicBSONObject) o;
			gym.setName(item.getString("name"));
			gym.setAddress(item.getString("address"));
			gym.setImage(item.getString("img"));
			gym.setCollege(item.getBoolean("is_collect"));
			gym.setGym_id(item.getString("gym_id"));
			if (item.containsField("activity_number")) {
				gym.setCurday_num(item.getInt("activity_number"));
			}
			double _lat = Double.parseDouble(item.getString("lat"));
			double _lng = Double.parseDouble(item.getString("lng"));
			gym.setLat(_lat);
			gym.setLng(_lng);
			gym.setDistance(Constants.conutIntence(new LatLng(_lat, _lng)));
			listBean.add(gym);
		}
		// state 1 turns off scroll paging until an empty search or a nearby load sets it back to
		// 0.
		state = 1;
		refresh(listBean);

	}


	/**
	 * Collected gyms come first, then gyms by ascending distance: a collected gym 5 km away sorts
	 * before an uncollected one 1 km away. A failing sort is swallowed and leaves the order
	 * unchanged.
	 */
	private void orderList(ArrayList<ClubGymBean> list) {
		try {
			Collections.sort(list, new Comparator<Object>() {
				public int compare(Object arg0, Object arg1) {
					ClubGymBean host0 = (ClubGymBean) arg0;
					ClubGymBean host1 = (ClubGymBean) arg1;
					float distance0 = host0.getDistance();
					float distance1 = host1.getDistance();
					boolean college0 = host0.isCollege();
					boolean college1 = host1.isCollege();

					if(college0 && !college1){
						return -1;
					}
					if (!college0 && college1){
						return 1;
					}
					if (distance0 < distance1) {
						return -1;
					}
					if (distance0 > distance1) {
						return 1;
					}
					return 0;
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * 列表点击,跳转详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		// Position 0 is the search header.
		if (pos == 0) {
			return;
		}

		ClubGymBean bean = gymList.get(pos-1);
		Intent intent = new Intent(mActivity, GymDetailActivity.class);
		intent.putExtra("gym_id", bean.getGym_id());
		// The gymList index goes out with the request so that the result can point back at the
		// same row.
		intent.putExtra("listPos", pos-1);
		intent.putExtra("id", bean.getGym_id());
		mActivity.startActivityForResult(intent, COLLEGE);
	}

	/**
	 * Sets the flag on the row at pos in gymList and on every tempList bean with that id, then
	 * sorts gymList again. Exceptions, such as a null id, are ignored.
	 */
	private void refreshForResult(int pos,String id, boolean isCollege){
		if (gymList.size() <= 0){
			return;
		}
		try{
			ClubGymBean bean = gymList.get(pos);
			if (bean != null){
				bean.setCollege(isCollege);
			}
			for (int i = 0; i < tempList.size(); i++) {
				ClubGymBean b = tempList.get(i);
				if (id.equals(b.getGym_id())) {
					b.setCollege(isCollege);
				}
			}

			orderList(gymList);
			gymListViewAdapter.notifyDataSetChanged();

		}catch (Exception e){

		}

	}

	public static int COLLEGE = 133;

	/**
	 * Acts on resultCode alone; missing extras default to row 0 and not collected.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if(resultCode == Activity.RESULT_OK){
			int pos = data.getIntExtra("listPos", 0);
			String gymId = data.getStringExtra("id");
			boolean college = data.getBooleanExtra("isCollege", false);
			refreshForResult(pos, gymId, college);
		}
	}


	/**
	 * Sorts the given list in place and then makes gymList a copy of it on the UI thread. When
	 * given tempList, the nearby cache itself is re-sorted.
	 */
	private void refresh(final ArrayList<ClubGymBean> newLIst){
		mActivity.runOnUiThread(new Runnable(){
			public void run() {
				orderList(newLIst);
				gymList.removeAll(gymList);
				gymList.addAll(newLIst);
				gymListViewAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 地图方式查看场馆
	 */
	public void checkGymMapMode() {
		// Starts MapActivity without asking for a result.
		Intent intent = new Intent();
		intent.putExtra("viewType", 0);
		intent.putExtra("curDay", 0);
		intent.setClass(mActivity, MapActivity.class);
		mActivity.startActivity(intent);
	}
}
