/*
 * Shows a Baidu map of the current city's gyms and the user's position, with today's sign-in list
 * for one gym, and leads on to the golden egg, gym rank and add-venue screens. onCreate reads the
 * gym id, movement id, time window and gym coordinates from the intent. initView wires the views,
 * then starts a location request and two background fetches whose results reach the UI thread
 * through runOnUiThread. Markers are kept in gymMarkerOptions: a gym marker's zIndex is its list
 * position, and the location marker uses Zindex. Each redraw clears the map and re-adds that list,
 * and onResume reads a locally stored egg state that can disable the sign-in button for the day.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.GymSignInAdapter;
import com.renritor.yuzu.bean.GymSignInBean;
import com.renritor.yuzu.bean.MapItemBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.request.SqlBaseHelper;
import com.renritor.yuzu.util.BDLocationManger;
import com.renritor.yuzu.util.CityUtil;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class VenueMarkActivity extends BaseActivity{
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private ImageButton pos_button;
	private TextView add_venue_view;
	/**
	 * File-name prefix for the generated tip bitmaps; birthVenuePosBitmap appends the state,
	 * giving one file per state that each call overwrites.
	 */
	private final String venuename = "maptippostion";
	private LinearLayout map_tip_view;
	private ArrayList<MapItemBean> mapList = new ArrayList<MapItemBean>();
	private TextView current_city_view,ecorrect_view;
	private boolean IsLocation = false;
	private LinearLayout top_venve_address;
	private ListView listView;
	/**
	 * Holds 10000 until checkLocationGym stores the value from Constants.conutIntence.
	 */
	private float intence = 10000;
	/**
	 * Paging window for today's sign-in request, set to 0 and 500 by the constructor.
	 */
	int skip, limit;
	GymSignInAdapter adapter;
	/**
	 * Stays -1 until checkTodayMove finds an egg record for today, then becomes 1 if the stored
	 * state is 1 and 0 for any other state.
	 */
	private int egg_option_state = -1;
	private String address_id = "";
	private String movement_id = "";
	private double gym_latitude = 0.0, gym_longitude = 0.0;
	HashMap<String, String> gymCurDay = null;
	private View venueHead = null;
	private LinearLayout mark_button_view;
	private TextView check_venue_rank;
	public VenueMarkActivity(){
		this.skip = 0;
		this.limit = 500;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_venue_mark_layout);
		mTimeStart = getIntent().getLongExtra("mTimeStart", 0);
		mTimeEnd = getIntent().getLongExtra("mTimeEnd", 0);
		address_id = getIntent().getStringExtra("address_id");
		movement_id = getIntent().getStringExtra("movement_id");
		gym_latitude = getIntent().getDoubleExtra("gym_latitude", 0.0);
		gym_longitude = getIntent().getDoubleExtra("gym_longitude", 0.0);
		initView();
	}
	@Override
	public void initView() {
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnRigh.setImageResource(R.drawable.shop_search);
		ivTitleName.setText("场馆签到");
		ivTitleBtnLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		pos_button = (ImageButton) findViewById(R.id.pos_button);
		// The tip view is never attached to a window, so it is measured at exactly 80x70 dp and
		// laid out by hand below; without this it would have zero size and its drawing cache would
		// hold no bitmap.
		map_tip_view = (LinearLayout) inflater.inflate(
				R.layout.yuzu_venue_map_tip, null);
		map_tip_view.measure(
				MeasureSpec.makeMeasureSpec(Constants.dip2px(this, 80),
						MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
						Constants.dip2px(this, 70), MeasureSpec.EXACTLY));

		map_tip_view.layout(0, 0, map_tip_view.getMeasuredWidth(),
				map_tip_view.getMeasuredHeight());

		// 设置是否进行缓存
		map_tip_view.setDrawingCacheEnabled(false);

		add_venue_view = (TextView) findViewById(R.id.add_venue_view);
		add_venue_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				gotoAddVenue();
			}
		});
		mMapView = (MapView) findViewById(R.id.bmapsView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
		mBaiduMap.setMapStatus(msu);
		BDLocationManger.getInstance().initLocationService();

		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng arg0) {
				mBaiduMap.hideInfoWindow();
			}
			@Override
			public void onMapPoiClick(MapPoi arg0) {
				mBaiduMap.hideInfoWindow();
			}
		});
		pos_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showProgressBar();
				requestLocation();
			}
		});
		//签到列表
		top_venve_address = (LinearLayout) findViewById(R.id.top_venve_address);
		listView = (ListView) findViewById(R.id.listView);
		// The adapter keeps a reference to the beans list, so refreshUserList must change that
		// list in place rather than replace it.
		adapter = new GymSignInAdapter(this, beans);
		current_city_view = (TextView) findViewById(R.id.current_city_view);
		ecorrect_view = (TextView) findViewById(R.id.ecorrect_view);
		venueHead = inflater.inflate(R.layout.yuzu_venue_mark_head, null);
		listView.addHeaderView(venueHead);
		listView.setAdapter(adapter);
		
		check_venue_rank=(TextView)venueHead.findViewById(R.id.check_venue_rank);
		check_venue_rank.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转到场馆排行
				Intent intent=new Intent(VenueMarkActivity.this,GymRankActivity.class);
				intent.putExtra("gym_id", address_id);
				startActivity(intent);
			}
		});
		
		
		
		// Tapping sign-in first refreshes IsLocation from the gym coordinates, then opens the egg
		// screen or the login screen.
		mark_button_view=(LinearLayout)venueHead.findViewById(R.id.mark_button_view);
		mark_button_view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转彩蛋信息
				checkLocationGym();
				gotoEggMessageView();
			}
		});
		
		// The location request and both fetches run at the same time; markers drawn before
		// getGymList finishes are wiped when its result calls clearOverlay.
		requestLocation();
		getGymList();
		getTodaySignUserList();//今天的签到
	}
	ArrayList<GymSignInBean> beans = new ArrayList<GymSignInBean>();
	private long mTimeStart = 0, mTimeEnd = 0;
	private void getTodaySignUserList() {
		showProgressBar();
		new Thread() {
			@Override
			public void run() {
				// Runs off the UI thread; a positive "ok" field means success, and any other value
				// shows the server's "error" text.
				BasicBSONObject basicBSONObject = DataBaseHelper
						.getGymSignToday(address_id, skip, limit);
				if (basicBSONObject.getInt("ok") > 0) {
					BasicBSONList list = (BasicBSONList) basicBSONObject
							.get("list");
					dealData(list);
				} else {
					ToastUtil.show(VenueMarkActivity.this,
							basicBSONObject.getString("error"));
				}
				hiddenProgressBar();
				super.run();
			}
		}.start();
	}

	@Override
	@SuppressWarnings("rawtypes")
	public void dealData(BasicBSONList datalist) {
		ArrayList<GymSignInBean> tempList = new ArrayList<GymSignInBean>();
		GymSignInBean gymSignInBean = null;
		for (Iterator iterator = datalist.iterator(); iterator.hasNext();) {
			BasicBSONObject object = (BasicBSONObject) iterator.next();
			gymSignInBean = new GymSignInBean();
			gymSignInBean.setName(object.getString("name"));
			gymSignInBean.setMovement(object.getString("msg"));
			gymSignInBean.setTime(object.getLong("ct"));
			gymSignInBean.setHeader(object.getString("avatar"));
			gymSignInBean.setYubi(object.getInt("yubi"));
			tempList.add(gymSignInBean);
		}
		refreshUserList(tempList);
	}

	private void refreshUserList(final ArrayList<GymSignInBean> tempList) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Passing the list to its own removeAll empties it, so the adapter sees only the
				// new records.
				beans.removeAll(beans);
				beans.addAll(tempList);
				adapter.notifyDataSetChanged();
			}
		});
	}
	/**
	 * Compares the stored "eggstate" day with today's date string from
	 * getNowDayAfterOrBeforeDay(0). On a match it restores the egg state and movement id and
	 * disables the sign-in button; with no record or another day, nothing changes. It needs
	 * mark_button_view, which initView sets before the first onResume.
	 */
	private void checkTodayMove() {
		String dayChangeTime = Constants.getNowDayAfterOrBeforeDay(0);
		BasicBSONObject basic = SqlBaseHelper.getSQLData("eggstate");
		if (basic != null && basic.getString("day").equals(dayChangeTime)) {
			if (basic.getInt("state") == 1) {
				egg_option_state = 1;
				movement_id = basic.getString("movement_id");
			} else {
				egg_option_state = 0;
				movement_id = basic.getString("movement_id");
			}
			mark_button_view.setEnabled(false);
		}
	}

	/**
	 * zIndex reserved for the user's location marker, so it can be told apart from gym markers,
	 * whose zIndex counts up from 0.
	 */
	private int Zindex = 100000;
	private LatLng curPoint;
	
	/**
	 * State 1 draws the "your position" marker and keeps it in the list; state 0 only rebuilds the
	 * map from the list. Both states first drop any stored location marker through dealCurPostion,
	 * so at most one location marker stays in the list.
	 */
	private void birthMapTipView(int state, int index, LatLng Latlng) {
		MarkerOptions ooA = new MarkerOptions();
		BitmapDescriptor iconA = null;
		iconA = birthVenuePosBitmap(state);
		if (iconA == null) {
			return;
		}
		ooA.position(Latlng).zIndex(index).icon(iconA);
		dealCurPostion();
		if (state == 1) {
			gymMarkerOptions.add(ooA);
		}
		mBaiduMap.clear();
		for (MarkerOptions mark : gymMarkerOptions) {
			mBaiduMap.addOverlay(mark);
		}
	}
	private ArrayList<MarkerOptions> gymMarkerOptions=new ArrayList<MarkerOptions>();
	private void dealCurPostion() {
		for (MarkerOptions mark : gymMarkerOptions) {
			if (mark.getZIndex() == Zindex) {
				// The loop breaks right after removing, because going on with the for-each
				// iterator after changing the list would throw ConcurrentModificationException.
				gymMarkerOptions.remove(mark);
				break;
			}
		}
	}
	private void gotoAddVenue() {
		Intent intent = new Intent();
		intent.setClass(VenueMarkActivity.this, AddVenueActivity.class);
		startActivity(intent);
	}

	public void clearOverlay(View view) {
		try {
			// The map clear is posted to the UI thread, but the list and selection index are reset
			// at once, so later calls see an empty list even before the map is cleared.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mBaiduMap.clear();
				}
			});
			lastPostion = 0;
			gymMarkerOptions.clear();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		// mMapView is set to null here, and locationCallBack checks for that to ignore a location
		// result that arrives after the activity is destroyed.
		BDLocationManger.getInstance().stopLocation();
		mBaiduMap.setMyLocationEnabled(false);
		mBaiduMap.clear();
		mMapView.onDestroy();
		mMapView = null;
		System.gc();
		hiddenProgressBar();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		hiddenProgressBar();
		super.onStop();
	}

	@Override
	protected void onPause() {
		// The Baidu MapView needs the activity's pause and resume passed on to it.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		// Runs on each resume, so coming back from the egg screen can pick up a state saved there
		// and disable the sign-in button.
		checkTodayMove();
		super.onResume();
	}
	class MBaiduLocationLinstener implements
			BDLocationManger.BaiduLocationLinstener {
		@Override
		public void locationSuccess(BDLocation location) {
			locationCallBack(location);
		}
		@Override
		public void locationFailed() {
			hiddenProgressBar();
			ToastUtil.show(VenueMarkActivity.this, "定位失败！");
		}
	}
	private void requestLocation() {
		BDLocationManger.getInstance().requestLocation(
				new MBaiduLocationLinstener());
	}
	/**
	 * Renders the shared tip view as a marker icon: 0 gives the venue label and image, 1 gives the
	 * own-position ones. The old drawing cache is destroyed first so the new text and image are
	 * drawn, and the bitmap is saved to a file and loaded back by path.
	 */
	@SuppressWarnings("deprecation")
	private BitmapDescriptor birthVenuePosBitmap(int state) {
		// 清除缓存信息
		map_tip_view.destroyDrawingCache();
		TextView mapTipTv = (TextView) map_tip_view
				.findViewById(R.id.map_tip_text);
		mapTipTv.setText(state == 0 ? "场馆位置" : "您的位置");
		ImageView tipImg = (ImageView) map_tip_view
				.findViewById(R.id.map_tip_img);
		tipImg.setImageResource(state == 0 ? R.drawable.venue_selected
				: R.drawable.icon_my_postion);
		map_tip_view.buildDrawingCache();
		Bitmap bitmap = map_tip_view.getDrawingCache();
		return BitmapDescriptorFactory.fromPath(Constants.saveBitMap(venuename
				+ state, bitmap));
	}
	private int lastPostion = 0;
	/**
	 * Relies on each gym marker's zIndex matching its position in gymMarkerOptions, as
	 * gotoMoveMentMapModeView assigns both after the list is emptied. Tapping the location marker
	 * (zIndex Zindex) does nothing. Example: with lastPostion 2, tapping zIndex 5 resets marker 2
	 * to venue_normal, gives marker 5 the venue tip icon and stores 5.
	 */
	private void setMarkerIcon(int postion) {
		MLog.e("postion", postion + "," + lastPostion);
		if (postion == Zindex) {
			return;
		}
		if (lastPostion >= 0) {
			MarkerOptions lastoption = gymMarkerOptions.get(lastPostion);
			lastoption.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.venue_normal));
			MarkerOptions curMarkOptios = gymMarkerOptions.get(postion);
			curMarkOptios.icon(birthVenuePosBitmap(0));
			lastPostion = postion;
			mBaiduMap.clear();
			// the previous and the current marker are added last so they stay on top
			for (MarkerOptions mark : gymMarkerOptions) {
				if (mark.getZIndex() == curMarkOptios.getZIndex()
						|| mark.getZIndex() == lastoption.getZIndex()) {
					continue;
				}
				mBaiduMap.addOverlay(mark);
			}
			mBaiduMap.addOverlay(lastoption);
			mBaiduMap.addOverlay(curMarkOptios);
		}
	}

	private void checkLocationGym() {
		intence = Constants.conutIntence(new LatLng(gym_latitude,
				gym_longitude));
		// The flag is set when the value is at most 0.5, e.g. 0.4 sets it and 0.6 clears it.
		if (intence <= 0.5f) {
			IsLocation = true;
		} else {
			IsLocation = false;
		}

	}

	private void locationCallBack(BDLocation location) {
		hiddenProgressBar();
		if (mMapView == null) {
			return;
		}
		curPoint = new LatLng(location.getLatitude(), location.getLongitude());
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(curPoint);
		checkLocationGym();
		try {
			// Adds the location marker with zIndex Zindex, then pans the map to it; any exception
			// here is swallowed.
			birthMapTipView(1, Zindex, curPoint);
			mBaiduMap.animateMapStatus(u);
		} catch (Exception e) {
		}
	}

	private BasicBSONList gymList = null;

	private void getGymList() {
		showProgressBar();
		new Thread() {
			@Override
			public void run() {
				// Asks for the current city's gyms, passing 0 and 1000 and zero coordinates. On
				// success the list is kept in gymList and drawn on the UI thread after the old
				// overlays are cleared.
				BasicBSONObject basicBSONObject = DataBaseHelper
						.getMoveMentGymList(
				        CityUtil.curCity,
						0,
						1000,
						0.0,
						0.0
						);
				if (basicBSONObject.getInt("ok") > 0) {
					gymList = (BasicBSONList) basicBSONObject.get("list");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							clearOverlay(null);
							gotoMoveMentMapModeView();
						}
					});
				} else {
					ToastUtil.show(VenueMarkActivity.this,
							basicBSONObject.getString("error"));
				}
				hiddenProgressBar();
			}
		}.start();
	}

	private void gotoMoveMentMapModeView() {
		int index = 0;
		for (Object object : gymList) {
			BasicBSONObject obj = (BasicBSONObject) object;
			String name = obj.getString("name");
			String gym_id = obj.getString("gym_id");
			boolean isOn = false;
			// This is a substring test: a gym counts as selected when its gym_id occurs anywhere
			// in address_id, so several gyms can match, and lastPostion ends on the last one.
			if (address_id != null && address_id.contains(gym_id)) {
				lastPostion = index;
				isOn = true;
				setSelectedVenue(name);
			}
			// Coordinates arrive as strings; Double.parseDouble throws on a value that is not a
			// number, which stops the rest of the loop.
			double latitude = Double.parseDouble(obj.getString("lat"));
			double longitude = Double.parseDouble(obj.getString("lng"));
			LatLng point = new LatLng(latitude, longitude);
			MarkerOptions options = new MarkerOptions();
			options.title(name + "," + obj.getString("gym_id"));
			if (isOn) {
				// Rebuilds the map from the markers added so far; this loop adds the selected
				// gym's own marker a few lines below.
				birthMapTipView(0, index, point);
				options.position(point)
						.zIndex(index)
						.icon(birthVenuePosBitmap(0));
			} else {
				options.position(point)
						.zIndex(index)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.venue_normal));
			}
			gymMarkerOptions.add(options);
			MapItemBean bean = new MapItemBean();
			bean.setName(name);
			bean.setAddress_id(obj.getString("gym_id"));
			mapList.add(bean);
			mBaiduMap.addOverlay(options);
			index++;
		}
	}

	private class OverOnMarkerClickListener implements
			BaiduMap.OnMarkerClickListener {
		@Override
		public boolean onMarkerClick(Marker marker) {
			// The zIndex identifies the marker: a gym's list position, or Zindex for the location
			// marker.
			int position = marker.getZIndex();
			setMarkerIcon(position);
			return true;
		}
	}
	private void gotoEggMessageView() {
		if (!Constants.IsUserLogin()) {
			Constants.gotoLogin(VenueMarkActivity.this);
		} else {
			// Passes on the extras received in onCreate, but movement_id may have been replaced by
			// checkTodayMove.
			Intent intent = new Intent(this,
					GoldenEggActivity.class);
			intent.putExtra("mTimeStart", mTimeStart);
			intent.putExtra("mTimeEnd", mTimeEnd);
			intent.putExtra("address_id", address_id);
			intent.putExtra("movement_id", movement_id);
			intent.putExtra("gym_latitude", gym_latitude);
			intent.putExtra("gym_longitude", gym_longitude);
			startActivity(intent);
		}
	}
	private void setSelectedVenue(final String name){
		runOnUiThread(new Runnable() {
			public void run() {
				// Measures from Constants.curGeoPoint to the intent's gym coordinates, not to the
				// gym found in the loop, and shows the result after the name with the 米 (metres)
				// unit.
				double distance=DistanceUtil.getDistance(Constants.curGeoPoint, new LatLng(gym_latitude, gym_longitude));
				current_city_view.setText(Html.fromHtml("<font color='#0aB090'>当前选择</font>&nbsp;&nbsp;"+name+"&nbsp;&nbsp;"+distance+"米"));
			}
		});
	} 
}
