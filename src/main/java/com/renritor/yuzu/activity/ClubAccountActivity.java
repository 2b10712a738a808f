/*
 * Shows a club's account screen, titled with the club name held in Constants.club_name. onCreate
 * inflates the layout and then calls initView, which binds the balance, flag, radio and list
 * views. initView also wires the back button to finish the activity. The transaction list is shown
 * through a ClubMemberConsumeAdapter that wraps this activity's own list.
 */
package com.renritor.yuzu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ClubMemberConsumeAdapter;
import com.renritor.yuzu.bean.ClubMemberConsumeBean;
import com.renritor.yuzu.util.Constants;

import java.util.ArrayList;

/*
 * 类 名：  ClubAccountActivity.java
 *
 * 功 能：  俱乐部的帐户信息界面
 *
 */
public class ClubAccountActivity extends BaseActivity {
	private ImageButton ivTitleBtnLeft, ivTitleBtnRigh;
	private TextView flag_text;
	private TextView balance;
	private ImageView flag_view;
	private RadioGroup choose_group;
	private RadioButton blance_out;
	private RadioButton addmoney;
	private Button addmoney_button;
	private ListView listview;
	private ClubMemberConsumeAdapter adapter;
	/**
	 * The adapter is given this same list object, so entries added here appear in the ListView
	 * once the adapter is notified; it starts empty.
	 */
	private ArrayList<ClubMemberConsumeBean> list = new ArrayList<ClubMemberConsumeBean>();
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_clubaccount);
		initView();
	}
	
	@Override
	public void initView(){
		super.initView();
		ivTitleName = (TextView) this.findViewById(R.id.ivTitleName);
		ivTitleName.setText(Constants.club_name);
		ivTitleBtnLeft = (ImageButton) this.findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (ImageButton) this.findViewById(R.id.ivTitleBtnRigh);
		balance = (TextView)findViewById(R.id.balance);
		flag_text = (TextView)findViewById(R.id.flag_text);
		flag_view = (ImageView)findViewById(R.id.flag_view);
		addmoney_button = (Button)findViewById(R.id.addmoney_button);
		listview = (ListView)findViewById(R.id.listview);
	    choose_group = (RadioGroup)findViewById(R.id.choose_group);
	    blance_out = (RadioButton)findViewById(R.id.blance_out);
	    addmoney = (RadioButton)findViewById(R.id.addmoney);
		// The adapter must exist before setAdapter, and it is created after the layout is set so
		// that findViewById succeeds.
		adapter = new ClubMemberConsumeAdapter(this, list);
		listview.setAdapter(adapter);
		
		/**
		 * 返回按钮
		 */
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		// Only the left title button is used on this screen; the right one is removed from layout
		// with GONE rather than just hidden.
		ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void getData(){
		new Thread(){
			public void run() {
			}
		}.start();
	}
}
