/*
 * Shows a vertical list of videos for one category, which arrives as the "VideoType" intent extra.
 * The list uses pull-to-refresh and load-more paging through VideoListManager. initData sets the
 * title and starts a refresh only when initIntent found a category. The page field is shared by
 * the refresh and load-more callbacks: a refresh asks for page 1 and resets the counter, while
 * load-more asks for page + 1. One shared JZ player is released when its row scrolls away,
 * released on destroy, and reattached to its row when the detail screen returns.
 */
package com.renritor.yuzu.activity.video.type;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.adapter.video.VideoHomeAdapter;
import com.renritor.yuzu.bean.video.videolist.VideoListInfo;
import com.renritor.yuzu.manager.video.VideoListManager;
import com.renritor.yuzu.upload.video.activity.videoselection.VideoSelectionActivity;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.Utils;
import com.renritor.yuzu.view.customplayer.CustomPlayerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import xin.jzvd.JzManager;
import xin.jzvd.Jzvd;
import xin.jzvd.JzvdStd;

/**
 * 描述：视频发现页类别列表activity
 */
public class VideoTypeActivity extends BaseActivity {

    //顶部返回键
    private ImageView mVideoTypeBack;
    //顶部标题
    private TextView mVideoTypeTitle;
    //顶部上传视频小方块
    private ImageView mVideoTypeUpload;
    private SmartRefreshLayout mVideoTypeRefresh;
    private RecyclerView mVideoTypeRlv;
    private TextView mEmptyView;

