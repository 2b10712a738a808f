/*
 * Lists a user's videos with pull-to-refresh and page-numbered load-more, and manages the JZ video
 * players inside the list items. Refresh requests page 1 and load-more requests page + 1;
 * loadData's observer replaces or appends rows and moves page forward. A player is released when
 * its row scrolls off-screen unless the player is in screen mode 1. Players are paused when the
 * fragment stops and released on destroy, and one is reattached to a row when a request-1001
 * result comes back. tagUser is the key under which this fragment's player is looked up and
 * released in JzManager.
 */
package com.renritor.yuzu.fragment.clubuserinfo;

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
import com.renritor.yuzu.adapter.clubuserinfo.VideoUserAdapter;
import com.renritor.yuzu.bean.video.videolist.VideoListInfo;
import com.renritor.yuzu.manager.video.VideoListManager;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.Utils;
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

public class VideoUserFragment extends LazyFragment {

    private Activity activity;
    private SmartRefreshLayout mUserTopicRefresh;
    private RecyclerView mUserTopicRecycle;
    private VideoUserAdapter videoUserAdapter;
    private String userId;
    private TextView mUserTopicTip;
    /**
     * Page numbers start at 1; after a refresh page is 1, and after each later response it is the
     * page just requested.
     */
    private int page = 1;
    /**
     * Set from a timestamp in onCreateViewLazy, giving each view creation its own key for
     * JzManager lookups and release.
     */
    public String tagUser = "";

    public static VideoUserFragment newInstance(String userid) {
        Bundle args = new Bundle();
        args.putString("userid", userid);
        VideoUserFragment fragment = new VideoUserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        initArgumentsData();
        setContentView(R.layout.fragment_user_topic);
        mUserTopicRefresh = (SmartRefreshLayout)findViewById(R.id.user_topic_refresh);
        mUserTopicRecycle = (RecyclerView)findViewById(R.id.user_topic_recycle);
        mUserTopicTip = (TextView)findViewById(R.id.user_topic_tip);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mUserTopicRecycle.setLayoutManager(layoutManager);
        // The adapter also receives the fragment itself.
        videoUserAdapter = new VideoUserAdapter(activity,this);
        mUserTopicRecycle.setAdapter(videoUserAdapter);
        mUserTopicRefresh.setEnableLoadMore(false);

        mUserTopicRefresh.autoRefresh();
        mUserTopicRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                // With page at 1 after a refresh, this asks for page 2.
                loadData(page + 1);
            }
        });

        mUserTopicRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData(1);
            }

        });

        mUserTopicRecycle.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                Jzvd jzvd = view.findViewById(R.id.item_video_home_player);
                // Only the detached row holding the URL that the current player is showing
                // matters; other detached rows are left alone.
                if (jzvd != null && Jzvd.CURRENT_JZVD != null && jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != 1) {
                        //小窗口
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });

        tagUser = "userInfo" + System.currentTimeMillis();

    }

    private void loadData(int skip) {
        // Hiding the tip up front clears an earlier error display before the new request.
        if (mUserTopicTip.getVisibility() == View.VISIBLE) {
            mUserTopicTip.setVisibility(View.GONE);
        }
        VideoListManager.getUserVideoListData(userId, skip, new Observer<ArrayList<VideoListInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ArrayList<VideoListInfo> o) {
                if (o != null && o.size() > 0) {
                    // Page 1 replaces the list; later pages append.
                    if (skip == 1) {
                        videoUserAdapter.addDataList(o, true);
                    } else {
                        videoUserAdapter.addDataList(o, false);
                    }
                    videoUserAdapter.notifyDataSetChanged();
                    if (skip == 1) {
                        mUserTopicRefresh.setEnableLoadMore(true);
                    }
                } else {
                    mUserTopicRefresh.setEnableLoadMore(false);
                }

                // Resetting to 0 before the increment leaves page at 1 after a refresh, and a page
                // 2 response then moves it from 1 to 2. The increment runs on empty responses too.
                if ( skip == 1) {
                    page = 0;
                }
                page++;
            }

            @Override
            public void onError(Throwable e) {
                if (LogE.isLog) LogE.e("wbb", "Throwable： " + e.getMessage());
                // On a failed first page the list is replaced with an empty one, the tip is shown
                // and paging stops; a failed later page keeps its rows.
                if (skip == 1){
                    mUserTopicRefresh.setEnableLoadMore(false);
                }
                mUserTopicRefresh.finishLoadMore();
                mUserTopicRefresh.finishRefresh();
                if (skip == 1) {
                    mUserTopicTip.setVisibility(View.VISIBLE);
                    ArrayList<VideoListInfo> list = new ArrayList<>();
                    videoUserAdapter.addDataList(list,true);
                    videoUserAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onComplete() {
                mUserTopicRefresh.finishLoadMore();
                mUserTopicRefresh.finishRefresh();
            }
        });
    }

    private void initArgumentsData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            userId = arguments.getString("userid");
        }
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        // Utils.isNoPauseVideo keeps playback going while it is set; onActivityResult clears it
        // again for request 1001.
        if (!Utils.isNoPauseVideo) {
            JzvdStd.goOnPlayOnPause();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JzvdStd.releaseAllVideos();
        // Also releases the JzManager entry registered under this fragment's tag.
        JzManager.getInstance().release(tagUser);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            Utils.isNoPauseVideo = false;
            if (null == data) {
                return;
            }
            // item is a row position sent back by the returning screen, -1 when absent.
            int item = data.getIntExtra("item", -1);
            if (item != -1 && mUserTopicRecycle.getLayoutManager() != null) {
                View view = mUserTopicRecycle.getLayoutManager().findViewByPosition(item);
                if (view != null) {
                    FrameLayout player = view.findViewById(R.id.item_video_home_fl);
                    if (player != null) {
                        // Prefers the player that is currently active and falls back to the one
                        // registered under tagUser. It then moves that player into the row's
                        // container and points it at this activity.
                        JzvdStd jzvdStd = (JzvdStd) Jzvd.CURRENT_JZVD;
                        if (jzvdStd == null) {
                            jzvdStd =  JzManager.getInstance().getJzvdStd(tagUser);
                            if (LogE.isLog) LogE.e("wbb","取得另一个view");
                        }
                        if (jzvdStd != null) {
                            jzvdStd.setContext(activity);
                            jzvdStd.attachToContainer(jzvdStd,player);
                        }
                    }
                }
            }
        }
    }
}
