/*
 * Sets up the club internal-competition sign-up screen: coloured top bar, title, back button that
 * finishes, and lookups for the club and user views. The dashed divider and finish subject are
 * hidden. No values are written into the views here; the current userInfo is only logged, and
 * BaseActivity's initView runs last.
 */
package com.renritor.yuzu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.widget.CircleImageView;
import com.renritor.yuzu.widget.XBackTextView;

/**
 * 比赛对内赛报名简单实现
 *
 */
public class CompetitionInteriorApplyActivity extends BaseActivity {


	TextView club_name, user_name, user_sex, finish_subject;
	CircleImageView user_header;
	View dashed;
	Button sure_user_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initView, because every view lookup there searches this
		// content view.
		setContentView(R.layout.yuzu_competition_interior_main);
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void initView() {
		((RelativeLayout) findViewById(R.id.mainTopbar)).setBackgroundColor(getResources().getColor(R.color.competition_signin_next_button));
		((TextView)findViewById(R.id.ivTitleName)).setText("俱乐部对内赛报名");
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CompetitionInteriorApplyActivity.this.finish();
			}
		});
		club_name = (TextView) findViewById(R.id.club_name);
		user_name = (TextView) findViewById(R.id.user_name);
		user_sex = (TextView) findViewById(R.id.user_sex);
		user_header = (CircleImageView) findViewById(R.id.user_header);
		dashed = findViewById(R.id.dashed);
		finish_subject = (TextView) findViewById(R.id.finish_subject);
		
		dashed.setVisibility(View.GONE);
		finish_subject.setVisibility(View.GONE);
		
		if (Constants.userInfo != null) {
			MLog.i("userInfo", Constants.userInfo.toString());
		}
		super.initView();
	}
}
