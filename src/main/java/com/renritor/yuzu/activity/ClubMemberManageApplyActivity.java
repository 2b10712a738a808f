/*
 * Shows the profile of someone applying to join a club, taken from Intent extras, and lets the
 * manager accept or refuse the application. onCreate copies the extras into fields, and initView
 * then binds the views and fills them from those fields. The accept and refuse buttons call
 * submitApplications with 1 or 0; it sends the decision on a background thread and, when the reply
 * has ok equal to 1, changes type to 2 or 3. The back key and the title back button both go
 * through finishThis, which hands type and pos back to the caller as the activity result.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.widget.CircleImageView;
import com.renritor.yuzu.widget.XBackTextView;

import org.bson.BasicBSONObject;

public class ClubMemberManageApplyActivity extends BaseActivity {

	String name = "";
	String header = "";
	String user_id ="";
	String apply_id = "";
	
	/**
	 * Defaults to 1 when the caller passes no "type" extra, and changes only after the server
	 * accepts a decision, so a result of 1 means nothing was submitted successfully.
	 */
	int type=1;//1：待审核  2：已接受 3：已拒绝
	/**
	 * Not used here, only echoed back in finishThis so the caller can tell which entry the result
	 * is for; -1 when no "pos" extra was given.
	 */
	int pos =-1;
	String club_id = "";//俱乐部ID
	Button accept,refuse;
	String play_age;//球龄
	CircleImageView ClipCircleImageView;
	TextView nameText;
	TextView sexText;
	ImageView usersex;
	TextView qiuLingText;
	int sex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_member_manage_apply);
		name = getIntent().getStringExtra("name");
		play_age = getIntent().getStringExtra("play_age");
		header = getIntent().getStringExtra("header");
		// A missing "sex" extra gives 0, which initView shows as female.
		sex = getIntent().getIntExtra("sex",0);
		user_id = getIntent().getStringExtra("user_id");
		apply_id = getIntent().getStringExtra("apply_id");
		type = getIntent().getIntExtra("type", 1);
		pos = getIntent().getIntExtra("pos", -1);
		club_id = getIntent().getStringExtra("club_id");
		// Must run after the extras are read, because initView fills the views straight from these
		// fields.
		initView();
	}
	
	
	
	
	@Override
	public void initView() {
		super.initView();
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		mainTopbar = (RelativeLayout)findViewById(R.id.mainTopbar);
		
		mainTopbar.setBackgroundColor(Color.parseColor("#000000"));
		ivTitleBtnLeft.setBackgroundResource(R.drawable.common_tab_bg1);
		ivTitleBtnRigh.setBackgroundResource(R.drawable.common_tab_bg1);
		
		ivTitleName.setText("会员资料");
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finishThis();
			}
		});
		nameText =(TextView) findViewById(R.id.nameText);
		sexText = (TextView) findViewById(R.id.sexText);
		qiuLingText = (TextView) findViewById(R.id.qiuLingText);
		ClipCircleImageView =(CircleImageView) findViewById(R.id.headView);
		usersex =(ImageView) findViewById(R.id.usersex);
		accept = (Button) findViewById(R.id.accept);
		accept.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				submitApplications(1);
			}
		});
		refuse = (Button) findViewById(R.id.refuse);
		refuse.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				submitApplications(0);
			}
		});
		nameText.setText(name);
		// Only 0 counts as female; any other value, for example 1 or 2, shows the male icon and 男.
		if(sex==0){
			sexText.setText("女");
			usersex.setImageResource(R.drawable.movement_apply_member_wuman);
		}else{
			usersex.setImageResource(R.drawable.man);
			sexText.setText("男");
		}
		// An empty play_age is shown as zero, so "" gives the label 球龄0年.
		if(play_age.equals("")){
			play_age = "0";
		}
		qiuLingText.setText("球龄"+play_age+"年");
		ImageLoadUtils.loadImage(header, ClipCircleImageView);
	}




	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key is handled; returning true consumes it so the
		// default back handling cannot close the screen without setting the result.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishThis();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**提交待审核会员消息
	 * @param review  待审核会员 1：同意 0：拒绝
	 */
	
	protected void submitApplications(final int review){
		showProgressBar();
		// The request runs on its own thread, and the progress bar is hidden at the end whatever
		// the server replied.
		new Thread(){
			@Override
			public void run(){
				BasicBSONObject object = DataBaseHelper.setPendingReview(club_id, review, apply_id, user_id);
				MLog.i("提交待审核会员", object.toString());
				// Any reply other than ok 1 leaves type as it was, so the caller still sees the
				// previous state.
				if(object.getInt("ok")==1){
					if(review==1){
					    type = 2;//已同意申请
					}else{
					    type = 3;//已拒绝申请
					}
				}
				hiddenProgressBar();
			}
		}.start();
	}
	
	
	/**
	 * Always reports RESULT_OK; the caller tells outcomes apart by the type value, not by the
	 * result code.
	 */
	private void finishThis(){
		Intent intent =new Intent();
		intent.putExtra("type", type);
		intent.putExtra("pos", pos);
		setResult(RESULT_OK, intent);
		finish();
	}

}
