/*
 * Lets a user enter a waybill number and pick a courier, then submits the shipment for either a
 * second-hand order or a return, depending on the "type" extra. The courier is chosen in
 * ShopChooseExpressWayActivity, launched with request code 124. onActivityResult stores the
 * courier's key and writes its display name into logistics_discribe, and the submit handler reads
 * that label back as the courier name. Submission calls DataBaseHelper on a worker thread. When
 * the response's "ok" is above zero, the courier key, name and waybill number go back to the
 * caller with RESULT_OK and the screen closes.
 */
package com.renritor.yuzu.activity.secondhand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.activity.shop.ShopChooseExpressWayActivity;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;

import org.bson.BasicBSONObject;

public class SecondWriteWaybillActivity extends BaseActivity {
	
	String title = "";
	String expressWay = "";
	/**
	 * Selects the submit call: 1 goes to secondDelivery and 2 to returnSecondDelivery. The default
	 * 0, used when the extra is absent, makes submit do nothing.
	 */
	int type = 0;
	/**
	 * Order id for type 1 or return id for type 2, passed unchanged as the first argument of the
	 * request.
	 */
	String id = "";
	TextView logistics_discribe;
	EditText waybill_et;
	LinearLayout wuliu_item;
	/**
	 * Courier key from the chooser result. It stays empty until a courier has been picked, and the
	 * submit check does not look at it.
	 */
	String expressKey = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceData) {
		// 得到 title
		this.title = this.getIntent().getStringExtra("title");
		// 类型 1：二手发货  2：退货发货
		this.type = this.getIntent().getIntExtra("type", 0);
		this.id = this.getIntent().getStringExtra("id");
		setContentView(R.layout.zyl_write_waybill);
		super.onCreate(savedInstanceData);
		
		this.initView();
	}
	
	@SuppressWarnings("deprecation")
	public void initView()
	{
		// These title-bar fields are inherited from BaseActivity and are bound here rather than
		// declared in this class.
		this.ivTitleName = (TextView)this.findViewById(R.id.ivTitleName);
		this.ivTitleBtnLeft = (XBackTextView)this.findViewById(R.id.ivTitleBtnLeft);
		this.ivTitleBtnRigh = (XBackTextView)this.findViewById(R.id.ivTitleBtnRigh);
		this.ivTitleName.setText("填写运单号");
		// A non-empty "title" extra replaces the default heading set on the line above.
		if(! TextUtils.isEmpty(this.title))
			this.ivTitleName.setText(this.title);
		
		this.ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		this.ivTitleBtnLeft.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SecondWriteWaybillActivity.this.finish();
			}});
		
		this.ivTitleBtnRigh.setVisibility(View.VISIBLE);
		this.ivTitleBtnRigh.setText("提交");
		this.logistics_discribe = (TextView)this.findViewById(R.id.logistics_discribe);
		this.waybill_et = (EditText)this.findViewById(R.id.waybill_et);
		// 快递物流
		this.wuliu_item = (LinearLayout)this.findViewById(R.id.wuliu_item);
		this.wuliu_item.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// 物流方式
				Intent  intent = new Intent(SecondWriteWaybillActivity.this, ShopChooseExpressWayActivity.class);
				intent.putExtra("type", 1);
				// 124 must match the request code checked in onActivityResult, or the chosen
				// courier is ignored.
				SecondWriteWaybillActivity.this.startActivityForResult(intent, 124);
			}});
		
		super.initView();
		
		this.ivTitleBtnRigh.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// 发货信息
				String waybill_number = SecondWriteWaybillActivity.this.waybill_et.getText().toString();
				if(waybill_number == null)
				{
					ToastUtil.show(SecondWriteWaybillActivity.this, "请填写运单号");
					return;
				}
				else if(waybill_number.equals("")) 
				{
					ToastUtil.show(SecondWriteWaybillActivity.this, "请填写运单号");
					return;
				}
				// The courier name is taken from the label rather than from a field, so this check
				// passes once onActivityResult has written a name into it.
				String express_name = SecondWriteWaybillActivity.this.logistics_discribe.getText().toString();
				if(express_name == null)
				{
					ToastUtil.show(SecondWriteWaybillActivity.this, "请选择物流");
					return;
				}
				else if(express_name.equals("")) 
				{
					ToastUtil.show(SecondWriteWaybillActivity.this, "请选择物流");
					return;
				}
				
				SecondWriteWaybillActivity.this.commitData(expressKey, express_name, waybill_number);
				
			}
			});
	}
	
	
	private void commitData(final String express_key, final String express_name, final String waybill_number)
	{
		// Types other than 1 and 2 fall through without sending anything or giving the user
		// feedback.
		if(this.type == 1)
		{
			// 二手发货
			this.secondDelivery(id, express_key, express_name, waybill_number);
		}
		else if(this.type == 2)
		{
			// 退货发货
			this.returnSecondDelivery(id, express_key, express_name, waybill_number);
		}
	}
	
	public void secondDelivery(final String order_id, final String express_key, 
			final String express_name, final String waybill_number)
	{
		this.showProgressBar();
		ThreadUtils.newThreadExe(new Runnable(){
				@Override
				public void run() {
					BasicBSONObject bson = DataBaseHelper.secondSendOut(
							order_id, express_key, express_name, waybill_number);
					// The progress bar is hidden before the result is checked, so it clears on
					// both success and failure.
					SecondWriteWaybillActivity.this.hiddenProgressBar();
					MLog.i("bas_info", bson.toString());
					// A positive "ok" counts as success. Anything else shows the server's "error"
					// text and keeps the screen open so the user can correct the input and submit
					// again.
					if(bson.getInt("ok")  >  0)
					{
						SecondWriteWaybillActivity.this.finishForRerult(express_key, express_name, waybill_number);
						return;
					}		
					else 
					{
						ToastUtil.show(SecondWriteWaybillActivity.this, 
								bson.getString("error"));
					}
				}}
		);
	}
	
	public void returnSecondDelivery(final String return_id, final String express_key, 
			final String express_name, final String waybill_number)
	{
		this.showProgressBar();
		ThreadUtils.newThreadExe(new Runnable(){
				@Override
				public void run() {
					// Same flow as secondDelivery, but it calls the return-shipment request with
					// the return id.
					BasicBSONObject bson = DataBaseHelper.returnSecondSendOut(
							return_id, express_key, express_name, waybill_number);
					SecondWriteWaybillActivity.this.hiddenProgressBar();
					MLog.i("bas_info", bson.toString());
					if(bson.getInt("ok")  >  0)
					{
						SecondWriteWaybillActivity.this.finishForRerult(express_key, express_name, waybill_number);
						return;
					}		
					else 
					{
						ToastUtil.show(SecondWriteWaybillActivity.this, 
								bson.getString("error"));
					}
				}}
		);
	}
	
	private void finishForRerult(String express_key, String express_name, String waybill_number)
	{
		Intent intent = new Intent();
		intent.putExtra("express_key", express_key);
		intent.putExtra("express_name", express_name);
		intent.putExtra("waybill_number", waybill_number);
		// The caller reads the submitted values from these three extras.
		this.setResult(Activity.RESULT_OK, intent);
		this.finish();
	}
	
	protected void onActivityResult (int requestCode, int resultCode, Intent intent){
	    // Cancelled results and other request codes leave the current courier choice unchanged.
	    if(resultCode == Activity.RESULT_OK && requestCode == 124)
	    {
	    	this.expressWay = intent.getStringExtra("expressWay");
	    	this.expressKey = intent.getStringExtra("expressKey");
	    	this.logistics_discribe.setText(this.expressWay);
	    }
	    super.onActivityResult(requestCode, resultCode, intent);

	   }
}