    //视频类别
    private String videoType;
    private VideoHomeAdapter videoHomeAdapter;
    //当前数据加载到第几页
    private int page = 1;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_video_type);
        mVideoTypeBack = (ImageView) findViewById(R.id.video_type_back);
        mVideoTypeTitle = (TextView) findViewById(R.id.video_type_title);
        mVideoTypeUpload = (ImageView) findViewById(R.id.video_type_upload);
        mVideoTypeRefresh = (SmartRefreshLayout) findViewById(R.id.video_type_refresh);
        mVideoTypeRlv = (RecyclerView) findViewById(R.id.video_type_rlv);
        mEmptyView = (TextView) findViewById(R.id.EmptyView);

        //设置LinearLayoutManager对象
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        //给RecyclerView添加LayoutManager对象
        mVideoTypeRlv.setLayoutManager(manager);
        // Rows are added and replaced through the adapter, so the RecyclerView's own size never
        // changes with its content.
        mVideoTypeRlv.setHasFixedSize(true);
        videoHomeAdapter = new VideoHomeAdapter(this);
        mVideoTypeRlv.setAdapter(videoHomeAdapter);
        mVideoTypeRefresh.setEnableRefresh(true);
        // Load-more stays off until a page-1 response contains items, so the first pull-up cannot
        // request page 2 before page 1 exists.
        mVideoTypeRefresh.setEnableLoadMore(false);
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        if (getIntent() != null) {
            videoType = getIntent().getStringExtra("VideoType");
        }
    }

    @Override
    protected void initData() {
        super.initData();
        if (videoType != null) {
            mVideoTypeTitle.setText(videoType);
            //模拟手动触发刷新操作
            mVideoTypeRefresh.autoRefresh();
            JzvdStd.goOnPlayOnPause();
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        //上传视频小方块响应监听
        mVideoTypeUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先判断用户是否登录
                if(!Constants.IsUserLogin()){
                    Constants.gotoLogin(VideoTypeActivity.this);
                    return;
                }
                Intent intent = new Intent(VideoTypeActivity.this, VideoSelectionActivity.class);
                VideoTypeActivity.this.startActivity(intent);
            }
        });
        //顶部返回箭头
        mVideoTypeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               VideoTypeActivity.this.finish();
            }
        });
        //下拉刷新
        mVideoTypeRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts from page 1, whatever page was reached before.
                loadData(1);
            }
        });
        //上拉加载
        mVideoTypeRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // With page at 3 this requests page 4; page only advances in onNext, so a failed
                // request asks for the same page again.
                loadData(page + 1);
            }
        });
        //ReclyclerView窗口状态变化监听
        mVideoTypeRlv.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // 列表中正在播放的视频移出屏幕时释放播放器（screen为1时除外）
                Jzvd jzvd = (Jzvd) view.findViewById(R.id.item_video_home_player);
                if (jzvd != null && Jzvd.CURRENT_JZVD != null &&
                        jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != 1) {
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });


    }

    /**
     * 描述：数据获取在这
     *
     * @param skips
     */
    private void loadData(final int skips) {
        // Hides any empty view left by an earlier request before the new one starts.
        if (mEmptyView.getVisibility() == View.VISIBLE) {
            mEmptyView.setVisibility(View.GONE);
        }
        // The Observer callbacks update the list, the paging state and the refresh indicators;
        // onSubscribe keeps no Disposable.
        VideoListManager.getVideoListData(videoType, skips, new Observer<ArrayList<VideoListInfo>>() {
            @Override
            public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

            }

            @Override
            public void onNext(@io.reactivex.annotations.NonNull ArrayList<VideoListInfo> videoListInfos) {
                //这里我们判断下。当获取的数据为空时，说明已经加载完所有的数据
                if (videoListInfos != null && videoListInfos.size() > 0) {
                    // The boolean passed to addDataList is true only for page-1 requests.
                    if (skips == 1) {
                        videoHomeAdapter.addDataList(videoListInfos, true);
                    } else {
                        videoHomeAdapter.addDataList(videoListInfos, false);
                    }
                    videoHomeAdapter.notifyDataSetChanged();
                    if (skips == 1) {
                        mVideoTypeRefresh.setEnableLoadMore(true);
                    }
                } else {
                    // An empty response turns load-more off for any page; only for page 1 does it
                    // also clear the list and show the empty view.
                    mVideoTypeRefresh.setEnableLoadMore(false);
                    if (skips == 1) {
                        videoHomeAdapter.addDataList(new ArrayList<VideoListInfo>(), true);
                        videoHomeAdapter.notifyDataSetChanged();
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                }
                // Example: after a refresh, page is set to 0 and then incremented to 1. A later
                // load-more response for page 2 moves it to 2, even when that page came back
                // empty.
                if (skips == 1) {
                    page = 0;
                }
                ++page;
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                if (LogE.isLog) {
                    LogE.e("wbb", "Throwable： " + e.getMessage());
                }
                //如果是下拉刷新失败了，则显示没有数据
                if (skips == 1) {
                    mVideoTypeRefresh.setEnableLoadMore(false);
                }
                // Both finish calls run, so whichever indicator was active stops.
                mVideoTypeRefresh.finishLoadMore();
                mVideoTypeRefresh.finishRefresh();
                //如果是下拉刷新，则清空列表并显示空视图
                if (skips == 1) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    videoHomeAdapter.addDataList(new ArrayList<VideoListInfo>(), true);
                    videoHomeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onComplete() {
                // Stops the indicators after a successful emission; onError does the same on
                // failure.
                mVideoTypeRefresh.finishLoadMore();
                mVideoTypeRefresh.finishRefresh();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player and this activity's entry in JzManager, so playback does not outlive
        // the screen.
        JzvdStd.releaseAllVideos();
        JzManager.getInstance().release(this);
    }

    @Override
    public void onBackPressed() {
        // When JzvdStd.backPress reports that it handled the press, the activity stays open.
        if (JzvdStd.backPress(this))
            return;
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1001 the flag is reset even when no result data came back.
        if (requestCode == 1001) {
            //1.设置从详情页返回后继续播放
            Utils.isNoPauseVideo = false;
        }
        if (requestCode == 1001 && data != null) {
            //2.判断是哪一个item播放的视频
            int i = data.getIntExtra("item", -1);
            if (i != -1 && mVideoTypeRlv.getLayoutManager() != null) {
                // findViewByPosition returns null for a row that is not currently laid out, and
                // then nothing is reattached.
                View v = mVideoTypeRlv.getLayoutManager().findViewByPosition(i);
                if (v != null) {
                    FrameLayout item_video_home_fl = v.findViewById(R.id.item_video_home_fl);
                    //3.获取JzvdStd播放器
                    if (item_video_home_fl != null) {
                        // Prefers the player that is currently active and falls back to the one
                        // JzManager keeps for this activity.
                        CustomPlayerView jzvdStd = (CustomPlayerView) Jzvd.CURRENT_JZVD;
                        if (jzvdStd == null) {
                            jzvdStd = (CustomPlayerView) JzManager.getInstance().getJzvdStd(this);
                            if (LogE.isLog) {
                                LogE.e("wbb","取得另一个view");
                            }
                        }
                        if (jzvdStd != null)  {
                            jzvdStd.setContext(this);
                            jzvdStd.setVideoDetails(false);
                            // Points the player back at this activity, leaves detail mode and
                            // moves the player view into the row's container.
                            jzvdStd.attachToContainer(jzvdStd, item_video_home_fl);
                        } else if (LogE.isLog) {
                            LogE.e("wbb","TM还是空");
                        }
                    }
                }
            }
        }
    }

}
