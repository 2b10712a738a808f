/*
 * Runs the video home screen, with a title bar whose back button closes the activity and a
 * tappable view that slides up a bottom banner of choices. The banner's record button opens
 * VideoRecordActivity, first asking for video permission through PermissionUtil when it is not yet
 * held. Its upload button opens the system picker for any video type, and onActivityResult checks
 * the chosen file and shows a toast. At startup, loadData fetches the video list and tags on a
 * background thread and logs both.
 */
package com.renritor.yuzu.activity.video;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.util.permission.PermissionUtil;
import com.renritor.yuzu.widget.XBackTextView;
import com.hjq.permissions.OnPermission;

import java.util.List;

import org.bson.BasicBSONObject;

public class VideoMainActivity extends BaseActivity {

	TextView show_view;
	LinearLayout bottom_choose_banner;
	ImageView record;
	ImageView upload;

	private Animation bottom_in;
	private Animation bottom_out;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class's onCreate already runs with
		// this layout in place.
		setContentView(R.layout.yuzu_video_main_layout);
		super.onCreate(savedInstanceState);
		initView();
	}

	// 初始化
	public void initView() {

		ivTitleName = (TextView) findViewById(R.id.ivTitleName);

		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);

		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);

		ivTitleBtnRigh.setVisibility(View.GONE);

		ivTitleName.setText("视频录制");
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 初始化动画

		bottom_in = AnimationUtils.loadAnimation(this,
				R.anim.slide_bottom_in);
		bottom_out = AnimationUtils.loadAnimation(this,
				R.anim.slide_bottom_out);
		// The banner is hidden only when the slide-out ends, so it stays visible while it animates
		// away.
		bottom_out.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bottom_choose_banner.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		// banner
		initBottomChooseBanner();

		// Tapping this view is the only way shown to bring the banner back after close hides it.
		show_view = (TextView)findViewById(R.id.show_view);
		show_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The banner must be made visible before the slide-in starts, because a GONE view
				// would not draw the animation.
				bottom_choose_banner.setVisibility(View.VISIBLE);
				bottom_choose_banner.startAnimation(bottom_in);

			}
		});

		loadData();

		super.initView();
	}

	@Override
	public void loadData() {
		// Both database calls run off the UI thread; their results are only logged, and no views
		// are touched from this thread.
		new Thread() {
			@Override
			public void run() {
				BasicBSONObject ok = DataBaseHelper.getVideoList();
				MLog.i("视频列表", ok.toString());
				BasicBSONObject ok2 = DataBaseHelper.getVideoTag();
				MLog.i("视频tag", ok2.toString());
				// A positive "ok" value in the list reply is taken as success before the tag reply
				// is read.
				if (ok.getInt("ok") > 0) {
					int tag_ok=ok2.getInt("ok");
				}
			}
		}.start();
		super.loadData();
	}


	private void initBottomChooseBanner() {
		bottom_choose_banner = (LinearLayout) findViewById(R.id.bottom_choose_banner);
		RelativeLayout close = (RelativeLayout) bottom_choose_banner.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottom_choose_banner.startAnimation(bottom_out);
			}
		});
		record = (ImageView)bottom_choose_banner.findViewById(R.id.record);
		record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With permission already held, the record screen opens at once; otherwise it
				// opens from the grant callback.
				if (!PermissionUtil.isHaveRecordVideo(VideoMainActivity.this)) {
					PermissionUtil.requestVideoPermission(VideoMainActivity.this, new OnPermission() {
						@Override
						public void hasPermission(List<String> granted, boolean all) {
							Intent intent = new Intent(VideoMainActivity.this,
									VideoRecordActivity.class);
							startActivity(intent);
						}
						@Override
						public void noPermission(List<String> denied, boolean never) {

						}
					});
				} else {
					Intent intent = new Intent(VideoMainActivity.this,
							VideoRecordActivity.class);
					startActivity(intent);
				}

			}
		});
		upload = (ImageView)bottom_choose_banner.findViewById(R.id.upload);
		upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setType("video/*");
				i.setAction(Intent.ACTION_GET_CONTENT);
				// The request code 0x93 must match the check in onActivityResult, or the picked
				// file is ignored.
				startActivityForResult(i, 0x93);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks return here, so super.onActivityResult is not called for them.
		if (resultCode != RESULT_OK)
			return;
		if(requestCode==0x93)
		{
			//第三方 视频路径
			Uri uri = data.getData();
			if (uri != null) {
				// Appending "" turns a null path into the string "null", so isVideo always gets a
				// non-null string.
				String path = Constants.getRealFilePath(VideoMainActivity.this, uri)+"";
				if(Constants.isVideo(path)){
					ToastUtil.show(VideoMainActivity.this,"选择了视频文件");
				}else{
					ToastUtil.show(VideoMainActivity.this,"请选择视频文件！");
				}
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
