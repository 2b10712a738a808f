/*
 * Runs a four-step competition creation wizard in a ViewFlipper whose children are
 * CompetitionBaseView steps: base info, type, rule and result. Each step gets this activity as its
 * CompetitionChangePageListener and the same title-bar right button. Tapping the right button asks
 * the shown step to go on through showNextPage. showNext passes the current step's backDataSource
 * map into the next step's setDataSource, so data is carried forward; from the last step it sends
 * that map to DataBaseHelper.createCompetition on a worker thread.
 */
package com.renritor.yuzu.activity.competition;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.inter.CompetitionChangePageListener;
import com.renritor.yuzu.receivers.LocalBroadcastActions;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.CompetitionBaseView;
import com.renritor.yuzu.view.competition.CompetitionEditBaseInfoView;
import com.renritor.yuzu.view.competition.CompetitionEditResultView;
import com.renritor.yuzu.view.competition.CompetitionEditRuleView;
import com.renritor.yuzu.view.competition.CompetitionEditTypeView;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.HashMap;

import org.bson.BasicBSONObject;

public class CompetitionEditActivity extends BaseActivity implements CompetitionChangePageListener{
	private ViewFlipper mViewFlipper;
	private FrameLayout mFrameLayout;
	private CompetitionEditRuleView mEditRule;
	private CompetitionEditBaseInfoView mBaseInfo;
	private CompetitionEditTypeView mEditType;
	private CompetitionEditResultView mResult;
	/**
	 * Passed to createCompetition in commitData; nothing in this class sets it, so it stays false
	 * unless it is changed from outside.
	 */
	public boolean isPerson = false;
	private LinearLayout headLayout;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

