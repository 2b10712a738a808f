/*
 * Shows the movements for one day type at the given address, with a title-bar picker of dates;
 * types 0, 1 and 2 label today, tomorrow and the day after, and 3 any later date. getConditionData
 * builds the picker from SqlBaseHelper and puts the label of the row matching "curDay" into the
 * title. getData then queries movements for a day type on a worker thread, and for types above 2
 * keeps only those whose date equals the date in the title. Choosing a picker row updates the
 * title and reloads; tapping a movement opens its detail screen.
 */
package com.renritor.yuzu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.event.EventDetailActivity;
import com.renritor.yuzu.adapter.MapModeMoveMentAdapter;
import com.renritor.yuzu.adapter.MyMoveConditionAdapter;
import com.renritor.yuzu.bean.MoveMentMessageBean;
import com.renritor.yuzu.bean.MyMoveMentConditionBean;
import com.renritor.yuzu.request.SqlBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.widget.XBackTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 类说明：	地图模式一天的运动列表
 */
public class MapModeMoveMentListActivity extends BaseActivity {
	
	/**
	 * These private title fields hide the ones inherited from BaseActivity, so only these are set
	 * and used on this screen.
	 */
	private TextView ivTitleName;
	private XBackTextView ivTitleBtnLeft;
	private LinearLayout select_layout;
	
	private MapModeMoveMentAdapter adapter = null;
	private ArrayList<MoveMentMessageBean> datalist = new ArrayList<MoveMentMessageBean>();
	private ListView listView,selector_listview;
	
