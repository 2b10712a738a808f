/*
 * Hosts an activity list and, when opened with isFromMain, a competition list as the pages of a
 * ViewPager, forwarding lifecycle, refresh and activity-result calls to them. The root view is
 * inflated once and cached in mView. Each onCreateView detaches the cached view from any earlier
 * parent and reloads the activity list. checkViewpager switches pages and logs an analytics event
 * for each.
 */
package com.renritor.yuzu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.inter.XOnPageChangeListenerAdapter;
import com.renritor.yuzu.view.main.CompetitionListView;
import com.renritor.yuzu.view.main.MoveMentListView;
import com.easemob.chatuidemo.adapter.ExpressionPagerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ClubMoveMentListFragment extends BaseFragment {

	private MoveMentListView xMoveMentListView = null;// 活动列表
	private CompetitionListView xCompetitionListView = null;// 赛事列表

	private ViewPager xViewPager = null;
	/**
	 * Read from the arguments in initView; it decides whether a second page and its page listener
	 * exist.
	 */
	private boolean isFromMain = false;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) {
		// mView survives view recreation, so initView and the list setup run only on the first
		// call.
		if (mView == null) {
			mView = arg0.inflate(R.layout.zyl_movement_and_competition_main_layout, arg1, false);
			initView(mView);
		}
		// A view can have only one parent, so the cached view is removed from the old container
		// before it is returned.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}

		reLoadData();

		return mView;
	}

	@Override
	public void initView(View view) {
		xMoveMentListView = new MoveMentListView();
		xMoveMentListView.initView(mActivity, getArguments());
		xMoveMentListView.setFragment(this);

		// 是否从主界面进入，是则同时显示赛事列表
		isFromMain = getArguments().getBoolean("isFromMain", false);

		xViewPager = (ViewPager) view.findViewById(R.id.xViewPager);
		List<View> xViewList = new ArrayList<View>();
		// The activity list is always page 0; the competition list is page 1 only when isFromMain
		// is true.
		xViewList.add(xMoveMentListView.getMainView(mActivity));

		if (isFromMain) {
			xCompetitionListView = new CompetitionListView();
			xCompetitionListView.initView(mActivity, getArguments());
			xViewList.add(xCompetitionListView.getMainView(mActivity));
			xViewPager.addOnPageChangeListener(new XOnPageChangeListenerAdapter() {

				@Override
				public void onPageSelected(int arg0) {
					try {
						// The selected page index goes to xBaseFragmentListener, and any
						// exception, such as an unset listener, is swallowed.
						xBaseFragmentListener.activityExe(arg0);
					} catch (Exception e) {
					}
				}
			});
		}


		xViewPager.setAdapter(new ExpressionPagerAdapter(xViewList));
	}

	private void reLoadData() {
		if (xMoveMentListView != null) {
			xMoveMentListView.reLoadData();
		}
	}

	@Override
	public void onAttach(Activity arg0) {
		super.onAttach(arg0);
		this.mActivity = arg0;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK return early and reach neither the activity list nor super.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (xMoveMentListView != null) {
			xMoveMentListView.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		if (xMoveMentListView != null) {
			xMoveMentListView.onResume();
		}
		if (xCompetitionListView != null) {
			xCompetitionListView.onResume();
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		if (xMoveMentListView != null) {
			xMoveMentListView.onStop();
		}
		if (xCompetitionListView != null) {
			xCompetitionListView.onStop();
		}
		super.onStop();
	}

	public void onRefreshMoveMentData() {
		if (xMoveMentListView != null) {
			xMoveMentListView.onRefreshMoveMentData();
		}
		if (xCompetitionListView != null) {
			xCompetitionListView.onRefreshMoveMentData();
		}
	}

	public void onResumeData() {
		if (xMoveMentListView != null) {
			xMoveMentListView.onResumeData();
		}
	}

	/**
	 * Index 1 relies on the competition page existing; indexes other than 0 and 1 change nothing.
	 */
	public void checkViewpager(int index) {
		if (index == 0) {
			xViewPager.setCurrentItem(0);
			MobclickAgent.onEvent(mActivity, "mob_activity_list");
		} else if (index == 1) {
			xViewPager.setCurrentItem(1);
			MobclickAgent.onEvent(mActivity, "mob_competition");
		}
	}

}
