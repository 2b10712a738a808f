/*
 * Shows a team's entry as a list with a header (team name, group, title) and a footer of two
 * status buttons. The footer starts in state 1, showing the entry as submitted and under review
 * with the right button disabled. Tapping any row opens CompetitionPayActivity.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.CompetitionTeamAdapter;
import com.renritor.yuzu.bean.CompetitionTeamListBean;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

public class CompetitionPersonModifyActivity extends BaseActivity {

	TextView signin_meg;
	Button left_button;
	Button right_button;
	ListView listView;
	CompetitionTeamAdapter adapter;
	/**
	 * Starts empty, so until it is filled the list shows only the header and footer.
	 */
	ArrayList<CompetitionTeamListBean> arrayList = new ArrayList<CompetitionTeamListBean>();
	TextView team_name;
	TextView team_group;
	TextView title;
	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.yuzu_competition_team_finish);
		super.onCreate(arg0);
		initView();
	}

	@Override
	public void initView() {
		mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
		mainTopbar.setBackgroundColor(getResources().getColor(R.color.competition_signin_next_button));
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setText("比赛报名");
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		listView = (ListView) findViewById(R.id.list);
		// The header and footer are added before setAdapter, which older ListView versions
		// require.
		initHeader();
		initFoot();
		adapter = new CompetitionTeamAdapter(CompetitionPersonModifyActivity.this, arrayList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// No extras are passed, so the payment screen starts with an empty join list and a
				// fee of 0.
				Intent intent = new Intent(CompetitionPersonModifyActivity.this,CompetitionPayActivity.class);
				startActivity(intent);
			}
		});
		super.initView();
	}
	private void initHeader(){
		View view = getLayoutInflater().inflate(R.layout.yuzu_competition_team_header, null);
		team_name = (TextView) view.findViewById(R.id.team_name);
		team_group = (TextView) view.findViewById(R.id.team_group);
		title = (TextView) view.findViewById(R.id.title);
		listView.addHeaderView(view);
		
	}
	private void initFoot(){
		View view = getLayoutInflater().inflate(R.layout.yuzu_competition_team_finish_foot, null);
		signin_meg = (TextView) view.findViewById(R.id.signin_meg);
		left_button =  (Button) view.findViewById(R.id.left_button);
		right_button = (Button) view.findViewById(R.id.right_button);
		// State 1 is applied before the footer is attached, so the buttons first appear in this
		// state.
		setButtonState(1);
		listView.addFooterView(view);
	}
	/**
	 * State 1 disables the right button and mutes its color. State 2 changes the labels, recolors
	 * the left button and installs a click listener on the right one. Other values change nothing.
	 */
	private void setButtonState(int state){
		if(state == 1){
			left_button.setText("审核中");
			left_button.setTextColor(getResources().getColor(R.color.competition_signin_next_button));
			right_button.setText("已提交");
			right_button.setEnabled(false);
			right_button.setTextColor(getResources().getColor(R.color.competition_signin_next_button_noenable));
		}else if(state == 2){
			left_button.setText("审核通过");
			left_button.setTextColor(getResources().getColor(R.color.rank_title_rg_checked));
			right_button.setText("缴纳报名费");
			right_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
				}
			});
		}
		
	}
}
