/*
 * Hosts three pages in a ViewPager (nearby clubs, the ranking list and nearby gyms), which the
 * user reaches by swiping or through three radio buttons. Every page change goes through
 * setRadioButton, which checks the matching button and records the page in curItemView. It also
 * hides the title search button on any page after the first, so only the club page can start a
 * search. The view is inflated once and reused across recreations.
 */
package com.renritor.yuzu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.renritor.yuzu.R;
import com.renritor.yuzu.view.main.ClubNearByView;
import com.renritor.yuzu.view.main.NearbyGymView;
import com.renritor.yuzu.view.main.RankPeoPleListView;
import com.renritor.yuzu.widget.XBackTextView;
import com.easemob.chatuidemo.adapter.ExpressionPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class NearByFragment extends BaseFragment implements View.OnClickListener {

	private ViewPager xViewPager = null;
	
	private NearbyGymView nearbyGymView;
	private ClubNearByView clubNearByView;
	private RankPeoPleListView rankPeoPleListView;
	/**
	 * Index of the page shown, from 0 to 2, which decides whether the search button acts.
	 */
	private int curItemView = 0;

	public XBackTextView ivTitleBtnLeft,ivTitleBtnRigh;
	public RelativeLayout mainTopbar;
	private RadioButton left_rb,middle_rb,right_rb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates and wires the view only once, then detaches it from any earlier parent so it
		// can be returned again.
		if (mView == null) {
			mView = inflater.inflate(R.layout.zyl_nearby_info_main_layout,
					container, false);
			initView(mView);
		}
		ViewGroup mViewGroup = (ViewGroup) mView.getParent();
		if (mViewGroup != null) {
			mViewGroup.removeView(mView);
		}
		reLoadData();
		return mView;
	}

	@Override
	public void initView(View view) {
		
		ivTitleBtnLeft = (XBackTextView)view.findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView)view.findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnRigh.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setImageResource(R.drawable.zyl_forum_search);

		left_rb = (RadioButton)view.findViewById(R.id.left_rb);
		middle_rb = (RadioButton)view.findViewById(R.id.middle_rb);
		right_rb = (RadioButton)view.findViewById(R.id.right_rb);
		
		ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the club page starts a search, and on page 1 the tap does nothing.
				if (curItemView == 0){
					clubNearByView.gotoSearch();
				}else if(curItemView == 1){
				}
			}
		});
		
		left_rb.setOnClickListener(this);
		middle_rb.setOnClickListener(this);
		right_rb.setOnClickListener(this);
		
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		clubNearByView = new ClubNearByView();
		nearbyGymView = new NearbyGymView();
		rankPeoPleListView = new RankPeoPleListView();
		xViewPager = (ViewPager) view.findViewById(R.id.xViewPager);

		// The order added here fixes the page indices: 0 for clubs, 1 for ranking and 2 for gyms,
		// matching the left, middle and right buttons.
		List<View> listViews = new ArrayList<View>();
		listViews.add(clubNearByView.getMainView(mActivity));
		listViews.add(rankPeoPleListView.getMainView(mActivity));
		listViews.add(nearbyGymView.getMainView(mActivity));
		xViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the radio buttons, the search button and curItemView in step when the user
				// swipes.
				setRadioButton(position);
			}
		});
		xViewPager.setAdapter(new ExpressionPagerAdapter(listViews));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not OK stop here and never reach the base class.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	public void onRefreshMoveMentData() {
	}

	public void onWindowFocusChanged() {
		// Asks the ranking page to show its data, and needs initView to have run first.
		rankPeoPleListView.showRankData(1);
	}
	
	public void onResumeData() {
	}

	/**
	 * Changing the current item also fires onPageSelected, so setRadioButton can run twice for one
	 * tap with the same result.
	 */
	public void checkViewpager(int item) {
		xViewPager.setCurrentItem(item);
		if(item>0)
			ivTitleBtnRigh.setVisibility(View.GONE);
		else
			ivTitleBtnRigh.setVisibility(View.VISIBLE);
		curItemView = item;
		setRadioButton(item);
	}
	
	private void setRadioButton(int position){
		// A position outside 0 to 2 changes no button, but it still updates the search button
		// visibility and curItemView.
		switch(position){
		case 0:
			left_rb.setChecked(true);
			middle_rb.setChecked(false);
			right_rb.setChecked(false);
			break;
		case 1:
			left_rb.setChecked(false);			
			middle_rb.setChecked(true);
			right_rb.setChecked(false);
			break;
		case 2:
			left_rb.setChecked(false);			
			middle_rb.setChecked(false);
			right_rb.setChecked(true);
			break;
		}
		if(position>0)
			ivTitleBtnRigh.setVisibility(View.GONE);
		else
			ivTitleBtnRigh.setVisibility(View.VISIBLE);
		curItemView = position;
	}

	@Override
	public void onClick(View v) {
		// Maps each radio button to its page index.
		int id = v.getId();
		if (id == R.id.left_rb) {
			checkViewpager(0);
		} else if (id == R.id.middle_rb) {
			checkViewpager(1);
		} else if (id == R.id.right_rb) {
			checkViewpager(2);
		}
	}
	
	private void reLoadData(){
	}
}
