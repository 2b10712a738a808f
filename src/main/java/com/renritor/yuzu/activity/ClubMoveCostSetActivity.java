/*
 * Lets a club organiser enter an activity's costs before settling it, then hands everything to
 * ClubMoveMentSettleActivity. onCreate reads the activity and club ids from the launching Intent.
 * initView first pulls the club's finance settings from the cached user account. It then builds
 * either one shuttlecock fee field or one counted row per configured shuttlecock type, and loads
 * the activity's saved fees on a background thread. Edit-text watchers copy field text into float
 * and int fields and, in AA mode, refresh the total and per-person line; the finish button checks
 * the per-gender inputs and passes the values on as Intent extras.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.MTextWatcher;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ClubMoveCostSetActivity extends BaseActivity{
	
	LinearLayout movement_other_view,changdi_money,ymq_fee_view,fee_view,ymq_selected_view,yumaoqiu_money,other_money ;
	
	LinearLayout ymq_list_view;
	
	LinearLayout aa_fee_view;
	
	TextView count_badmation_money,aa_total_view;
	
	EditText changdi_EditText,yumaoqiufee_EditText,other_EditText;
	
	TextView ymqFeeName_Text,otherName_Text;
	
	/**
	 * Read from the launching Intent in onCreate; club_id must be set before getClubInfo runs,
	 * because it picks the club entry whose finance info is used.
	 */
	private String movement_id,club_id,club_name;
	
	/**
	 * True when the activity detail's support_free_times value is 1; it is only passed on to the
	 * settle screen.
	 */
	private boolean may_use_freetimes;
	
	/**
	 * Participant count from the Intent, default 0; only used as the divisor for the AA per-person
	 * fee, which is shown only when the count is above 0.
	 */
	private int total_add_join_number;
	
	private int extend_enable = 0;
	
	/**
	 * Shuttlecock price list from the club's finance extend data, written as name=price entries
	 * separated by commas and optionally wrapped in braces; while it is blank the single
	 * shuttlecock fee field is used instead of counted rows.
	 */
	private String badminton = "";
	
	/**
	 * Parallel arrays filled by setSettleOtherMessage: entry i holds the name and unit price for
	 * row i of ymq_list_view, so rows and entries must stay in the same order.
	 */
	private String[] mStringArray;
	
	private float[] mFeeArray;
	
	LinearLayout man_money,wuman_money,man_yubi,wuman_yubi;
	
	EditText man_money_et,wuman_money_et,man_yubi_et,wuman_yubi_et;
	
	ImageView man_money_header,wuman_money_header,man_yubi_header,wuman_yubi_header;
	
	/**
	 * Per-gender fee and coin values, loaded from the activity detail, overwritten by the type 0
	 * watchers on each edit, and sent as extras; lindaPayed has no field on this screen and is
	 * passed through as loaded.
	 */
	private float manPayed = 0;
	private float wmanPayed = 0;
	private float lindaPayed = 0;
	private int manYubi = 0;
	private int womanYubi = 0;
	
	/**
	 * 1 when the activity splits costs AA, as loaded from the detail's AA value; it stays 0 until
	 * getData finishes, so setAATotalInfo does nothing before then.
	 */
	private int support_aa = 0;
	
	Button finish;

	float changdi = 0;//场地
	float yumaofee = 0;//羽毛球
	float otherfee = 0;//其他
	/**
	 * Rebuilt from the row counts on each getBadmationList call, so it is only current after that
	 * method has run.
	 */
	float ymqfee = 0;//羽毛球合计
	
	/**
	 * Taken from the club's kongjiang_dues and free_times_use finance values, truncated to int;
	 * they stay 0 when absent and are only forwarded to the settle screen.
	 */
	private int kongjiang_add_fee = 0;
	
	private int free_times_cost = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_club_move_cost_set);
		movement_id = getIntent().getStringExtra("movement_id");
		club_id = getIntent().getStringExtra("club_id");
		club_name = getIntent().getStringExtra("club_name");
		total_add_join_number = getIntent().getIntExtra("total_add_join_number", 0);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		// Must run before setSettleOtherMessage below, because it fills badminton, which decides
		// whether shuttlecock rows are built.
		getClubInfo();
		
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
		mainTopbar.setBackgroundColor(Color.parseColor("#000000"));
		ivTitleBtnLeft.setBackgroundResource(R.drawable.common_tab_bg1);
		ivTitleBtnRigh.setBackgroundResource(R.drawable.common_tab_bg1);
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivTitleName.setText("结算活动");
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		
		movement_other_view = (LinearLayout) findViewById(R.id.movement_other_view);
		changdi_money = (LinearLayout) findViewById(R.id.changdi_money);
		ymq_fee_view = (LinearLayout) findViewById(R.id.ymq_fee_view);
		ymq_list_view = (LinearLayout) findViewById(R.id.ymq_list_view);
		
		fee_view = (LinearLayout) findViewById(R.id.fee_view);
		aa_fee_view = (LinearLayout) findViewById(R.id.aa_fee_view);
		aa_total_view = (TextView) findViewById(R.id.aa_total_view);
		ymq_selected_view = (LinearLayout) findViewById(R.id.ymq_selected_view);
		yumaoqiu_money = (LinearLayout) findViewById(R.id.yumaoqiu_money);
		other_money = (LinearLayout) findViewById(R.id.other_money);
		
		changdi_EditText = (EditText) changdi_money.findViewById(R.id.right_edit);
		yumaoqiufee_EditText = (EditText)ymq_fee_view.findViewById(R.id.right_edit);
		other_EditText = (EditText) other_money.findViewById(R.id.right_edit);
		
		changdi_EditText.setHint("0");
		yumaoqiufee_EditText.setHint("0");
		other_EditText.setHint("0");
		
		// First argument 2 sends these through the watcher's last branch, which only refreshes the
		// AA total line.
		changdi_EditText.addTextChangedListener(new _TextWatcher(2,0));
		yumaoqiufee_EditText.addTextChangedListener(new _TextWatcher(2,0));
		other_EditText.addTextChangedListener(new _TextWatcher(2,0));
		
		ymqFeeName_Text = (TextView) ymq_fee_view.findViewById(R.id.text_name);
		otherName_Text = (TextView) other_money.findViewById(R.id.text_name);
		count_badmation_money = (TextView) ymq_selected_view.findViewById(R.id.count_badmation_money);
		
		ymqFeeName_Text.setText("羽毛球");
		otherName_Text.setText("其它");
		
		man_money = (LinearLayout) findViewById(R.id.man_money);
		wuman_money = (LinearLayout) findViewById(R.id.wuman_money);
		man_yubi = (LinearLayout) findViewById(R.id.man_yubi);
		wuman_yubi = (LinearLayout) findViewById(R.id.wuman_yubi);
		
		man_money_header = (ImageView) man_money.findViewById(R.id.left_img);
		wuman_money_header = (ImageView) wuman_money.findViewById(R.id.left_img);
		man_yubi_header = (ImageView) man_yubi.findViewById(R.id.left_img);
		wuman_yubi_header = (ImageView) wuman_yubi.findViewById(R.id.left_img);
		
		wuman_money_header.setImageResource(R.drawable.movement_change_information_wuman);
		wuman_yubi_header.setImageResource(R.drawable.movement_change_information_wuman);
		
		((TextView)man_money.findViewById(R.id.text_name)).setText("男");
		((TextView)wuman_money.findViewById(R.id.text_name)).setText("女");
		((TextView)man_yubi.findViewById(R.id.text_name)).setText("男");
		((TextView)wuman_yubi.findViewById(R.id.text_name)).setText("女");
		
		((TextView)man_money.findViewById(R.id.right_danw)).setText("元");
		((TextView)wuman_money.findViewById(R.id.right_danw)).setText("元");
		((TextView)man_yubi.findViewById(R.id.right_danw)).setText("枚");
		((TextView)wuman_yubi.findViewById(R.id.right_danw)).setText("枚");
		
		man_money_et = (EditText) man_money.findViewById(R.id.right_edit);
		wuman_money_et = (EditText) wuman_money.findViewById(R.id.right_edit);
		man_yubi_et = (EditText) man_yubi.findViewById(R.id.right_edit);
		wuman_yubi_et = (EditText) wuman_yubi.findViewById(R.id.right_edit);
		
		// First argument 0 makes each watcher copy the parsed text into a field; the second picks
		// the field: 0 manPayed, 1 wmanPayed, 2 manYubi, 3 womanYubi.
		man_money_et.addTextChangedListener(new _TextWatcher(0,0));
		wuman_money_et.addTextChangedListener(new _TextWatcher(0,1));
		man_yubi_et.addTextChangedListener(new _TextWatcher(0,2));
		wuman_yubi_et.addTextChangedListener(new _TextWatcher(0,3));
		
		// Setting the text fires the watchers just added, which parse it back into the same
		// fields; floats show as 0.0 and ints as 0 until getData replaces them.
		man_money_et.setText(""+manPayed);
		wuman_money_et.setText(""+wmanPayed);
		man_yubi_et.setText(""+manYubi);
		wuman_yubi_et.setText(""+womanYubi);
		
		changdi_EditText.requestFocus();
		
		finish = (Button) findViewById(R.id.finish_button);
		finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored in fields because gotoSettleMoveMent reads these values rather than the
				// edit texts.
				changdi = Constants.getRealFloat(changdi_EditText.getText().toString());
				yumaofee = Constants.getRealFloat(yumaoqiufee_EditText.getText().toString());
				otherfee = Constants.getRealFloat(other_EditText.getText().toString());
				
				String manmoney = man_money_et.getText().toString();
				String wumanmoney = wuman_money_et.getText().toString();
				String manyubi = man_yubi_et.getText().toString();
				String wumanyubi = wuman_yubi_et.getText().toString();
				ArrayList<String> badmationList = null;
				
				// When no shuttlecock rows were built, getBadmationList returns an empty list and
				// sets ymqfee to 0.
				if(badminton != null){
					badmationList = getBadmationList();
				}
				// In AA mode, all-zero costs only produce a warning; the settle screen still
				// opens.
				if(ClubMoveCostSetActivity.this.support_aa==1)
				{
					if(changdi==0&&yumaofee==0&&otherfee==0)
					{
						ToastUtil.show(ClubMoveCostSetActivity.this, "AA不设置费用，所有人费用将为零！");
					}
				}
				
				// Outside AA mode the values are checked in the order men's fee, women's fee,
				// men's coins, women's coins; the first non-numeric one shows a toast and stops
				// the click.
				if(support_aa == 0){
				if(!Constants.isNumeric(manmoney)){
					ToastUtil.show(ClubMoveCostSetActivity.this, "男费用请输入正确数字");
					return;
				}
				if(!Constants.isNumeric(wumanmoney)){
					ToastUtil.show(ClubMoveCostSetActivity.this, "女费用请输入正确数字");
					return;
				}
				if(!Constants.isNumeric(manyubi)){
					ToastUtil.show(ClubMoveCostSetActivity.this, "男羽币请输入正确数字");
					return;
				}
				if(!Constants.isNumeric(wumanyubi)){
					ToastUtil.show(ClubMoveCostSetActivity.this, "女羽币请输入正确数字");
					return;
				}
				}
				gotoSettleMoveMent(badmationList);
			}
		});

		setSettleOtherMessage();
		setAATotalInfo();
		getData();
	}
	
	/**
	 * Adds the three fee fields and ymqfee, and in AA mode shows the total and the per-person
	 * share. Example: fields 80, 0 and 10 with ymqfee 30 give 120; with 8 participants the share
	 * is 120/8 = 15, formatted through Constants.dfFormat.
	 */
	private void setAATotalInfo(){
		if(support_aa == 1){
			float totalfee = Constants.getRealFloat(changdi_EditText.getText().toString()) + 
					Constants.getRealFloat(other_EditText.getText().toString()) + 
					Constants.getRealFloat(yumaoqiufee_EditText.getText().toString())+ymqfee;
			if(total_add_join_number > 0){
				aa_total_view.setText(Html.fromHtml("总计费用：<font color='#F79635'>"+totalfee+"</font>元，人均费用：<font color='#F79635'>"+Constants.dfFormat.format(
						   totalfee/(total_add_join_number*1.0))+"元"));
			}else{
				aa_total_view.setText(Html.fromHtml("总计费用：<font color='#F79635'>"+totalfee+"</font>元"));
			}
		}
	}
	
	/**
	 * Reads each row's count, truncated to int, and returns name,count strings for counts above 0,
	 * while rebuilding ymqfee as the sum of count times unit price. Example: rows A at 5 with
	 * count 3 and B at 2 with count 0 give ["A,3"] and ymqfee 15.
	 */
	private ArrayList<String> getBadmationList(){
		int count = ymq_list_view.getChildCount();
		// Reset first because the loop adds to it; without this, each call would add onto the
		// previous sum.
		ymqfee = 0;
		ArrayList<String> badmationList = new ArrayList<String>();
		for(int i = 0;i<count;i++){
			EditText et = (EditText)ymq_list_view.getChildAt(i).findViewById(R.id.right_edit);
			int againtCount = (int) Constants.getRealFloat(et.getText().toString());
			if(againtCount>0){
				badmationList.add(mStringArray[i]+","+againtCount);
			}
			ymqfee += (againtCount*mFeeArray[i]);
		}
		return badmationList;
	}
	
	//查询活动详情
	private void getData() {
		// Runs the detail query off the UI thread; views are touched only through setFeeEdit,
		// which posts its work to the UI thread.
		new Thread() {
			public void run() {
				showProgressBar();
				BasicBSONObject resultObj = DataBaseHelper.getUserMoveMentDetail(movement_id);
				// When ok is not above 0, the fields keep their values and only the progress bar
				// is hidden.
				if (resultObj.getInt("ok") > 0) {
					BasicBSONObject details = (BasicBSONObject)resultObj.get("movement_info");
					BasicBSONObject moveObj = (BasicBSONObject) details.get("movement");
					manPayed = Constants.getRealFloat(moveObj.getString("payed"));
					wmanPayed = Constants.getRealFloat(moveObj.getString("payed1"));
					lindaPayed = Constants.getRealFloat(moveObj.getString("payed2"));
					manYubi = (int) Constants.getRealFloat(moveObj.getString("yubi"));
					womanYubi = (int) Constants.getRealFloat(moveObj.getString("yubi1"));
					support_aa = (int) Constants.getRealFloat(moveObj.getString("AA"));
					may_use_freetimes = ((int) Constants.getRealFloat(moveObj.getString("support_free_times"))) == 1;
					
					setFeeEdit();
					
				}
				hiddenProgressBar();
			};

		}.start();
	}
	
	/**
	 * Shows either the AA summary or the per-gender fee block and writes the loaded values into
	 * the four edits. Only then does it add the MTextWatcher pairs, so those watchers do not see
	 * the loaded values being set.
	 */
	private void setFeeEdit(){
		runOnUiThread(new Runnable() {
			public void run() {
				if(support_aa == 1){
					fee_view.setVisibility(View.GONE);
					aa_fee_view.setVisibility(View.VISIBLE);
				}else{
					aa_fee_view.setVisibility(View.GONE);
					fee_view.setVisibility(View.VISIBLE);
				}
				man_money_et.setText(""+manPayed);
				wuman_money_et.setText(""+wmanPayed);
				man_yubi_et.setText(""+manYubi);
				wuman_yubi_et.setText(""+womanYubi);
				setTextWatcher();
			}
			
		});
	}
	
	/**
	 * Packs the ids, loaded values and parsed costs into one Intent and sets it as result code 109
	 * for any caller waiting on a result. It then starts ClubMoveMentSettleActivity with that same
	 * Intent and closes this screen.
	 */
	private void gotoSettleMoveMent(ArrayList<String> badmationList){
		Intent intent = new Intent();
		intent.putExtra("movement_id",movement_id);
		intent.putExtra("club_id",club_id);
		intent.putExtra("club_name",club_name);
		
		intent.putExtra("manPayed",manPayed);
		intent.putExtra("wmanPayed",wmanPayed);
		intent.putExtra("lindaPayed",lindaPayed);
		intent.putExtra("manYubi",manYubi);
		intent.putExtra("womanYubi",womanYubi);
		intent.putExtra("support_aa",support_aa);
		
		
		// With counted shuttlecocks, the list and the counted total ymqfee go under yumaofee;
		// otherwise the single shuttlecock field's value does, so only one of the two totals is
		// ever sent.
		if(badmationList!=null&&badmationList.size()>0)
		{
			intent.putExtra("badmationList",badmationList);
			intent.putExtra("yumaofee",ymqfee);
		}else{
			intent.putExtra("yumaofee",yumaofee);
		}
		intent.putExtra("changdi",changdi);
		intent.putExtra("otherfee",otherfee);
		intent.putExtra("may_use_freetimes",may_use_freetimes);
		intent.putExtra("kongjiang_add_fee",kongjiang_add_fee);
		intent.putExtra("free_times_cost",free_times_cost);
		intent.setClass(ClubMoveCostSetActivity.this, ClubMoveMentSettleActivity.class);
		ClubMoveCostSetActivity.this.setResult(109, intent);
		ClubMoveCostSetActivity.this.startActivity(intent);
		ClubMoveCostSetActivity.this.finish();
	}
	
	
	/**
	 * Finds the entry for club_id in the cached account's list and copies its finance settings,
	 * stopping at the first match. It returns early, keeping the defaults, when there is no
	 * account or the club has no finance_info.
	 */
	private void getClubInfo() {
		if(Constants.userAccount == null)
			return;
		BasicBSONList lists = (BasicBSONList) Constants.userAccount
				.get("list");
		int listsize = lists.size();
		for (int i = 0; i < listsize; i++) {
			BasicBSONObject listObj = (BasicBSONObject) lists.get(i);
			String temp_club_id = listObj.getString("club_id");
			if(temp_club_id.equals(club_id)){
				BasicBSONObject finance_info = (BasicBSONObject)listObj.get("finance_info");
				if(finance_info == null)
					return;
				
				this.extend_enable = finance_info.getInt("extend_enable");
				if(finance_info.containsField("kongjiang_dues")){
					kongjiang_add_fee = (int) Constants.getRealFloat(finance_info.getString("kongjiang_dues"));
				}
				if(finance_info.containsField("free_times_use")){
					free_times_cost = (int) Constants.getRealFloat(finance_info.getString("free_times_use"));
				}
				BasicBSONObject extend = null ;
				if(finance_info.containsField("extend")){
					extend = (BasicBSONObject) finance_info.get("extend");
					if(extend != null){
						if(extend.containsField("badminton")){
							this.badminton = extend.getString("badminton");
						}
					}
				}
				return;
			}
		}
	}
	
	
	//概览信息
	private void setSettleOtherMessage() {

		movement_other_view.setVisibility(View.VISIBLE);

			// A non-blank list such as {A=5, B} gives names A and B with prices 5 and 1: braces
			// are stripped, entries are split on commas, and an entry not made of exactly one name
			// and one price gets price 1.
			if(badminton != null && badminton.trim().length() > 0){
			// Overwrites badminton itself with the brace-free text.
			badminton = badminton.replace("{", "").replace("}", "");
			String[] tmp = badminton.split(",");
			int length = tmp.length;
			// Text made only of commas splits into no entries; then no arrays or rows are made,
			// but the list view is still shown.
			if(length > 0){
				mStringArray = new String[tmp.length];
				mFeeArray = new float[tmp.length];
				for (int i = 0; i < length; i++) {
					String[] temp_arr = tmp[i].trim().split("=");
					if(temp_arr.length == 2){
						float temp_fee = Constants.getRealFloat(temp_arr[1]);
						mStringArray[i] = "" + temp_arr[0].trim();
						mFeeArray[i] = temp_fee;
					}else{
						mStringArray[i] = "" + temp_arr[0].trim();
						mFeeArray[i] = 1;
					}
				}
				
				showAllBadmation();
			}
			
			ymq_selected_view.setVisibility(View.VISIBLE);
			ymq_fee_view.setVisibility(View.GONE);
		}else{
			ymq_selected_view.setVisibility(View.GONE);
			ymq_fee_view.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Adds one row per entry, in array order, labelled with its name and unit price; each row's
	 * watcher refreshes the counted total, and its focus listener moves the cursor to the end.
	 */
	private void showAllBadmation(){
		if(mStringArray != null){
			int length = mStringArray.length;
			for(int i = 0;i<length;i++){
				View view = inflater.inflate(R.layout.yuzu_club_settle_move_listview_item1, null);
				TextView name = (TextView) view.findViewById(R.id.text_name);
				TextView unit = (TextView) view.findViewById(R.id.right_danw);
				final EditText right_edit = (EditText) view.findViewById(R.id.right_edit);
				name.setText(mStringArray[i]+"("+mFeeArray[i]+"元)");
				unit.setText("个");
				right_edit.setHint("0");
				right_edit.addTextChangedListener(new _TextWatcher(1,0));
				right_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(hasFocus){
							setEditTextPostion(right_edit);
						}
					}
				});
				ymq_list_view.addView(view);
			}
		}
	}
	/**
	 * Puts the cursor after the last character so typing appends to the existing count.
	 */
	private void setEditTextPostion(EditText et){
		Editable etext = et.getText();
		if(etext instanceof Spannable){
			Spannable spanText = (Spannable) etext;
			Selection.setSelection(spanText, etext.length());
		}
	}
	/**
	 * Shared watcher whose first constructor argument, stored in viewType, picks the branch. 0
	 * copies the text into the field chosen by the second argument, stored in viewFlag; 1
	 * recomputes the shuttlecock rows; any other value refreshes the AA total.
	 */
	private class _TextWatcher implements TextWatcher {
		int viewFlag = 0;
		int viewType = 0;
		public _TextWatcher(int flag,int type) {
			viewFlag = type;
			viewType = flag;
		}
		@Override
		public void afterTextChanged(Editable s) {
			if(viewType==0){
				switch (viewFlag) {
				case 0:
					manPayed = Constants.getRealFloat(s.toString());
					break;
				case 1:
					wmanPayed = Constants.getRealFloat(s.toString());
					break;
				case 2:
					manYubi = (int) Constants.getRealFloat(s.toString());
					break;
				case 3:
					womanYubi = (int) Constants.getRealFloat(s.toString());
					break;
				default:
					break;
				}
			}else if(viewType == 1){
				// The AA total is refreshed before ymqfee is rounded, so it uses the unrounded
				// sum; the counted total shown below uses the value formatted through
				// Constants.dfFormat and parsed back.
				getBadmationList();
				setAATotalInfo();
				ymqfee = Constants.getRealFloat(Constants.dfFormat.format(ymqfee));
				count_badmation_money.setText(Html.fromHtml("共计<font color='#F79635'>"+ymqfee+"</font>元"));
			}else{
				setAATotalInfo();
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}
	}
	
	/**
	 * Pairs each gender's fee edit with its coin edit in an MTextWatcher attached to the fee edit;
	 * it is called from setFeeEdit, so each call adds another pair.
	 */
	private void setTextWatcher(){
		MTextWatcher boyWatcher = new MTextWatcher(ClubMoveCostSetActivity.this,
				man_money_et, man_yubi_et, true, null);
		man_money_et.addTextChangedListener(boyWatcher);
		
		MTextWatcher girlWatcher = new MTextWatcher(ClubMoveCostSetActivity.this,
				wuman_money_et, wuman_yubi_et, true, null);
		wuman_money_et.addTextChangedListener(girlWatcher);
	}
	
}
