/*
 * Shows the gym list by placing a GymFragment in the fragment_content container, with a back
 * button that closes the screen and a right title button that opens MapActivity. initView wires
 * the title bar and installs the first fragment through initFragment, which skips the back stack.
 * changeFragment adds later fragments to the back stack so Back returns to the previous one.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renritor.yuzu.R;
import com.renritor.yuzu.fragment.GymFragment;
import com.renritor.yuzu.widget.XBackTextView;

public class GymListActivity extends BaseFragmentActivity {

	/**
	 * Support fragment manager, set in initView before any fragment is installed.
	 */
	public FragmentManager fm;
	private GymFragment gymFragment = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_club_accounts_center);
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
		this.ivTitleBtnRigh.setText("地图模式");
		this.ivTitleName.setText("场馆列表");
		this.ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		this.ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GymListActivity.this.finish();
			}
		});
		this.ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Mode 0 and day 0 tell MapActivity how to open; this screen sends no gym id.
				intent.putExtra("viewType", 0);
				intent.putExtra("curDay", 0);
				intent.setClass(GymListActivity.this, MapActivity.class);
				GymListActivity.this.startActivity(intent);
			}
		});
		this.gymFragment = new GymFragment();
		// The first fragment is not put on the back stack, so Back from it finishes the activity
		// instead of leaving the container empty.
		this.initFragment(gymFragment);
		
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
		if (!isHiddenBackButton) {
			transaction.addToBackStack(null);
		}
		// commitAllowingStateLoss lets the replace go through even after the activity's state is
		// saved, at the cost of the change not being kept in that saved state.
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
