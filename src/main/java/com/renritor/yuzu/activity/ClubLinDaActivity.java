/*
 * Records a non-member walk-in for a movement from a phone number, an optional name and a paid
 * amount, and can charge through AliPayMoney first. The extras set movement_id, join_type, payFlag
 * and payMoney; payFlag 1 creates the payer. Confirm checks the phone and amount, then signUpUser
 * on a worker thread saves the inputs into fields. If paying, it requests a pay order and starts
 * payment; if not, it goes straight to submitUpUser. The payment callback, on result 0, runs
 * submitUpUser, which adds the joiner, records join_type and the amount, and returns result 101.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.pay.AliPayMoney;
import com.renritor.yuzu.pay.PayResultListener;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.WithImageEditText;

import org.bson.BasicBSONObject;

public class ClubLinDaActivity extends BaseActivity{
	private ImageButton ivTitleBtnLeft, ivTitleBtnRigh;
	
	private WithImageEditText name_Edit,jiaona_Edit,phone_Edit;
	private Button confirm_button;
	private String movement_id="";
	private int join_type = 3;
	private int payFlag = -1;//支付标志 1支付宝
	private int payMoney = 0; 
	private AliPayMoney alipay = null;
	private String name = "",jiaona = "",phoneNumber = "";
	/**
	 * Holds the pay order reply, so payMoney can read its order_info later on the UI thread.
	 */
	private BasicBSONObject tempObject = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_linda);
		movement_id = getIntent().getStringExtra("movement_id");
		join_type = getIntent().getIntExtra("join_type", 3);
		payFlag = getIntent().getIntExtra("payFlag",-1);
		// The float extra is truncated to an int, e.g. 12.5 becomes 12, and that whole number is
		// what the amount field shows.
		payMoney = (int)getIntent().getFloatExtra("payMoney",0);
		if(payFlag == 1){
			alipay = new AliPayMoney(this);
		}
		initView();
	}
	
	@Override
	public void initView() {
		super.initView();
		ivTitleName = (TextView)findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (ImageButton)findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (ImageButton)findViewById(R.id.ivTitleBtnRigh);
		ivTitleName.setText("非会员临打");
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleBtnRigh.setVisibility(View.GONE);
		
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		name_Edit = (WithImageEditText)findViewById(R.id.name_Edit);
		phone_Edit = (WithImageEditText)findViewById(R.id.phone_Edit);
		jiaona_Edit = (WithImageEditText)findViewById(R.id.jiaona_Edit);
		// When paying, the amount is fixed at payMoney and locked; otherwise a positive payMoney
		// is only a prefill the user may change.
		if(payFlag > 0){
			jiaona_Edit.setEnableView(false);
			jiaona_Edit.setText(payMoney+"");
		}else{
			if(payMoney>0){
				jiaona_Edit.setText(payMoney+"");
			}
			jiaona_Edit.setEnableView(true);
		}
		
		confirm_button = (Button)findViewById(R.id.confirm_button);
		confirm_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String name = name_Edit.getText();
				final String jiaona = jiaona_Edit.getText();
				final String phoneNumber = phone_Edit.getText();
				
				// Failing either the phone check or the amount check returns before any thread
				// starts.
				if(phoneNumber == null || phoneNumber.length() < 1 || !Constants.isMobileNO(phoneNumber)){
					ToastUtil.show(ClubLinDaActivity.this, "请输入正确的手机号");
					return;
				}
				
				if(jiaona == null || jiaona.length() < 1 || !Constants.isNumeric(jiaona)){
					ToastUtil.show(ClubLinDaActivity.this, "请输入正确的缴纳金额");
					return;
				}
				
				new Thread(){
					@Override
					public void run() {
						signUpUser(name,phoneNumber,jiaona);
					}
				}.start();
			}
		});
		
	}

	private void signUpUser(String name,String phoneNumber,String jiaona){
		// Inputs are kept in fields because submitUpUser may run later from the payment callback
		// with no arguments; a blank name falls back to the phone number.
		this.phoneNumber = phoneNumber;
		this.jiaona = jiaona;
		if(name == null || name.length() <1){
			this.name = phoneNumber;
		}else{
			this.name = name;
		}
		if(payFlag > 0){
			// Payment starts only when the pay order reply has a positive ok.
			tempObject = DataBaseHelper.getOtherPayOrder(movement_id,1);
			if(tempObject.getInt("ok") > 0){
				payMoney(payFlag);
			}else{
				ToastUtil.show(this, tempObject.getString("error"));
			}
		}else{
			submitUpUser();
		}
	}	
	
	private void submitUpUser(){
		String note = "临打";
		// The extend call, which records join_type and the amount, is made only after this add
		// succeeds.
		BasicBSONObject lindaobject = DataBaseHelper.orginzerAddJoinUser(movement_id,phoneNumber,name,null,null,null,null, note);
		if(lindaobject.getInt("ok") > 0){
			DataBaseHelper.orginzerAddJoinUserExtend(movement_id, name, join_type+"",jiaona);
			ToastUtil.show(ClubLinDaActivity.this, "操作成功!");
			backActivity();
		}else{
			ToastUtil.show(ClubLinDaActivity.this, lindaobject.getString("error"));
		}
	}
		
		private void backActivity(){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent data = new Intent();
					data.putExtra("addMember", 1);
					setResult(101, data);
					finish();
				}
			});
		}
		
		
	/**
	 * Posts to the UI thread, since signUpUser calls this from a worker thread; only flag 1 has a
	 * branch, and any other flag does nothing.
	 */
	private void payMoney(final int flag){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (flag) {
				case 1:
					BasicBSONObject orderinfo =  (BasicBSONObject)tempObject.get("order_info");
					// The order id, subject and description come from order_info in the saved pay
					// order reply.
					alipay.pay( (float)1, orderinfo.getString("order_id"), orderinfo.getString("subject"), orderinfo.getString("description"), Constants.notify_url,new AlilyPayResultListener());
					break;
				default:
					break;
				}
			}
		});
	}
		
		class AlilyPayResultListener implements PayResultListener{
			@Override
			public void CallBack(int flag) {
				// Result 0 counts as paid; submission then runs on a new thread with the progress
				// bar shown around it.
				if(flag == 0){
					new Thread(){
						@Override
						public void run() {
							showProgressBar();
							submitUpUser();
							hiddenProgressBar();
						};
					}.start();
				}else{
					ToastUtil.show(ClubLinDaActivity.this, "支付失败！");
				}
			}
		}	
	
}
