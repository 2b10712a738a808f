/*
 * Lets the counts of men and women signed up by one user for an activity be changed. The add and
 * reduce buttons edit manNum and womanNum in memory, and each reduce button is disabled at zero.
 * Finish sends the counts through DataBaseHelper.editApply on a worker thread, while cancel first
 * sets both counts to 0 and then sends them. backManNum and backWomanNum hold the last counts the
 * server accepted. The hardware back key, the title back button and the end of each submit all
 * return these counts with pos as the result.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;

import org.bson.BasicBSONObject;

public class ClubMoveManageApplyChangeActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	setContentView(R.layout.yuzu_move_manage_apply_change);
    	manNum = getIntent().getIntExtra("join_man", 0);
    	womanNum = getIntent().getIntExtra("join_women", 0);
    	// pos is only echoed back in the result, so the caller can find the row it opened.
    	pos = getIntent().getIntExtra("pos", 0);
    	club_id = getIntent().getStringExtra("club_id");
    	user_id = getIntent().getStringExtra("user_id");
    	activity_id = getIntent().getStringExtra("activity_id");
    	initView();
    	super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        ivTitleName = (TextView) findViewById(R.id.ivTitleName);
        ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
        mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
        mainTopbar.setBackgroundColor(Color.parseColor("#000000"));
        
        ivTitleBtnLeft.setBackgroundResource(R.drawable.common_tab_bg1);
        ivTitleBtnRigh.setBackgroundResource(R.drawable.common_tab_bg1);
        ivTitleName.setText("修改报名");
        ivTitleBtnLeft.setVisibility(View.VISIBLE);
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leaving through the title bar returns the last committed counts, not the edited
				// ones.
				backActivity();
			}
		});
        finishButton = (Button) findViewById(R.id.finish_button);
        cancel = (Button) findViewById(R.id.cancel_button);
        cancel.setOnClickListener(this);
        manAdd = (ImageView) findViewById(R.id.movement_change_information_man_add);
        manReduce = (ImageView) findViewById(R.id.movement_change_information_man_reduce);
        
        wumanAdd = (ImageView) findViewById(R.id.movement_change_information_wuman_add);
        wumanReduce = (ImageView) findViewById(R.id.movement_change_information_wuman_reduce);
        manText = (TextView) findViewById(R.id.movement_change_information_man_text);
        wumanText = (TextView) findViewById(R.id.movement_change_information_wuman_text);
        finishButton.setOnClickListener(this);
        
        manAdd.setOnClickListener(this);
        manReduce.setOnClickListener(this);
        
        wumanAdd.setOnClickListener(this);
        wumanReduce.setOnClickListener(this);

        manText.setText(manNum+"");
        wumanText.setText(womanNum+"");
        
        // Baseline for the result: edits that were never sent are dropped when leaving without a
        // successful submit.
        backManNum = manNum;
        backWomanNum = womanNum;
        setReduceImageEnabled();
    }
    
    /**
     * Always reports RESULT_OK, carrying the committed counts rather than the edited ones.
     */
    private void backActivity(){
    	Intent intent = new Intent();
    	intent.putExtra("backManNum", backManNum);
    	intent.putExtra("backWomanNum", backWomanNum);
    	intent.putExtra("pos", pos);
    	setResult(RESULT_OK, intent);
    	finish();
    }
    
    int manNum;
    int backManNum;
    int womanNum;
    int backWomanNum;
    int pos;
    String activity_id = "";
    String club_id = "";
    String user_id = "";
    Button finishButton;
    Button cancel;
    ImageView manAdd,manReduce;
    ImageView wumanAdd,wumanReduce;
    TextView manText,wumanText;
    LinearLayout ivLeftView;
    LinearLayout ivRightView;
    
    private void commitApply(){
    	new Thread(){
    		public void run(){
    			showProgressBar();
    			// Sends the current edited counts, e.g. after two taps on manAdd starting from 1,
    			// the server gets 3 men.
    			BasicBSONObject bso = DataBaseHelper.editApply(club_id,activity_id,user_id,manNum,womanNum);
    			// Only ok == 1 promotes the sent counts; on failure the original counts go back to
    			// the caller.
    			if (bso.getInt("ok") == 1){
    				backManNum = manNum;
    				backWomanNum = womanNum;
    			}
    			hiddenProgressBar();
    			// The screen closes after every submit, successful or not, and the server's error
    			// field is shown as the message.
    			backActivity();
    			ToastUtil.show(ClubMoveManageApplyChangeActivity.this, bso.getString("error"));
    		}
    	}.start();
    	
    }
    
    public void setReduceImageEnabled(){
    	// A count of 0 or less disables its reduce button, so taps cannot push a count below 0.
    	if (manNum <= 0){
    		manReduce.setEnabled(false);
    	}else{
    		manReduce.setEnabled(true);
    	}
    	if (womanNum <= 0){
    		wumanReduce.setEnabled(false);
    	}else{
    		wumanReduce.setEnabled(true);
    	}
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Repeat count 0 limits this to the first key-down of a press. The key is consumed, so the
    	// result is set before the screen finishes.
    	if (keyCode == KeyEvent.KEYCODE_BACK  && event.getRepeatCount() == 0) {
    		backActivity();
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }
	@Override
	public void onClick(View v) {
		if (v == finishButton){
			commitApply();
		}
		// Cancel submits 0 men and 0 women.
		if(v == cancel){
			manNum = 0;
	    	manText.setText(manNum+"");
	    	womanNum = 0;
	    	wumanText.setText(womanNum+"");
			commitApply();
		}
		// The add buttons have no upper bound.
		if( v == manAdd){
			manNum ++;
			manText.setText(manNum+"");
		}
		if (v == manReduce){
			manNum --;
			manText.setText(manNum+"");
		}
		if (v == wumanAdd){
			womanNum ++;
			wumanText.setText(womanNum+"");
		}
		if (v == wumanReduce){
			womanNum --;
			wumanText.setText(womanNum+"");
		}
		// Runs after every click, so a reduce button is enabled again as soon as its count rises
		// above 0.
		setReduceImageEnabled();
	}
}
