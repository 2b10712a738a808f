/*
 * Starts a video player in a RecyclerView once scrolling stops. When the scroll state turns idle,
 * autoPlayVideo walks the attached children of a LinearLayoutManager list from the top. It finds
 * the first child whose player view is at least half visible and hands it to handleVideo, which
 * starts it unless its state is 4, 1 or 5. onScrolled records the visible range in fields on every
 * scroll event, while autoPlayVideo reads the range afresh from the layout manager.
 */
package com.renritor.yuzu.util.scrolllistener;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;

import xin.jzvd.JZUtils;
import xin.jzvd.JzvdStd;

public class AutoPlayScrollListener extends RecyclerView.OnScrollListener {
    private int firstVisibleItem = 0, lastVisibleItem = 0, visibleCount = 0;
    public final int TAG_AUTO_PLAY_VIDEO = 1;
    public final int TAG_PAUSE_VIDEO = 2;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Only the idle state triggers playback, so a drag or fling in progress never starts a
        // video.
        if(newState == RecyclerView.SCROLL_STATE_IDLE){
            autoPlayVideo(recyclerView, TAG_AUTO_PLAY_VIDEO);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if(layoutManager instanceof LinearLayoutManager){
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager)  layoutManager;
            firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            visibleCount = lastVisibleItem - firstVisibleItem;
        }
    }

    private void autoPlayVideo(RecyclerView recyclerView, int tagVideo) {
        if(recyclerView == null) return;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if(layoutManager == null) return;

        if(layoutManager instanceof LinearLayoutManager){
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager)  layoutManager;
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            int visibleCount = lastVisibleItemPosition - firstVisibleItemPosition;
            // The count is last minus first, so the loop runs visibleCount + 1 times; e.g.
            // positions 3 to 5 give visibleCount 2 and children 0, 1 and 2. getChildAt indexes
            // attached child views, not adapter positions.
            for(int i = 0; i <= visibleCount; i++){
                View itemView = recyclerView.getChildAt(i);

                if(itemView != null){
                    JzvdStd player = (JzvdStd) itemView.findViewById(R.id.item_video_home_player);
                    if(player != null){
                        float visibleAreaPercent = JZUtils.getViewVisiblePercent(player);
                        // Children are checked in order and the method returns on the first match,
                        // so at most one player, the topmost at least half visible, is handled per
                        // idle event.
                        if(visibleAreaPercent >= 0.5f){
                            handleVideo(tagVideo, player);
                            return;
                        }
                    }
                }
            }
        }
    }

    private void handleVideo(int tagVideo, JzvdStd player) {
        switch (tagVideo){
            case TAG_AUTO_PLAY_VIDEO:
                // The state numbers are compared as they stand; in any other state startVideo is
                // called.
                if(player.state != 4 && player.state != 1 && player.state != 5)
                    player.startVideo();
                break;
            case TAG_PAUSE_VIDEO:
                // This branch clicks the player's start button unless its state is 5.
                if(player.state != 5)
                    player.startButton.performClick();
                break;
            default:
                break;
        }
    }

}
