/*
 * A city picker panel that slides in from the bottom. It shows a grouped city list with a pinned
 * section header, a letter index bar that jumps to sections, and a search box that swaps in a
 * result list. Rows are built from CityUtil tables, and the first row of each section is recorded
 * in cityListPos for the index bar. A Baidu LocationClient fills in the located city, updates the
 * first row, saves the position through SqlBaseHelper and notifies listeners. Choosing a city
 * saves it, calls the CityChangedListener and slides the panel out, so that listener must be set
 * before any city is chosen.
 */
package com.renritor.yuzu.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.CustomAdapter;
import com.renritor.yuzu.adapter.SearchTextAdapter;
import com.renritor.yuzu.bean.CitySelectedBean;
import com.renritor.yuzu.request.SqlBaseHelper;
import com.renritor.yuzu.util.CityUtil;
import com.renritor.yuzu.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;

import org.bson.BasicBSONObject;

public class CitySelectedView extends RelativeLayout
{
	private LayoutInflater inflater;
	Context Mcontext;
	public ImageButton ivTitleBtnLeft, ivTitleBtnRigh;
	public TextView ivTitleName;
	PinnedHeaderListView listView;

	MyLetterListView city_selected;
	TextView show_text;
	RelativeLayout show_view;

	private Animation bottom_in, bottom_out;
	private CityChangedListener cityChangedListener;
	private RelativeLayout letter_view;
	private MSearchView search_view;
	private TextView noCity;
	ListView search_listview;

	/**
	 * Delay in milliseconds that the background threads wait after a touch ends before asking the
	 * handler to hide the letter popup.
	 */
	private int sleep = 500;
	CustomAdapter customAdapter;
	SearchTextAdapter searchAdapter;

	/**
	 * Maps an index label to the list position of its section's first row, stored as a string and
	 * parsed back with Integer.parseInt when a letter is touched.
	 */
	private HashMap<String, String> cityListPos = new HashMap<String, String>();
	private ArrayList<String> searchList = new ArrayList<String>();
	private ArrayList<CitySelectedBean> cityList = new ArrayList<CitySelectedBean>();
	/**
	 * Lets only one search thread scan at a time; a keystroke that arrives while a scan runs
	 * starts a thread that does nothing, so the shown results stay those of the earlier text.
	 */
	private boolean IsSearchFinished=true;
	/**
	 * Points at the most recently constructed instance; the static getIntance and RequestLocation
	 * reach the view through it.
	 */
	public static CitySelectedView Intance = null;

	public CitySelectedView(Context context)
	{
		super(context);
		initView(context);

	}

	public CitySelectedView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public static CitySelectedView getIntance()
	{
		return Intance;
	}

	private void initView(Context context)
	{
		
		Mcontext = context;
		// Registering here means a second instance replaces the first as the target of
		// RequestLocation.
		Intance = this;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.yuzu_city_main, this);
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (ImageButton) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (ImageButton) findViewById(R.id.ivTitleBtnRigh);
		// The title shows the saved city, or "无" when nothing has been saved yet.
		if (CityUtil.getCurLoactionCity().length() > 0)
			ivTitleName.setText("当前城市-" + CityUtil.getCurLoactionCity());
		else
			ivTitleName.setText("当前城市-无");

