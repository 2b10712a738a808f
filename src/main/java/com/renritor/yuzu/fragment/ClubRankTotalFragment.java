/*
 * Hosts two ranking pages in a ViewPager and keeps them in step with a two-button RadioGroup: page
 * 0 is the ZylRankListView page under rank_button, and page 1 is the ClubRankListView page under
 * rank_button1. Swiping checks the matching button, and checking a button moves the pager, so
 * either control drives the other.
 */
package com.renritor.yuzu.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.renritor.yuzu.R;
import com.renritor.yuzu.view.clubrank.ClubRankListView;
import com.renritor.yuzu.view.clubrank.ZylRankListView;
import com.easemob.chatuidemo.adapter.ExpressionPagerAdapter;

import java.util.ArrayList;

public class ClubRankTotalFragment extends BaseFragment{
	
	RadioGroup selector_view;
	RadioButton rank_button;
	RadioButton rank_button1;
	private Activity mActivity;
	private ListView listview;
	private ViewPager xViewPager=null;
	
	private String club_id=null;
	private String club_name="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		mActivity=getActivity();
		club_id=getArguments().getString("club_id");
		club_name=getArguments().getString("club_name");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Reuses the view built on first creation, detaching it from any previous parent so it can
		// be returned again.
		if (mView == null) {
			mView = inflater.inflate(R.layout.zyl_club_rank_layout, container, false);
			initView(mView);
		}
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}		
		return mView;
	}
	
	public void onAttach(Activity mActivity) {
		super.onAttach(mActivity);
		this.mActivity = mActivity;
	}
	
	
	public void initView(View view){
		
		selector_view=(RadioGroup)view.findViewById(R.id.selector_view);
		rank_button=(RadioButton)view.findViewById(R.id.rank_button);
		rank_button1=(RadioButton)view.findViewById(R.id.rank_button1);
		rank_button.setText("中羽联排行");
		rank_button1.setText("俱乐部排行");
		
		xViewPager=(ViewPager)view.findViewById(R.id.xViewPager);
		
		ArrayList<View> als=new ArrayList<View>();
		
		ClubRankListView clubrank=new ClubRankListView();
		
		ZylRankListView zylrank=new ZylRankListView();
		// Pages are added in display order, so the zyl page has to come first to match
		// rank_button's label even though clubrank is created first; both pages get this
		// fragment's arguments.
		als.add(zylrank.getxView(mActivity, getArguments()));
		
		als.add(clubrank.getxView(mActivity, getArguments()));
		ExpressionPagerAdapter adapter = new ExpressionPagerAdapter(als);
        xViewPager.setAdapter(adapter);
        
        xViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrollStateChanged(int arg0) {
				
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			// RadioGroup ignores a check of the id that is already checked, so a page change
			// started by the radio listener does not loop back through here.
			public void onPageSelected(int position) {
				if(position==0){
					selector_view.check(rank_button.getId());
				}else if(position==1){
					selector_view.check(rank_button1.getId());
				}
			}
		});
		
		selector_view.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {			
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// Any checked id other than rank_button goes to page 1.
				if(checkedId==rank_button.getId()){					
					switchData(0);
				}else{					
				    switchData(1);
				}
			}
		});
		
	}
	
	private void switchData(int index){
		if(index==0){
			xViewPager.setCurrentItem(0);
		}else if(index==1){
			xViewPager.setCurrentItem(1);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
}
