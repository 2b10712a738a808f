/*
 * Base for list screens: the one-argument onCreate loads a shared layout holding a title bar, a
 * swipe-refresh container, a list and top and bottom frames, then finds them all and installs an
 * empty view. Subclasses reach these through the getters and end refresh or load animations with
 * showReFreshLayout. The two-argument onCreate instead takes a subclass layout and only looks up
 * the swipe container, skipping the title and list lookups.
 */
package com.renritor.yuzu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.common.XAdapter;
import com.renritor.yuzu.view.MSwipeRefreshLayout;
import com.renritor.yuzu.widget.XBackTextView;

import org.bson.types.BasicBSONList;

/**
 * 类说明：	列表类页面父类
 */
public class ListBaseActivity extends BaseActivity {
	
	private MSwipeRefreshLayout mSwipeRefreshLayout = null;
	private ListView listView = null;
	protected BasicBSONList	dataList =  new BasicBSONList();
	protected XAdapter mXAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.zyl_common_listview_layout);
		initTopView();
	}
	
	/**
	 * The swipe container is optional here and is only configured when the layout has it; listView
	 * and the two frames are never assigned on this path, so their getters return null.
	 */
	protected void onCreate(Bundle savedInstanceState, int contentView) {
		super.onCreate(savedInstanceState);
		this.setContentView(contentView);
			// 获得刷新控件对象
		mSwipeRefreshLayout = (MSwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
		if(mSwipeRefreshLayout != null){
			mSwipeRefreshLayout.setEnabled(false);//默认不能下拉
			mSwipeRefreshLayout.swipeBaseSetting();
		}
	}
	
	private FrameLayout bottom_content, top_content;
	private void initTopView(){
		mSwipeRefreshLayout = (MSwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
		shop_tip_view = (TextView) findViewById(R.id.shop_tip_view);
		
		// Pull-to-refresh starts off; getSwipeRefreshLayout turns it on.
		mSwipeRefreshLayout.setEnabled(false);//默认不能下拉
		mSwipeRefreshLayout.swipeBaseSetting();
		listView = (ListView) findViewById(R.id.listView);
		bottom_content = (FrameLayout) findViewById(R.id.bottom_content);
		top_content = (FrameLayout) findViewById(R.id.top_content);
		
		// The empty view is added to the swipe container and registered with the list, so the list
		// shows it whenever its adapter has no rows.
		View emptyView = inflater.inflate(R.layout.zyl_listview_empty_layout, mSwipeRefreshLayout, false);
		mSwipeRefreshLayout.addView(emptyView);
		listView.setEmptyView(emptyView);
		listView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Calling this getter also enables pulling, so subclasses that never ask for the layout keep
	 * it disabled.
	 */
	public MSwipeRefreshLayout getSwipeRefreshLayout(){
		mSwipeRefreshLayout.setEnabled(true);
		return mSwipeRefreshLayout;
	}
	public ListView getListView(){
		return listView;
	}
	public FrameLayout getBottom_content() {
		return bottom_content;
	}
	public FrameLayout getTop_content() {
		return top_content;
	}
	/**
	 * Posts to the UI thread, so worker threads can end the animation; user is passed through
	 * unchanged.
	 */
	public void showReFreshLayout(final boolean user){
		runUIThread(new Runnable() {
			@Override
			public void run() {
				if(mSwipeRefreshLayout != null){
					mSwipeRefreshLayout.endReFreshingOrLoading(user);
				}
			}
		});
		
	}
	
}
