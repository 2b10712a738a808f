/*
 * Shows a vertical, pull-to-refresh list of videos that VideoListManager fetches page by page,
 * with an extra row at the top when ads are cached under key 11 in AdLrcCache. onCreateViewLazy
 * builds the views and listeners, then calls autoRefresh. Its refresh listener runs initData,
 * which reloads page 1, and load-more appends page+1. The page counter, the adapter and the host
 * MainActivity tie these paths together. Scroll, detach and result handlers manage the shared Jzvd
 * player: they release it when its row scrolls away and reattach it to its row when request 1001
 * returns.
 */
package com.renritor.yuzu.fragment.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.video.search.VideoSearchActivity;
import com.renritor.yuzu.adapter.video.VideoHomeAdapter;
import com.renritor.yuzu.bean.ad.AdBean;
import com.renritor.yuzu.bean.video.videolist.VideoListInfo;
import com.renritor.yuzu.lrccache.AdLrcCache;
import com.renritor.yuzu.manager.ad.AdManager;
import com.renritor.yuzu.manager.video.VideoListManager;
import com.renritor.yuzu.upload.video.activity.videoselection.VideoSelectionActivity;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.Utils;
import com.renritor.yuzu.util.scrolllistener.AutoPlayScrollListener;
import com.renritor.yuzu.util.statusbar.StatusBarUtil;
import com.renritor.yuzu.view.customplayer.CustomPlayerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shizhefei.fragment.LazyFragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import xin.jzvd.JzManager;
import xin.jzvd.Jzvd;
import xin.jzvd.JzvdStd;

/**
 * 日常首页
 */
public class VideoHomeFragment extends LazyFragment {

    public ImageView mVideoHomeUpload;
    private ImageView mVideoHomeSearch;
    public SmartRefreshLayout mVideoItemRefresh;
    private RecyclerView mVideoItemRecycler;
    private TextView mEmptyView;

    /**
     * Number of the last page loaded. initData resets it to 1, and only a load-more response
     * advances it, so the next request asks for page + 1.
     */
    private int page = 1;
    private VideoHomeAdapter videoHomeAdapter;

