/*
 * Hosts a CompetitionListView set to view type 1 and built from this fragment's arguments, adding
 * its main view into the inflated root LinearLayout. The layout is inflated once and cached in
 * mView; later onCreateView calls detach it from its old parent and return it again.
 */
package com.renritor.yuzu.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renritor.yuzu.R;
import com.renritor.yuzu.view.main.CompetitionListView;

/**
 * 社团活动比赛Fragment
 *
 */
public class ClubCompetitionFragment extends BaseFragment{
	private Activity mActivity;
	
	private CompetitionListView xCompetitionListView=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mActivity=this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		if (mView == null) {
			mView = inflater.inflate(R.layout.zyl_club_competition_fragment, container, false);
			initView(mView);
		}
		
		// A cached view still attached to an earlier container must be removed first, or adding it
		// to the new container fails.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity=activity;
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void initView(View view) {
		xCompetitionListView=new CompetitionListView();
		xCompetitionListView.setViewType(1);
		xCompetitionListView.initView(this.mActivity,this.getArguments());
		// The root of this layout must be a LinearLayout for this cast to work.
		LinearLayout parentLayout=(LinearLayout) view;
		parentLayout.addView(xCompetitionListView.getMainView(this.mActivity));
	}
	
}