		search_view = (MSearchView) findViewById(R.id.search_view);
		noCity = (TextView) findViewById(R.id.noCity);

		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleBtnLeft.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// With no saved city, back falls to the located city, which can be null;
				// changeCity then shows "无" in the title.
				if(CityUtil.getCurLoactionCity().length()<1)
				{
					hiddenCitySelectedView(CityUtil.acurCity);
				}
				else
				{
					hiddenCitySelectedView(CityUtil.getCurLoactionCity());
				}
				
			}
		});

		listView = (PinnedHeaderListView) findViewById(R.id.listview);
		search_listview = (ListView) findViewById(R.id.search_listview);

		letter_view = (RelativeLayout) findViewById(R.id.letter_view);
		show_text = (TextView) findViewById(R.id.show_text);
		show_view = (RelativeLayout) findViewById(R.id.show_view);

		show_view.setVisibility(View.GONE);

		city_selected = (MyLetterListView) findViewById(R.id.city_selected);
		city_selected.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener()
		{

			@Override
			public void onTouchingLetterChanged(String letter)
			{

				show_view.setVisibility(View.VISIBLE);
				show_text.setText(letter);
				// Letters with no entry in cityListPos still show the popup but leave the list
				// where it is.
				String str = cityListPos.get(letter);
				if (str != null)
				{
					int pos = Integer.parseInt(str);
					listView.setSelection(pos);
				}
			}

			@Override
			public void onTouchUpListener()
			{
				// Waits sleep ms off the UI thread, then posts message 0 to hide the popup, unless
				// the letter bar reports it is showing again.
				new Thread()
				{

					@Override
					public void run()
					{
						try
						{
							Thread.sleep(sleep);
						} catch (Exception e)
						{
						}
						if (city_selected.getShowState() == false)
							handler.sendEmptyMessage(0);
					}

				}.start();
			}
		});

		// Inflated against the list but not attached to it, this view is handed over as the pinned
		// header and starts invisible.
		View HeaderView = inflater.inflate(R.layout.yuzu_citylistview_item_header, this.listView, false);
		HeaderView.setVisibility(View.INVISIBLE);
		this.listView.setPinnedHeader(HeaderView);
		searchAdapter = new SearchTextAdapter(inflater, searchList);
		search_listview.setAdapter(searchAdapter);
		customAdapter = new CustomAdapter(context, cityList);
		this.listView.setAdapter(customAdapter);
		// The adapter is also the scroll listener, and the touch handler below reads
		// getHeaderValue from it to label the popup.
		this.listView.setOnScrollListener(customAdapter);
		customAdapter.setCustomAdapterButtonListener(new CustomAdapterListener());
		listView.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// While the list is pressed or dragged, the popup shows the current section
				// header.
				if (event.getAction() == MotionEvent.ACTION_DOWN)// ACTION_DOWN事件
				{
					IsShow = true;
					show_view.setVisibility(View.VISIBLE);
					if (customAdapter.getHeaderValue() != null)
					{
						show_text.setText(customAdapter.getHeaderValue());
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE)// ACTION_MOVE事件
				{
					IsShow = true;
					if (customAdapter.getHeaderValue() != null)
						show_text.setText(customAdapter.getHeaderValue());
				} else if (event.getAction() == MotionEvent.ACTION_UP)// ACTION_Up事件
				{
					// Clearing IsShow lets the delayed thread hide the popup; a new ACTION_DOWN
					// within sleep ms sets it true again, so the popup stays up.
					IsShow = false;
					new Thread()
					{

						@Override
						public void run()
						{
							try
							{
								Thread.sleep(sleep);
							} catch (Exception e)
							{
							}
							if (IsShow == false)
								handler.sendEmptyMessage(0);
						}

					}.start();
				}

				// Returning false leaves the event to the ListView, so scrolling and item clicks
				// keep working.
				return false;
			}
		});

		search_view.setonTextChangedListener(new MSearchView.onTextChangedListener()
		{

			@Override
			public void onTextChanged(CharSequence s, boolean hasText)
			{
				// The first non-empty text swaps the grouped list and letter bar for the search
				// list; text with hasText false changes nothing here.
				if (hasText)
				{
					if (letter_view.getVisibility() == View.VISIBLE)
					{
						letter_view.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
						search_listview.setVisibility(View.VISIBLE);
					}
					noCity.setVisibility(View.GONE);
					searchCityText(s.toString());
				}
			}

			@Override
			public void cancelTextChanged(boolean iscancel)
			{
				letter_view.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				search_listview.setVisibility(View.GONE);
				noCity.setVisibility(View.GONE);
			}
		});

		search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				String city = searchList.get(position);
				if (city != null && city.length() > 0)
				{
					hiddenCitySelectedView(city);
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Only rows of data type 1, single-city rows, are picked by a row click; grid rows
				// and the location row are handled through the adapter buttons in
				// CustomAdapterListener.
				CitySelectedBean bean = cityList.get(position);
				if (bean != null && bean.getDataType() == 1)
				{
					String city = bean.getCity_name();
					hiddenCitySelectedView(city);
				}
			}
		});

		bottom_in = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_in);
		bottom_out = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_out);
		// Hiding the view when the slide-out ends lets hiddenCitySelectedView play its animation
		// before the panel disappears.
		bottom_out.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{

				setVisibility(View.GONE);
			}
		});

		// The receiver and the location client are set up at construction, so onDestory must be
		// called to unregister and stop them.
		registerSDKReceiver();
		locationPos();

	}

	/**
	 * Created on the constructing thread, so the background threads use it to touch views: message
	 * 0 hides the popup, message 1 delivers search results.
	 */
	Handler handler = new Handler()
	{

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				show_view.setVisibility(View.GONE);
				break;
			case 1:
				ArrayList<String> TempList=(ArrayList<String>)msg.obj;
				// Emptying and refilling the same list keeps the reference the search adapter
				// holds.
				searchList.removeAll(searchList);
				searchList.addAll(TempList);
				searchAdapter.notifyDataSetChanged();
				// An empty result shows the noCity text; a later non-empty search hides it again
				// through onTextChanged.
				if(TempList==null||TempList.size()==0)
				{
					noCity.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Listens for two SDK error broadcast actions; SDKReceiver receives them and does nothing with
	 * them.
	 */
	private void registerSDKReceiver()
	{
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mReceiver = new SDKReceiver();
		Mcontext.registerReceiver(mReceiver, iFilter);
	}

	public class SDKReceiver extends BroadcastReceiver
	{
		// 地图SDK的错误广播只接收，不做处理
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String s = intent.getAction();
			if (s.equals("permission check error"))
			{
			} else if (s.equals("network error"))
			{
			}
		}
	}

	/**
	 * @param cityChangedListener
	 *            the cityChangedListener to set
	 */
	public void setCityChangedListener(CityChangedListener cityChangedListener)
	{
		this.cityChangedListener = cityChangedListener;
	}

	/**
	 * The client is created once, with GPS on, full address, bd09ll coordinates, no cache, and up
	 * to 5 POIs within 1000 m; later calls do nothing.
	 */
	private void locationPos()
	{
		if (mLocationClient == null)
		{
			mLocationClient = new LocationClient(Mcontext);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setAddrType("all");
			option.setCoorType("bd09ll");
			option.disableCache(true);

			option.setPoiNumber(5);
			option.setPoiDistance(1000); // poi查询距离
			option.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息
			mLocationClient.setLocOption(option);
			mLocationClient.registerLocationListener(locationListener);
			requestLocation();
		}
	}

	/**
	 * Each showing rebuilds the rows from CityUtil and asks for a location only if none is known
	 * yet.
	 */
	public void showCitySelectedView()
	{
		setVisibility(View.VISIBLE);
		refreshCityData();
		requestLocation();
		startAnimation(bottom_in);
	}

	/**
	 * The list is cleared and refilled in place because customAdapter holds this same list.
	 */
	public void refreshCityData()
	{
		cityList.removeAll(cityList);
		cityList.addAll(getCtiyData());
		customAdapter.notifyDataSetChanged();
	}

	/**
	 * Every "市" is removed before saving, e.g. "北京市" becomes "北京".
	 */
	public void hiddenCitySelectedView(String cityString)
	{
		if (cityString != null)
			cityString = cityString.replace("市", "");
		changeCity(cityString);
		startAnimation(bottom_out);
	}

	/**
	 * Set when the first location saves a city while none was saved; once set it stays true for
	 * this view's lifetime, so every later changeCity reports a change.
	 */
	private boolean isFirst = false;

	private BDLocationListener locationListener = new BDLocationListener()
	{

		@Override
		public void onReceiveLocation(BDLocation location)
		{
			Dispose(location);
		}

		public void onReceivePoi(BDLocation poiLocation)
		{
			Dispose(poiLocation);
		}

		// A null location marks the location row as failed (state 2); otherwise a BSON object
		// carries latitude and longitude as strings, and for GPS or network fixes an address
		// string.
		private void Dispose(BDLocation location)
		{
			if (location == null)
			{
				refreshCityList(2);
			} else
			{
				StringBuffer sb = new StringBuffer(256);
				sb.append("time : ");
				sb.append(location.getTime());
				sb.append("\nerror code : ");
				sb.append(location.getLocType());
				sb.append("\nlatitude : ");
				sb.append(location.getLatitude());
				sb.append("\nlontitude : ");
				sb.append(location.getLongitude());
				sb.append("\nradius : ");
				sb.append(location.getRadius());

				BasicBSONObject object = new BasicBSONObject();
				BasicBSONObject addressObject = new BasicBSONObject();

				object.put("latitude", location.getLatitude() + "");
				object.put("longitude", location.getLongitude() + "");

				if (location.getLocType() == BDLocation.TypeGpsLocation)
				{
					sb.append("\nspeed : ");
					sb.append(location.getSpeed());
					sb.append("\nsatellite : ");
					sb.append(location.getSatelliteNumber());
					addressObject.put("FormattedAddressLines", location.getAddrStr());
					addressObject.put("Name", location.getAddrStr());
				} else if (location.getLocType() == BDLocation.TypeNetWorkLocation)
				{
					sb.append("\naddr : ");
					sb.append(location.getAddrStr());
					addressObject.put("FormattedAddressLines", location.getAddrStr());
					addressObject.put("Name", location.getAddrStr());
				}
				
				if (location.hasPoi())
				{
					sb.append("\nPoi:");
					sb.append(location.getPoi());
				} else
				{
					sb.append("\nnoPoi information");
				}
				
				// The located city goes into acurCity; the title and saved city are set only when
				// nothing was saved before, and the location row becomes state 1.
				if (location.getCity() != null)
				{
					CityUtil.acurCity = location.getCity();
					if (CityUtil.getCurLoactionCity().length() < 1)
						ivTitleName.setText("当前城市-" + location.getCity());
					if (CityUtil.getCurLoactionCity().length() < 1)
					{
						CityUtil.saveCurCity(CityUtil.acurCity);
						isFirst = true;
					}

					refreshCityList(1);

					addressObject.put("City", location.getCity());
					addressObject.put("Country", "中国");
					addressObject.put("CountryCode", "CN");
					addressObject.put("State", location.getProvince());
					addressObject.put("Street", location.getStreet());
					addressObject.put("SubLocality", location.getDistrict());
					addressObject.put("SubThoroughfare", location.getStreetNumber());
					addressObject.put("Thoroughfare", location.getStreet());
					object.put("address", addressObject);

					// The fix is saved under "location". The first fix seeds lastGeoPoint; later,
					// a located city that does not contain CityUtil.curCity triggers
					// LocationChangedShow, so "北京市" against "北京" gives no prompt.
					Constants.curGeoPoint = new LatLng(location.getLatitude(), location.getLongitude());
					SqlBaseHelper.saveSQLData(object, "location");
					if (Constants.lastGeoPoint == null)
					{
						Constants.lastGeoPoint = Constants.curGeoPoint;
					} else if (location.getCity() != null && CityUtil.curCity != null && (location.getCity().contains(CityUtil.curCity) == false)) // 如果地址变化了，那么更新
					{
						// 如果定位有变化，则提示
						Constants.lastGeoPoint = Constants.curGeoPoint;
						cityChangedListener.LocationChangedShow(location.getCity());
					}
					// Listener is set only through RequestLocation and gets the same object that
					// was saved.
					if(Listener!=null)
					{
						Listener.LocationBack(object);
					}
				} else
				{
					// Clearing acurCity makes the next requestLocation call try again.
					CityUtil.acurCity = null;
					refreshCityList(2);
				}
			}

		}
	};

	/**
	 * Does nothing once a city is known; otherwise it marks row 0 as locating (state 0) and starts
	 * or reuses the client.
	 */
	private void requestLocation()
	{
		if (CityUtil.acurCity == null)
		{
			refreshCityList(0);
			if (mLocationClient != null)
			{
				if (!mLocationClient.isStarted())
				{
					mLocationClient.start();
				}
				mLocationClient.requestLocation();
			}
		}
	}
	
	/**
	 * Unlike requestLocation, this asks for a fix even when a city is already known and leaves row
	 * 0 unchanged.
	 */
	public void requestLoc()
	{
		if (mLocationClient != null)
		{
			if (!mLocationClient.isStarted())
			{
				mLocationClient.start();
			}
			mLocationClient.requestLocation();
		}
	}

	/**
	 * Row order: a location row (type 3) at position 0, recent cities and hot cities as grid rows
	 * (type 2), then one type 1 row per city for each label from index 2. For example, 4 recent
	 * cities take rows 1–2 and 7 hot cities take rows 3–5, so the first letter section starts at
	 * row 6.
	 */
	private ArrayList<CitySelectedBean> getCtiyData()
	{
		ArrayList<CitySelectedBean> list = new ArrayList<CitySelectedBean>();
		CitySelectedBean bean = new CitySelectedBean();
		bean.setcTitle("定位城市");
		if (CityUtil.acurCity == null)
			bean.setState(0);
		else
			bean.setState(1);
		bean.setDataType(3);
		list.add(bean);
		int listPos = 1;
		cityListPos.put(CityUtil.select_str[0], "0");
		if (CityUtil.nearList != null)
		{
			if (CityUtil.nearList.size() > 0)
			{
				CityUtil.getNearCity(CityUtil.nearList);
				listPos = dealCityPos(list, listPos, CityUtil.nearCity, "最近访问的城市");
				cityListPos.put(CityUtil.select_str[1], "1");
			}
		}

		if (CityUtil.hort_city != null)
		{
			if (CityUtil.hort_city.length > 0)
			{
				// Index 2 is mapped to the hot-city block, and the letter loop also starts at
				// index 2; if getCitys returns cities for that label, its first row overwrites
				// this mapping.
				cityListPos.put(CityUtil.select_str[2], listPos + "");
				listPos = dealCityPos(list, listPos, CityUtil.hort_city, "热门城市");
			}
		}

		int length = CityUtil.select_str.length;
		for (int i = 2; i < length; i++)
		{
			String[] citys = getCitys(CityUtil.select_str[i]);
			if (citys != null)
			{
				int clength = citys.length;
				for (int k = 0; k < clength; k++)
				{
					CitySelectedBean kbean = new CitySelectedBean();
					kbean.setcTitle(CityUtil.select_str[i]);
					kbean.setDataType(1);
					kbean.setCity_name(citys[k]);
					list.add(kbean);
					if (k == 0)
						cityListPos.put(CityUtil.select_str[i], listPos + "");
					listPos++;
				}
			}

		}

		return list;
	}

	/**
	 * Runs a substring match over the per-letter tables from index 2 on a new thread and posts the
	 * matches as message 1; recent and hot grid rows are not searched.
	 */
	private void searchCityText(final String text)
	{
		new Thread(){

			@Override
			public void run()
			{
				if(IsSearchFinished)
				{
					IsSearchFinished=false;
					ArrayList<String> TempList=new ArrayList<String>();
					int length = CityUtil.select_str.length;
					for (int i = 2; i < length; i++)
					{
						String[] citys = getCitys(CityUtil.select_str[i]);
						if (citys != null)
						{
							int clength = citys.length;
							for (int k = 0; k < clength; k++)
							{
								if(citys[k].contains(text))
								{
									TempList.add(citys[k]);
								}
							}
						}
					}
					Message msg=new Message();
					msg.what=1;
					msg.obj=TempList;
					handler.sendMessage(msg);
					IsSearchFinished=true;
				}
			}
			
		}.start();
		
	}

	// 每行三个城市，最后一行放剩余的城市
	private int dealCityPos(ArrayList<CitySelectedBean> list, int listPos, String[] cityName, String title)
	{
		int hleng = cityName.length;
		int hrow = hleng / 3;

		if (hleng % 3 > 0)
			hrow++;
		int hleast = 3 - ((hrow * 3) - hleng);
		for (int i = 0; i < hrow; i++)
		{
			CitySelectedBean hbean = new CitySelectedBean();
			hbean.setcTitle(title);
			hbean.setDataType(2);
			String[] cname;
			if (i == hrow - 1)
			{
				cname = new String[hleast];
				for (int k = 0; k < hleast; k++)
					cname[k] = cityName[i * 3 + k];
				hbean.setCitys(cname);
			} else
			{
				cname = new String[3];
				for (int k = 0; k < 3; k++)
					cname[k] = cityName[i * 3 + k];
			}
			hbean.setCitys(cname);
			list.add(hbean);
			listPos++;
		}
		return listPos;
	}

	/**
	 * Only the listed letters map to a table; any other label returns null, which both callers
	 * skip.
	 */
	private String[] getCitys(String label)
	{
		String[] str = null;
		if (label.equalsIgnoreCase("A"))
			str = CityUtil.a_city;
		else if (label.equalsIgnoreCase("B"))
			str = CityUtil.b_city;
		else if (label.equalsIgnoreCase("C"))
			str = CityUtil.c_city;
		else if (label.equalsIgnoreCase("D"))
			str = CityUtil.d_city;
		else if (label.equalsIgnoreCase("E"))
			str = CityUtil.e_city;
		else if (label.equalsIgnoreCase("F"))
			str = CityUtil.f_city;
		else if (label.equalsIgnoreCase("G"))
			str = CityUtil.g_city;
		else if (label.equalsIgnoreCase("H"))
			str = CityUtil.h_city;
		else if (label.equalsIgnoreCase("J"))
			str = CityUtil.j_city;
		else if (label.equalsIgnoreCase("K"))
			str = CityUtil.k_city;
		else if (label.equalsIgnoreCase("L"))
			str = CityUtil.l_city;
		else if (label.equalsIgnoreCase("M"))
			str = CityUtil.m_city;
		else if (label.equalsIgnoreCase("N"))
			str = CityUtil.n_city;
		else if (label.equalsIgnoreCase("P"))
			str = CityUtil.p_city;
		else if (label.equalsIgnoreCase("Q"))
			str = CityUtil.q_city;
		else if (label.equalsIgnoreCase("R"))
			str = CityUtil.r_city;
		else if (label.equalsIgnoreCase("S"))
			str = CityUtil.s_city;
		else if (label.equalsIgnoreCase("T"))
			str = CityUtil.t_city;
		else if (label.equalsIgnoreCase("W"))
			str = CityUtil.w_city;
		else if (label.equalsIgnoreCase("X"))
			str = CityUtil.x_city;
		else if (label.equalsIgnoreCase("Y"))
			str = CityUtil.y_city;
		else if (label.equalsIgnoreCase("Z"))
			str = CityUtil.z_city;
		return str;
	}

	/**
	 * Row 0 state as used here: 0 locating, 1 located, 2 failed. It does nothing while the list is
	 * still empty, e.g. before the first refreshCityData.
	 */
	private void refreshCityList(int i)
	{
		if (cityList.size() > 0)
		{
			cityList.get(0).setState(i);
			customAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * On the location row, a tap retries after a failure (state 2) and picks the button text once
	 * located (state 1); during locating (state 0) it is ignored. Every other row type picks the
	 * button text.
	 */
	private class CustomAdapterListener implements CustomAdapter.CustomAdapterButtonListener
	{

		@Override
		public void onClick(Button btn, CitySelectedBean bean)
		{
			switch (bean.getDataType())
			{
			case 3:
				if (bean.getState() == 2)
				{
					cityList.get(0).setState(0);
					customAdapter.notifyDataSetChanged();
					requestLocation();
				} else if (bean.getState() == 1)
				{
					hiddenCitySelectedView(btn.getText().toString());
				}
				break;
			default:

				hiddenCitySelectedView(btn.getText().toString());
				break;
			}

		}
	}

	/**
	 * Must be called before the view is discarded, because the receiver was registered on Mcontext
	 * at construction.
	 */
	public void onDestory()
	{
		if (mLocationClient != null && mLocationClient.isStarted())
		{
			mLocationClient.stop();
		}

		if (mReceiver != null)
			Mcontext.unregisterReceiver(mReceiver);
	}

	/**
	 * 改变城市时候处理
	 */
	private void changeCity(String city)
	{
		boolean isChanged = false;
		if (CityUtil.getCurLoactionCity() != null && city != null)
		{
			if (!city.equals(CityUtil.getCurLoactionCity()))
			{
				isChanged = true;
			} else
				isChanged = false;
		}

		if (isFirst)
		{
			isChanged = true;
		}
		if (city != null)
		{
			ivTitleName.setText("当前城市-" + city);
		} else
		{
			ivTitleName.setText("当前城市-无");
		}
		CityUtil.saveCurCity(city);
		cityChangedListener.ChangedCity(city, isChanged);
	}

	ReQuestLocationListener Listener;
	
	/**
	 * Attaches to the latest instance only; if no view has been constructed yet, the listener is
	 * dropped.
	 */
	public static void RequestLocation(ReQuestLocationListener listener)
	{
		if(Intance!=null)
		{
			Intance.Listener=listener;
		}
	}

	public interface ReQuestLocationListener
	{
		// 定位成功后返回坐标和地址信息
		public abstract void LocationBack(BasicBSONObject obj);
	}

	public interface CityChangedListener
	{
		// flag :true 表示城市发生了变化
		public abstract void ChangedCity(String city, boolean flag);

		public abstract void LocationChangedShow(String msg);
	}

	private SDKReceiver mReceiver;
	/**
	 * Shared with the delayed hide thread started from the list touch listener.
	 */
	private boolean IsShow;
	private LocationClient mLocationClient = null;
}
