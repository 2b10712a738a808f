/*
 * Edits one member's share of an activity signup: male and female head counts, money fee, yubi and
 * activity vouchers. onCreate reads every starting value from the launching Intent, and initView
 * fills the fields and wires listeners. The plus and minus buttons go through lowOrAddPeople to
 * recompute all fields, while typed fee and voucher edits go through dealFee and dealFreetimes,
 * whose text writes re-enter each other's watchers. The finish button validates the fields in
 * dealSingleData and returns them with result code 109, where viewType 2 means adding a member and
 * 0 means modifying one.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.CircleImageView;
import com.renritor.yuzu.widget.XBackTextView;

/**
 * 修改会员自己活动费用信息
 */
public class ClubMoveManageCostModifyActivity extends BaseActivity implements
		View.OnClickListener {
	// 女士参加人数
	private int woman_number = 0;
	// 男士参加人数
	private int man_number = 0;
	// 女士羽币
	private int womanYubi = 0;
	// 每人所需羽币
	private int manYubi = 0;
	// 申请人为男士时为1
	private int manBase;
	// 申请人为女士时为1
	private int womanBase;
	// 男士每人活动费用
	private float manPayed = 0;
	// 女士每人活动费用
	private float wmanPayed = 0;
	// 会费余额
	private float blance = 0;
	// 添加（2）或修改（0）
	private int viewType = 0;
	/**
	 * Member identity read from the Intent; userid is returned in every result, the other three
	 * only when adding (viewType 2).
	 */
	private String  name="";
	private String  phone ="";
	private String  headurl="";
	/**
	 * When false, dealFreetimes forces the voucher field back to 0, and dealFee and lowOrAddPeople
	 * apply no vouchers.
	 */
	private boolean may_use_freetimes = false;
	/**
	 * Number of people covered by yubi, subtracted from the head count that pays in money or
	 * vouchers.
	 */
	private int yubi_sign_total_num =0;
	private String userid="";
	private int user_type = 0;
	//该用户应付费用
	private float u_use_fee =0;
	//应付羽币
	private int u_use_yubi =0;
	//应付活动劵
	private int u_use_freetimes =0;
	//剩余活动劵
	private int leastfreetimes =0;
	//性别0：女 1：男
	private int sex = 0;

	int manNum, womanNum;

	/** 添加或修改上层输入框 */
	EditText moneyEditText, yubiEditText, freeTimeEditText;
	/** 费用 */
	LinearLayout moneyLinearLayout;
	/** 羽币 */
	LinearLayout yubiLinearLayout;
	/** 活动券 */
	LinearLayout freeTimeLinearLayout;
	/**
	 * Submits through dealSingleData in both modes.
	 */
	Button finish;
	/** 头像 */
	CircleImageView header;
	/** 名字 */
	TextView nameText;
	/** 分配信息 */
	TextView money;
	/** 男女添加减少按钮 */
	ImageView wumanAdd, wumanReduce, manAdd, manReduce;
	/** 男女数量显示 */
	TextView wumanText, manText;

	/**
	 * Missing extras default to 0 or false, and missing strings to null, before initView uses
	 * them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.yuzu_club_move_manage_costmodi);
		super.onCreate(savedInstanceState);
		this.man_number = getIntent().getIntExtra("man_number", 0);
		this.woman_number = getIntent().getIntExtra("woman_number", 0);
		// 当前可用活动劵数量
		leastfreetimes = getIntent().getIntExtra("leastfreetimes", 0);
		u_use_freetimes = getIntent().getIntExtra("u_use_freetimes", 0);
		this.womanYubi = getIntent().getIntExtra("womanYubi", 0);
		this.manYubi = getIntent().getIntExtra("manYubi", 0);
		this.manPayed = getIntent().getFloatExtra("manPayed", 0);
		this.wmanPayed = getIntent().getFloatExtra("wmanPayed", 0);
		this.u_use_yubi = getIntent().getIntExtra("u_use_yubi", 0);
		blance = getIntent().getFloatExtra("blance", 0);

		viewType = getIntent().getIntExtra("viewType", 0);
		sex = getIntent().getIntExtra("sex", 0);
		this.user_type = getIntent().getIntExtra("user_type", 0);
		this.u_use_fee = getIntent().getFloatExtra("u_use_fee", 0);
		this.yubi_sign_total_num = getIntent().getIntExtra("yubi_sign_total_num", 0);
		name = getIntent().getStringExtra("name");
		phone = getIntent().getStringExtra("phone");
		headurl = getIntent().getStringExtra("headurl");
		userid = getIntent().getStringExtra("userid");
		may_use_freetimes = getIntent().getBooleanExtra("may_use_freetimes", false);
		if(sex==1){
			manBase =1;
		}else{
			womanBase =1;
		}
		// Adding counts the applicant as one person of their own sex, e.g. sex 1 and manPayed 30
		// with no women gives u_use_fee 30.
		if (viewType == 2) {
			if(sex==1){
				man_number =1;
			}else{
				woman_number=1;
			}
			u_use_fee = this.woman_number*this.wmanPayed+ this.man_number*this.manPayed;
		}

		initView();
	}

	@Override
	public void initView() {
		super.initView();
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
		mainTopbar.setBackgroundColor(Color.parseColor("#000000"));
		ivTitleBtnLeft.setBackgroundResource(R.drawable.common_tab_bg1);
		ivTitleBtnRigh.setBackgroundResource(R.drawable.common_tab_bg1);
		if (viewType == 0) {
			ivTitleName.setText("修改报名");
		} else {
			ivTitleName.setText("添加会员");
		}
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		manAdd = (ImageView) findViewById(R.id.movement_change_information_man_add);
		manReduce = (ImageView) findViewById(R.id.movement_change_information_man_reduce);
		wumanAdd = (ImageView) findViewById(R.id.movement_change_information_wuman_add);
		wumanReduce = (ImageView) findViewById(R.id.movement_change_information_wuman_reduce);
		manText = (TextView) findViewById(R.id.movement_change_information_man_text);
		wumanText = (TextView) findViewById(R.id.movement_change_information_wuman_text);
		manAdd.setOnClickListener(this);
		manReduce.setOnClickListener(this);
		wumanAdd.setOnClickListener(this);
		wumanReduce.setOnClickListener(this);

		// 初始化组件
		moneyLinearLayout = (LinearLayout) this.findViewById(R.id.money);
		yubiLinearLayout = (LinearLayout) this.findViewById(R.id.yubi);
		freeTimeLinearLayout = (LinearLayout) this.findViewById(R.id.free_time);
		finish = (Button) this.findViewById(R.id.finish_button);
		header = (CircleImageView) this.findViewById(R.id.header);
		nameText = (TextView) this.findViewById(R.id.member_name);
		money = (TextView) this.findViewById(R.id.member_money);
		moneyEditText = (EditText) moneyLinearLayout
				.findViewById(R.id.right_edit);
		TextView unit = (TextView) moneyLinearLayout
				.findViewById(R.id.right_danw);
		TextView name = (TextView) moneyLinearLayout
				.findViewById(R.id.text_name);
		name.setText("会费");
		unit.setText("元");

		yubiEditText = (EditText) yubiLinearLayout
				.findViewById(R.id.right_edit);
		unit = (TextView) yubiLinearLayout.findViewById(R.id.right_danw);
		name = (TextView) yubiLinearLayout.findViewById(R.id.text_name);
		name.setText("羽币");
		unit.setText("枚");

		freeTimeEditText = (EditText) freeTimeLinearLayout
				.findViewById(R.id.right_edit);
		unit = (TextView) freeTimeLinearLayout.findViewById(R.id.right_danw);
		name = (TextView) freeTimeLinearLayout.findViewById(R.id.text_name);
		name.setText("活动券");
		unit.setText("张");

		nameText.setText(this.name);
		ImageLoadUtils.loadImage(headurl, header);

		// Highlights the balance and remaining voucher count in orange inside the summary line.
		money.setText(Html.fromHtml("会费余额  <font color='#fe9d00'>"+blance+"</font>元，活动劵  <font color='#fe9d00'>"+leastfreetimes+"</font>张"));

		yubiEditText.setText(u_use_yubi + "");
		// A signup that starts with no yubi cannot have yubi typed in.
		if(u_use_yubi==0){
			yubiEditText.setEnabled(false);
		}
		freeTimeEditText.setText(u_use_freetimes + "");
		moneyEditText.setText(u_use_fee + "");

		manText.setText(man_number+"");
		wumanText.setText(woman_number+"");

		// In adding mode only the head-count buttons change the fee and vouchers; modifying starts
		// with the fee field focused.
		if (viewType == 2) {
			moneyEditText.setEnabled(false);
			freeTimeEditText.setEnabled(false);
		}else{
			moneyEditText.requestFocus();
		}
		// Runs once here so the applicant's own count cannot be reduced before any button is
		// pressed.
		setReduceCheckState();

		moneyEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

				// An empty field is ignored, so clearing it leaves every other value unchanged.
				if (!TextUtils.isEmpty(arg0)) {
					dealFee(arg0.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		freeTimeEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				if (!TextUtils.isEmpty(arg0)) {
					dealFreetimes(arg0.toString());
				}

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Only reports a non-integer voucher count; the recalculation itself happens in
				// dealFreetimes.
				int freetimes = 0;
				if (!TextUtils.isEmpty(arg0)) {
					try {
						freetimes = Integer.valueOf(arg0.toString());
					} catch (Exception e) {
						ToastUtil.show(ClubMoveManageCostModifyActivity.this, "当前活动券输入格式有误");
						freetimes = 0;
					}
					
				}
				if (freetimes > u_use_freetimes) {
					int limit = u_use_freetimes;
				}

			}
		});

		finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any other viewType leaves the button without effect.
				if (viewType == 0) {
					dealSingleData();
				} else if (viewType == 2) {
					dealSingleData();
				}
			}
		});
	}
	
	/**
	 * The applicant's own sex keeps a minimum of 1 and the other a minimum of 0, e.g. sex 0 with
	 * one woman disables the women's minus button.
	 */
	private void setReduceCheckState(){
		int man_min = 1;
		int woman_min = 0;
		 if(sex==1){
			 woman_min = 0;
			 man_min =1;
		 }else{
			 woman_min = 1;
			 man_min =0;
		 }
		manReduce.setEnabled(man_number>man_min);
		wumanReduce.setEnabled(woman_number>woman_min);
	}
	/**
	 * Per-person fee of the applicant's sex; a sex value other than 0 or 1 yields 0.
	 */
	private float getPersonAv(){
		float ret = 0;
		switch (this.sex) {
		case 0:
			ret = this.wmanPayed;
			break;
        case 1:
        	ret =this.manPayed;
			break;
		}
		return ret;
	}

	/**
	 * 处理活动券数目更改
	 * 
	 * @param arg0
	 */
	private void dealFreetimes(String arg0) {
		if(may_use_freetimes){
			int freetimes;
			try {
				freetimes = Integer.parseInt(arg0);
			} catch (NumberFormatException e) {
				// afterTextChanged tells the user the count is malformed.
				return;
			}
			// The ceiling is the remaining vouchers plus those already held by this signup;
			// rewriting the field re-runs this watcher with the clamped value.
			if(freetimes>(this.leastfreetimes+u_use_freetimes)){
				freetimes =this.leastfreetimes+u_use_freetimes;
				freeTimeEditText.setText(freetimes+"");
				ToastUtil.show(ClubMoveManageCostModifyActivity.this,"不能超过当前所拥有的活动券");
			}
			// The per-person fee is truncated to int, e.g. 25.5 with 3 people, 1 voucher and no
			// yubi gives 25 × 2 = 50.
			int money = ((int)getPersonAv())*(man_number+woman_number-freetimes-yubi_sign_total_num);
			moneyEditText.setText(money+"");
		}else{
			// Comparing first stops endless re-entry, because setText inside onTextChanged fires
			// this watcher again.
			if(!freeTimeEditText.getText().toString().equals("0")){
			  freeTimeEditText.setText("0");
			}
		}
	}

	/**
	 * 处理费用变化
	 * 
	 * @param arg0
	 */
	private void dealFee(String arg0) {
		// Nothing is converted unless vouchers are allowed, some remain and the voucher field
		// holds a count.
		if(!may_use_freetimes||leastfreetimes<=0){

			return;
		}
		if(freeTimeEditText.getText().length()<=0){
			return;
		}
		int freetimes;
		float fee;
		try {
			freetimes =Integer.parseInt(freeTimeEditText.getText().toString());
			fee = Float.parseFloat(arg0);
		} catch (NumberFormatException e) {
			return;
		}
		// Money still uncovered after vouchers, yubi and the typed fee; a positive value is turned
		// into extra vouchers below.
		float money = getPersonAv()*(man_number+woman_number-freetimes-yubi_sign_total_num)-fee;		
		if(u_use_fee!=(int)Float.parseFloat(arg0)){
			
			if((int)Float.parseFloat(arg0)>0){
				// Stored before the fields are rewritten, so the nested fee-watcher call sees an
				// equal value and stops.
				u_use_fee = (int)Float.parseFloat(arg0);
				if(money>0){
					int add_freetimes =0;
					if(getPersonAv()>0){
						// Example: per-person 30, 3 people, no vouchers or yubi, fee 30 gives
						// shortfall 60 and 2 added vouchers, then fee 30 × (3 − 2) = 30.
						add_freetimes = (int)money/(int)getPersonAv();
					}
					// Added vouchers never exceed what remains available to this signup.
					if(add_freetimes>this.leastfreetimes+u_use_freetimes-freetimes){
						add_freetimes =this.leastfreetimes+u_use_freetimes-freetimes;
					}
					if(add_freetimes>0){
						int freetime_1 =add_freetimes+freetimes;
						freeTimeEditText.setText(freetime_1+"");
						money = getPersonAv()*(man_number+woman_number-yubi_sign_total_num-freetime_1);
						moneyEditText.setText(money+"");
					}
				}
			}			
		}
	}

	/**
	 * 
	 * @param physicalValue
	 *            + or - based on man_number Woman_number
	 * @param isMan
	 *            是否改变男士人数
	 */
	private void lowOrAddPeople(int physicalValue, boolean isMan) {		
		// Counts are clamped at 0, though setReduceCheckState normally disables the button before
		// that.
		if(isMan){
			man_number+=physicalValue;
			if(man_number<0){
				man_number = 0;
			}
		}else{
			woman_number+=physicalValue;
			if(woman_number<0){
				woman_number = 0;
			}
		}
		int yubi = 0;
		// Yubi covers people only when this signup already uses yubi and yubi has a per-person
		// price, and never more people than are signed up.
		if(u_use_yubi>0&&manYubi>0){
			yubi = yubi_sign_total_num;
		}
		if(yubi_sign_total_num>0){
			if((man_number+woman_number)<yubi){
				yubi = man_number+woman_number;
			}
		}
		int freetimes =0;
		// Vouchers cover everyone not paid by yubi, capped at the available total.
		if(may_use_freetimes&&(leastfreetimes+u_use_freetimes)>0){
			freetimes = man_number+woman_number-yubi;
			if(freetimes>=(leastfreetimes+u_use_freetimes)){
				freetimes =leastfreetimes+u_use_freetimes;
			}
		}
		int shouldPay = man_number + woman_number -freetimes-yubi;
		if(shouldPay<0){
			shouldPay = 0;
		}
		// Without yubi or vouchers each sex pays its own rate, e.g. 2 men at 30 and 1 woman at 20
		// gives 80; otherwise the payers use the applicant's rate, e.g. 1 voucher leaves 2 × 30 =
		// 60.
		if(yubi==0&&freetimes==0){
			this.u_use_fee = man_number*manPayed+woman_number* wmanPayed;
		}else{
			this.u_use_fee = shouldPay*getPersonAv();
		}
		int yubi_use_number =0;
		yubi_use_number = yubi*manYubi;
		
		// The voucher watcher also rewrites the fee, so the fee is written after it to show this
		// method's value.
		freeTimeEditText.setText(freetimes+"");
		moneyEditText.setText(u_use_fee+"");
		manText.setText(man_number+"");
		wumanText.setText(woman_number+"");
		yubiEditText.setText(yubi_use_number+"");
	
		setReduceCheckState();
	}

	private void dealSingleData() {
		String money = moneyEditText.getText().toString();
		String freetime = freeTimeEditText.getText().toString();
		String yubi = yubiEditText.getText().toString();
		// Fields are checked in order fee, vouchers, yubi; only the first bad one is reset to 0
		// and reported.
		if (money == null || money.length() < 1||!Constants.isNumber(money)) {
			moneyEditText.setText(0+"");
			ToastUtil.show(ClubMoveManageCostModifyActivity.this, "费用请填写正确数字");
			return;
		} else if (freetime == null || freetime.length() < 1||!Constants.isNumeric(freetime)) {
			freeTimeEditText.setText(0+"");
			ToastUtil.show(ClubMoveManageCostModifyActivity.this, "活动劵请填写正确数字");
			return;
		} else if (yubi == null || yubi.length() < 1||!Constants.isNumber(yubi)) {
			yubiEditText.setText(0+"");
			ToastUtil.show(ClubMoveManageCostModifyActivity.this, "羽币请填写正确数字");
			return;
		} else {
			if (Float.parseFloat(money) < 0
					|| Float.parseFloat(freetime) < 0
					|| Float.parseFloat(yubi) < 0) {
				ToastUtil.show(ClubMoveManageCostModifyActivity.this,
						"费用、活动券、羽币不能为负数");
				return;
			}
			Intent data = new Intent();
			// This local shadows the field; this.u_use_freetimes still holds the count the signup
			// started with.
			int u_use_freetimes = Integer.parseInt(freetime);
			
			// Example: 5 left, 1 held by this signup and 2 entered returns 4.
			int leastfeetimes_ = leastfreetimes + this.u_use_freetimes - u_use_freetimes;
			data.putExtra("leastfreetimes", leastfeetimes_);
			data.putExtra("u_use_freetimes", u_use_freetimes);
			data.putExtra("u_use_fee", Float.parseFloat(money));
			data.putExtra("u_use_yubi", Integer.parseInt(yubi));
			data.putExtra("man_number", man_number);
			data.putExtra("woman_number", woman_number);
			data.putExtra("userid", userid);
			data.putExtra("manPayed", this.manPayed);
			data.putExtra("wmanPayed", this.wmanPayed);
			
			// Only adding mode carries identity, balance and sex back to the caller.
			if (viewType == 2) {
				data.putExtra("phone", phone);
				data.putExtra("name", name);
				data.putExtra("headurl", headurl);
				data.putExtra("blance", blance);
				data.putExtra("sex", sex);
				
			}
			backActivity(data);
		}
	}

	private void backActivity(final Intent data) {
		// viewType is attached so the receiver of result 109 can tell adding from modifying.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				data.putExtra("viewType", viewType);
				setResult(109, data);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each button changes its own sex's count by one and recomputes every field.
		if (v == manAdd) {
			// 加男
			lowOrAddPeople(1, true);
		} else if (v == manReduce) {
			// 减男
			lowOrAddPeople(-1, true);
		} else if (v == wumanAdd) {
			// 加女
			lowOrAddPeople(1, false);
		} else if (v == wumanReduce) {
			// 减女
			lowOrAddPeople(-1, false);
		}
	}
}
