/*
 * Shows a paged list of second-hand commodities, with a search overlay and a bottom sheet for
 * picking a commodity type before publishing. Every network call (DataBaseHelper) runs on a
 * background thread from ThreadUtils.newThreadExe, and every list change is posted back to the UI
 * thread for the adapters to draw. Filter changes, pull-to-refresh and a successful publish go
 * through reFreshData, which clears commodityList and loads again from offset 0. loadGeneration
 * ties each background page to the clear it followed, so a page requested before a later clear is
 * thrown away. Search keeps its own list, paging flag and adapter, apart from the main list.
 */
package com.renritor.yuzu.activity.secondhand;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ListBaseActivity;
import com.renritor.yuzu.adapter.secondhand.CommodityItemListAdapter;
import com.renritor.yuzu.adapter.secondhand.MyPublishListAdapter;
import com.renritor.yuzu.adapter.secondhand.SelectTypeAdapter;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.CityUtil;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.AppleSearchView;
import com.renritor.yuzu.view.RankFilterView;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;
import com.renritor.yuzu.view.XSearchView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class SecondCommodityListActivity extends ListBaseActivity {
	
	CommodityItemListAdapter commodityAdpter;
	/**
	 * Offset of the next page, taken from the current list length just before each request: with
	 * 20 commodities loaded the request asks for skip 20, count 10.
	 */
	int skip;
	SelectTypeAdapter adapter;
	/**
	 * Commodity types for the publish grid, replaced as a whole by reFresh; while it is empty, a
	 * tap on the plus button fetches the types again.
	 */
	ArrayList<BasicBSONObject> datalist = new ArrayList<BasicBSONObject>();
	private Animation bottom_in;
	private Animation bottom_out;
	View type_selecteor_view;
	/**
	 * True from the start of a close animation until onAnimationEnd, so repeated close taps or
	 * back presses do not restart the slide-out.
	 */
	boolean bottom_out_running = false;
	
	BasicBSONList commodityList = new BasicBSONList();
	BasicBSONList searchList = new BasicBSONList();
	RankFilterView rankFilterView = null;
	View headView = null;
	View listHeadView = null;
	/**
	 * Search text for the main list; the main list always sends an empty keyword, and the search
	 * overlay sends this value.
	 */
	private String keyword = null;
	/**
	 * Category filter; null (the first "综合" filter entry) asks for every category.
	 */
	private String type_id = null;
	/**
	 * Range 0 and order 0 match the entries marked selected in getFilterData, so the first load
	 * agrees with what the filter bar shows.
	 */
	private int range = 0;
	private int order = 0;
	private AppleSearchView xAppleSearchView = null;
	/**
	 * Set once a page comes back empty; pull-up loading then only hides the spinner until the next
	 * clear resets it.
	 */
	boolean finish_load = false;
	boolean search_finish_load = false;
	/**
	 * Raised by each clear; a page whose captured value no longer matches is dropped in
	 * refreshData.
	 */
	int loadGeneration = 0;
	
	XSearchView searchview;
	MyPublishListAdapter searchadapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initview();
        addSearch();
	}
	
	private void initview() {
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ivTitleBtnRigh.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setImageResource(R.drawable.topbar_plus);
		ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Types are fetched before the login check, so the grid can be filled by the time
				// the user comes back from logging in.
				if (datalist != null && datalist.size() == 0) {
					getData();
				}

				if (!Constants.IsUserLogin()) {
					Constants.gotoLogin(SecondCommodityListActivity.this);
					return;
				}

				type_selecteor_view.setVisibility(View.VISIBLE);
				type_selecteor_view.startAnimation(bottom_in);

				// 友盟统计 点击发布按钮
				MobclickAgent.onEvent(SecondCommodityListActivity.this, "mob_publish_second");
			}
		});

		ImageView img = new ImageView(this);
		img.setImageResource(R.drawable.zyl_forum_search);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, Constants.dip2px(this, 12), 0);
		img.setLayoutParams(layoutParams);
		// The search icon goes in as the first child of the right title button, in front of the
		// plus image.
		ivTitleBtnRigh.addView(img, 0);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchview.setVisibility(View.VISIBLE);
			}
		});

      ivTitleName.setText("二手交易");
      
      //初始化handview
		headView = inflater.inflate(R.layout.zyl_second_commodity_listview_head_layout,null);
		rankFilterView = (RankFilterView) headView.findViewById(R.id.rankFilterView);
		rankFilterView.setRankFilterViewListener(new FilterListener());
		getTop_content().addView(headView);
		getTop_content().setVisibility(View.VISIBLE);
		
		listHeadView = inflater.inflate(R.layout.zyl_searchview_top10_layout,null);
		xAppleSearchView = (AppleSearchView) listHeadView.findViewById(R.id.search_view);
		// The header's search view is hidden; searching is done through the full-screen
		// XSearchView overlay added in addSearch.
		xAppleSearchView.setVisibility(View.GONE);
		
		//初始化动画
        bottom_in = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
        bottom_out = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
        bottom_out.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				type_selecteor_view.setVisibility(View.GONE);
				bottom_out_running = false;
			}
		});
        
        commodityAdpter = new CommodityItemListAdapter(this,commodityList);
        // The header must be added before setAdapter, and it shifts every commodity's list
        // position up by one.
        getListView().addHeaderView(listHeadView);
        getListView().setAdapter(commodityAdpter);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				// Position 0 is the header; tapping the first commodity gives 1, which reads
				// adapter item 0.
				if(arg2<=0){
					return;
				}
				BasicBSONObject info = (BasicBSONObject) commodityAdpter.getItem(arg2 - 1);
				Intent thread_detail = new Intent(SecondCommodityListActivity.this,CommodityDetailActivity.class);
				thread_detail.putExtra("webdetail", info.getString("url"));
				thread_detail.putExtra("bs", BSON.encode(info));
				startActivity(thread_detail);
			}
		});
        
        getSwipeRefreshLayout().setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// An empty page sets finish_load, after which pull-up only stops the loading
				// indicator instead of asking for more.
				if(!finish_load){
					getCommodityData();
				}else{
					showReFreshLayout(false);
				}
			}
		});
        
        getSwipeRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				reFreshData();
			}
		});
        
        addCommodityTypeListView();
        
        // Types and the first commodity page load on separate background threads, so either may
        // arrive first.
        getData();
        getCommodityData();
	}
	
	private void addSearch(){
		searchview = new XSearchView(this);
		FrameLayout contentView = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
		contentView.addView(searchview);
		searchview.setOnSearchViewListener(new XSearchView.SearchViewListener() {
			@Override
			public void search(String info) {
				// Input of only whitespace is stored as an empty keyword; any other input is kept
				// untrimmed.
				if(TextUtils.isEmpty(info.trim())){
					keyword = "";
				}else{
					keyword = info;
				}
				// Clearing resets search_finish_load and the results, so a new query pages from
				// the start instead of appending to the old one.
				cleanSearchData();
				getSearchData();
			}
			@Override
			public void loadmore() {
				if(!search_finish_load){
					getSearchData();
				}
			}
		});;
		
		searchadapter = new MyPublishListAdapter(this,searchList);
        searchview.setAdapter(searchadapter);
        searchview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				// The search list has no header, so the position indexes the adapter directly.
				if(arg2<0){
					return;
				}
				BasicBSONObject info = (BasicBSONObject) searchadapter.getItem(arg2);
				Intent thread_detail = new Intent(SecondCommodityListActivity.this,CommodityDetailActivity.class);
				thread_detail.putExtra("webdetail", info.getString("url"));
				thread_detail.putExtra("bs", BSON.encode(info));
				startActivity(thread_detail);
			}
		});
	}
	
	private class FilterListener implements RankFilterView.RankFilterViewListener{
		@Override
		public void filterCallBack(BasicBSONObject data) {
			if(!data.containsField("position"))
				return;
			// Cases 0, 1 and 2 line up with the order of the three groups built in getFilterData;
			// each change clears the list and reloads from the start.
			switch (data.getInt("position")) {
			case 0:
				type_id = data.getString("key");
				reFreshData();
				break;
			case 1:
				order = data.getInt("key");
				reFreshData();
				break;
			case 2:
				range = data.getInt("key");
				reFreshData();
				break;
			default:
				reFreshData();
				break;
			}
		}
	}
	
	private class TextChangedListener implements AppleSearchView.AppleSearchViewListener{
		@Override
		public void onKeyDown(boolean tag) {
			// A true tag clears the keyword; otherwise the header search text becomes the keyword.
			keyword = tag?null:xAppleSearchView.getText();
			reFreshData();
		}
	}
	
	private void getFilterData(BasicBSONList list){
		ArrayList<BasicBSONList> datalist = new ArrayList<BasicBSONList>();
		
		//添加类别的key
		for(BasicBSONObject object : (Iterable<BasicBSONObject>) (Iterable) list){
			// Category entries carry their id under "key", like the order and range entries, so
			// filterCallBack can read every group the same way.
			if(object.containsField("type_id"))
				object.put("key", object.getString("type_id"));
		}
		
		//第一个参数组
		BasicBSONList piclist = new BasicBSONList();
		BasicBSONObject object = new BasicBSONObject();
		object.put("name", "综合");
		// A null key here makes type_id null again when the user goes back to all categories.
		object.put("key", null);
		object.put("selected", true);
		piclist.add(object);
		piclist.addAll(list);
		
		//第二个参数组
		BasicBSONList orderlist = new BasicBSONList();
		object = new BasicBSONObject();
		object.put("name", "最新");
		object.put("selected", true);
		// Keys 0 and 1 become the order value sent with each page request; the range group below
		// does the same for range.
		object.put("key", 0);
		orderlist.add(object);
		object = new BasicBSONObject();
		object.put("name", "最低价");
		object.put("key", 1);
		orderlist.add(object);
		
		//第三个参数组
		BasicBSONList rangeList = new BasicBSONList();
		BasicBSONObject range = new BasicBSONObject();
		range.put("name", "全国");
		range.put("selected", true);
		range.put("key", 0);
		rangeList.add(range);
		range = new BasicBSONObject();
		range.put("name", "同城");
		range.put("key", 1);
		rangeList.add(range);
		
		
		// Group order is the position reported back to FilterListener: category 0, order 1, range
		// 2.
		datalist.add(piclist);
		datalist.add(orderlist);
		datalist.add(rangeList);
		rankFilterView.setDataSource(datalist);
	}
	
	private void addCommodityTypeListView() {
		type_selecteor_view = this.getLayoutInflater().inflate(R.layout.zyl_second_choose_commodity_type, null);
		// An empty listener makes the sheet take taps, so they do not reach the list underneath.
		type_selecteor_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		type_selecteor_view.setVisibility(View.GONE);
		
		GridView selector = (GridView) type_selecteor_view.findViewById(R.id.selector);
        adapter = new SelectTypeAdapter(this, datalist);
        selector.setAdapter(adapter);
        selector.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The sheet slides out while the publish screen opens; bottom_out_running is not
				// set on this path.
				type_selecteor_view.startAnimation(bottom_out);
				BasicBSONObject info = (BasicBSONObject) adapter.getItem(position);
				Intent intent = new Intent(SecondCommodityListActivity.this, SecondPublicCommodityActivity.class);
                intent.putExtra("info", BSON.encode(info));
                // Any RESULT_OK coming back to onActivityResult reloads the list, so a new
                // publication shows up without a manual refresh.
                startActivityForResult(intent, 170);
			}
		});
        
        RelativeLayout close = (RelativeLayout) type_selecteor_view.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (bottom_out_running) 
					return;
				type_selecteor_view.startAnimation(bottom_out);
				bottom_out_running = true;
			}
		});
		

		FrameLayout contentView = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
		contentView.addView(type_selecteor_view);
	}
	
	private  void getSearchData(){
		showProgressBar();
		hiddenKeyBorad();
		ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				// Search pages also use their list length as the offset, with no category and
				// range and order 0, 10 items each.
				BasicBSONObject object = DataBaseHelper.getCommodityList(searchList.size(),10,CityUtil.getCurLoactionCity(),"",keyword,0,0);
				hiddenProgressBar();
				if(object.getInt("ok")>0){
					BasicBSONList list = (BasicBSONList) object.get("list");
					// The empty page is still passed on; it only stops further loadmore requests.
					if (list.size() <= 0) {
						search_finish_load = true;
					} 
					refreshSearchData(list);
				}else{
					ToastUtil.show(SecondCommodityListActivity.this, object.getString("error"));
				}
			}
		});
	}
	
	private  void getCommodityData(){
		// Captured on the calling thread, before any later clear can raise the counter.
		final int generation = loadGeneration;
		ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				// Read on the background thread when the request starts, so it reflects whatever
				// the list holds at that moment.
				skip = commodityList.size();
				BasicBSONObject object = DataBaseHelper.getCommodityList(skip, 10,CityUtil.getCurLoactionCity(),type_id,"",range,order);
				if(object.getInt("ok")>0){
					BasicBSONList list = (BasicBSONList) object.get("list");
					refreshData(list, generation);
				}else{
					ToastUtil.show(SecondCommodityListActivity.this, object.getString("error"));
				}
				// The refresh indicator is stopped after both success and failure.
				showReFreshLayout(false);
			}
		});
	}
	
	private void refreshData(final BasicBSONList list, final int generation){
		runUIThread(new Runnable() {
			@Override
			public void run() {
				// The lists are changed only on the UI thread, because the adapters read them
				// while drawing. A page asked for before the list was cleared is dropped.
				if (generation != loadGeneration)
					return;
				if (list.size() <= 0) {
					finish_load = true;
				}
				commodityList.addAll(list);
				commodityAdpter.notifyDataSetChanged();
			}
		});
	}
	
	private void refreshSearchData(final BasicBSONList list){
		runUIThread(new Runnable() {
			@Override
			public void run() {
				searchList.addAll(list);
				searchadapter.notifyDataSetChanged();
			}
		});
	}
	
	private void cleanData(){
		 // The counter is raised right away on the calling thread, while the clearing itself is
		 // posted; a page already in flight then fails the generation check even if it lands
		 // before the clear runs.
		 loadGeneration++;
		 runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finish_load = false;
				commodityList.clear();
				commodityAdpter.notifyDataSetChanged();
			}
		});
	 }
	
	private void cleanSearchData(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				search_finish_load = false;
				searchList.clear();
				searchadapter.notifyDataSetChanged();
			}
		});
	}
	
	private void getData(){
		ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				final BasicBSONObject object = DataBaseHelper.getCommodityType();
				// When the type request fails, nothing is shown and both the filter bar and the
				// grid keep their old contents.
				if(object.getInt("ok")>0){
					final BasicBSONList list = (BasicBSONList) object.get("list");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ArrayList<BasicBSONObject> templist = new ArrayList<BasicBSONObject>();
							// The filter bar gets the type list with the "key" fields added, and
							// the grid gets a copy of the same entries.
							getFilterData(list);
							for (Object obj : list) {
								templist.add((BasicBSONObject) obj);
							}
							reFresh(templist);
						}
					});
				}
			}
		});
	}
	
	private void reFresh(final ArrayList<BasicBSONObject> templist){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				datalist.clear();
				datalist.addAll(templist);
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the type sheet first, then the search overlay, and only then leaves the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(type_selecteor_view.getVisibility() == View.VISIBLE){
				if (bottom_out_running) 
					return true;
				type_selecteor_view.startAnimation(bottom_out);
				bottom_out_running = true;
			}else if(searchview.getVisibility() == View.VISIBLE){
				searchview.setVisibility(View.GONE);
			}else{
				finish();
			}
		}
		// Every key, not only back, is reported as handled.
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK)
			reFreshData();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void reFreshData(){
		cleanData();
		getCommodityData();
	}
	
}
