/*
 * Shows a full-screen preview of one local video passed in through the intent and, unless started
 * as preview-only, lets the user go on to publish it. initIntent reads the path and mode, initView
 * builds the player and starts playback from them, initListener wires the close and next buttons,
 * and onPause releases playback.
 */
package com.renritor.yuzu.upload.video.activity.videoplay;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.upload.video.activity.publish.VideoPublishActivity;
import com.renritor.yuzu.util.DensityUtil;

import xin.jzvd.JZMediaSystem;
import xin.jzvd.Jzvd;
import xin.jzvd.JzvdStd;

/**
 * 视频预览界面
 */
public class VideoPreviewActivity extends BaseActivity {

    private JzvdStd mVideoPreviewPlayer;
    private ImageView mVideoPreviewClose;
    private TextView mVideoPreviewNext;

    private String videoPath;
    private boolean isOnlyPlay = false;//是否只用于预览,不进入下一步操作

    @Override
    protected void initIntent() {
        super.initIntent();
        if (getIntent() != null) {
            // With no intent, both fields keep their defaults (null path, isOnlyPlay false), and
            // the missing path later closes the screen in initView.
            videoPath = getIntent().getStringExtra("path");
            isOnlyPlay = getIntent().getBooleanExtra("isOnlyPlay", false);
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_video_preview);
        mVideoPreviewPlayer = findViewById(R.id.video_preview_player);
        mVideoPreviewClose = findViewById(R.id.video_preview_close);
        mVideoPreviewNext = findViewById(R.id.video_preview_next);

        // The player's own back button is hidden; closing goes through the separate close view
        // instead.
        mVideoPreviewPlayer.backButton.setVisibility(View.GONE);


        // initView relies on initIntent having already set videoPath; without a path there is
        // nothing to play, so the activity finishes before the player is set up.
        if (videoPath == null) {
            finish();
            return;
        }

        mVideoPreviewPlayer.setUp(videoPath, "", 0, JZMediaSystem.class);
        mVideoPreviewPlayer.startVideo();

        // Preview-only mode hides the next step entirely; otherwise the player's bottom control
        // bar is raised by a 60dp margin and its bottom progress bar gets 60dp of top padding.
        if (isOnlyPlay) {
            mVideoPreviewNext.setVisibility(View.GONE);
        } else {
            // The cast requires bottomContainer to sit inside a RelativeLayout; any other parent
            // would throw ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoPreviewPlayer.bottomContainer.getLayoutParams();
            layoutParams.bottomMargin = DensityUtil.dp2px(60);
            mVideoPreviewPlayer.bottomContainer.setLayoutParams(layoutParams);
            mVideoPreviewPlayer.bottomProgressBar.setPadding(0, DensityUtil.dp2px(60), 0, 0);
        }

    }

    @Override
    protected void initListener() {
        super.initListener();

        mVideoPreviewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mVideoPreviewNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoPreviewActivity.this, VideoPublishActivity.class);
                intent.putExtra("path", videoPath);
                // The duration is read from the player at the moment of the click and sent along
                // with the same path this screen received.
                intent.putExtra("videoDuration", mVideoPreviewPlayer.getDuration());
                startActivity(intent);
                // Finishing here means pressing back on the publish screen skips this preview.
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every Jzvd player is stopped and released whenever this screen leaves the foreground, so
        // playback does not continue behind other screens.
        Jzvd.releaseAllVideos();
    }
}
