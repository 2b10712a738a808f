/*
 * Shows a pull-to-refresh list of forum posts for a tag and an optional search key. Pages are
 * loaded on a background thread through DataBaseHelper.getPostList, and the raw BSON pages are
 * kept in a caller-supplied cacheMap keyed by tag. getTagList turns the cached entries into
 * ForumItemBean items and reFresh hands them to the adapter on the UI thread. Pulling down drops
 * the tag's cache and fetches again from offset zero. Pulling up fetches the next page, starting
 * at the number of entries already cached. Tapping an item opens WebContentDetailActivity for its
 * url and then tells the XListViewListener.
 */
package com.renritor.yuzu.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.web.WebContentDetailActivity;
import com.renritor.yuzu.adapter.forum.ForumPostItemListAdapter;
import com.renritor.yuzu.bean.forum.ForumItemBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class XListView extends LinearLayout{
	private LayoutInflater inflater;
	private Context context;
	private ListView listView;
	private Activity activity;
	private MSwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Backs the adapter and is only changed inside reFresh's UI-thread runnable.
	 */
	ArrayList<ForumItemBean> dataList = new ArrayList<ForumItemBean>();
	private ForumPostItemListAdapter adapter = null;
	private int visibleLastIndex = 0;
	/**
	 * Starts true so the first load fetches. Each fetch resets it, so a later call with cached
	 * data and no change only shows the cache again.
	 */
	private boolean isUPLoadding = true;
	private String curTag = "";
	private String searchkey = "";
	/**
	 * Offset of the next page, always set to the number of entries cached for the current tag;
	 * limit is the page size sent with it.
	 */
	private int skip = 0;
	private int limit = 20;
	/**
	 * In search mode, a load with an empty key returns early in getTagList and the display is left
	 * as it is.
	 */
	private boolean isSearch = false;
	
	private XListViewListener mXListViewListener;
	private HashMap<String, BasicBSONList> cacheMap = null;
	
	public XListView(Context context) {
		super(context);
	}
	
	public XListView(Context context, AttributeSet attr) {
		super(context, attr);
		initView(context, attr);
	}
	
	/**
	 * An empty tag is ignored; otherwise the given key and tag are loaded together.
	 */
	public void setCurTag(String searchkey,String tag){
		if(TextUtils.isEmpty(tag)){
			return;
		}
		loadDataByTag(searchkey, tag);
	}
	
	/**
	 * Keeps the current tag and only changes the key; an empty key is ignored.
	 */
	public void searchText(String searchkey) {
		if(TextUtils.isEmpty(searchkey)){
			return;
		}
		loadDataByTag(searchkey,curTag);
	}
	
	public void IsSearch(boolean isSearch){
		this.isSearch = isSearch;
	}
	
	public void setXListViewListener(XListViewListener mXListViewListener){
		this.mXListViewListener = mXListViewListener;
	}
	
	private XListViewLoadListener mXListViewLoadListener;
	
	public void setXListViewLoadListener(XListViewLoadListener mXListViewLoadListener){
		this.mXListViewLoadListener = mXListViewLoadListener;
	}
	
	/**
	 * 设置当前选中的缓存Map
	 * @param cacheMap
	 */
	public void setcacheMap(HashMap<String, BasicBSONList> cacheMap){
		this.cacheMap = cacheMap;
	}
	
	public void initView(Context context, AttributeSet attrs) {
		this.context = context;
		// The context must be an Activity, or this cast throws.
		this.activity = (Activity)context; 
	    inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.zyl_common_listview, this);
		
		listView = (ListView) this.findViewById(R.id.listView);
		
		mSwipeRefreshLayout = (MSwipeRefreshLayout) this.findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.swipeBaseSetting();
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				reLoadDataFromNet();
			}
		});
		// Pull-up sets isUPLoadding so getTagList fetches the next page even though the tag
		// already has cached entries.
		mSwipeRefreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				isUPLoadding = true;
				loadDataByTag(searchkey,curTag);
			}
		});
		
		adapter = new ForumPostItemListAdapter(inflater, dataList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				try {
					// The position indexes dataList directly. Any exception in this handler is
					// swallowed, so a failed launch or listener call goes unreported.
					ForumItemBean bean = dataList.get(position);
					if (bean.getUrl() != null && activity != null) {
						Intent intent = new Intent();
						intent.setClass(activity, WebContentDetailActivity.class);
						intent.putExtra("webdetail", bean.getUrl());
						intent.putExtra("viewType", 1);
						intent.putExtra("type_id", bean.getType_id());
						activity.startActivity(intent);
					}
					
					if(mXListViewListener!=null){
						mXListViewListener.OnItemClickListener(view, position);
					}
				} catch (Exception e) {}
			}
		});
	}
	
	/**
	 * Removing the tag's cache makes skip 0, so the fetch starts from the first page and the
	 * result replaces the list. cacheMap must already be set.
	 */
	public void reLoadDataFromNet(){
		cacheMap.remove(curTag);
		isUPLoadding = true;
		loadDataByTag(searchkey, curTag);
	}
	
	public void setisUPLoadding(boolean isUPLoadding){
		this.isUPLoadding = isUPLoadding;
	}
	
	/**
	 * The listener callbacks run on this worker thread, not the UI thread. The refresh indicator
	 * is stopped only after the items have been posted.
	 */
	public void loadDataByTag(final String searchkey,final String tag){
		ThreadUtils.newThreadExe(new Runnable() {
			
			@Override
			public void run() {
				if(mXListViewLoadListener!=null){
					mXListViewLoadListener.OnLoadStart();
				}
				
				// The pages of one screen share cacheMap, so their loads take turns.
				synchronized (XListView.class) {
					getTagList(searchkey,tag);
				}
				if(mXListViewLoadListener!=null){
					mXListViewLoadListener.OnLoadEnd();
				}
				
				showRefreshView(false);
			}
		});
	}
	
	private void showRefreshView(final boolean hasDelay){
		// Does nothing once the activity is finishing, which leaves the indicator alone while the
		// screen goes away.
		if(activity!=null && !activity.isFinishing()){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mSwipeRefreshLayout.endReFreshingOrLoading(hasDelay);
				}
			});
		}
	}
	
	/**
	 * Works out whether the tag or key changed, drops the cache when the key changed, and fetches
	 * one page when needed. It then shows either the whole cache or only the new page. It writes
	 * to cacheMap, so setcacheMap must have been called.
	 */
	private void getTagList(String searchkey,String curTag) {
		BasicBSONList cObject = null;
		if(cacheMap!=null && cacheMap.containsKey(curTag)){
			cObject = cacheMap.get(curTag);
		}
		
		boolean isChangeSearch = false;

		// The key is first compared by reference, then by content. Same-content strings in
		// different objects leave the flag false.
		if(this.curTag.equals(curTag)) {
			if(this.searchkey == searchkey) {
				isChangeSearch = false;
			} else if(!this.searchkey.equals(searchkey)) {
				isChangeSearch = true;
			}
		} else {
			isChangeSearch = true;
		}
		
		boolean isCleanCache = false;
		
		if(this.searchkey == searchkey) {
			isCleanCache = false;
		} else if(!this.searchkey.equals(searchkey)) {
			isCleanCache = true;
		}
		
		// The tag is stored before the search-mode check below, so a skipped search still switches
		// the tag.
		this.curTag = curTag;
		
		//非搜索  才会加载
		if(isSearch && TextUtils.isEmpty(searchkey)){
			return;
		}
		
		this.searchkey = searchkey;
		
		adapter.setSearchKey(this.searchkey);
		
		// Example: the tag is "a" and the key changes from "" to "x". The cache entry for "a" is
		// removed and emptied, so skip becomes 0 and the first 20 results for "x" are fetched.
		if(isCleanCache && cacheMap.containsKey(curTag)){
			cacheMap.remove(curTag);
			if(cObject != null)
				cObject.clear();
		}
		// Example: with 40 entries cached, the next fetch asks for entries 40 to 59.
		skip = cObject == null ? 0 : cObject.size();
		
		//1、加载更多 2、切换tag 3、切换搜索 三种情况下
		if(isChangeSearch && skip == 0 || isUPLoadding) {
			isUPLoadding = false;
			BasicBSONObject bObject = DataBaseHelper.getPostList(searchkey, curTag, null, 0, 0, skip, limit);
			
			// Entries are appended only when ok is positive and the page is non-empty. The cache
			// entry is created lazily, so a tag whose first page is empty gets no entry.
			if(bObject.getInt("ok") > 0) {
				BasicBSONList newList =  (BasicBSONList) bObject.get("list");
				if(newList != null && newList.size() > 0){
					if(cObject==null){
						cObject = new BasicBSONList();
						cacheMap.put(curTag, cObject);
					}
					cObject.addAll(newList);
				}
			}
		}
		
		if(cObject != null && cObject.size() > 0) {
			dealPostsItem(cObject,isChangeSearch);
		} else {
			// Nothing is cached for this tag (or the search found nothing), so an empty list with
			// isChangeSearch true clears the display.
			reFresh(new ArrayList<ForumItemBean>(),true);
		}
	}

	/**
	 * On a change, beans are built from index 0 and the result replaces the list. Otherwise they
	 * start at skip, so only the newly fetched page is appended. Example: skip 20 and 40 cached
	 * gives items 20 to 39. With no fetch and no change, start equals count and nothing is posted.
	 */
	private void dealPostsItem(BasicBSONList postList,boolean isChangeSearch) {
		if(postList != null && postList.size() > 0) {
			int count = postList.size();
			ArrayList<ForumItemBean> tempList = new ArrayList<ForumItemBean>();
			//切换标签时候下拉刷新时
			int start = isChangeSearch ? 0 : skip;

			for(int i = start; i < count; i ++) {
				BasicBSONObject object = (BasicBSONObject) postList.get(i);
				ForumItemBean bean = new ForumItemBean();
				
				bean.setTitle(object.getString("title"));
				bean.setExistPic(object.getInt("has_image",0));
				bean.setPostNum(object.getString("rn"));
				bean.setTag(object.getString("tag"));
				bean.setTime(object.getString("ct"));
				bean.setRt(object.getString("rt"));
				bean.setUrl(object.getString("url"));
				bean.setWn(object.getString("wn"));
				bean.setUp(object.getInt("up"));
				bean.setType_id(object.getString("type"));

				bean.setRn_1(object.getString("rn_1"));
				bean.setWn_1(object.getString("wn_1"));
				bean.setZan(object.getString("zan"));
				bean.setHas_video(object.getBoolean("has_video",false));
				// 缩略描述字段
				String dis = object.containsField("description") ? 
						 object.getString("description") : "";
				bean.setDiscribe_str(dis);

				if(object.containsField("user_info")){
					bean.setUserInfo((BasicBSONObject) object.get("user_info"));
				}
				
				if(object.containsField("images")) {
					BasicBSONList cObject = (BasicBSONList) object.get("images");
					// Images are set only when the list is non-empty, so the bean keeps its
					// default otherwise.
					if(cObject != null && cObject.size() > 0)
						bean.setcObject(cObject);
				}
				
				tempList.add(bean);
			}

			// An empty batch posts nothing, so the list on screen stays unchanged.
			if(tempList.size() > 0) {
				reFresh(tempList,isChangeSearch);
			}
		}

	}
	
	/**
	 * curTag is read when the runnable runs, not when it is posted, so a tag switch in between
	 * labels the batch with the newer tag.
	 */
	private void reFresh(final ArrayList<ForumItemBean> tempList,final boolean isChangeSearch) {
		final int curSkip = skip;
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// skip is read when this is posted, not when it runs on the UI thread. A zero
				// offset means the new items replace the list instead of extending it.
				if(isChangeSearch || curSkip == 0) {
					dataList.clear();
				}
				dataList.addAll(tempList);
				adapter.setCurLoadTag(curTag);
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Both callbacks are invoked from the background loader thread.
	 */
	public interface XListViewLoadListener{
		public abstract void OnLoadStart();
		public abstract void OnLoadEnd();
	}
	
	public interface XListViewListener{
		public abstract void OnItemClickListener(View view,int position);
	}

}