	private ArrayList<MyMoveMentConditionBean> conlist = new ArrayList<MyMoveMentConditionBean>();
	private MyMoveConditionAdapter mAdapter = null;
	/**
	 * Day type asked for by the caller, default 0; it picks the preselected picker row and the
	 * first query.
	 */
	private int curDay = 0;
	private String address = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_mapmode_movement_layout);
		curDay = this.getIntent().getIntExtra("curDay", 0);
		address= this.getIntent().getStringExtra("address");
		initView();
	}
	@Override
	public void initView() {
		select_layout = (LinearLayout) findViewById(R.id.select_layout);
		listView = (ListView) findViewById(R.id.listView);
		selector_listview = (ListView) findViewById(R.id.selector_listview);
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCondition();
			}
		});
		
		// Tapping the picker overlay closes it.
		select_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select_layout.setVisibility(View.GONE);
			}
		});
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MapModeMoveMentListActivity.this.finish();
			}
		});
		adapter = new MapModeMoveMentAdapter(this,datalist);
		listView.setAdapter(adapter);
		
		mAdapter = new MyMoveConditionAdapter(this,conlist);
		selector_listview.setAdapter(mAdapter);
		
		selector_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				itemOnClick(position);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// position indexes datalist directly, which only changes on the UI thread, so it
				// matches the rows shown.
				gotoMoveMentDetail(datalist.get(position));
			}
		});
		
		// Order matters: getConditionData writes the title at once, and the filter in getData for
		// types above 2 reads the date back from that title.
		getConditionData();
		getData(curDay);
		
	}
	
	/** 获取条件列表数据 */
	@SuppressLint("SimpleDateFormat")
	private void getConditionData(){
		// This date query runs on the calling thread, here the UI thread from initView.
		BasicBSONList resultList =  SqlBaseHelper.getMoveMentTimesList(0,address);
		if(resultList!=null&&resultList.size()>0){
			int count = resultList.size();
			boolean daySelected = false;
			final ArrayList<MyMoveMentConditionBean> templist = new ArrayList<MyMoveMentConditionBean>();
			// Each row is labelled by comparing its "times" string with the next three days from
			// Constants; e.g. a row equal to Constants.getNowDayAfterOrBeforeDay(1) becomes that
			// date, a space and "明天", with type 1.
			for(int i=0;i<count;++i){
				BasicBSONObject obj = (BasicBSONObject)resultList.get(i);
				MyMoveMentConditionBean bean = new MyMoveMentConditionBean();
				String times = obj.getString("times");
				if(times.equals(Constants.getNowDayAfterOrBeforeDay(0))){
					times = times + kongge+"今天";
					bean.setTimeType(0);
				}else if(times.equals(Constants.getNowDayAfterOrBeforeDay(1))){
					times = times  + kongge+"明天";
					bean.setTimeType(1);
				}else if(times.equals(Constants.getNowDayAfterOrBeforeDay(2))){
					times = times  + kongge+"后天";
					bean.setTimeType(2);
				}else{
					try {
						// Later dates get a weekday from the parsed time; a date that fails to
						// parse falls back to "两天后"; both get type 3.
						long time = format.parse(times).getTime();
						times = times +kongge+ Constants.getWeek(time);
					} catch(Exception e){
						times = times + kongge+"两天后";
					}
					bean.setTimeType(3);
				}
				// The title shows the label of the first row of the day curDay (its time type).
				if(!daySelected && bean.getTimeType()==curDay){
					// Only the first match is selected, so with several type-3 dates the first one
					// in result order is shown.
					daySelected = true;
					bean.setSelected(true);
					ivTitleName.setText(times);
				}
				
				bean.setName(times);
				templist.add(bean);
			}
			// Called from the UI thread, runOnUiThread runs this at once rather than queueing it.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					conlist.removeAll(conlist);
					conlist.addAll(templist);
					mAdapter.notifyDataSetChanged();
				}
			});
			
		}
	}
	/**
	 * Field initializers run when the activity is constructed, before onCreate, so format and
	 * kongge are ready for getConditionData though declared after it.
	 */
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * The single space joins date and label and is also the split pattern in filterMoreData, so
	 * the date must stay the first space-free part of a title.
	 */
	String kongge = " ";
	
	
	/** 按日期类型获取运动列表，大于2时再按标题中的日期过滤 */
	private void getData(final int curDay){
		new Thread(){
			@Override
			public void run() {
				// The day-type argument shadows the field, so each thread queries the type it was
				// started with.
				final ArrayList<MoveMentMessageBean> templist = SqlBaseHelper.getMoveMentList(curDay,address,0);
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Types 0 to 2 each mean one day; for higher types the result is narrowed
						// to the single date in the title.
						if(curDay>2){
							filterMoreData(templist);
						}
						datalist.removeAll(datalist);
						datalist.addAll(templist);
						adapter.notifyDataSetChanged();
					}
				});
			}
		}.start();
	}
	
	/** 过滤一下两天后的详情列表 */
	private void filterMoreData(ArrayList<MoveMentMessageBean> templist){
		//把原先显示好的两天后的数据取出来
		String temp[]  =  ivTitleName.getText().toString().split(kongge);
		// Splitting a title made of a date, a space and a weekday leaves just the date in the
		// first slot.
		String nowDay = temp[0];
		
		ArrayList<MoveMentMessageBean> removeTemp = new ArrayList<MoveMentMessageBean>();
		int count = templist.size();
		for(int i=0;i<count;++i){
			MoveMentMessageBean bean = templist.get(i);
			// The start time is scaled by 1000L into milliseconds in long arithmetic, so it is
			// taken as seconds, then formatted the same yyyy-MM-dd way as the title date.
			String curTime = format.format(new Date(bean.getLongstime()*1000L));
			if(!curTime.equals(nowDay)){
				removeTemp.add(bean);
			}
		}
		// Mismatches are collected first and removed after the loop, since removing while indexing
		// would skip rows.
		templist.removeAll(removeTemp);
	}
	
	/** pos 设置数据选择  */
	private void setDataSelected(ArrayList<MyMoveMentConditionBean> list,int pos){
		int count = list.size();
		for(int i=0;i<count;++i){
			if(pos==i){
				list.get(i).setSelected(true);
				// The title is set before getData, whose filter reads the date from it.
				ivTitleName.setText(list.get(i).getName());
				getData(list.get(i).getTimeType());
			}else{
				list.get(i).setSelected(false);
			}
		}
		select_layout.setVisibility(View.GONE);
		mAdapter.notifyDataSetChanged();
	}
	
	private void gotoMoveMentDetail(MoveMentMessageBean bean){
		// Ids that are null or shorter than two characters open nothing.
		if(bean.getId()!=null && bean.getId().length()>1){
		   Intent intent = new Intent();
		   intent.putExtra("movement_id", bean.getId());
		   intent.putExtra("fromActivity", 100);
		   intent.setClass(this, EventDetailActivity.class);
		   startActivityForResult(intent, 100);
		}
	}
	
	
	/** 开启条件选择弹框 */
	private void showCondition(){
		// Each tap on the title toggles the picker overlay.
		if(select_layout.getVisibility()==View.GONE){
			select_layout.setVisibility(View.VISIBLE);
		}else{
			select_layout.setVisibility(View.GONE);
		}
	}
	/** 条件选择 */
	private void itemOnClick(int pos){
		setDataSelected(conlist,pos);
	}
}
