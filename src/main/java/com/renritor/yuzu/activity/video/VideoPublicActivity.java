/*
 * Builds the video publish screen, with a light grey top bar, a black title and a back button that
 * closes the activity. It looks up the description field, the label container, the horizontal
 * image list and the publish button. The label container gets a minimum height taken from the
 * screen height minus the status bar and several fixed dp amounts.
 */
package com.renritor.yuzu.activity.video;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.view.HorizontalListImageView;
import com.renritor.yuzu.widget.XBackTextView;

public class VideoPublicActivity extends BaseActivity {

	HorizontalListImageView listImgView;
	EditText describe;
	LinearLayout label;
	Button public_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.yuzu_video_publish_layout);
		super.onCreate(savedInstanceState);
		initView();
	}

	// 初始化
	public void initView() {
		RelativeLayout top = (RelativeLayout) findViewById(R.id.mainTopbar);
		top.setBackgroundColor(Color.parseColor("#F2F2F2"));

		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setTextColor(Color.parseColor("#000000"));

		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);

		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back_1);

		ivTitleBtnRigh.setVisibility(View.GONE);

		ivTitleName.setText("发布视频");
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		describe = (EditText)findViewById(R.id.describe);

		//labels
		label = (LinearLayout)findViewById(R.id.label);
		initLabelHeight();

		listImgView = (HorizontalListImageView) findViewById(R.id.listImgView);

		public_button = (Button)findViewById(R.id.public_button);
		public_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		super.initView();
	}

	/**
	 * Reads the platform's status_bar_height dimension; getIdentifier gives 0 when that resource
	 * is absent, and the method then returns 0.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	//initLabelHeight
	private void initLabelHeight() {
		// The fixed parts total 50+250+150+50+40 = 540 dp; for example, with 3 px per dp, a 1920
		// px screen and a 72 px status bar, the minimum is 1920−72−1620 = 228 px.
		label.setMinimumHeight(Constants.screenHeight - getStatusBarHeight() - Constants.dip2px(this, 50) - Constants.dip2px(this, 250)
				- Constants.dip2px(this, 150) - Constants.dip2px(this, 50) - Constants.dip2px(this, 40));
	}

}
