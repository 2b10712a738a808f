/*
 * Video player built on JzvdStd that reports the playback position of an assigned VideoListInfo to
 * VideoListManager once, when playback auto-completes or the player is reset; the other overrides
 * just delegate to the parent.
 */
package com.renritor.yuzu.view.customplayer;

import android.content.Context;
import android.util.AttributeSet;

import com.renritor.yuzu.bean.video.videolist.VideoListInfo;
import com.renritor.yuzu.manager.video.VideoListManager;

import xin.jzvd.JzvdStd;

public class CustomPlayerView extends JzvdStd {
    /**
     * Video whose position is still to be reported; null means nothing is pending, and
     * playRecorded clears it after reporting.
     */
    private VideoListInfo videoListInfo;

    public CustomPlayerView(Context context) {
        super(context);
    }

    public CustomPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        playRecorded();
    }

    @Override
    public void onSeekComplete() {
        super.onSeekComplete();
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
    }

    public void setVideoListInfo(VideoListInfo videoListInfo) {
        this.videoListInfo = videoListInfo;
    }

    @Override
    public void reset() {
        // Reports before super.reset() so the position is read before the parent resets the
        // player.
        playRecorded();
        super.reset();
    }

    private void playRecorded() {
        if (videoListInfo != null) {
            // Integer division truncates, so a position of 95500 is sent as 95.
            VideoListManager.playVideoRecord(videoListInfo.getVideo_id(),
                    getCurrentPositionWhenPlaying() / 1000);
            // Clearing here means a reset that follows auto-complete sends nothing a second time.
            videoListInfo = null;
        }
    }

    public void setVideoDetails(boolean isVideoDetails) {
        // Writes a field inherited from JzvdStd.
        this.isVideoDetails = isVideoDetails;
    }
}
