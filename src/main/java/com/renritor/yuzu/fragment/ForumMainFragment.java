/*
 * Shows the forum tab: a header of forum categories, an optional advertisement and a tab bar,
 * followed by a paged list of posts for the selected tab. loadData and loadMoreData run requests
 * on worker threads through DataBaseHelper, turn the BSON results into ForumItemBean rows, and
 * post list changes to the UI thread. dataList backs the adapter: it holds the typeList header
 * rows followed by otherList, the accumulated posts of the current tab. newList, jHList, hotList
 * and myList cache each tab's pages and are picked by dataType. Tapping a category opens a
 * sub-forum, a link or the threads screen; tapping a post opens its web page.
 */
package com.renritor.yuzu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.ThreadsActivity;
import com.renritor.yuzu.activity.forum.ForumSubMainActivity;
import com.renritor.yuzu.activity.web.WebContentDetailActivity;
import com.renritor.yuzu.adapter.forum.ForumMainItemAdapter;
import com.renritor.yuzu.bean.forum.ForumItemBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.request.SqlBaseHelper;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.WebUrlDealUtils;
import com.renritor.yuzu.util.statusbar.StatusBarUtil;
import com.renritor.yuzu.view.MSwipeRefreshLayout;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;
import com.shizhefei.fragment.LazyFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ForumMainFragment extends LazyFragment {

	private MainActivity mActivity;
	private MSwipeRefreshLayout mSwipeRefreshLayout;
	private ListView listView;
	ForumMainItemAdapter adapter = null;
	/**
	 * Backing list shared with the adapter; it is changed only inside the runOnUiThread blocks of
	 * the two reFreshData methods.
	 */
	private ArrayList<ForumItemBean> dataList = new ArrayList<ForumItemBean>();
	/**
	 * Page size for getPostList; skip is recomputed from the current tab's cache size before every
	 * request.
	 */
	private int limit = 20;
	private int skip = 0;
	/**
	 * Sort key sent to getPostList, set by the tab listener from the selected index.
	 */
	private String orderstr = "hot";// new\hot\own\tuijian
	/**
	 * owned and recommend are 0/1 flags sent with orderstr: only index 3 sets owned and only index
	 * 2 sets recommend.
	 */
	private int owned = 0;
	private int recommend = 0;

	/**
	 * Header rows (category grid, advertisement, tab bar), rebuilt by dealTypeData only when
	 * empty, which cleanAllList ensures on each full reload.
	 */
	private ArrayList<ForumItemBean> typeList = new ArrayList<ForumItemBean>();
	/**
	 * Per-tab caches of every post page loaded so far; setSkipValue and setOtherList pick one by
	 * dataType: 0 newList, 1 jHList, 2 hotList, 3 myList.
	 */
	private ArrayList<ForumItemBean> newList = new ArrayList<ForumItemBean>();
	private ArrayList<ForumItemBean> jHList = new ArrayList<ForumItemBean>();
	private ArrayList<ForumItemBean> hotList = new ArrayList<ForumItemBean>();
	private ArrayList<ForumItemBean> myList = new ArrayList<ForumItemBean>();
	/**
	 * Copy of the current tab's cache as last appended to dataList, so the next merge can remove
	 * exactly those rows before adding the updated set.
	 */
	private ArrayList<ForumItemBean> otherList = new ArrayList<ForumItemBean>();
	/**
	 * Selected tab index 0–3, read by setSkipValue, setOtherList and the stale-page check in
	 * reFreshData.
	 */
	private int dataType = 0;
	private boolean isChanged = false;
	/**
	 * First advertisement from the last loadData, placed above the tab bar; reset to null at the
	 * start of each reload.
	 */
	private BasicBSONObject ad_info = null;

	private WebUrlDealUtils xWebUrlDealUtils = null;
	/**
	 * Tab index a worker thread's page request was made for.
	 */
	private final ThreadLocal<Integer> requestType = new ThreadLocal<Integer>();

	/**
	 * The host is cast to MainActivity, so attaching to any other activity throws
	 * ClassCastException.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = (MainActivity) context;
	}

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.yuzu_discoverfragment);

		initView();
	}

	public void initView() {
        // With a transparent status bar, the title bar layout is padded down by the status bar
        // height so it is not drawn under it.
        if (mActivity.isTransparency){
            LinearLayout layout = (LinearLayout) findViewById(R.id.layout);// 标题栏
            layout.setPadding(0, StatusBarUtil.getStatusBarHeight(mActivity), 0, 0);
        }
		listView = (ListView) findViewById(R.id.listView);
		mSwipeRefreshLayout = (MSwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.swipeBaseSetting();
		adapter = new ForumMainItemAdapter(mActivity, dataList);
		listView.setAdapter(adapter);

		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						loadData();
					}
				});

		mSwipeRefreshLayout
				.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {

					@Override
					public void onLoad() {
						loadMoreData();
					}
				});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				try {
					// Only post rows (viewType 4) with a non-empty URL open a detail page; any
					// exception, such as an out-of-range index, is swallowed.
					ForumItemBean xForumItemBean = dataList.get(index);
					int viewType = xForumItemBean.getViewType();
					if (viewType == 4) {
						String webUrl = xForumItemBean.getUrl();
						if (!TextUtils.isEmpty(webUrl)) {
							Intent intent = new Intent();
							intent.setClass(mActivity,
									WebContentDetailActivity.class);
							intent.putExtra("webdetail", webUrl);
							intent.putExtra("viewType", 1);
							intent.putExtra("type_id",
									xForumItemBean.getType_id());
							startActivity(intent);
						}
					}
				} catch (Exception e) {
				}
			}
		});

		adapter.setForumChangeListener(new ForumMainItemAdapter.ForumChangeListener() {

			@Override
			public void onCheckedChanged(int index) {
				// Indexes 0–3 map to hot, new, tuijian and own; any other index keeps the previous
				// orderstr but still becomes dataType.
				if (index == 0) {
					orderstr = "hot";
				} else if (index == 1) {
					orderstr = "new";
				} else if (index == 2) {
					orderstr = "tuijian";
				} else if (index == 3) {
					orderstr = "own";
				}
				owned = index == 3 ? 1 : 0;
				recommend = index == 2 ? 1 : 0;
				dataType = index;
				isChanged = true;
				// Fetches only the next page. Because skip comes from the newly selected tab's
				// cache, a tab with 20 cached posts requests posts 20–39, and reFreshData then
				// shows all 40.
				loadMoreData();
			}
		});

		adapter.setForumHeadItemListener(new ForumMainItemAdapter.ForumHeadItemListener() {

			@Override
			public void onItemClick(int index, int headIndex) {
				try {
					// index is the list row and headIndex the entry within that row's cObject,
					// which dealTypeData fills with one or two category objects.
					ForumItemBean xForumItemBean = dataList.get(index);
					BasicBSONObject userInfo = (BasicBSONObject) xForumItemBean.getcObject().get(
							headIndex);
					if (userInfo == null)
						return;
					int viewType = userInfo.getInt("viewType", 0);
					// viewType 0 opens the sub-forum screen and 2 opens ThreadsActivity; anything
					// else, including extend_list entries tagged 1 in loadData, is handled as a
					// link by WebUrlDealUtils.
					if (viewType == 0) {
						String type_id = userInfo.getString("type_id");
						if (TextUtils.isEmpty(type_id))
							return;
						Intent xIntent = new Intent();
						xIntent.putExtra("type_id", type_id);
						xIntent.putExtra("title",
								userInfo.getString("name"));
						// Children are sent as a BSON-encoded document {list: children}, after
						// getAllItem has prepended the 全部 entry.
						if (userInfo.containsField("children")) {
							BasicBSONList datas = (BasicBSONList) userInfo
									.get("children");
							getAllItem(datas);
							BasicBSONObject childrenObj = new BasicBSONObject();
							childrenObj.put("list", datas);
							xIntent.putExtra("children",
									BSON.encode(childrenObj));
						}
						// Blanks new_number on the cached category object before
						// notifyDataSetChanged redraws the row.
						userInfo.put("new_number", "");
						xIntent.setClass(mActivity, ForumSubMainActivity.class);
						startActivity(xIntent);
						adapter.notifyDataSetChanged();
						MobclickAgent.onEvent(mActivity, "mod_discovor_forum_"+(index+headIndex));
					} else if (userInfo.getInt("viewType", 0) == 2) {
						Intent xIntent = new Intent(getActivity(),
								ThreadsActivity.class);
						startActivity(xIntent);
					} else {
						String url = userInfo.getString("url");
						// Created on the first link tap and reused afterwards.
						if (xWebUrlDealUtils == null) {
							xWebUrlDealUtils = new WebUrlDealUtils(mActivity);
						}
						xWebUrlDealUtils.dealLinkUrl(url);
					}
				} catch (Exception e) {
				}
			}
		});

		loadData();
	}

	/**
	 * Prepends a 全部 child whose parent and type_id both take the first child's parent value. It
	 * does nothing for a null or empty list, or when a child named 全部 already exists, so repeated
	 * taps on the same cached category add it only once.
	 */
	private void getAllItem(BasicBSONList datas) {
		if (datas == null || datas.size() <= 0)
			return;
		for (Object object : datas) {
			BasicBSONObject childrenObj = (BasicBSONObject) object;
			if (childrenObj.containsField("name")
					&& childrenObj.getString("name").equals("全部")) {
				return;
			}
		}

		BasicBSONObject childrenObj = new BasicBSONObject();
		childrenObj.put("name", "全部");
		childrenObj.put("parent",
				((BasicBSONObject) datas.get(0)).getString("parent"));
		childrenObj.put("order", 0);
		childrenObj.put("type_id",
				((BasicBSONObject) datas.get(0)).getString("parent"));
		childrenObj.put("description", "");
		childrenObj.put("image", "");
		childrenObj.put("children", new BasicBSONList());
		
		datas.add(0, childrenObj);
	}

	/**
	 * Full reload on a worker thread: clears the caches, fetches the categories and the
	 * advertisement, rebuilds the header, then loads the first post page of the current tab.
	 */
	protected void loadData() {
		ad_info = null;
		ThreadUtils.newThreadExe(new Runnable() {

			@Override
			public void run() {
				showReFreshLayout(true);
				cleanAllList();
				BasicBSONObject allTypeObj = DataBaseHelper.getForumTypeList();

				// The advertisement is fetched before dealTypeData runs, so ad_info is already set
				// when the header is built.
				BasicBSONObject xBasicBSONObject = DataBaseHelper
						.getSystemAdvertisement(6, null);
				if (xBasicBSONObject.getInt("ok") > 0) {
					BasicBSONList dataList = (BasicBSONList) xBasicBSONObject
							.get("list");
					if (dataList != null && dataList.size() > 0) {
						ad_info = (BasicBSONObject) dataList.get(0);
					}
				}

				if (allTypeObj.getInt("ok") > 0) {
					BasicBSONList datas = (BasicBSONList) allTypeObj.get("list");
					BasicBSONList extend_list = (BasicBSONList) allTypeObj
							.get("extend_list");
					// extend_list entries are tagged viewType 1, so a tap handles them as links;
					// they are appended after the regular categories.
					if (extend_list != null && extend_list.size() > 0) {
						for (Object object : extend_list) {
							((BasicBSONObject) object)
									.put("viewType", 1);
						}
						datas.addAll(extend_list);
					}
					dealTypeData(datas);
				}
				// cleanAllList has emptied the tab caches, so skip is 0 and the first page is
				// requested.
				getRecommandList();
				showReFreshLayout(false);
			}
		});
	}

	/**
	 * Appends the next page for the current tab without rebuilding the header.
	 */
	private void loadMoreData() {
		ThreadUtils.newThreadExe(new Runnable() {

			@Override
			public void run() {
				getRecommandList();
				showReFreshLayout(false);
			}
		});
	}

	/**
	 * Hands isShow to endReFreshingOrLoading on the UI thread; loadData passes true at the start
	 * of a reload, and both loaders pass false when done.
	 */
	public void showReFreshLayout(final boolean isShow) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mSwipeRefreshLayout != null)
					mSwipeRefreshLayout.endReFreshingOrLoading(isShow);
			}
		});
	}

	/**
	 * Runs on a worker thread. It records dataType in requestType for this thread so reFreshData
	 * can tell whether the tab changed while the request was in flight.
	 */
	private void getRecommandList() {
		requestType.set(dataType);
		// skip equals the number of posts cached for the tab. For example, after two pages it is
		// 40, so getPostList returns the third page of 20.
		setSkipValue();
		if (skip < 0)
			skip = 0;
		BasicBSONObject recommandList = DataBaseHelper.getPostList(null, null,
				orderstr, recommend, owned, skip, limit);

		if (recommandList.getInt("ok") > 0) {
			BasicBSONList datas = (BasicBSONList) recommandList.get("list");
			dealForumItem(datas);
		}
	}

	/**
	 * Clears the header and the four tab caches; otherList keeps its rows until setOtherList
	 * replaces them.
	 */
	private void cleanAllList() {
		typeList.clear();
		newList.clear();
		jHList.clear();
		hotList.clear();
		myList.clear();
	}

	/**
	 * The default case falls back to newList, the same as index 0.
	 */
	private void setSkipValue() {
		switch (dataType) {
		case 0:
			skip = newList.size();
			break;
		case 1:
			skip = jHList.size();
			break;
		case 2:
			skip = hotList.size();
			break;
		case 3:
			skip = myList.size();
			break;
		default:
			skip = newList.size();
			break;
		}
	}

	/**
	 * Builds header rows only when typeList is empty; otherwise the existing typeList is posted
	 * again. Rows are two fixed beans of viewType 0 and 1, category rows of viewType 2 holding two
	 * categories each, an optional advertisement of viewType 5, then the tab bar of viewType 3.
	 */
	private void dealTypeData(BasicBSONList datas) {
		if (datas != null && datas.size() > 0 && typeList.size() == 0) {
			ForumItemBean xForumItemBean = new ForumItemBean();
			xForumItemBean.setViewType(0);
			ForumItemBean xForumItemBean1 = new ForumItemBean();
			xForumItemBean1.setViewType(1);
			typeList.add(xForumItemBean);
			typeList.add(xForumItemBean1);
			int size = datas.size();
			// Pairs categories. With 5 categories the loop makes rows {0,1} and {2,3}, and the
			// odd-size check below adds {4}.
			for (int i = 0; i < size / 2; i++) {
				ForumItemBean xForumItemBean2 = new ForumItemBean();
				xForumItemBean2.setViewType(2);
				BasicBSONList subList = new BasicBSONList();
				BasicBSONObject obj1 = (BasicBSONObject) datas.get(i * 2);
				BasicBSONObject obj2 = (BasicBSONObject) datas.get(i * 2 + 1);
				subList.add(obj1);
				subList.add(obj2);
				xForumItemBean2.setcObject(subList);
				typeList.add(xForumItemBean2);
			}
			if (size % 2 > 0) {
				ForumItemBean xForumItemBean2 = new ForumItemBean();
				xForumItemBean2.setViewType(2);
				BasicBSONList subList = new BasicBSONList();
				BasicBSONObject obj1 = (BasicBSONObject) datas.get(size - 1);
				subList.add(obj1);
				xForumItemBean2.setcObject(subList);
				typeList.add(xForumItemBean2);
			}
			if (ad_info != null) {
				ForumItemBean xForumItemBean2 = new ForumItemBean();
				xForumItemBean2.setViewType(5);
				xForumItemBean2.setUserInfo(ad_info);
				// The same viewType 0 bean is added again before the advertisement and again
				// before the tab bar.
				typeList.add(xForumItemBean);
				typeList.add(xForumItemBean2);
			}
			ForumItemBean xForumItemBean2 = new ForumItemBean();
			xForumItemBean2.setViewType(3);

			BasicBSONList subList = new BasicBSONList();
			// Tab labels in the order hot, new, featured, own, matching the orderstr values the
			// tab listener assigns for indexes 0–3.
			subList.add("近期热帖");
			subList.add("最新话题");
			subList.add("精华话题");
			subList.add("我参与的");
			xForumItemBean2.setcObject(subList);
			typeList.add(xForumItemBean);
			typeList.add(xForumItemBean2);
		}
		reFreshData(typeList);

	}

	/**
	 * Converts each post document into a viewType 4 bean. A missing description becomes an empty
	 * string, and images are kept only when that list is non-empty. A null or empty result still
	 * calls reFreshData with an empty list, which shows the current cache again.
	 */
	private void dealForumItem(BasicBSONList datas) {
		ArrayList<ForumItemBean> oList = new ArrayList<ForumItemBean>();
		if (datas != null && datas.size() > 0) {
			int size = datas.size();
			for (int i = 0; i < size; i++) {
				BasicBSONObject xbasicBSONObject = (BasicBSONObject) datas
						.get(i);
				ForumItemBean xForumItemBean = new ForumItemBean();
				xForumItemBean.setViewType(4);
				xForumItemBean.setTitle(xbasicBSONObject.getString("title"));
				xForumItemBean.setExistPic(xbasicBSONObject.getInt("has_image",
						0));
				xForumItemBean.setPostNum(xbasicBSONObject.getString("rn"));
				xForumItemBean.setTag(xbasicBSONObject.getString("tag"));
				xForumItemBean.setTime(xbasicBSONObject.getString("ct"));
				xForumItemBean.setUrl(xbasicBSONObject.getString("url"));
				xForumItemBean.setWn(xbasicBSONObject.getString("wn"));
				xForumItemBean.setUp(xbasicBSONObject.getInt("up"));
				xForumItemBean.setType_id(xbasicBSONObject.getString("type"));
				xForumItemBean.setRn_1(xbasicBSONObject.getString("rn_1"));
				xForumItemBean.setWn_1(xbasicBSONObject.getString("wn_1"));
				xForumItemBean.setZan(xbasicBSONObject.getString("zan"));
				xForumItemBean.setRt(xbasicBSONObject.getString("rt"));
				if (xbasicBSONObject.containsField("bbs_id"))
					xForumItemBean.setBbs_id(xbasicBSONObject.getString("bbs_id"));
				if (xbasicBSONObject.containsField("description"))
					xForumItemBean.setDiscribe_str(xbasicBSONObject
							.getString("description"));
				else
					xForumItemBean.setDiscribe_str("");
				if (xbasicBSONObject.containsField("user_info"))
					xForumItemBean
							.setUserInfo((BasicBSONObject) xbasicBSONObject
									.get("user_info"));

				xForumItemBean.setHas_video(xbasicBSONObject.getBoolean(
						"has_video", false));
				if (xbasicBSONObject.containsField("images")) {
					BasicBSONList images = (BasicBSONList) xbasicBSONObject
							.get("images");
					if (images != null && images.size() > 0) {
						xForumItemBean.setcObject(images);
					}
				}
				oList.add(xForumItemBean);
			}
		}
		reFreshData(oList, isChanged);
	}

	/**
	 * Merges a page of posts into dataList on the UI thread, replacing the rows of the previous
	 * otherList with the current tab's whole cache.
	 */
	private void reFreshData(final ArrayList<ForumItemBean> tempList,
			boolean isChanged2) {
		// When the activity is gone or finishing, only the refresh spinner is stopped and the page
		// is discarded.
		if (getActivity() == null || getActivity().isFinishing()) {
			mSwipeRefreshLayout.setRefreshing(false);
			return;
		}
		// Read here, still on the worker thread, because requestType is thread-local and the UI
		// thread would not see the worker's value.
		final Integer type = requestType.get();
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// A page requested for a tab that is no longer selected is dropped.
				if (type != null && type != dataType)
					return;
				// Removing the previously appended rows first keeps the header and avoids
				// duplicate posts. For example, a cache of 20 plus a new page of 20 ends as the
				// header followed by 40 posts.
				dataList.removeAll(otherList);
				adapter.notifyDataSetChanged();
				setOtherList(tempList);
				dataList.addAll(otherList);
				// isChanged is reset only when a page is applied, not when it is dropped.
				isChanged = false;
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Appends tempList to the cache chosen by dataType and copies that whole cache into otherList;
	 * an index outside 0–3 leaves otherList empty.
	 */
	private void setOtherList(ArrayList<ForumItemBean> tempList) {
		otherList.clear();
		switch (dataType) {
		case 0:
			newList.addAll(tempList);
			otherList.addAll(newList);
			break;
		case 1:
			jHList.addAll(tempList);
			otherList.addAll(jHList);
			break;
		case 2:
			hotList.addAll(tempList);
			otherList.addAll(hotList);
			break;
		case 3:
			myList.addAll(tempList);
			otherList.addAll(myList);
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces dataList with the header rows only; posts reappear when the next page is merged.
	 */
	private void reFreshData(final ArrayList<ForumItemBean> tempList) {
		if (getActivity() == null || getActivity().isFinishing()) {
			mSwipeRefreshLayout.setRefreshing(false);
			return;
		}
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dataList.clear();
				dataList.addAll(tempList);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onDestroy() {
		saveOpenBBSTime();
		super.onDestroy();
	}
	
	/**
	 * Stores the current Unix time in seconds as posttime in the postsnum record, keeping the
	 * record's other fields or creating the record if it is absent.
	 */
	private void saveOpenBBSTime() {
		BasicBSONObject xBasicBSONObject = SqlBaseHelper
				.getSQLData("postsnum");
		if (xBasicBSONObject == null) {
			xBasicBSONObject = new BasicBSONObject();
		}
		long time = System.currentTimeMillis() / 1000;
		xBasicBSONObject.put("posttime", time);
		SqlBaseHelper.saveSQLData(xBasicBSONObject, "postsnum");
	}
	
}
