/*
 * Shows one text box for editing a piece of competition text and returns the entered text to the
 * caller as the "content" result extra.
 */
package com.renritor.yuzu.activity.competition;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;

/**
 * 此Activity仅负责建立一个EditText界面，不介入更多的内容
 */
public class CompetitionEditExpActivity extends BaseActivity{
	private EditText content_Edit;
	/**
	 * Filled from the starting intent's "content" and "title" extras; either may be null.
	 */
	private String content = null;
	private String title = null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zyl_competition_exp_layout);
		content = getIntent().getStringExtra("content");
		title = getIntent().getStringExtra("title");
		initView();
	}
	public void initView() {
		this.ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		this.ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		this.ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		this.mainTopbar  = (RelativeLayout) findViewById(R.id.mainTopbar);
		mainTopbar.setBackgroundColor(Color.parseColor("#FF8D30"));
		// An empty or missing title falls back to "比赛说明" (competition description).
		if(TextUtils.isEmpty(title)){
			ivTitleName.setText("比赛说明");
		} else {
			ivTitleName.setText(title);
		}
		ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleBtnRigh.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setText("确定");
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leaving this way sets no result, so the caller gets RESULT_CANCELED and no
				// extra.
				finish();
			}
		});
		content_Edit = (EditText) findViewById(R.id.content_Edit);
		content_Edit.setHint("输入文字...");
		if(null != content){
			content_Edit.setText(content);
		}
		ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveContent();
			}
		});
	}
	private void saveContent(){
		// Whitespace-only input is rejected, but accepted text is returned untrimmed: for "  a "
		// the result extra is "  a ".
		if(content_Edit.getText().toString().trim().length() < 1){
			ToastUtil.show(CompetitionEditExpActivity.this, "请输入内容！");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("content", content_Edit.getText().toString());
		setResult(RESULT_OK, intent);
		finish();
	}
}
