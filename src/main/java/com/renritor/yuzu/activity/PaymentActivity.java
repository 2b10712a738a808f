/*
 * Lets the user choose a payment method for a service and submits the payment. initView reads a
 * BSON-encoded "data" record and a "viewType" mode from the launching intent, builds a fixed row
 * list, and adds a confirm button that proceeds only once a selectable row is checked. The checked
 * row's optCode becomes a payment type, and the mode decides between a renewal request and an
 * order payment, each run on a worker thread through DataBaseHelper. Balance or yubi success ends
 * in paySuccess; other methods continue on a web checkout page or through PayUtils with a result
 * listener.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.mall.AiYuKeShopActivity_;
import com.renritor.yuzu.adapter.PaymentAdapter;
import com.renritor.yuzu.pay.PayResultListener;
import com.renritor.yuzu.pay.PayUtils;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;

import org.bson.BSON;
import org.bson.BasicBSONObject;

/**
* 支付方式选择
*/
public class PaymentActivity extends ListBaseActivity {

	/**
	 * Confirm button inflated from a separate layout and placed in the bottom content area,
	 * outside the list.
	 */
	private Button mBlueButton = null;
	/**
	 * Decoded intent record; the code reads "sell_price", "product_id" and "order_id" from it and
	 * returns it unchanged on success.
	 */
	private BasicBSONObject data = null;
	// 0：余额支付（服务续费），1：羽币支付（服务购买）
	private int viewType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void initView() {
		// Without the extra, data stays null and the total row shows an empty price.
		if (getIntent().hasExtra("data")) {
			byte[] save_buff = getIntent().getByteArrayExtra("data");
			if (save_buff != null)
				data = (BasicBSONObject) BSON.decode(save_buff);
		}
		viewType = getIntent().getIntExtra("viewType", 0);
		this.ivTitleName.setText("支付服务");
		this.ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		this.ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		this.ivTitleBtnLeft.setVisibility(View.VISIBLE);
		this.mXAdapter = new PaymentAdapter(this, this.dataList);
		getListView().setAdapter(this.mXAdapter);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row viewType 0 is a spacer, 1 the total line and 2 a selectable payment method;
				// only type 2 reacts to taps.
				BasicBSONObject item = (BasicBSONObject) dataList.get(position);
				int opt = item.getInt("viewType", 0);
				// 只有选择框条目（viewType 2）可以选中
				if (opt == 2) {
					checkedPayMentItem(position);
				}
			}
		});
		View cancelBtnView = this.inflater.inflate(R.layout.zyl_greenbutton_layout, null);
		this.mBlueButton = (Button) cancelBtnView.findViewById(R.id.mBlueButton);
		this.mBlueButton.setText("确定支付");
		this.mBlueButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isSelectedPayMode()) {
					ToastUtil.show(PaymentActivity.this, "请选择支付方式！");
					return;
				}
				purchaseUsrsaService();
			}
		});
		this.getBottom_content().addView(cancelBtnView);
		this.getBottom_content().setVisibility(View.VISIBLE);
		this.initPaymentData();
	}

	/**
	 * 校验是否选择了支付方式
	 * @return
	 */
	private boolean isSelectedPayMode() {
		// No row is checked when the list is first built, so this returns false until the user
		// taps a method.
		for (Object entry : this.dataList) {
			BasicBSONObject item = (BasicBSONObject) entry;
			if (item.getInt("viewType", 0) == 2) {
				if (item.getBoolean("checked", false)) {
					return true;
				}
			}
		}
		return false;
	}

	private void initPaymentData() {
		this.dataList.clear();
		// Rows in order: 5-height spacer, total (optCode 1), 20-height spacer, balance or yubi
		// (optCode 2), other methods (optCode 3).
		this.dataList.add(generateServiceItem("", "", 0, 5, 0, false, 0));
		this.dataList.add(generateServiceItem("总需要支付",(data == null?"":"￥"+data.getString("sell_price")), 1, 
				0, 0, false, 1));
		this.dataList.add(generateServiceItem("", "", 0, 20, 0, false, 0));
		this.dataList.add(generateServiceItem((viewType == 0)?"余额支付":"羽币支付", 
				(viewType == 0)?"余额支付":"羽币支付",
				2, 0, R.drawable.other_icon_yubi, true, 2));
		if(viewType != 0){
			((BasicBSONObject) this.dataList.get(this.dataList.size()-1)).put("yubi", Constants.getUserAttribute("yubi"));
		}
		// The third-party row keeps the same text and icon in both modes.
		this.dataList.add(generateServiceItem("其他支付方式","使用微信支付宝支付", 2, 0, R.drawable.other_icon_yubi, true, 3));
		this.mXAdapter.notifyDataSetChanged();
	}

	/**
	 * 选择支付方式
	 * @param position
	 */
	private void checkedPayMentItem(final int position) {
		// Single selection: the tapped row becomes checked and every other row, spacers included,
		// is set unchecked.
		int count = this.dataList.size();
		for (int i = 0; i < count; i++) {
			BasicBSONObject itme = (BasicBSONObject) this.dataList.get(i);
			int type = itme.getInt("viewType");
			if (i == position && type == 2) {
				itme.put("checked", true);
				continue;
			}
			itme.put("checked", false);
		}
		this.mXAdapter.notifyDataSetChanged();
	}

	private BasicBSONObject generateServiceItem(String title, String desc,
			int viewType, int height, int resId, boolean line, int optcode) {
		BasicBSONObject Maps = new BasicBSONObject();
		Maps.put("title", title);
		Maps.put("desc", desc);
		Maps.put("viewType", viewType);
		Maps.put("height", height);
		// resId and line are stored only when set, so the adapter sees them as absent for 0 or
		// false.
		if (resId > 0) {
			Maps.put("resId", resId);
		}
		Maps.put("optCode", optcode);
		if (line) {
			Maps.put("line", line);
		}
		return Maps;
	}
	
	/**从选项中找到要支付的类型
	 * 
	 */
	private void purchaseUsrsaService() {
		BasicBSONObject payItem = null;
		// If several rows were checked the last one would win; checkedPayMentItem keeps at most
		// one.
		for (Object entry : this.dataList) {
			BasicBSONObject item = (BasicBSONObject) entry;
			if (item.getInt("viewType", 0) == 2) {
				if (item.getBoolean("checked", false)) {
					payItem = item;
				}
			}
		}
		// Example: the balance or yubi row has optCode 2, giving payType 1; the third-party row
		// has optCode 3, giving payType 2.
		int payType = payItem.getInt("optCode", 2) - 1;
		if (payItem == null) {
			ToastUtil.show(this, "请选择支付方式！");
			return;
		}
		// Any mode other than 0 or 1 does nothing after the tap.
		switch (viewType) {
		case 0: 
			payForUsrsaRenewal(payType);
			break;
		case 1: 
			payForPurchaseUsrsaServices(payType);
			break;
		default:
			break;

		}
	}
	
	private void payForUsrsaRenewal(final int payType){
		showProgressBar();
		ThreadUtils.newThreadExe(new Runnable() {

			@Override
			public void run() {
				// Runs on the worker thread; the response "error" text is shown whether or not the
				// request succeeded.
				BasicBSONObject renewalRes = DataBaseHelper.usrsaPurchaseService(data.getString("product_id"), payType);
				hiddenProgressBar();
				ToastUtil.show(PaymentActivity.this, renewalRes.getString("error"));
				if(renewalRes.getInt("ok", 0) > 0){
					if(payType == 1){
						paySuccess();
					}else{
						// Non-balance renewal opens the returned URL as a checkout page and closes
						// without setting a result.
						String url = renewalRes.getString("url");
						Intent intent = new Intent();
						intent.putExtra("url", url);
						intent.putExtra("title", "支付收银台");
						intent.setClass(PaymentActivity.this, AiYuKeShopActivity_.class);
						startActivity(intent);
						finish();
					}
				}
			}
		});
		
	}
	
	/**支付：服务购买支付
	 * @param payType
	 * 
	 * 1.羽币支付
	 * 2.其余支付
	 */
	private void payForPurchaseUsrsaServices(final int payType) {
		showProgressBar();
		ThreadUtils.newThreadExe(new Runnable() {

			@Override
			public void run() {
				// Uses the record's order_id, so purchase mode needs an order already created.
				BasicBSONObject payOrderRes = DataBaseHelper.payForUsrsaOrder(data.getString("order_id"), payType);
				hiddenProgressBar();
				if(payOrderRes.getInt("ok", 0) > 0){
					if(payType == 1){
						paySuccess();
					}else{
						// payType 2 becomes 0 here when passed to PayUtils, and the result arrives
						// through AlilyPayResultListener.
						PayUtils.otherPay(payType -2, false, PaymentActivity.this, payOrderRes, new AlilyPayResultListener());
					}
				}else{
					ToastUtil.show(PaymentActivity.this, payOrderRes.getString("error"));
				}
			}
		});
		
	}
	
	
	
	/**支付成功
	 * 
	 */
	private void paySuccess() {
		sendBroadcastForPaySuccess();
		Intent data_ = new Intent();
		// The same record that was received is re-encoded into the result intent with RESULT_OK.
		data_.putExtra("data", BSON.encode(this.data));
		setResult(RESULT_OK, data_);
		finish();
	}
	/**广播界面支付成功
	 * 
	 */
	private void sendBroadcastForPaySuccess() {
		Intent intent = new Intent("zyl.pay.success.action");
		// Restricting the broadcast to this app's package keeps other apps from receiving it.
		intent.setPackage(getPackageName());
		this.sendBroadcast(intent);
	}
	
	class AlilyPayResultListener implements PayResultListener{

		@Override
		public void CallBack(int payStatus) {
			// Only status 0 counts as success; any other status leaves the screen open with no
			// message.
			if(payStatus == 0){
				paySuccess();
			}
		}
		
	}
}
