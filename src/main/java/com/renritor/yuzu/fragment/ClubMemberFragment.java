/*
 * Shows a club's members in one of two list views, switched by a radio group, each list carrying
 * its own search header. A background thread fetches member pages from DataBaseHelper, turns each
 * record into a ClubMemberBean and, on the UI thread, appends them to the master list `list` and,
 * unless a search filter is active, to `datalist`, which both adapters share. A search rebuilds
 * `datalist` from `list` by name, and scrolling to the end of either list asks for the next page.
 * Tapping a row in the second list packs that member into a BSON map for Constants.showUserDetail.
 */
package com.renritor.yuzu.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ClubMemberAdapter;
import com.renritor.yuzu.adapter.ClubMemberByListAdapter;
import com.renritor.yuzu.bean.ClubMemberBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.MSearchView;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ClubMemberFragment extends BaseFragment {
	private ClubMemberAdapter adapter;
	private ListView listview, listview1;
	private RadioGroup selector_view;
	private RadioButton rank_button, rank_button1;

	private LinearLayout listview_layout;

	private ClubMemberByListAdapter listadapter;
	/**
	 * Every member loaded so far, in server order; searches filter from here and the next page
	 * offset is taken from its size.
	 */
	ArrayList<ClubMemberBean> list = new ArrayList<ClubMemberBean>();

	/**
	 * What the two lists display: all of `list`, or the current search result. It is only changed
	 * inside runOnUiThread runnables.
	 */
	private ArrayList<ClubMemberBean> datalist = new ArrayList<ClubMemberBean>();

	/**
	 * The offset is recomputed from list.size() before each request, and limit is the page size;
	 * after two full pages the next request asks for skip 100, limit 50.
	 */
	private int skip = 0;
	private int limit = 50;

	/**
	 * Guards against overlapping fetches. getData sets it, and it is cleared when a page brings
	 * rows or the server reports failure; an empty page leaves it set, so later scrolls request
	 * nothing.
	 */
	private boolean isloading = false;
	/**
	 * Set once any response carries a positive "permission" and then passed to the member detail
	 * screen.
	 */
	private boolean isAdmin = false;
	private String club_id = null;
	private String club_name = "";

	private LayoutInflater inflater;
	private Activity mActivity;
	
	
	private MSearchView  msearch;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		club_id = getArguments().getString("club_id");
		club_name = getArguments().getString("club_name");
	}

	@Override
	public View onCreateView(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) {
		View vu = arg0.inflate(R.layout.yuzu_clubmemberfragment, arg1, false);
		initView(vu);
		return vu;
	}

	@Override
	public void onAttach(Activity arg0) {
		super.onAttach(arg0);
		this.mActivity = arg0;
	}
	
	private View listViewHead = null;
	private View listViewHead1 = null;
	private MSearchView msearch1;
	/**
	 * True while a non-empty search key is applied; notifyDataChanged then keeps newly loaded
	 * pages out of `datalist`.
	 */
	private boolean isFiltered = false;

	@Override
	public void initView(View view) {
		inflater = mActivity.getLayoutInflater();
		// Headers are inflated without a parent because addHeaderView attaches them.
		listViewHead = inflater.inflate(R.layout.yuzu_msearchview1, null);

		msearch = (MSearchView) listViewHead.findViewById(R.id.msearch);

		msearch.removeWatch();
		msearch.setHint("请输入要查找名称");

		listViewHead1 = inflater.inflate(R.layout.yuzu_msearchview1, null);
		msearch1 = (MSearchView) listViewHead1.findViewById(R.id.msearch);
		msearch1.removeWatch();
		msearch1.setHint("请输入要查找名称");

		listview = (ListView) view.findViewById(R.id.listview);
		listview1 = (ListView) view.findViewById(R.id.listview1);
		listview_layout = (LinearLayout) view
				.findViewById(R.id.listview_layout);
		selector_view = (RadioGroup) view.findViewById(R.id.selector_view);
		rank_button = (RadioButton) view.findViewById(R.id.rank_button);
		rank_button1 = (RadioButton) view.findViewById(R.id.rank_button1);
		
		// Each list gets its own search header, so each list's positions are shifted by one.
		listview.addHeaderView(listViewHead);
		listview1.addHeaderView(listViewHead1);

		selector_view
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.rank_button) {
							setSelectMode(0);

						} else if (checkedId == R.id.rank_button1) {
							setSelectMode(1);
						}
					}
				});
		// Starts in mode 0, the first list visible, and checks the matching button.
		setSelectMode(0);
		rank_button.setChecked(true);

		msearch.getSearchButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				filterData();

			}

		});
		msearch1.getSearchButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				filterData();

			}

		});


		// Both adapters wrap the same `datalist`, so every change notifies both.
		adapter = new ClubMemberAdapter(mActivity,
				datalist);
		listadapter = new ClubMemberByListAdapter(inflater, datalist);
		

		listview.setAdapter(adapter);

		listview1.setAdapter(listadapter);
		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Any exception is swallowed here; tapping the header gives position 0, so get(-1)
				// throws and the tap does nothing.
				try {
					// 减去列表头部搜索栏所占的位置
					ClubMemberBean cb = datalist.get(position - 1);
					if (cb != null) {
						BasicBSONObject usermap = new BasicBSONObject();
						usermap.append("userid", cb.getMember_id());
						usermap.append("sex", cb.getSex());
						usermap.append("name", cb.getName());
						usermap.append("headurl", cb.getHeadurl());
						usermap.append("club_id", club_id);
						usermap.append("club_name", club_name);
						usermap.append("phone", cb.getPhone());
						usermap.append("money", cb.getMoney());

						usermap.append("isAdmin", isAdmin);

						Constants.showUserDetail(mActivity, usermap);
					}
				} catch (Exception e) {

				}
			}
		});

		// One scroll listener serves both lists, so reaching the end of either one loads the next
		// page.
		listview.setOnScrollListener(onScrollListener);
		listview1.setOnScrollListener(onScrollListener);
		getData();
	}
	
	
	private void filterData(){
		
		// The key comes from the search field of whichever list is showing, and listview being
		// visible means mode 0.
		String tempkey = (listview.getVisibility() == View.VISIBLE ? msearch : msearch1).getText();
		if(tempkey==null||tempkey.length()<=0)
		{
			isFiltered = false;
			// clearData and showData both post to the UI thread and run in posting order, so
			// `datalist` is emptied before it is refilled.
			clearData();
			showData(list);
			
			return;
		}
		ArrayList<ClubMemberBean> temp_data_list = new ArrayList<ClubMemberBean>();
		
		int length = list.size();
		for(int i=0;i<length;i++)
		{
			
			ClubMemberBean cb = list.get(i);
			// A case-sensitive substring test: key "an" matches "Dan" but not "AN".
			if(cb.getName().contains(tempkey))
			{
				temp_data_list.add(cb);
			}
			
			
		}
		
		isFiltered = true;
		clearData();
		showData(temp_data_list);
		
	}
	
	
	/**
	 * Appends the given rows to `datalist` on the UI thread and refreshes both adapters; callers
	 * clear first when they want a replacement rather than an addition.
	 */
	private void showData(final ArrayList<ClubMemberBean>templist){
		

		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				datalist.addAll(templist);
				adapter.notifyDataSetChanged();
				listadapter.notifyDataSetChanged();
			}
		});
		
	}
	
	
	private void clearData(){
		
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				datalist
						.removeAll(datalist);
				
				adapter.notifyDataSetChanged();
				listadapter.notifyDataSetChanged();
			}
		});
	}

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// totalItemCount includes the header, so with one header and 20 rows, firstVisibleItem
			// 10 plus visibleItemCount 11 equals 21 and triggers the next page.
			if (isloading) {
				return;
			}
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& totalItemCount > 0) {
				getData();
			}

		}
	};

	// 获取数据
	private void getData() {
		// Runs the request on a new thread so the network call stays off the UI thread; results
		// reach the lists only through notifyDataChanged.
		if (isloading) {
			return;
		}
		isloading = true;
		showProgressBar();
		new Thread() {
			public void run() {

				// The offset is always the number of members already held, whatever the search
				// filter shows.
				skip = list.size();
				if (club_id != null) {
					BasicBSONObject returnobj = DataBaseHelper
							.getClubAllMemberList(club_id, skip, limit);

					ArrayList<ClubMemberBean> temp_data_list = new ArrayList<ClubMemberBean>();

					// A positive "ok" marks success; otherwise the server's "error" text is shown.
					if (returnobj.getInt("ok") > 0) {

						BasicBSONList templist = (BasicBSONList) returnobj
								.get("list");
						dealData(templist, temp_data_list);
						if (returnobj.containsField("permission")) {
							if (returnobj.getInt("permission") > 0) {
								isAdmin = true;
							}
						}
					} else {
						isloading = false;
						ToastUtil.show(mActivity,
								returnobj.getString("error"));
					}

					if (temp_data_list.size()>0) {

						notifyDataChanged(temp_data_list);
						isloading = false;
					}
				}

				// The progress bar is hidden on every path, including when club_id is null and no
				// request is sent.
				hiddenProgressBar();
			}
		}.start();

	}

	// 处理数据
	private void dealData(BasicBSONList templist,
			ArrayList<ClubMemberBean> temp_data_list) {
		// Each element must hold a "user_info" object, and the fields read from it fill one bean;
		// a null or empty list adds nothing.
		if (templist == null) {
			return;
		}
		if (templist.size() <= 0) {
			return;
		}
		int length = templist.size();
		for (int i = 0; i < length; i++) {

			BasicBSONObject temp = (BasicBSONObject) templist.get(i);
			BasicBSONObject llo = (BasicBSONObject) temp.get("user_info");
			ClubMemberBean tempbean = new ClubMemberBean();

			tempbean.setName(llo.getString("name"));

			String sex = llo.getString("sex");
			if (sex != null) {
				// 女 maps to 0 and any other non-null value to 1; a missing sex leaves the bean's
				// default.
				tempbean.setSex(sex.equals("女") ? 0 : 1);
			}

			if (llo.containsField("yubi")) {
				// The balance is shown with a label, so yubi 30 becomes "羽币：30"; when the field is
				// absent, money stays unset.
				tempbean.setMoney("羽币：" + llo.getInt("yubi"));
			}

			tempbean.setHeadurl(llo.getString("avatar"));
			tempbean.setMember_id(llo.getString("user_id"));
			tempbean.setPhone(llo.getString("phone"));
			temp_data_list.add(tempbean);
		}

	}

	// 设置选择方式
	private void setSelectMode(int model) {
		// Mode 0 shows listview and hides listview_layout; any other mode does the reverse.
		if (model == 0) {
			listview.setVisibility(View.VISIBLE);
			listview_layout.setVisibility(View.GONE);
		} else {
			listview.setVisibility(View.GONE);
			listview_layout.setVisibility(View.VISIBLE);
		}
	}

	// 更新数据
	private void notifyDataChanged(final ArrayList<ClubMemberBean> templist) {
		

		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// `list` always grows; `datalist` grows only when unfiltered, so a filtered view
				// keeps showing just its matches until filterData rebuilds it.
				list.addAll(templist);
				if (!isFiltered) {
					datalist.addAll(templist);
				}
				adapter.notifyDataSetChanged();
				listadapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Indexes `datalist` directly with no header offset, unlike the click listener on listview1,
	 * and builds the same detail map.
	 */
	class ItemOnclick implements ClubMemberAdapter.ClubMemberAdapterItemOnClick {

		@Override
		public void ItemOnclick(int arg) {
			ClubMemberBean cb = datalist.get(arg);
			if (cb != null) {
				BasicBSONObject usermap = new BasicBSONObject();
				usermap.append("userid", cb.getMember_id());
				usermap.append("sex", cb.getSex());
				usermap.append("name", cb.getName());
				usermap.append("headurl", cb.getHeadurl());
				usermap.append("club_id", club_id);
				usermap.append("club_name", club_name);
				usermap.append("phone", cb.getPhone());
				usermap.append("money", cb.getMoney());

				usermap.append("isAdmin", isAdmin);

				Constants.showUserDetail(mActivity, usermap);

			}

		}

	}
}
