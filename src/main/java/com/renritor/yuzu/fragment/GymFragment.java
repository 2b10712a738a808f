/*
 * Shows a paged list of gyms for the current city, sorted with a search box in the list header.
 * getData requests one page on a worker thread, using the skip/limit offset and the user's
 * location. dealMainListData turns the rows into ClubGymBean entries and appends them to tempList.
 * refresh then sorts that list on the UI thread and copies it into gymList, the list the adapter
 * shows. loadMovementNum then fetches per-gym activity counts and writes them into the same bean
 * objects. Search results replace only gymList, and the state flag stops scroll-to-end paging
 * until the search box is cleared, which restores tempList.
 */
package com.renritor.yuzu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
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

public class GymFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private Activity mActivity;
	private ListView gymListView;
	private EditText searchEdit;
	private ImageView searchBn;
	private ArrayList<ClubGymBean> gymList = new ArrayList<ClubGymBean>();
	/**
	 * Holds every page loaded so far for the current city, and is what the visible list returns to
	 * when the search box is cleared.
	 */
	private ArrayList<ClubGymBean> tempList = new ArrayList<ClubGymBean>();
	private GymListViewAdapter gymListViewAdapter;
	/**
	 * skip is the offset sent with each page request and grows by the size of each page received,
	 * while limit is the fixed page size of 10.
	 */
	int limit = 10,skip;
	/**
	 * Stay at 0,0 unless initView finds a current or last known point, and are sent with every
	 * page request.
	 */
	double lng = 0, lat = 0;
	private LinearLayout headView;
	/**
	 * 0 means paged browsing, 1 means search results are showing, and only 0 lets scrolling to the
	 * end load another page.
	 */
	int state = 0;
	private BasicBSONList bsonList;
	public static int COLLEGE = 133;
	/**
	 * Login status at the last full reload, and onResume reloads from the first page whenever the
	 * current status differs from it.
	 */
	boolean isSignIn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and wired only once and reused. It is detached from any previous
		// parent before being returned, because a view with a parent cannot be added to a new
		// container.
		if (mView == null) {
			mView = inflater.inflate(R.layout.yuzu_fragment_gym, container,
					false);
			initView(mView);
		}
		ViewGroup mViewGroup = (ViewGroup) mView.getParent();
		if (mViewGroup != null) {
			mViewGroup.removeView(mView);
		}
		return mView;
	}

	@Override
	public void onResume() {
		// Reloads from the first page when nothing has been loaded yet or the login status has
		// changed. Emptying tempList keeps the new first page from being appended to the old
		// pages.
		if(gymList.size()==0 || !(isSignIn == Constants.IsUserLogin())){
			skip = 0;
			getData(CityUtil.getCurLoactionCity());
			isSignIn = Constants.IsUserLogin();
			tempList.removeAll(tempList);
		}
		super.onResume();
	}

	@Override
	public void initView(View view) {
		// 场馆

		if(Constants.curGeoPoint!=null){
			lat = Constants.curGeoPoint.latitude;
			lng = Constants.curGeoPoint.longitude;
		}else if(Constants.lastGeoPoint!=null){
			lat = Constants.lastGeoPoint.latitude;
			lng = Constants.lastGeoPoint.longitude;
		}

		gymListView = (ListView) view.findViewById(R.id.list);
		gymListView.setDividerHeight(0);
		gymListView.setBackgroundColor(getResources().getColor(R.color.gym_search_bg_color));

		headView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.gym_list_header, null);
		searchEdit = (EditText) headView.findViewById(R.id.search_edit);
		// The header takes list position 0, so every gym row sits one position after its index in
		// gymList.
		gymListView.addHeaderView(headView);
		gymListViewAdapter = new GymListViewAdapter(mActivity, gymList);
		gymListView.setAdapter(gymListViewAdapter);
		gymListView.setOnItemClickListener(this);
		gymListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (SCROLL_STATE_IDLE == scrollState) {
					// While search results are shown, reaching the end does not page.
					if (state != 0)
						return;
					// getCount includes the header, so with 10 gyms the count is 11 and the end is
					// reached when position 10 is the last one visible.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						getData(CityUtil.getCurLoactionCity());
					}
				}
				if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
					View vv = mActivity.getCurrentFocus();
					if (vv != null)
						vv.clearFocus();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		searchBn = (ImageView)headView.findViewById(R.id.search_bn);
		searchBn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String key = searchEdit.getText().toString();
				// A non-empty key searches, while an empty key switches back to paging mode and
				// shows the accumulated pages again.
				if (key != null && !key.equals("")) {
					if (key != null)
						searchGym(CityUtil.getCurLoactionCity(), key);
				} else {
					state = 0;
					refresh(tempList);
				}
			}
		});
	}
	
	/**
	 * Restarts paging at offset 0 for the given city, dropping the pages already accumulated.
	 */
	public void setCity(String city) {
		skip = 0;
		tempList.removeAll(tempList);
		getData(city);
	}
	
	private void searchGym(final String city, final String name) {

		// Blank or whitespace-only input is rejected with a toast before any request is made.
		if (name == null || name.trim().length() < 1) {
			ToastUtil.show(mActivity, "请正确输入");
			return;
		}

		showProgressBar();
		new Thread() {
			public void run() {
				BasicBSONObject result = DataBaseHelper.searchGym(city, name.trim());

				BasicBSONList bBSONList = (BasicBSONList) result.get("list");
				
				if (bBSONList != null) 
					MLog.i("搜索场馆", bBSONList.toString());
				// A positive "ok" value means success, and any other value shows the response's
				// "error" text.
				int retCode = result.getInt("ok");
				if (retCode > 0) {
					if (bBSONList != null)
						dealSearchListData(bBSONList);
				} else {
					ToastUtil.show(mActivity, result.getString("error"));
				}
				hiddenProgressBar();
			}
		}.start();
	}

	public void getData(final String city) {
		showProgressBar();
		new Thread() {
			@Override
			public void run() {
				BasicBSONObject result = DataBaseHelper.getMoveMentGymList(city, skip, limit, lng, lat);
				MLog.i("总数据", result.toString());
				bsonList = (BasicBSONList) result.get("list");
				BasicBSONList gym_ids = (BasicBSONList) result.get("gym_ids");
				
				int retCode = result.getInt("ok");
				if (retCode > 0) {
					if (bsonList != null) {
						// An empty page still goes through dealMainListData, which re-sorts and
						// redisplays the unchanged list and leaves skip where it was.
						if (bsonList.size() == 0) {
							ToastUtil.show(mActivity, "已经没有更多场馆了");
						}
						dealMainListData(bsonList,gym_ids);
					}
				} else {
					ToastUtil.show(mActivity, result.getString("error"));
				}
				hiddenProgressBar();
			}
		}.start();
	}
	
	private void dealMainListData(BasicBSONList bsonList,BasicBSONList gymids) {
		ClubGymBean clubGymBean;
		for (Object obj : bsonList) {
			BasicBSONObject bsonObject = (BasicBSONObject) obj;
			clubGymBean = new ClubGymBean();
			clubGymBean.setName(bsonObject.getString("name"));
			clubGymBean.setAddress(bsonObject.getString("address"));
			clubGymBean.setImage(bsonObject.getString("img"));
			clubGymBean.setCollege(bsonObject.getBoolean("is_collect"));
			clubGymBean.setGym_id(bsonObject.getString("gym_id"));
			// activity_number is optional here. Without it the bean keeps its default count until
			// loadMovementNum fills it in.
			if(bsonObject.containsField("activity_number")){
				clubGymBean.setCurday_num(bsonObject.getInt("activity_number"));
			}
			// parseDouble throws on a missing or non-numeric coordinate string.
			double lat = Double.parseDouble(bsonObject.getString("lat"));
			double lng = Double.parseDouble(bsonObject.getString("lng"));
			clubGymBean.setLat(lat);
			clubGymBean.setLng(lng);
			// The distance from the user's position is the secondary sort key used by orderList.
			clubGymBean.setDistance(Constants.conutIntence(new LatLng(lat,lng)));
			tempList.add(clubGymBean);
		}
		// Advances the offset by the rows just received, for example from 10 to 20 after a full
		// page. The field read here is the same list getData stored before calling this method.
		skip += this.bsonList.size();
		state = 0;
		refresh(tempList);
		// Uses the gym_ids list from the same response to fetch activity counts.
		loadMovementNum(gymids);
	}
	
	/**
	 * For each returned gym_id, sets the count on every matching bean in tempList. Because refresh
	 * copied those same bean references into gymList, the adapter only needs notifyDataSetChanged
	 * on the UI thread.
	 */
	private void loadMovementNum(final BasicBSONList bsonList) {
		//活动数
		showProgressBar();
		new Thread() {
			@Override
			public void run() {
				BasicBSONObject result = DataBaseHelper.getActivityNumber(bsonList);
				MLog.i("活动数",result.toString());
				BasicBSONList bBSONList = (BasicBSONList) result.get("list");
				if(bBSONList==null){
					return;
				}
				for (Object obj : bBSONList) {
					BasicBSONObject bsonObject = (BasicBSONObject) obj;
					String gym_id = bsonObject.getString("gym_id");
					int activity_number = bsonObject.getInt("activity_number");
					for(ClubGymBean clubGymBean:tempList){
						if(clubGymBean.getGym_id().equals(gym_id)){
							clubGymBean.setCurday_num(activity_number);
						}
					}
				}
				if(mActivity!=null){
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							gymListViewAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		}.start();
	}
	
	private void dealSearchListData(BasicBSONList bsonList) {
		ClubGymBean clubGymBean;
		ArrayList<ClubGymBean> searchList = new ArrayList<ClubGymBean>();
		for (Object obj : bsonList) {
			BasicBSONObject bsonObject = (BasicBSONObject) obj;
			clubGymBean = new ClubGymBean();
			clubGymBean.setName(bsonObject.getString("name"));
			clubGymBean.setAddress(bsonObject.getString("address"));
			clubGymBean.setImage(bsonObject.getString("img"));
			clubGymBean.setCollege(bsonObject.getBoolean("is_collect"));
			clubGymBean.setGym_id(bsonObject.getString("gym_id"));
			if(bsonObject.containsField("activity_number")){
				clubGymBean.setCurday_num(bsonObject.getInt("activity_number"));
			}
			double lat = Double.parseDouble(bsonObject.getString("lat"));
			double lng = Double.parseDouble(bsonObject.getString("lng"));
			clubGymBean.setLat(lat);
			clubGymBean.setLng(lng);
			clubGymBean.setDistance(Constants.conutIntence(new LatLng(lat,lng)));
			searchList.add(clubGymBean);
		}
		// Puts the list in search mode so scrolling does not append pages, and leaves tempList
		// untouched for restoring later.
		state = 1;
		refresh(searchList);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	/**
	 * Puts favourites (the college flag) first and then sorts by ascending distance, so a
	 * favourite 5 km away comes before a non-favourite 1 km away. Any exception thrown while
	 * sorting is caught and ignored.
	 */
	@SuppressWarnings("unchecked")
	private void orderList(ArrayList<ClubGymBean> tempList) {
		try{
			Collections.sort(tempList, new Comparator() {
				@Override
				public int compare(Object first, Object second) {
					ClubGymBean p1 = (ClubGymBean) first;
					ClubGymBean p2 = (ClubGymBean) second;
					float fdouble1 = p1.getDistance();
					float fdouble2 = p2.getDistance();
					if (fdouble1 != fdouble2) {
						boolean college1 = p1.isCollege();
						boolean college2 = p2.isCollege();
						if (college1 == true && college2 == false)
							return -1;
						if (college1 == false && college2 == true)
							return 1;
						if (fdouble1 < fdouble2)
							return -1;
						else if (fdouble1 > fdouble2)
							return 1;
					} else {
						boolean college1 = p1.isCollege();
						boolean college2 = p2.isCollege();
						if (college1 == true && college2 == false)
							return -1;
						if (college1 == false && college2 == true)
							return 1;
					}
					return 0;
				}
			});
		}catch(Exception e){
			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header. A tap at position 3 opens the gym at gymList index 2, and that
		// index is passed along so the result can update the same row.
		if (position == 0)
			return;
		ClubGymBean bean = gymList.get(position - 1);
		Intent intent = new Intent(mActivity, GymDetailActivity.class);
		intent.putExtra("gym_id", bean.getGym_id());
		intent.putExtra("listPos", position - 1);
		intent.putExtra("id", bean.getGym_id());
		startActivityForResult(intent, COLLEGE);
	}

	/**
	 * Sets the returned favourite flag on the displayed row and on every tempList bean with the
	 * same id. It then re-sorts gymList, because the flag changes the order, and any exception is
	 * ignored.
	 */
	private void refreshForResult(int pos, String id, boolean isCollege) {
		if (gymList.size() > 0) {
			try{
				ClubGymBean bean = gymList.get(pos);
				if (bean != null)
					bean.setCollege(isCollege);
				for (int i = 0; i < tempList.size(); i++) {
					ClubGymBean dbBean = tempList.get(i);
					if (id.equals(dbBean.getGym_id()))
						dbBean.setCollege(isCollege);
				}
				orderList(gymList);
				gymListViewAdapter.notifyDataSetChanged();
			}catch(Exception e){
				
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results are handled, whatever the request code, and a missing listPos defaults
		// to row 0.
		if (resultCode == Activity.RESULT_OK) {
			int pos = data.getIntExtra("listPos", 0);
			String id = data.getStringExtra("id");
			boolean isCollege = data.getBooleanExtra("isCollege", false);		
			refreshForResult(pos, id, isCollege);		
		}
	}

	/**
	 * Sorts the given list in place, so passing tempList also reorders tempList, and then replaces
	 * gymList's contents. Both steps run on the UI thread, which is the thread the adapter reads
	 * gymList from.
	 */
	private void refresh(final ArrayList<ClubGymBean> resultList) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				orderList(resultList);
				gymList.removeAll(gymList);
				gymList.addAll(resultList);
				gymListViewAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Opens the map screen with the currently displayed list, which is either the pages loaded so
	 * far or the search results.
	 */
	public void checkGymMapMode() {
		Intent intent = new Intent();
		intent.putExtra("viewType", 1);
		intent.putParcelableArrayListExtra("gymlist", gymList);
		intent.setClass(mActivity, MapActivity.class);
		if (mActivity != null && !mActivity.isFinishing()) {
			startActivity(intent);
		}
	}
}
