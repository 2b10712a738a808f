/*
 * Shows a gym's ranking screen with two dropdown filters, gender and board type, whose picks drive
 * a background query for the gym passed in as "gym_id". initView wires the title bar, the filter
 * buttons and the list, fills the option lists and starts the first query. The dropdowns are built
 * only on the first window-focus change, because their width copies the measured width of their
 * button. Picking an option goes through resetData, which updates sex_id or rank_id, marks the
 * pick and reloads. loadData runs DataBaseHelper.getGymRank off the UI thread and logs what comes
 * back.
 */
package com.renritor.yuzu.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.GymRankListAdapter;
import com.renritor.yuzu.adapter.RankFilterAdapter;
import com.renritor.yuzu.bean.GymRankBean;
import com.renritor.yuzu.bean.RankFilterBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BasicBSONObject;

/**
 * 类说明：场馆排行榜
 */
public class GymRankActivity extends BaseActivity{
	ListView listView;
	GymRankListAdapter adapter;
	
	int limit=100;
	int skip;
	
	/**
	 * Backs the list adapter; refresh replaces its contents on the UI thread.
	 */
	ArrayList<GymRankBean> list = new ArrayList<GymRankBean>();
	
	LinearLayout club_filter;
	RankFilterAdapter filterAdapter;
	
	TextView select_text1,select_text2,select_text3;
	LinearLayout half_bg;
	
	/**
	 * Built in setFilterState, so both stay null until the window first gains focus.
	 */
	PopupWindow popupWindow1,popupWindow2;
	LinearLayout spinnerid1;//筛选按钮
	LinearLayout spinnerid2;
	LinearLayout spinnerid3;
	
	/**
	 * Set by a dropdown item click to that dropdown's type (1 gender, 2 board) just before
	 * resetData reads it.
	 */
	long filter_id;
	ArrayList<RankFilterBean> sex_list = new ArrayList<>();
	ArrayList<RankFilterBean> rank_list = new ArrayList<>();
	
	int sex_id=0;//默认全部性别
	int rank_id=1;//默认签到榜
	
	/**
	 * Makes onWindowFocusChanged build the dropdowns only on its first call.
	 */
	boolean isFirst = true;
	String gym_id = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set and gym_id is read before super.onCreate runs; initView comes after,
		// so its findViewById calls search this layout.
		setContentView(R.layout.yuzu_gym_rank_list);
		gym_id  = getIntent().getStringExtra("gym_id");
		super.onCreate(savedInstanceState);
		
