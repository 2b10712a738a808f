/*
 * Collects one partner's sign-up details (avatar, name, phone, ID number and an optional QQ
 * number) and returns them to the caller as an activity result. The launching intent's "type"
 * extra picks the mode: 0 starts blank and requires a newly picked local image, any other value
 * prefills the fields from extras, and 2 also offers a delete action. Tapping the header reveals
 * the media selection view, and a file returned to onActivityResult with request code 117 replaces
 * path. back() validates the fields in order and builds the result intent, echoing "pos" so the
 * caller can tell which entry changed.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.SelectMediaView;
import com.renritor.yuzu.widget.CircleImageView;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

public class CompetitionSingleUserInfoActivity extends BaseActivity{

	ImageView add_modifi;
	CircleImageView header;
	EditText name_edit,qq_number,id_card_edit,phone_num;
	TextView phone_num_title;
	TextView placard;
	TextView page_title;
	SelectMediaView media_list;
	/**
	 * 0 means a new entry; any non-zero value prefills the fields from extras, and 2 also swaps in
	 * the delete controls.
	 */
	int type;
	/**
	 * These start as empty strings, but in the edit modes each can become null, because
	 * getStringExtra returns null for a missing extra; initData and back() test for both null and
	 * empty.
	 */
	String path = "", avatar = "", name = "", phone = "", id_number = "";
	RelativeLayout mainTopbar,delete_content;
	LinearLayout team_content;
	Button left_button,right_button,delete,delete_cancal;
	View dashed;
	/**
	 * Index of this entry in the caller's list, returned unchanged in every result, including the
	 * delete result.
	 */
	int pos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.yuzu_competition_signin);
		// The extras are read before super.onCreate, so the fields already hold them when initView
		// runs at the end of onCreate.
		pos = getIntent().getIntExtra("pos", 0);
		type = getIntent().getIntExtra("type", 0);
		if(type!=0){
			path = getIntent().getStringExtra("path");
			avatar = getIntent().getStringExtra("avatar");
			name = getIntent().getStringExtra("name");
			phone = getIntent().getStringExtra("phone");
			id_number = getIntent().getStringExtra("id_number");
		}
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void initView() {
		((RelativeLayout) findViewById(R.id.mainTopbar)).setBackgroundColor(getResources().getColor(R.color.competition_signin_next_button));
		((TextView) findViewById(R.id.ivTitleName)).setText("比赛报名");
		XBackTextView titleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		titleBtnLeft.setImageResource(R.drawable.top_icon_back);
		titleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		add_modifi = (ImageView) findViewById(R.id.add_modifi);
		page_title = (TextView) findViewById(R.id.page_title);
		page_title.setText("搭档");
		name_edit = (EditText) findViewById(R.id.name_edit);
		id_card_edit = (EditText) findViewById(R.id.id_card_edit);
		qq_number = (EditText) findViewById(R.id.qq_number);
		phone_num_title = (TextView) findViewById(R.id.phone_num_title);
		phone_num = (EditText) findViewById(R.id.phone_num);
		header = (CircleImageView) findViewById(R.id.header);
		header.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// This only shows the selection view; onPause hides it again, so it is closed
				// whenever the activity is paused.
				media_list.setVisibility(View.VISIBLE);
			}
		});
		placard = (TextView) findViewById(R.id.placard);
		team_content = (LinearLayout) findViewById(R.id.team_content);
		team_content.setVisibility(View.GONE);
		placard.setText(Html.fromHtml("<font color=#ff8d30>提示:</font>可先填写其手机号码，如果系统已有其用户信息，其他信息会自动完成"));
		media_list = (SelectMediaView)findViewById(R.id.media_list);
		delete_content = (RelativeLayout)findViewById(R.id.delete_content);
		// Tapping the overlay's background dismisses the delete confirmation, just like the cancel
		// button does.
		delete_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				delete_content.setVisibility(View.GONE);
			}
		});
		delete = (Button)findViewById(R.id.delete);
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The delete result carries only pos and the delete flag, with no field values.
				Intent intent = new Intent();
				intent.putExtra("pos", pos);
				intent.putExtra("delete", true);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		delete_cancal = (Button)findViewById(R.id.delete_cancal);
		delete_cancal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				delete_content.setVisibility(View.GONE);
			}
		});
		left_button = (Button)findViewById(R.id.left_button);
		right_button = (Button)findViewById(R.id.right_button);
		right_button.setText("确定");
		left_button.setVisibility(View.GONE);
		right_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				back();
			}
		});
		
		// In mode 2 the buttons swap roles: the right button opens the delete confirmation and the
		// left button confirms the edit.
		if(type!=0){
			initData();
			if(type==2){
				right_button.setText("删除");
				right_button.setTextColor(getResources().getColor(R.color.red));
				right_button.setBackgroundColor(getResources().getColor(R.color.tran1));
				left_button.setVisibility(View.VISIBLE);
				left_button.setText("确定");
				left_button.setTextColor(getResources().getColor(R.color.white));
				left_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.yuzu_competition_next_button));
				// This replaces the listener set above, so in mode 2 the right button no longer
				// calls back().
				right_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						delete_content.setVisibility(View.VISIBLE);
					}
				});
				left_button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						back();
					}
				});
			}
		}
	}

	@Override
	protected void onPause() {
		media_list.setVisibility(View.GONE);
		super.onPause();
	}

	private void initData(){
		// A local path takes priority over the remote avatar. For example, with path "" and a
		// non-empty avatar, the avatar is loaded. The header icon switches to the edit icon only
		// when one of them was loaded.
		if(path!=null&&!path.equals("")){
			ImageLoadUtils.loadImage(ImageLoadUtils.getLoalFilePath(path), header);
			add_modifi.setImageResource(R.drawable.yuzu_edit_header);
		}else{
			if(avatar!=null&&!avatar.equals("")){
				ImageLoadUtils.loadImage(avatar, header);
				add_modifi.setImageResource(R.drawable.yuzu_edit_header);
			}
		}
		name_edit.setText(name);
		phone_num.setText(phone);
		id_card_edit.setText(id_number);
	}
	
	private void back(){
		// Only new entries (type 0) must have a picked local image; the edit modes may keep the
		// existing avatar.
		if(type == 0){
			if(path==null){
				ToastUtil.show(this, "请上传头像");
				return;
			}else{
				if(path.equals("")){
					ToastUtil.show(this, "请上传头像");
					return;
				}
			}
		}
		// The checks run in this order: name, phone, then ID number. Each check stops at the first
		// failure with a toast, so one tap shows at most one message.
		if(name_edit.getText().toString().trim().equals("")){
			ToastUtil.show(this, "请填写姓名");
			return;
		}
		if(phone_num.getText().toString().trim().equals("")){
			ToastUtil.show(this, "请填写手机号");
			return;
		}else{
			if(!Constants.isMobileNO(phone_num.getText().toString().trim())){
				ToastUtil.show(this, "请填写正确的手机号");
				return;
			}
		}
		if(id_card_edit.getText().toString().trim().equals("")){
			ToastUtil.show(this, "请填写身份证");
			return;
		}else{
			// Only the length is checked. Any trimmed value of 18 characters passes, for example
			// 17 digits followed by "X".
			if(id_card_edit.getText().toString().trim().length()!=18){
				ToastUtil.show(this, "请填写正确的身份证");
				return;
			}
		}
		Intent intent = new Intent();
		// For type 0, path is non-empty at this point. In the edit modes a newly picked local path
		// is sent if there is one; otherwise the original avatar is sent, which may itself be null
		// or empty.
		if(type == 0){
			intent.putExtra("path", path);
		}else{
			if(path==null){
				intent.putExtra("avatar", avatar);
			}else{
				if(path.equals("")){
					intent.putExtra("avatar", avatar);
				}else{
					intent.putExtra("path", path);
				}
			}
		}
		intent.putExtra("pos", pos);
		intent.putExtra("name", name_edit.getText().toString().trim());
		intent.putExtra("phone", phone_num.getText().toString().trim());
		intent.putExtra("id_card", id_card_edit.getText().toString().trim());
		// QQ is optional, so when the field is blank the extra is left out rather than sent empty.
		if(!qq_number.getText().toString().trim().equals("")){
			intent.putExtra("qq", qq_number.getText().toString().trim());
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, and request codes other than 117, are ignored.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 117:
				if(data!=null){
					// Only the first selected item is used; any others are dropped.
					ArrayList<String> list = data.getStringArrayListExtra("select_result");
					if(list!=null&&list.size()>0){
						// path is only replaced when the pick passes the picture check.
						if(Constants.isPicture(list.get(0))){
							path = list.get(0);
							ImageLoadUtils.loadImage(ImageLoadUtils.getLoalFilePath(path), header);
							add_modifi.setImageResource(R.drawable.yuzu_edit_header);
						}else{
							ToastUtil.show(this, "请选择图片文件！");
						}
					}
				}
				break;
			}
			break;
		}
	}
	
}
