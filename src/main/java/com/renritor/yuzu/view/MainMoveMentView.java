/*
 * Builds a screen that lists nearby activities for one of four days, with a title bar, four day
 * buttons, a sliding filter panel, an ad area and a pull-to-refresh list. Loading runs on a
 * background thread in getData: the ad data is fetched once, the network is queried unless
 * CacheUtils.IsDownData is set, and then loadLocalData reads rows from SqlBaseHelper. That read
 * uses filter state kept in static Constants fields, which the filter listeners write and partly
 * persist with saveSysInfo. dealFutureData adds separator and title beans to the rows, and the
 * finished list is posted to the UI thread. getContentView must run first because it builds every
 * view lazily. A detail screen opened from a tapped item reports back through
 * moveMentModifyCallBack, which relies on selectedPos.
 */
package com.renritor.yuzu.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubMoveMentDetailActivity;
import com.renritor.yuzu.activity.web.DefaultWebActivity;
import com.renritor.yuzu.activity.MapActivity;
import com.renritor.yuzu.adapter.MoveMentItemAdapter;
import com.renritor.yuzu.bean.MoveMentDayBean;
import com.renritor.yuzu.bean.MoveMentMessageBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.request.SqlBaseHelper;
import com.renritor.yuzu.util.CacheUtils;
import com.renritor.yuzu.util.CityUtil;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ResourceUtil;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.CitySelectedView.CityChangedListener;
import com.renritor.yuzu.view.PullListView.OnRefreshListener;
import com.easemob.chatuidemo.utils.EaseMobUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class MainMoveMentView {
	/**
	 * Stays null until getContentView calls initView, so it also serves as the flag for lazy
	 * building.
	 */
	private View MainView = null;
	private Activity mActivity = null;
	private PullListView listview = null;
	private MoveMentItemAdapter adapter = null;
	/**
	 * The adapter is built on this same list object, so the list is emptied and refilled in place
	 * and never reassigned.
	 */
	private ArrayList<MoveMentMessageBean> dlist = new ArrayList<MoveMentMessageBean>();
	public LayoutInflater inflater = null;
	public ImageButton ivTitleBtnLeft ;
	public ImageButton ivTitleBtnRigh;
	public TextView ivTextViewRigh;
	public ImageView arrow_view;
	public ImageView message_tip;
	public TextView ivTitleName;
	private LinearLayout baidu_view;
	private ImageView local_view ;
	private ImageButton filterButton;
	private View filterview;
	private Button finishButton;
	private View filtercontentview;
	private LinearLayout checktypegroup2;// 运动形式
	private LinearLayout checktypegroup1;
	private RadioGroup check_time_type,check_move_type,check_order_group;
	private RadioButton chech_order,chech_order1,chech_order2,chech_my,chech_all;
	private LinearLayout ad_view;
	private View nomovement;
	/**
	 * The four day beans built by getThreeDays, one per day button: time1 is the "yyyy-MM-dd" key
	 * used for queries, time2 the button title and time3 its caption.
	 */
	private MoveMentDayBean lastDayBean;
	private MoveMentDayBean curDayBean;
	private MoveMentDayBean nextDayBean;
	private MoveMentDayBean toBeDayBean;
	/**
	 * Paging values passed to getMoveMentListInTime; skip stays 0 in this class.
	 */
	private int skip = 0;
	private int limit = 1000;
	private int skip1 = 0;
	/**
	 * Day offset fed into getThreeDays' time arithmetic; it stays 0 here, and the local of the
	 * same name in loadLocalData is a separate variable.
	 */
	private int curDay = 0;
	private AdView adView;
	/**
	 * Index into dlist of the last tapped item, already shifted by one for the list header; -1
	 * until a tap happens.
	 */
	private int selectedPos = -1;
	private CitySelectedView citySelectview;
	
	/**
	 * Date key of the selected day, compared against Constants.getNowDayAfterOrBeforeDay in
	 * loadLocalData.
	 */
	private String curDayTime;
	private String startTime="",endTime = "";
	/**
	 * End of the network query range, computed in getThreeDays from dayTime.
	 */
	private String oneMonth = "";
	/**
	 * While true, loadData ignores day-button taps; notifyDataChanged and getData clear it.
	 */
	private boolean isRefresh = false;
	/**
	 * Cached ad response; getData fetches it only while this is null.
	 */
	private BasicBSONObject adObject;
	private MRadioButton mRadio1,mRadio2,mRadio3,mRadio4;
	private String title = "周边活动";
 	private Animation bottom_in,bottom_out;
 	/**
 	 * Chooses which of the two button rows setRadioButtonState treats as active.
 	 */
 	private boolean isLineOne = true;
 	private int share_enable = -1;
 	private int dayTime = 10;
 	
 	private MProgressBar mBar = null;
	private MainMoveMentViewListener mainMoveMentViewListener;

	/**
	 * Only stores the activity and its inflater; no view exists until getContentView.
	 */
	public MainMoveMentView(Activity activity) {
		this.mActivity = activity;
		inflater = mActivity.getLayoutInflater();
	}

	public void setMainMoveMentViewListener(
			MainMoveMentViewListener mainMoveMentViewListener) {
		this.mainMoveMentViewListener = mainMoveMentViewListener;
	}

	/**
	 * Order matters here: views are looked up before listeners use them, and checkUserClubType
	 * sets Constants.checkClubType and the filter radios before getThreeDays starts the first
	 * load.
	 */
	private void initView() {
		MainView = inflater.inflate(R.layout.yuzu_movementlist, null);
		Constants.checkSoftUpdate(mActivity, false);
		// ---------------- 标题
		ivTitleName = (TextView) MainView.findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (ImageButton) MainView.findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (ImageButton) MainView.findViewById(R.id.ivTitleBtnRigh);
		ivTextViewRigh = (TextView) MainView.findViewById(R.id.ivTextViewRigh);

		nomovement = inflater.inflate(R.layout.yuzu_nomovement, null);
		// ----------------end 标题
		arrow_view = (ImageView)MainView.findViewById(R.id.arrow_view);
		message_tip = (ImageView)MainView.findViewById(R.id.message_tip);
		message_tip.setVisibility(View.VISIBLE);
		ivTextViewRigh.setVisibility(View.VISIBLE);
		ivTextViewRigh.setText("地图模式");
		listview = (PullListView)MainView.findViewById(R.id.listview);
		ad_view = (LinearLayout)MainView.findViewById(R.id.ad_view);
		baidu_view = (LinearLayout)MainView.findViewById(R.id.baidu_view);
		local_view = (ImageView)MainView.findViewById(R.id.local_view);
		adView = (AdView) MainView.findViewById(R.id.adView);
		citySelectview = (CitySelectedView)MainView.findViewById(R.id.citySelectview);
		citySelectview.setCityChangedListener(new MCityChangedListener());
		
		//------------------- 时间
		mRadio1=  (MRadioButton)MainView.findViewById(R.id.mRadio1);
		mRadio2=  (MRadioButton)MainView.findViewById(R.id.mRadio2);
		mRadio3=  (MRadioButton)MainView.findViewById(R.id.mRadio3);
		mRadio4=  (MRadioButton)MainView.findViewById(R.id.mRadio4);
		filterButton = (ImageButton)MainView.findViewById(R.id.filterButton);
		filterview = MainView.findViewById(R.id.filterview);
		filtercontentview = filterview.findViewById(R.id.filtercontentview);
		finishButton = (Button)MainView.findViewById(R.id.finishButton);
		filterview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 hiddenFilterView();
			}
		});
		checktypegroup2 = (LinearLayout) filtercontentview.findViewById(R.id.checktypegroup2);
		checktypegroup1 = (LinearLayout) filtercontentview.findViewById(R.id.checktypegroup1);
		//--------------- 筛选
		check_time_type = (RadioGroup) filtercontentview.findViewById(R.id.check_time_type);
		check_move_type = (RadioGroup) filtercontentview.findViewById(R.id.check_move_type);
		check_order_group = (RadioGroup) filtercontentview.findViewById(R.id.check_order_group);
		chech_order = (RadioButton) filtercontentview.findViewById(R.id.chech_order);
		chech_order1 = (RadioButton) filtercontentview.findViewById(R.id.chech_order1);
		chech_order2 = (RadioButton) filtercontentview.findViewById(R.id.chech_order2);
		chech_my = (RadioButton) filterview.findViewById(R.id.chech_my);
		chech_all = (RadioButton) filterview.findViewById(R.id.chech_all);
		check_order_group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				// orderType is the offset of the checked id from chech_order's id, so the ids must
				// be consecutive: chech_order gives 0 (grouped by intence in dealFutureData),
				// chech_order1 gives 1 (grouped by date) and chech_order2 gives 2 (a single day
				// header).
				Constants.orderType = id - R.id.chech_order;
				Constants.saveSysInfo("orderType", Constants.orderType);
			}
		});
		
		check_time_type.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int id) {
				// The first button gives -1 and each later consecutive id adds one; unlike the
				// other two filters, this value is not saved with saveSysInfo.
				int checktimetype = (id - R.id.chech_inten_all);
				Constants.checkTimeType = checktimetype - 1;
			}
		});
		check_move_type.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int id) {
				if(id == R.id.chech_my){
					Constants.checkClubType = 1;
				}else{
					Constants.checkClubType = 0;
				}
				Constants.saveSysInfo("checkClubType",Constants.checkClubType);
			}
		});
		
		// ---------------- end 时间
		setRadioButtonState(0);
		bottom_in = AnimationUtils.loadAnimation(mActivity, R.anim.slide_bottom_in);
		bottom_out = AnimationUtils.loadAnimation(mActivity, R.anim.slide_bottom_out);
		// The overlay is hidden and the filter button restored only when the slide-out ends, so
		// the panel stays visible while it animates away.
		bottom_out.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
		
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				filterview.setVisibility(View.GONE);
				filterButton.setVisibility(View.VISIBLE);
			}
		});
		
		filterButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showFilterView();
			}
		});
		
		finishButton.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Clearing first stops a slide-in that is still running before the slide-out
				// starts; loadLocalData then re-reads the local rows with the new filters and no
				// network call.
				filtercontentview.clearAnimation();
				filtercontentview.startAnimation(bottom_out);
				loadLocalData();
			}
		});
		mRadio1.setTitle(ResourceUtil.getString(mActivity, R.string.preday));
		mRadio3.setTitle(ResourceUtil.getString(mActivity, R.string.nextday));
		
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_menu);
		ivTitleName.setText("周边活动");
		ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				citySelectview.showCitySelectedView();
			}
		});
		ivTextViewRigh.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				 Intent mapIntent = new Intent();
				 mapIntent.putExtra("DataFlag", 0);
				 // The map screen receives the selected day's key, so it shows the same day as the
				 // list.
				 mapIntent.putExtra("curDay", curDayTime);
				 mapIntent.setClass( mActivity, MapActivity.class);
				 mActivity.startActivity(mapIntent);
			 }

		});

		ivTitleBtnLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener must be set through setMainMoveMentViewListener before this button
				// is tapped.
				mainMoveMentViewListener.OpenMenu(0);
			}
		});
		adapter = new MoveMentItemAdapter(mActivity, dlist);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {
                
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int pos, long id){
		  		// Positions are shifted by one because position 0 belongs to the pull list header;
		  		// an out-of-range index is swallowed and leaves bean null, yet selectedPos is
		  		// still set.
		  		MoveMentMessageBean bean = null;
		  		try {
		  			bean = dlist.get(pos - 1);
				} catch (Exception e) {}
		  		selectedPos = pos - 1;
		  		// Beans whose id is not longer than one character are not opened.
		  		if (bean != null && bean.getId() != null && bean.getId().length() > 1) {
		  		    Intent intent = new Intent();
					intent.putExtra("movement_id", bean.getId());
					intent.putExtra("fromActivity", 100);
					intent.setClass(mActivity, ClubMoveMentDetailActivity.class);
					Constants.club_id = bean.getClub_id();
					// Request code 100; the caller is expected to pass the outcome back through
					// moveMentModifyCallBack.
					mActivity.startActivityForResult(intent, 100);
				} 
			}});
		listview.setonRefreshListener(new OnRefreshListener() {
			public void onRefresh() {
				onRefreshData();
			}
		});

		// The four day buttons map to day indices 0 through 3, matching setSeleted and
		// loadLocalData.
		mRadio1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				loadData(0);
			}});

		mRadio2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				loadData(1);
			}});

		mRadio3.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				loadData(2);
			}});

		mRadio4.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				loadData(3);
			}});
		// checkUserClubType must run before getThreeDays, because getThreeDays may call getData,
		// which reads Constants.checkClubType.
		checkUserClubType();
		getThreeDays();
	}

	/**
	 * The unread dot shows only when the chat login is active and the unread total is above zero;
	 * this needs getContentView to have run, since message_tip is found in initView.
	 */
	public void onResume(){
		if(EaseMobUtils.IsLoginEase()){
    		int num = EaseMobUtils.getUnreadMsgCountTotal();
    		if(num > 0){
    			message_tip.setVisibility(View.VISIBLE);
    		}else{
    			message_tip.setVisibility(View.GONE);
    		}
    	}else{
    		message_tip.setVisibility(View.GONE);
    	}
	}
	
	public View getContentView() {
		if (MainView == null) {
			initView();
		}
		return MainView;
	}

	/**
	 * Applies the result from the detail screen to the bean at selectedPos. A positive limit that
	 * the person count has reached sets flag 8 and the full-state text; otherwise flag 2 is set.
	 * For example, limit 20 with 20 people gives 8, and with 19 people gives 2. A limit of 0 or
	 * less leaves the state as it was. A selectedPos of -1 or past the list end throws, and the
	 * exception is swallowed.
	 */
	public void moveMentModifyCallBack(int logoFlag,int number){
		try {
			MoveMentMessageBean bean = dlist.get(selectedPos);
			bean.setSignUplogoFlag(logoFlag);
			if(bean.getLimit() > 0){
				if(bean.getLimit() <= bean.getPersonNumebr()){
					bean.setMovementstateFlag(8);
					bean.setMovementstate("已报满");
				}else{
					bean.setMovementstateFlag(2);
					bean.setMovementstate("报名中");
				}
			}
			notifyDataChanged();
		} catch (Exception e) {}
	}
	
	/**
	 * Builds the four day beans from offsets curDay, curDay+1, curDay+2 and curDay+3 times one
	 * fixed step, formatting each date two ways. The fourth title gets a trailing "~" because it
	 * stands for that day onward. The network range starts at the first day, and oneMonth lies
	 * dayTime steps ahead (10 by default). If no location city is known, only the city selector
	 * opens; loading then waits for the city listener to call changeCityAndRefresh.
	 */
	private void getThreeDays(){
		SimpleDateFormat date1=new SimpleDateFormat("yyyy-MM-dd");
	    SimpleDateFormat date2=new SimpleDateFormat("MM月dd日");
	    Calendar cal=Calendar. getInstance();
	    long time = System.currentTimeMillis() + 0x5265c00*curDay;
	    Date date = new Date(time); 
	    lastDayBean = new MoveMentDayBean();
	    lastDayBean.setTime1(date1.format(date));
	    lastDayBean.setTime2(date2.format(date));
	    cal.setTime(date);
	    lastDayBean.setTime3("今天");

	    time = System.currentTimeMillis() + 0x5265c00*(curDay + 1);
	    date = new Date(time); 
	    curDayBean = new MoveMentDayBean();
	    curDayBean.setTime1(date1.format(date));
	    curDayBean.setTime2(date2.format(date));
	    cal.setTime(date);
	    curDayBean.setTime3("明天");
	    
	    time = System.currentTimeMillis() + 0x5265c00*(curDay + 2);
	    date = new Date(time); 
	    nextDayBean = new MoveMentDayBean();
	    nextDayBean.setTime1(date1.format(date));
	    nextDayBean.setTime2(date2.format(date));
	    cal.setTime(date);
	    nextDayBean.setTime3("后天");
	    
	    time = System.currentTimeMillis() + 0x5265c00*(curDay + 3);
	    date = new Date(time); 
	    toBeDayBean = new MoveMentDayBean();
	    toBeDayBean.setTime1(date1.format(date));
	    toBeDayBean.setTime2(date2.format(date) + "~");
	    cal.setTime(date);
	    toBeDayBean.setTime3("两天后");
	    
	    // setMRadioButtonState also selects the first button, which sets curDayTime before
	    // startTime and endTime are assigned.
	    setMRadioButtonState();
	    startTime = lastDayBean.getTime1();
	    endTime = nextDayBean.getTime1();
	    curDayTime = lastDayBean.getTime1();
	    
	    time = System.currentTimeMillis() + 0x5265c00*(curDay + dayTime);
	    date = new Date(time); 
	    oneMonth = date1.format(date);
	    if(CityUtil.getCurLoactionCity().length() < 1){
		   citySelectview.showCitySelectedView();
		}else{
    		ivTitleName.setText(title + "(" + CityUtil.getCurLoactionCity() +")");
			getData();
		}
	    
	}
	
	 private void setMRadioButtonState(){
		mRadio1.setTitle(lastDayBean.getTime2());
		mRadio1.setDesc(lastDayBean.getTime3());
		mRadio2.setTitle(curDayBean.getTime2());
		mRadio2.setDesc(curDayBean.getTime3());
		mRadio3.setTitle(nextDayBean.getTime2());
		mRadio3.setDesc(nextDayBean.getTime3());
		mRadio4.setTitle(toBeDayBean.getTime2());
		mRadio4.setDesc(toBeDayBean.getTime3());
		setSeleted(0);
	}
	
	/**
	 * Flags 0 to 3 select exactly one button and copy that day's key into curDayTime; any other
	 * flag changes nothing.
	 */
	private void setSeleted(int flag){
		if(flag == 0){
			mRadio1.setSelected(true,true);
			mRadio2.setSelected(false,true);
			mRadio3.setSelected(false,true);
			mRadio4.setSelected(false,true);
			curDayTime = lastDayBean.getTime1();
		}else if(flag == 1){
			mRadio1.setSelected(false,true);
			mRadio2.setSelected(true,true);
			mRadio3.setSelected(false,true);
			mRadio4.setSelected(false,true);
			curDayTime = curDayBean.getTime1();
		}else if(flag == 2){
			mRadio1.setSelected(false,true);
			mRadio2.setSelected(false,true);
			mRadio3.setSelected(true,true);
			mRadio4.setSelected(false,true);
			curDayTime = nextDayBean.getTime1();
		}else if(flag == 3){
			mRadio1.setSelected(false,true);
			mRadio2.setSelected(false,true);
			mRadio3.setSelected(false,true);
			mRadio4.setSelected(true,true);
			curDayTime = toBeDayBean.getTime1();
		}
	}
	 
	/**
	 * Runs off the UI thread. The network query comes before the local read, so the local read
	 * reflects whatever QueryDataFromNet passed to Constants.dealMoveMentData. The ad view is
	 * updated on the UI thread because adDataDeal touches views.
	 */
	private void getData(){
		new Thread(){
			public void run() {
				showProgressBar();
                if(adObject == null){
                	adObject = DataBaseHelper.getAdvoiceData();
					mActivity.runOnUiThread(new Runnable() {
					public void run() {
						adDataDeal();}});
                }
    			if(!CacheUtils.IsDownData){
    				QueryDataFromNet();
    			}
    			loadLocalData();
    			isRefresh = false;
			}}.start();	
	}
	
	/**
	 * Ignored while a refresh is running, so a day switch cannot start a second load on top of it.
	 */
	private void loadData(int day){
		if(!isRefresh){
			setSeleted(day);
			getData();
		}
	}
	
	/**
	 * The empty-state footer is added only when no footer is present, which stops duplicates
	 * across repeated empty loads; any positive count removes it.
	 */
	private void showNoMoveMent(final int num){
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if(num > 0){
					listview.removeFooterView(nomovement);
				}else{
					if(listview.getFooterViewsCount() < 1){
						listview.addFooterView(nomovement);
					}
				}
			}
		});	
	}
	
	/**
	 * Turns curDayTime back into a day index by comparing it with today plus 0 to 3 days. For
	 * example, a key equal to today+2 gives curDay 2 and setMoveNumMap(2, orderType). If no key
	 * matches, curDay stays 0 and the adapter is not updated.
	 */
	private void loadLocalData(){
		int curDay = 0;
		if(curDayTime.equals(Constants.getNowDayAfterOrBeforeDay(0))){
			curDay = 0;
			adapter.setMoveNumMap(0, Constants.orderType);
		}else if(curDayTime.equals(Constants.getNowDayAfterOrBeforeDay(1))){
			curDay = 1;
			adapter.setMoveNumMap(1, Constants.orderType);
		}else if(curDayTime.equals(Constants.getNowDayAfterOrBeforeDay(2))){
			curDay = 2;
			adapter.setMoveNumMap(2, Constants.orderType);
		}else if(curDayTime.equals(Constants.getNowDayAfterOrBeforeDay(3))){
			curDay = 3;
			adapter.setMoveNumMap(3, Constants.orderType);
		}
		ArrayList<MoveMentMessageBean> templist = SqlBaseHelper.getMoveMentList(curDay,Constants.checkClubType,Constants.checkTimeType,Constants.checkMoveType,Constants.orderType,false);
		showMoveMentData(templist,curDay);
	}

	/**
	 * runOnUiThread runs the action at once when called on the UI thread, so inside
	 * showMoveMentData the list is emptied before addAll runs.
	 */
	private void clearData(){
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				dlist.removeAll(dlist);
				notifyDataChanged();
			}
		});
	}
	

	private void showFilterView(){
		filterview.setVisibility(View.VISIBLE);
		filterButton.setVisibility(View.GONE);
		filtercontentview.startAnimation(bottom_in);
	}
	
	private void hiddenFilterView(){
		filtercontentview.clearAnimation();
		filtercontentview.startAnimation(bottom_out);
	}

	/**
	 * Separator and title beans are inserted only when rows exist. The footer check uses the size
	 * after that insertion.
	 */
	private void showMoveMentData(final ArrayList<MoveMentMessageBean> templist,int curDay) {
		final int size = templist.size();
		if(size > 0){
			Calendar calendar=Calendar.getInstance();
			dealFutureData(templist,curDay);
		}
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				clearData();
				dlist.addAll(templist);
				notifyDataChanged();
				showNoMoveMent(templist.size());
			}
		});
	}
     
	
	/**
	 * Inserts a row bean and a title bean before each group. For orderType 0 the groups come from
	 * SqlBaseHelper.getGroupByIntence, and for orderType 1 from getGroupByTime. The group counts
	 * must match the order of templist for the separators to land correctly.
	 */
	private void dealFutureData(ArrayList<MoveMentMessageBean> templist,int curday){
			if(Constants.orderType == 0 || Constants.orderType == 1){
				BasicBSONList bslist = null;
				if(Constants.orderType == 0){
					bslist = SqlBaseHelper.getGroupByIntence(false,curday);
				}else if(Constants.orderType == 1){
					bslist = SqlBaseHelper.getGroupByTime(false,curday);
				}
				int size = bslist.size();
				
				int pos = 0;
				for(int i = 0;i < size;i++){
					BasicBSONObject dataitem =(BasicBSONObject) bslist.get(i);
					String title = dataitem.getString("title");
					int count = dataitem.getInt("count");
					
					MoveMentMessageBean rowbean = new MoveMentMessageBean();
					rowbean.setIsRow(1);

					MoveMentMessageBean titleBean = new MoveMentMessageBean();
					if(Constants.orderType == 0){
						titleBean.setTitle(title);
						titleBean.setIntence((float) dataitem.getDouble("intence"));
					}else{
						// A date title such as "0312" becomes the first two characters, then the
						// month mark, then the rest, then the day mark; this needs at least two
						// characters.
						titleBean.setTitle(title.substring(0, 2) + "月" + title.substring(2) + "日");
					}
					titleBean.setMovenum(count);
					titleBean.setIstitle(1);
					
					try {
						// An insert past the end of the list throws and is swallowed, which drops
						// the separators for that group.
						templist.add(pos, rowbean);
						templist.add(pos + 1,titleBean);
					} catch (Exception e) {}
					
					// Moves past the two inserted beans and the group's items. For example, counts
					// 3 and 2 put beans at 0 and 1, then at 5 and 6.
					pos = pos + count + 2;
				}	
			}else if(Constants.orderType == 2){
				String title = "";
				// orderType 2 adds one header for the whole day: Constants.threeDays supplies the
				// label for days 0 to 2, and later days get the fixed label with "~".
				if(curday > 2){
					title = "两天后";
				}else{
					title = Constants.threeDays[curday];
				}
				
				MoveMentMessageBean rowbean = new MoveMentMessageBean();
				rowbean.setIsRow(1);
				templist.add(0,rowbean);
				
				MoveMentMessageBean titleBean = new MoveMentMessageBean();
				if(curday > 2){
					titleBean.setTitle(title + "~");
				}else{
					titleBean.setTitle(title);
				}
				titleBean.setIstitle(1);
				templist.add(1,titleBean);
			}
	}
	
	/**
	 * Pull-to-refresh always queries the network, whatever CacheUtils.IsDownData says. isRefresh
	 * blocks day taps until notifyDataChanged clears it.
	 */
	private void onRefreshData(){
		new Thread(){
			public void run() {
				isRefresh = true;
				CacheUtils.clearCache();
    			QueryDataFromNet();
    			loadLocalData();
			}}.start();
	}

	/**
	 * Queries the range from startTime to oneMonth. A negative "ok" shows the server error and
	 * ends the spinners through notifyDataChanged; a present list is handed to
	 * Constants.dealMoveMentData; otherwise IsDownData is reset so the next getData queries again.
	 */
	private void QueryDataFromNet() {
		BasicBSONObject object = DataBaseHelper.getMoveMentListInTime(startTime, oneMonth, null, skip,limit);
		BasicBSONList bslist = (BasicBSONList) object.get("list");
		if(object.getInt("ok") < 0){
			notifyDataChanged();
			ToastUtil.show(mActivity,object.getString("error"));
		}else if(bslist != null){
			Constants.dealMoveMentData(bslist,false);
		}else{
			CacheUtils.IsDownData = false;
		}
	}

	/**
	 * Every load path ends here: it refreshes the adapter, dismisses the progress dialog,
	 * completes the pull gesture and releases the isRefresh block.
	 */
	private void notifyDataChanged() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				adapter.notifyDataSetChanged();
				hiddenProgressBar();
				listview.onRefreshComplete();
				isRefresh = false;
			}
		});
	}

	/**
	 * The ad area shows only when "ok" is positive. Type 0 shows the embedded ad view; a positive
	 * type shows local_view, which needs an image string of at least five characters or it is
	 * hidden again. Type 1 opens "url" in the web screen, and type 2 treats "url" as a movement id
	 * and opens the detail screen.
	 */
	private void adDataDeal(){
		if(adObject != null){
			if(adObject.getInt("ok") > 0){
				ad_view.setVisibility(View.VISIBLE);
			
				BasicBSONObject adInfo = (BasicBSONObject) adObject.get("ad_info");
				int type = adInfo.getInt("type");
				if(type == 0){
					baidu_view.setVisibility(View.VISIBLE);
					local_view.setVisibility(View.GONE);
				}else{
					baidu_view.setVisibility(View.GONE);
					local_view.setVisibility(View.VISIBLE);
				}
				if(type > 0){
					if(adInfo.getString("image") != null && adInfo.getString("image").length()>=5){
						Constants.downLoadImgFromNet(mActivity, adInfo.getString("image"), local_view, 0,2);
						final String url = adInfo.getString("url");
						if(type == 1){
							local_view.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									 Intent intent = new Intent();
									 intent.setClass(mActivity, DefaultWebActivity.class);
									 intent.putExtra("title", ResourceUtil.getString(mActivity, R.string.app_name));
									 intent.putExtra("url", url);
									 mActivity.startActivity(intent);
								}
							});
						}
						else if(type == 2){
							local_view.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.putExtra("movement_id", url);
									intent.putExtra("fromActivity", 100);
									intent.setClass(mActivity, ClubMoveMentDetailActivity.class);
									mActivity.startActivityForResult(intent, 100);
								}
							});
						}
					}
					else{
						local_view.setVisibility(View.GONE);
					}
				}
			}
			else{
				ad_view.setVisibility(View.GONE);
			}
		}
		else{
			ad_view.setVisibility(View.GONE);	}
	}
	
	
	// The buttons of each row have consecutive ids starting at the given base id
	private void setRadioButtonState(int flag){
		// Two rows of four buttons. The row that isLineOne marks as not current is reset to the
		// plain look, and button flag of the other row is highlighted and its text becomes
		// Constants.checkMoveType. Listeners are installed only on passes where isLineOne is true,
		// as in the first call from initView. For example, tapping the third button of
		// checktypegroup2 sets isLineOne false, clears checktypegroup1 and highlights that button.
		for(int i = 0;i < 4;i++){
			LinearLayout pre;
			LinearLayout current;
			final int pos = i;
			Button view;
			if(isLineOne){
				pre = checktypegroup2;
				Button button = (Button)pre.findViewById(2131362398 + i);
				if(button != null){
					button.setBackgroundResource(R.drawable.yuzu_buttonnulldrawable);;
					button.setTextColor(mActivity.getResources().getColor(R.color.maintextcolor2));
				}
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						isLineOne = false;
						setRadioButtonState( pos);
					}
				})  ;
				current = checktypegroup1;
				view = (Button)current.findViewById(2131362393 + i);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						isLineOne = true;
						setRadioButtonState( pos);
					}
				})  ;
			}else{
				pre = checktypegroup1;
				Button button = (Button)pre.findViewById(2131362393 + i);
				if(button != null){
					button.setSelected(false);
					button.setBackgroundResource(R.drawable.yuzu_buttonnulldrawable);;
					button.setTextColor(mActivity.getResources().getColor(R.color.maintextcolor2));
				}
				current = checktypegroup2;
				view = (Button)current.findViewById(2131362398 + i);
			}
			if(flag == i){
				view.setSelected(true);
				view.setBackgroundResource(R.drawable.yuzu_buttongreenselecteddrawable);;
				view.setTextColor(mActivity.getResources().getColor(R.color.white));
				Constants.checkMoveType = view.getText().toString();
			}else{
				if(view != null){
					view.setSelected(false);
					view.setBackgroundResource(R.drawable.yuzu_buttonnulldrawable);;
					view.setTextColor(mActivity.getResources().getColor(R.color.maintextcolor2));
				}
			}
		}
	}
    /**
     * Defaults to all clubs. It picks "my club" only when the account has a password, exactly one
     * comma-separated club id, the first listed club's id is contained in club_ids, share_enable
     * is 0 and the club's city equals the current city. For example, club_ids "a,b" gives a size
     * of 2 and all clubs. After that, saved orderType and checkClubType in sysInfo override the
     * result. Checking these radios can fire the group listeners set in initView.
     */
    private void checkUserClubType(){
    	if(Constants.userInfo != null && Constants.userAccount != null){
    		String club_ids = Constants.userInfo.getString("club_ids");
    		String password = Constants.userInfo.getString("password");
    		int clubsize = 0;
    		if(club_ids != null){
    			String[] clubs = club_ids.split(",");
    			clubsize = clubs.length;
    		}
    		
    		if(password == null || password.length() <= 0 || clubsize != 1){
    			Constants.checkClubType = 0;
    			chech_all.setChecked(true);
    		}else{
    			BasicBSONList clubList = (BasicBSONList) Constants.userAccount.get("list");
    			if(clubList.size() > 0){
    				BasicBSONObject item = (BasicBSONObject) clubList.get(0);
    				BasicBSONObject pos  = (BasicBSONObject) item.get("position");
    				String club_id = item.getString("club_id");
    				if(item.containsField("share_enable")){
    					share_enable = item.getInt("share_enable");
    				}

    				String city = pos.getString("city");
    				// contains is a substring test, not an exact match against the split ids.
    				if(club_ids.contains(club_id) && share_enable == 0 && city.equals(CityUtil.getCurLoactionCity())){
    					chech_my.setChecked(true);
    					Constants.checkClubType = 1;
    				}else{
    					Constants.checkClubType = 0;
    					chech_all.setChecked(true);
    				}
    			}else{
    				Constants.checkClubType = 0;
    				chech_all.setChecked(true);
    			}
    		}
    		
    		if(Constants.sysInfo != null ){
    			if(Constants.sysInfo.containsField("orderType")){
    				Constants.orderType = Constants.sysInfo.getInt("orderType");
    			}
    			setchechOrder();
    			
    			if(Constants.sysInfo.containsField("checkClubType")){
    				Constants.checkClubType = Constants.sysInfo.getInt("checkClubType");
    			}
    			
    			if(Constants.checkClubType > 0){
    				chech_my.setChecked(true);
    			}else{
    				chech_all.setChecked(true);
    			}
    		}
    		
			
    	}else{
    		Constants.checkClubType = 0;
			chech_all.setChecked(true);
    	}
    	
    }
    
    
    /**
     * Values outside 0 to 2 leave the buttons untouched; checking a button fires
     * check_order_group's listener, which saves orderType again.
     */
    private void setchechOrder(){
    	if(Constants.orderType == 0){
			chech_order.setChecked(true);
			chech_order1.setChecked(false);
			chech_order2.setChecked(false);
		}else if(Constants.orderType == 1){
			chech_order.setChecked(false);
			chech_order1.setChecked(true);
			chech_order2.setChecked(false);
		}else if(Constants.orderType == 2){
			chech_order.setChecked(false);
			chech_order1.setChecked(false);
			chech_order2.setChecked(true);
		}
    }

    /**
     * Reacts to the city selector. A reload happens only when the changed flag is true, while the
     * title is updated for any non-null city with the city suffix character removed.
     */
    private class MCityChangedListener implements CityChangedListener{
		@Override
		public void ChangedCity(String city,boolean changed) {
			if(changed){
    			changeCityAndRefresh();
			}
			if(city != null){
				ivTitleName.setText(title + "(" + city.replace("市", "") +")");
			}
		}

		@Override
		public void LocationChangedShow(final String city) {
			final MDialog mDialog = new MDialog(mActivity);
			mDialog.setTitle("系统提示");
			mDialog.setMessage("检测到您的当前地理位置改变到“"+ city +"”，请问是否需要切换城市？");
			mDialog.setConfirm("切换", new OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					ivTitleName.setText(title + "(" + city.replace("市", "") +")");
					CityUtil.saveCurCity(city);
					changeCityAndRefresh();
				}
			});
			mDialog.show();
		}}
	
	/**
	 * Clears the cache and list, and sets isRefresh to block day taps. It re-runs
	 * checkUserClubType because the "my club" choice depends on the current city, then reloads
	 * with a switching message.
	 */
	private void changeCityAndRefresh(){
    	CacheUtils.clearCache();
		isRefresh = true;
		clearData();
		checkUserClubType();
		showProgressBar("切换中...");
		getData();
    }
    
	/**
	 * Shares one lazily created dialog with the text variant; the message is always updated, but
	 * show is skipped when the activity is finishing or the dialog is already visible.
	 */
	public void showProgressBar() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (mBar == null){
					mBar = new MProgressBar(mActivity);
				}
				mBar.setMessage(ResourceUtil.getString(mActivity, R.string.loading));
				if(!mActivity.isFinishing() && !mBar.isShowing()){
					mBar.show();
				}
				
			}
		});
	}
	
	public void showProgressBar(final String text) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (mBar == null){
					mBar = new MProgressBar(mActivity);
				}
				mBar.setMessage(text);
				if(!mActivity.isFinishing() && !mBar.isShowing()){
					mBar.show();
				}
			}
		});
	}

	public void hiddenProgressBar() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (mBar != null && !mActivity.isFinishing()) {
					mBar.dismiss();
				}
			}
		});
	}

	/**
	 * The null check covers the case where getContentView was never called, so no views were
	 * built.
	 */
	public void onDestroy() {

		if (citySelectview != null){
			citySelectview.onDestory();
		}
	}

	/**
	 * OpenMenu receives 0 from the left title button.
	 */
	public static interface MainMoveMentViewListener {
		void OpenMenu(int caseNum);
	}
}
