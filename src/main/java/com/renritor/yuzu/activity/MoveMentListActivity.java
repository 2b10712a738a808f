/*
 * Shows a city's activity list under four day tabs (today, tomorrow, the day after, and later),
 * with a filter panel, an ad bar and pull-to-refresh. getThreeDays builds the four day beans from
 * the clock, labels the tabs and, once a city is known, calls getData. getData runs on a worker
 * thread: it fetches the ad record while none is held, hands a network list to
 * Constants.dealMoveMentData when CacheUtils.IsDownData is false, then reads the chosen day back
 * through loadLocalData. showMoveMentData inserts separator and header rows before the list is
 * swapped in on the UI thread. Filter choices live in static Constants fields that the query
 * reads, and isRefresh blocks tab changes while a refresh is running.
 */
package com.renritor.yuzu.activity;

import com.renritor.yuzu.activity.web.DefaultWebActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.renritor.yuzu.R;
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
import com.renritor.yuzu.view.CitySelectedView;
import com.renritor.yuzu.view.MDialog;
import com.renritor.yuzu.view.MRadioButton;
import com.renritor.yuzu.view.PullListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class MoveMentListActivity extends BaseActivity{
	private ImageButton ivTitleBtnLeft, ivTitleBtnRigh;
	private TextView ivTextViewRigh;
	private ImageView arrow_view;
	
	
	private LinearLayout ad_view;
	private LinearLayout baidu_view;
	private ImageView local_view;
	private AdView adView;
	
	private PullListView listview;
	private MoveMentItemAdapter adapter=null;
	private ArrayList<MoveMentMessageBean> dlist=new ArrayList<MoveMentMessageBean>();
	/**
	 * skip and limit are passed to every network query; nothing here changes skip, so each request
	 * asks for up to 50 items from offset 0.
	 */
	private int skip=0;
	private int limit=50;
	private int skip1=0;
	
	/**
	 * Day offset added to the current time in getThreeDays; it stays 0 here, so the first tab is
	 * today.
	 */
	private int curDay=0;
	/**
	 * Index into dlist of the last tapped item, used by moveMentModifyCallBack when the detail
	 * screen returns.
	 */
	private int selectedPos=-1;
	/**
	 * Number of days ahead of curDay that bounds the network query (stored in oneMonth).
	 */
	private int dayTime=10;
	/**
	 * Despite the names, lastDayBean holds today, curDayBean tomorrow and nextDayBean the day
	 * after. Time1 is yyyy-MM-dd for queries, Time2 the tab title, Time3 the tab caption.
	 */
	private MoveMentDayBean lastDayBean=null;
	private MoveMentDayBean curDayBean=null;
	private MoveMentDayBean nextDayBean=null;
	
	private MoveMentDayBean toBeDayBean=null;
	private String startTime="";
	private String endTime="";
	private String oneMonth="";
	
	private MRadioButton mRadio1;
	private MRadioButton mRadio2;
	private MRadioButton mRadio3;
	private MRadioButton mRadio4;
	
	private TextView nomovement;
	
	private CitySelectedView citySelectview;
	
	private ImageButton filterButton;
	private View filterview;
	private View filtercontentview;
	private Button finishButton;
	
	private RadioButton chech_my;
	private RadioButton chech_all;
	private RadioButton chech_order;
	private RadioButton chech_order1;
	private RadioButton chech_order2;
	private RadioGroup check_time_type;
	private RadioGroup check_move_type;
	private RadioGroup check_order_group;
	
	private LinearLayout checktypegroup2;
	private LinearLayout checktypegroup1;
	
	
	
	/**
	 * True from the start of a pull or city refresh until notifyDataChanged runs; while set,
	 * loadData ignores tab taps.
	 */
	private boolean isRefresh=false;
	private Animation bottom_in;
	private Animation  bottom_out;
	
	/**
	 * Ad response; getData fetches it only while this is null, so a successful fetch is kept for
	 * the life of the activity.
	 */
	private BasicBSONObject adObject;
	
	private String title="周边活动";
	//判断还是哪一行
	private boolean isLineOne=true;
	/**
	 * Read from the first club entry in checkUserClubType; stays -1 if absent. A value of 0
	 * switches the empty-list message to suggest viewing all activities.
	 */
	private int share_enable=-1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_movementlist);
		Constants.checkSoftUpdate(this, false);
		initView();
	}
	
	@Override
	public void initView() {
		super.initView();
		ivTitleName =(TextView) findViewById(R.id.ivTitleName);
        ivTitleBtnLeft = (ImageButton)findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (ImageButton)findViewById(R.id.ivTitleBtnRigh);   
        ivTextViewRigh=(TextView)findViewById(R.id.ivTextViewRigh);
        
        nomovement=(TextView) findViewById(R.id.nomovement);
        arrow_view=(ImageView) findViewById(R.id.arrow_view);
		ivTextViewRigh.setVisibility(View.VISIBLE);
        ivTextViewRigh.setText("地图模式");
        listview=(PullListView) findViewById(R.id.listview);
        ad_view=(LinearLayout) findViewById(R.id.ad_view);
        baidu_view=(LinearLayout) findViewById(R.id.baidu_view);
        local_view=(ImageView)findViewById(R.id.local_view);
        adView=(AdView) findViewById(R.id.adView);
        citySelectview=(CitySelectedView) findViewById(R.id.citySelectview);
        citySelectview.setCityChangedListener(new MCityChangedListener());
        
        mRadio1=(MRadioButton) findViewById(R.id.mRadio1);
        mRadio2=(MRadioButton) findViewById(R.id.mRadio2);
        mRadio3=(MRadioButton) findViewById(R.id.mRadio3);
        mRadio4=(MRadioButton) findViewById(R.id.mRadio4);
    	filterButton=(ImageButton) findViewById(R.id.filterButton);
        filterview=findViewById(R.id.filterview);
        // The radio groups and type buttons are looked up inside this content view, which is the
        // part that slides in and out.
        filtercontentview=filterview.findViewById(R.id.filtercontentview);
        finishButton=(Button) findViewById(R.id.finishButton);
        // A tap on filterview itself slides the content out; the bottom_out listener then hides
        // the whole panel.
        filterview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hiddenFilterView();
			}
		});
        
        checktypegroup2=(LinearLayout) filtercontentview.findViewById(R.id.checktypegroup2);
        checktypegroup1=(LinearLayout) filtercontentview.findViewById(R.id.checktypegroup1);
       
        check_time_type=(RadioGroup) filtercontentview.findViewById(R.id.check_time_type);
        check_move_type=(RadioGroup) filtercontentview.findViewById(R.id.check_move_type);
        check_order_group=(RadioGroup) filtercontentview.findViewById(R.id.check_order_group);
        chech_order=(RadioButton) filtercontentview.findViewById(R.id.chech_order);
        chech_order1=(RadioButton) filtercontentview.findViewById(R.id.chech_order1);
        chech_order2=(RadioButton) filtercontentview.findViewById(R.id.chech_order2);
        
        chech_my=(RadioButton) filterview.findViewById(R.id.chech_my);
        chech_all=(RadioButton) filterview.findViewById(R.id.chech_all);
        check_order_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Relies on chech_order, chech_order1 and chech_order2 having consecutive ids, so
				// they map to orderType 0, 1 and 2. The choice is persisted so checkUserClubType
				// can restore it.
				Constants.orderType=checkedId-R.id.chech_order;
				Constants.saveSysInfo("orderType", Constants.orderType);
			}
		});
        check_time_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// chech_all_time maps to -1 and each following id to 0, 1 and so on. Unlike the
				// other two groups this value is not saved with saveSysInfo.
				Constants.checkTimeType=checkedId-R.id.chech_all_time-1;
				
			}
		});
        check_move_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkClubType 1 limits the list to the user's clubs, 0 shows all; the value is
				// persisted and restored in checkUserClubType.
				if(checkedId==R.id.chech_my){
					Constants.checkClubType=1;
				}else{
					Constants.checkClubType=0;
				}
				Constants.saveSysInfo("checkClubType", Constants.checkClubType);
			}
		});
        // Selects the first button of the first type row, which also sets Constants.checkMoveType
        // to that button's text before any query runs.
        setRadioButtonState(0);
        
        bottom_in = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
	    bottom_out = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
	    // The panel is hidden only when the slide-out ends, so the animation stays visible; the
	    // filter button returns at the same moment.
	    bottom_out.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				filterview.setVisibility(View.GONE);
				filterButton.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
		});
	    filterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFilterView();
			}
		});
	    finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Applying filters only re-reads the local data with the new Constants values; it
				// makes no network request.
				filtercontentview.clearAnimation();
				filtercontentview.startAnimation(bottom_out);
				loadLocalData();
			}
		});
		mRadio1.setTitle(ResourceUtil.getString(this, R.string.preday));
		mRadio3.setTitle(ResourceUtil.getString(this, R.string.nextday));
		
		ivTitleBtnLeft.setImageResource(R.drawable.myaccount);
		
		ivTitleName.setText(title);
		ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleName.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				citySelectview.showCitySelectedView();
			}
		});
		
		ivTextViewRigh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map screen receives the selected tab's date as a yyyy-MM-dd string.
				Intent intent =new Intent();
				intent.putExtra("DataFlag", 0);
				intent.putExtra("curDay", curDayTime);
				intent.setClass(MoveMentListActivity.this,MapActivity.class);
				startActivity(intent);
			}
		});
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When not logged in, the login screen is started with request 107;
				// onActivityResult reloads when it reports a login.
				if (Constants.IsUserLogin()) {
					Intent intent =new Intent();
					intent.setClass(MoveMentListActivity.this,MyCenterActivity.class);
					startActivity(intent);
				} else {
					Intent intent =new Intent();
					intent.setClass(MoveMentListActivity.this,MLoginActivity.class);
					startActivityForResult(intent, 107);
				}			
			}
		});
		adapter=new MoveMentItemAdapter(MoveMentListActivity.this, dlist);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				MoveMentMessageBean bean = null;
				try {
					// List positions are one ahead of dlist indices; an out-of-range index leaves
					// bean null so the tap does nothing.
					bean = dlist.get(position-1);
				} catch (Exception e) {}
				selectedPos=position-1;
				if (bean != null) {
					// Separator and header entries built in this class never get an id set, so
					// taps on them are ignored.
					if (bean.getId() != null && bean.getId().length()>1) {
						Intent intent = new Intent();
						intent.putExtra("movement_id", bean.getId());
						intent.putExtra("fromActivity", 100);
						intent.setClass(MoveMentListActivity.this, ClubMoveMentDetailActivity.class);
						// The tapped item's club id is stored globally before the detail screen
						// starts.
						Constants.club_id = bean.getClub_id();
						startActivityForResult(intent,100);						
					}
				}
			}
		});
		listview.setonRefreshListener(new PullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				onRefreshData();
			}
		});
		
		mRadio1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData(0);
			}
		});
		mRadio2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData(1);
			}
		});
		mRadio3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData(2);
			}
		});
		mRadio4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData(3);
			}
		});
		// checkUserClubType must run first because getThreeDays may start getData, which reads the
		// club type and order type from Constants.
		checkUserClubType();
		getThreeDays();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches are chosen by resultCode, not requestCode, and both read extras from data.
		if (resultCode==100) {
            int logoFlag=data.getIntExtra("logoFlag", 0);
            int personNumber=data.getIntExtra("signUpNumber", 0);
            // Applies the sign-up state and the change in sign-up count to the item at
            // selectedPos.
            moveMentModifyCallBack(logoFlag, personNumber);
        }
        if (resultCode==107) {
        	int loginFlag=data.getIntExtra("loginFlag", 0);
        	// Only a positive loginFlag triggers the reload, since logging in can change the
        	// default club filter.
        	if (loginFlag>0) {
        		checkUserClubType();
        		changeCityAndRefresh();
			}
        	
        }
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The cache is cleared before finishing; the key event is still passed to the
			// superclass.
			CacheUtils.clearCache();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	/**
	 * Updates the tapped item in place; with a person count of 5 and number 1 it becomes 6. Any
	 * failure, such as selectedPos still being -1, is ignored and the list is left as is.
	 */
	public void moveMentModifyCallBack(int logoFlag,int number){
		try {
			MoveMentMessageBean bean = dlist.get(selectedPos);
	        bean.setSignUplogoFlag(logoFlag);
	        bean.setPersonNumebr(bean.getPersonNumebr()+number);
	        notifyDataChanged();
		} catch (Exception e) {}
    }
	private void getThreeDays(){
		// Each day is 86400000 ms past the current time, so offsets 0 to 3 give the four tabs and
		// curDay+dayTime (10) gives the query end. The product is int arithmetic, which stays
		// exact only up to 24 days (24×86400000 = 2,073,600,000).
		SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat myFmt2 = new SimpleDateFormat("MM月dd日");
		Date date;
		Calendar cal=Calendar.getInstance();
		//今天
		long time = System.currentTimeMillis()+86400000*(curDay);
		 date = new Date(time);
		 lastDayBean=new MoveMentDayBean();
		 lastDayBean.setTime1(myFmt.format(date));
		 lastDayBean.setTime2(myFmt2.format(date));
		 cal.setTime(date);
		 String curDayString="今天";
		 lastDayBean.setTime3(curDayString);
		//明天
		 time = System.currentTimeMillis()+86400000*(curDay+1);
		 date = new Date(time);
		 curDayBean=new MoveMentDayBean();
		 curDayBean.setTime1(myFmt.format(date));
		 curDayBean.setTime2(myFmt2.format(date));
		 cal.setTime(date);
		 curDayBean.setTime3("明天");
		//后天
		 time = System.currentTimeMillis()+86400000*(curDay+2);
		 date = new Date(time);
		 nextDayBean=new MoveMentDayBean();
		 nextDayBean.setTime1(myFmt.format(date));
		 nextDayBean.setTime2(myFmt2.format(date));
		 cal.setTime(date);
		 
		 curDayString="后天";
		 nextDayBean.setTime3(curDayString);
		 
		//未来
		 time = System.currentTimeMillis()+86400000*(curDay+3);
		 date = new Date(time);
		 toBeDayBean=new MoveMentDayBean();
		 toBeDayBean.setTime1(myFmt.format(date));
		 // The "~" after the later tab's title marks it as an open range starting on that day.
		 toBeDayBean.setTime2(myFmt2.format(date)+"~");
		
		 cal.setTime(date);
		 curDayString="未来";
		 toBeDayBean.setTime3(curDayString);
		 
		//查询截止日期
		 time = System.currentTimeMillis()+86400000*(curDay+dayTime);
		 date = new Date(time);
		 // oneMonth holds the date 10 days ahead and is the end bound sent with the network query.
		 oneMonth=myFmt.format(date);
		 setMRadioButtonState();
		 // The network query starts today, and the initial selection is the today tab.
		 startTime=lastDayBean.getTime1();
		 endTime=nextDayBean.getTime1();
		 curDayTime=lastDayBean.getTime1();
		 // Without a known city the picker opens instead of loading; its ChangedCity callback
		 // reloads once a city is chosen.
		 if(CityUtil.getCurLoactionCity().length()<1){
			 citySelectview.showCitySelectedView();
		 }else{
			 ivTitleName.setText(title+"("+CityUtil.getCurLoactionCity()+")");
			 getData();
		 }
	}
	
	/**
	 * Copies each day bean's title and caption onto its tab and resets the selection to the first
	 * tab.
	 */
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
	private String curDayTime;
	/**
	 * flag 0 to 3 selects one tab and sets curDayTime to its yyyy-MM-dd date, which loadLocalData
	 * matches against; any other value changes nothing.
	 */
	private void setSeleted(int flag){
		if(flag==0){
			mRadio1.setSelected(true,true);
			mRadio2.setSelected(false,true);
			mRadio3.setSelected(false,true);
			mRadio4.setSelected(false,true);
			curDayTime=lastDayBean.getTime1();
		}else if(flag==1){
			mRadio1.setSelected(false,true);
			mRadio2.setSelected(true,true);
			mRadio3.setSelected(false,true);
			mRadio4.setSelected(false,true);
			curDayTime=curDayBean.getTime1();
		}else if(flag==2){
			mRadio1.setSelected(false,true);
			mRadio2.setSelected(false,true);
			mRadio3.setSelected(true,true);
			mRadio4.setSelected(false,true);
			curDayTime=nextDayBean.getTime1();
		}else if(flag==3){
			mRadio1.setSelected(false,true);
			mRadio2.setSelected(false,true);
			mRadio3.setSelected(false,true);
			mRadio4.setSelected(true,true);
			curDayTime=toBeDayBean.getTime1();
		}
	}
	
	/**
	 * The ad is fetched only while adObject is null, and adDataDeal is posted to the UI thread
	 * because it changes views. The network step is skipped while CacheUtils.IsDownData is true,
	 * so tab switches then read local data only.
	 */
	private void getData() {
		new Thread() {
            public void run() {
                showProgressBar();
    			if (adObject == null) {
    				adObject = DataBaseHelper.getAdvoiceData();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            adDataDeal();
                        }
                    });
    			}
            	if (!CacheUtils.IsDownData) {
            		QueryDataFromNet();
				}
            	loadLocalData();
            	isRefresh=false;
            }
        }.start();
	}
	
	private void QueryDataFromNet() {

		// Queries from today through oneMonth at offset skip with up to limit items; the third
		// filter argument is null.
		BasicBSONObject object = DataBaseHelper.getMoveMentListInTime(startTime, oneMonth, null, skip, limit);
		BasicBSONList bslist = (BasicBSONList) object.get("list");

		int thisOk = object.getInt("ok");
		// A negative ok ends the spinner and shows the server error; nothing is stored and the
		// method returns.
		if (thisOk < 0) {
			notifyDataChanged();
			ToastUtil.show(this, object.getString("error"));
			return;
		}
		// A missing list resets IsDownData to false, so the next getData tries the network again.
		if (bslist != null) {
			Constants.dealMoveMentData(bslist, false);
		}else{
			CacheUtils.IsDownData=false;
		}
		
	}
	
	
	/**
	 * Tab taps are dropped while a refresh is running; otherwise the tab is selected and data
	 * reloaded.
	 */
	private void loadData(int day) {
		if (isRefresh)return;
		setSeleted(day);
		getData();
	}
	
	/**
	 * num counts rows including inserted separators and headers, so the empty message shows only
	 * when the query itself returned nothing.
	 */
	private void showNoMoveMent(final int num) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (num>0) {
					nomovement.setVisibility(View.GONE);
				} else {
					nomovement.setVisibility(View.VISIBLE);
					if(share_enable==0){
						nomovement.setText("您加入的俱乐部当前暂无活动，请查看所有活动！");
					}else{
						nomovement.setText("当前暂无活动，请看看其他时间吧！");
	    			}
				}
			}
		});
	}
	
	
	
	
	/**
	 * Maps curDayTime to a day index by comparing it with the dates 0 to 3 days from now and tells
	 * the adapter the day and order type. If none match, day stays 0 and setMoveNumMap is not
	 * called.
	 */
	private void loadLocalData() {
		int day = 0;
		if (curDayTime.equals(Constants.getNowDayAfterOrBeforeDay(0))) {
			day = 0;
			adapter.setMoveNumMap(0,Constants.orderType);
		}
		else if (curDayTime.equals(Constants.getNowDayAfterOrBeforeDay(1)))
		{
			day = 1;
			adapter.setMoveNumMap(1, Constants.orderType);
		}
		else if (curDayTime.equals(Constants.getNowDayAfterOrBeforeDay(2))) 
		{
			day = 2;
			adapter.setMoveNumMap(2, Constants.orderType);
		}
		else if (curDayTime.equals(Constants.getNowDayAfterOrBeforeDay(3)))
		{
			day = 3;
			adapter.setMoveNumMap(3, Constants.orderType);
		}
		// Reads the day's activities with the club, time, type and order filters currently held in
		// Constants.
		ArrayList<MoveMentMessageBean> templist = SqlBaseHelper.getMoveMentList(day, Constants.checkClubType, Constants.checkTimeType, Constants.checkMoveType, Constants.orderType,false);
		showMoveMentData(templist,day);
	}
	
	private void clearData(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Removing a list from itself empties it.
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
	
	//按今天、明天、后天、未来来显示
	private void showMoveMentData(final ArrayList<MoveMentMessageBean> templist,int curDay){
		// Header rows are inserted into templist before it reaches the adapter, so its size
		// includes them.
		int size=templist.size();
		 if (size > 0) {
				Calendar cal=Calendar.getInstance();
			 // Days other than the later tab get one separator at index 0 and one date header at
			 // index 1 built from the first item. getLongstime is in seconds, hence the 1000L;
			 // DAY_OF_WEEK is 1 for Sunday, so w runs 0 to 6 into weekDays.
			 if(curDay!=3){
				 	MoveMentMessageBean item=templist.get(0);
					MoveMentMessageBean rowbean=new MoveMentMessageBean();
					rowbean.setIsRow(1);
					templist.add(0,rowbean);
					MoveMentMessageBean titleBean=new MoveMentMessageBean();
				    Date date = new Date(item.getLongstime()*1000L);
					cal.setTime(date);
					int w = cal.get(Calendar.DAY_OF_WEEK)-1;
					titleBean.setTitle(item.getMonth()+"月"+item.getDay()+"日  "+Constants.weekDays[w]);
					titleBean.setIstitle(1);
					templist.add(1,titleBean);
			 }else{
				 // The later tab spans several days, so dealFutureData inserts grouped headers
				 // instead.
				 dealFutureData(templist);
			 }
		 }
		 // The list is replaced on the UI thread because the adapter reads dlist there.
		 runOnUiThread(new Runnable() {
			 @Override
			public void run() {
				// Already on the UI thread, so clearData's runOnUiThread runs its body at once,
				// emptying dlist before addAll.
				clearData();
				dlist.addAll(templist);
				notifyDataChanged();
				showNoMoveMent(templist.size());
			}
		 });
	}
	
	/**
	 * For orderType 0 or 1 a group list from SqlBaseHelper gives each group's title and item
	 * count, and a separator plus header are inserted before each group. Each group adds count+2
	 * rows, so with counts 3 and 2 the first pair goes at 0–1, its items at 2–4, the second pair
	 * at 5–6. Failed inserts are ignored.
	 */
	private void dealFutureData(ArrayList<MoveMentMessageBean> templist){
		if (Constants.orderType==0||Constants.orderType==1) {
			BasicBSONList bslist=null;
			if (Constants.orderType==0) 
				bslist=SqlBaseHelper.getGroupByIntence(false, 3);
			else if(Constants.orderType==1){
				bslist=SqlBaseHelper.getGroupByTime(false, 3);
			}
			int size=bslist.size();
			int pos=0;
			for (int i = 0; i < size; i++) {
				BasicBSONObject dataitem=(BasicBSONObject)bslist.get(i);
				String title=dataitem.getString("title");
				int count=dataitem.getInt("count");
				MoveMentMessageBean rowbean=new MoveMentMessageBean();
				rowbean.setIsRow(1);
				MoveMentMessageBean titleBean=new MoveMentMessageBean();
				if (Constants.orderType==0) {
					titleBean.setTitle(title);
					// Order type 0 headers keep the group title and also carry the group's intence
					// value.
					titleBean.setIntence((float) dataitem.getDouble("intence"));
				}else{
					 // The first two characters of the title become the month and the rest the
					 // day.
					 titleBean.setTitle(title.substring(0,2)+"月"+title.substring(2)+"日");
				}
				// The header carries the group's item count.
				titleBean.setMovenum(count);
				titleBean.setIstitle(1);
				try {
					templist.add(pos,rowbean);
					templist.add(pos+1,titleBean);
				} catch (Exception e) {}
				pos+=(count+2);
			}
		} else if(Constants.orderType==2){
			// orderType 2 gets a single header showing the range from getMoveTime(0, false) to
			// getMoveTime(1, false), each formatted like the time headers.
			String time1=SqlBaseHelper.getMoveTime(0, false);
			String time2=SqlBaseHelper.getMoveTime(1, false);
			MoveMentMessageBean rowbean=new MoveMentMessageBean();
			rowbean.setIsRow(1);
			templist.add(0,rowbean);
			MoveMentMessageBean titleBean=new MoveMentMessageBean();
			titleBean.setTitle(time1.substring(0, 2)+"月"+time1.substring(2)+"日~"+time2.substring(0, 2)+"月"+time2.substring(2)+"日");
			titleBean.setIstitle(1);
			templist.add(1,titleBean);
		}
	}
	
	
	
	
	
	/**
	 * isRefresh is set first so tab taps are ignored; the network query then runs regardless of
	 * IsDownData. notifyDataChanged, reached through loadLocalData, clears the flag.
	 */
	private void onRefreshData(){
		new Thread() {
	            public void run() {
				isRefresh=true;
				CacheUtils.clearCache();
				QueryDataFromNet();
				loadLocalData();
	            }
	        }.start();
	}
	
	
	/**
	 * The common finish step for a load: redraw the list, hide the spinner, end the
	 * pull-to-refresh state and clear isRefresh.
	 */
	private void notifyDataChanged(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				hiddenProgressBar();
				listview.onRefreshComplete();
				isRefresh=false;
			}
		});
	}
	
	
	/**
	 * ok > 0 shows the ad bar; otherwise it is hidden. Type 0 shows the baidu_view banner. Type 1
	 * or 2 shows the local image when the image string has at least 5 characters: type 1 opens url
	 * in the web screen and type 2 opens url as an activity id in the detail screen.
	 */
	private void adDataDeal() {
		if (adObject==null) {
			ad_view.setVisibility(View.GONE);
			return;
		}
		if (adObject!=null) {
			int thisOk = adObject.getInt("ok");
			if (thisOk > 0) {
				ad_view.setVisibility(View.VISIBLE);
				BasicBSONObject object = (BasicBSONObject) adObject.get("ad_info");
				int type = object.getInt("type");
				if (type == 0) {
					baidu_view.setVisibility(View.VISIBLE);
					local_view.setVisibility(View.GONE);
				} else {
					baidu_view.setVisibility(View.GONE);
					local_view.setVisibility(View.VISIBLE);
				}
				if (type > 0) {
					if (adObject.getString("image") != null && adObject.getString("image").length() >= 5) {
						Constants.downLoadImgFromNet(this, adObject.getString("image"),local_view, 0, 2);
						final String url=adObject.getString("url");
						if(type==1){
							local_view.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent=new Intent();
									intent.setClass(MoveMentListActivity.this, DefaultWebActivity.class);
									intent.putExtra("title", ResourceUtil.getString(MoveMentListActivity.this, R.string.app_name));
									intent.putExtra("url", url);
									startActivity(intent);
								}
							});
						}else if(type==2){
							local_view.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.putExtra("movement_id", url);
									intent.putExtra("fromActivity", 100);
									intent.setClass(MoveMentListActivity.this, ClubMoveMentDetailActivity.class);
									startActivityForResult(intent,100);
								}
							});
						}
					}else{
						local_view.setVisibility(View.GONE);
					}
				}
			} else {
				ad_view.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Type buttons come in two rows of four, with ids check_0+i in checktypegroup2 and check_1+i
	 * in checktypegroup1, relying on consecutive ids. isLineOne tells which row holds the
	 * selection, so only one of the eight is selected and its text becomes
	 * Constants.checkMoveType. Tapping the third button of checktypegroup2 sets isLineOne false
	 * and pos 2, which clears checktypegroup1 and selects that button.
	 */
	private void setRadioButtonState(int flag){
		for (int i = 0; i < 4; i++) {
			Button button = null;
			final int pos=i;
			if (isLineOne) {
				button = (Button)checktypegroup2.findViewById(R.id.check_0+i);
				if (button!=null) {
					button.setBackgroundResource(R.drawable.yuzu_buttonnulldrawable);
					button.setTextColor(getResources().getColor(R.color.maintextcolor2));
				}
				// Click listeners are attached only on a pass with isLineOne true; they stay on
				// the views afterwards.
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isLineOne=false;
						setRadioButtonState(pos);
					}
				});
				// In this branch button ends as the checktypegroup1 button, so the selection step
				// below applies to that row.
				button =(Button)checktypegroup1.findViewById(R.id.check_1+i);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isLineOne=true;
						setRadioButtonState(pos);
					}
				});
			} else {
				button = (Button)checktypegroup1.findViewById(R.id.check_1+i);
				if (button!=null) {
					button.setSelected(false);
					button.setBackgroundResource(R.drawable.yuzu_buttonnulldrawable);
					button.setTextColor(getResources().getColor(R.color.maintextcolor2));
				}
				// In this branch the selection step below applies to the checktypegroup2 row.
				button = (Button)checktypegroup2.findViewById(R.id.check_0+i);
			}
			if (flag==i) {
				button.setSelected(true);
				button.setBackgroundResource(R.drawable.yuzu_buttongreenselecteddrawable);
				button.setTextColor(getResources().getColor(R.color.white));
				Constants.checkMoveType=button.getText().toString();
			} else {
				if (button!=null) {
					button.setSelected(false);
					button.setBackgroundResource(R.drawable.yuzu_buttonnulldrawable);
					button.setTextColor(getResources().getColor(R.color.maintextcolor2));
				}
			}
		}
	}
	
	/**
	 * Defaults to the user's clubs only when the user has a password, club_ids has exactly one
	 * entry, that entry contains the first account club's id, its share_enable is 0 and its city
	 * matches the current city; otherwise all activities. Saved settings in sysInfo then override
	 * the computed choice.
	 */
	private void checkUserClubType(){
		if(Constants.userInfo!=null&&Constants.userAccount!=null){
			String club_ids=Constants.userInfo.getString("club_ids");
			String password=Constants.userInfo.getString("password");
			
			int length=0;
			if(club_ids!=null){
				length=club_ids.split(",").length;
			}
			if(password!=null&&password.length()>0&&length==1){
				BasicBSONList clubList=(BasicBSONList) Constants.userAccount.get("list");
				if(clubList.size()>0){
					BasicBSONObject item = (BasicBSONObject)clubList.get(0);
					BasicBSONObject pos = (BasicBSONObject)item.get("position");
					String club_id=item.getString("club_id");
					if(item.containsField("share_enable")){
						share_enable=item.getInt("share_enable");
					}
					String city=pos.getString("city");
					// contains is a substring match on club_ids.
					if(club_ids.contains(club_id)&&share_enable==0&&city.equals(CityUtil.getCurLoactionCity())){
						chech_my.setChecked(true);
						Constants.checkClubType=1;
					}else{
						Constants.checkClubType=0;
						chech_all.setChecked(true);
					}
				}else{
					Constants.checkClubType=0;
					chech_all.setChecked(true);
				}
			}else{
				Constants.checkClubType=0;
				chech_all.setChecked(true);
			}
			if(Constants.sysInfo!=null){
				if(Constants.sysInfo.containsField("orderType")){
					Constants.orderType=Constants.sysInfo.getInt("orderType");
				}
				// Checking a button fires the group listener, which stores orderType again through
				// saveSysInfo.
				setchechOrder();
				if(Constants.sysInfo.containsField("checkClubType")){
					Constants.checkClubType=Constants.sysInfo.getInt("checkClubType");
				}
				if(Constants.checkClubType>0){
					chech_my.setChecked(true);
				}else{
					chech_all.setChecked(true);
				}
			}
		}else{
			Constants.checkClubType=0;
			chech_all.setChecked(true);
		}
	}
	
	/**
	 * Checks the order button matching Constants.orderType; values outside 0 to 2 leave the
	 * buttons unchanged.
	 */
	private void setchechOrder(){
		if(Constants.orderType==0){
			chech_order.setChecked(true);
			chech_order1.setChecked(false);
			chech_order2.setChecked(false);
		}else if(Constants.orderType==1){
			chech_order.setChecked(false);
			chech_order1.setChecked(true);
			chech_order2.setChecked(false);
		}else if(Constants.orderType==2){
			chech_order.setChecked(false);
			chech_order1.setChecked(false);
			chech_order2.setChecked(true);
		}
	}
	/**
	 * Sets isRefresh to block tab taps, empties the list and recomputes the club filter for the
	 * new city before reloading with a progress message.
	 */
	private void changeCityAndRefresh(){
		CacheUtils.clearCache();
		isRefresh=true;
		clearData();
		checkUserClubType();
		showProgressBar("切换中...");
		getData();
	}
	
	
	/**
	 * ChangedCity reloads only when the city differs and shows the city, without "市", in the
	 * title. LocationChangedShow asks for confirmation, then saves the city and reloads.
	 */
	private class MCityChangedListener implements CitySelectedView.CityChangedListener{
		@Override
		public void ChangedCity(String curCity,boolean isDiffenrent) {
			if (isDiffenrent) {
				changeCityAndRefresh();
			}
			if (curCity!=null) {
				ivTitleName.setText(title+"("+curCity.replace("市", "")+")");
			}
		}
		@Override
		public void LocationChangedShow(final String curCity) {
			final MDialog mDialog=new MDialog(MoveMentListActivity.this);
			mDialog.setTitle("系统提示");
			mDialog.setMessage("检测到您的当前地理位置改变到“"+curCity+"”，请问是否需要切换城市？");
			mDialog.setConfirm("切换", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					ivTitleName.setText(title+"("+curCity.replace("市", "")+")");
					CityUtil.saveCurCity(curCity);
					changeCityAndRefresh();
				}
			});
			mDialog.show();
		}
		
	}
	
	/**
	 * After releasing the city view, System.exit(0) ends the whole process.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(citySelectview!=null){
			citySelectview.onDestory();
		}
		System.exit(0);
	}
}
