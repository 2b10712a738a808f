/*
 * Shows a club's paged member ranking in a ListView with load-more paging, plus a footer row that
 * holds the current user's own rank. getxView inflates the layout once and calls initView, which
 * resets the list and adapter and then starts the first getData. getData runs the query off the UI
 * thread and uses the current list length as the offset. dealData turns each page into rows, and
 * setUserInfo fills the footer. Changes to datalist, the adapter and the footer are posted to the
 * activity's UI thread, while skip, rank and isMayLoad are written from the worker thread.
 */
package com.renritor.yuzu.view.clubrank;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ClubRankTotalAdapter;
import com.renritor.yuzu.bean.ClubRankTotalBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.MSwipeRefreshLayout;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;
import com.renritor.yuzu.widget.CircleImageView;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ZylRankListView {
	ClubRankTotalAdapter zyladapter;
	MSwipeRefreshLayout mSwipeRefreshLayout;
	ClubRankTotalAdapter adapter;
	/**
	 * Backing list of the adapter: on the first page a head entry of type 0 comes first, followed
	 * by ranked members of type 2 in rank order.
	 */
	ArrayList<ClubRankTotalBean> datalist = new ArrayList<ClubRankTotalBean>();
	private String club_id = null;
	private String club_name = "";
	/**
	 * Cleared once a page comes back empty; the load listener then stops calling getData.
	 */
	private boolean isMayLoad = true;
	/**
	 * Page size sent with each ranking request.
	 */
	private int limit = 10;
	private int skip = 0;
	/**
	 * Count of members added so far; each new member's rank is this value plus one, so numbering
	 * continues across pages.
	 */
	private int rank = 0;
	/**
	 * Content view inside the footer row that shows the current user's own ranking; it is created
	 * once so repeated initView calls do not add a second footer.
	 */
	View foot;

	View xView = null;

	@SuppressLint("NewApi")
	public View getxView(Context context, Bundle bundle) {

		// Both keys default to empty strings when missing; without a bundle the earlier values are
		// kept, and club_id starts as null.
		if(bundle != null){
			club_id = bundle.getString("club_id", "");
			club_name = bundle.getString("club_name", "");
		}

		// The layout is inflated only on the first call; later calls reuse it and run initView
		// again, which clears the data and reloads from the first page.
		if (xView == null) {
			xView = LayoutInflater.from(context).inflate(R.layout.zyl_club_rank_total, null);
		}

		if (mActivity == null) {
			// The context is cast to an Activity, whose UI thread and layout inflater are used
			// throughout.
			mActivity = (Activity)context;
		}
		initView(xView);
		return xView;
	}

	private ListView listview;
	private Activity mActivity;

	public void initView(final View vx) {
		// Reset so the next response counts as page one: with datalist empty, getData computes
		// skip 0 and dealData adds the head entry again.
		rank = 0;
		datalist.clear();
		mSwipeRefreshLayout = (MSwipeRefreshLayout) vx.findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.swipeBaseSetting();
		listview = (ListView) vx.findViewById(R.id.listView);
		mSwipeRefreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				if(isMayLoad) {
					getData();
				}
			}
		});
		adapter = new ClubRankTotalAdapter(mActivity, datalist);
		adapter.setState(0);

		LayoutInflater inflate = mActivity.getLayoutInflater();

		if (foot == null) {
			View footer = inflate.inflate(R.layout.zyl_club_total_item, null);

			foot = footer.findViewById(R.id.zyl_club_total_item);

			listview.addFooterView(footer);
		}

		// Stays hidden until a response brings the user's own rank.
		foot.setVisibility(View.GONE);

		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
									int postion, long arg3) {

				try {
					// Positions map straight onto datalist because no header view is added;
					// tapping the footer gives position datalist.size(), which datalist.get
					// rejects with an exception that the catch below absorbs.
					ClubRankTotalBean item = datalist.get(postion);
					// only ranked member rows open the user detail
					if (item.getType() == 2) {
						// Position 0 is ignored even when it holds a member row.
						if(postion == 0){
							return;
						}
						BasicBSONObject userMap = new BasicBSONObject();
						userMap.put("userid", item.getUser_id());
						userMap.put("club_id", club_id);
						userMap.put("club_name", club_name);
						Constants.showUserDetail(mActivity, userMap);
					}
				}catch (Exception e){

				}
			}
		});
        /*************刷新加载获取数据*************/
		getData();
	}

	private void setUserInfo(final BasicBSONObject userInfo){
		// Does nothing when there is no footer or when the rank object is missing or empty.
		if(foot == null || userInfo == null || userInfo.isEmpty())
			return;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View space = foot.findViewById(R.id.space);
				TextView user_rank = (TextView) foot.findViewById(R.id.user_rank);
				ImageView rank1Txt = (ImageView) foot.findViewById(R.id.rank1);
				TextView rank2Txt = (TextView) foot.findViewById(R.id.rank2);
				TextView integralTxt = (TextView) foot.findViewById(R.id.integral_txt);
				CircleImageView header = (CircleImageView)foot.findViewById(R.id.header);
				ImageView sex = (ImageView)foot.findViewById(R.id.sex);
				TextView level = (TextView)foot.findViewById(R.id.level);
				TextView nameTxt = (TextView) foot.findViewById(R.id.name);
				TextView integral = (TextView) foot.findViewById(R.id.integral);
				TextView dan_grading = (TextView)foot.findViewById(R.id.dan_grading);
				ImageView dan_grading_image = (ImageView)foot.findViewById(R.id.dan_grading_image);
				View layout_content = foot.findViewById(R.id.list_item_content);

				dan_grading.setText(userInfo.getString("grade"));
				String gradeUrl = ImageLoadUtils.getAliLink(userInfo.getString("grade_img"), 50, 50);
				ImageLoadUtils.loadImage(gradeUrl, dan_grading_image);
				level.setText(userInfo.getInt("lv")+"级");
				showMyRankView(true);
				space.setVisibility(View.VISIBLE);

				nameTxt.setText(userInfo.getString("name"));
				integralTxt.setText("中羽联积分");
				// Sex code 0 gets the female icon and any other value the male one; the avatar is
				// loaded the same way in both branches.
				if(Constants.getUserSex(userInfo.getString("sex")) ==0) {
					sex.setImageResource(R.drawable.movement_apply_member_wuman);
					String url = ImageLoadUtils.getAliLink(userInfo.getString("avatar"), 100, 100);
					ImageLoadUtils.loadImage(url,header);
				}else{
					String url = ImageLoadUtils.getAliLink(userInfo.getString("avatar"), 100, 100);
					ImageLoadUtils.loadImage(url,header);
					sex.setImageResource(R.drawable.movement_apply_member_man);
				}
				integral.setText("" + userInfo.getInt("competitive"));
				// A rank of zero or below shows the no-ranking text instead of a number.
				if( userInfo.getInt("my_rank") <=0){
					user_rank.setText("暂无排名");
				}
				else{
					user_rank.setText("排名第 " + userInfo.getString("my_rank") + " 名");
				}
				// The medal image and medal text are hidden here because the footer shows its rank
				// as text.
				rank1Txt.setVisibility(View.GONE);
				rank2Txt.setVisibility(View.GONE);
				layout_content.getLayoutParams().width = Constants.dip2px(mActivity,10.0F);
				user_rank.setVisibility(View.VISIBLE);
			}
		});
	}

    /** 获取数据 **/
	private void getData() {
		ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				// the list head entry is not a ranked member, so it is not counted
				skip = datalist.size()-1<0?0:(datalist.size()-1);
				BasicBSONObject result = DataBaseHelper.getClubMemberZYlRank(club_id, limit, skip);
				// A result whose "ok" is zero or below counts as a failure: the footer is hidden
				// and the result's "error" text is shown in a toast.
				if(result.getInt("ok") > 0) {
					BasicBSONList list = (BasicBSONList) result.get("list");
					dealData(list);
					if (result.containsField("my_rank") ) {
						BasicBSONObject my_rank = (BasicBSONObject) result.get("my_rank");
						setUserInfo(my_rank);
					} else if(skip == 0){
						showMyRankView(false);
					}
				}else{
					showMyRankView(false);
					ToastUtil.show(mActivity, result.getString("error"));
				}
				// Ends the refresh or load indicator after both success and failure.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mSwipeRefreshLayout.endReFreshingOrLoading(false);
					}
				});
			}
		});
	}

	private void showMyRankView(final boolean isShow){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(isShow){
					foot.setVisibility(View.VISIBLE);
				}else{
					foot.setVisibility(View.GONE);
				}
			}
		});
	}

	private void dealData(BasicBSONList list){
		if(list == null)
			return;

		// A null list leaves paging unchanged; an empty page turns load-more off.
		isMayLoad = (list.size() > 0);

		if(list.size() == 0)
			return;

		final ArrayList<ClubRankTotalBean> templist = new ArrayList<ClubRankTotalBean>();
		ClubRankTotalBean headBean = new ClubRankTotalBean();
		headBean.setType(0);

		// skip is the value getData set just before this call, so only the first page gets the
		// head entry and restarts ranks at 1.
		if(skip == 0){
			rank = 0;
			templist.add(headBean);
		}

		for(int i=0;i<list.size();i++) {
			BasicBSONObject bson = (BasicBSONObject) list.get(i);
			ClubRankTotalBean bean = new ClubRankTotalBean();
			bean.setName(bson.getString("name"));
			bean.setRank(rank+1);
			bean.setHeader_img(bson.getString("avatar"));
			// Only the value "女" maps to sex 0; null or any other string maps to 1.
			if (bson.getString("sex") == null || (!bson.getString("sex").equals("女"))) {
				bean.setSex(1);
			} else {
				bean.setSex(0);
			}
			bean.setGrade(bson.getString("grade"));
			bean.setGrade_img(bson.getString("grade_img"));
			bean.setIntegral(bson.getInt("competitive"));
			bean.setLv(bson.getInt("lv"));
			bean.setUser_id(bson.getString("user_id"));
			bean.setType(2);
			templist.add(bean);
			rank++;
		}

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The first page replaces whatever the list held, and later pages are appended to
				// it.
				if(skip == 0){
					datalist.clear();
				}
				datalist.addAll(templist);
				adapter.notifyDataSetChanged();
			}
		});
	}

    private void showReFreshView() {
		// Skipped when the activity is not yet set or is finishing.
		if (mActivity != null && !mActivity.isFinishing()) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// setRefreshing is called only when the indicator is not already showing.
					if (!mSwipeRefreshLayout.isRefreshing()) {
						mSwipeRefreshLayout.setRefreshing(true);
					}
				}
			});
		}
	}

	private void hiddenReFreshView() {
		if (mActivity != null && !mActivity.isFinishing()) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mSwipeRefreshLayout.endReFreshingOrLoading(false);
				}
			});
		}
	}
}
