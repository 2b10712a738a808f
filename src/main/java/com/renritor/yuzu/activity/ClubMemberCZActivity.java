/*
 * Takes a recharge amount for one club, checks it against the minimum, asks the server for a
 * recharge order and hands that order to the Alipay payment helper. The limits and club fields
 * arrive as intent extras from the account detail screen. When the payment callback reports
 * success, the user's login data is refreshed, a toast is shown and the screen closes.
 */
package com.renritor.yuzu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.pay.AliPayMoney;
import com.renritor.yuzu.pay.PayResultListener;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.ImageAndTextButton;
import com.renritor.yuzu.view.WithImageEditText;

import org.bson.BasicBSONObject;

public class ClubMemberCZActivity extends BaseActivity {
	private ImageButton ivTitleBtnLeft, ivTitleBtnRigh;

	private WithImageEditText money_edit;
	private TextView add_exp;
	private ImageAndTextButton confirm_button;
	
	private float min=0;
	private float max=0;
	private String club_id="";
	private String club_name="";
	private AliPayMoney alipayMoney=null;
	private String phone="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.yuzu_clubaccountaddmoeny);
		
		// A missing "min" falls back to 1 and a missing "max" to 0, which makes the screen show
		// only a minimum.
		min=getIntent().getFloatExtra("min", 1);
		max=getIntent().getFloatExtra("max", 0);
		club_id=getIntent().getStringExtra("club_id");
		club_name=getIntent().getStringExtra("club_name");
		phone=getIntent().getStringExtra("phone");
		
		initView();
	
	}

	@Override
	public void initView() {
		ivTitleName = (TextView)findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (ImageButton) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (ImageButton) findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		
		money_edit=(WithImageEditText)findViewById(R.id.money_edit);
		add_exp=(TextView)findViewById(R.id.add_exp);
		
		confirm_button=(ImageAndTextButton)findViewById(R.id.confirm_button);
		
		ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleName.setText("会员充值");
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		
		// Amounts below 1 are never allowed, e.g. a minimum of 0.5 becomes 1.
		if(min<1){
			min=1;
		}
		
		// A max below min, including the default 0, is treated as no upper limit; e.g. min 10 and
		// max 0 give the text "最少充值：10.0元".
		if(max<min){//只写最小金额
			add_exp.setText(club_name+"最少充值："+min+"元");
		}else{
			add_exp.setText(club_name+"充值范围："+min+"-"+max+"元");
		}
		
		confirm_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty or non-numeric input is rejected before Float.parseFloat, so parsing
				// cannot throw here.
				if(money_edit.getText()==null || money_edit.getText().length()<1 || !Constants.isNumeric(money_edit.getText())){
					ToastUtil.show(ClubMemberCZActivity.this, "请填写正确的金额");
				}else{
					float money=Float.parseFloat(money_edit.getText());
					if(money<min){
						ToastUtil.show(ClubMemberCZActivity.this, "最少充值金额为"+min+"元");
					}else{
						payMoney(money);
					}
				}
				
			}
		});
		
	}
	

	private void payMoney(final float money){
		runOnUiThread(new Runnable(){  
            public void run() {   
            	// The payment helper is created once on the UI thread and reused on later taps,
            	// while the order request runs on a new thread.
            	if(alipayMoney==null){
        			alipayMoney=new AliPayMoney(ClubMemberCZActivity.this);
        		}
            	new Thread(){
					@Override
					public void run() {
						
						showProgressBar();
						
						// The amount actually paid is the order's "recharge" value from the
						// server, not the number typed in.
						BasicBSONObject tempObject=DataBaseHelper.getReChargePayOrder(club_id, money, phone);
						if(tempObject.getInt("ok")>0){
							
							BasicBSONObject orderinfo=(BasicBSONObject)tempObject.get("order_info");
							
							float moeny=Float.parseFloat(orderinfo.getString("recharge"));
							// The payment outcome comes back through AlilyPayResultListener.
							alipayMoney.pay(moeny,orderinfo.getString("order_id"),orderinfo.getString("subject"),orderinfo.getString("description"), Constants.notify_url,new AlilyPayResultListener());
							
						}else{
							ToastUtil.show(ClubMemberCZActivity.this, tempObject.getString("error"));
						}
						
						hiddenProgressBar();
					
					}
				}.start();
            	
            }   
        });  
	}

	class AlilyPayResultListener implements PayResultListener{
		@Override
		public void CallBack(int flag) {
			// Flag 0 counts as success; any other value only shows the failure toast and keeps the
			// screen open.
			if(flag==0){
				new Thread(){
					@Override
					public void run() {
						
						// The account refresh runs on this worker thread before the success toast,
						// and closing is posted to the UI thread.
						Constants.userLoginByUserExistBYMain(ClubMemberCZActivity.this);
						
						ToastUtil.show(ClubMemberCZActivity.this, "支付成功！");
						
						runOnUiThread(new Runnable(){  
				            public void run() {   
				            	finish();
				            }
				        });  
						
					}
				}.start();						
			
			}else{
				ToastUtil.show(ClubMemberCZActivity.this, "支付失败！");
			}
			
		}
		
	}
	
	
}
