/*
 * Payment checkout screen. onCreate sets the layout and calls initTopNavigation. initView sets the
 * title, shows a back icon that finishes the activity, and looks up the total text, the list and
 * the confirm button.
 */
package com.renritor.yuzu.activity.aykpay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;

public class AiYuKePayActivity extends BaseActivity{
	private TextView mTotal = null;
	private ListView listView = null;
	private Button confirm_button = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.zyl_aiyuke_pay_main); 
		initTopNavigation();
	}
	
	@Override
	public void initView() {
		// The title text and back icon are set on views inherited from BaseActivity.
		ivTitleName.setText("支付收银台");
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				finish();
			}
		});
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);

		mTotal = (TextView) findViewById(R.id.mTotal);
		listView = (ListView) findViewById(R.id.listView);
		confirm_button = (Button) findViewById(R.id.confirm_button);
	}
}
