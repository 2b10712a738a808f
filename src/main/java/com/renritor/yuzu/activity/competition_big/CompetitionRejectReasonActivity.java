/*
 * Shows the reason text passed in the content_str extra, under a title bar whose back button
 * closes the page; an empty or missing extra leaves the text view unchanged.
 */
package com.renritor.yuzu.activity.competition_big;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.widget.XBackTextView;

public class CompetitionRejectReasonActivity extends BaseActivity{

	TextView content;
	String content_str = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set and the extra read before super.onCreate, and initView runs after it
		// using content_str.
		setContentView(R.layout.zyl_competition_text_layout);
		content_str = getIntent().getStringExtra("content_str");
		super.onCreate(savedInstanceState);
		initView();
	}
	@Override
	public void initView() {
		mainTopbar = (RelativeLayout)findViewById(R.id.mainTopbar);
		mainTopbar.setBackgroundColor(getResources().getColor(R.color.competition_signin_next_button));
		ivTitleName = (TextView)findViewById(R.id.ivTitleName);
		ivTitleName.setText("未通过原因");
		ivTitleBtnLeft = (XBackTextView)findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView)findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		content = (TextView) findViewById(R.id.content);
		if(!TextUtils.isEmpty(content_str)){
			content.setText(content_str);
		}
		// The base class setup runs only after this screen's own views are bound.
		super.initView();
	}
	
	
	
	
	
	
}
