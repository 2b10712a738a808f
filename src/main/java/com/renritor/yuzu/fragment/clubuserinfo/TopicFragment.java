/*
 * Lists a user's topics with pull-to-refresh and offset-based load-more, built lazily on first
 * view creation. The user id travels through the fragment arguments into userId. Refresh calls
 * loadData(0), and load-more calls loadData with the adapter's current row count, so skip is the
 * number of topics already shown. loadData's observer replaces or appends rows, turns load-more on
 * after a non-empty first page and off after any empty page. The terminal callbacks close both the
 * refresh and load-more indicators.
 */
package com.renritor.yuzu.fragment.clubuserinfo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.clubuserinfo.TopicAdapter;
import com.renritor.yuzu.bean.topic.TopicInfo;
import com.renritor.yuzu.manager.clubuserinfo.TopicManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shizhefei.fragment.LazyFragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class TopicFragment extends LazyFragment {

    private Activity activity;
    private SmartRefreshLayout mUserTopicRefresh;
    private RecyclerView mUserTopicRecycle;
    private TopicAdapter topicAdapter;
    private String userId;
    private TextView mUserTopicTip;

    public static TopicFragment newInstance(String userid) {
        Bundle args = new Bundle();
        args.putString("userid", userid);
        TopicFragment fragment = new TopicFragment();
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
        // Runs before the first refresh so userId is set when loadData first uses it.
        initArgumentsData();
        setContentView(R.layout.fragment_user_topic);
        mUserTopicRefresh = (SmartRefreshLayout)findViewById(R.id.user_topic_refresh);
        mUserTopicRecycle = (RecyclerView)findViewById(R.id.user_topic_recycle);
        mUserTopicTip = (TextView)findViewById(R.id.user_topic_tip);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mUserTopicRecycle.setLayoutManager(layoutManager);
        topicAdapter = new TopicAdapter(activity);
        mUserTopicRecycle.setAdapter(topicAdapter);
        // Kept off until a first page arrives, so paging cannot start before there is anything to
        // page from.
        mUserTopicRefresh.setEnableLoadMore(false);

        mUserTopicRefresh.autoRefresh();
        mUserTopicRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The offset is the row count: with 20 topics shown, the next request asks for
                // skip 20.
                int listSize = topicAdapter.getListSize();
                loadData(listSize);
            }
        });

        mUserTopicRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData(0);
            }

        });
    }

    private void loadData(int skip) {
        TopicManager.getTopicListData(skip, userId, new Observer<ArrayList<TopicInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ArrayList<TopicInfo> o) {
                if (o != null && o.size() > 0) {
                    // skip 0 marks a refresh, which starts the list over; any other offset adds to
                    // the end.
                    if (skip == 0) {
                        topicAdapter.addDataList(o, true);
                    } else {
                        topicAdapter.addDataList(o, false);
                    }
                    topicAdapter.notifyDataSetChanged();
                    // Only a non-empty first page turns paging on and hides the empty tip; later
                    // pages leave both alone.
                    if (skip == 0) {
                        mUserTopicRefresh.setEnableLoadMore(true);
                        mUserTopicTip.setVisibility(View.GONE);
                    }
                } else {
                    // An empty page at any offset turns paging off until a later refresh returns
                    // rows.
                    mUserTopicRefresh.setEnableLoadMore(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed first page disables paging and shows the tip; a failed later page only
                // closes the indicators and keeps the rows already loaded.
                if (skip == 0){
                    mUserTopicRefresh.setEnableLoadMore(false);
                }
                mUserTopicRefresh.finishLoadMore();
                mUserTopicRefresh.finishRefresh();
                if (skip == 0) {
                    mUserTopicTip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onComplete() {
                // Both finish calls run on every end of the stream because the same observer
                // serves refresh and load-more.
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
}
