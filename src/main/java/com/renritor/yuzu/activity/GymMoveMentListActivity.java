/*
 * Shows the movement list for one gym by placing a ClubMoveMentListFragment in the
 * fragment_content container and handing it the gym id from the launching intent as a fragment
 * argument. onCreate must store the id before initView, because initView installs the fragment and
 * the id is read then.
 */
package com.renritor.yuzu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renritor.yuzu.R;
import com.renritor.yuzu.fragment.ClubMoveMentListFragment;
import com.renritor.yuzu.widget.XBackTextView;

public class GymMoveMentListActivity extends BaseFragmentActivity {
	public FragmentManager fm;
	ClubMoveMentListFragment clubMoveMentListFragment = null;
	private String gym_id = ""; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_club_accounts_center);
		// Read before initView, since changeFragment copies it into the fragment's arguments.
		this.gym_id = getIntent().getStringExtra("gym_id");
		this.initView();
	}

	@Override
	public void initView() {
		this.fm = getSupportFragmentManager();
		this.ivTitleName = (TextView) this.findViewById(R.id.ivTitleName);
		this.ivTitleBtnLeft = (XBackTextView) this
				.findViewById(R.id.ivTitleBtnLeft);
		this.ivTitleBtnRigh = (XBackTextView) this
				.findViewById(R.id.ivTitleBtnRigh);
		this.ivTitleBtnRigh.setVisibility(View.VISIBLE);
		this.ivTitleName.setText("活动列表");
		this.ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		this.ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GymMoveMentListActivity.this.finish();
			}
		});
		clubMoveMentListFragment = new ClubMoveMentListFragment();
		// The first fragment goes through initFragment, so it stays off the back stack and Back
		// finishes the activity.
		this.initFragment(clubMoveMentListFragment);	
	}
	
	public void changeFragment(Fragment targetFragment) {
		this.changeFragment(targetFragment, false);
	}

	public void initFragment(Fragment targetFragment) {
		this.changeFragment(targetFragment, true);
	}

	private void changeFragment(Fragment targetFragment,
			boolean isHiddenBackButton) {
		FragmentTransaction transaction = this.fm.beginTransaction();
		transaction.replace(R.id.fragment_content, targetFragment);
		// Only a fragment with no arguments gets the gym id; one that already carries arguments
		// keeps them unchanged.
		if( targetFragment.getArguments() == null ){		
			Bundle bundle = new Bundle();
			bundle.putString("gym_id", gym_id);	
			targetFragment.setArguments(bundle);
		}
		// Fragments shown later through the public changeFragment are added to the back stack, so
		// Back returns to the previous one.
		if (!isHiddenBackButton) {
			transaction.addToBackStack(null);
		}
		transaction.commitAllowingStateLoss();
		
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
