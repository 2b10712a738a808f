/*
 * Shows one gym's detail page: a header with the gym's name, address and picture, above a list
 * that switches between three tabs (clubs, movements, rank rows). onCreate reads the gym id.
 * loadData then fetches the gym info on a worker thread and posts it to the header. Meanwhile
 * loadOtherData fetches a tab's rows on another worker thread, and reFreshData copies that tab
 * into the adapter's list on the UI thread. Each tab list keeps a summary row at index 0, so a
 * size of one means nothing has been loaded yet. The gym info, once loaded, also feeds the map
 * screen and the result handed back on exit.
 */
package com.renritor.yuzu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.event.EventDetailActivity;
import com.renritor.yuzu.adapter.GymDetailAdapter;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class GymDetailActivity extends ListBaseActivity{
	
	
	/**
	 * Id of the gym read from the launching intent; it is passed to every fetch and to the screens
	 * opened from here.
	 */
	private String gym_id  = "";
	private View headView;
	/**
	 * Position of this gym in the caller's list; it is only echoed back in the result so the
	 * caller can update that entry.
	 */
	private int   listPos =0;
	private ImageView gym_home_page_namerow_image;
	private TextView gym_name;
	private TextView gym_adress;
	private RadioGroup selector_view;
	private RadioButton rank_button,rank_button1,rank_button2;
	
	/**
	 * Pixel size for the header picture, 104 by 77 dp converted for this screen's density, used to
	 * request a scaled image link.
	 */
	private int        gymImgWith = 0;
	private int        gymImgHeight =0;
	
	/**
	 * Each tab list holds its summary row at index 0 followed by fetched rows; appends and the
	 * copy into dataList happen under listLock.
	 */
	private BasicBSONList clubList = new BasicBSONList();
	private BasicBSONList moveList = new BasicBSONList();
	private BasicBSONList rankList = new BasicBSONList();
	/**
	 * Backing list of the adapter; reFreshData refills it with a copy of the current tab's rows.
	 */
	private BasicBSONList dataList = new BasicBSONList();
	/** Serialises background tab loads. */
	private final Object loadLock = new Object();
	/** Guards appends to the tab lists against the UI thread's copy into dataList. */
	private final Object listLock = new Object();
	
	/**
	 * Only supplies the initial tab index in onCreate; the radio listener passes the tab index
	 * directly.
	 */
	private int            optType = 0;
	
	private GymDetailAdapter adapter = null;
	
	/**
	 * Rank paging offset, recomputed before each rank fetch from the rows already held; limit is
	 * the page size.
	 */
	private int                skip = 0;
	private int               limit = 20;
	/**
	 * Gym info from the detail fetch; it is null until the fetch succeeds, and both the map link
	 * and the exit result check it.
	 */
	private BasicBSONObject  addressObject = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gym_id = getIntent().getStringExtra("gym_id");
		listPos = getIntent().getIntExtra("listPos", 0);
		gymImgWith = Constants.dip2px(this, 104);
		gymImgHeight = Constants.dip2px(this, 77);
		// initHeader must run first, because it creates the adapter and the tab summary rows that
		// the loads below rely on.
		initHeader();
		loadData();
		loadOtherData(optType);
	}
	

	@SuppressLint("InflateParams")
	private void initHeader(){
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		// The back button goes through collegeSetResult so the caller receives the gym's collected
		// state before finish.
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				collegeSetResult();
			}
		});
		ivTitleName.setText("场馆首页");
		headView = inflater.inflate(R.layout.zyl_gymdetail_head_layout, null);
		View contentView = headView.findViewById(R.id.headLayout);
		gym_home_page_namerow_image = (ImageView)headView.findViewById(R.id.gym_home_page_namerow_image);
		selector_view = (RadioGroup)headView.findViewById(R.id.selector_view);
		gym_name = (TextView)headView.findViewById(R.id.gym_name);
		gym_adress = (TextView)headView.findViewById(R.id.gym_adress);
		rank_button = (RadioButton)headView.findViewById(R.id.rank_button);
		rank_button1 = (RadioButton)headView.findViewById(R.id.rank_button1);
		rank_button2 = (RadioButton)headView.findViewById(R.id.rank_button2);
		// Each tab check starts a load; clubs and movements are only fetched while their list
		// holds just the summary row, so later checks redisplay the held rows.
		selector_view.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.rank_button){
					GymDetailActivity.this.loadOtherData(0);
				}else if(checkedId==R.id.rank_button1){
					GymDetailActivity.this.loadOtherData(1);
				}else if(checkedId==R.id.rank_button2){
					GymDetailActivity.this.loadOtherData(2);
				}
			}
		});
		// Tapping the header's content area opens the map in mode 2, or shows a toast if the gym
		// info has not loaded.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoMapView(2);
			}
		});
		getListView().addHeaderView(headView);
		adapter = new  GymDetailAdapter(this, dataList);
		getListView().setAdapter(adapter);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {	
				// list positions include the header view
				int viewType = adapter.getItemViewType(position-1);
				// The view type stamped on each row by setViewTypeForList picks the target: 3 is a
				// rank row and opens a user, 1 opens a club, 2 opens an event. Type 0 is a summary
				// row, and only the movement summary row carries "arrow" and opens the full
				// movement list.
				BasicBSONObject obj = (BasicBSONObject) adapter.getItem(position-1);
				switch(viewType){				
				case 3:
					BasicBSONObject  o = new BasicBSONObject();
					o.put("userid", obj.getString("user_id"));
					Constants.showUserDetail(GymDetailActivity.this, o);	
					break;
				case 1:
					Intent intent = new Intent();
					intent.putExtra("club_id", obj.getString("club_id"));
					intent.putExtra("club_name", obj.getString("name"));
					intent.setClass(GymDetailActivity.this, ClubMainPageActivity.class);
					startActivity(intent);
					break;
				case 2:
					Intent intent1 = new Intent();
					intent1.putExtra("movement_id", obj.getString("activity_id"));
					intent1.setClass(GymDetailActivity.this, EventDetailActivity.class);
					GymDetailActivity.this.startActivity(intent1);	
					break;
				case 0:
					if(obj.containsField("arrow")){
						Intent intent2 = new Intent();
						intent2.putExtra("gym_id", gym_id);
						intent2.setClass(GymDetailActivity.this, GymMoveMentListActivity.class);
						GymDetailActivity.this.startActivity(intent2);
					}
					break;
				}
			}
			
		});
		initBaseData();
	}
	
	/**
	 * Seeds one summary row per tab with viewType 0; the "[0]" in the club and movement texts is
	 * later replaced by the fetched row count.
	 */
	private void initBaseData(){
		BasicBSONObject clubObj = new BasicBSONObject();
		clubObj.put("name", "共有 [0] 个俱乐部   在此场馆定期活动");
		clubObj.put("viewType", 0);
		BasicBSONObject moveObj = new BasicBSONObject();
		moveObj.put("name", "今日 [0] 场，查看更多场次");
		moveObj.put("arrow", 1);
		moveObj.put("viewType", 0);
		BasicBSONObject rankObj = new BasicBSONObject();
		rankObj.put("name", "中羽联“大摔赛”个人积分排行榜");
		rankObj.put("viewType", 0);
		clubList.add(clubObj);
		moveList.add(moveObj);
		rankList.add(rankObj);
	}
	

	
	@Override
	public void loadData() {
		ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				BasicBSONObject  obj = DataBaseHelper.GymDetail(gym_id);
				// Only an "ok" above zero counts as success; any other reply leaves the header
				// empty and addressObject null.
				if(obj.getInt("ok")>0){
					BasicBSONObject b = (BasicBSONObject) obj.get("info");
					GymDetailActivity.this.reFrshHeadView(b);
				}
			}
		});
	}
	
	/**
	 * Stores the info first so the map and result paths can use it, then sets the views on the UI
	 * thread because this is called from the worker.
	 */
	private void reFrshHeadView(final BasicBSONObject gymInfo){
		if( gymInfo == null )
			return;
		addressObject = gymInfo;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				gym_name.setText(gymInfo.getString("name"));
				gym_adress.setText(gymInfo.getString("address"));			
				String link = ImageLoadUtils.getAliLink(gymInfo.getString("img"), gymImgWith,gymImgHeight);
				ImageLoadUtils.loadImage(link, gym_home_page_namerow_image);
			}
		});
	}
	
	private void  loadOtherData(final int  optType){
		showProgressBar();
		ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				// loadLock makes tab loads run one at a time, so two quick taps cannot both see a
				// size of one and append the same rows twice.
				synchronized (loadLock) {
				BasicBSONObject  data = null;
				switch(optType){
				case 0:
					// A size of one means only the summary row is present; otherwise data stays
					// null and the held rows are shown again without a fetch.
					if( clubList.size() == 1){
						data = DataBaseHelper.GymDetailClubList(gym_id);
					}
					break;
				case 1:
					if( moveList.size() == 1 ){
						  data = DataBaseHelper.GymDetailMoveMentList(null, null, gym_id);
					}
					break;
				case 2:
					// skip counts the rank rows already held, not counting the summary row. After
					// a first page of 20 the size is 21, so the next fetch starts at 20, and each
					// visit to the tab appends another page.
					skip = rankList.size()-1;
					data = DataBaseHelper.GymDetailRankList(gym_id, skip, limit);
					break;
				}
				// listLock keeps the UI thread's copy in reFreshData from reading a tab list while
				// rows are appended here.
				synchronized (listLock) {
				if( data != null ){
					if(data.getInt("ok")>0){
						if( data.containsField("list")){
							BasicBSONList list = (BasicBSONList) data.get("list");
							if( list != null && list.size()>0){
								switch(optType){
						 
								case 0:
									clubList.addAll(list);
									// Rows are stamped after addAll, which still works because the
									// same row objects are now in the tab list.
									setViewTypeForList(list, 1);
									BasicBSONObject clubObj = (BasicBSONObject) clubList.get(0);
									// The count excludes the summary row: five clubs make the size
									// 6 and turn "[0]" into "5". Once replaced, the placeholder is
									// gone, so any later replace changes nothing.
									clubObj.put("name", clubObj.getString("name").replace("[0]", "" +(clubList.size()-1)));
									break;
								case 1:
									moveList.addAll(list);
									setViewTypeForList(list, 2);
									BasicBSONObject moveObj = (BasicBSONObject) moveList.get(0);
									moveObj.put("name", moveObj.getString("name").replace("[0]", (moveList.size()-1)+ ""));
									break;										
								case 2:
									rankList.addAll(list);
									setViewTypeForList(list, 3);
									break;
								}
							}
						}
					}
				}
				}
				// Runs even when nothing was fetched or the reply failed, so the tab's held rows
				// are shown and the progress bar is hidden in every case.
				reFreshData(optType);
				hiddenProgressBar();
				}
			}
		});
	}
	/**
	 * viewType is forwarded to MapActivity as its mode; the address, name, coordinates and phone
	 * come from the loaded gym info.
	 */
	private void gotoMapView(int viewType){
		if( addressObject != null){
			Intent  intent = new Intent();
			intent.putExtra("viewType", viewType);
			intent.putExtra("address_id", gym_id);
			intent.putExtra("address_name", addressObject.getString("address"));
			intent.putExtra("gym_address", addressObject.getString("address"));
			intent.putExtra("gym_name", addressObject.getString("name"));
			intent.putExtra("mLatng", addressObject.getDouble("lat"));
			intent.putExtra("mLonng", addressObject.getDouble("lng"));
			intent.putExtra("phone", addressObject.getString("phone"));
			intent.putExtra("gym_id",gym_id);
			intent.setClass(this, MapActivity.class);
			startActivity(intent);
		}else{
			ToastUtil.show(this, "无法获得地理信息");
		}
	}
	/**
	 * Writes the row type into each row in place; the adapter and the item click handler read it
	 * back.
	 */
	private void setViewTypeForList( BasicBSONList list , int viewType){
		for(Object obj:list){
			BasicBSONObject o = (BasicBSONObject) obj;
			o.put("viewType", viewType);
		}
	}
	
	private void reFreshData(final int optType){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized (listLock) {
				// Clearing and refilling keeps the adapter bound to the same dataList object, so
				// notifyDataSetChanged is enough to redraw.
				dataList.clear();
				switch(optType){
				
				case 0:
					dataList.addAll(clubList);
					break;
				case 1:
					dataList.addAll(moveList);
					break;					
				case 2:
					dataList.addAll(rankList);
					break;
				}
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
	// The gym list waits for the entry's collected state (listPos, id, isCollege).
	private void collegeSetResult(){
		// The result is set only when the gym info, with its is_collect field, has arrived;
		// otherwise the screen finishes with no result data.
		if (addressObject != null && addressObject.containsField("is_collect")) {
			Intent intent = new Intent();
			intent.putExtra("listPos", listPos);
			intent.putExtra("id", gym_id);
			intent.putExtra("isCollege", addressObject.getBoolean("is_collect"));
			setResult(RESULT_OK, intent);
		}
		finish();
	}
}
