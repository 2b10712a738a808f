/*
 * Lets the user pick a condition for a club activity being published, or type its text, and
 * returns the choice to the calling screen. The intent's viewType decides what is shown: a list
 * passed in as parcelables, a built-in duration list, gym locations loaded on a background thread,
 * or a free-text box. resultStr carries the current value in and back out. getData fills dataList,
 * setSelected marks the rows named in resultStr, taps change the selection, and the confirm button
 * turns it into resultStr and resultId and finishes with result code 113.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MyMoveConditionAdapter;
import com.renritor.yuzu.bean.MyMoveMentConditionBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.CityUtil;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.view.MSearchView;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ClubMovePublishSeletorActivity extends BaseActivity {
	
	private int viewType=0;//0未知//1类型
	private Button confirm_button;
	/**
	 * Only the list matching viewType is read from the intent in onCreate; the other passed-in
	 * lists stay null.
	 */
	private ArrayList<MyMoveMentConditionBean> typeList=null;
	private ListView listView;
	private ArrayList<MyMoveMentConditionBean> groupList=null;
	private ArrayList<MyMoveMentConditionBean> orgerList=null;
	private ArrayList<MyMoveMentConditionBean> permissionList=null;
	private ArrayList<MyMoveMentConditionBean> singleGroupList=null;
	/**
	 * Filled once by getTimeLens with names only; the value returned for a duration comes from a
	 * separate array at the same index.
	 */
	private ArrayList<MyMoveMentConditionBean> timeList=new ArrayList<MyMoveMentConditionBean>();
	/**
	 * Starts empty and is filled by getAddress; staying empty is what makes getData fetch again.
	 */
	private ArrayList<MyMoveMentConditionBean> addressList=new ArrayList<MyMoveMentConditionBean>();
	/**
	 * The rows currently shown; the adapter is built over this list, so it is cleared and refilled
	 * in place instead of being replaced.
	 */
	private ArrayList<MyMoveMentConditionBean> dataList=new ArrayList<MyMoveMentConditionBean>();
	private MyMoveConditionAdapter adapter=null;
	private EditText content_Edit;
	private MSearchView msearch;
	private View listViewHead=null;
	
	
	/**返回的*/
	private String resultStr="";
	/**
	 * Stays null for free-text and duration results, and then backActivity adds no resultId extra.
	 */
	private String resultId=null;
	/**选中那个*/
	private int postion=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_move_publish_selector_view);
		viewType=this.getIntent().getIntExtra("viewType", 0);
		// The caller's current value, possibly several names joined by commas, used to preselect
		// rows.
		resultStr=this.getIntent().getStringExtra("resultStr");
		switch (viewType) {
		case 1:
			typeList=this.getIntent().getParcelableArrayListExtra("list");
			break;
		case 19:
			//组别权限的组别需求
			groupList=this.getIntent().getParcelableArrayListExtra("list");
			break;
		case 18:
			orgerList=this.getIntent().getParcelableArrayListExtra("list");
			break;
		case 21:
			singleGroupList=this.getIntent().getParcelableArrayListExtra("list");
			break;
		case 20:
			permissionList=this.getIntent().getParcelableArrayListExtra("list");
			break;
		default:
			break;
		}
		//本来就全选的情况后需求
		if(resultStr!=null&&resultStr.equals("无限制")){
			// When the incoming value is 无限制, every group starts selected before the rows are
			// built.
			setGroupSelected();
		}
		initView();
	}
	
	
	@Override
	public void initView() {
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		mainTopbar=(RelativeLayout) findViewById(R.id.mainTopbar);
		mainTopbar.setBackgroundColor(Color.parseColor("#000000"));
		ivTitleBtnLeft.setBackgroundResource(R.drawable.common_tab_bg1);
		ivTitleBtnRigh.setBackgroundResource(R.drawable.common_tab_bg1);
		String title="";
		switch (viewType) {
		case 1:
			title="活动类型";
			break;
		case 3:
			title="活动时长";
			break;
		case 4:
			title="活动地点";
			break;
		case 19:
			//组别权限的组别需求
			title="组别要求";
			break;
		case 18:
			title="组织者";
			break;
		case 21:
			title="组别列表";
			break;
		case 20:
			title="权限列表";
			break;
		case 16:
			title="活动说明";
			break;
		case 23:
			title="活动设置";
			break;
		default:
			break;
		}
		ivTitleName.setText(title);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClubMovePublishSeletorActivity.this.finish();
			}
		});
		confirm_button=(Button) findViewById(R.id.confirm_button);
		listView=(ListView) findViewById(R.id.listView);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Starting a touch scroll drops focus from the focused view, such as the search
				// field or text box.
				if(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL==scrollState){
					View view1 = getCurrentFocus();
			        if (view1 != null)
			        {
			            view1.clearFocus();
			        }
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
		content_Edit=(EditText) findViewById(R.id.content_Edit);
		adapter=new MyMoveConditionAdapter(this, dataList);
		// Location picking gets a fixed-height list with a search header, so list positions are
		// shifted by one.
		if(viewType==4){
			int height=Constants.screenHeight-Constants.dip2px(this, 170);
			FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,height);
			listView.setLayoutParams(params);
			listViewHead=inflater.inflate(R.layout.yuzu_msearchview, null);
			msearch=(MSearchView) listViewHead.findViewById(R.id.msearch);
			msearch.removeWatch();
			listView.addHeaderView(listViewHead);
			msearch.getSearchButton().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String key=msearch.getText();
					// A new search clears every location's selection, so nothing stays marked
					// across filters.
					postion=-1;
					for(MyMoveMentConditionBean bean:addressList){
						bean.setSelected(false);
					}
					// A non-empty key shows only the locations whose names Constants.matchingKey
					// accepts; the full addressList is kept for later searches.
					if(key!=null&&key.length()>0){
						ArrayList<MyMoveMentConditionBean> tempList=new ArrayList<MyMoveMentConditionBean>();
						for(int i=0;i<addressList.size();i++){
							MyMoveMentConditionBean data=addressList.get(i);
							if(Constants.matchingKey(key,data.getName())){
								tempList.add(data);
							}
						}

						dataList.removeAll(dataList);
						dataList.addAll(tempList);
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								adapter.notifyDataSetChanged();
							}
						});
					}else{
						// An empty key restores the full list through getData, which also
						// reapplies the marks from resultStr.
						getData();
					}
				}
			});
		}
		listView.setAdapter(adapter);
		// Types 16 and 23 edit text, not a list: the box is prefilled with resultStr, and type 16
		// gets a fixed 150dp height.
		if(viewType==16||viewType==23){
			listView.setVisibility(View.GONE);
			content_Edit.setVisibility(View.VISIBLE);
			content_Edit.setText(resultStr);
			if(viewType==16){
				FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Constants.dip2px(this, 150));
				content_Edit.setLayoutParams(params);
			}
		}else{
			content_Edit.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(viewType==4){
					// The header view takes position 0, so tapping position 1 selects dataList
					// index 0.
					postion=position-1;
				}else{
					postion=position;
				}
				//多选时切换选中状态，单选时以前选中的变成未选中
				if(viewType==18||viewType==19){
					// Types 18 and 19 allow several choices, so a tap toggles one row; every other
					// type keeps exactly one row selected.
					boolean isSelected=dataList.get(postion).isSelected();
					dataList.get(postion).setSelected(!isSelected);
				}else{
					for(int i=0;i<dataList.size();i++){
						if(i==postion)dataList.get(i).setSelected(true);
						else dataList.get(i).setSelected(false);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		confirm_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onConfirmOnclick();
			}
		});
		getTimeLens();
		getData();
	}
	
	/**
	 * 
	 * 确认事件
	 */
	private void onConfirmOnclick() {
		// Free-text types return the edited text, and resultId is cleared.
		if(viewType==16||viewType==23){
			if(viewType==16||viewType==23){
				resultStr=content_Edit.getText().toString();
				resultId=null;
			}
		}else if(postion>-1){
			if(viewType==18||viewType==19){
				int size=dataList.size();
				// Each selected row adds a leading comma, so ids a and b give ",a,b"; the leading
				// comma is cut off below to give "a,b".
				resultId="";
				resultStr="";
				for(int i=0;i<size;i++){
					if(dataList.get(i).isSelected()){
						resultId=resultId+","+dataList.get(i).getId();
						resultStr=resultStr+","+dataList.get(i).getName();
					}
				}
				// When nothing is selected the string is still empty, so the ids and names both
				// come back empty.
				if(resultId==null||resultId.trim().length()<=1){
					resultId="";resultStr="";
				}else{
					resultId=resultId.substring(1);
					resultStr=resultStr.substring(1);
				}
			}else if(viewType==3){
				resultId=null;
				// Duration rows carry no id, so the returned text is read from time_lens1 at the
				// tapped index.
				resultStr=Constants.time_lens1[postion];
			}else{
				resultId=dataList.get(postion).getId();
				resultStr=dataList.get(postion).getName();
			}
		}
		backActivity();
	}
	
	private void getData(){
		
		// Clears dataList before the switch so that rows from an earlier fill or a search filter
		// never stay behind.
		dataList.removeAll(dataList);
		switch (viewType) {
		case 1:
			dataList.addAll(typeList);
			break;
		case 19:
			//组别权限的组别需求
			dataList.addAll(groupList);
			break;
		case 18:
			dataList.addAll(orgerList);
			break;
		case 21:
			dataList.addAll(singleGroupList);
			break;
		case 20:
			dataList.addAll(permissionList);
			break;
		case 3:
			dataList.addAll(timeList);
			break;
		case 4:
			//是否已经获取过了，可以避免重复加载
			if(addressList.size()==0)getAddress();
			else dataList.addAll(addressList);
			break;
		}
		setSelected();//设置选择
		// With more than 8 rows the list is capped at screen height minus 170dp.
		if(dataList.size()>8){
			int height=Constants.screenHeight-Constants.dip2px(this, 170);
			FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,height);
			listView.setLayoutParams(params);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 
	 * 设置选择先全选择
	 */
	private void setGroupSelected() {
		int size=groupList.size();
		for(int i=0;i<size;i++){
			groupList.get(i).setSelected(true);
		}
	}
	
	/**
	 * 
	 * 设置已经选择的
	 */
	private void setSelected() {
		// A null or empty value leaves every row unmarked.
		if(resultStr==null||resultStr.length()<1)return;
		int size=dataList.size();
		// The value is split on commas, so "A,B" marks the rows whose names are exactly A or B.
		String[] strList=resultStr.split(",");
		for(int i=0;i<size;i++){
			MyMoveMentConditionBean data=dataList.get(i);
			for(int j=0;j<strList.length;j++){
				if(data.getName().equals(strList[j])){
					data.setSelected(true);
					// Scrolls to each matching row, so the last match ends up in view.
					listView.setSelection(i);
				}
			}
		}
	}
	
	/**
	 * 返回事件
	 * **/
	private void backActivity() {
		// Posted to the UI thread so the result is set and the screen is closed from there.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent();
				intent.putExtra("viewType", viewType);
				intent.putExtra("resultStr", resultStr);
				if(resultId!=null){
					intent.putExtra("resultId", resultId);
				}
				// The caller gets viewType back with the result, so it can tell which condition
				// was edited.
				setResult(113, intent);
				ClubMovePublishSeletorActivity.this.finish();
			}
		});
	}
	
	/**
	 * 
	 * 获取时间长度范围
	 */
	private void getTimeLens(){
		// Builds one name-only row for each entry in Constants.time_lens.
		for(int i=0;i<Constants.time_lens.length;i++){
			MyMoveMentConditionBean data=new MyMoveMentConditionBean();
			data.setName(Constants.time_lens[i]);
			timeList.add(data);
		}
	}
	
	/**
	 * 
	 * 获取活动地点
	 */
	private void getAddress(){
		showProgressBar();
		new Thread(){
			public void run() {
				// The gym list for the current city is fetched on this background thread; only a
				// positive ok value adds rows.
				BasicBSONObject resultObject=DataBaseHelper.getGymList(CityUtil.getCurLoactionCity());
				if(resultObject.getInt("ok")>0){
					BasicBSONList gymList=(BasicBSONList)resultObject.get("list");
					for(Object obj:gymList){
						BasicBSONObject dataObject=(BasicBSONObject)obj;
						MyMoveMentConditionBean data=new MyMoveMentConditionBean();
						data.setName(dataObject.getString("name"));
						data.setId(dataObject.getString("gym_id"));
						addressList.add(data);
					}
					// Rows are copied into dataList and marked on the UI thread, after addressList
					// is complete.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							dataList.addAll(addressList);
							setSelected();//设置选择；
							adapter.notifyDataSetChanged();
						}
					});
				}
				// Runs whether or not the fetch succeeded; after a failure addressList stays
				// empty, so the next getData tries again.
				hiddenProgressBar();
			};
		}.start();
	}
}
