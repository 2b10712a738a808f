/*
 * Plays a local video file whose path comes in the "meadiaPath" intent extra, in a VideoView with
 * a MediaController, starting as soon as the activity is created.
 */
package com.renritor.yuzu.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import com.renritor.yuzu.R;

public class MdieaPlayerActivity extends BaseActivity {

	private String meadiaPath = "";
	private VideoView videoView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		meadiaPath = getIntent().getStringExtra("meadiaPath");
		setContentView(R.layout.zyl_play_video_main_layout);
		videoView = (VideoView) findViewById(R.id.videoView);
		
		// Closes at once when the extra is missing, empty or not an absolute path starting with
		// "/".
		if(TextUtils.isEmpty(meadiaPath) || !meadiaPath.startsWith("/")){
			finish();
			return;
		}
		 // 设置视频控制器  
		videoView.setMediaController(new MediaController(this)); 
		// 设置视频显示的URI  
		Uri uri = Uri.parse(meadiaPath);  
		videoView.setVideoURI(uri);  
		// 开始播放视频  
		videoView.start();
	}
}
