/*
 * Edits one fee amount: the incoming "cost" fills a text field, and confirming returns the edited
 * amount as an int together with the unchanged "pos", so the caller can update the row at that
 * index.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.widget.XBackTextView;

/**
 * 费用修改
 */
public class ClubMoveManageChargesSetActivity extends BaseActivity {
	EditText et;
	Button finish_button;
	int costMoney;
	int pos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.yuzu_club_move_charge_set);
		// Both extras fall back to 0 when absent; pos is never changed here and is only echoed
		// back.
		costMoney = getIntent().getIntExtra("cost", 0);
		pos = getIntent().getIntExtra("pos", 0);
		initView();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		super.initView();
		ivTitleName = (TextView)findViewById(R.id.ivTitleName);
		ivTitleBtnLeft=(XBackTextView)findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView)findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		mainTopbar=(RelativeLayout) findViewById(R.id.mainTopbar);
		mainTopbar.setBackgroundColor(Color.parseColor("#000000"));
		ivTitleBtnLeft.setBackgroundResource(R.drawable.common_tab_bg1);
		ivTitleBtnRigh.setBackgroundResource(R.drawable.common_tab_bg1);
		ivTitleName.setText("费用修改");
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {finish();}
		});
		et = (EditText)findViewById(R.id.et);
		et.setText(costMoney + "");
		finish_button = (Button)findViewById(R.id.confirm_button);
		finish_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("pos", pos);
				// The text goes through Constants.getRealFloat and the int cast drops any
				// fraction, so a returned 12.9 is sent as 12.
				int money = (int)(Constants.getRealFloat(et.getText().toString()));
				data.putExtra("cost", money);
				// The caller reads pos and cost only for RESULT_OK; leaving through the back
				// button sets no result, so the caller's amount stays as it was.
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

}
