/*
 * Shows the competition signup confirmation page. It is a list with a header for the applicant's
 * avatar, name, ID card, phone and QQ, and a footer of action buttons. The list field is the
 * adapter's data. Going back just finishes this screen, and confirming opens
 * CompetitionPersonModifyActivity on top of it.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.CompetitionFinishPageAdapter;
import com.renritor.yuzu.adapter.CompetitionSelectGroupAdapter;
import com.renritor.yuzu.bean.CompetitionSelectGroupBean;
import com.renritor.yuzu.widget.CircleImageView;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

public class CompetitionCommitInfoActivity extends BaseActivity {

	/**
	 * Only third_listView is set up here; the other fields are declared for the select adapter.
	 */
	ListView second_listView, third_listView;
	CompetitionSelectGroupAdapter selectAdapter;
	CompetitionFinishPageAdapter thirdAdapter;
	
	ArrayList<CompetitionSelectGroupBean> list = new ArrayList<CompetitionSelectGroupBean>();
	CircleImageView finish_header;
	TextView finish_name;
	private TextView finish_phone,finish_qq,finish_id_card;
	Button left_button,right_button;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.yuzu_competition_finish);
		super.onCreate(savedInstanceState);
		initView();
	}
	
	@Override
	public void initView() {
		
		RelativeLayout mainTopbar = (RelativeLayout)findViewById(R.id.mainTopbar);
		// Gives the top bar the competition colour and sets a back arrow that finishes the screen.
		mainTopbar.setBackgroundColor(getResources().getColor(R.color.competition_signin_next_button));
		TextView tv = (TextView)findViewById(R.id.ivTitleName);
		tv.setText("比赛报名");
		XBackTextView lefttext = (XBackTextView)findViewById(R.id.ivTitleBtnLeft);
		lefttext.setImageResource(R.drawable.top_icon_back);
		lefttext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		third_listView = (ListView)findViewById(R.id.listView);
		// Header and footer are added before setAdapter, which older Android versions require for
		// addHeaderView and addFooterView.
		initViewThirdPageHeader();
		initViewThirdPageFooter();
		thirdAdapter = new CompetitionFinishPageAdapter(this, list);
		third_listView.setAdapter(thirdAdapter);
		
		
		// The base initView runs only after this screen's views are in place.
		super.initView();
	}
	
	private void initViewThirdPageFooter(){
		
		View view = getLayoutInflater().inflate(R.layout.yuzu_competition_finish_footer, null);
		Button add  = (Button)view.findViewById(R.id.add);
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		
		Button pay_money  = (Button)view.findViewById(R.id.pay_money);
		pay_money.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		
		left_button = (Button)view.findViewById(R.id.left_button);
		right_button = (Button)view.findViewById(R.id.right_button);
		// The left and right footer buttons get the return-to-edit and confirm labels.
		left_button.setText("<  返回修改  ");
		right_button.setText("确认提交");
		left_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		right_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This screen is not finished, so pressing back from the modify screen comes back
				// here.
				Intent intent = new Intent(CompetitionCommitInfoActivity.this,CompetitionPersonModifyActivity.class);
				startActivity(intent);
			}
		});
		
		
		third_listView.addFooterView(view);
	}
	
	private void initViewThirdPageHeader(){
		// The header views are kept in fields so the applicant's details can be filled in later.
		View view = getLayoutInflater().inflate(R.layout.yuzu_competition_finish_header, null);
		finish_header = (CircleImageView)view.findViewById(R.id.finish_header);
		finish_name = (TextView)view.findViewById(R.id.finish_name);
		finish_id_card = (TextView)view.findViewById(R.id.id_card);
		finish_phone = (TextView)view.findViewById(R.id.phone);
		finish_qq = (TextView)view.findViewById(R.id.qq);
		third_listView.addHeaderView(view);
	}

}
