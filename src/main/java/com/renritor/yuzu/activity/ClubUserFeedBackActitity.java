/*
 * Feedback screen with only a back button. initView creates a FeedbackAgent, immediately opens the
 * agent's feedback screen, and then syncs.
 */
package com.renritor.yuzu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.umeng.fb.FeedbackAgent;

/**
 * 用户反馈
 * 
 */
public class ClubUserFeedBackActitity extends BaseActivity {
	private ImageButton ivTitleBtnLeft, ivTitleBtnRigh;
	private TextView ivTextViewRigh;

	FeedbackAgent agent;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_clubuserfeedback);
		initView();
	}
	
	@Override
	public void initView() {
		super.initView();
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTextViewRigh = (TextView) findViewById(R.id.ivTextViewRigh);
		ivTitleBtnLeft = (ImageButton) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (ImageButton) findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleName.setText("用户反馈");
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		// The agent's feedback screen opens on top of this one, so the back button here only
		// closes this underlying activity.
		agent = new FeedbackAgent(this);
		agent.startFeedbackActivity();
		agent.sync();
	}
	
}
