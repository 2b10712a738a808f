/*
 * Shows a club's member ranking as a paged list, with a footer row for the current user's own
 * rank. `initView` resets the numbering and list, wires load-more and item clicks, adds the footer
 * once and fetches the first page. `getData` works out the offset and requests a page on a worker
 * thread. `dealData` turns members into numbered rows, adding a type-0 header entry on the first
 * page. `setUserInfo` fills the footer from the `my_rank` object. Tapping a member row opens the
 * level-and-competition screen for that member, and tapping the footer opens it for the current
 * user.
 */
package com.renritor.yuzu.view.clubrank;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.pcenter.CenterLevelAndCompetitionActivity;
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

public class ClubRankListView {

	private ListView listview;
	MSwipeRefreshLayout mSwipeRefreshLayout;
	ClubRankTotalAdapter adapter, zyladapter;
	ArrayList<ClubRankTotalBean> datalist = new ArrayList<>();
	private Activity mActivity;
	private String club_id = null, club_name = "";
	private boolean isMayLoad = true;
	private int limit = 10;// 每次加载
	private int skip = 0;
	/**
	 * Running count of member rows added so far; each new row is numbered `rank + 1` before the
	 * count goes up.
	 */
	private int rank = 0;
	/**
	 * `foot` is the row inside the footer layout; non-null means the footer was already added to
	 * the list.
	 */
	View xView = null, foot;

	@SuppressLint("NewApi")
	public View getxView(Context context, Bundle bundle) {
		if (bundle != null) {
			club_id = bundle.getString("club_id", "");
			club_name = bundle.getString("club_name", "");
		}
		if (xView == null) {
			xView = LayoutInflater.from(context).inflate(R.layout.zyl_club_rank_total, null);
		}

		if (mActivity == null) {
			mActivity = (Activity) context;
		}
		initView(xView);
		return xView;
	}

