/*
 * Screen for topping up an account. The user picks recharging their own account or another phone
 * number, then enters an amount. czYuBi validates the input, then on a background thread requests
 * an order from DataBaseHelper.GetCZOrder and hands the returned order to AliPayMoney.pay. The
 * payment result comes back to AlilyPayResultListener, which reloads the account data on success.
 * czMode, switched by the radio group, decides which phone number is charged.
 */
package com.renritor.yuzu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

/**
 * 羽币充值
 * 
 */
public class ClubYuBiChongzhiActivity extends BaseActivity{
	private ImageButton ivTitleBtnLeft, ivTitleBtnRigh;
	private TextView ivTextViewRigh;
	
	private TextView czexp_text;
	private RadioGroup czselected;
	private RadioButton my_radiobutton;
	private RadioButton other_radiobutton;
	private WithImageEditText other_message_edit;
	private WithImageEditText jine_edit;
	private ImageAndTextButton confirm_button;
	/**
	 * 0 charges the logged-in user's phone from Constants.userInfo; 1 charges the number typed in
	 * other_message_edit.
	 */
	private int czMode = 0;
	private AliPayMoney alipayMoney = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_clubyubiczview);
		initView();
	}

	@Override
	public void initView() {
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTextViewRigh = (TextView) findViewById(R.id.ivTextViewRigh);
		ivTitleBtnLeft = (ImageButton) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (ImageButton) findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleName.setText("羽币充值");
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		czexp_text = (TextView) findViewById(R.id.czexp_text);
		czselected = (RadioGroup) findViewById(R.id.czselected);
		my_radiobutton = (RadioButton) findViewById(R.id.my_radiobutton);
		other_radiobutton = (RadioButton) findViewById(R.id.other_radiobutton);
		other_message_edit = (WithImageEditText) findViewById(R.id.other_message_edit);
		jine_edit = (WithImageEditText) findViewById(R.id.jine_edit);
		confirm_button = (ImageAndTextButton) findViewById(R.id.confirm_button);
		
		czexp_text.setText("充值羽币说明：\n羽币充值到您的帐户后，不能兑换成人民币。若想给好友充值，请选择\"给他人充值\"。");
		czselected.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.my_radiobutton){
					czMode = 0;
					other_message_edit.setVisibility(View.GONE);
				}else if(checkedId == R.id.other_radiobutton){
					other_message_edit.setVisibility(View.VISIBLE);
					czMode = 1;
				}
			}
		});
		
		// One payment helper is created here and reused for every confirm press.
		alipayMoney = new AliPayMoney(this);
		confirm_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				czYuBi();
			}
		});
	}
	private void czYuBi(){
		final String text = jine_edit.getText();
		final String otherPhone = other_message_edit.getText();
		// The amount must be numeric and non-empty because it is later parsed with
		// Integer.parseInt; "50" passes, while an empty field is rejected here.
		if(Constants.isNumeric(text) && text.length() >= 1){
			// The phone number is checked only in mode 1; in mode 0 the typed number is ignored.
			if( czMode == 1 && (!Constants.isMobileNO(otherPhone) || otherPhone.length() < 1)){
				ToastUtil.show(this, "请输入正确的手机号");
			}else{
				new Thread(){
					public void run() {
						showProgressBar();
						String phone = otherPhone;
						if(czMode == 0){
							phone = Constants.userInfo.getString("phone");
						}
						// The typed amount goes to the order request as an int. The sum passed to
						// pay is the order's "recharge" field, parsed as a float, not the typed
						// text.
						final BasicBSONObject czObject = DataBaseHelper.GetCZOrder(phone, Integer.parseInt(text));
						if(czObject.getInt("ok") > 0){
							BasicBSONObject orderinfo = (BasicBSONObject) czObject.get("order_info");
							float moeny = Float.parseFloat(orderinfo.getString("recharge"));
							alipayMoney.pay(moeny, orderinfo.getString("order_id"), 
									orderinfo.getString("subject"), 
									orderinfo.getString("description"), 
									Constants.notify_yubi, 
									new AlilyPayResultListener());
						}else{
							ToastUtil.show(ClubYuBiChongzhiActivity.this, "操作失败！");
						}
						// The progress bar is hidden after the pay call returns, whether or not an
						// order was created.
						hiddenProgressBar();
					};
				}.start();
			}
		}else{
			ToastUtil.show(ClubYuBiChongzhiActivity.this, "请输入正确的金额");
		}
	}
	
	class AlilyPayResultListener implements PayResultListener{
		@Override
		public void CallBack(int flag) {
			// Flag 0 is treated as success; every other value is reported as failure.
			if(flag == 0){
				//重新获取一次账户信息，更新本地的信息
				Constants.userLoginByUserExist(ClubYuBiChongzhiActivity.this);
				ToastUtil.show(ClubYuBiChongzhiActivity.this, "操作成功！");
			}else{
				ToastUtil.show(ClubYuBiChongzhiActivity.this, "操作失败！");
			}
		}
	}
	
}