    /**
     * Set in onAttach by a cast, so the host must be a MainActivity. Views, listeners and player
     * calls all dereference it.
     */
    private MainActivity activity;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        //布局文件
        setContentView(R.layout.fragment_video_home);
        initViews();
        // autoRefresh fires the OnRefreshListener set in initViews, so the first page comes from
        // initData rather than a direct call here.
        mVideoItemRefresh.autoRefresh();
        // The ad request runs alongside the list request, and either may finish first. initData
        // adds the top row if ads are already cached, and initAd adds it unless row 0 already
        // holds one, so the row appears in either order.
        initAd();
    }

    private void initViews() {
        // When the activity draws under the status bar, the root is padded down by the status bar
        // height so the header stays visible.
        if (activity.isTransparency) {
            FrameLayout layout = (FrameLayout) findViewById(R.id.layout);
            layout.setPadding(0, StatusBarUtil.getStatusBarHeight(activity), 0, 0);
        }

        mVideoHomeUpload = (ImageView) findViewById(R.id.video_home_upload);
        mVideoHomeSearch = (ImageView) findViewById(R.id.video_home_search);
        mVideoItemRefresh = (SmartRefreshLayout) findViewById(R.id.video_item_refresh);
        mVideoItemRecycler = (RecyclerView) findViewById(R.id.video_item_recycler);
        mEmptyView = (TextView) findViewById(R.id.EmptyView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mVideoItemRecycler.setLayoutManager(linearLayoutManager);
        mVideoItemRecycler.setHasFixedSize(true);
        videoHomeAdapter = new VideoHomeAdapter(activity, this);
        mVideoItemRecycler.setAdapter(videoHomeAdapter);

        mVideoItemRefresh.setEnableRefresh(true);
        // Load-more stays off until the first refresh completes; initData's onComplete turns it
        // on.
        mVideoItemRefresh.setEnableLoadMore(false);

        mVideoItemRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                initData();
            }
        });

        mVideoItemRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // The empty type string requests the unfiltered list. page is not changed here,
                // only after a response arrives.
                VideoListManager.getVideoListData("", page + 1, new Observer<ArrayList<VideoListInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ArrayList<VideoListInfo> videoListbeanLrc) {
                        if (videoHomeAdapter == null) return;
                        if (videoListbeanLrc != null && videoListbeanLrc.size() > 0) {
                            // The size is taken before appending so the insert notice covers
                            // exactly the new rows. For example, with 20 rows and 10 new ones this
                            // becomes notifyItemRangeInserted(20, 10).
                            int size = videoHomeAdapter.getListSize();
                            videoHomeAdapter.addDataList(videoListbeanLrc, false);
                            videoHomeAdapter.notifyItemRangeInserted(size, videoHomeAdapter.getListSize() - size);
                            page++;
                            mVideoItemRefresh.finishLoadMore();
                        } else {
                            // A null or empty page ends paging: load-more is disabled until the
                            // next refresh turns it back on.
                            page++;
                            mVideoItemRefresh.finishLoadMore();
                            mVideoItemRefresh.setEnableLoadMore(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // page is left unchanged on error, so the next pull requests the same page
                        // again.
                        mVideoItemRefresh.finishLoadMore();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });

        // Both scroll listeners receive every event; the autoplay one is registered first.
        AutoPlayScrollListener scrollListener = new AutoPlayScrollListener();
        mVideoItemRecycler.addOnScrollListener(scrollListener);
        mVideoItemRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //出现3个以上item显示上传按钮
                if (linearLayoutManager.findFirstVisibleItemPosition() >= 3) {
                    activity.setVideoButton(true);
                } else {
                    activity.setVideoButton(false);
                }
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
                // The URLs are compared to tell whether the row leaving the screen holds the
                // playing video; other rows detaching leave playback alone.
                if (player.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    // 当前播放器划出屏幕且不在全屏时释放
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != 1) {
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });

        mVideoHomeSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, VideoSearchActivity.class);
                startActivity(intent);
            }
        });

        mVideoHomeUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //视频上传
                if (!Constants.IsUserLogin()) {
                    Constants.gotoLogin(activity);
                } else {
                    Intent intent = new Intent(activity, VideoSelectionActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 菜单点击
     * 刷新
     */
    public void onRefresh() {
        // The views exist only after onCreateViewLazy has run, so an early call from the menu does
        // nothing. Scrolling to the top comes first so the refresh header can show.
        if (mVideoItemRecycler != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mVideoItemRecycler.getLayoutManager();
            if (layoutManager == null) return;
            layoutManager.scrollToPositionWithOffset(0, 0);
            if (mVideoItemRefresh != null) {
                mVideoItemRefresh.autoRefresh();
            }
        }
    }

    /**
     * Reloads page 1 and resets paging. The adapter gets true here and false on the append path.
     */
    protected void initData() {
        if (mEmptyView.getVisibility() == View.VISIBLE) {
            mEmptyView.setVisibility(View.GONE);
        }

        page = 1;
        VideoListManager.getVideoListData("", 1, new Observer<ArrayList<VideoListInfo>>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ArrayList<VideoListInfo> videoListbeanLrc) {
                if (videoListbeanLrc != null && videoListbeanLrc.size() > 0) {

                    // If ads for key 11 were cached earlier, a typeLayout 2 item is put at index 0
                    // before the list reaches the adapter.
                    ArrayList<AdBean> adBeans = AdLrcCache.get().get(11);

                    if (adBeans != null) {
                        VideoListInfo videoListInfo = new VideoListInfo();
                        videoListInfo.setTypeLayout(2);
                        videoListbeanLrc.add(0, videoListInfo);
                    }

                    videoHomeAdapter.addDataList(videoListbeanLrc, true);

                    videoHomeAdapter.notifyDataSetChanged();
                } else {
                    // An empty first page clears the rows and shows the empty view, not stale
                    // data.
                    videoHomeAdapter.addDataList(new ArrayList<>(), true);
                    videoHomeAdapter.notifyDataSetChanged();
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable e) {
                mEmptyView.setVisibility(View.VISIBLE);
                videoHomeAdapter.addDataList(new ArrayList<>(), true);
                videoHomeAdapter.notifyDataSetChanged();
                // RxJava calls either onError or onComplete, never both, so each must end the
                // refresh. Load-more stays off after a failure.
                mVideoItemRefresh.finishRefresh();
                mVideoItemRefresh.setEnableLoadMore(false);
                if (LogE.isLog)
                    LogE.e("wbb", "Throwable: " + e.getMessage());

                if (activity != null) {
                    activity.setVideoButton(false);
                }
            }

            @Override
            public void onComplete() {
                // After a successful reload, paging is enabled and the activity's video button is
                // hidden.
                mVideoItemRefresh.finishRefresh();
                mVideoItemRefresh.setEnableLoadMore(true);
                if (activity != null) {
                    activity.setVideoButton(false);
                }
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        // Pauses playback when the fragment stops, unless Utils.isNoPauseVideo is set;
        // onActivityResult for request 1001 clears that flag.
        if (!Utils.isNoPauseVideo) {
            JzvdStd.goOnPlayOnPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JzvdStd.releaseAllVideos();
        JzManager.getInstance().release(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The "item" extra holds the row position of the video; -1, the default when it is absent,
        // stops here. Reattaching works only if that row is still laid out. The running player is
        // reused if there is one; otherwise JzManager supplies one for this activity.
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

                CustomPlayerView jzvdStd = null;
                if (Jzvd.CURRENT_JZVD != null) {
                    jzvdStd = (CustomPlayerView) Jzvd.CURRENT_JZVD;
                } else {
                    jzvdStd = (CustomPlayerView) JzManager.getInstance().getJzvdStd(activity);
                }

                if (jzvdStd != null) {
                    jzvdStd.setContext(activity);
                    jzvdStd.setVideoDetails(false);
                    jzvdStd.attachToContainer(jzvdStd, fl);
                }
            }
        }
    }

    /**
     * Asks AdManager for the ads under key 11. A non-empty result is cached and a typeLayout 2 row
     * is put on top unless row 0 already is one. An empty or null result drops the cache entry,
     * and a failed remove is only printed. Errors are ignored, so the list shows without the row.
     */
    private void initAd() {
        AdManager.getAdListData(11, "", new Observer<ArrayList<AdBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(@NonNull ArrayList<AdBean> adBeans) {
                if (adBeans != null && adBeans.size() > 0) {
                    AdLrcCache.get().put(11, adBeans);
                    if (videoHomeAdapter != null && videoHomeAdapter.getListSize() > 0) {
                        ArrayList<VideoListInfo> list = videoHomeAdapter.getAdapterData();
                        if (list.get(0) != null && list.get(0).getTypeLayout() == 2) {
                            return;
                        }
                    }
                    VideoListInfo videoListInfo = new VideoListInfo();
                    videoListInfo.setTypeLayout(2);
                    // Added before anything else in the list, and the whole adapter is redrawn
                    // because every position shifts by one.
                    videoHomeAdapter.addDataTop(videoListInfo, false);
                    videoHomeAdapter.notifyDataSetChanged();
                } else {
                    try {
                        AdLrcCache.get().remove(11);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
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
