/*
 * Shows a user's activity history in a list. When the activity is opened as the main view, a bar
 * above the list offers three filters: club, time range and state. onCreate reads the "ismain"
 * extra. initView then wires the views, builds the three filter lists and runs getData for an
 * unfiltered first load. Picking a filter row runs itemOnClick, which marks the row, updates the
 * label and calls filterData; that refetches through getShuaixuanData, which also drops rows
 * outside the chosen time range. Each fetch runs on a background thread, and datalist, which backs
 * the main list, is changed only on the UI thread.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.event.EventDetailActivity;
import com.renritor.yuzu.adapter.MyMoveConditionAdapter;
import com.renritor.yuzu.adapter.MyMoveMentAcitityAdapter;
import com.renritor.yuzu.bean.MoveMentMessageBean;
import com.renritor.yuzu.bean.MyMoveMentConditionBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ResourceUtil;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class MyMoveMentActivity  extends BaseActivity{
	
	private ListView listView;
	private MyMoveMentAcitityAdapter adapter = null;
	/**
	 * Adapter for the drop-down list; it shows conlist, which holds the rows of whichever filter
	 * was opened last.
	 */
	private MyMoveConditionAdapter mAdapter = null;
	private LinearLayout seletor_show;
	private ListView selector_listview;
	private LinearLayout condition_show;
	private Animation topIn,topOut;
	/**
	 * Rows now shown in the drop-down; showCondition refills it from conClublist, conMonlist or
	 * conStatelist, sharing their bean objects.
	 */
	private ArrayList<MyMoveMentConditionBean> conlist = new ArrayList<MyMoveMentConditionBean>();
	/**
	 * Rows bound to the main list; background threads change it only through runOnUiThread.
	 */
	private ArrayList<MoveMentMessageBean> datalist = new ArrayList<MoveMentMessageBean>();
	private ArrayList<MyMoveMentConditionBean> conClublist = new ArrayList<MyMoveMentConditionBean>();
	private ArrayList<MyMoveMentConditionBean> conMonlist = new ArrayList<MyMoveMentConditionBean>();
	private ArrayList<MyMoveMentConditionBean> conStatelist = new ArrayList<MyMoveMentConditionBean>();
	/**
	 * Paging values passed to every query; nothing here changes them, so each query asks for rows
	 * from offset 0, up to 200.
	 */
	private int skip = 0;
	private int  limit = 200;
	/**
	 * Which filter the drop-down shows: 0 club, 1 time range, 2 state; set by showCondition and
	 * read by itemOnClick.
	 */
	private int menuId = 0;
	/**
	 * True by default; false means another user's history, read from the "user_id" extra, with the
	 * filter bar hidden.
	 */
	private boolean ismain = true;

	private String user_id = "";
	
	
	private LinearLayout select_content;
	private LinearLayout club_view, month_view, state_view;
	private TextView club_selecor, month_selecor, state_selecor;
	private ImageView club_arrow, month_arrow, state_arrow;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ismain = getIntent().getBooleanExtra("ismain", true);
		setContentView(R.layout.yuzu_mymovement);
		initView();
	}
	
	@Override
	public void initView() {
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		ivTitleName.setText("活动历史");
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		select_content = (LinearLayout) findViewById(R.id.select_content);
		club_view = (LinearLayout) findViewById(R.id.club_view);
		month_view = (LinearLayout) findViewById(R.id.month_view);
		state_view = (LinearLayout) findViewById(R.id.state_view);
		club_selecor = (TextView) findViewById(R.id.club_selecor);
		club_arrow = (ImageView) findViewById(R.id.club_arrow);
		month_selecor = (TextView) findViewById(R.id.month_selecor);
		month_arrow = (ImageView) findViewById(R.id.month_arrow);
		state_selecor = (TextView) findViewById(R.id.state_selecor);
		state_arrow = (ImageView) findViewById(R.id.state_arrow);
		
		
		
		seletor_show = (LinearLayout) findViewById(R.id.seletor_show);
		listView = (ListView) findViewById(R.id.listView);
		selector_listview = (ListView) findViewById(R.id.selector_listview);
		condition_show = (LinearLayout) findViewById(R.id.condition_show);
		
		// user_id is read only here, so it stays empty in main mode, where the queries use the
		// signed-in user's id instead.
		if(!ismain){
			user_id = getIntent().getStringExtra("user_id");
			select_content.setVisibility(View.GONE);
		}else{
			select_content.setVisibility(View.VISIBLE);
		}
		
		
		// Tapping the backdrop hides the drop-down at once, without the slide-out animation.
		seletor_show.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				seletor_show.setVisibility(View.GONE);
			}
		});
		
		adapter = new MyMoveMentAcitityAdapter(this,datalist);
		mAdapter = new MyMoveConditionAdapter(this,conlist);
		selector_listview.setAdapter(mAdapter);
		
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			    // The position indexes datalist, the same list the adapter shows, so it maps
			    // straight to the tapped row.
			    MoveMentMessageBean messBean =	datalist.get(arg2);
				Intent intent = new Intent();
				intent.putExtra("movement_id", messBean.getId());
				intent.setClass(MyMoveMentActivity.this, EventDetailActivity.class);
				MyMoveMentActivity.this.startActivityForResult(intent,100);
			}
		});
		
		selector_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				itemOnClick(pos);
			}
		});
		
		club_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCondition(0);
			}
		});
		month_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCondition(1);
			}
		});
		state_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCondition(2);
			}
		});
		
		topIn =  AnimationUtils.loadAnimation(this, R.anim.slide_top_in);
		topOut =  AnimationUtils.loadAnimation(this, R.anim.slide_top_out);
		// The drop-down is hidden only when the slide-out ends, so the animation stays visible
		// while it plays.
		topOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				seletor_show.setVisibility(View.GONE);
			}
		});
		
		// The filter lists must be filled before any drop-down opens or filterData reads a
		// selection.
		initClubData();
		initMonData();
		initStateData();
		
		getData();
	}
	
	/**
	 * Marks only the row at pos as selected and clears the rest; a pos outside the list leaves
	 * none selected.
	 */
	private void setDataSelected(ArrayList<MyMoveMentConditionBean> datalist, int pos){
		int size = datalist.size();
		for(int i=0;i<size;i++){
			if(pos==i){
				datalist.get(i).setSelected(true);
			}else{
				datalist.get(i).setSelected(false);
			}
		}
	}
	
	private void itemOnClick(int pos){
		// conlist holds the same beans as the list for menuId, in the same order, so both calls
		// mark one bean; getCondiTionBean later reads the category list.
		setDataSelected(conlist, pos);
		switch (menuId) {
		case 0:
			setDataSelected(conClublist,pos);
			String str = conClublist.get(pos).getName();
			// Names longer than five characters are cut to four plus "...", so a six-character
			// name shows its first four characters then "...".
			if(str.length()>5){
				str = str.substring(0, 4) + "...";
			}
			club_selecor.setText(str);
			break;
		case 1:
			setDataSelected(conMonlist,pos);
			String monthName = conMonlist.get(pos).getName();
			if(monthName.length()>5){
				monthName = monthName.substring(0, 4) + "...";
			}
			month_selecor.setText(monthName);
			break;
		case 2:
			setDataSelected(conStatelist,pos);
			String stateName = conStatelist.get(pos).getName();
			if(stateName.length()>5){
				String shortStateName = stateName.substring(0, 4) + "...";
			}
			state_selecor.setText(stateName);
			break;
		default:
			break;
		}
		// Refetches with the new selection, then slides the drop-down out; the topOut listener
		// hides it when done.
		filterData();
		condition_show.startAnimation(topOut);
		mAdapter.notifyDataSetChanged();
	}
	
	private void filterData(){
		clearCache();
		// Reads the selected club id and state flag; the time range is applied later, to the
		// fetched rows, in getShuaixuanData.
		String id = getCondiTionBean(0).getId();
		MyMoveMentConditionBean bean = getCondiTionBean(2);
		int status = bean.getmFlag();
		getShuaixuanData(status, id);
	}
	
	/**
	 * Loads the unfiltered history, and does nothing when no user is signed in. Main mode queries
	 * the signed-in user with 0 in the slot where filterData passes the state flag, the same value
	 * as the "all states" row; the other mode queries user_id with -1 there.
	 */
	private void getData(){
		if(Constants.userInfo==null){
			return;
		}
		showProgressBar();
		new Thread(){
			@Override
			public void run() {
				final BasicBSONList  bslist;
				if(ismain){
					BasicBSONObject bnresult = DataBaseHelper.getUserActivity(Constants.userInfo.getString("user_id"), null, 0, -1, skip, limit);
					bslist = (BasicBSONList) bnresult.get("list");
				}else{
					BasicBSONObject bnresult = DataBaseHelper.getUserActivity(user_id,null, -1, -1, skip, limit);
					bslist = (BasicBSONList) bnresult.get("list");
				}
				if(LogE.isLog){
					LogE.e("wbb", "bslist 1111： " + bslist);
				}
				// clearCache posts its work to the UI thread before the results are posted below,
				// and main-thread posts run in order, so the list is emptied before new rows
				// arrive.
				clearCache();
				if(bslist==null){
					hiddenProgressBar();
					ToastUtil.show(MyMoveMentActivity.this,  ResourceUtil.getString(MyMoveMentActivity.this,R.string.errorstr));
					return;
				}
				
				// An empty result leaves the list empty with no message; only a missing list shows
				// the error toast.
				if (bslist.size()>0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ArrayList<MoveMentMessageBean> datalist2 = Constants.dealMoveMentData(bslist, null,2);
							datalist.addAll(datalist2);
							adapter.notifyDataSetChanged();
						}
					});
					
				}
				hiddenProgressBar();
			}
		 }.start();
	}
	
	/**
	 * Filtered form of getData: main mode passes the chosen club id and state flag to the query,
	 * while the other mode ignores both; fetched rows are then kept only when inside the chosen
	 * time range.
	 */
	private void getShuaixuanData(int status,String club_id){
		if(Constants.userInfo==null){
			return;
		}
		showProgressBar();
		new Thread(){
			@Override
			public void run() {
				final BasicBSONList  bslist;
				if(ismain){
					BasicBSONObject bnresult = DataBaseHelper.getUserActivity(Constants.userInfo.getString("user_id"), club_id, status, -1, skip, limit);
					bslist = (BasicBSONList) bnresult.get("list");
				}else{
					BasicBSONObject bnresult = DataBaseHelper.getUserActivity(user_id,null, -1, -1, skip, limit);
					bslist = (BasicBSONList) bnresult.get("list");
				}
				if(LogE.isLog){
					LogE.e("wbb", "bslist 1111： " + bslist);
				}
				clearCache();
				if(bslist==null){
					hiddenProgressBar();
					ToastUtil.show(MyMoveMentActivity.this,  ResourceUtil.getString(MyMoveMentActivity.this,R.string.errorstr));
					return;
				}
				
				if (bslist.size()>0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ArrayList<MoveMentMessageBean> datalist2 = Constants.dealMoveMentData(bslist, null,2);
							MyMoveMentConditionBean bean = getCondiTionBean(1);
							int size = datalist2.size();
							for(int i=0;i<size;i++){
								MoveMentMessageBean bean2 = datalist2.get(i);
								// Row age in seconds, measured against the current time in
								// seconds.
								long lostime = System.currentTimeMillis()/1000-bean2.getLongstime();
								// Flag 0, meaning no time limit, keeps every row; otherwise the
								// flag is a day count: 7 gives 7*24*60*60 = 604800 seconds, so a
								// row 8 days old (691200 s) is dropped. 24L keeps the product in
								// long arithmetic.
								if(bean.getmFlag()<=0 ){
									datalist.add(bean2);
								}else{
									if(lostime<bean.getmFlag()*24L*60*60){
										datalist.add(bean2);
									}
								}
							}
							adapter.notifyDataSetChanged();
						}
					});
					
				}
				hiddenProgressBar();
			}
		 }.start();
	}
	
	/**
	 * Empties datalist on the UI thread; when called from the UI thread, as filterData does,
	 * runOnUiThread runs it at once.
	 */
	private void clearCache(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				datalist.removeAll(datalist);
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * 显示筛选条件
	 */
	private void showCondition(int rid){
		menuId = rid;
		// The slide-in plays only when the drop-down was hidden, so switching filters while it is
		// open just swaps its rows.
		if(seletor_show.getVisibility()==View.GONE){
			seletor_show.setVisibility(View.VISIBLE);
			condition_show.startAnimation(topIn);
		}
		// addAll copies references, so rows shown here are the very beans the category lists hold,
		// and selection marks are shared.
		conlist.removeAll(conlist);
		switch (rid) {
		case 0:
			conlist.addAll(conClublist);
			break;
		case 1:
			conlist.addAll(conMonlist);
			break;
		case 2:
			conlist.addAll(conStatelist);
			break;
		default:
			break;
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The first row, "all clubs", starts selected and gets no id. Club rows from the account's
	 * "list" follow only when its "ok" value is above 0.
	 */
	private void initClubData(){
		MyMoveMentConditionBean bean = new MyMoveMentConditionBean();
		bean.setName("所有俱乐部");
		bean.setSelected(true);
		conClublist.add(bean);
		
		if(Constants.userAccount!=null){
			int okFlag = Constants.userAccount.getInt("ok");
			if(okFlag>0){
				BasicBSONList bslist = (BasicBSONList) Constants.userAccount.get("list");
				int size = bslist.size();
				for(int i=0;i<size;i++){
					MyMoveMentConditionBean bean2 = new MyMoveMentConditionBean();
					BasicBSONObject bs = (BasicBSONObject) bslist.get(i);
					bean2.setName(bs.getString("club_name"));
					bean2.setId(bs.getString("club_id"));
					conClublist.add(bean2);
				}
			}
		}
	}
	
	/**
	 * Flags are day counts for the time filter in getShuaixuanData; 0 means no limit.
	 */
	private void initMonData(){
		MyMoveMentConditionBean bean = new MyMoveMentConditionBean();
		bean.setName("不限时间");
		bean.setmFlag(0);
		bean.setSelected(true);
		
		MyMoveMentConditionBean bean2 = new MyMoveMentConditionBean();
		bean2.setmFlag(7);
		bean2.setName("最近一周");
		
		MyMoveMentConditionBean bean3 = new MyMoveMentConditionBean();
		bean3.setmFlag(30);
		bean3.setName("最近一个月");
		
		conMonlist.add(bean);
		conMonlist.add(bean2);
		conMonlist.add(bean3);
	}
	/**
	 * Flags are passed as the status to the query in getShuaixuanData; the starting selection, 0,
	 * matches the value getData uses in main mode.
	 */
	private void initStateData(){
		MyMoveMentConditionBean bean = new MyMoveMentConditionBean();
		bean.setName("所有状态");
		bean.setmFlag(0);
		bean.setSelected(true);
		
		MyMoveMentConditionBean bean2 = new MyMoveMentConditionBean();
		bean2.setmFlag(1);
		bean2.setName("尚未开始");
		
		MyMoveMentConditionBean bean3 = new MyMoveMentConditionBean();
		bean3.setmFlag(2);
		bean3.setName("正在进行");
		
		MyMoveMentConditionBean bean4 = new MyMoveMentConditionBean();
		bean4.setmFlag(3);
		bean4.setName("已经结束");
		
		MyMoveMentConditionBean bean5 = new MyMoveMentConditionBean();
		bean5.setmFlag(4);
		bean5.setName("已经取消");
		
		MyMoveMentConditionBean bean6 = new MyMoveMentConditionBean();
		bean6.setmFlag(5);
		bean6.setName("未结算");
		
		conStatelist.add(bean);
		conStatelist.add(bean2);
		conStatelist.add(bean3);
		conStatelist.add(bean4);
		conStatelist.add(bean5);
		conStatelist.add(bean6);
	}
	
	/**
	 * Returns the first selected bean in the club (0), time (1) or state (2) list, or null when
	 * none is selected.
	 */
	private MyMoveMentConditionBean getCondiTionBean(int pos){
		ArrayList<MyMoveMentConditionBean> tempDatalist = null;
		MyMoveMentConditionBean actBean = null;
		switch (pos) {
		case 0:
			tempDatalist = conClublist;
			break;
		case 1:
			tempDatalist = conMonlist;
			break;
		case 2:
			tempDatalist = conStatelist;
			break;
		default:
			break;
		}
		int size = tempDatalist.size();
		for(int i=0;i<size;i++){
			MyMoveMentConditionBean bean2 = tempDatalist.get(i);
			if(bean2.isSelected()){
				actBean = bean2;
				break;
			}
		}
		return actBean;
	}
}