	    setContentView(R.layout.zyl_competition_edit_layout);
	    initView();
    }
	
	@Override
	public void initView() {
		this.ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		this.ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		this.ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		this.mainTopbar  = (RelativeLayout) findViewById(R.id.mainTopbar);
		mainTopbar.setBackgroundColor(Color.parseColor("#FF8D30"));
		ivTitleName.setText("创建比赛");
		ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleBtnRigh.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setText("下一步");
		ivTitleBtnRigh.setTextColor(getResources().getColorStateList(R.color.zyl_competion_topbar_righttext_color));
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		// The right button starts disabled; it is enabled later by showNext or by the step views
		// that are handed this button below.
		ivTitleBtnRigh.setEnabled(false);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hiddenBoard();
				// Index 0 closes the wizard and indexes 1 to 3 go back one step. The shown step
				// then re-runs checkResultData(false), and the label reads "完成" (done) only on the
				// last child.
				int index = mViewFlipper.getDisplayedChild();
				if(index == 0){
					finish();
				} else if(index > 0 && index < 4){
					mViewFlipper.showPrevious();
				}
				CompetitionBaseView view = (CompetitionBaseView)mViewFlipper.getCurrentView();
				view.checkResultData(false);
				if (mViewFlipper.getDisplayedChild() == (mViewFlipper.getChildCount()-1)) {
					ivTitleBtnRigh.setText("完成");
				} else {
					ivTitleBtnRigh.setText("下一步");
				}
			}
		});
		mFrameLayout = (FrameLayout) findViewById(R.id.mFrameLayout);
		mViewFlipper = (ViewFlipper) findViewById(R.id.mViewFlipper);
		headLayout = (LinearLayout) findViewById(R.id.headLayout);
		mBaseInfo = (CompetitionEditBaseInfoView) findViewById(R.id.mBaseInfo);
		mEditType = (CompetitionEditTypeView) findViewById(R.id.mEditType);
		mEditRule = (CompetitionEditRuleView) findViewById(R.id.mEditRule);
		mResult = (CompetitionEditResultView) findViewById(R.id.mResult);
		mEditType.setCompetitionChangePageListener(this);
		mBaseInfo.setCompetitionChangePageListener(this);
		mEditRule.setCompetitionChangePageListener(this);
		mResult.setCompetitionChangePageListener(this);
		
		// The argument is the step's position, so step 3's header has its first three progress
		// icons disabled.
		mBaseInfo.setHeadView(getHeadView(1));
		mEditType.setHeadView(getHeadView(2));
		mEditRule.setHeadView(getHeadView(3));
		mResult.setHeadView(getHeadView(4));
		mBaseInfo.initBottomView(mFrameLayout);
		mEditRule.initBottomView(mFrameLayout);
		mBaseInfo.setivTextViewRigh(ivTitleBtnRigh);
		mEditType.setivTextViewRigh(ivTitleBtnRigh);
		mEditRule.setivTextViewRigh(ivTitleBtnRigh);
		mResult.setivTextViewRigh(ivTitleBtnRigh);
		ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dealNext();
			}
		});
	}
	/**
	 * Hides the progress bar when the screen is torn down, in case a submission started by
	 * commitData is still running.
	 */
	@Override
	protected void onDestroy() {
		hiddenProgressBar();
		super.onDestroy();
	}
	/**
	 * Hands the tap to the shown step; any exception from the cast or from showNextPage is caught
	 * and ignored.
	 */
	private void dealNext(){
		try {
			int index = mViewFlipper.getDisplayedChild();
			final CompetitionBaseView view = (CompetitionBaseView)mViewFlipper.getChildAt(index);
			view.showNextPage();
		} catch (Exception e) {
		}
	}
	/**
	 * Inflates a new progress bar and disables ImageView children in order until i of them are
	 * disabled; other child types are skipped and not counted. For i = 2 with children icon,
	 * divider, icon, divider, icon, the first and third children are disabled and the loop stops
	 * at the fourth.
	 */
	private View getHeadView(int i)
	{
		View headView = inflater.inflate(R.layout.zyl_competition_progress_view, null);
		LinearLayout layout = (LinearLayout)headView.findViewById(R.id.mProgressView);
		int count = layout.getChildCount();
		int k = 0;
		for(int j=0;j<count;j++)
		{
			if(k>=i)
				break;
			if(layout.getChildAt(j) instanceof ImageView)
			{
				k++;
				layout.getChildAt(j).setEnabled(false);
			}
		}
		return headView;
	}
	/**
	 * Uses the shown step's window token, so the keyboard is closed before the page changes.
	 */
	private void hiddenBoard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		//隐藏软键盘
		imm.hideSoftInputFromWindow(mViewFlipper.getCurrentView().getWindowToken(), 0);
	}
	/**
	 * Indexes 0 to 2 advance, index 3 submits, and any other index does nothing. For index 1, the
	 * type step's map goes to the rule step and the flipper moves to index 2. With four children,
	 * 1 is not childCount - 2, so the label stays "下一步" (next).
	 */
	public void showNext(){
		hiddenBoard();
		int index = mViewFlipper.getDisplayedChild();
		if(index >= 0 && index < 3){
			try {
				View view = (CompetitionBaseView)mViewFlipper.getChildAt(index);
				HashMap<String, Object> map = ((CompetitionBaseView)view).backDataSource();
				CompetitionBaseView nextView = null;
				if(index < 3){
					nextView = (CompetitionBaseView)mViewFlipper.getChildAt(index + 1);
					nextView.setDataSource(map);
				}
				mViewFlipper.showNext();
				if (index == mViewFlipper.getChildCount()-2) {
					ivTitleBtnRigh.setText("完成");
				} else {
					ivTitleBtnRigh.setText("下一步");
				}
				// 如果校验结果为false 下一步按钮不可用
				if (!nextView.checkResultData(false)) ivTitleBtnRigh.setEnabled(false);
				else ivTitleBtnRigh.setEnabled(true);
			} catch (Exception e) {
			}
		} else if(index == 3){
			// Only the result step's own map is submitted; earlier steps' data reaches it only
			// through the setDataSource chain.
			final HashMap<String, Object> curMap = ((CompetitionBaseView)
					mViewFlipper.getChildAt(index)).backDataSource();
			runOnUiThread(new Runnable() {
				
				public void run() {
					commitData(curMap);
				}
			});
		}
	}
	
	/**
	 * Does nothing if the views were not bound. Otherwise it shows the progress bar, calls
	 * createCompetition off the main thread, and hides the progress bar after every outcome.
	 */
	private void commitData(final HashMap<String, Object> editparameter){
		if(mBaseInfo == null){
			return;
		}
		showProgressBar();
		new Thread(){
			public void run() {
				if(LogE.isLog){
					LogE.e("wbb", "editparameter: " + editparameter.toString());
				}
				BasicBSONObject obj = DataBaseHelper.createCompetition(isPerson, editparameter);
				if (null != obj) {
					// An "ok" value above zero counts as success: RESULT_OK is set, the screen
					// closes, and a local COMPETITION_DATE_UPDATA broadcast is sent within this
					// app. Otherwise the object's "error" text is shown; a null object shows
					// nothing.
					int flag = obj.getInt("ok");
					if (flag > 0) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								backResult();
								finish();
								LocalBroadcastManager.getInstance(CompetitionEditActivity.this)
								.sendBroadcast(new Intent(LocalBroadcastActions.COMPETITION_DATE_UPDATA));
							}
						});
					} else {
						ToastUtil.show(CompetitionEditActivity.this, obj.getString("error"));
					}
				}
				hiddenProgressBar();
			};
		}.start();
	}
	
	public void showPrevious(){
		
	}
	/**
	 * Results go to whichever step is shown. If that child is not a CompetitionBaseView, the cast
	 * throws and the result is dropped.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		int index = mViewFlipper.getDisplayedChild();
		View view = mViewFlipper.getChildAt(index);
		try {
			((CompetitionBaseView)view).onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void backResult()
	{
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				setResult(RESULT_OK, null);
			}
		});
	}
}
