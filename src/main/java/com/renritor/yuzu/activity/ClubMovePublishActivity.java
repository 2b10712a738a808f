/*
 * Runs a multi-step form for publishing a club activity. getData loads activity types, member
 * groups and organizers on a worker thread, then initFirstView builds the row models for all four
 * pages and the advanced panel on the UI thread and shows page 0. Each page is drawn from its
 * ClubMovePublishBean list into dataLayout, and the Next button checks the current page with
 * isMayOptNext before advancing pageId. Click handlers, text watchers, onActivityResult and the
 * date picker callback all write into the same beans. When pageId reaches 3, publishMoveMent turns
 * all four lists into one BSON object and sends it on a worker thread.
 */
package com.renritor.yuzu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubMovePublishBean;
import com.renritor.yuzu.bean.MyMoveMentConditionBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.DateTimePicker;
import com.renritor.yuzu.view.MTextWatcher;
import com.renritor.yuzu.widget.XBackTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ClubMovePublishActivity extends BaseActivity {

	/**
	 * Holds the rows of the current page. Each child is tagged with its index at insertion time,
	 * and several methods find rows by child index, so the order in which rows and dividers are
	 * added matters.
	 */
	private LinearLayout dataLayout;
	/**
	 * One picker, shown inside timeView, serves every time row; it is bound to the clicked row's
	 * text each time it opens.
	 */
	private DateTimePicker datePicker;
	private View timeView;
	/**
	 * Footer that holds the Next button. birthView appends it after every rebuild, and case 17
	 * moves it below the advanced panel.
	 */
	private LinearLayout next;
	/**
	 * Advanced-options panel. It is built once from pageList4 and is attached under page 2 only
	 * while the advanced row is switched on.
	 */
	private LinearLayout pageFourLayout;
	
	private Button next_button;
	private LinearLayout headLayout;
	private View headView;
	private ProgressBar progress;
	private ImageView first_img,second_img,three_img;
	/**
	 * Row models for pages 0 to 3. Some code reads them by position: pageList1.get(2) is the start
	 * time, pageList1.get(3) the duration, and pageList3 indexes 1 to 4 hold the name and the
	 * three sign-up times.
	 */
	private ArrayList<ClubMovePublishBean> pageList1=new ArrayList<ClubMovePublishBean>();
	private ArrayList<ClubMovePublishBean> pageList2=new ArrayList<ClubMovePublishBean>();
	private ArrayList<ClubMovePublishBean> pageList3=new ArrayList<ClubMovePublishBean>();
	private ArrayList<ClubMovePublishBean> pageList4=new ArrayList<ClubMovePublishBean>();
	/**
	 * Choices for the selector screens, filled by getData before any page is built.
	 */
	private ArrayList<MyMoveMentConditionBean> typeList=new ArrayList<MyMoveMentConditionBean>();
	private ArrayList<MyMoveMentConditionBean> groupList=new ArrayList<MyMoveMentConditionBean>();
	private ArrayList<MyMoveMentConditionBean> orgerList=new ArrayList<MyMoveMentConditionBean>();
	
	/**
	 * Page index. Values 0 to 2 are visible pages; reaching 3 makes loadViewData publish instead
	 * of drawing.
	 */
	private int pageId=0;
	/**
	 * A single spacer bean (viewType 3) that is added several times to the page lists. Validation
	 * and publishing skip it because of its view type.
	 */
	private ClubMovePublishBean rowBean=new ClubMovePublishBean();
	private LayoutInflater inflater=null;
	/**
	 * Views taken out by removeViewFromDataLayout and the child index they came from, kept so
	 * recoverViewFromCache can put them back in the same place.
	 */
	private ArrayList<View> removeviews=new ArrayList<View>();
	private int removePostion=0;
	private String club_id="";
	private String club_name="";
	/**
	 * The row and bean last clicked. setResultData and the date picker callback write their
	 * results into these.
	 */
	private View optView=null;
	private ClubMovePublishBean optBean=null;
	private BasicBSONObject publishObject;
    /**
     * The only date-time pattern used to parse and format times here. Text stored in beans must
     * match it, or the time is dropped silently.
     */
    SimpleDateFormat format2=new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private EditText moveName=null;
	/**
	 * Server flag read in getData. When it is 0 and no row supplied support_yubi, publishing
	 * forces the support_yubi, yubi and yubi1 fields to 0.
	 */
	private int support_yubi=0;
	/**
	 * Passed to the picker through setAddDateHour.
	 */
	private int addHours=6;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_club_publish_move);
		inflater=getLayoutInflater();
		club_id=getIntent().getStringExtra("club_id");
		club_name=getIntent().getStringExtra("club_name");
		// The screen needs a club id and a logged-in user; the club id is the target of both
		// server calls.
		if(club_id==null || club_id.length()<1 || Constants.userInfo==null){
			finish();
		}
		initView();
		
	}
	@Override
	public void initView() {
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
		mainTopbar.setBackgroundColor(Color.parseColor("#000000"));
		ivTitleBtnLeft.setBackgroundResource(R.drawable.common_tab_bg1);
		ivTitleBtnRigh.setBackgroundResource(R.drawable.common_tab_bg1);
		// Marks the shared spacer bean. This must happen before birthViewData adds it to the
		// lists, because birthView and validation pick spacers out by this view type.
		rowBean.setViewType(3);
		ivTitleName.setText("活动发布");
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		dataLayout=(LinearLayout) findViewById(R.id.dataLayout);
		headLayout=(LinearLayout) findViewById(R.id.headLayout);
		// Header with the progress bar and step markers that loadViewData updates on each page
		// change.
		headView=inflater.inflate(R.layout.yuzu_club_publish_move_header, null);
		datePicker=(DateTimePicker) findViewById(R.id.datePicker1);
		datePicker.setAddDateHour(addHours);
		datePicker.setCheckTime(true);
		timeView=findViewById(R.id.timeView);
		timeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				timeView.setVisibility(View.GONE);
			}
		});
		next=(LinearLayout) inflater.inflate(R.layout.yuzu_club_publish_move_listview_next, null);
		pageFourLayout=(LinearLayout) inflater.inflate(R.layout.yuzu_club_publish_move_gaoji, null);
		next_button=(Button) next.findViewById(R.id.next_button);
		// Advancing from page 2 to 3 is what triggers publishing, because loadViewData treats
		// pageId 3 as submit.
		next_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(!isMayOptNext(true)){
					return;
				}
				pageId++;
				loadViewData();
			}
		});
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dealBackOnclick();
			}
		});
		headLayout.addView(headView);
		progress=(ProgressBar) headView.findViewById(R.id.progress);
		first_img=(ImageView) headView.findViewById(R.id.first_img);
		second_img=(ImageView) headView.findViewById(R.id.second_img);
		three_img=(ImageView) headView.findViewById(R.id.three_img);
		// The form stays empty until the background load in getData finishes and calls
		// initFirstView.
		getData();
	}
	private void initFirstView(){
		// Called from getData's worker thread, so all view work is posted to the UI thread. Models
		// must be built first, because birthGaoJiView and loadViewData read the lists.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				birthViewData();
				birthGaoJiView();
				loadViewData();
				setTextWatcherForPageZero();
			}
		});
		
	}
	private void loadViewData(){
		// Clamps pageId so repeated Next taps cannot move past the submit step.
		if(pageId>3)pageId=3;
		setNextButtonState();
		// Pages 0, 1 and 2 set the progress bar to 25, 75 and 100. Only the second and third step
		// markers change.
		if(pageId<3){
			if(pageId==0){
				next_button.setText("下一步");
				progress.setProgress(25);
				second_img.setBackgroundResource(R.drawable.yuzu_publish_roundbg);
				three_img.setBackgroundResource(R.drawable.yuzu_publish_roundbg);
			}else if(pageId==1){
				next_button.setText("下一步");
				progress.setProgress(75);
				second_img.setBackgroundResource(R.drawable.yuzu_publish_roundbg_selected);
				three_img.setBackgroundResource(R.drawable.yuzu_publish_roundbg);
			}else if(pageId>=2){
				progress.setProgress(100);
				three_img.setBackgroundResource(R.drawable.yuzu_publish_roundbg_selected);
			}
			if(pageId==2){
				next_button.setText("发布");
			}
			// Rebuilds dataLayout with new views. The watchers below are attached afterwards
			// because they need the EditText instances birthView has just created.
			birthView();
			if(pageId==1){
				setTextWatcherForPageTwo();
			}else if(pageId==2){
				setTextWatcherForPageThree();
			}
		}else{
			// pageId is 3 here, and the form data lives only in the bean lists, so publishing
			// reads the beans and not the widgets.
			publishMoveMent();
		}
	}
	private void setTextWatcherForPageZero(){
	}
	private void setTextWatcherForPageTwo(){
		// manEdit and womanEdit are captured by birthSecondChildView when it draws the rows keyed
		// payed and payed1. Each page-1 visit creates new fields, so each gets one watcher of this
		// kind.
		manEdit.addTextChangedListener(new MTextWatcher(this,manEdit,manYubiEdit,true,(ClubMovePublishBean)manEdit.getTag()));
		womanEdit.addTextChangedListener(new MTextWatcher(this,womanEdit,womanYubiEdit,true,(ClubMovePublishBean)womanEdit.getTag()));
	}
	private EditText manEdit=null;
	private EditText womanEdit=null;
	private EditText manYubiEdit=null;
	private EditText womanYubiEdit=null;
	private void setTextWatcherForPageThree(){
		// The child indexes follow birthView's layout of pageList3: spacer 0, name row 1 (divider
		// 2), sign-up start 3, sign-up end 5, cancel deadline 7, spacer 9, ball row 10. Inserting
		// a row above these shifts every index.
		moveName=(EditText) dataLayout.getChildAt(1).findViewById(R.id.right_edit);
		EditText moveball=(EditText) dataLayout.getChildAt(10).findViewById(R.id.right_edit);
		TextView bbt=(TextView) dataLayout.getChildAt(3).findViewById(R.id.right_text);
		TextView bet=(TextView) dataLayout.getChildAt(5).findViewById(R.id.right_text);
		TextView cancle=(TextView) dataLayout.getChildAt(7).findViewById(R.id.right_text);
		if(LogE.isLog)LogE.e("wbb", "moveball: "+moveball);
		moveball.requestFocus();
		String betStr=getMoveMentEndTime();
		String title=birthTime();
		// The defaults come from the page 0 start time: sign-up start is that hour seven days
		// earlier, and both sign-up end and cancel deadline get the end time from
		// getMoveMentEndTime.
		String bbtStr=getMoveMentStartTime(pageList1.get(2).getRightText());
		moveName.setText(title);
		bbt.setText(bbtStr);
		bet.setText(betStr);
		cancle.setText(betStr);
		// The same defaults are written into the beans, because publishing reads the beans and not
		// the text views.
		pageList3.get(1).setRightText(title);
		pageList3.get(2).setRightText(bbtStr);
		pageList3.get(3).setRightText(betStr);
		pageList3.get(4).setRightText(betStr);
		// The name field is single-line while unfocused and wraps while being edited.
		moveName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					moveName.setSingleLine(false);
					moveName.setHorizontallyScrolling(false);
				}else{
					moveName.setSingleLine(true);
					moveName.setHorizontallyScrolling(true);
				}
			}
		});
	}
	/**
	 * Builds the default activity name from the start time. Integer.parseInt drops the month's
	 * leading zero, the day text is kept as is, the weekday comes from Constants.getWeek, and the
	 * part of day depends on the hour: below 12 morning, 12 to 17 afternoon, 18 and above evening.
	 * For example, hour 19 picks evening and appends the HH:mm text. Any parse failure returns an
	 * empty title.
	 */
	private String birthTime(){
		String title="";
		try {
			String strday=Constants.getWeek(format2.parse(pageList1.get(2).getRightText()).getTime());
			String arrsAar[]=pageList1.get(2).getRightText().split(" ");
			String arrsAar2[]=arrsAar[0].split("-");
			String arrsAar3[]=arrsAar[1].split(":");
			String dayPart="";
			if(Integer.parseInt(arrsAar3[0])<12){
				dayPart="上午";
			}else if(Integer.parseInt(arrsAar3[0])<18 && Integer.parseInt(arrsAar3[0])>=12){
				dayPart="下午";
			}else{
				dayPart="晚上";
			}
			title=Integer.parseInt(arrsAar2[1])+"月"+arrsAar2[2]+"日"+strday+dayPart+arrsAar[1];
		} catch (Exception e) {
		}
		return title;
	}
	/**
	 * 设置各页数据 
	 */
	private void birthViewData(){
		// Builds the models for all four pages at once. The sections below depend on that, because
		// pageList1 values are read while pages 2 and 3 are shown.
		birthPageOneData();
		birthPageTwoData();
		birthPageThreeData();
		birthPageFourData();
	}
	private void birthPageOneData(){
		// viewType 1 is a tap row showing right text, 2 is a row with an edit field, and 3 is a
		// spacer. optType chooses the click action in viewOnClickListener and the encoding in
		// dealPageList.
		ClubMovePublishBean typeObj=new ClubMovePublishBean(); 
		typeObj.setViewType(1);
		typeObj.setOptType(1);
		typeObj.setKey("type");
		typeObj.setRightText("羽毛球");
		typeObj.setName("活动类型");
		
		// The start time begins with no text, so isMayNext keeps page 0 locked until a time is
		// picked.
		ClubMovePublishBean bbtObj=new ClubMovePublishBean(); 
		bbtObj.setViewType(1);
		bbtObj.setOptType(2);
		bbtObj.setKey("bt");
		bbtObj.setName("活动开始时间");
		
		ClubMovePublishBean etObj=new ClubMovePublishBean(); 
		etObj.setViewType(1);
		etObj.setOptType(3);
		etObj.setKey("et");
		// rightText holds the chosen duration. rightText1 starts as a label and is later replaced
		// by setMoveMentET with the formatted end time; dealPageList parses that end time as "et".
		// Until a start time exists, that parse fails and "et" is missing.
		etObj.setRightText("2");
		etObj.setRightText1("两小时");
		etObj.setName("活动时长");
		
		ClubMovePublishBean addressObj=new ClubMovePublishBean(); 
		addressObj.setViewType(1);
		addressObj.setRightImg(R.drawable.icon_map_show);
		addressObj.setOptType(4);
		addressObj.setKey("address_id");
		addressObj.setName("活动地点");
		
		// optType 5 is exempt from the empty check. At publish time the unlimited label becomes 0.
		ClubMovePublishBean limitNameObj=new ClubMovePublishBean(); 
		limitNameObj.setViewType(2);
		limitNameObj.setRightText("无限制");
		limitNameObj.setEditInputType(InputType.TYPE_CLASS_NUMBER);
		limitNameObj.setOptType(5);
		limitNameObj.setKey("limit");
		limitNameObj.setName("人数限制");
		
		pageList1.add(rowBean);
		pageList1.add(typeObj);
		pageList1.add(bbtObj);
		pageList1.add(etObj);
		pageList1.add(rowBean);
		pageList1.add(addressObj);
		pageList1.add(limitNameObj);
	}
	private void birthPageTwoData(){
		ClubMovePublishBean moneyAAObj=new ClubMovePublishBean(); 
		moneyAAObj.setViewType(1);
		moneyAAObj.setRightImg(R.drawable.yuzu_open_close_radio_drawable);
		moneyAAObj.setSwitch(true);
		moneyAAObj.setSelected(false);
		moneyAAObj.setKey("AA");
		moneyAAObj.setOptType(24);
		moneyAAObj.setName("费用AA");
		
		// setArraow(false) makes this a heading: it shows no arrow or switch, validation skips it,
		// and it is never published.
		ClubMovePublishBean clubMoneyObj=new ClubMovePublishBean(); 
		clubMoneyObj.setViewType(1);
		clubMoneyObj.setName("会费设置");
		clubMoneyObj.setArraow(false);
		
		ClubMovePublishBean menObj=new ClubMovePublishBean(); 
		menObj.setViewType(2);
		menObj.setLeftImg(R.drawable.movement_change_information_man);
		menObj.setName("男");
		menObj.setKey("payed");
		menObj.setOptType(6);
		menObj.setRightText("0");
		menObj.setRightText1("元");
		
		
		ClubMovePublishBean womenObj=new ClubMovePublishBean(); 
		womenObj.setViewType(2);
		womenObj.setLeftImg(R.drawable.movement_change_information_wuman);
		womenObj.setName("女");
		womenObj.setOptType(7);
		womenObj.setKey("payed1");
		womenObj.setRightText("0");
		womenObj.setRightText1("元");
		
		ClubMovePublishBean menyubiObj=new ClubMovePublishBean(); 
		menyubiObj.setViewType(2);
		menyubiObj.setLeftImg(R.drawable.movement_change_information_man);
		menyubiObj.setName("男");
		menyubiObj.setOptType(8);
		menyubiObj.setKey("yubi");
		menyubiObj.setEditInputType(InputType.TYPE_CLASS_NUMBER);
		menyubiObj.setRightText("0");
		menyubiObj.setRightText1("枚");
		
		
		ClubMovePublishBean womenyubiObj=new ClubMovePublishBean(); 
		womenyubiObj.setViewType(2);
		womenyubiObj.setLeftImg(R.drawable.movement_change_information_wuman);
		womenyubiObj.setName("女");
		womenyubiObj.setKey("yubi1");
		womenyubiObj.setEditInputType(InputType.TYPE_CLASS_NUMBER);
		womenyubiObj.setOptType(9);
		womenyubiObj.setRightText("0");
		womenyubiObj.setRightText1("枚");
		
		ClubMovePublishBean moneyObj=new ClubMovePublishBean(); 
		moneyObj.setViewType(1);
		moneyObj.setRightImg(R.drawable.yuzu_open_close_radio_drawable);
		moneyObj.setSwitch(true);
		moneyObj.setSelected(true);
		moneyObj.setKey("support_yubi");
		moneyObj.setOptType(10);
		moneyObj.setName("支持羽币支付");
		
		ClubMovePublishBean freeObj=new ClubMovePublishBean(); 
		freeObj.setViewType(1);
		freeObj.setSwitch(true);
		freeObj.setKey("support_free_times");
		freeObj.setOptType(11);
		freeObj.setRightImg(R.drawable.yuzu_open_close_radio_drawable);
		freeObj.setName("可使用活动券");
		
		ClubMovePublishBean temp=new ClubMovePublishBean(); 
		temp.setViewType(2);
		temp.setName("临打");
		temp.setKey("payed2");
		// TYPE_NULL is 0, and birthSecondChildView sets an input type only when it is greater than
		// 0, so this field keeps the layout's own input type.
		temp.setEditInputType(InputType.TYPE_NULL);
		temp.setOptType(27);
		temp.setRightText("0");
		temp.setRightText1("元");
		
		pageList2.add(rowBean);
		pageList2.add(moneyAAObj);
		pageList2.add(rowBean);
		pageList2.add(clubMoneyObj);
		pageList2.add(menObj);
		pageList2.add(womenObj);
		pageList2.add(rowBean);
		pageList2.add(temp);
		pageList2.add(rowBean);
	}
	private void birthPageThreeData(){
		int moveNameType=InputType.TYPE_CLASS_TEXT;
		ClubMovePublishBean moveNameObj=new ClubMovePublishBean(); 
		moveNameObj.setViewType(2);
		moveNameObj.setOptType(12);
		// For edit rows rightText becomes the field hint, so this label shows until
		// setTextWatcherForPageThree puts in the generated name.
		moveNameObj.setRightText("活动名称");
		moveNameObj.setKey("t");
		moveNameObj.setEditInputType(moveNameType);
		moveNameObj.setName("活动名称");
		
		ClubMovePublishBean bbtObj=new ClubMovePublishBean(); 
		bbtObj.setViewType(1);
		// All three sign-up times share optType 13. They open the date picker and are sent as
		// epoch seconds.
		bbtObj.setOptType(13);
		bbtObj.setKey("bbt");
		bbtObj.setName("报名开始");
		
		ClubMovePublishBean betObj=new ClubMovePublishBean(); 
		betObj.setViewType(1);
		betObj.setOptType(13);
		betObj.setKey("bet");
		betObj.setName("报名结束");
		
		ClubMovePublishBean cancleObj=new ClubMovePublishBean(); 
		cancleObj.setViewType(1);
		cancleObj.setOptType(13);
		cancleObj.setKey("cancel_before");
		cancleObj.setName("可撤销报名时间");
		
		ClubMovePublishBean ballObj=new ClubMovePublishBean(); 
		ballObj.setViewType(2);
		ballObj.setOptType(14);
		ballObj.setKey("ball");
		ballObj.setEditInputType(moveNameType);
		// optType 14 (ball) and 16 (description) are exempt from the empty check, so these rows
		// may stay blank.
		ballObj.setRightText("YYO9");
		ballObj.setName("活动用球");
		
		ClubMovePublishBean cycleObj=new ClubMovePublishBean(); 
		cycleObj.setViewType(1);
		cycleObj.setOptType(15);
		cycleObj.setKey("cycle");
		cycleObj.setRightImg(R.drawable.yuzu_open_close_radio_drawable);
		cycleObj.setSwitch(true);
		cycleObj.setName("周期性活动");
		
		
		ClubMovePublishBean chObj=new ClubMovePublishBean(); 
		chObj.setViewType(1);
		chObj.setOptType(16);
		chObj.setKey("c");
		chObj.setName("活动说明");
		
		ClubMovePublishBean seniorObj=new ClubMovePublishBean(); 
		// This switch has no key, so dealPageList skips it. It only shows or hides pageFourLayout.
		seniorObj.setViewType(1);
		seniorObj.setOptType(17);
		seniorObj.setSwitch(true);
		seniorObj.setRightImg(R.drawable.yuzu_move_publish_senior_drawable);
		seniorObj.setName("高级");
		
		pageList3.add(rowBean);
		pageList3.add(moveNameObj);
		pageList3.add(bbtObj);
		pageList3.add(betObj);
		pageList3.add(cancleObj);
		pageList3.add(rowBean);
		pageList3.add(ballObj);
		pageList3.add(cycleObj);
		pageList3.add(rowBean);
		pageList3.add(chObj);
		pageList3.add(rowBean);
		pageList3.add(seniorObj);
	}
	private void birthPageFourData(){
		ClubMovePublishBean orgerObj=new ClubMovePublishBean(); 
		orgerObj.setViewType(1);
		orgerObj.setOptType(18);
		orgerObj.setKey("organizers");
		if(Constants.userInfo!=null){
			// The organizer row shows the current user's name by default. Without a picked id,
			// dealPageList sends a list with only the current user's id.
			orgerObj.setRightText(Constants.userInfo.getString("name"));
		}
		orgerObj.setName("组织者");
		
		ClubMovePublishBean groupObj=new ClubMovePublishBean(); 
		groupObj.setViewType(1);
		groupObj.setOptType(19);
		groupObj.setKey("member_type");
		groupObj.setRightText("无限制");
		groupObj.setName("组别要求");
		
		ClubMovePublishBean cancleObj=new ClubMovePublishBean(); 
		cancleObj.setViewType(1);
		cancleObj.setOptType(20);
		cancleObj.setRightImg(R.drawable.yuzu_open_close_radio_drawable);
		cancleObj.setKey("cancel");
		cancleObj.setSwitch(true);
		cancleObj.setSelected(true);
		cancleObj.setName("可撤销报名");
		//balance_check
		ClubMovePublishBean balanceObj=new ClubMovePublishBean(); 
		balanceObj.setViewType(1);
		balanceObj.setOptType(21);
		balanceObj.setRightImg(R.drawable.yuzu_open_close_radio_drawable);
		balanceObj.setSwitch(true);
		balanceObj.setSelected(true);
		balanceObj.setKey("balance_check");
		balanceObj.setName("余额不足不能报名");
		
		ClubMovePublishBean robotObj=new ClubMovePublishBean(); 
		robotObj.setViewType(1);
		robotObj.setOptType(22);
		robotObj.setRightImg(R.drawable.yuzu_open_close_radio_drawable);
		robotObj.setSwitch(true);
		robotObj.setSelected(true);
		robotObj.setKey("robot_enable");
		robotObj.setName("QQ机器人报名通知");
		
		pageList4.add(orgerObj);
		pageList4.add(groupObj);
		pageList4.add(cancleObj);
		pageList4.add(balanceObj);
		pageList4.add(robotObj);
	}
	/**
	 * Page 3 needs no checks, since it is reached only to publish. Values outside 0 to 3 return
	 * false.
	 */
	private boolean isMayOptNext(boolean msg){
		boolean flag=true;
			switch (pageId) {
			case 0:
				flag=isMayNext(this,pageList1,msg);
				break;
			case 1:
				flag=isMayNext(this,pageList2,msg);
				break;
			case 2:
				flag=isMayNext(this,pageList3,msg);
				break;
			case 3:
				flag=true;
				break;
			default:
				flag=false;
				break;
			}
		return flag;
	}
	/**
	 * Checks only beans that show an arrow and are not switches, skipping spacers and optTypes 5,
	 * 14 and 16. It stops at the first row whose rightText is empty, shows a toast when msg is
	 * true, and returns true only if the loop reached the end without stopping.
	 */
	private boolean isMayNext(Activity mContext,ArrayList<ClubMovePublishBean> _pageList,boolean msg){
		int i=0;
		for (; i < _pageList.size(); i++) {
			ClubMovePublishBean opObj=_pageList.get(i);
			if(opObj.getViewType()==3)continue;
			if(!opObj.isArraow())continue;
			if(opObj.isSwitch())continue;
			if(opObj.getOptType()==14 || opObj.getOptType()==16 || opObj.getOptType()==5)continue;
				if((opObj.getViewType()==1 || opObj.getViewType()==2)){
					String str=opObj.getRightText();
					if(str==null || str.length()<1){
						if(msg){
							ToastUtil.show(mContext, opObj.getName()+"不能为空！");
						}
						break;
					}
				}
		}
		return i>=_pageList.size();
	}
	/**
	 * Maps pageId 0 to 3 onto its list and returns null for any other value. loadViewData calls
	 * birthView only with 0 to 2.
	 */
	private ArrayList<ClubMovePublishBean> getDataByPublish(){
		ArrayList<ClubMovePublishBean> mList=null;
		switch (pageId) {
		case 0:
			mList=pageList1;
			break;
		case 1:
			mList=pageList2;
			break;
		case 2:
			mList=pageList3;
			break;
		case 3:
			mList=pageList4;
			break;
		default:
			break;
		}
		return mList;
	}
	private void birthView(){
		// removeAllViews also detaches next and any attached pageFourLayout, which is why next is
		// added again below.
		if(pageId<3)dataLayout.removeAllViews();
		ArrayList<ClubMovePublishBean> mList=getDataByPublish();
		int size=mList.size();
		for (int i = 0; i < size; i++) {
			ClubMovePublishBean bean=mList.get(i);
			switch (bean.getViewType()) {
			case 1:
				birthFirstChildView(bean,null);
				break;
			case 2:
				birthSecondChildView(bean,null);
				break;
			case 3:
				birthRowChildView(null);
				break;
			default:
				break;
			}
			// Spacers come without a divider; every other row is followed by one, and
			// setTextWatcherForPageThree's child indexes depend on this.
			if(bean.getViewType()!=3){
				birthLineChildView(null);
			}
		}
		if(next.getParent()==null){
			dataLayout.addView(next);
		}
	}
	/** 高级选项设置一些东西*/
	private void birthGaoJiView(){
		// Runs once from initFirstView. Passing pageFourLayout as the parent sends every view into
		// the panel instead of dataLayout.
		int size=pageList4.size();
		for (int i = 0; i < size; i++) {
			ClubMovePublishBean bean=pageList4.get(i);
			switch (bean.getViewType()) {
			case 1:
				birthFirstChildView(bean,pageFourLayout);
				break;
			case 2:
				birthSecondChildView(bean,pageFourLayout);
				break;
			case 3:
				birthRowChildView(pageFourLayout);
				break;
			default:
				break;
			}
			if(bean.getViewType()!=3){
				birthLineChildView(pageFourLayout);
			}
		}
	}
	private void birthFirstChildView(final ClubMovePublishBean item,View parent){
		View view=null;
		view=inflater.inflate(R.layout.yuzu_club_publish_move_listview_item1, null);
		TextView text_name=(TextView) view.findViewById(R.id.text_name);
		TextView right_text=(TextView) view.findViewById(R.id.right_text);
		
		ImageView arrow=(ImageView) view.findViewById(R.id.arrow);
		CheckBox switch_view=(CheckBox) view.findViewById(R.id.switch_view);
		text_name.setText(item.getName());
		right_text.setText(item.getRightText());
		
		// A row without an arrow hides both the arrow and the switch. A switch row shows the
		// CheckBox only when it has a drawable, drawn as a left compound drawable at its minimum
		// size.
		if(item.isArraow()){
			if(!item.isSwitch()){
				arrow.setVisibility(View.VISIBLE);
				if(item.getRightImg()>0)arrow.setImageResource(item.getRightImg());
			}else{
				arrow.setVisibility(View.GONE);
				if(item.getRightImg()>0){
					switch_view.setVisibility(View.VISIBLE);
					switch_view.setChecked(item.isSelected());
					Drawable drawable=getResources().getDrawable(item.getRightImg());
					drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
					switch_view.setCompoundDrawables(drawable,null,null,null);
				}else{
					switch_view.setVisibility(View.GONE);
				}
			}
		}else{
			arrow.setVisibility(View.GONE);
			switch_view.setVisibility(View.GONE);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewOnClickListener(v,item);
			}
		});
		// parent is only checked for null; any non-null value adds the view to pageFourLayout.
		if(parent!=null){
			pageFourLayout.addView(view);
		}else{
			addViewToDataLayout(view);
		}
	}
	private void birthSecondChildView(final ClubMovePublishBean item,View parent){
		View view=null;
		view=inflater.inflate(R.layout.yuzu_club_publish_move_listview_item2, null);
		TextView text_name=(TextView) view.findViewById(R.id.text_name);
		TextView right_danw=(TextView) view.findViewById(R.id.right_danw);
		EditText right_edit=(EditText) view.findViewById(R.id.right_edit);
		ImageView left_img=(ImageView) view.findViewById(R.id.left_img);
		// Keeps references to the fee fields by bean key so setTextWatcherForPageTwo can attach
		// the paired watchers.
		if(item.getKey().equals("payed"))manEdit=right_edit;
		if(item.getKey().equals("payed1"))womanEdit=right_edit;
		if(item.getKey().equals("yubi"))manYubiEdit=right_edit;
		if(item.getKey().equals("yubi1"))womanYubiEdit=right_edit;
		text_name.setText(item.getName());
		right_edit.setHint(item.getRightText());
		right_danw.setText(item.getRightText1());
		if(item.getLeftImg()>0){
			left_img.setVisibility(View.VISIBLE);
			left_img.setImageResource(item.getLeftImg());
		}else{
			left_img.setVisibility(View.GONE);
		}
		if(item.getEditInputType()>0)right_edit.setInputType(item.getEditInputType());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewOnClickListener(v,item);
			}
		});
		// Units of yuan or coins mark the field as money for MTextWatcher, which is bound to the
		// row's bean.
		boolean isMoney=item.getRightText1().contains("元")|item.getRightText1().contains("枚");
		right_edit.addTextChangedListener(new MTextWatcher(this, right_edit, null, isMoney,item));
		if(parent!=null){
			pageFourLayout.addView(view);
		}else{
			addViewToDataLayout(view);
		}
	}
	private void birthRowChildView(View parent){
		View rowView1=inflater.inflate(R.layout.yuzu_row_no_message_fifth, null);
		if(parent!=null){
			pageFourLayout.addView(rowView1);
		}else{
			addViewToDataLayout(rowView1);
		}
	}
	private void birthLineChildView(View parent){
		View line=inflater.inflate(R.layout.yuzu_listview_divder_line, null);
		if(parent!=null){
			pageFourLayout.addView(line);
		}else{
			addViewToDataLayout(line);
		}
	}
	/**
	 * The tag is the child count before insertion, so it equals the view's index only at the
	 * moment it is added. Later removals or insertions do not update earlier tags.
	 */
	private void addViewToDataLayout(View view){
		if(view!=null){
			String str=""+dataLayout.getChildCount();
			view.setTag(str);
			dataLayout.addView(view);
		}
	}
	/**
	 * Clears the cache, copies children i through j, then removes at index i the same number of
	 * times, because each removal shifts the next child down. For example, i=5 and j=9 removes
	 * five views, each from index 5.
	 */
	private void removeViewFromDataLayout(int i,int j){
		removeviews.removeAll(removeviews);
		removePostion=i;
		for (int x = i; x <= j; x++) {
			removeviews.add(dataLayout.getChildAt(x));
		}
		for (int x = i; x <= j; x++) {
			dataLayout.removeViewAt(i);
		}
	}
	/**
	 * 发布活动
	 */
	private void publishMoveMent(){
		// The request runs on a worker thread. Every exit path hides the progress bar again.
		showProgressBar();
		new Thread(){
			@Override
			public void run() {
				BasicBSONObject object=new BasicBSONObject();
				// All four pages are merged into one object in page order, so a key that appears
				// on a later page overwrites an earlier one.
				dealPageList(pageList1,object);
				dealPageList(pageList2,object);
				dealPageList(pageList3,object);
				dealPageList(pageList4,object);
				if(support_yubi==0 && !object.containsField("support_yubi")){
					object.put("support_yubi",0);
					object.put("yubi",0);
					object.put("yubi1",0);
				}
				// A time key is missing when its text did not parse in dealPageList, for example
				// when "et" has no end time yet because no start time was chosen.
				if(!object.containsField("et")){
					ToastUtil.show(ClubMovePublishActivity.this, "请选择活动时长");
					hiddenProgressBar();
					return;
				}
				if(!object.containsField("et")){
					ToastUtil.show(ClubMovePublishActivity.this, "请选择活动开始时间");
					hiddenProgressBar();
					return;
				}
				if(!object.containsField("bbt")){
					ToastUtil.show(ClubMovePublishActivity.this, "请选择报名开始时间");
					hiddenProgressBar();
					return;
				}
				if(!object.containsField("bet")){
					ToastUtil.show(ClubMovePublishActivity.this, "请选择报名结束时间");
					hiddenProgressBar();
					return;
				}
				if(!object.containsField("bt")){
					ToastUtil.show(ClubMovePublishActivity.this, "请选择活动时长");
					hiddenProgressBar();
				}
				// Free tickets default to allowed when no row supplied a value.
				if(!object.containsField("support_free_times")){
					object.put("support_free_times",1);
				}
				if(LogE.isLog)LogE.e("wbb", "bsObject: "+object.toString());
				BasicBSONObject bObject=DataBaseHelper.PublishOrEditMoveMent(club_id,null,object);
				if(LogE.isLog)LogE.e("wbb", "object: "+bObject.toString());
				hiddenProgressBar();
				// A positive ok closes the screen after showing the server's message; otherwise
				// only the message is shown.
				if(bObject.getInt("ok")>0){
					ToastUtil.show(ClubMovePublishActivity.this, bObject.getString("error"));
					closeActivity();
				}else{
					ToastUtil.show(ClubMovePublishActivity.this, bObject.getString("error"));
				}
			}
		}.start();
	}
	private void setMoveMentBBT(BasicBSONObject bsObject){
		// Sets bbt to the day Constants returns for offset -1, parsed with a date-only pattern so
		// the time is midnight, in epoch seconds. If parsing fails it stores 0.
		SimpleDateFormat format1=new SimpleDateFormat("yyyy-MM-dd");
		String timeStr=Constants.getNowDayAfterOrBeforeDay(-1);
		try {
			long startTime=format1.parse(timeStr).getTime()/1000;
			bsObject.put("bbt", startTime);
		} catch (Exception e) {
			bsObject.put("bbt", 0);
		}
	}
	private void closeActivity(){
		// Posted to the UI thread because publishMoveMent calls it from its worker thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ClubMovePublishActivity.this.finish();
			}
		});
	}
	/**
	 * Skips spacers, rows without an arrow and rows without a key. Switches become 1 or 0. A
	 * picked id wins over text, and for organizers and groups a comma-separated id such as "x, y"
	 * becomes the trimmed list ["x","y"].
	 */
	private void  dealPageList(ArrayList<ClubMovePublishBean> mList,BasicBSONObject bsObject){
		int size=mList.size();
		for (int i = 0; i < size; i++) {
			ClubMovePublishBean bean=mList.get(i);
			if(bean.getViewType()==3 || !bean.isArraow() || bean.getKey()==null)continue;
			if(bean.getViewType()==1){
				if(bean.isSwitch()){
					bsObject.put(bean.getKey(), bean.isSelected()?1:0);
				}else{
					if(bean.getId()!=null && bean.getId().trim().length()>0){
						if(bean.getOptType()==18 || bean.getOptType()==19){
							BasicBSONList bsList=new BasicBSONList();
							String _str[]=bean.getId().split(",");
							for (int j = 0; j < _str.length; j++) {
								bsList.add(_str[j].trim());
							}
							bsObject.put(bean.getKey(), bsList);
						}else{
							bsObject.put(bean.getKey(), bean.getId());
						}
					}else{
						// The duration row is sent as the end time stored in rightText1, and the
						// start and sign-up times are sent from rightText, all as epoch seconds.
						// Text that does not parse leaves the key out, which publishMoveMent then
						// reports.
						if(bean.getOptType()==3){
							try {
								long time=format2.parse(bean.getRightText1()).getTime()/1000;
								bsObject.put(bean.getKey(),time);
							} catch (Exception e) {
							}
						}else if(bean.getOptType()==2 || bean.getOptType()==13){
							try {
								long time=format2.parse(bean.getRightText()).getTime()/1000;
								bsObject.put(bean.getKey(),time);
							} catch (Exception e) {
							}
						}else{
							// The raw text is put first, then replaced in the special cases: an
							// organizer with no id becomes the current user's id, a group becomes
							// an empty list, a type with no id becomes getMoveTypeIds, and the
							// unlimited label becomes 0.
							bsObject.put(bean.getKey(),bean.getRightText());
							if(bean.getOptType()==18 || bean.getOptType()==19){
								if(bean.getOptType()==18){
									BasicBSONList bsList=new BasicBSONList();
									if(Constants.userInfo!=null)bsList.add(Constants.userInfo.getString("user_id"));
									bsObject.put(bean.getKey(), bsList);
								}else{
									bsObject.put(bean.getKey(), new BasicBSONList());
								}
							}
							if(bean.getOptType()==1 && bean.getId()==null){
								bsObject.put(bean.getKey(),getMoveTypeIds());
							}
							if(bean.getOptType()==5 && bean.getRightText().equals("无限制")){
								bsObject.put(bean.getKey(),0);
							}
						}
					}
				}
			}else if(bean.getViewType()==2){
				// Fee fields are sent as floats and coin fields as truncated ints, both parsed by
				// Constants.getRealFloat. Other edit text is sent as is.
				if(bean.getOptType()==6 || bean.getOptType()==7){
					bsObject.put(bean.getKey(),Constants.getRealFloat(bean.getRightText()));
				}else if(bean.getOptType()==8 || bean.getOptType()==9){
					bsObject.put(bean.getKey(),(int)Constants.getRealFloat(bean.getRightText()));
				}else{
					bsObject.put(bean.getKey(),bean.getRightText());
				}
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked. The selector reports a pick with 113, the same number
		// used as the request code.
		if(113==resultCode && data!=null){
			setResultData(data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void dealBackOnclick(){
		if(pageId>0){
			// Clamping to 2 first makes back from the submit state land on page 1, like back from
			// page 2.
			if(pageId>2)pageId=2;
			pageId--;
			loadViewData();
		}else{
			closeActivity();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (timeView.getVisibility() == View.VISIBLE) {
				timeView.setVisibility(View.GONE);
			}
			dealBackOnclick();
		}
		// Returns false for every key, after handling back by hiding the picker and stepping back.
		return false;
	}
	/**
	 * Prefers the type whose name is badminton, falls back to the first loaded type, and returns
	 * null when none were loaded.
	 */
	private String getMoveTypeIds(){
		Iterator<MyMoveMentConditionBean> mItItrator=typeList.iterator();
		String str=null;
		while(mItItrator.hasNext()){
			MyMoveMentConditionBean bean=mItItrator.next();
			if(bean.getName().equals("羽毛球")){
				str=bean.getId();
				break;
			}
		}
		if(str==null && typeList.size()>0){
			str=typeList.get(0).getId();
		}
		return str;
	}
	/**右侧数据设置*/
	private void setResultData(Intent data){
		// Writes the selector's result into the row that was clicked last; without a recorded row
		// it does nothing.
		if(optView==null || optBean==null)return;
		if(optBean.getViewType()==1){
			String rightStr=data.getStringExtra("resultStr");
			String id=data.getStringExtra("resultId");
			optBean.setRightText(rightStr);
			optBean.setId(id);
			TextView right_text=(TextView) optView.findViewById(R.id.right_text);
			right_text.setText(rightStr);
			// Changing the duration recomputes the end time from the current start time.
			if(optBean.getOptType()==3){
				setMoveMentET(optBean);
			}
		}else if(optBean.getViewType()==2){
			String rightStr=data.getStringExtra("resultStr");
			optBean.setRightText(rightStr);
			TextView right_text=(TextView) optView.findViewById(R.id.right_text);
			right_text.setText(rightStr);
		}
		setNextButtonState();
	}
	private void setMoveMentET(ClubMovePublishBean bean){
		try {
			Date bbt=format2.parse(pageList1.get(2).getRightText());
			if(LogE.isLog)LogE.e("wbb","optBean.getRightText()： "+bean.getRightText());
			// Turns duration text into hours by replacing ":" with "." and "30" with "50". For
			// example, "1:30" becomes "1.50", which is 1.5 hours, so a start of 19:00 gives an end
			// of 20:30. On any failure rightText1 keeps its old value.
			float hour=Float.parseFloat(bean.getRightText().replace(":", ".").replace("30", "50"));
			if(LogE.isLog)LogE.e("wbb", "hours： "+hour);
			long times=bbt.getTime()+(long)(hour*60*60*1000);
			if(LogE.isLog)LogE.e("wbb", "times: "+times);
			bean.setRightText1(format2.format(new Date(times)));
		} catch (Exception e) {
		}
	}
	/**
	 * Returns the given start time's hour, with minutes cleared, seven days earlier. For example,
	 * a start of 19:30 gives 19:00 a week before. A null input gives the current time, and a parse
	 * failure gives an empty string.
	 */
	private String getMoveMentStartTime(String bt){
		String time="";
		try {
			if(bt==null)return format2.format(new Date());
			Date date=format2.parse(bt);
			if(date==null)return format2.format(new Date());
			long day=trimTimeToMidnight(date.getTime());
			time=format2.format(day-7*24*60*60*1000);
		} catch (Exception e) {
		}
		return time;
	}
	/**
	 * When the start is at most one hour from now, or already past, sign-up ends at the start
	 * itself. Otherwise it ends one hour earlier; for example, a start five hours away at 19:30
	 * gives 18:30.
	 */
	private String getMoveMentEndTime(){
		String time="";
		try {
			Date date=format2.parse(pageList1.get(2).getRightText());
			if(date.getTime()-System.currentTimeMillis()<=60*60*1000){
				time=format2.format(date);
			}else{
				long delayTime=date.getTime()-1*60*60*1000;
				time=format2.format(new Date(delayTime));
			}
		} catch (Exception e) {
		}
		return time;
	}
	/** 只把分、秒、毫秒清零，小时保留 */
	public long trimTimeToMidnight(long timeStamp) {
		 // Uses the device's default time zone and locale.
		 Calendar calendar = Calendar.getInstance();
		 calendar.setTimeInMillis(timeStamp);
		 calendar.set(Calendar.MINUTE, 0);
		 calendar.set(Calendar.SECOND, 0);
		 calendar.set(Calendar.MILLISECOND, 0);
		 return calendar.getTimeInMillis();
		}
	private void recoverViewFromCache(){
		int size=removeviews.size();
		for (int i = 0; i < size; i++) {
			// Puts views back at their original positions in their original order, then clears the
			// cache. With an empty cache nothing changes.
			dataLayout.addView(removeviews.get(i), removePostion+i);
		}
		removeviews.removeAll(removeviews);
	}
	private void viewOnClickListener(View v,final ClubMovePublishBean item){
		// The click target is recorded first, because selector results and picker callbacks arrive
		// later and write into optView and optBean.
		optView=v;
		optBean=item;
		// Switch rows flip their bean and CheckBox before the optType handling below, so the cases
		// see the new state.
		if(item.isSwitch()){
			CheckBox switch_view=(CheckBox) v.findViewById(R.id.switch_view);
			item.setSelected(!item.isSelected());
			switch_view.setChecked(item.isSelected());
		}
		if(item.getViewType()==2){
			EditText right_edit=(EditText) v.findViewById(R.id.right_edit);
			right_edit.setFocusable(true);
		}
		Intent intent=new Intent();
		// The selector gets optType as viewType to decide what to show; all its launches use
		// request code 113.
		intent.putExtra("viewType", item.getOptType());
		intent.setClass(this, ClubMovePublishSeletorActivity.class);
		switch (item.getOptType()) {
		case 1:
			intent.putExtra("list", typeList);
			intent.putExtra("resultStr", item.getRightText());
			startActivityForResult(intent, 113);
			break;
		case 2:
			setTimeView(v);
			break;
		case 3:
			// The selector receives the duration's matching value from Constants.time_lens, not
			// the displayed label.
			intent.putExtra("resultStr", getTimeLenStr(item.getRightText()));
			startActivityForResult(intent, 113);
			break;
		case 4:
			intent.putExtra("resultStr", item.getRightText());
			startActivityForResult(intent, 113);
			break;
		case 10:
			// 关闭时移除该行之后的五个视图，打开时再恢复
			int startIndex=Integer.parseInt(v.getTag().toString())+1;
			int sendIndex=startIndex+4;
			// isSelected is false here when the switch has just been turned off.
			if(!item.isSelected()){
				removeViewFromDataLayout(startIndex,sendIndex);
			}else{
				recoverViewFromCache();
			}
			break;
		case 13:
			setTimeView(v);
			break;
		case 16:
			intent.putExtra("resultStr", item.getRightText());
			startActivityForResult(intent, 113);
			break;
		case 17:
			// After switching on, next is moved below the panel so the button stays last.
			if(item.isSelected()){
				dataLayout.removeView(next);
				dataLayout.addView(pageFourLayout);
				dataLayout.addView(next);
			}else{
				dataLayout.removeView(pageFourLayout);
			}
			break;
		case 18:
			intent.putExtra("list", orgerList);
			intent.putExtra("resultStr", item.getRightText());
			startActivityForResult(intent, 113);
			break;
		case 19:
			intent.putExtra("list", groupList);
			intent.putExtra("resultStr", item.getRightText());
			startActivityForResult(intent, 113);
			break;
		default:
			break;
		}
	}
	private String getTimeLenStr(String timeLabel){
		// Constants.time_lens1 and Constants.time_lens are read as parallel arrays, and the last
		// matching label wins. When nothing matches, an empty string is returned.
		int size=Constants.time_lens1.length;
		String str="";
		for (int i = 0; i < size; i++) {
			if(timeLabel.equals(Constants.time_lens1[i])){
				str=Constants.time_lens[i];
			}
		}
		return str;
	}
	private void setTimeView(View v){
		// A tap while the picker is already open is ignored. Otherwise the picker is bound to the
		// row's right_text view and a callback that writes back into optBean.
		if(timeView.getVisibility()==View.GONE){
			timeView.setVisibility(View.VISIBLE);
			TextView txt=(TextView) v.findViewById(R.id.right_text);
			datePicker.setShowTimeView(txt, new mDateTimePickerListener());
		}
	}
	private void getData(){
		showProgressBar();
		new Thread(){
			@Override
			public void run() {
				// Blocking network call, so this runs off the UI thread. Groups read their ids
				// from "type_id" and organizers from "_id".
				BasicBSONObject object=DataBaseHelper.getMovePublishInfo(club_id);
				if(object.getInt("ok")>0){
					BasicBSONObject mObject=(BasicBSONObject) object.get("list");
					if(mObject.containsField("type")){
						BasicBSONList bsList=(BasicBSONList) mObject.get("type");
						Iterator<Object> mIterator=bsList.iterator();
						while (mIterator.hasNext()) {
							BasicBSONObject bsObject=(BasicBSONObject) mIterator.next();
							MyMoveMentConditionBean mc=new MyMoveMentConditionBean();
							mc.setName(bsObject.getString("name"));
							mc.setId(bsObject.getString("type_id"));
							typeList.add(mc);
						}
					}
					if(mObject.containsField("group")){
						BasicBSONList bsList=(BasicBSONList) mObject.get("group");
						Iterator<Object> mIterator=bsList.iterator();
						while (mIterator.hasNext()) {
							BasicBSONObject bsObject=(BasicBSONObject) mIterator.next();
							MyMoveMentConditionBean mc=new MyMoveMentConditionBean();
							mc.setName(bsObject.getString("name"));
							mc.setId(bsObject.getString("type_id"));
							groupList.add(mc);
						}
					}
					if(mObject.containsField("organizers")){
						BasicBSONList bsList=(BasicBSONList) mObject.get("organizers");
						Iterator<Object> mIterator=bsList.iterator();
						while (mIterator.hasNext()) {
							BasicBSONObject bsObject=(BasicBSONObject) mIterator.next();
							MyMoveMentConditionBean mc=new MyMoveMentConditionBean();
							mc.setName(bsObject.getString("name"));
							mc.setId(bsObject.getString("_id"));
							orgerList.add(mc);
						}
					}
					support_yubi=mObject.getInt("support_yubi");
				}
				// The form is built even when ok is not positive, in which case the selector lists
				// stay empty.
				initFirstView();
				hiddenProgressBar();
			}
		}.start();
	}

	private void setNextButtonState(){
	}
	private class mDateTimePickerListener implements DateTimePicker.DateTimePickerListener{

		@Override
		public void callBack() {
			ClubMovePublishActivity.this.timeView.setVisibility(View.GONE);
			optBean.setRightText(datePicker.getDateTimeStr());
			setMoveMentET(pageList1.get(3));
			setNextButtonState();
		}
		
	}
}
