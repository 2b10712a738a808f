/*
 * Shows a user's posts in two tabs, chosen with a radio group, and loads more when the list is
 * pulled to load. Each tab keeps its own cache list, which starts with one shared head entry
 * tagged viewType 0. loadOtherData fetches the next page on a worker thread, appends it to that
 * tab's cache and tags each new post with viewType 1. reFreshData then copies the cache into
 * dataList, the list given to the adapter, on the UI thread. initBaseData must run before the
 * first load so that each cache already holds its head entry; an empty friend_id gives the titles
 * for the current user's own posts.
 */
package com.renritor.yuzu.activity.pcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ListBaseActivity;
import com.renritor.yuzu.activity.web.WebContentDetailActivity;
import com.renritor.yuzu.adapter.pcenter.MyTalkListAdapter;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class MyTalkListActivity extends ListBaseActivity {

	private RadioGroup selector_view;
	MyTalkListAdapter adapter = null;
	private BasicBSONList dataList = new BasicBSONList();
	private BasicBSONList publicList = new BasicBSONList();
	private BasicBSONList joinList = new BasicBSONList();
	/**
	 * 1 when rank_button is checked, otherwise 0; 1 reads and fills joinList and 0 fills
	 * publicList, so switching tabs shows that tab's cache and fetches its next page.
	 */
	private int optType = 1;
	private String orderstr="own";
	/**
	 * skip is recomputed from the cache size before each request; limit is the page size.
	 */
	private int skip=0,limit=10;
	private String friend_id="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// May be null when the extra is absent; TextUtils.isEmpty in initView treats null and
		// empty the same way.
		friend_id=getIntent().getStringExtra("friend_id");
		initView();
		loadOtherData(optType);
	}
	@Override
	public void initView() {
		View head_View=inflater.inflate(R.layout.zyl_person_center_mytalk_head_layout, null);	
		getTop_content().addView(head_View);
		getTop_content().setVisibility(View.VISIBLE);
		selector_view = (RadioGroup) head_View.findViewById(R.id.selector_view);
		RadioButton publicButton = (RadioButton) selector_view.findViewById(R.id.rank_button);
		RadioButton joinButton = (RadioButton) selector_view.findViewById(R.id.rank_button1);
		if(!TextUtils.isEmpty(friend_id)){
			ivTitleName.setText("他的帖子");
			publicButton.setText("他发布的");
			joinButton.setText("他参与的");
		}else{
			ivTitleName.setText("我的帖子");
		}
	
		adapter = new MyTalkListAdapter(MyTalkListActivity.this,dataList);
		getListView().setAdapter(adapter);
		// Runs before onCreate's first loadOtherData call, so skip is counted against a cache that
		// already holds the head entry.
		initBaseData();
		selector_view.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				optType = checkedId == R.id.rank_button ? 1 : 0;
				loadOtherData(optType);
			}
		});
		
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Only post rows (viewType 1) respond; taps on the head row, or on a post without
				// a url, do nothing.
				if(adapter.getItemViewType(position)==1){
					BasicBSONObject contentBean=(BasicBSONObject) adapter.getItem(position);
					if(!TextUtils.isEmpty(contentBean.getString("url"))){
						Intent intent=new Intent();
						intent.setClass(MyTalkListActivity.this,WebContentDetailActivity.class);
						intent.putExtra("webdetail", contentBean.getString("url"));
						intent.putExtra("viewType", WebContentDetailActivity.VIEW_TYPE_LFINISH_RSHARE_BPOST);
						intent.putExtra("type_id", contentBean.getString("type"));
						startActivity(intent);	
					}
					
				}
			}
		});
    	
		getSwipeRefreshLayout().setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {			
			@Override
			public void onLoad() {
				loadOtherData(optType);
			}
		});
		
	}
	/**
	 * The parameter shadows the field, so the worker uses the value passed at call time even if
	 * the user switches tabs before it runs.
	 */
	private void loadOtherData(final int optType){
		showProgressBar();
		ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				BasicBSONList tempList =optType ==0? publicList:joinList;
				// each list starts with a head entry that is not a post
				skip =tempList.size()-1;
				
				// Example: a cache holding the head plus 10 posts gives skip 10, so the next page
				// starts after the tenth post. The list type sent is 2 for optType 1 and 1 for
				// optType 0.
				BasicBSONObject response=DataBaseHelper.getPostList(null, null, orderstr, 0, optType==1?2:1, friend_id, skip, limit);
				// On a null response, an ok of 0 or less, or an empty list, nothing is appended,
				// but reFreshData below still runs, so the load indicator still ends.
				if(response !=null && response.getInt("ok")>0){
					if(response.containsField("list")){
						BasicBSONList list=(BasicBSONList) response.get("list");
						if(list!=null && list.size()>0){
							if(optType==0){
								publicList.addAll(list);
								setViewTypeForList(list, 1);
							}else if(optType==1){
								joinList.addAll(list);
								setViewTypeForList(list, 1);
							}
						}
					}
				}
				reFreshData(optType);
				hiddenProgressBar();
			}
		});
	}
	private void reFreshData(final int optType){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// dataList is rebuilt rather than appended to, because each cache already holds
				// every page loaded so far.
				dataList.clear();
				if(optType==0){
					dataList.addAll(publicList);
				}else if(optType==1){
					dataList.addAll(joinList);
				}
				getSwipeRefreshLayout().endReFreshingOrLoading(false);
				adapter.notifyDataSetChanged();
				
			}
		});
	}
	private void setViewTypeForList(BasicBSONList list,int viewType){
		// Tags the fetched objects in place; the same object references were just added to the
		// cache, so the cache entries carry the tag too.
		for(Object object:list){
			((BasicBSONObject)object).put("viewType",viewType);
		}
	}
	private void initBaseData(){
		// A single object is added to both caches, so any change made to it shows in both tabs.
		BasicBSONObject object=new BasicBSONObject();
		object.put("viewType", 0);
		publicList.add(object);
		joinList.add(object);
		
	}




}
