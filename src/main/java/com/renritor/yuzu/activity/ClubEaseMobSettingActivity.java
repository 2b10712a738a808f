/*
 * Shows the chat message notification settings and keeps each switch in step with the value stored
 * in PreferenceUtils. There are four switches (notification, sound, vibrate, speaker), and each is
 * drawn as a pair of open/close images. initView reads the stored values and shows the matching
 * image of each pair. onClick flips a switch by swapping its images and writing the new value back
 * at once. Turning notification off also hides the sound and vibrate rows and the two text views,
 * and the blacklist row opens BlacklistActivity.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.widget.XBackTextView;
import com.easemob.chatuidemo.activity.BlacklistActivity;
import com.easemob.chatuidemo.utils.PreferenceUtils;

/**
 * Serves as the shared click listener for the rows and the button registered in initView, and
 * onClick tells them apart by view id.
 */
public class ClubEaseMobSettingActivity extends BaseActivity implements View.OnClickListener {
	private XBackTextView ivTitleBtnLeft;
	private TextView ivTitleName=null;
	private RelativeLayout rl_switch_notification;
	private RelativeLayout rl_switch_sound;
	private RelativeLayout rl_switch_vibrate;
	private RelativeLayout rl_switch_speaker;
	/**
	 * In each open/close pair, one image is VISIBLE and the other INVISIBLE. onClick uses the open
	 * image's visibility as the current state of the switch.
	 */
	private ImageView iv_switch_open_notification;
	private ImageView iv_switch_close_notification;
	private ImageView iv_switch_open_sound;
	private ImageView iv_switch_close_sound;
	private ImageView iv_switch_open_vibrate;
	private ImageView iv_switch_close_vibrate;
	private ImageView iv_switch_open_speaker;
	private ImageView iv_switch_close_speaker;
	private Button logoutBtn;
	private LinearLayout blacklistContainer;
	private LinearLayout llDiagnose;
	/**
	 * initView never sets these two views, so they keep the visibility from the layout until the
	 * notification switch is first clicked.
	 */
	private TextView textview1,textview2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_conversation_settings);
		initView();
	}
	
	@Override
	public void initView() {
		ivTitleBtnLeft=(XBackTextView)findViewById(R.id.ivTitleBtnLeft);
		ivTitleName=(TextView)findViewById(R.id.ivTitleName);
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		
		// 初始化switch状态
		rl_switch_notification = (RelativeLayout) findViewById(R.id.rl_switch_notification);
		rl_switch_sound = (RelativeLayout) findViewById(R.id.rl_switch_sound);
		rl_switch_vibrate = (RelativeLayout) findViewById(R.id.rl_switch_vibrate);
		rl_switch_speaker = (RelativeLayout) findViewById(R.id.rl_switch_speaker);
		iv_switch_open_notification = (ImageView) findViewById(R.id.iv_switch_open_notification);
		iv_switch_close_notification = (ImageView) findViewById(R.id.iv_switch_close_notification);
		iv_switch_open_sound = (ImageView) findViewById(R.id.iv_switch_open_sound);
		iv_switch_close_sound = (ImageView) findViewById(R.id.iv_switch_close_sound);
		iv_switch_open_vibrate = (ImageView) findViewById(R.id.iv_switch_open_vibrate);
		iv_switch_close_vibrate = (ImageView) findViewById(R.id.iv_switch_close_vibrate);
		iv_switch_open_speaker = (ImageView) findViewById(R.id.iv_switch_open_speaker);
		iv_switch_close_speaker = (ImageView) findViewById(R.id.iv_switch_close_speaker);
		logoutBtn = (Button) findViewById(R.id.btn_logout);
		ivTitleName.setText("消息通知设置");
		
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		textview1=(TextView)findViewById(R.id.textview1);
		textview2=(TextView)findViewById(R.id.textview2);
		blacklistContainer = (LinearLayout) findViewById(R.id.ll_black_list);
		llDiagnose = (LinearLayout) findViewById(R.id.ll_diagnose);
		
		// Every click from these views goes to onClick below.
		blacklistContainer.setOnClickListener(this);
		rl_switch_notification.setOnClickListener(this);
		rl_switch_sound.setOnClickListener(this);
		rl_switch_vibrate.setOnClickListener(this);
		rl_switch_speaker.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
		llDiagnose.setOnClickListener(this);
		
		// With notifications off, the sound and vibrate rows are GONE and take no space. Their own
		// stored values are still loaded below, so they show the right state when they become
		// visible again.
		if (PreferenceUtils.getInstance(this).getSettingMsgNotification()) {
			iv_switch_open_notification.setVisibility(View.VISIBLE);
			iv_switch_close_notification.setVisibility(View.INVISIBLE);
			rl_switch_sound.setVisibility(View.VISIBLE);
			rl_switch_vibrate.setVisibility(View.VISIBLE);
		} else {
			iv_switch_open_notification.setVisibility(View.INVISIBLE);
			iv_switch_close_notification.setVisibility(View.VISIBLE);
			rl_switch_sound.setVisibility(View.GONE);
			rl_switch_vibrate.setVisibility(View.GONE);
		}

		if (PreferenceUtils.getInstance(this).getSettingMsgSound()) {
			iv_switch_open_sound.setVisibility(View.VISIBLE);
			iv_switch_close_sound.setVisibility(View.INVISIBLE);
		} else {
			iv_switch_open_sound.setVisibility(View.INVISIBLE);
			iv_switch_close_sound.setVisibility(View.VISIBLE);
		}

		if (PreferenceUtils.getInstance(this).getSettingMsgVibrate()) {
			iv_switch_open_vibrate.setVisibility(View.VISIBLE);
			iv_switch_close_vibrate.setVisibility(View.INVISIBLE);
		} else {
			iv_switch_open_vibrate.setVisibility(View.INVISIBLE);
			iv_switch_close_vibrate.setVisibility(View.VISIBLE);
		}

		// The speaker row is not tied to the notification switch and is always shown.
		if (PreferenceUtils.getInstance(this).getSettingMsgSpeaker()) {
			iv_switch_open_speaker.setVisibility(View.VISIBLE);
			iv_switch_close_speaker.setVisibility(View.INVISIBLE);
		} else {
			iv_switch_open_speaker.setVisibility(View.INVISIBLE);
			iv_switch_close_speaker.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only ids with a case here do anything; a click on any other registered view falls
		// through without effect.
		switch (v.getId()) {
		case R.id.rl_switch_notification:
			// Example: if the open image is visible, the switch is on, so the click shows the
			// close image, collapses the dependent rows and texts, and stores false.
			if (iv_switch_open_notification.getVisibility() == View.VISIBLE) {
				iv_switch_open_notification.setVisibility(View.INVISIBLE);
				iv_switch_close_notification.setVisibility(View.VISIBLE);
				rl_switch_sound.setVisibility(View.GONE);
				rl_switch_vibrate.setVisibility(View.GONE);
				textview1.setVisibility(View.GONE);
				textview2.setVisibility(View.GONE);
				// Saved at once on each click, so the stored value and the images change together.
				PreferenceUtils.getInstance(this).setSettingMsgNotification(false);
			} else {
				iv_switch_open_notification.setVisibility(View.VISIBLE);
				iv_switch_close_notification.setVisibility(View.INVISIBLE);
				rl_switch_sound.setVisibility(View.VISIBLE);
				rl_switch_vibrate.setVisibility(View.VISIBLE);
				textview1.setVisibility(View.VISIBLE);
				textview2.setVisibility(View.VISIBLE);
				PreferenceUtils.getInstance(this).setSettingMsgNotification(true);
			}
			break;
		// Sound, vibrate and speaker each follow the same pattern as notification but change only
		// their own image pair and stored value.
		case R.id.rl_switch_sound:
			if (iv_switch_open_sound.getVisibility() == View.VISIBLE) {
				iv_switch_open_sound.setVisibility(View.INVISIBLE);
				iv_switch_close_sound.setVisibility(View.VISIBLE);
				PreferenceUtils.getInstance(this).setSettingMsgSound(false);
			} else {
				iv_switch_open_sound.setVisibility(View.VISIBLE);
				iv_switch_close_sound.setVisibility(View.INVISIBLE);
				PreferenceUtils.getInstance(this).setSettingMsgSound(true);
			}
			break;
		case R.id.rl_switch_vibrate:
			if (iv_switch_open_vibrate.getVisibility() == View.VISIBLE) {
				iv_switch_open_vibrate.setVisibility(View.INVISIBLE);
				iv_switch_close_vibrate.setVisibility(View.VISIBLE);
				PreferenceUtils.getInstance(this).setSettingMsgVibrate(false);
			} else {
				iv_switch_open_vibrate.setVisibility(View.VISIBLE);
				iv_switch_close_vibrate.setVisibility(View.INVISIBLE);
				PreferenceUtils.getInstance(this).setSettingMsgVibrate(true);
			}
			break;
		case R.id.rl_switch_speaker:
			if (iv_switch_open_speaker.getVisibility() == View.VISIBLE) {
				iv_switch_open_speaker.setVisibility(View.INVISIBLE);
				iv_switch_close_speaker.setVisibility(View.VISIBLE);
				PreferenceUtils.getInstance(this).setSettingMsgSpeaker(false);
			} else {
				iv_switch_open_speaker.setVisibility(View.VISIBLE);
				iv_switch_close_speaker.setVisibility(View.INVISIBLE);
				PreferenceUtils.getInstance(this).setSettingMsgSpeaker(true);
			}
			break;
		case R.id.ll_black_list:
			// Opens the blacklist screen without waiting for a result, and this screen stays open
			// underneath.
			startActivity(new Intent(this, BlacklistActivity.class));
			break;
		}
	}
}
