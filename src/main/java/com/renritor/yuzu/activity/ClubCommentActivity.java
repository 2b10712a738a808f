/*
 * Posts a comment on one activity, identified by the movement_id extra. The send button checks the
 * text and the id, then posts on a worker thread. On success, backActivity returns result code 106
 * with commentFlag 1 so the caller can reload. On failure, the server's error text is shown.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ResourceUtil;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.ImageAndTextButton;

import org.bson.BasicBSONObject;

public class ClubCommentActivity extends BaseActivity{
	private ImageButton ivTitleBtnLeft, ivTitleBtnRigh;
	private TextView ivTextViewRigh;
	private EditText comment;
	private ImageAndTextButton comment_button;
	/**
	 * Comes from the launching intent. A missing or empty id blocks posting.
	 */
	private String movement_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_clubcomment);
		movement_id = getIntent().getStringExtra("movement_id");
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (ImageButton) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (ImageButton) findViewById(R.id.ivTitleBtnRigh);
		ivTextViewRigh = (TextView) findViewById(R.id.ivTextViewRigh);
		comment_button = (ImageAndTextButton) findViewById(R.id.comment_button);
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleName.setText(ResourceUtil.getString(this,R.string.activitycommenttext_str));
		ivTitleBtnRigh.setImageResource(R.drawable.top_icon_position);
		ivTitleBtnRigh.setVisibility(View.GONE);
		
		comment = (EditText)findViewById(R.id.comment);
		comment_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commentContent();
			}
		});
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Posts to the UI thread because it is called from the worker thread. setResult runs before
	 * finish so the caller receives commentFlag.
	 */
	private void backActivity(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.putExtra("commentFlag", 1);
				setResult(106, intent);
				finish();
			}
		});
	}
	
	
	/**
	 * Checks the content first and the id second, so an empty comment is reported even when the id
	 * is also missing.
	 */
	private void commentContent() {
		final String content = comment.getText().toString();
		if (content == null || content.length() < 1) {
			ToastUtil.show(ClubCommentActivity.this,"请填写评论内容");
		}else if(movement_id == null || movement_id.length() < 1){
			ToastUtil.show(ClubCommentActivity.this,"无法评论此活动");
		} else {
			new Thread(){
				public void run() {
					showProgressBar();
					// The text goes through Constants.getWebViewMessage before it is sent. An ok
					// value above 0 counts as success.
					BasicBSONObject object = DataBaseHelper.CommentMoveMent(movement_id, Constants.getWebViewMessage(content));
					int flag = object.getInt("ok");
					if(flag > 0){
						backActivity();
					}else{
						ToastUtil.show(ClubCommentActivity.this, object.getString("error"));
					}
					hiddenProgressBar();
				};
			}.start();
		}
	}
}
