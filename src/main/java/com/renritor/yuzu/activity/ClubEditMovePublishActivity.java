/*
 * Loads an existing club activity, shows its settings as an editable form, and sends the edited
 * values back to the server. A worker thread fetches the selectable options and the activity
 * record, and dealActivityData fills four lists of row beans. birthView then inflates one row per
 * bean into dataLayout on the UI thread; the fourth list goes into a separate advanced layout that
 * can be shown or hidden. Row clicks remember the clicked view and bean in optView/optBean, and
 * the selector result handler and the date picker callback later write into them. Saving checks
 * the first three lists, flattens all four into one BSON object keyed by each bean's key, and
 * posts it on another thread.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.renritor.yuzu.widget.XBackTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ClubEditMovePublishActivity extends BaseActivity {

	// 第一页
	private ArrayList<ClubMovePublishBean> pageList1=new ArrayList<ClubMovePublishBean>();
	// 第二页
	private ArrayList<ClubMovePublishBean> pageList2=new ArrayList<ClubMovePublishBean>();
	// 第三页
	private ArrayList<ClubMovePublishBean> pageList3=new ArrayList<ClubMovePublishBean>();
	// 第四页
	private ArrayList<ClubMovePublishBean> pageList4=new ArrayList<ClubMovePublishBean>();
	
	//类型
	private ArrayList<MyMoveMentConditionBean> typeList=new ArrayList<MyMoveMentConditionBean>();
	//组别
	private ArrayList<MyMoveMentConditionBean> groupList=new ArrayList<MyMoveMentConditionBean>();
	//组织者
	private ArrayList<MyMoveMentConditionBean> orgerList=new ArrayList<MyMoveMentConditionBean>();

	// 分界base
	private ClubMovePublishBean rowBean=new ClubMovePublishBean();

	// 布局流
	private LinearLayout dataLayout;
	/**
	 * Shared by all row builders; it is set in onCreate before initView inflates anything.
	 */
	private LayoutInflater inflater;

	/**
	 * Rows hidden by removeViewFromDataLayout are kept here. removePostion holds the dataLayout
	 * index of the first of them, so recoverViewFromCache can reinsert them where they were.
	 */
	private ArrayList<View> removeviews=new ArrayList<View>();
	private int removePostion=0;

	private Button cancel_button;
	private Button save_button;
	private DateTimePicker datePicker;
	private View timeView;

	/**
	 * club_id and movement_id come from the starting intent and identify the record in every
	 * request this screen makes.
	 */
	private String club_id="";
	private String movement_id="";
	private String movement_name="";
	private String movement_time="";
	private String club_name="";
	
	/**
	 * The last clicked row view and its bean, set in viewOnClickListener. setResultData and the
	 * date picker callback write the chosen value into these, so they always refer to the row that
	 * opened the selector or picker.
	 */
	private View optView=null;
	private ClubMovePublishBean optBean=null;
	/**
	 * Used for every time text in the form. It shows server seconds (multiplied by 1000) and
	 * parses edited text back into seconds. Text that does not match this pattern throws, and that
	 * value is then skipped.
	 */
	SimpleDateFormat format2=new SimpleDateFormat("yyyy-MM-dd HH:mm");
	//活动状态
	private int complete=0;
	//是否支持余币支付
	private int support_yubi=0;
	//支持余币支付位置标志
	private int hidden_yubi_tag=0;
	//报名开始时间
	private long bbt=0;
	//报名结束时间
	private long bet=0;
	private long display_time=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_club_edit_move);
		inflater=getLayoutInflater();
		club_id=getIntent().getStringExtra("club_id");
		club_name=getIntent().getStringExtra("club_name");
		movement_id=getIntent().getStringExtra("movement_id");
		// Without a club id the screen finishes, but finish() does not return early, so initView
		// still runs after it.
		if(club_id==null||club_id.length()<1){
			finish();
		}
		initView();
	}
	
	@Override
	public void initView() {
		ivTitleName=(TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft=(XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh=(XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		mainTopbar=(RelativeLayout) findViewById(R.id.mainTopbar);
		mainTopbar.setBackgroundColor(Color.parseColor("#000000"));
		ivTitleBtnLeft.setBackgroundResource(R.drawable.common_tab_bg1);
		ivTitleBtnRigh.setBackgroundResource(R.drawable.common_tab_bg1);
		// The single rowBean instance is put into several lists as a separator. View type 3 makes
		// birthView inflate a blank row for it, with no divider line after it.
		rowBean.setViewType(3);
		ivTitleName.setText("编辑活动");
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setText("活动反馈");
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		dataLayout=(LinearLayout) findViewById(R.id.dataLayout);
		datePicker=(DateTimePicker) findViewById(R.id.datePicker1);
		timeView=findViewById(R.id.timeView);
		// Tapping the dimmed area around the date picker closes it without applying a value.
		timeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				timeView.setVisibility(View.GONE);
			}
		});
		// mYz is reused by cancelActivity for the second confirmation and is dismissed in
		// onDestroy.
		mYz = new YZMDialog(this);
		cancel_button=(Button) findViewById(R.id.cancel_button);
		save_button=(Button) findViewById(R.id.save_button);
		// The advanced section is inflated once, detached. birthGaoJiView adds its rows, and the
		// switch row with opt type 17 attaches or detaches the whole layout.
		pageFourLayout = (LinearLayout) inflater.inflate(R.layout.yuzu_club_publish_move_gaoji, null);
		
		ivTitleBtnLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		save_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Publishing only starts once every required row of the first three lists has
				// text. Rows on page four are not checked.
				if(isMayOptNext()){
					publishMoveMent();
				}
			}
		});
		cancel_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// complete is filled from the server record. With 0 the user confirms twice (this
				// dialog, then cancelActivity's) before the activity is cancelled. Any other value
				// recovers the activity directly, with no prompt.
				if(complete==0){
					final YZMDialog mDialog=new YZMDialog(ClubEditMovePublishActivity.this);
					mDialog.setTitle("系统提示");
					mDialog.setMessage("您确定要取消报名吗？");
					mDialog.setConfirm("确定", new OnClickListener() {
						@Override
						public void onClick(View v) {
							mDialog.dismiss();
							cancelActivity();
						}
					});
					mDialog.setCancel("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {
							mDialog.dismiss();
						}
					});
					mDialog.show();
				}else{
					recoverActivity();
				}
			}
		});
		ivTitleBtnRigh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("movement_id", movement_id);
				intent.putExtra("club_id", club_id);
				intent.putExtra("movement_name", movement_name);
				intent.putExtra("movement_time", movement_time);
				intent.setClass(ClubEditMovePublishActivity.this, ClubMoveMentEndActivity.class);
				// Opens the feedback screen with the name and duration captured in getData.
				// onActivityResult ignores its result unless the result code is 113.
				startActivityForResult(intent, 105);
			}
		});
		
		// Loading starts last, so every view field that the worker thread and birthView rely on is
		// already bound.
		getData();
	}

	@Override
	protected void onDestroy() {
		if(mYz!=null) mYz.dismiss();
		super.onDestroy();
	}

	/**
	 * Moves the cursor to the end of the text. This only applies when the text is a Spannable,
	 * which an EditText's editable text is.
	 */
	private void setEditTextPostion(EditText editText){
		CharSequence text = editText.getText();  
		if (text instanceof Spannable) {  
			Spannable spanText = (Spannable)text;
			Selection.setSelection(spanText, text.length()); 
		}
	}

	private EditText manEdit=null;
	private EditText womanEdit=null;
	

	private EditText manYubiEdit=null;
	private EditText womanYubiEdit=null;
	//网络获取数据完善初始化数据列表
	//第一页取自网络，数据重组
	private void initFirstView(){
		// Builds the beans for all four lists in a fixed order. The positions matter because other
		// methods read pageList1 by index: 3 is the start time, 4 the duration, and 8 to 10 the
		// registration times.
		birthPageOneData();
		birthPageTwoData();
		birthPageThreeData();
		birthPageFourData();
	}

	private void setTextWatcherForPageTwo(){
		// Each fee field gets a second watcher paired with its coin field. This must run after
		// birthView has assigned the four EditText fields, and again after cached rows are
		// reinserted.
		manEdit.addTextChangedListener(new MTextWatcher(this, manEdit,manYubiEdit, true, (ClubMovePublishBean)manEdit.getTag()));
		womanEdit.addTextChangedListener(new MTextWatcher(this, womanEdit,womanYubiEdit, true, (ClubMovePublishBean)womanEdit.getTag()));
	}

	private String birthTime(){
		String time="";
		try{
			// Builds the default activity title from the start time in pageList1 slot 3. For a
			// time part of 14:30, hour 14 lies in [12,18), so 下午 is chosen; hours below 12 give 上午
			// and hours of 18 or more give 晚上. The month is parsed to int to drop a leading zero,
			// so '03' becomes 3, while the day keeps its text. Any parse failure gives an empty
			// string.
			Date date=format2.parse(pageList1.get(3).getRightText());
			String week=Constants.getWeek(date.getTime());
			String temp=pageList1.get(3).getRightText();
			String mTime[]=temp.split(" ");
			String year[]=mTime[0].split("-");
			String hour[]=mTime[1].split(":");
			String h="";
			h=(Integer.parseInt(hour[0])<12?"上午":(Integer.parseInt(hour[0])<18&&Integer.parseInt(hour[0])>=12?"下午":"晚上"));
			time=Integer.parseInt(year[1])+"月"+year[2]+"日"+week+h+mTime[1];
		}catch(Exception e){
			time="";
		}
		return time;
	}
	
	/**
	 * Each bean's key names its field in the server record and in the publish object. Its opt type
	 * decides how clicks, loading and publishing treat it.
	 */
	private void birthPageOneData(){
		ClubMovePublishBean item2=new ClubMovePublishBean();
		item2.setViewType(2);
		item2.setOptType(12);
		item2.setRightText("活动名称");
		item2.setKey("t");
		item2.setEditInputType(InputType.TYPE_CLASS_TEXT);
		item2.setName("活动名称");

		ClubMovePublishBean item3=new ClubMovePublishBean();
		item3.setViewType(1);
		item3.setOptType(1);
		item3.setKey("type");
		item3.setName("活动类型");

		ClubMovePublishBean item4=new ClubMovePublishBean();
		item4.setViewType(1);
		item4.setOptType(2);
		item4.setKey("bt");
		item4.setName("活动开始时间");
		
		ClubMovePublishBean item5=new ClubMovePublishBean();
		item5.setViewType(1);
		item5.setOptType(3);
		item5.setKey("et");
		item5.setName("活动时长");

		ClubMovePublishBean item6=new ClubMovePublishBean();
		item6.setViewType(1);
		item6.setRightImg(R.drawable.icon_map_show);
		item6.setOptType(4);
		item6.setKey("address_id");
		item6.setName("活动地点");
		
		ClubMovePublishBean item7=new ClubMovePublishBean();
		item7.setViewType(2);
		item7.setRightText("无限制");
		item7.setEditInputType(InputType.TYPE_CLASS_NUMBER);
		item7.setOptType(5);
		item7.setKey("limit");
		item7.setName("人数限制");
		
		ClubMovePublishBean item71=new ClubMovePublishBean();
		item71.setViewType(1);
		item71.setOptType(131);
		item71.setKey("bbt");
		item71.setName("报名开始");
		
		ClubMovePublishBean item11=new ClubMovePublishBean();
		item11.setViewType(1);
		item11.setOptType(13);
		item11.setKey("bet");
		item11.setName("报名结束");
		
		ClubMovePublishBean item16=new ClubMovePublishBean();
		item16.setViewType(1);
		item16.setOptType(132);
		item16.setKey("cancel_before");
		item16.setName("撤销报名时间");
		
		ClubMovePublishBean item15=new ClubMovePublishBean();
		item15.setViewType(2);
		item15.setOptType(14);
		item15.setKey("ball");
		item15.setEditInputType(InputType.TYPE_CLASS_TEXT);
		item15.setRightText("活动用球");
		item15.setName("活动用球");

		// This order fixes the indexes other code uses: 1 title, 2 type, 3 start, 4 duration, 6
		// address, 7 limit, 8 registration start, 9 registration end and 10 cancel deadline.
		// Shared separators sit at 0, 5 and 12.
		pageList1.add(rowBean);
		pageList1.add(item2);
		pageList1.add(item3);
		pageList1.add(item4);
		pageList1.add(item5);
		pageList1.add(rowBean);
		pageList1.add(item6);
		pageList1.add(item7);
		pageList1.add(item71);        //报名开始时间
		pageList1.add(item11);        //报名结束时间
		pageList1.add(item16);        //撤销报名时间
		pageList1.add(item15);
		pageList1.add(rowBean);
	}

	private void birthPageTwoData(){
		ClubMovePublishBean item1=new ClubMovePublishBean();
		item1.setViewType(1);
		item1.setRightImg(R.drawable.yuzu_open_close_radio_drawable);
		item1.setSwitch(true);
		item1.setSelected(true);
		item1.setKey("AA");
		item1.setOptType(24);
		item1.setName("费用AA");

		ClubMovePublishBean itemPayDevide=new ClubMovePublishBean();
		itemPayDevide.setViewType(1);
		itemPayDevide.setName("会费设置");
		// Having no arrow makes this row a label only: validation, loading and publishing all skip
		// beans whose isArraow is false.
		itemPayDevide.setArraow(false);

		ClubMovePublishBean item2=new ClubMovePublishBean();
		item2.setViewType(2);
		item2.setLeftImg(R.drawable.movement_change_information_man);
		item2.setName("男");
		item2.setKey("payed");
		item2.setOptType(6);
		item2.setRightText("0");
		item2.setRightText1("元");

		ClubMovePublishBean item3=new ClubMovePublishBean();
		item3.setViewType(2);
		item3.setLeftImg(R.drawable.movement_change_information_wuman);
		item3.setName("女");
		item3.setOptType(7);
		item3.setKey("payed1");
		item3.setRightText("0");
		item3.setRightText1("元");

		ClubMovePublishBean item31=new ClubMovePublishBean();
		item31.setViewType(2);
		item31.setLeftImg(R.drawable.movement_change_information_man);
		item31.setName("男");
		item31.setOptType(8);
		item31.setKey("yubi");
		item31.setEditInputType(InputType.TYPE_CLASS_NUMBER);
		item31.setRightText("0");
		item31.setRightText1("枚");

		ClubMovePublishBean item32=new ClubMovePublishBean();
		item32.setViewType(2);
		item32.setLeftImg(R.drawable.movement_change_information_wuman);
		item32.setName("女");
		item32.setKey("yubi1");
		item32.setEditInputType(InputType.TYPE_CLASS_NUMBER);
		item32.setOptType(9);
		item32.setRightText("0");
		item32.setRightText1("枚");
		
		ClubMovePublishBean ysl=new ClubMovePublishBean();
		ysl.setViewType(2);
		ysl.setName("临打");
		ysl.setKey("payed2");
		ysl.setEditInputType(0);
		ysl.setOptType(27);
		ysl.setRightText("0");
		ysl.setRightText1("元");
        
        ClubMovePublishBean item4=new ClubMovePublishBean();
		item4.setViewType(1);
		item4.setRightImg(R.drawable.yuzu_open_close_radio_drawable);
		item4.setSwitch(true);
		item4.setSelected(true);
		item4.setKey("support_yubi");
		item4.setOptType(10);
		item4.setName("支持羽币支付");

		ClubMovePublishBean item6=new ClubMovePublishBean();
		item6.setViewType(1);
        item6.setSwitch(true);
		item6.setKey("support_free_times");
		item6.setOptType(11);
        item6.setRightImg(R.drawable.yuzu_open_close_radio_drawable);
		item6.setName("可使用活动券");
		
		// Only these seven beans go into the list. Beans built above but not added here produce no
		// row and no field when publishing.
		pageList2.add(item1);
		pageList2.add(rowBean);
		pageList2.add(itemPayDevide);
		pageList2.add(item2);
		pageList2.add(item3);
		pageList2.add(rowBean);
		pageList2.add(ysl);
	}

	private void birthPageThreeData(){
		ClubMovePublishBean item1=new ClubMovePublishBean();
		item1.setViewType(1);
		item1.setOptType(15);
		item1.setKey("cycle");
		item1.setRightImg(R.drawable.yuzu_open_close_radio_drawable);
		item1.setSwitch(true);
		item1.setName("周期性活动");

		ClubMovePublishBean item2=new ClubMovePublishBean();
		item2.setViewType(1);
		item2.setOptType(16);
		item2.setKey("c");
		item2.setName("活动说明");

		ClubMovePublishBean item3=new ClubMovePublishBean();
		item3.setViewType(1);
		item3.setOptType(17);
		item3.setSwitch(true);
		item3.setRightImg(R.drawable.yuzu_move_publish_senior_drawable);
		item3.setName("高级");

		pageList3.add(rowBean);
		pageList3.add(item1);
		pageList3.add(rowBean);
		pageList3.add(item2);
		pageList3.add(rowBean);
		pageList3.add(item3);
	}
	

	private void birthPageFourData(){
		ClubMovePublishBean item1=new ClubMovePublishBean();
		item1.setViewType(1);
		item1.setOptType(18);
		item1.setKey("organizers");
		item1.setName("组织者");

		ClubMovePublishBean item2=new ClubMovePublishBean();
		item2.setViewType(1);
		item2.setOptType(19);
		item2.setKey("member_type");
		item2.setName("组别要求");

		ClubMovePublishBean item3=new ClubMovePublishBean();
		item3.setViewType(1);
		item3.setOptType(20);
		item3.setRightImg(R.drawable.yuzu_open_close_radio_drawable);
		item3.setKey("cancel");
		item3.setSwitch(true);
		item3.setName("可撤销报名");

		ClubMovePublishBean itemSl=new ClubMovePublishBean();
		itemSl.setViewType(1);
		itemSl.setOptType(21);
		itemSl.setRightImg(R.drawable.yuzu_open_close_radio_drawable);
		itemSl.setSwitch(true);
		itemSl.setKey("balance_check");
		itemSl.setName("余额不足不能报名");

		ClubMovePublishBean item4=new ClubMovePublishBean();
		item4.setViewType(1);
		item4.setOptType(22);
		item4.setRightImg(R.drawable.yuzu_open_close_radio_drawable);
		item4.setSwitch(true);
		item4.setKey("robot_enable");
		item4.setName("QQ机器人报名通知");

		pageList4.add(item1);
		pageList4.add(item2);
		pageList4.add(item3);
		pageList4.add(itemSl);
		pageList4.add(item4);
	}
	/**
	 * 
	 * 判断必填项是否都已填写
	 */
	private boolean isMayOptNext(){
		// Stops at the first list with an empty required row, so at most one message is shown.
		boolean bl=false;
		bl=isMayNext(pageList1);
		if(!bl)
			return bl;
		bl=isMayNext(pageList2);
		if(!bl)
			return bl;
		bl=isMayNext(pageList3);
		return bl;
	}
	private boolean isMayNext(ArrayList<ClubMovePublishBean> dataList){
		for(int i=0;i<dataList.size();i++){
			ClubMovePublishBean item=dataList.get(i);
			// A row is required when it is not a separator, shows an arrow, is not a switch, and
			// is neither the ball row (14) nor the description row (16). Such a row fails if its
			// right text is null or empty.
			if(item.getViewType()!=3&&item.isArraow()
					&&!item.isSwitch()&&item.getOptType()!=14&&item.getOptType()!=16){
				if(item.getViewType()==1||item.getViewType()==2){
					String temp=item.getRightText();
					if(temp==null||temp.length()<1){
						ToastUtil.show(this, item.getName()+"不能为空！");
						return false;
					}
				}
			}
		}
		return true;
	}

	private ArrayList<ClubMovePublishBean> getDataByPublish(){
		ArrayList<ClubMovePublishBean> dataList=new ArrayList<ClubMovePublishBean>();
		// The fourth list is left out here because its rows go into the separate advanced layout.
		dataList.addAll(pageList1);
		dataList.addAll(pageList2);
		dataList.addAll(pageList3);
		return dataList;
	}

	private void birthView(){
		ArrayList<ClubMovePublishBean> dataList=getDataByPublish();
		// dataLayout gets one child per bean plus a divider line after each non-separator bean, so
		// child indexes differ from list indexes. addViewToDataLayout stores each child's index in
		// the view's tag.
		for(int i=0;i<dataList.size();i++){
			ClubMovePublishBean item=dataList.get(i);
			switch(item.getViewType()){
			case 1:
				birthFirstChildView(item,null);
				break;
			case 2:
				birthSecondChildView(item,null);
				break;
			case 3:
				birthRowChildView(null);
				break;
			}
			if(item.getViewType()!=3){
				birthLineChildView(null);
			}
		}
		// The four fee and coin EditText fields are only set while rows are built, so the paired
		// watchers are attached after the loop.
		setTextWatcherForPageTwo();
		birthGaoJiView();
		//判断活动数据状态
		if(complete==-1){//活动已取消
			cancel_button.setText("恢复活动");
		}else{
			cancel_button.setText("取消活动");
		}
	}
	private void removeYubiView(){
		if(!pageList2.get(6).isSelected()){
			removeViewFromDataLayout(hidden_yubi_tag+1, hidden_yubi_tag+5);
		}
	}
	//高级
	private LinearLayout pageFourLayout;
	private void birthGaoJiView(){
		// Builds rows the same way as birthView, but every view goes into pageFourLayout, so these
		// rows get no index tag.
		for(int i=0;i<pageList4.size();i++){
			ClubMovePublishBean item=pageList4.get(i);
			switch(item.getViewType()){
			case 1:
				birthFirstChildView(item,pageFourLayout);
				break;
			case 2:
				birthSecondChildView(item,pageFourLayout);
				break;
			case 3:
				birthRowChildView(pageFourLayout);
				break;
			}
			if(item.getViewType()!=3){
				birthLineChildView(pageFourLayout);
			}
		}
	}

	private void birthFirstChildView(final ClubMovePublishBean item,View optView){
		View view=inflater.inflate(R.layout.yuzu_club_publish_move_listview_item1, null);
		TextView text_name=(TextView) view.findViewById(R.id.text_name);
		TextView right_text=(TextView) view.findViewById(R.id.right_text);
		ImageView arrow=(ImageView) view.findViewById(R.id.arrow);
		CheckBox switch_view=(CheckBox) view.findViewById(R.id.switch_view);

		text_name.setText(item.getName());
		right_text.setText(item.getRightText());
		// A row takes one of three looks. Arrow rows show an arrow, or the bean's own image.
		// Switch rows show a checkbox that carries the image as its left drawable and is checked
		// from isSelected. Rows without an arrow show neither.
		if(item.isArraow()){
			if(!item.isSwitch()){
				arrow.setVisibility(View.VISIBLE);
				if(item.getRightImg()>0){
					arrow.setImageResource(item.getRightImg());
				}
			}else{
				arrow.setVisibility(View.GONE);
				//开关的默认状态与图标
				if(item.getRightImg()>0){
					switch_view.setVisibility(View.VISIBLE);
					switch_view.setChecked(item.isSelected());
					Drawable drawable= getResources().getDrawable(item.getRightImg());
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					switch_view.setCompoundDrawables(drawable, null, null, null);
				}else{
					switch_view.setVisibility(View.GONE);
				}
			}
		}else{
			arrow.setVisibility(View.GONE);
			switch_view.setVisibility(View.GONE);
		}
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClubEditMovePublishActivity.this.viewOnClickListener(v,item);
			}
		});
		// Any non-null optView argument sends the row to pageFourLayout; the argument only serves
		// as a flag.
		if(optView!=null){
			pageFourLayout.addView(view);
		}else{
			addViewToDataLayout(view);
			// The yubi switch row's dataLayout index is read back from the tag that
			// addViewToDataLayout has just set.
			if(item.getOptType()==10){
				hidden_yubi_tag=Integer.parseInt(view.getTag()+"");
			}
		}
	}

	private void birthSecondChildView(final ClubMovePublishBean item,View optView){
		View view=inflater.inflate(R.layout.yuzu_club_publish_move_listview_item2, null);
		TextView text_name=(TextView) view.findViewById(R.id.text_name);
		TextView right_danw=(TextView) view.findViewById(R.id.right_danw);
		EditText right_edit=(EditText) view.findViewById(R.id.right_edit);
		ImageView left_img=(ImageView) view.findViewById(R.id.left_img);
		// Captures the fee and coin EditTexts by key so the paired watchers can be attached later.
		// If a keyed row is built again, the field points to the newest view.
		if(item.getKey().equals("payed")){
			manEdit=right_edit;
		}
		if(item.getKey().equals("payed1")){
			womanEdit=right_edit;
		}
		if(item.getKey().equals("yubi")){
			manYubiEdit=right_edit;
		}
		if(item.getKey().equals("yubi1")){
			womanYubiEdit=right_edit;
		}

		text_name.setText(item.getName());
		right_edit.setText(item.getRightText());
		right_danw.setText(item.getRightText1());

		if(item.getLeftImg()>0){
			left_img.setVisibility(View.VISIBLE);
			left_img.setImageResource(item.getLeftImg());
		}else{
			left_img.setVisibility(View.GONE);
		}
		// The bean rides on the EditText tag; setTextWatcherForPageTwo reads it back from there.
		right_edit.setTag(item);
		if(item.getEditInputType()>0){
			right_edit.setInputType(item.getEditInputType());
		}

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClubEditMovePublishActivity.this.viewOnClickListener(v,item);
			}
		});

		// Fee and coin rows are recognised by their unit text and get a watcher with the flag set.
		// This expects getRightText1 to return non-null for every view type 2 bean.
		boolean bl=item.getRightText1().contains("元")|item.getRightText1().contains("枚");

		right_edit.addTextChangedListener(new MTextWatcher(this, right_edit,null, bl,item));
		
		if(optView!=null){
			pageFourLayout.addView(view);
		}else{
			addViewToDataLayout(view);
		}
	}
	
	private void birthRowChildView(View optView){
		View view=inflater.inflate(R.layout.yuzu_row_no_message_fifth, null);
		if(optView!=null){
			pageFourLayout.addView(view);
		}else{
			addViewToDataLayout(view);
		}
	}

	private void birthLineChildView(View optView){
		View view=inflater.inflate(R.layout.yuzu_listview_divder_line, null);
		if(optView!=null){
			pageFourLayout.addView(view);
		}else{
			addViewToDataLayout(view);
		}
	}

	private void addViewToDataLayout(View view){
		if(view!=null){
			// The tag is the view's index in dataLayout when it was added, as a string: for
			// example '7' for the eighth child. Later removals or insertions do not update it.
			view.setTag(dataLayout.getChildCount()+"");
			dataLayout.addView(view);
		}
	}
	private void removeViewFromDataLayout(int startIndex,int endIndex){
		// Clearing the cache first means only the latest hidden block can be restored. Views are
		// collected before removal because each removal shifts later children down, so removing at
		// startIndex again and again takes out the whole range. For example, (4, 8) collects
		// children 4 to 8 and then removes index 4 five times.
		removeviews.removeAll(removeviews);
		removePostion=startIndex;
		for(int i=startIndex;i<=endIndex;i++){
			removeviews.add(dataLayout.getChildAt(i));
		}
		for(int i=startIndex;i<=endIndex;i++){
			dataLayout.removeViewAt(startIndex);
		}
	}

	private void publishMoveMent(){
		// The request and the parsing run off the UI thread; closeActivity posts finish() back to
		// it.
		showProgressBar();
		new Thread(){
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				BasicBSONObject bsObject=new BasicBSONObject();
				// All four lists are flattened into one object. A key set by a later list replaces
				// the same key from an earlier one.
				dealPageList(pageList1,bsObject);
				dealPageList(pageList2,bsObject);
				dealPageList(pageList3,bsObject);
				dealPageList(pageList4,bsObject);
				if(LogE.isLog){
				    LogE.e("wbb", "bsObject: "+bsObject.toString());
                }
				// These three reads only feed the log line below.
				long bt=bsObject.getLong("bt");
				//报名开始时间和报名结束时间
				long bbt=bsObject.getLong("bbt");
				long bet=bsObject.getLong("bet");
				if(LogE.isLog){
				    LogE.e("wbb", "bt: "+bt+" bbt: "+bbt+" bet: "+bet);
                }
				// support_free_times is added as 1 when no row has supplied it.
				if(!bsObject.containsField("support_free_times")){
					bsObject.put("support_free_times", 1);
				}
				BasicBSONObject object=DataBaseHelper.PublishOrEditMoveMent(club_id,movement_id,bsObject);
				if(LogE.isLog){
				    LogE.e("wbb", "object: "+object.toString());
                }
				hiddenProgressBar();
				// A positive ok closes the screen. In both cases the server's error text is shown.
				if(object.getInt("ok")>0){
					ToastUtil.show(ClubEditMovePublishActivity.this, object.getString("error"));
					closeActivity();
				}else{
					ToastUtil.show(ClubEditMovePublishActivity.this, object.getString("error"));
				}
			}
		}.start();
	}
	/**
	 * Puts the loaded registration start, in seconds, under bbt.
	 */
	private void setMoveMentBBT(BasicBSONObject bsObject){
		bsObject.put("bbt",bbt);
	}
	
	private void closeActivity(){
		// finish() is posted to the UI thread because the callers run on worker threads.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ClubEditMovePublishActivity.this.finish();
			}
		});
	}
	
	private YZMDialog mYz=null;
	private void cancelActivity(){
		mYz.setTitle("系统提示");
		mYz.setMessage("您确定要取消该活动吗？");
		mYz.setConfirm("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressBar();
				mYz.dismiss();
				new Thread(){
					@Override
					public void run() {
						// Runs only after the second confirmation. On success the screen closes;
						// on failure it stays open.
						BasicBSONObject object=DataBaseHelper.CancelMoveMent(club_id, movement_id);
						if(object.getInt("ok")>0){
							ToastUtil.show(ClubEditMovePublishActivity.this, object.getString("error"));
							closeActivity();
						}else{
							ToastUtil.show(ClubEditMovePublishActivity.this, object.getString("error"));
						}
						hiddenProgressBar();
					}
				}.start();
			}
		});
		mYz.setCancel("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
				mYz.dismiss();
			}
		});
		mYz.show();
	}
	//恢复活动
	private void recoverActivity(){
		showProgressBar();
		new Thread()
		{
			@Override
			public void run()
			{
				// Unlike cancel and publish, this shows fixed messages rather than the server
				// text.
				BasicBSONObject baseObject = DataBaseHelper.RecoverMoveMent(club_id, movement_id);
				if(baseObject.getInt("ok")>0)
				{
					ToastUtil.show(ClubEditMovePublishActivity.this, "操作成功！");
					closeActivity();
				}else{
					ToastUtil.show(ClubEditMovePublishActivity.this, "操作失败！");
				}
				hiddenProgressBar();
			}
		}.start();
		
	}
	/**
	 * Writes each row's value into the publish object, skipping separators, rows without an arrow
	 * and rows without a key. Switches give 1 or 0. A row with a selected id sends that id; for
	 * organizers (18) and groups (19) it is split on commas into a list of trimmed strings. Times
	 * are parsed with format2 and sent in seconds; for the duration row (3), the end time in
	 * rightText1 becomes et. A time that fails to parse leaves its key unset.
	 */
	@SuppressWarnings("unchecked")
	private void dealPageList(ArrayList<ClubMovePublishBean> page,BasicBSONObject bsObject){
		for(int i=0;i<page.size();i++){
			ClubMovePublishBean item=page.get(i);
			if(item.getViewType()==3||!item.isArraow()||item.getKey()==null){
				continue;
			}else{
				if(item.getViewType()==1){
					if(item.isSwitch()){
						bsObject.put(item.getKey(),item.isSelected()?1:0);
					}else{
						if(item.getId()!=null&&item.getId().trim().length()>0){
							if(item.getOptType()==18||item.getOptType()==19){
								BasicBSONList mlist=new BasicBSONList();
								String ids[]=item.getId().split(",");
								for(int a=0;a<ids.length;a++){
									mlist.add(ids[a].trim());
								}
								bsObject.put(item.getKey(), mlist);
							}else{
								bsObject.put(item.getKey(),item.getId());
							}
						}else{
							if(item.getOptType()==3){//活动结束时间转换为秒
								try {
									bsObject.put(item.getKey(),format2.parse(item.getRightText1()).getTime()/1000);
								} catch (Exception e) {}
							}else if(item.getOptType()==2//活动开始时间
									||item.getOptType()==13//报名结束
									||item.getOptType()==131//报名开始时间
									||item.getOptType()==132//撤销报名时间
									){

								try {
									if(LogE.isLog){
                                        LogE.e("wbb", "item.getName()："+item.getName()+"item.getRightText()："+item.getRightText());
                                    }
									bsObject.put(item.getKey(),format2.parse(item.getRightText()).getTime()/1000);
								} catch (Exception e) {}
							}else{
								// The text is written first. Organizer rows without ids then
								// replace it with a one-item list holding the current user's id,
								// and a head count of 无限制 replaces it with 0.
								bsObject.put(item.getKey(),item.getRightText());
								if(item.getOptType()==18){//组织者
									BasicBSONList mlist=new BasicBSONList();
									mlist.add(Constants.userInfo.getString("user_id"));
									bsObject.put(item.getKey(), mlist);
								    
								}
								if(item.getOptType()==5
										&&item.getRightText().equals("无限制")){
									bsObject.put(item.getKey(), 0);
								}
							}
						}
					}
				}else if(item.getViewType()==2){
					if(item.getOptType()==6||item.getOptType()==7){
						// Fees are sent as floats and coin counts as ints. The cast drops any
						// fraction, so 3.7 becomes 3.
						float money=Constants.getRealFloat(item.getRightText());
						bsObject.put(item.getKey(), money);
					}else if(item.getOptType()==8||item.getOptType()==9){
						int yubi=(int) Constants.getRealFloat(item.getRightText());
						bsObject.put(item.getKey(), yubi);
					}else{
						bsObject.put(item.getKey(),item.getRightText());
					}
				}
			}
		}
	}

	/**
	 * Only result code 113 from the selector is applied. Other results, such as those from the
	 * feedback screen, go straight to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(113==resultCode&&data!=null){
			setResultData(data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Works on the row remembered from the last click. For arrow rows, the selector returns both
	 * the text to show and an id, and dealPageList later prefers the id over the text.
	 */
	private void setResultData(Intent data){
		if(optView!=null&&optBean!=null){
			if(optBean.getViewType()==1){
				String str=data.getStringExtra("resultStr");
				String id=data.getStringExtra("resultId");
				optBean.setRightText(str);
				optBean.setId(id);
				TextView text=(TextView) optView.findViewById(R.id.right_text);
				text.setText(str);
				// Recomputes the end time as start plus duration. A ":30" suffix is read as half an
				// hour, so "2" adds 7,200,000 ms.
				if(optBean.getOptType()==3){
					try{
						Date date=format2.parse(pageList1.get(3).getRightText());
						float f=Float.parseFloat(optBean.getRightText().replace(":30", ".5"))*60*60*1000;
						long t=date .getTime()+(long)f;
						optBean.setRightText1(format2.format(new Date(t)));
					}catch (Exception e) {}
				}
			}else if(optBean.getViewType()==2){
				// Edit rows only take the text; their id stays as it was.
				String str=data.getStringExtra("resultStr");
				optBean.setRightText(str);
				TextView text=(TextView) optView.findViewById(R.id.right_text);
				text.setText(str);
			}
		}
	}
	private void recoverViewFromCache(){
		for(int i=0;i<removeviews.size();i++){
			// Inserting at removePostion+i restores the original order, putting each cached view
			// back at the index it was removed from.
			dataLayout.addView(removeviews.get(i), removePostion+i);
		}
		setTextWatcherForPageTwo();
		removeviews.removeAll(removeviews);
	}
	private void viewOnClickListener(View view,ClubMovePublishBean item){
		// The clicked view and bean are remembered first because the selector result and the
		// picker callback arrive later and write into them.
		optView=view;
		optBean=item;
		// Switch rows flip their bean state and checkbox before the opt type branches run, so
		// cases 10 and 17 below see the new value.
		if(item.isSwitch()){
			CheckBox switch_view=(CheckBox) view.findViewById(R.id.switch_view);
			item.setSelected(!item.isSelected());
			switch_view.setChecked(item.isSelected());
		}
		if(item.getViewType()==2){
			EditText edit=(EditText) view.findViewById(R.id.right_edit);
			edit.setFocusable(true);
		}
		// The intent is only started for opt types 1, 3, 4, 16, 18 and 19. The selector gets the
		// opt type as viewType and, where relevant, the option list and the current text.
		Intent intent=new Intent();
		intent.putExtra("viewType",item.getOptType());
		intent.setClass(ClubEditMovePublishActivity.this, ClubMovePublishSeletorActivity.class);
		switch(item.getOptType()){
		case 18:
			intent.putExtra("list", orgerList);//组织者
			intent.putExtra("resultStr", item.getRightText());
			startActivityForResult(intent, 113);
			break;
		case 1:
			intent.putExtra("list", typeList);//类型数据
			intent.putExtra("resultStr", item.getRightText());
			startActivityForResult(intent, 113);
			break;
		case 19:
			intent.putExtra("list", groupList);//组别要求数据
			intent.putExtra("resultStr", item.getRightText());
			startActivityForResult(intent, 113);
			break;
		case 3:
		case 16:
			intent.putExtra("resultStr", item.getRightText());
			startActivityForResult(intent, 113);
			break;
		case 4:
			intent.putExtra("resultStr", item.getRightText());
			startActivityForResult(intent, 113);
			break;
		case 2://开始时间
		case 13://报名结束时间
		case 131://报名开始时间
		case 132://撤销报名时间
			setTimeView(view,item);
			break;
		case 10://是否支持羽币支付
			// The tag holds this row's dataLayout index. Turning the switch off hides and caches
			// the five children after it; turning it on restores the cached block.
			int tag=Integer.parseInt(view.getTag()+"");
			if(!item.isSelected()){
				support_yubi=0;
				if(LogE.isLog){
                    LogE.e("wbb", "tag + 1: "+tag+"1");
                    LogE.e("wbb", "tag + 5: "+tag+"5");
                }
				removeViewFromDataLayout(tag+1, tag+5);
			}else{
				support_yubi=1;
				recoverViewFromCache();
			}
			break;
		case 17:
			// The advanced layout is added at the end of dataLayout when switched on and detached
			// when switched off.
			if(item.isSelected()){
				dataLayout.addView(pageFourLayout);
			}else{
				dataLayout.removeView(pageFourLayout);
			}
			break;
		}
	}
	
	private void setTimeView(View view,ClubMovePublishBean item){
		// Clicks are ignored while the picker overlay is already showing, so only one row at a
		// time owns the picker. The picker starts from the row's current text.
		if(timeView.getVisibility()==View.GONE){
			timeView.setVisibility(View.VISIBLE);
			TextView text=(TextView) view.findViewById(R.id.right_text);
			datePicker.setTimeView(item.getRightText());
			datePicker.setShowTimeView(text,new mDateTimePickerListener());
		}
	}
	private class mDateTimePickerListener implements DateTimePicker.DateTimePickerListener{
		@Override
		public void callBack() {
			timeView.setVisibility(View.GONE);
			// Stores the picked text on the bean that opened the picker.
			optBean.setRightText(datePicker.getDateTimeStr());
			if(optBean.getOptType()==2){//如果是活动开始时间
				// Child 1 of dataLayout is the title edit row, because child 0 is the leading
				// separator. A new start time rewrites the title and, using the duration in slot
				// 4, the end time. For example, a duration of '2:30' becomes 2.5 and adds
				// 9,000,000 ms.
				EditText right_edit=(EditText) dataLayout.getChildAt(1).findViewById(R.id.right_edit);
				String str=birthTime();
				right_edit.setText(str);
				pageList1.get(1).setRightText(str);
				try{
					Date date=format2.parse(pageList1.get(3).getRightText());
					float f=Float.parseFloat(pageList1.get(4).getRightText().replace(":30", ".5"));
					f=f*60*60*1000;
					long t=date.getTime()+(long)f;
					pageList1.get(4).setRightText1(format2.format(new Date(t)));
				}catch (Exception e) {}
			}else if(optBean.getOptType()==13){//如果是报名截至时间
				TextView tv = (TextView) optView.findViewById(R.id.right_text);
				tv.setText(datePicker.getDateTimeStr());
				// Slot 9 is the registration end bean, the same object as optBean here, so this
				// repeats the value already stored.
				pageList1.get(9).setRightText(datePicker.getDateTimeStr());
				if(LogE.isLog){
                    LogE.e("wbb", "pageList1.get(9): "+pageList1.get(9).getName());
                }
			}else if(optBean.getOptType()==131){
				TextView tv = (TextView) optView.findViewById(R.id.right_text);
				tv.setText(datePicker.getDateTimeStr());
				pageList1.get(8).setRightText(datePicker.getDateTimeStr());
				if(LogE.isLog){
                    LogE.e("wbb", "pageList1.get(8): "+pageList1.get(8).getName());
                }
			}else if(optBean.getOptType()==132){
				TextView tv = (TextView) optView.findViewById(R.id.right_text);
				tv.setText(datePicker.getDateTimeStr());
				pageList1.get(10).setRightText(datePicker.getDateTimeStr());
				if(LogE.isLog){
                    LogE.e("wbb", "pageList1.get(10): "+pageList1.get(10).getName());
                }
			}
		}
	}
	
	private void getData(){
		showProgressBar();
		new Thread(){
			@SuppressWarnings({"unchecked", "rawtypes"})
			@Override
			public void run() {
				// Option lists are loaded before the edit record because dealActivityData looks up
				// group names in groupList.
				BasicBSONObject basObject=DataBaseHelper.getMovePublishInfo(club_id);
				if(basObject.getInt("ok")>0){
					// Type and group options read their id from type_id; organizers read theirs
					// from _id.
					BasicBSONObject list=(BasicBSONObject) basObject.get("list");
					if(list.containsField("type")){
						BasicBSONList mlist=(BasicBSONList) list.get("type");
						for(BasicBSONObject item:(Iterable<BasicBSONObject>)(Iterable)mlist){
							MyMoveMentConditionBean bean=new MyMoveMentConditionBean();
							bean.setName(item.getString("name"));
							bean.setId(item.getString("type_id"));
							typeList.add(bean);
						}
					}
					if(list.containsField("group")){
						BasicBSONList mlist=(BasicBSONList) list.get("group");
						for(BasicBSONObject item:(Iterable<BasicBSONObject>)(Iterable)mlist){
							MyMoveMentConditionBean bean=new MyMoveMentConditionBean();
							bean.setName(item.getString("name"));
							bean.setId(item.getString("type_id"));
							groupList.add(bean);
						}
					}
					if(list.containsField("organizers")){
						BasicBSONList mlist=(BasicBSONList) list.get("organizers");
						for(BasicBSONObject item:(Iterable<BasicBSONObject>)(Iterable)mlist){
							MyMoveMentConditionBean bean=new MyMoveMentConditionBean();
							bean.setName(item.getString("name"));
							bean.setId(item.getString("_id"));
							orgerList.add(bean);
						}
					}
				}
				BasicBSONObject editObject=DataBaseHelper.getMoveMentEditInfo(club_id,movement_id);
				if(editObject.getInt("ok")>0){
					if(LogE.isLog){
                        LogE.e("wbb", "editObject: "+editObject.toString());
                    }
					BasicBSONObject infoObject=(BasicBSONObject) editObject.get("info");
					// The name and duration are kept for the feedback screen.
					movement_name=infoObject.getString("t");
					//movement_name，movement_time作为反馈传输参数
					BasicBSONObject actObject=(BasicBSONObject) infoObject.get("activity");
					long sTime = actObject.getLong("bt");
                    long eTime = actObject.getLong("et");
                    movement_time = countTimeLength(sTime, eTime);
					// Title and description sit outside the activity object. Copying them in under
					// t and c lets dealActivityData read every row from one object.
					actObject.put("t", infoObject.getString("t"));
					actObject.put("c",infoObject.getString("c"));
					bbt = actObject.getLong("bbt");
					// The beans are built here, on the worker thread, right before they are
					// filled; the views follow on the UI thread.
					initFirstView();
					dealActivityData(actObject);
				}else{
					// A failed load closes the screen and shows the server's error.
					closeActivity();
					ToastUtil.show(ClubEditMovePublishActivity.this, editObject.getString("error"));
				}
				hiddenProgressBar();
			}
		}.start();
	}

	private void dealActivityData(BasicBSONObject actObject){
		ArrayList<ClubMovePublishBean> pageList=null;
		// Walks the same four lists in order and fills each bean from the activity object,
		// mirroring the rules in dealPageList.
		for(int a=0;a<4;a++){
			switch(a){
			case 0:
				pageList=pageList1;
				break;
			case 1:
				pageList=pageList2;
				break;
			case 2:
				pageList=pageList3;
				break;
			case 3:
				pageList=pageList4;
				break;
			}
			for(int i=0;i<pageList.size();i++){
				ClubMovePublishBean item=pageList.get(i);
				if(item.getViewType()==3||!item.isArraow()||item.getKey()==null){
					continue;
				}else{
					if(item.getViewType()==1){
						if(item.isSwitch()){
							item.setSelected(actObject.getBoolean(item.getKey()));
						}else{
							// Picker rows take an id and a display text from different fields. The
							// type row uses its key for the id and type_name for the text, the
							// address row uses address_id and address, and organizer and group
							// rows are built from lists.
							if(item.getOptType()==1||item.getOptType()==4//类型、地点、组织者、组别
									||item.getOptType()==18||item.getOptType()==19){
								if(item.getOptType()==18){//组织者
									item.setId(getOrganizers_Ids(actObject));
								}else if(item.getOptType()==19){//组别
									item.setId(getMemberType_Ids(actObject));
								}else{
									item.setId(actObject.getString(item.getKey()));
								}
								if(item.getOptType()==1){
									item.setRightText(actObject.getString("type_name"));
								}else if(item.getOptType()==4){
									item.setRightText(actObject.getString("address"));
								}else if(item.getOptType()==18){
									item.setRightText(getOrganizers_Name(actObject));
								}else if(item.getOptType()==19){
									item.setRightText(getMembertypes(item.getId()));
								}
							}else{
								if(item.getOptType()==3){//活动时长
									try{
										long bt=actObject.getLong("bt");//活动开始时间
										long et=actObject.getLong("et");//活动结束时间
										//设置活动结束时间
										String time=format2.format(new Date(et*1000));
										//设置活动时长
										item.setRightText(countTimeLength(bt, et));
										item.setRightText1(time);
									}catch(Exception e){}
								}else if(item.getOptType()==2//活动开始时间
										||item.getOptType()==13//报名结束时间
										||item.getOptType()==131//报名开始时间
										||item.getOptType()==132//撤销报名时间
										){
									try{
										item.setRightText(format2.format(new Date(actObject.getLong(item.getKey())*1000)));
									}catch(Exception e){}
								}else{
									item.setRightText(actObject.getString(item.getKey()));
								}
							}
						}
					}else if(item.getViewType()==2){
						// Edit rows take the raw field as their text.
						item.setRightText(actObject.getString(item.getKey())+"");
					}
				}
			}
		}
		// complete decides the cancel button's label and action.
		complete=actObject.getInt("complete");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Views are built on the UI thread once every bean holds its loaded value.
				ivTitleBtnRigh.setVisibility(View.VISIBLE);
				birthView();
			}
		});
	}

	//计算活动时长（小时），有余数时追加":30"
	private String countTimeLength(long startTime, long endTime)
    {
        // Takes seconds and returns whole hours, adding ':30' when the remainder is 10 seconds or
        // more. For example, 9000 s gives 2 with a remainder of 1800, so '2:30', and 7200 s gives
        // '2'. Any remainder from 10 to 3599 seconds is shown as half an hour.
        long time = endTime - startTime;
        long intTime = time / 3600;
        long modTime = time % 3600;
        return modTime < 10 ? "" + intTime : intTime + ":30";
    }
	
	/**
	 * Joins organizer user names with commas, skipping entries that have none. The leading comma
	 * is cut, so two names A and B give 'A,B'. With no list, the result is an empty string.
	 */
	@SuppressWarnings("unchecked")
	private String getOrganizers_Name(BasicBSONObject actObject){
		BasicBSONList mlist=(BasicBSONList) actObject.get("organizers");
		String name="";
		if(mlist!=null){
			for(int i=0;i<mlist.size();i++){
				BasicBSONObject item=(BasicBSONObject) mlist.get(i);
				if(item.containsField("user_name")&&item.getString("user_name")!=null)
					name+=(","+item.getString("user_name"));
			}
			if(name.length()>1){
				name=name.substring(1);
			}
		}
		return name;
	}
	/**
	 * Joins user_id values the same way as the names; dealPageList splits this string back into a
	 * list.
	 */
	@SuppressWarnings("unchecked")
	private String getOrganizers_Ids(BasicBSONObject actObject){
		BasicBSONList mlist=(BasicBSONList) actObject.get("organizers");
		String ids="";
		if(mlist!=null){
			for(int i=0;i<mlist.size();i++){
				BasicBSONObject item=(BasicBSONObject) mlist.get(i);
				if(item.containsField("user_id")&&item.getString("user_id")!=null)
					ids+=(","+item.getString("user_id"));
			}
			if(ids.length()>1){
				ids=ids.substring(1);
			}
		}
		return ids;
	}
	private String getMemberType_Ids(BasicBSONObject actObject){
		// Drops the square brackets from the stored value's string form, leaving comma-separated
		// entries. These are trimmed where they are split.
		String ids=actObject.getString("member_type");
		ids=ids.replace("[", "");
		ids=ids.replace("]", "");
		return ids;
	}

	private String getMembertypes(String ids){
		String str="";
		// When the number of ids equals the number of group options, the row reads 无限制; otherwise
		// each id is matched to a group name. For example, 3 ids with 3 groups give 无限制, while ids
		// x and y whose names are X and Y give 'X,Y'.
		String mids[]=ids.split(",");
		int size=groupList.size();
		if(mids.length==size){
			str="无限制";
		}else{
			for(int i=0;i<mids.length;i++){
				String id=mids[i].trim();
				for(int a=0;a<size;a++){
					if(id.equals(groupList.get(a).getId())){
						str+=groupList.get(a).getName();
						if(i!=mids.length-1){
							str+=",";
						}
					}
				}
			}
		}
		return str;
	}

	private String getMoveMentEndTime(){
		String endTime="";
		try{
			// Returns the start time in slot 3 minus one hour, or an empty string when that text
			// cannot be parsed.
			long time=format2.parse(pageList1.get(3).getRightText()).getTime()-1*60*60*1000;
			endTime=format2.format(new Date(time));
		}catch(Exception e){}
		return endTime;
	}
	private void setMoveMentET(ClubMovePublishBean item){
		try{
			Date date=format2.parse(pageList1.get(2).getRightText());
			float f=Float.parseFloat(item.getRightText().replace(":", "."))*60*60*1000;
			long t=date .getTime()+(long)f;
			item.setRightText1(format2.format(new Date(t)));
		}catch (Exception e) {}
	}
}