	@SuppressWarnings("deprecation")
	public void initView(View pView) {
		// Reset before the first fetch so numbering starts again at 1.
		rank = 0;
		datalist.clear();
		mSwipeRefreshLayout = (MSwipeRefreshLayout) pView.findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.swipeBaseSetting();
		listview = (ListView) pView.findViewById(R.id.listView);
		mSwipeRefreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				if (isMayLoad)
					getData();
			}
		});
		adapter = new ClubRankTotalAdapter(mActivity, datalist);
		adapter.setState(1);
		// Repeated `initView` calls on the same view add the footer only once.
		if (foot == null) {
			View vv = mActivity.getLayoutInflater().inflate(R.layout.zyl_club_total_item, null);
			foot = vv.findViewById(R.id.zyl_club_total_item);
			listview.addFooterView(vv);
		}
		// Hidden until a `my_rank` object arrives.
		foot.setVisibility(View.GONE);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ClubRankTotalBean object = datalist.get(position);
				// Only member rows (type 2) open a profile; the type-0 header entry at index 0 is
				// ignored.
				if (object.getType() != 2) {
					return;
				}
				if (position == 0) {
					return;
				}
				gotoLevelAndCompetition(object.getUser_id(), object.getName());
			}
		});

		getData();
	}

	private void setUserInfo(BasicBSONObject obj) {
		// Skips a missing footer, a null or empty rank object, or a missing activity. All view
		// updates are posted to the UI thread.
		if (foot == null || obj == null || obj.isEmpty()) {
			return;
		}
		if (mActivity == null) {
			return;
		}
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				View space = foot.findViewById(R.id.space);
				TextView user_rank = (TextView) foot.findViewById(R.id.user_rank);
				View list_item_content = foot.findViewById(R.id.list_item_content);

				ImageView rank1 = (ImageView) foot.findViewById(R.id.rank1);
				TextView rank2 = (TextView) foot.findViewById(R.id.rank2);
				TextView integral_txt = (TextView) foot.findViewById(R.id.integral_txt);

				CircleImageView header = (CircleImageView) foot.findViewById(R.id.header);
				ImageView sex = (ImageView) foot.findViewById(R.id.sex);
				TextView level = (TextView) foot.findViewById(R.id.level);
				TextView user_name = (TextView) foot.findViewById(R.id.name);
				TextView integral = (TextView) foot.findViewById(R.id.integral);
				TextView dan_grading = (TextView) foot.findViewById(R.id.dan_grading);
				ImageView dan_grading_image = (ImageView) foot.findViewById(R.id.dan_grading_image);
				dan_grading.setText(obj.getString("grade"));
				ImageLoadUtils.loadImage(ImageLoadUtils.getAliLink(obj.getString("grade_img"), 50, 50), dan_grading_image);
				level.setText("Lv" + obj.getInt("lv"));
				showMyRankView(true);
				space.setVisibility(View.VISIBLE);
				user_name.setText(obj.getString("name"));
				integral_txt.setText("俱乐部积分");

				// A `sex` of "女" picks the female icon, and anything else, including null, picks
				// the male icon; the avatar loads either way.
				if (obj.getString("sex") != null && obj.getString("sex").equals("女")) {
					sex.setImageResource(R.drawable.movement_apply_member_wuman);
					ImageLoadUtils.loadImage(obj.getString("avatar"), header);
				} else {
					ImageLoadUtils.loadImage(obj.getString("avatar"), header);
					sex.setImageResource(R.drawable.movement_apply_member_man);
				}
				integral.setText("" + obj.getInt("competitive"));
				// A non-positive `my_rank` shows "暂无排名"; otherwise, for example, 5 shows "排名第 5
				// 名".
				user_rank.setText(obj.getInt("my_rank") <= 0 ? "暂无排名" : "排名第 " + obj.getString("my_rank") + " 名");
				rank1.setVisibility(View.GONE);
				rank2.setVisibility(View.GONE);
				// Sets the content width to 10 dp converted to pixels.
				list_item_content.getLayoutParams().width = Constants.dip2px(mActivity, 10);
				user_rank.setVisibility(View.VISIBLE);
				foot.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A null id makes `gotoLevelAndCompetition` open the current user's own
						// page.
						gotoLevelAndCompetition(null, null);
					}
				});

			}
		});
	}

	private void getData() {
		ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				// the first list entry is the header row, not a member
				skip = datalist.size() - 1;
				// On the first page the list is empty, so size minus one gives -1, which becomes
				// 0. With the header plus 10 members, the size is 11 and `skip` is 10.
				if (skip < 0) {
					skip = 0;
				}

				// This request takes `limit` before `skip`.
				BasicBSONObject dataObject = DataBaseHelper.getClubMemberRank(club_id, limit, skip);
				if (dataObject.getInt("ok") > 0) {
					BasicBSONList data = (BasicBSONList) dataObject.get("list");
					dealData(data);
					// A `my_rank` object fills and shows the footer. Without it, the footer is
					// hidden on the first page and left as it was on later pages. On failure the
					// footer is hidden and the error is toasted, and the indicator is ended in
					// every case.
					if (dataObject.containsField("my_rank")) {
						setUserInfo((BasicBSONObject) dataObject.get("my_rank"));
					} else {
						if (skip == 0)
							showMyRankView(false);
					}
				} else {
					showMyRankView(false);
					ToastUtil.show(mActivity, dataObject.getString("error"));
				}
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mSwipeRefreshLayout.endReFreshingOrLoading(false);
					}
				});
			}
		});
	}

	private void showMyRankView(final boolean flag) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (flag) {
					foot.setVisibility(View.VISIBLE);
				} else {
					foot.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Null data leaves `isMayLoad` unchanged. An empty page turns load-more off and leaves the
	 * list unchanged.
	 */
	private void dealData(BasicBSONList data) {
		if (data == null) {
			return;
		}
		isMayLoad = (data.size() > 0 ? true : false);
		if (data.size() == 0)
			return;
		final ArrayList<ClubRankTotalBean> templist = new ArrayList<>();
		final ClubRankTotalBean bean0 = new ClubRankTotalBean();
		bean0.setType(0);
		// On the first page, numbering restarts and the header entry goes first. If that page has
		// 3 members, the list becomes header, 1, 2, 3, and a following page of 2 is numbered 4 and
		// 5.
		if (skip == 0) {
			rank = 0;
			templist.add(bean0);
		}
		for (int i = 0; i < data.size(); i++) {
			BasicBSONObject obj = (BasicBSONObject) data.get(i);
			ClubRankTotalBean bean = new ClubRankTotalBean();
			bean.setName(obj.getString("name"));
			bean.setRank(rank + 1);
			bean.setHeader_img(obj.getString("avatar"));
			bean.setGrade(obj.getString("grade"));
			bean.setGrade_img(obj.getString("grade_img"));

			// Sex is stored as 0 for "女" and 1 for any other value.
			if (obj.getString("sex") != null && obj.getString("sex").equals("女")) {
				bean.setSex(0);
			} else {
				bean.setSex(1);
			}

			bean.setIntegral(obj.getInt("competitive"));
			bean.setLv(obj.getInt("lv"));
			bean.setUser_id(obj.getString("user_id"));
			bean.setType(2);
			templist.add(bean);
			rank++;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A first-page result replaces the whole list, so a reload does not duplicate
				// rows; later pages are appended.
				if (skip == 0) {
					datalist.clear();
				}
				datalist.addAll(templist);
				adapter.notifyDataSetChanged();
			}
		});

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

	private void gotoLevelAndCompetition(String user_id, String userName) {
		Intent intent = new Intent();
		intent.setClass(mActivity, CenterLevelAndCompetitionActivity.class);
		// An empty `user_id` marks the screen as the current user's own and sends no user extras;
		// `viewType` 5 is always passed.
		intent.putExtra("ismain", TextUtils.isEmpty(user_id));
		if (!TextUtils.isEmpty(user_id)) {
			intent.putExtra("user_id", user_id);
			intent.putExtra("user_name", userName);
		}
		intent.putExtra("club_id", club_id);
		intent.putExtra("viewType", 5);
		mActivity.startActivity(intent);
	}
}
