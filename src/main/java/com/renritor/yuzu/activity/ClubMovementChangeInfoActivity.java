/*
 * Lets the user adjust two sign-up counts, men and women, with plus and minus buttons and hand
 * them back. The counts start from the manNum and womanNum extras, defaulting to 0. The finish
 * button returns both with result code 115. The back button closes without setting a result.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.widget.XBackTextView;

public class ClubMovementChangeInfoActivity extends BaseActivity implements
		View.OnClickListener {
	Button finishButton;
	/**
	 * Current counts, shown in manText and wumanText and returned by backActivity.
	 */
	int manNum, womanNum;
	ImageView manAdd, manReduce, wumanAdd, wumanReduce;
	TextView manText, wumanText;

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.movement_change_apply_information);
		manNum = getIntent().getIntExtra("manNum", 0);
		womanNum = getIntent().getIntExtra("womanNum", 0);
		initView();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setText("修改报名信息");
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);

		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		finishButton = (Button) findViewById(R.id.movement_change_information_finnish_button);
		manAdd = (ImageView) findViewById(R.id.movement_change_information_man_add);
		manReduce = (ImageView) findViewById(R.id.movement_change_information_man_reduce);
		wumanAdd = (ImageView) findViewById(R.id.movement_change_information_wuman_add);
		wumanReduce = (ImageView) findViewById(R.id.movement_change_information_wuman_reduce);
		manText = (TextView) findViewById(R.id.movement_change_information_man_text);
		wumanText = (TextView) findViewById(R.id.movement_change_information_wuman_text);
		// Minus starts disabled at zero so the first tap cannot go negative.
		if (manNum <= 0) {
			manReduce.setEnabled(false);
		}
		if (womanNum <= 0) {
			wumanReduce.setEnabled(false);
		}
		finishButton.setOnClickListener(this);
		manAdd.setOnClickListener(this);
		manReduce.setOnClickListener(this);
		wumanAdd.setOnClickListener(this);
		wumanReduce.setOnClickListener(this);
		manText.setText(manNum + "");
		wumanText.setText(womanNum + "");
	}

	/**
	 * Uses the same extra keys as the input, so the caller reads the counts back the way it sent
	 * them.
	 */
	private void backActivity() {
		Intent intent = new Intent();
		intent.putExtra("manNum", manNum);
		intent.putExtra("womanNum", womanNum);
		setResult(115, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v == finishButton) {
			backActivity();
		}
		if (v == manAdd) {
			manNum++;
			manText.setText(manNum + "");
		}
		if (v == manReduce) {
			manNum--;
			manText.setText(manNum + "");
		}

		if (v == wumanAdd) {
			womanNum++;
			wumanText.setText(womanNum + "");
		}
		if (v == wumanReduce) {
			womanNum--;
			wumanText.setText(womanNum + "");
		}
		// Re-evaluated after every click. Example: manNum 1, tap minus, it becomes 0 and man minus
		// is disabled, so the count stops at zero.
		if (manNum <= 0) {
			manReduce.setEnabled(false);
		} else {
			manReduce.setEnabled(true);
		}
		if (womanNum <= 0) {
			wumanReduce.setEnabled(false);
		} else {
			wumanReduce.setEnabled(true);
		}
	}

}
