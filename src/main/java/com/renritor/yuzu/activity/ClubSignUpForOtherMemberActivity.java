/*
 * Lets a user sign up another member for a movement whose id arrives as the "movement_id" Intent
 * extra. initView wires the title bar and two buttons: the check button calls checkUserDetail and
 * the confirm button calls signUpForOtherUser. signUpForOtherUser validates the username and
 * headcount fields and shows a toast on the first failure. setHeaUrl fills the avatar either from
 * a default drawable chosen by sex or from an image URL.
 */
package com.renritor.yuzu.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.WithImageEditText;
import com.renritor.yuzu.widget.XBackTextView;

/**
 * 会员代报
 * 
 */
public class ClubSignUpForOtherMemberActivity extends BaseActivity {

	/**
	 * imgUrl holds the last avatar URL resolved by setHeaUrl.
	 */
	private String movement_id = "",imgUrl = "";//活动的id
	private WithImageEditText username_Edit,number_edit;
	private Button check_button,confirm_button;
	private ImageView headview;
	private LinearLayout user_detail;
	private TextView name,sex,movement,leastmoeny;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_signupforother);
		movement_id = getIntent().getStringExtra("movement_id");
		initView();
		
	}

	@Override
	public void initView() {
		// The base initView runs first, and the title views are then looked up in this layout.
		super.initView();
		ivTitleName = (TextView) this.findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) this.findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) this.findViewById(R.id.ivTitleBtnRigh);
		username_Edit = (WithImageEditText) this.findViewById(R.id.username_Edit);
		check_button = (Button) this.findViewById(R.id.check_button);
		headview = (ImageView) findViewById(R.id.headview);
		user_detail = (LinearLayout) this.findViewById(R.id.user_detail);
		name = (TextView) findViewById(R.id.name);
		sex = (TextView) findViewById(R.id.sex);
		movement = (TextView) this.findViewById(R.id.movement);
		leastmoeny = (TextView) this.findViewById(R.id.leastmoeny);
		number_edit = (WithImageEditText) this.findViewById(R.id.number_edit);
		confirm_button = (Button) this.findViewById(R.id.confirm_button);
		check_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkUserDetail();
			}
		});
		confirm_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				signUpForOtherUser();
			}
		});
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleName.setText("会员代报");
		ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleBtnLeft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * 设头像路径
	 */
	public void setHeaUrl(String path,int sex){
		// A null path or one shorter than 2 characters counts as absent; sex 0 picks the female
		// drawable, and any other value picks the male one.
		if(path == null || path.length() < 2){
			
			if(sex == 0){
				headview.setImageResource(R.drawable.female);
			}else{
				headview.setImageResource(R.drawable.male);
			}
			
		}else{
			// A path without an http or https scheme gets Constants.webUrl prepended, so "/a.png"
			// becomes webUrl + "/a.png".
			if(!path.startsWith("http://") && !path.startsWith("https://")){
				imgUrl = Constants.webUrl + path;
			}else{
				imgUrl = path;
			}
			ImageLoadUtils.loadImage(imgUrl, headview);
		}
	}
	/**
	 * 代报
	 */
	private void signUpForOtherUser(){
		String username = username_Edit.getText();
		String number = number_edit.getText();
		// The checks run in order: a non-empty username first, then a non-empty, numeric
		// headcount; each failure shows its own toast and returns.
		if(username == null || username.length() < 1){
			ToastUtil.show(this, "请输入用户名");
			return;
		}
		if(number == null || number.length() < 1 || !Constants.isNumeric(number)){
			ToastUtil.show(this, "请输入正确的人数");
			return;
		}
		if(Constants.isMobileNO(username) || Constants.isNumeric(username)){
			
		}
	}
	/**
	 * 查看用户信息
	 */
	private void checkUserDetail(){
		
	}
}
