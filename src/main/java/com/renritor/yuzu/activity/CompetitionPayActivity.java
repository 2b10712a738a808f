/*
 * Takes payment of a competition entry fee. The intent supplies the join ids, competition id, fee
 * and display text. The user picks one of four methods from a radio group, and the index of the
 * chosen button becomes payMenuId. On confirm, method 1 is checked against the user's "yubi"
 * balance and confirmed in a dialog; the other methods go straight to settlement. Settlement calls
 * DataBaseHelper.payCompetionFee on a worker thread. Methods 2 and 3 hand the returned order to
 * PayUtils.mallPay, while 0 and 1 finish on the server's answer. A completed payment returns
 * RESULT_OK to the caller and closes the screen.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.pay.PayResultListener;
import com.renritor.yuzu.pay.PayUtils;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class CompetitionPayActivity extends BaseActivity{
	RadioGroup group;
	TextView title;
	/**
	 * Filled from the "join_id" extra and sent as is to the server; a missing extra leaves it
	 * empty.
	 */
	BasicBSONList join_ids = new BasicBSONList();
	ArrayList<String> join_id;
	/**
	 * Starts at 0, which is also the fallback when the "join_pay_total" extra is absent.
	 */
	float pay_total;//报名费
	String total_text = "";
	/**
	 * pay_total formatted through Constants.dfFormat and parsed back. This value is both shown and
	 * charged.
	 */
	float join_pay_total;
	TextView payMoney;
	Button left_button;
	Button right_button;
	Drawable shop_pay_zhifubao;
	Drawable shop_pay_wechat;
	Drawable icon_yubi;
	Drawable icon_dues;
	Drawable checked;
	/**
	 * 0 to 3 match rb0 to rb3. It starts at 1, matching the rb1 check made at the end of
	 * initRadiogroup.
	 */
	private int payMenuId = 1;
	private String competition_id = null;
	private boolean orderIsBirth = false;
	private String subject = null;
	private String description = null;
	int type=0;
	@Override
	protected void onCreate(Bundle arg0) {
		// The extras and join_ids are prepared before initView, because the title and the amount
		// text read them.
		setContentView(R.layout.yuzu_competition_pay);
		join_id = getIntent().getStringArrayListExtra("join_id");
		competition_id = getIntent().getStringExtra("competition_id");
		type = getIntent().getIntExtra("type", 0);
		if(join_id != null){
			for(int i=0;i<join_id.size();i++){
				join_ids.add(join_id.get(i));				
			}
		}
		pay_total = getIntent().getFloatExtra("join_pay_total", pay_total);
		total_text = getIntent().getStringExtra("total_text");
		join_pay_total = Float.parseFloat(Constants.dfFormat.format(pay_total));
		super.onCreate(arg0);
		initView();
	}
	@Override
	public void initView() {
		mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
		mainTopbar.setBackgroundColor(getResources().getColor(R.color.competition_signin_next_button));
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setText("缴纳报名费");
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		checked = getResources().getDrawable(R.drawable.yuzu_selected_icon);
		shop_pay_zhifubao = getResources().getDrawable(R.drawable.shop_pay_zhifubao);
		shop_pay_wechat = getResources().getDrawable(R.drawable.shop_pay_wechat);
		icon_yubi = getResources().getDrawable(R.drawable.icon_yubi);
		icon_dues = getResources().getDrawable(R.drawable.icon_dues);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText(total_text);
		payMoney = (TextView) findViewById(R.id.pay);
		payMoney.setText("￥" + join_pay_total + "元");
		initRadiogroup();
		initButton();
		super.initView();
	}
	private void initRadiogroup(){
		group = (RadioGroup) findViewById(R.id.select_radiogroup);
		final RadioButton rb0 = (RadioButton) group.findViewById(R.id.rb0);
		// Made visible only when the "type" extra is positive; nothing here hides it otherwise.
		if(type>0){
			rb0.setVisibility(View.VISIBLE);
		}
		final RadioButton rb1 = (RadioButton) group.findViewById(R.id.rb1);
		final RadioButton rb2 = (RadioButton) group.findViewById(R.id.rb2);
		final RadioButton rb3 = (RadioButton) group.findViewById(R.id.rb3);
		// Every button keeps its left icon, and only the checked one also gets the check mark on
		// its right. Each branch also stores the matching payMenuId.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == rb0.getId()){
					rb0.setCompoundDrawablesWithIntrinsicBounds(icon_dues, null, checked, null);
					rb1.setCompoundDrawablesWithIntrinsicBounds(icon_yubi, null, null, null);
					rb2.setCompoundDrawablesWithIntrinsicBounds(shop_pay_zhifubao, null, null, null);
					rb3.setCompoundDrawablesWithIntrinsicBounds(shop_pay_wechat, null, null, null);
					payMenuId = 0;
				}else if(checkedId == rb1.getId()){
					rb0.setCompoundDrawablesWithIntrinsicBounds(icon_dues, null, null, null);
					rb1.setCompoundDrawablesWithIntrinsicBounds(icon_yubi, null, checked, null);
					rb2.setCompoundDrawablesWithIntrinsicBounds(shop_pay_zhifubao, null, null, null);
					rb3.setCompoundDrawablesWithIntrinsicBounds(shop_pay_wechat, null, null, null);
					payMenuId = 1;
				}else if(checkedId == rb2.getId()){

					rb0.setCompoundDrawablesWithIntrinsicBounds(icon_dues, null, null, null);
					rb1.setCompoundDrawablesWithIntrinsicBounds(icon_yubi, null, null, null);
					rb2.setCompoundDrawablesWithIntrinsicBounds(shop_pay_zhifubao, null, checked, null);
					rb3.setCompoundDrawablesWithIntrinsicBounds(shop_pay_wechat, null, null, null);
					payMenuId = 2;
				}else if(checkedId == rb3.getId()){
					rb0.setCompoundDrawablesWithIntrinsicBounds(icon_dues, null, null, null);
					rb1.setCompoundDrawablesWithIntrinsicBounds(icon_yubi, null, null, null);
					rb2.setCompoundDrawablesWithIntrinsicBounds(shop_pay_zhifubao, null, null, null);
					rb3.setCompoundDrawablesWithIntrinsicBounds(shop_pay_wechat, null, checked, null);
					payMenuId = 3;
				}
				
			}
		});
		rb0.setText("会费");
		// Shows the "yubi" balance from Constants.userInfo when a user is loaded; otherwise it
		// shows only the label.
		if(Constants.userInfo != null){
			rb1.setText(Html.fromHtml("羽币" + "<font color='#ff8d30'>(剩余：" + Constants.userInfo.getString("yubi") + "个)</font>"));			
		}else{
			rb1.setText("羽币");
		}
		rb2.setText("支付宝");
		rb3.setText("微信");
		// The listener is already installed, so this check fires it: rb1 gets its mark and
		// payMenuId stays 1.
		group.check(rb1.getId());
	}
	private void initButton(){
		left_button =  (Button) findViewById(R.id.left_button);
		right_button = (Button) findViewById(R.id.right_button);
		right_button.setText("确认支付");
		left_button.setVisibility(View.GONE);
		right_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				payMoney();
			}
		});
	}
	private void payMoney(){
		// Method 1 does nothing without a loaded user. The fee is turned into whole units by
		// multiplying by 100 and truncating, so 12.5 becomes 1250. If the balance is lower, the
		// recharge screen opens instead of a payment.
		if(payMenuId == 1){
			if(Constants.userInfo == null){
				return;
			}
			int yb = Integer.parseInt(Constants.userInfo.getString("yubi"));
			if(yb >= (int)(join_pay_total*100)){
				confirmYubiPay((int)(join_pay_total*100));
			}else{
				startActivity(new Intent(CompetitionPayActivity.this,CompetitionRechargeActivity.class));
			}
		}else{
			gotoSettleMent();
		}
	}
	/**
	 * Shows the amount y; only the confirm button goes on to settlement.
	 */
	private void confirmYubiPay(int y){
		final YZMDialog outMialog = new YZMDialog(CompetitionPayActivity.this);
		outMialog.setTitle("羽币支付");
		outMialog.setMessage(Html.fromHtml("你需要支付 <font color='#ee5e39'>"+y+"个</font> 羽币"));
		outMialog.setConfirm("  确认支付 ",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				outMialog.dismiss();
				gotoSettleMent();
			}
		});
		outMialog.showButtonLine(true);
		outMialog.show();
	}
	/**
	 * The network call blocks, so it runs on a new thread; the progress bar is hidden once the
	 * server answers, whatever the result.
	 */
	private void gotoSettleMent() {
		showProgressBar();
		new Thread(){
			public void run() {
				BasicBSONObject ret = DataBaseHelper.payCompetionFee(competition_id,join_ids,payMenuId);
				if(payMenuId != 1){
					orderIsBirth = true;
				}
				hiddenProgressBar();
				// When "ok" is positive, methods 2 and 3 fill in a default subject and description
				// and pass index 0 or 1 (payMenuId − 2) to mallPay. Methods 0 and 1 show the
				// server message and close. When "ok" is not positive, only the error is shown and
				// the screen stays open.
				if(ret.getInt("ok")>0){
					if(payMenuId > 1){
						BasicBSONObject order_info = (BasicBSONObject) ret.get("order_info");
						subject = order_info.getString("subject");
						description = order_info.getString("description");
						ret.put("subject",subject == null?"中羽联商品购买":subject);
						ret.put("description",description == null?"中羽联商品购买":description);
						PayUtils.mallPay(payMenuId - 2, CompetitionPayActivity.this, ret, new mPayResultListener());
					}else{
						ToastUtil.show(CompetitionPayActivity.this, ret.getString("error"));
						closeAcitity();
					}
				}else{
					ToastUtil.show(CompetitionPayActivity.this, ret.getString("error"));		
				}
			};
		}.start();
	}
	/**
	 * Status 0 closes with RESULT_OK; any other status leaves the screen open so another method
	 * can be tried.
	 */
	private class mPayResultListener implements PayResultListener{
		@Override
		public void CallBack(int payStatus) {
			if(payStatus == 0){
				closeAcitity();
			}
		}
	}
	/**
	 * Called from the worker thread and from the pay callback, so it posts to the UI thread. It
	 * sets the result before finish so the caller receives RESULT_OK.
	 */
	private void closeAcitity(){
		runOnUiThread(new Runnable() {	
			@Override
			public void run() {
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
