/*
 * Lets the user reorder the matches planned on one venue by dragging rows, then sends the new
 * order to the server. onCreate decodes the BSON plan passed in the intent, and getData turns the
 * entry for place_num into beans held in list. The drag listener reorders that same list. The
 * confirm button sends the schedule ids in list order through commitData, which calls
 * DataBaseHelper.changeOrder on a worker thread and closes the screen when the reply's "ok" is
 * above zero.
 */
package com.renritor.yuzu.activity.competition;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.adapter.competition.CompetitionPlanAdapter;
import com.renritor.yuzu.bean.competition.CompetitionPlanBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.DragListView;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

@SuppressLint("NewApi")
public class CompetitionPlanAdjustActivity extends BaseActivity {

	String competition_id;
	/**
	 * Decoded plan whose keys are venue numbers as strings, each mapping to a BSON list of match
	 * objects.
	 */
	BasicBSONObject plan_info;
	/**
	 * Venue whose matches are being ordered; it is 0 when the intent carries no "place_num".
	 */
	int place_num;
	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.zyl_competiton_plan_adjust);
		competition_id = getIntent().getStringExtra("competition_id");
		byte[] bs = getIntent().getByteArrayExtra("bs");
		place_num = getIntent().getIntExtra("place_num", 0);
		try{
			plan_info = (BasicBSONObject)BSON.decode(bs);
		}catch(Exception e){
			//数据为空
			finish();
		}
		// initView runs after the decode, so getData sees plan_info; if decoding threw, plan_info
		// stays null and getData shows an empty list.
		super.onCreate(arg0);
		initView();
	}
	
	RelativeLayout title_bar;
	CompetitionPlanAdapter adapter;
	/**
	 * The one list the adapter shows; drags reorder it and confirm reads it, so its order is the
	 * order that gets submitted.
	 */
	ArrayList<CompetitionPlanBean> list = new ArrayList<CompetitionPlanBean>();
	DragListView listView;
	@Override
	public void initView() {
		title_bar = (RelativeLayout) findViewById(R.id.mainTopbar);
		title_bar.setBackgroundColor(Color.parseColor("#FF8D30"));
		ivTitleName = (TextView) this.findViewById(R.id.ivTitleName);
		ivTitleName.setText("调整顺序");
		ivTitleBtnLeft = (XBackTextView) this.findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CompetitionPlanAdjustActivity.this.finish();
			}
		});
		ivTitleBtnRigh = (XBackTextView) this.findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnRigh.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setText("确定");
		ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ids are collected in the list's current order, e.g. after moving C to the top of
				// [A,B,C] the list sent is [idC,idA,idB].
				BasicBSONList oder = new BasicBSONList();
				for(CompetitionPlanBean bean : list){
					oder.add(bean.getSchedule_id());
				}
				commitData(oder);
			}
		});
		listView = (DragListView) findViewById(R.id.draglistView);
		listView.setDragRange(Constants.dip2px(this, 50));
		listView.setAdapter(adapter);
		listView.setDragEnable(true);
		listView.setDragListViewListener(new DragListView.DragListViewListener() {
			
			@Override
			public void onDragEnd(int position1,int position2) {
				// Dropping a row where it started changes nothing.
				if(position1 == position2){
					return;
				}
				try{
					// remove(Object) drops the bean and add inserts it at position2 in the
					// shortened list, e.g. [A,B,C] dragged 0→2 becomes [B,C] and then [B,C,A].
					CompetitionPlanBean bean = list.get(position1);
					list.remove(bean);
					list.add(position2,bean);
					adapter.notifyDataSetChanged();
				}catch(Exception e){
					
				}
			}
		});
		// The adapter wraps this same list instance, so edits to list appear after
		// notifyDataSetChanged.
		adapter = new CompetitionPlanAdapter(this, list);
		adapter.setMain(false);
		listView.setAdapter(adapter);
		super.initView();
		// getData is called only after the adapter exists, because both of its branches notify the
		// adapter.
		getData();
	}

	private void addHeader(){
		View header = getLayoutInflater().inflate(R.layout.zyl_drag_header, null);
		listView.addHeaderView(header);
	}
	
	ArrayList<CompetitionPlanBean> temp;
	private void getData(){
		// The venue key is the number as text, e.g. place_num 3 looks up "3"; with no plan or no
		// such key the list is emptied.
		if(plan_info == null || !plan_info.containsField(""+place_num)){
			//调整顺序界面未生成
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					list.removeAll(list);
					adapter.notifyDataSetChanged();
				}
			});
			return;
		}
		
		BasicBSONList profession_place = (BasicBSONList)plan_info.get(""+place_num);
		// Beans are built into temp first, then copied into list on the UI thread by the runnable
		// below.
		temp = new ArrayList<CompetitionPlanBean>();
		for(Object obj : profession_place){
			CompetitionPlanBean bean = new CompetitionPlanBean();
			BasicBSONObject order = (BasicBSONObject)obj;
			bean.setJoin_group(order.getString("join_group"));
			bean.setJudge_id(order.getString("judge_id"));
			bean.setJudge_name(order.getString("judge_name"));
			bean.setSchedule_id(order.getString("schedule_id"));
			bean.setType(order.getString("type"));
			bean.setVs1((BasicBSONList)order.get("vs1"));
			bean.setVs2((BasicBSONList)order.get("vs2"));
			bean.setIndex(order.getInt("index"));
			bean.setJudge_page(order.getString("judge_page"));
			bean.setSet_judge(order.getString("set_judge"));
			temp.add(bean);
		}
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The contents are replaced rather than the list object, so the adapter keeps
				// pointing at the same list.
				list.removeAll(list);
				list.addAll(temp);
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	private void commitData(final BasicBSONList gym_detail){
		showProgressBar();
		ThreadUtils.newThreadExe(new Runnable() {
			
			@Override
			public void run() {
				// The server call runs off the UI thread; "ok" above zero closes the screen,
				// otherwise the reply's "error" text is shown.
				final BasicBSONObject object = DataBaseHelper.changeOrder(competition_id,place_num, gym_detail);
				hiddenProgressBar();
				if(object.getInt("ok")>0){
					finish();
				}else{
					ToastUtil.show(CompetitionPlanAdjustActivity.this,object.getString("error"));
				}
			}
		});
	}
}
