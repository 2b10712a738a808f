/*
 * Collects a return shipment's carrier name and waybill number and submits them for the after-sale
 * record named by the "return_id" extra. Tapping the carrier field opens
 * ShopChooseExpressWayActivity, and the chosen name comes back through onActivityResult into that
 * field. Confirm checks both inputs, packs them into a BSON object and passes it to commitData.
 * commitData calls DataBaseHelper.commitWayBill on a worker thread and closes the screen with
 * RESULT_OK when the reply's "ok" is positive.
 */
package com.renritor.yuzu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;

import org.bson.BasicBSONObject;

/**
 * 填写运单号
 */
public class OrderAfterSaleWaybillActivity extends BaseActivity{
	
	String  return_id = "";
	String expressWay = "";
	TextView logistics;
	EditText waybill_num;
	Button confirm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.yuzu_after_sale_waybill);
		// getStringExtra replaces the "" default, so this is null if the caller passed no
		// "return_id".
		return_id = getIntent().getStringExtra("return_id");
		initView();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initView() {
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleName.setText("售后进度");
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		logistics = (TextView) findViewById(R.id.logistics);
		logistics.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderAfterSaleWaybillActivity.this, ShopChooseExpressWayActivity.class);
				// Type 1 makes the chooser show its fixed carrier list instead of loading priced
				// options; 124 is matched again in onActivityResult.
				intent.putExtra("type", 1);
				startActivityForResult(intent,124);
			}
		});
		
		waybill_num = (EditText) findViewById(R.id.waybill_num);
		confirm = (Button) findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The waybill number is checked before the carrier, so when both are empty only
				// the waybill prompt is shown.
				String number = waybill_num.getText().toString();
				if(number == null){
					ToastUtil.show(OrderAfterSaleWaybillActivity.this, "请填写运单号");
				}else if(number.equals("")){
					ToastUtil.show(OrderAfterSaleWaybillActivity.this, "请填写运单号");
				}else{
					String name = logistics.getText().toString();
					if(name == null){
						ToastUtil.show(OrderAfterSaleWaybillActivity.this, "请选择物流");
					}else if(name.equals("")){
						ToastUtil.show(OrderAfterSaleWaybillActivity.this, "请选择物流");
					}else{
						BasicBSONObject express = new BasicBSONObject();
						express.put("code", number);
						express.put("name", name);
						commitData(express);
					}
				}
			}
		});
		super.initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker leaves the field as it was; only a RESULT_OK for request 124 writes
		// the returned "expressWay" name.
		if(resultCode == Activity.RESULT_OK){
			if (requestCode == 124) {
				expressWay = data.getStringExtra("expressWay");
				logistics.setText(expressWay);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void commitData(final BasicBSONObject express){
		showProgressBar();
		new Thread(){
			@Override
			public void run() {
				// The request runs off the UI thread, and the progress bar is hidden before the
				// reply is inspected.
				BasicBSONObject object = DataBaseHelper.commitWayBill(return_id, express);
				hiddenProgressBar();
				// The reply's "error" text is shown after this check whether or not the commit
				// succeeded.
				if(object.getInt("ok") > 0){
					setResult(Activity.RESULT_OK);
					OrderAfterSaleWaybillActivity.this.finish();
				}
				ToastUtil.show(OrderAfterSaleWaybillActivity.this, object.getString("error"));
			}
		}.start();
	}
}
