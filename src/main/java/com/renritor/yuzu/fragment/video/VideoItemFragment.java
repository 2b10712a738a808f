/*
 * Shows one list of videos filtered by the videoType argument, with the same page-1 reload, page+1
 * append and top ad row (key 11 in AdLrcCache) as VideoHomeFragment, but driven by
 * MSwipeRefreshLayout. newInstance stores the type, and onCreateViewLazy reads it, builds the
 * views, loads page 1 and requests ads in that order. Unlike the home list, there is no autoplay
 * or button toggling, and request 1001 only reattaches a player that is already running.
 */
package com.renritor.yuzu.fragment.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.video.VideoHomeAdapter;
import com.renritor.yuzu.bean.ad.AdBean;
import com.renritor.yuzu.bean.video.videolist.VideoListInfo;
import com.renritor.yuzu.lrccache.AdLrcCache;
import com.renritor.yuzu.manager.ad.AdManager;
import com.renritor.yuzu.manager.video.VideoListManager;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.Utils;
import com.renritor.yuzu.view.MSwipeRefreshLayout;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;
import com.shizhefei.fragment.LazyFragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import xin.jzvd.Jzvd;
import xin.jzvd.JzvdStd;

public class VideoItemFragment extends LazyFragment {

    public MSwipeRefreshLayout mVideoItemRefresh;
    private RecyclerView mVideoItemRecycler;
    private TextView mEmptyView;

    private VideoHomeFragment videoHomeFragment;
    /**
     * Number of the last page loaded, reset by initData and advanced only after a load response.
     */
    private int page = 1;
    private VideoHomeAdapter videoHomeAdapter;
    /**
     * Passed to every list request; an empty string requests the unfiltered list.
     */
    private String videoType;
    private Activity activity;