		initView();
	}
	/*
	 * 初始化视图
	 */
	@Override
	public void initView() {
		
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GymRankActivity.this.finish();
			}
		});
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		ivTitleName.setText("场馆排行榜");
		
		// initFilter must run before spinnerid3 is hidden below, because initFilter is what
		// assigns spinnerid3.
		initFilter();//初始化排行榜筛选选项
		getFilterList();//获取排行榜选项
		
		listView = (ListView) findViewById(R.id.listView);
		adapter = new GymRankListAdapter(this, list);
		listView.setAdapter(adapter);
		
		spinnerid3.setVisibility(View.GONE);
		
		half_bg = (LinearLayout) findViewById(R.id.half_bg);
		// Tapping the dimmed backdrop hides it and closes whichever dropdown is open.
		half_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				half_bg.setVisibility(View.GONE);
				setDismissInPopwindow();
			}
		});
		// The first query uses the defaults, gender 0 and board 1.
		loadData();
		super.initView();
	}
	/** 初始化筛选控件 */
	private void initFilter(){

		spinnerid1 = (LinearLayout) findViewById(R.id.spinnerid1);
		select_text1 = (TextView) findViewById(R.id.select_text1);
		select_text1.setText("全部性别");
		spinnerid1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Before the first focus change the popup is null, so the tap does nothing.
				if (popupWindow1 != null) {
					popupWindow1.showAsDropDown(spinnerid1, 0, 0);
					half_bg.setVisibility(View.VISIBLE);
				}
			}

		});
		
		spinnerid2 = (LinearLayout) findViewById(R.id.spinnerid2);
		select_text2 = (TextView) findViewById(R.id.select_text2);
		select_text2.setText("签到榜");
		spinnerid2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (popupWindow2 != null) {
					popupWindow2.showAsDropDown(spinnerid2, 0, 0);
					half_bg.setVisibility(View.VISIBLE);
				}
			}

		});
		
		spinnerid3 = (LinearLayout) findViewById(R.id.spinnerid3);
		select_text3 = (TextView) findViewById(R.id.select_text3);

	}
	/*
	 * 初始化弹出框
	 */
	private void setFilterState() {
		// Existing dropdowns are closed and dropped first, so a rebuild never leaves an old window
		// on screen.
		setDismissInPopwindow();
		setNullInPopwindow();
		// Type 1 ties the gender dropdown to sex_id and type 2 ties the board dropdown to rank_id
		// in resetData.
		popupWindow1 = initPopupWindow(spinnerid1, select_text1, sex_list,1);
		popupWindow2 = initPopupWindow(spinnerid2, select_text2, rank_list,2);
	}
	/**
	 * 
	* 标题: setDismissInPopwindow
	* 描述: 关闭弹出框
	 */
	private void setDismissInPopwindow() {

		if (popupWindow1 != null) {
			popupWindow1.dismiss();
		}
		if (popupWindow2 != null) {
			popupWindow2.dismiss();
		}

	}
	/**
	 * 
	* 标题: setNullInPopwindow
	* 描述: 弹出框置null
	 */
	private void setNullInPopwindow() {

		if (popupWindow1 != null) {
			popupWindow1 = null;
		}
		if (popupWindow2 != null) {
			popupWindow2 = null;
		}

	}
	/**
	 * 
	* 标题: produceRankFilterAdapter
	* 描述: 排行榜Adapter
	* @return
	 */
	private RankFilterAdapter produceRankFilterAdapter(ArrayList<RankFilterBean> list) {
		return new RankFilterAdapter(GymRankActivity.this, list);
	}

	/**
	 * 创建下拉菜单
	 *
	 * @param view
	 * @param txt
	 * @return
	 */
	private PopupWindow initPopupWindow(final View view, final TextView txt, final ArrayList<RankFilterBean> beans,final int type) {

		LinearLayout amountlayout = (LinearLayout) LayoutInflater.from(
				GymRankActivity.this).inflate(R.layout.mypinner_dropdown,
				null);
		ListView amountlistview = (ListView) amountlayout
				.findViewById(R.id.listView);
		final RankFilterAdapter filterAdapter = produceRankFilterAdapter(beans);
		amountlistview.setAdapter(filterAdapter);

		// The width is copied from the button, which is only nonzero once it has been laid out;
		// that is why the dropdowns are built after focus and not in initView.
		final PopupWindow popupWindow = new PopupWindow(view);
		popupWindow.setWidth(view.getWidth());
		popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.yuzu_rank_filter_bg));

		popupWindow.setContentView(amountlayout);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				view.setBackgroundResource(R.drawable.yuzu_rank_filter_bg);
			}
		});

		amountlistview
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// This is the dropdown type passed to initPopupWindow. resetData decides from
						// it which filter value to change.
						filter_id = type;
						resetData(txt, position, filterAdapter,beans);//给具体赋值
					}
				});

		// Index 0 is preselected, matching the defaults: "全部性别" has id 0 and "签到榜" has id 1.
		setSelectInFilter(beans, 0);//初始化选中选项
		filterAdapter.notifyDataSetChanged();

		return popupWindow;

	}
	/**
	 * 
	* 标题: resetData
	* 描述: 重置数据
	* @param txt
	* @param position
	* @param filterAdapter
	 */
	private void resetData(TextView txt ,int position,RankFilterAdapter filterAdapter,ArrayList<RankFilterBean> amountlist){
		
		// The sex dropdown (1) updates sex_id and the board dropdown (2) updates rank_id.
		if(filter_id==1){
			sex_id = amountlist.get(position).getId();
		}else if(filter_id==2){
			// The bean's id, not the position, becomes the filter value; board ids sit one above
			// their positions, so picking "竞技榜" at position 1 sets rank_id to 2.
			rank_id = amountlist.get(position).getId();
		}
		// The button label takes the picked text, then the pick is marked and a new query starts
		// with the changed filter.
		txt.setText(amountlist.get(position).getContent());

		setSelectInFilter(amountlist, position);
		filterAdapter.notifyDataSetChanged();

		loadData();
	}
	/**
	 * 
	* 标题: setSelectInFilter
	* 描述: 设置选择项目
	* @param amountlist
	* @param position
	 */
	private void setSelectInFilter(ArrayList<RankFilterBean> amountlist, int position) {

		// Clears every other flag so exactly one item is marked; a position outside the list
		// leaves none marked.
		for (int c = 0; c < amountlist.size(); c++) {
			if (position == c) {
				amountlist.get(c).setSelect(true);
			} else {
				amountlist.get(c).setSelect(false);
			}
		}

	}
	
	private void getFilterList() {

		// Gender ids 0 to 2 equal their positions in this list.
		sex_list.add(getFilterBeans("全部性别", 0, 2));
		sex_list.add(getFilterBeans("男", 1, 2));
		sex_list.add(getFilterBeans("女", 2, 2));
		
		rank_list.add(getFilterBeans("签到榜", 1, 0));
		rank_list.add(getFilterBeans("竞技榜", 2, 1));
		rank_list.add(getFilterBeans("等级榜", 3, 2));
		

	}
	
	public RankFilterBean getFilterBeans(String content, int id, long type) {

		RankFilterBean bean = new RankFilterBean();
		bean.setContent(content);
		bean.setId(id);
		bean.setType(type);
		return bean;

	}
	/*
	 * 获取数据
	 */
	@Override
	public void loadData() {
		showProgressBar();
		// Each call starts a new thread; earlier queries still running are not cancelled.
		new Thread(){

			@Override
			public void run() {
				// sex_id and rank_id are read when the thread runs, not when it is started; gym_id
				// is null if the intent lacked the extra.
				BasicBSONObject ok = DataBaseHelper.getGymRank(gym_id, sex_id, rank_id);
				// A null result is only skipped; either way the progress bar is hidden.
				if(ok!=null){
					MLog.i("场馆排行榜",ok.toString());
				}
				hiddenProgressBar();
			}
		}.start();
		super.loadData();
	}
	/*
	 * 刷新数据
	 */
	private void refresh(final ArrayList<GymRankBean> tempList){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// removeAll with itself empties the list before the new rows go in; the swap and
				// the notify both happen on the UI thread, as the adapter needs.
				list.removeAll(list);
				list.addAll(tempList);
				adapter.notifyDataSetChanged();
			}
		});
		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on the first call whether focus was gained or lost.
		if (isFirst) {
			setFilterState();// 首次获得焦点时初始化两个筛选弹出框
			isFirst = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}
	@Override
	protected void onDestroy() {//在销毁之前要清空其资源
		// Closes the dropdowns while the window still exists, then drops the references.
		setDismissInPopwindow();
		setNullInPopwindow();
		super.onDestroy();
	}
	
	
}
