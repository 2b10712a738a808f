/*
 * Shows the match records of a competition, or of one log entry, as a list of header rows and
 * per-match rows. The intent's "viewType" selects the mode. Mode 1 loads by competition_id and
 * sets the title to "等级详情". Any other value loads by log_id and user_id, and adds a "详情" button
 * that opens webdetail in a web view. Both loaders fetch on a worker thread and pass the response
 * "list" to dealData. dealData turns each record into a CenterCompetitionInfoBean, and refresh
 * swaps the beans into arrayList on the UI thread.
 */
package com.renritor.yuzu.activity.pcenter;

import android.os.Bundle;
import android.view.View;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ListBaseActivity;
import com.renritor.yuzu.adapter.pcenter.CenterCompetitionInfoAdapter;
import com.renritor.yuzu.bean.pcenter.CenterCompetitionInfoBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class CenterCompetitionInfoActivity extends ListBaseActivity {
	CenterCompetitionInfoAdapter mAdapter = null;
	private ArrayList<CenterCompetitionInfoBean> arrayList = new ArrayList<CenterCompetitionInfoBean>();
	private String competition_id = null;
	/**
	 * Only the value 1 is special. 0 is the default when the extra is absent.
	 */
	private int viewType = 0;
	private String log_id = "";
	private String user_id = "";
	/**
	 * Null when the extra is absent, in which case the "详情" button does nothing.
	 */
	private String webdetail = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		competition_id = getIntent().getStringExtra("competition_id");
		log_id = getIntent().getStringExtra("log_id");
		user_id = getIntent().getStringExtra("user_id");
		viewType = getIntent().getIntExtra("viewType", 0);
		webdetail = getIntent().getStringExtra("webdetail");

		initView();
	}

	@Override
	public void initView() {
		// The right button starts hidden and is shown only in the non-1 branch below.
		ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivTitleName.setText("比赛详情");
		if (viewType == 1) {// 比赛记录
			ivTitleName.setText("等级详情");
		}

		mAdapter = new CenterCompetitionInfoAdapter(this, arrayList);
		getListView().setAdapter(mAdapter);

		if (viewType == 1) {
			loadData();
		} else {
			ivTitleBtnRigh.setVisibility(View.VISIBLE);
			ivTitleBtnRigh.setText("详情");
			ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (webdetail != null) {
						Constants.gotoOpenWeb(CenterCompetitionInfoActivity.this,
								webdetail, 3, null);
					}

				}
			});
			loadlogData();
		}

	}

	protected void loadlogData() {
		// Only this loader shows the progress bar. It is hidden before the response is checked, so
		// it also goes away on failure.
		showProgressBar();
		ThreadUtils.newThreadExe(new Runnable() {

			@Override
			public void run() {
				BasicBSONObject rsp = DataBaseHelper.getRecordInfo(log_id,
						user_id);
				hiddenProgressBar();
				// Success is "ok" > 0. Otherwise the "error" string is toasted and the list keeps
				// its previous rows.
				if (rsp.getInt("ok") > 0) {
					BasicBSONList array = (BasicBSONList) rsp.get("list");
					dealData(array);
				} else {
					String error = rsp.getString("error");
					ToastUtil
							.show(CenterCompetitionInfoActivity.this, error);
				}

			}
		});
	}

	@Override
	public void loadData() {
		ThreadUtils.newThreadExe(new Runnable() {

			@Override
			public void run() {
				BasicBSONObject rsp = DataBaseHelper
						.getCompetitionRecordInfo(competition_id);
				if (rsp.getInt("ok") > 0) {
					BasicBSONList array = (BasicBSONList) rsp.get("list");
					dealData(array);
				} else {
					String error = rsp.getString("error");
					ToastUtil
							.show(CenterCompetitionInfoActivity.this, error);
				}

			}
		});

	}

	@Override
	public void dealData(BasicBSONList array) {
		// If array is null, temp stays empty and refresh clears the list.
		ArrayList<CenterCompetitionInfoBean> temp = new ArrayList<CenterCompetitionInfoBean>();
		if (array != null) {
			// Header rows come first: two view-type-0 entries, both the same bean instance, then a
			// type-1 entry in mode 1 only. After them comes one row per record. For example, three
			// records in mode 1 give 2 + 1 + 3 = 6 rows.
			CenterCompetitionInfoBean titlevs1 = new CenterCompetitionInfoBean();
			CenterCompetitionInfoBean titleRecord = new CenterCompetitionInfoBean();
			titleRecord.setViewType(1);
			titlevs1.setViewType(0);
			temp.add(titlevs1);
			temp.add(titlevs1);
			if (viewType == 1) {
				temp.add(titleRecord);
			}
			for (Iterator it = array.iterator(); it.hasNext();) {
				BasicBSONObject obj = (BasicBSONObject) it.next();
				CenterCompetitionInfoBean singleBean = new CenterCompetitionInfoBean();
				BasicBSONList list1 = (BasicBSONList) obj.get("vs1");
				BasicBSONList list2 = (BasicBSONList) obj.get("vs2");
				singleBean.setWin(obj.getInt("is_win"));
				// For example, big_score_vs1 "3" and big_score_vs2 "1" give "3    :    1".
				singleBean.setRate(obj.getString("big_score_vs1") + "    :    "
						+ obj.getString("big_score_vs2"));
				singleBean.setDesc(obj.getString("result"));
				// Both helpers set the view type, and vs2 runs last, so it decides whenever it is
				// present. For example, vs1 with two players and vs2 with one ends as type 2. If
				// both are null, the bean keeps its default type.
				dealSingleVs1User(list1, singleBean);
				dealSingleVs2User(list2, singleBean);
				temp.add(singleBean);
			}

		}

		refresh(temp);
	}

	/**
	 * A present list is expected to hold at least one player, since get(0) is read without a size
	 * check.
	 */
	private void dealSingleVs1User(BasicBSONList list1,
			CenterCompetitionInfoBean singleBean) {
		if (list1 != null) {
			int size = list1.size();
			BasicBSONObject object1 = (BasicBSONObject) list1.get(0);
			singleBean.setName1(object1.getString("user_name"));
			singleBean.setHeadurl1(object1.getString("user_avatar"));
			singleBean.setViewType(2);

			// Two or more players switch the row to type 3 and fill the second slot. Entries after
			// the second are ignored.
			if (size > 1) {
				singleBean.setViewType(3);
				BasicBSONObject object2 = (BasicBSONObject) list1.get(1);
				singleBean.setName1_1(object2.getString("user_name"));
				singleBean.setHeadurl1_1(object2.getString("user_avatar"));
			}
		}
	}

	private void dealSingleVs2User(BasicBSONList list2,
			CenterCompetitionInfoBean singleBean) {
		if (list2 != null) {
			int size = list2.size();
			BasicBSONObject object1 = (BasicBSONObject) list2.get(0);
			singleBean.setName2(object1.getString("user_name"));
			singleBean.setHeadurl2(object1.getString("user_avatar"));
			singleBean.setViewType(2);

			if (size > 1) {
				singleBean.setViewType(3);
				BasicBSONObject object2 = (BasicBSONObject) list2.get(1);
				singleBean.setName2_1(object2.getString("user_name"));
				singleBean.setHeadurl2_1(object2.getString("user_avatar"));
			}
		}
	}

	/**
	 * This uses the same swap-on-UI-thread pattern as the other refreshes, so the adapter only
	 * ever sees complete lists.
	 */
	private void refresh(final ArrayList<CenterCompetitionInfoBean> temp) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				arrayList.clear();
				arrayList.addAll(temp);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

}
