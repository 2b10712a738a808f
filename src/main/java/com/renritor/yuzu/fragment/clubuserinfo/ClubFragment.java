/*
 * Shows a user's club list in a pull-to-refresh vertical list that is built lazily the first time
 * the fragment's view is created. newInstance stores the user id in the arguments, and
 * onCreateViewLazy reads it back, builds the list and starts a refresh. Each refresh calls
 * loadData, which asks ClubManager for the rows and feeds them to the adapter. Load-more stays
 * disabled, so refresh is the only way new rows arrive.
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
import com.renritor.yuzu.adapter.clubuserinfo.ClubAdapter;
import com.renritor.yuzu.bean.ClubMyAccountBean;
import com.renritor.yuzu.manager.clubuserinfo.ClubManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shizhefei.fragment.LazyFragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class ClubFragment extends LazyFragment {

    /**
     * Set in onAttach; the layout manager and adapter are built with it, so onAttach must run
     * before onCreateViewLazy.
     */
    private Activity activity;
    private SmartRefreshLayout mUserTopicRefresh;
    private RecyclerView mUserTopicRecycle;
    private ClubAdapter clubAdapter;
    /**
     * Null when the fragment was created without arguments; it is passed unchanged to ClubManager.
     */
    private String userId;
    private TextView mUserTopicTip;

    public static ClubFragment newInstance(String userid) {
        Bundle args = new Bundle();
        args.putString("userid", userid);
        ClubFragment fragment = new ClubFragment();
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
        // Runs first so userId is already set when the first refresh fires.
        initArgumentsData();
        setContentView(R.layout.fragment_user_topic);
        mUserTopicRefresh = (SmartRefreshLayout)findViewById(R.id.user_topic_refresh);
        mUserTopicRecycle = (RecyclerView)findViewById(R.id.user_topic_recycle);
        mUserTopicTip = (TextView)findViewById(R.id.user_topic_tip);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mUserTopicRecycle.setLayoutManager(layoutManager);
        clubAdapter = new ClubAdapter(activity);
        mUserTopicRecycle.setAdapter(clubAdapter);
        mUserTopicRefresh.setEnableLoadMore(false);

        mUserTopicRefresh.autoRefresh();
        mUserTopicRefresh.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                loadData();

            }
        });
    }

    private void loadData() {
        ClubManager.getClubListData(userId, new Observer<ArrayList<ClubMyAccountBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                
            }
            @Override
            public void onNext(ArrayList<ClubMyAccountBean> o) {
                // A null or empty result leaves the rows already shown and the tip as they were.
                if (o!=null&&o.size()>0) {
                    // The true flag is the one the other list fragments here pass for a first
                    // page, as opposed to the false they pass for later pages.
                    clubAdapter.addDataList(o, true);
                    clubAdapter.notifyDataSetChanged();
                    mUserTopicTip.setVisibility(View.GONE);
                }

            }
            @Override
            public void onError(Throwable e) {
                // The tip is hidden again once a later load returns club rows.
                mUserTopicRefresh.finishRefresh();
                mUserTopicTip.setVisibility(View.VISIBLE);
            }
            @Override
            public void onComplete() {
                // onComplete and onError are the two ways the stream ends, so each one stops the
                // refresh spinner; onNext never does.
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
