/*
 * Inflates a new activity-tab layout each time the view is created and fills the title bar fields
 * from it, with the title text taken from a string resource.
 */
package com.renritor.yuzu.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;

public class MoveMentFragment extends BaseFragment{

	private Activity mActivity = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity is stored both here and in onAttach, and initView reads it for the
		// title string.
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.yuzu_fragment_movement, container, false);
		initView(view);
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
	
	@Override
	public void initView(View view) {
		super.initView(view);
		ivLeftView = (LinearLayout)view.findViewById(R.id.ivLeftView);
		ivRightView = (LinearLayout)view.findViewById(R.id.ivRightView);
		ivTitleName = (TextView)view.findViewById(R.id.ivTitleName);
		ivTitleName.setText(mActivity.getString(R.string.bottom_activity_str));
	}
}
