/*
 * Shows a Baidu map in one of several modes chosen by the "viewType" extra: venues of the current
 * city with per-day activity counts (0), a passed-in list of nearby venues (1), or one marked
 * venue or address (2 and 4). onCreate reads the extras and sets up the title bar, the map and
 * location, then initView builds the venue pop-up and the detail panel and calls initOverlay,
 * which picks the marker source for the mode. Marker zIndex values are list positions, so a tapped
 * marker indexes gymMarkerOptions, gymMarker, mapList or gymlist. Location fixes fill curPoint,
 * which navigation needs; if no fix is known yet, navigation waits for the next one, then offers
 * whichever supported map app is installed.
 */
package com.renritor.yuzu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubGymBean;
import com.renritor.yuzu.bean.MapItemBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.request.SqlBaseHelper;
import com.renritor.yuzu.util.BDLocationManger;
import com.renritor.yuzu.util.CityUtil;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.NavigatorUtils;
import com.renritor.yuzu.util.ResourceUtil;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.MapItemView;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class MapActivity extends BaseActivity {
	BaiduMap mBaiduMap ;
	private View alertView;
	private ImageButton pos_button; 								// 定位
	BitmapDescriptor mCurrentMarker ; 								// 地图标注
	private MapView mMapView = null;
	private InfoWindow mInfoWindow;
	private String address_name = "";
	/**
	 * Day offset used to pick per-address counts in mode 0 and sent on to the activity list; the
	 * int extra is its default and a matching date string overrides it.
	 */
	private int curDay = 0; 										// 0,1,2 天数
	// 跳转用到的参数
	private Double mLatng, mLonng; 									// 经纬度
	private BasicBSONObject maplist = null;
	// (百度地图中的map 特指地址名称item 中间件对象)
	private ArrayList<MapItemBean> mapList = new ArrayList<MapItemBean>();
	private TextView addressname, itence, movenum ,tomrrow,twoday,today;
	private MapItemView markerView = null;

	private int viewType = 0; 										//0 辫子界面跳过来 ,1 搜索场馆跳过来 2 ,场馆详情
																	//跳过来, 3 纠错界面 4,展示地址(没有场馆，只有做标注地址)
	private LatLng shortPoint = null; 								// 坐标对象

	/**
	 * isFirstLoc and isHandLoc allow re-centring on a fix; IsNavigation makes the next fix start
	 * navigation.
	 */
	private boolean isFirstLoc = true;
	private boolean isHandLoc = false;
	private LatLng curPoint = null;
	private boolean IsNavigation = false;
	/**
	 * Index of the highlighted marker in mode 1, also the navigation target there; starts at 0, so
	 * before any tap the first venue is used.
	 */
	private int lastPostion = 0; 									// 标记上一个的rdee标号
	/**
	 * Kept in step with gymMarker by index so setMarkerIcon can rebuild a marker from its options
	 * after removing it.
	 */
	private ArrayList<MarkerOptions> gymMarkerOptions = new ArrayList<MarkerOptions>();
	private ArrayList<Marker> gymMarker = new ArrayList<Marker>();
	private String gym_name = "",gym_id="";

	private TextView gym_edit;
	private TextView gym_gps;
	private TextView gym_order;
	private TextView gym_nav,gym_name_;
	private LinearLayout gym_detail_view;
	private String phone = "";
	private String gym_address = "";
	private ArrayList<ClubGymBean> gymlist;
	/**
	 * Pixel height used as the negative vertical offset of the pop-up, lifting it above the tapped
	 * marker.
	 */
	private int mMoveNumHeight = 0;
	/**
	 * Address name to activity count (as a string) for curDay, filled in gotoMoveMentMapModeView.
	 */
	HashMap<String, String> gymCurDay = null;
	private BasicBSONList gymList = null; 							// 场馆列表集合

	private int joinNum = 0;
	private YZMDialog mYZMDialog = null;
	private boolean IsDownData = false;
	private View gymLine =null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_mapshow);
		viewType = getIntent().getIntExtra("viewType", 0);
		curDay = getIntent().getIntExtra("curDay", 0);
		// The movement lists send the day as its date (yyyy-MM-dd): it becomes its offset from today.
		String curDayTime = getIntent().getStringExtra("curDay");
		// Android returns null from getStringExtra when the extra was put as an int, so the loop
		// runs only for string callers; if the value equals Constants.getNowDayAfterOrBeforeDay(i)
		// for some i from 0 to 3, curDay becomes that i, otherwise the int default (0) stays.
		for (int i = 0; curDayTime != null && i < 4; i++) {
			if (curDayTime.equals(Constants.getNowDayAfterOrBeforeDay(i))) curDay = i;
		}
		if (viewType == 2) {
			address_name = getIntent().getStringExtra("address_name");
			gym_name = getIntent().getStringExtra("gym_name");
			gym_address = getIntent().getStringExtra("gym_address");
			gym_id = getIntent().getStringExtra("gym_id");
			mLatng = getIntent().getDoubleExtra("mLatng", 0);
			mLonng = getIntent().getDoubleExtra("mLonng", 0);
			phone = getIntent().getStringExtra("phone");
		} else if (viewType == 4) {
			mLatng = getIntent().getDoubleExtra("mLatng", 0);
			mLonng = getIntent().getDoubleExtra("mLonng", 0);
			address_name = getIntent().getStringExtra("address_name");
		}
		if (viewType == 1) {
			gymlist = getIntent().getParcelableArrayListExtra("gymlist");
		}

		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);

		gym_detail_view = (LinearLayout) findViewById(R.id.gym_detail_view);
		gym_name_ = (TextView) findViewById(R.id.gym_name_);
		gym_edit = (TextView) findViewById(R.id.gym_edit);
		gym_gps = (TextView) findViewById(R.id.gym_gps);
		gym_order = (TextView) findViewById(R.id.gym_order);
		gym_nav = (TextView) findViewById(R.id.gym_nav);
		gymLine = findViewById(R.id.gymLine);
		setTopBarMenu();
		pos_button = (ImageButton) findViewById(R.id.pos_button);
		markerView = new MapItemView(this);
		// Measuring and laying out the detached view at a fixed 45 dp square lets
		// gotoMoveMentMapModeView render it to a bitmap without attaching it to a window.
		markerView.measure(View.MeasureSpec.makeMeasureSpec(
				Constants.dip2px(this, 45), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(Constants.dip2px(this, 45),
						View.MeasureSpec.EXACTLY));
		markerView.layout(0, 0, markerView.getMeasuredWidth(),
				markerView.getMeasuredHeight());
		markerView.setDrawingCacheEnabled(false);
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleBtnRigh.setVisibility(View.GONE);
		switch (viewType) {
		case 0:
			ivTitleName.setText(ResourceUtil.getString(this, R.string.mapdetail_str));
			break;
		case 1:
			ivTitleName.setText("附近的场馆");
			break;
		case 2:
			ivTitleName.setText(gym_name);
			break;
		case 3:
			ivTitleName.setText("场馆纠错");
			break;
		case 4:
			ivTitleName.setText("穿线师地址");
			break;
		default:
			break;
		}
		// 35 dp, used as the pop-up offset in getMapVenuesMoveMentData.
		mMoveNumHeight = Constants.dip2px(this, 35);
		pos_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Marking the request as manual lets locationCallBack re-centre the map even after
				// the first fix has been handled.
				isHandLoc = true;
				requestLocation();
			}
		});
		mMapView = (MapView) findViewById(R.id.bmapsView);
		mMapView.showZoomControls(false);// 隐藏地图自带的放大缩小控件
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true); // 开启定位图层
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(13); // 级别
		mBaiduMap.setMapStatus(u);
		// Marker taps go to OverOnMarkerClickListener, which reacts by mode.
		mBaiduMap.setOnMarkerClickListener(new OverOnMarkerClickListener());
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
		// Location is requested before the markers are built; whichever finishes later decides
		// where the camera last moves.
		requestLocation();
		initView();
	}

	@Override
	public void initView() {
		initMoveNumAlterView();
		initMapAlterView();
		birthMapData();
	}

	/**
	 * 场馆2信息
	 */
	private void initMapAlterView() {
		// The bottom panel is used only for single-point modes 2 and 4; mode 4 gets just the
		// address name and a navigate action.
		gym_detail_view.setVisibility((viewType == 2 || viewType == 4) ? View.VISIBLE: View.GONE);
		if (viewType == 2) {
			gym_name_.setText(gym_name);
			// Shows the number returned by Constants.conutIntence for the venue point, followed by
			// "km" and the venue address.
			gym_gps.setText(Constants.conutIntence(new LatLng(mLatng, mLonng))
					+ "km    " + gym_address);
			gym_nav.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Navigation();
				}
			});
			gym_order.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Constants.showTelPhoneDialog(MapActivity.this, phone,"您确定要给该场馆打电话吗？");
				}
			});
			gym_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					gotoMapView();
				}
			});
		} else {
			gym_nav.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Navigation();//地址导航
				}
			});
			gym_name_.setText(address_name);
			gym_name_.setGravity(Gravity.CENTER);
			gym_gps.setVisibility(View.GONE);
			gym_order.setVisibility(View.GONE);
			gym_edit.setVisibility(View.GONE);
			gymLine.setVisibility(View.GONE);
		}

	}
	/**
	 * 去 场馆数据纠错
	 */
	private void gotoMapView() {
		// Opens the correction screen with the current venue fields; with no gym_id a toast is
		// shown instead.
		if (gym_id != null) {
			Intent intent = new Intent();
			intent.putExtra("viewType", viewType);
			intent.putExtra("address_id",gym_id);
			intent.putExtra("address_name", address_name);
			intent.putExtra("gym_address", address_name);
			intent.putExtra("gym_name", gym_name);
			intent.putExtra("mLatng", mLatng);
			intent.putExtra("mLonng", mLonng);
			intent.putExtra("phone", phone);
			intent.putExtra("gym_id", gym_id);
			intent.setClass(MapActivity.this, ECorrectMapActivity.class);
			this.startActivity(intent);
		} else {
			ToastUtil.show(this, "无法获得地理信息");
		}
	}

	/**
	 * 信息提醒界面
	 */
	private void initMoveNumAlterView() {
		// Inflated once; the same view is the content of every pop-up opened in mode 0, and
		// getMapVenuesMoveMentData refreshes its texts before each show.
		alertView = getLayoutInflater().inflate(
				R.layout.yuzu_map_movenum_layout, null);
		RelativeLayout address_View = (RelativeLayout) alertView.findViewById(R.id.address_View);
		addressname = (TextView) alertView.findViewById(R.id.address_name);
		itence = (TextView) alertView.findViewById(R.id.itence);
		movenum = (TextView) alertView.findViewById(R.id.movenum);
		tomrrow = (TextView) alertView.findViewById(R.id.tomrrow);
		twoday = (TextView) alertView.findViewById(R.id.twoday);
		today = (TextView) alertView.findViewById(R.id.today);
		address_View.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(MapActivity.this, GymDetailActivity.class);
				intent.putExtra("gym_id", gym_id);
				MapActivity.this.startActivity(intent);
			}
		});
		today.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The "no" tag is set by getMapVenuesMoveMentData when that day has no activities
				// at the tapped address, so the tap is ignored; the same check guards the other
				// two day buttons.
				if (arg0.getTag() != null && arg0.getTag().equals("no")) {
					return;
				}
				gotoMoveDetail(0);
			}
		});
		tomrrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (arg0.getTag() != null && arg0.getTag().equals("no")) {
					return;
				}
				gotoMoveDetail(1);
			}
		});
		twoday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (arg0.getTag() != null && arg0.getTag().equals("no")) {
					return;
				}
				gotoMoveDetail(2);
			}
		});
	}
	/**
	 * 去当天活动
	 * @param index
	 */
	private void gotoMoveDetail(int index) {
		Intent intent = new Intent();
		intent.setClass(this, MapModeMoveMentListActivity.class);
		// The address sent is address_name, which in mode 0 is the name of the last tapped venue.
		intent.putExtra("curDay", index);
		intent.putExtra("address", address_name);
		this.startActivity(intent);
	}
	/**
	 * 顶部菜单
	 */
	private void setTopBarMenu() {
		if (viewType == 2) {
			ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
			ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			ivTitleBtnRigh.setVisibility(View.GONE);
			// The correction button is shown only to logged-in users; its listener is set either
			// way, but a hidden button cannot be tapped.
			if (Constants.IsUserLogin()) {
				ivTitleBtnRigh.setText("地址纠错");
				ivTitleBtnRigh.setVisibility(View.VISIBLE);
			}

			ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					gotoECorrectMapView();
				}
			});

		} else {
			ivTitleBtnLeft.setVisibility(View.VISIBLE);
			ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
			ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		}

	}
	/**
	 * 去地址纠错
	 */
	private void gotoECorrectMapView() {
		if (address_name != null) {
			Intent intent = new Intent();
			intent.putExtra("viewType", viewType);
			intent.putExtra("address_id", gym_id);
			intent.putExtra("address_name", gym_address);
			intent.putExtra("gym_name", gym_name);
			intent.putExtra("mLatng", mLatng);
			intent.putExtra("mLonng", mLonng);
			intent.putExtra("phone", phone);
			intent.putExtra("gym_id", gym_id);
			intent.setClass(MapActivity.this, ECorrectMapActivity.class);
			this.startActivity(intent);
		} else {
			ToastUtil.show(this, "无法获得地理信息");
		}
	}

	@Override
	protected void onDestroy() {
		// Location stops and the map is torn down before mMapView is set to null; locationCallBack
		// checks that null to ignore fixes arriving later.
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

	private void requestLocation() {
		// A new listener is made for each request; its callback forwards to locationCallBack.
		BDLocationManger.getInstance().requestLocation(
				new MBaiduLocationLinstener());
	}

	class MBaiduLocationLinstener implements BDLocationManger.BaiduLocationLinstener {
		@Override
		public void locationSuccess(BDLocation location) {
			MapActivity.this.locationCallBack(location);
		}

		/**
		 * Failures are ignored, so a pending IsNavigation stays set until a later fix succeeds.
		 */
		@Override
		public void locationFailed() {
		}
	}

	@Override
	protected void onPause() {
		// The Baidu MapView needs the activity's pause and resume forwarded to it.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	private void birthMapData() {
		initOverlay();
	}

	/**
	 * 根据地址 从数据库中获取 几天
	 * 的运动会数字
	 */
	private void getMapVenuesMoveMentData(Marker R) {
		// Marker titles are "name,gym_id" as built in gotoMoveMentMapModeView; for "Central
		// Gym,42" the name is "Central Gym" and gym_id becomes "42". If the split gives other than
		// two parts, gym_id keeps its previous value.
		String[] asl = R.getTitle().split(",");
		final String name = R.getTitle().split(",")[0];
		address_name = name;
		if (asl.length == 2) {
			gym_id = asl[1];//从覆盖物中 获取 ID
		}
		//根据地址名称分组 查询出这个地址在3天之内的活动数量
		HashMap<String, String> mapmodel = SqlBaseHelper.getMoveNumByAddress(0, name);
		if (mapmodel.containsKey("0")) {
			today.setText(getNumSpanned(mapmodel.get("0"), "今天"));
			today.setTag(null);
		} else {
			today.setText(getNumSpanned("0", "今天"));
			today.setTag("no");
		}
		if (mapmodel.containsKey("1")) {
			tomrrow.setText(getNumSpanned(mapmodel.get("1"), "明天"));
			tomrrow.setTag(null);
		} else {
			tomrrow.setText(getNumSpanned("0", "明天"));
			tomrrow.setTag("no");
		}
		if (mapmodel.containsKey("2")) {
			twoday.setText(getNumSpanned(mapmodel.get("2"), "后天"));
			twoday.setTag(null);
		} else {
			twoday.setText(getNumSpanned("0", "后天"));
			twoday.setTag("no");
		}
		addressname.setText(name);
		// The club count comes from mapList at the marker's zIndex, which relies on mapList and
		// marker zIndex staying aligned.
		movenum.setText(Html.fromHtml("共有"+ "<big><font color='#FF9C00'>"
				+ mapList.get(R.getZIndex()).getClub_count()+"</font></big>"
				+ "个俱乐部在此球馆定期进行活动"));
		LatLng point = R.getPosition();
		// The pop-up sits at the marker point, lifted by mMoveNumHeight, and the map animates to
		// centre it.
		mInfoWindow = new InfoWindow(alertView, point, -mMoveNumHeight);
		alertView.requestFocus();
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
		mBaiduMap.animateMapStatus(u);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	/**
	 * Builds a two-line label: the count large and bold in green, with the day name in orange
	 * below.
	 */
	private Spanned getNumSpanned(String num, String day) {
		return Html.fromHtml("<b><big><big><big><font color='#0aB090'>" + num
				+ "</font></big></big></big></b>" + "<br/><font color='#FF9C00'>"
				+ day + "</font>");
	}

	/**
	 * 获取 所有地址
	 */
	private void getGymList() {
		// The fetch runs on a worker thread; markers are built and the camera moved on the UI
		// thread only when the reply's "ok" is above 0, otherwise the reply's "error" text is
		// shown.
		showProgressBar();
		new Thread() {
			public void run() {
				BasicBSONObject strb = DataBaseHelper.getMoveMentGymList(CityUtil.curCity,0, 1000,0,0);
				if (strb.getInt("ok") > 0) {
					gymList = (BasicBSONList) strb.get("list");
					MapActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							gotoMoveMentMapModeView();
							setCurrentMapStatus();
						}
					});
				} else {
					ToastUtil.show(MapActivity.this, strb.getString("error"));
				}
				hiddenProgressBar();
			}
		}.start();
	}
	/**
	 * 初始化覆盖物
	 */
	public void initOverlay() {
		// The map clear is posted to the UI thread; shortPoint is reset so the camera moves only
		// once a marker source sets a new point.
		clearOverlay(null);
		shortPoint = null;
		switch (viewType) {
		case 0:
			getGymList();
			break;
		case 1:
			// Mode 1 markers are added 400 ms later through the map view's message queue, so they
			// run on the UI thread.
			mMapView.postDelayed(new Runnable() {
				@Override
				public void run() {
					gotoGymMapView();
					setCurrentMapStatus();
				}
			}, 400);
			break;
		case 2:
		case 4:
			// Modes 2 and 4 place a single marker from the mLatng and mLonng extras.
			findPosition();
			break;
		}

	}
	/**
	 * 定位地址
	 */
	private void findPosition() {
		gotoMarkAddressToMap();
	}
	/**
	 * 把地图移到 shortPoint
	 */
	private void setCurrentMapStatus() {
		// Posting to the UI thread lets this be called from any thread; shortPoint is read when
		// the runnable runs, not when it is posted, and a null point leaves the camera alone.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (shortPoint != null) {
					try {
						MLog.e("shortPoint", "shortPoint>"
								+ String.valueOf(shortPoint));
						mBaiduMap.setMapStatus(MapStatusUpdateFactory
								.newLatLng(shortPoint));
					} catch (Exception e) {
					}
				}
			}
		});
	}
	/**
	 * 获取到数据 添加数据 到地图
	 */
	private void gotoMoveMentMapModeView() {
		// Counts are grouped by address for the selected day, so each venue's number depends on
		// curDay.
		gymCurDay = SqlBaseHelper.getGroupByAddress(0, curDay);//获取到各地址的 数量
		int i = 0;
		for (Object object : gymList) {
			BasicBSONObject lm = (BasicBSONObject)object;
			String obj_address = lm.getString("name");
			int num = 0;
			if (gymCurDay.containsKey(obj_address)) {
				num = Integer.parseInt(gymCurDay.get(obj_address));
			}
			LatLng point = new LatLng(Double.parseDouble(lm.getString("lat")),
					Double.parseDouble(lm.getString("lng")));
			// shortPoint is set only by the first venue, so the camera ends on it: if that venue
			// has activities it moves at once, and getGymList moves it again afterwards.
			if (i == 0 && num > 0) {
				this.shortPoint = point;
				setCurrentMapStatus();
			}
			MarkerOptions markerOption = new MarkerOptions();
			markerOption.title(obj_address + "," + lm.getString("gym_id"));
			if (i == 0) {
				this.shortPoint = point;
			}
			try {
				if (num > 0) {
					// The shared marker view is redrawn with the count and saved through
					// Constants.saveBitMap under "map" plus the count, so venues with equal counts
					// share one file name.
					markerView.destroyDrawingCache();
					markerView.setText("" + num);
					markerView.buildDrawingCache();
					Bitmap bmp = markerView.getDrawingCache();
					BitmapDescriptor bitmap = BitmapDescriptorFactory
							.fromPath(Constants.saveBitMap(
									"map" + num, bmp));
					if (bitmap == null) {
						// Skipping also skips the bean and the i++, so the next venue reuses this
						// index and zIndex keeps matching its position in mapList.
						continue;
					}
					markerOption.position(point).zIndex(i).icon(bitmap);
				} else {
					// Venues without activities for the day get the plain icon and no number.
					markerOption.position(point).zIndex(i)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.icon_map_movement_num_back1));
				}
			} catch (OutOfMemoryError e) {
			}
			try {
				// Marker and options are appended at the same position so setMarkerIcon can look
				// both up by zIndex.
				gymMarker.add((Marker) mBaiduMap.addOverlay(markerOption));
				gymMarkerOptions.add(markerOption);
			} catch (Exception e) {

			}

			MapItemBean model = new MapItemBean();
			model.setName(obj_address);
			model.setClub_count(lm.getInt("club_total"));
			model.setAddress_id(lm.getString("gym_id"));
			mapList.add(model);
			i++;
		}
	}
	/**
	 * 指定地点
	 */
	private void gotoMarkAddressToMap() {
		// A latitude of 0, the default when the extra is missing, means no marker is placed and
		// the camera is not moved.
		if (mLatng != 0) {
			shortPoint = new LatLng(mLatng, mLonng);
			final MarkerOptions item = new MarkerOptions();
			item.title(gym_name);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The single point uses the same drawable that setMarkerIcon gives the
					// selected marker.
					item.position(shortPoint)
							.zIndex(0)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.icon_map_movement_num_back));
					if (mBaiduMap != null) {
						mBaiduMap.addOverlay(item);
					}
					setCurrentMapStatus();
				}
			});
		}
	}
	/**
	 * 附近的场馆
	 */
	private void gotoGymMapView() {
		// Centres on the middle entry: with 5 venues, index 5/2 = 2; with 1 venue, index 0.
		if (gymlist == null) {
			return;
		}
		int len = gymlist.size();
		for (int i = 0; i < len; i++) {		
			ClubGymBean lm = gymlist.get(i);
			LatLng point = new LatLng(lm.getLat(), lm.getLng());
			if (i == len/2) {
				this.shortPoint = point;
				setCurrentMapStatus();//设定地图状态
			}
			try {
				MarkerOptions markerOption = new MarkerOptions();
				// Each venue's zIndex is its gymlist index, so a tapped marker's zIndex finds its
				// ClubGymBean in the click listener.
				gymMarkerOptions.add(markerOption);
				markerOption
						.position(point)
						.zIndex(i)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.icon_map_movement_num_back1));
				gymMarker.add((Marker) mBaiduMap.addOverlay(markerOption));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 清除所有Overlay
	 *
	 * @param view
	 */
	public void clearOverlay(View view) {
		// The map and gymMarker are cleared on the UI thread, while gymMarkerOptions and
		// lastPostion are reset at once on the calling thread.
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mBaiduMap.clear();
					gymMarker.clear();
				}
			});
			lastPostion = 0;
			gymMarkerOptions.clear();
		} catch (Exception e) {
		}
	}

	/**
	 * Swaps the highlight: the previous marker is redrawn with the plain icon and the tapped one
	 * with the highlight icon, each removed and re-added from its stored options and its new
	 * Marker stored back. Example: lastPostion 0 and a tap on 3 redraws 0 plain and 3 highlighted,
	 * then lastPostion becomes 3; tapping the same marker again adds it only once.
	 */
	private void setMarkerIcon(int postion) {
		MLog.e("postion", postion + "," + lastPostion);
		if (lastPostion < 0) {
			return;
		}
		MarkerOptions MkOption1 = gymMarkerOptions.get(lastPostion);
		MkOption1.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.icon_map_movement_num_back1));
		MarkerOptions MkOption2 = gymMarkerOptions.get(postion);
		MkOption2.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.icon_map_movement_num_back));
		Marker marker1 = gymMarker.get(lastPostion);
		Marker marker2 = gymMarker.get(postion);
		marker1.remove();
		marker2.remove();
		if (postion != lastPostion) {
			gymMarker.set(lastPostion, (Marker) mBaiduMap.addOverlay(MkOption1));
		}
		gymMarker.set(postion, (Marker) mBaiduMap.addOverlay(MkOption2));
		lastPostion = postion;
	}

	private void Navigation() {
		// Mode 0 never navigates; with no location known yet the request is deferred and
		// locationCallBack calls StartNavigation on the next fix.
		if (viewType > 0) {
			if (curPoint == null) {
				IsNavigation = true;
				requestLocation();
			} else {
				StartNavigation();
			}
		}

	}

	/**
	 * 启动导航...
	 */
	private void StartNavigation() {
		// Modes 2 and 4 go to shortPoint; mode 1 goes to the gymlist entry of the highlighted
		// marker; mode 3 does nothing.
		if (viewType == 2 || viewType == 4) {
			if (curPoint != null && shortPoint != null) {
				launchNavigator(curPoint, shortPoint, address_name);
			} else {
				ToastUtil.show(this, "数据错误无法导航");
			}
		} else if (viewType == 1) {
			final LatLng endPoint = new LatLng(gymlist.get(lastPostion)
					.getLat(), gymlist.get(lastPostion).getLng()); // 终点
			if (curPoint != null) {
				launchNavigator(curPoint, endPoint, gymlist.get(lastPostion)
						.getName());
			} else {
				ToastUtil.show(this, "数据错误无法导航");
			}
		}
	}

	private class OverOnMarkerClickListener implements BaiduMap.OnMarkerClickListener {
		/**
		 * 覆盖物 点击事件
		 */
		@Override
		public boolean onMarkerClick(Marker arg0) {
			// Returning true consumes the tap; mode 0 opens the venue pop-up, mode 1 highlights
			// the marker and records its gym_id, modes 2 and 4 do nothing.
			if (arg0 != null) {
				switch (viewType) {
				case 0:
					getMapVenuesMoveMentData(arg0);
					break;
				case 1:
					setMarkerIcon(arg0.getZIndex());
					final LatLng endPoint = arg0.getPosition();
					ClubGymBean lm = gymlist.get(arg0.getZIndex());
					String name = lm.getName();
					String addressName = lm.getAddress();
					gym_id = lm.getGym_id();
					break;
				case 2:
				case 4:
					break;
				}

			}
			return true;
		}
	}

	/**
	 * 接收定位
	 *
	 * @param location
	 */
	private void locationCallBack(BDLocation location) {
		// Fixes arriving after onDestroy are dropped.
		if (mMapView == null) {
			return;
		}
		curPoint = new LatLng(location.getLatitude(), location.getLongitude());//本地位置
		// Re-centring waits 5 seconds and happens only when the fix's city contains
		// CityUtil.curCity; on a mismatch both flags stay set, so a later fix can still re-centre.
		mMapView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (location.getCity() != null && CityUtil.curCity != null) {
					if (isFirstLoc || isHandLoc) {
						if (location.getCity().contains(CityUtil.curCity)) {
							isFirstLoc = false;
							isHandLoc = false;
							MyLocationData locData = new MyLocationData.Builder()
									.accuracy(location.getRadius()).direction(100)
									.latitude(location.getLatitude()).longitude(location.getLongitude()).build();
							mBaiduMap.setMyLocationData(locData);
							MapStatusUpdate u = MapStatusUpdateFactory
									.newLatLng(new LatLng(location.getLatitude(),
											location.getLongitude()));
							try {
								mBaiduMap.animateMapStatus(u);
							} catch (Exception e) {
							}
						}
					}
				}
			}
		}, 5 * 1000);
		// Navigation starts straight away with the new curPoint, without waiting for the delayed
		// re-centring.
		if (IsNavigation) {// 获取到定位
			IsNavigation = false;
			StartNavigation();// 导航
		}
	}

	/**
	 * 启动地图导航
	 * @param startPoint
	 * @param endPoint
	 * @param endAddress
	 */
	private void launchNavigator(LatLng startPoint, LatLng endPoint,String endAddress) {
		LinearLayout layout;
		// The dialog is created and titled once, then reused on later calls.
		if (mYZMDialog == null) {
			mYZMDialog = new YZMDialog(this);
			mYZMDialog.setTitle("请选择您要使用导航的工具");
		}
		// The check uses each app's package name; with neither installed only a toast is shown.
		boolean isBaiduMap = NavigatorUtils.isInstallByread("com.baidu.BaiduMap");
		boolean isAotuMap = NavigatorUtils.isInstallByread("com.autonavi.minimap");
		if (!isBaiduMap&&!isAotuMap) {
			ToastUtil.show(this, "请先安装百度或者高德地图！");
			return;
		}
		layout = (LinearLayout) inflater.inflate(
				R.layout.zyl_map_navigator_view, null);
		mYZMDialog.addView(layout);
		// One tappable row is added for each installed app; each dismisses the dialog and starts
		// that app's route from the current location to the destination.
		if (isBaiduMap) {
			putViewToNavMainView(layout, "百度地图导航", startPoint, endPoint,endAddress,
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							mYZMDialog.dismiss();
							NavigatorUtils.baiduNavigator(
									MapActivity.this,startPoint, endPoint,
									  "当前位置",
									   endAddress,
									 CityUtil.getCurLoactionCity());
						}
					});
		}
		if (isAotuMap) {
			putViewToNavMainView(layout, "高德地图导航", startPoint, endPoint,endAddress,
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							mYZMDialog.dismiss();
							NavigatorUtils.gaoDeNavigator(MapActivity.this,
									startPoint, endPoint,
									 "当前位置",
									  endAddress);
						}
					});
		}
		mYZMDialog.showButton(false);
		mYZMDialog.show();
	}
	private void putViewToNavMainView(LinearLayout layout, String title,
			LatLng startPoint, LatLng endPoint,String endAddress,
			View.OnClickListener listener) {
		LinearLayout mLay = (LinearLayout) inflater.inflate(
				R.layout.zyl_map_navigator_view_item, null);
		((TextView) mLay.findViewById(R.id.mTitle)).setText(title);
		// The icon is picked from the title text: titles containing "百度" get the Baidu icon, any
		// other the Gaode icon.
		if (title.contains("百度")) {
			((ImageView) mLay.findViewById(R.id.mIcon))
					.setImageResource(R.drawable.baidu);
		} else {
			((ImageView) mLay.findViewById(R.id.mIcon))
					.setImageResource(R.drawable.gaode);
		}
		layout.addView(mLay);
		mLay.setOnClickListener(listener);
	}

	/**
	 * 构造广播监听类，监听 SDK key 验证以及网络异常广播
	 */
	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			if (s.equals("permission check error")) {
				ToastUtil.show(MapActivity.this, "网络错误");
			} else if (s.equals("network error")) {
				ToastUtil.show(MapActivity.this, "网络错误");
			}
		}
	}
}