    public static VideoItemFragment newInstance(String videoType) {
        Bundle bundle = new Bundle();
        // The label "推荐" is stored as an empty type, the same value VideoHomeFragment uses for its
        // unfiltered list.
        bundle.putString("VideoType", "推荐".equals(videoType) ? "" : videoType);
        VideoItemFragment fragment = new VideoItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_video_item);
        // initIntent must run before initData so videoType is set. initView must also come first
        // because initData touches mEmptyView and the adapter.
        initIntent();
        initView();
        initData();
        initAd();
    }

    private void initIntent() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            videoType = bundle.getString("VideoType");
        }
    }

    private void initView() {
        // The cast requires the parent to be a VideoHomeFragment; if there is no parent the field
        // is just null.
        videoHomeFragment = (VideoHomeFragment) getParentFragment();
        mVideoItemRefresh = (MSwipeRefreshLayout) findViewById(R.id.video_item_refresh);
        mVideoItemRecycler = (RecyclerView) findViewById(R.id.video_item_recycler);
        mEmptyView = (TextView) findViewById(R.id.EmptyView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mVideoItemRecycler.setLayoutManager(linearLayoutManager);
        mVideoItemRecycler.setHasFixedSize(true);
        videoHomeAdapter = new VideoHomeAdapter(activity, this);
        mVideoItemRecycler.setAdapter(videoHomeAdapter);

        mVideoItemRefresh.swipeBaseSetting();
        // The indicator starts spinning at once because initData runs directly below, not through
        // a refresh callback. Loading stays off until that request completes.
        mVideoItemRefresh.setRefreshing(true);
        mVideoItemRefresh.setLoading(false);
        mVideoItemRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        mVideoItemRefresh.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Fetches the page after the last one loaded, for the same video type.
                VideoListManager.getVideoListData(videoType, page + 1, new Observer<ArrayList<VideoListInfo>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ArrayList<VideoListInfo> videoListbeanLrc) {
                        // Any non-null list is appended and the whole adapter redrawn. Only a null
                        // result turns loading off.
                        if (videoListbeanLrc != null) {
                            videoHomeAdapter.addDataList(videoListbeanLrc,false);
                            videoHomeAdapter.notifyDataSetChanged();
                            page++;
                            mVideoItemRefresh.endReFreshingOrLoading(false);
                        } else {
                            page++;
                            mVideoItemRefresh.endReFreshingOrLoading(false);
                            mVideoItemRefresh.setLoading(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // page is left unchanged on error, so the next load requests the same page
                        // again.
                        mVideoItemRefresh.endReFreshingOrLoading(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });

        mVideoItemRecycler.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                Jzvd player = view.findViewById(R.id.item_video_home_player);
                if (player == null || Jzvd.CURRENT_JZVD == null) return;
                // The row leaving the screen releases playback only if it holds the URL of the
                // playing video.
                if (player.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    // 当前播放器划出屏幕且不在全屏时释放
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != 1) {
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });

        mVideoItemRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Reloads page 1 for videoType and resets paging; it runs on first display and on each pull to
     * refresh.
     */
    protected void initData() {
        if (mEmptyView.getVisibility() == View.VISIBLE) {
            mEmptyView.setVisibility(View.GONE);
        }

        page = 1;
        VideoListManager.getVideoListData(videoType, 1, new Observer<ArrayList<VideoListInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ArrayList<VideoListInfo> videoListbeanLrc) {
                if (videoListbeanLrc != null && videoListbeanLrc.size() > 0) {

                    // A cached ad entry under key 11 puts a typeLayout 2 placeholder at index 0 of
                    // the fresh list.
                    ArrayList<AdBean> adBeans = AdLrcCache.get().get(11);

                    if (adBeans != null) {
                        VideoListInfo videoListInfo = new VideoListInfo();
                        videoListInfo.setTypeLayout(2);
                        videoListbeanLrc.add(0, videoListInfo);
                    }

                    videoHomeAdapter.addDataList(videoListbeanLrc, true);

                    videoHomeAdapter.notifyDataSetChanged();
                } else {
                    videoHomeAdapter.addDataList(new ArrayList<>(), true);
                    videoHomeAdapter.notifyDataSetChanged();
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed reload empties the list, shows the empty view and stops the indicator,
                // and loading stays off.
                mEmptyView.setVisibility(View.VISIBLE);
                videoHomeAdapter.addDataList(new ArrayList<>(), true);
                videoHomeAdapter.notifyDataSetChanged();
                mVideoItemRefresh.endReFreshingOrLoading(false);
                if (LogE.isLog)
                    LogE.e("wbb", "Throwable: " + e.getMessage());
            }

            @Override
            public void onComplete() {
                // Only a completed reload turns loading on, so paging waits for the first page.
                mVideoItemRefresh.endReFreshingOrLoading(false);
                mVideoItemRefresh.setLoading(true);
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only an Activity is needed here, so any host works.
        activity = (Activity) context;
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        // Pauses playback when the fragment stops, unless Utils.isNoPauseVideo is set for the
        // screen launched with request 1001.
        if (!Utils.isNoPauseVideo) {
            JzvdStd.goOnPlayOnPause();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        JzvdStd.releaseAllVideos();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clears the no-pause flag, then moves the running player back into the row named by the
        // "item" extra. It does nothing if there is no extra, the row is no longer laid out or no
        // player is running.
        if (requestCode == 1001) {
            Utils.isNoPauseVideo = false;
            if (data != null) {
                int posPlayback = data.getIntExtra("item", -1);
                if (posPlayback == -1) return;
                RecyclerView.LayoutManager layoutManager = mVideoItemRecycler.getLayoutManager();
                if (layoutManager == null) return;
                View view1 = layoutManager.findViewByPosition(posPlayback);
                if (view1 == null) return;
                FrameLayout fl = view1.findViewById(R.id.item_video_home_fl);
                if (fl == null) return;
                JzvdStd jzvdStd = (JzvdStd) Jzvd.CURRENT_JZVD;
                if (jzvdStd == null) return;
                jzvdStd.setContext(activity);
                jzvdStd.attachToContainer(jzvdStd, fl);

            }
        }
    }

    /**
     * Caches whatever ad list arrives under key 11 and puts a typeLayout 2 row on top unless row 0
     * already is one, so a list loaded first still gets its placeholder. Errors are ignored.
     */
    private void initAd() {
        AdManager.getAdListData(11, "", new Observer<ArrayList<AdBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(@NonNull ArrayList<AdBean> adBeans) {
                AdLrcCache.get().put(11, adBeans);
                if (videoHomeAdapter != null && videoHomeAdapter.getListSize() > 0) {
                    ArrayList<VideoListInfo> list = videoHomeAdapter.getAdapterData();
                    if (list.get(0) != null && list.get(0).getTypeLayout() == 2) {
                        return;
                    }
                }
                VideoListInfo videoListInfo = new VideoListInfo();
                videoListInfo.setTypeLayout(2);
                videoHomeAdapter.addDataTop(videoListInfo, false);
                videoHomeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

}
