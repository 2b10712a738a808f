/*
 * Shows a list of competition kinds and opens the matching creation screen for the row the user
 * picks. setAdapter builds the rows during initView, and the click handler reads each row's type:
 * types 2, 3, 4 and 5 each start their own screen for a result, while types 0 and 1 do nothing. A
 * RESULT_OK from any of those screens is passed straight back to this screen's caller, and this
 * screen then closes.
 */
package com.renritor.yuzu.activity.competition;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.adapter.competition.CompetitionTypeAdapter;
import com.renritor.yuzu.bean.competition.CompetitionTypeBean;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

public class CompetitionEditTypeActivity extends BaseActivity{
	CompetitionTypeAdapter adapter;
	ListView listView;
	/**
	 * Filled once by setAdapter. The click handler looks rows up by the ListView position, so the
	 * order here must match the order shown.
	 */
	ArrayList<CompetitionTypeBean> list=new ArrayList<CompetitionTypeBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.zyl_create_competition_type);
		initView();
		super.onCreate(savedInstanceState);
	}
	@Override
    public void initView() {
        ivTitleName = (TextView) findViewById(R.id.ivTitleName);
        ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
        mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
        mainTopbar.setBackgroundColor(Color.parseColor("#FF8D30"));
        ivTitleName.setText("创建比赛");
        ivTitleBtnRigh.setVisibility(View.VISIBLE);
        ivTitleBtnRigh.setText("确定");
        ivTitleBtnRigh.setVisibility(View.GONE);
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        ivTitleBtnLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Types 0 and 1 fall through with no action. Types 3 and 5 also pass viewtype 1 to
				// the screen they open.
				if(list.get(position).getType()>=2){
					if(list.get(position).getType()==2){
						Intent intent=new Intent();
		            	intent.setClass(CompetitionEditTypeActivity.this, CompetitionEditActivity.class);
		            	startActivityForResult(intent, 160);
					}else if(list.get(position).getType()==3){
						Intent intent=new Intent();
		            	intent.setClass(CompetitionEditTypeActivity.this, CompetitionEditEightOrBigActivity.class);
		            	intent.putExtra("viewtype", 1);
		            	startActivityForResult(intent, 160);
					}else if(list.get(position).getType()==4){
						Intent intent=new Intent();
		            	intent.setClass(CompetitionEditTypeActivity.this, CompetitionBigActivity.class);
		            	startActivityForResult(intent, 160);
					}else if(list.get(position).getType()==5){
						Intent intent=new Intent();
		            	intent.setClass(CompetitionEditTypeActivity.this, CompetitionCreatePKAcivity.class);
		            	intent.putExtra("viewtype", 1);
		            	// The PK screen uses request code 176 (160 + 16) instead of 160.
		            	// onActivityResult never checks the code, so every child result is handled
		            	// the same way.
		            	startActivityForResult(intent, 160+16);
					}
				}

			}		
		});
        setAdapter();
        super.initView();
    }
	/**
	 * Type 0 and type 1 beans get no name or description, and the same instances are added many
	 * times, so a change to one of them affects every row that holds it. Only the type 2 bean
	 * starts checked.
	 */
	private void setAdapter() {
		CompetitionTypeBean comtype0=new CompetitionTypeBean();
		comtype0.setType(0);
		
		CompetitionTypeBean comtype00=new CompetitionTypeBean();
		comtype00.setType(1);
		
		CompetitionTypeBean comtype1=new CompetitionTypeBean();
		comtype1.setType(2);
		comtype1.setChecked(true);
		// The name is the same in both branches; only the description depends on whether the user
		// is neither administrator nor manager.
		if(!Constants.isAdminstrator && !Constants.isManager){
			comtype1.setName("内部赛");
			comtype1.setDescribe("个人内部赛，支持单项，团体以及各种不同的比赛形式");
		}else{
			comtype1.setName("内部赛");
			comtype1.setDescribe("俱乐部内部赛，支持单项，团体以及各种不同的比赛形式");
		}
		
		CompetitionTypeBean comtype2=new CompetitionTypeBean();
		comtype2.setType(3);
		comtype2.setChecked(false);
		comtype2.setName("八人转");
		comtype2.setDescribe("8个人轮流搭配进行循环双打，最后以个人总积分计算名次");
		
		CompetitionTypeBean comtype3=new CompetitionTypeBean();
		comtype3.setType(4);
		comtype3.setChecked(false);
		comtype3.setName("大型赛");
		comtype3.setDescribe("以省、市或全国范围内的大型比赛，需要申请才能创建");
		
		CompetitionTypeBean comtype4=new CompetitionTypeBean();
		comtype4.setType(5);
		comtype4.setChecked(false);
		comtype4.setName("PK赛");
		comtype4.setDescribe("指定单打或者双打进行单场PK赛，创建时可设置下注玩法");
		
		list.add(comtype0);
		list.add(comtype0);
		list.add(comtype00);
		list.add(comtype1);
		list.add(comtype00);
		list.add(comtype0);
		list.add(comtype0);
		list.add(comtype00);
		list.add(comtype2);
		// The type 5 row, with the type 0 and type 1 rows around it, is listed only for managers
		// or administrators. Other users cannot reach the PK screen from here.
		if(Constants.isManager || Constants.isAdminstrator){
			list.add(comtype0);
			list.add(comtype00);
			list.add(comtype4);
			list.add(comtype00);
		}
		list.add(comtype0);
		list.add(comtype0);
		list.add(comtype3);
		adapter=new CompetitionTypeAdapter(list,this);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK from any request closes this screen with RESULT_OK. Any other result leaves
		// it open so the user can pick again.
		if(resultCode==RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
