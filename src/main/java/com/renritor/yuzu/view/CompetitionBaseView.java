/*
 * Base panel for competition pages: it gives empty default hooks for subclasses to override and
 * sends page moves to a CompetitionChangePageListener. It keeps the page data in resultMap. UI
 * work goes through the Activity that initView stores, so initView must run before runUIThread can
 * do anything. By default checkResultData reports failure.
 */
package com.renritor.yuzu.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renritor.yuzu.bean.CompetitionDataBean;
import com.renritor.yuzu.inter.CompetitionChangePageListener;
import com.renritor.yuzu.inter.CompetitionDataListener;

import java.util.ArrayList;
import java.util.HashMap;

public class CompetitionBaseView extends LinearLayout implements
		CompetitionDataListener {
	public LayoutInflater inflater = null;
	/**
	 * Stays null until initView runs.
	 */
	public Activity mActivity = null;

	public CompetitionChangePageListener mCompetitionChangePageListener;

	public View ivTextViewRigh;

	// 页面数据源
	public HashMap<String, Object> resultMap = new HashMap<String, Object>();

	// 数据校验
	public boolean checkResultData(boolean isSubmit) {
		// Subclasses override this; the base always reports the data as not valid.
		return false;
	}

	public CompetitionBaseView(Context context) {
		super(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public CompetitionBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	protected void initView(Context context) {
		// The context must be an Activity, or this cast throws ClassCastException.
		mActivity = (Activity) context;
	}

	@Override
	public void setDataSource(HashMap<String, Object> map) {
	}

	@Override
	public HashMap<String, Object> backDataSource() {
		return resultMap;
	}

	public void setHeadView(View view) {

	}

	public void setCompetitionChangePageListener(
			CompetitionChangePageListener mCompetitionChangePageListener) {
		this.mCompetitionChangePageListener = mCompetitionChangePageListener;
	}

	public void setivTextViewRigh(View ivTextViewRigh) {
		this.ivTextViewRigh = ivTextViewRigh;
	}

	protected void reFreshData(ArrayList<CompetitionDataBean> data) {
	}

	// 刷新UI
	public void runUIThread(Runnable r) {
		// The runnable is dropped without notice when initView has not run or the Activity is
		// finishing.
		if (mActivity != null && !mActivity.isFinishing()) {
			mActivity.runOnUiThread(r);
		}
	}

	public void initBottomView(ViewGroup parentView) {
	}

	public void showNextPage() {
		// Page moves are ignored until a listener is set.
		if (mCompetitionChangePageListener != null) {
			mCompetitionChangePageListener.showNext();
		}
	}

	public void showPreviousPage() {
		if (mCompetitionChangePageListener != null) {
			mCompetitionChangePageListener.showPrevious();
		}
	}

}
