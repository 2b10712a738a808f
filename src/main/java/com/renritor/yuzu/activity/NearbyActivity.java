/*
 * Hosts one NearByFragment in the fragment_content container and passes each gain of window focus
 * on to it. initView creates the fragment and shows it with initFragment, which replaces the
 * container without a back-stack entry. changeFragment does the same but adds an entry, so Back
 * returns to the previous fragment.
 */
package com.renritor.yuzu.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renritor.yuzu.R;
import com.renritor.yuzu.fragment.NearByFragment;

public class NearbyActivity extends BaseFragmentActivity {
	public FragmentManager fm;
	//fragment
	private NearByFragment nearByFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zyl_nearby_main_layout);
		initView();
	}
	
	@Override
	public void initView() {
		fm = getSupportFragmentManager();
		nearByFragment  = new NearByFragment();
		initFragment(nearByFragment);
	}
	
	//手动调用FragmentTransaction的addToBackStack()方法来添加回退栈
	public void changeFragment(Fragment to)
	  {
	    changeFragment(to, false);
	  }
	public void initFragment(Fragment to)
	  {
	    changeFragment(to, true);
	  }

	
	private void changeFragment(Fragment to, boolean flag)
	  {
	    FragmentTransaction tr = this.fm.beginTransaction();
	    tr.replace(R.id.fragment_content, to);
	    if (!flag)
	    {
	      tr.addToBackStack(null);
	    }
	    // commitAllowingStateLoss lets the swap go through even after the activity state is saved;
	    // that change is then not restored.
	    tr.commitAllowingStateLoss();
	  }
	 @Override
	 public void onWindowFocusChanged(boolean hasFocus) {
		 if(hasFocus){
			 nearByFragment.onWindowFocusChanged();
		 }
		 super.onWindowFocusChanged(hasFocus);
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
