/*
 * Shows one user's paged list of followed accounts or followers, built lazily when the fragment is
 * first displayed. newInstance stores the user id and list type in the arguments, and
 * onCreateViewLazy reads them back and sets up the RecyclerView and adapter. Pull-to-refresh loads
 * page 1 and load-more requests the page after the last one loaded. loadData passes an RxJava
 * Observer to FansOrAnnentionManager. Its callbacks replace or append rows, show the empty or
 * error tip, turn load-more on or off, and record the page, and onDestroy disposes the latest
 * subscription.
 */
package com.renritor.yuzu.fragment.fans;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.fans.FansAndAttentionAdapter;
import com.renritor.yuzu.bean.fans.FansInfo;
import com.renritor.yuzu.manager.fans.FansOrAnnentionManager;
import com.renritor.yuzu.util.LogE;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shizhefei.fragment.LazyFragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class AttentionAndFansFragment extends LazyFragment {

    private Activity activity;
    private int type;
    private String userId;
    private SmartRefreshLayout mFansAttentionRefresh;
    private FansAndAttentionAdapter fansAndAttentionAdapter;
    private RecyclerView mFansAttentionRecycle;
    private TextView mFansAttentionTip;
    /**
     * Each loadData call overwrites this, so only the most recent request's subscription is kept
     * for disposal.
     */
    private Disposable disposable;
    /**
     * Last page number handled by onNext; load-more asks for page + 1.
     */
    private int page = 1;

    public static AttentionAndFansFragment newInstance(String userId, int type){
        Bundle bundle = new Bundle();
        bundle.putString("userid",userId);
        bundle.putInt("type",type);
        AttentionAndFansFragment fragment = new AttentionAndFansFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host is an Activity; it is used for the layout manager and the
        // adapter.
        activity = (Activity)context;
    }

    private void initArgumentsData(){
        Bundle bundle = getArguments();
        if(bundle != null){
            userId = bundle.getString("userid");
            // A missing type reads as 0, which shows the follower-style empty text, since only
            // type 1 gets the following text.
            type = bundle.getInt("type",0);
        }
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        initArgumentsData();
        setContentView(R.layout.fragment_fans_attention);

        mFansAttentionRefresh = (SmartRefreshLayout) findViewById(R.id.fans_attention_refresh);
        mFansAttentionRecycle = (RecyclerView) findViewById(R.id.fans_attention_recycle);
        mFansAttentionTip = (TextView) findViewById(R.id.fans_attention_tip);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mFansAttentionRecycle.setLayoutManager(linearLayoutManager);
        fansAndAttentionAdapter = new FansAndAttentionAdapter(activity);
        mFansAttentionRecycle.setAdapter(fansAndAttentionAdapter);
        // Load-more stays off until a first page actually returns rows.
        mFansAttentionRefresh.setEnableLoadMore(false);
        mFansAttentionRefresh.autoRefresh();
        mFansAttentionRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData(1);
            }
        });
        mFansAttentionRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData(page + 1);
            }
        });
    }

    private void loadData(int pageNum){
        FansOrAnnentionManager.getFansOrAttentionListData(userId, type, pageNum, new Observer<ArrayList<FansInfo>>() {

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(ArrayList<FansInfo> fansInfos) {
                if(fansInfos != null && fansInfos.size() > 0){
                    // Page 1 calls addDataList with true and later pages with false, so the
                    // adapter can tell a refresh from an append.
                    if(pageNum == 1){
                        fansAndAttentionAdapter.addDataList(fansInfos,true);
                    }else{
                        fansAndAttentionAdapter.addDataList(fansInfos,false);
                    }
                    fansAndAttentionAdapter.notifyDataSetChanged();
                    if(pageNum == 1){
                        mFansAttentionRefresh.setEnableLoadMore(true);
                    }
                    if(mFansAttentionTip.getVisibility() == View.VISIBLE){
                        mFansAttentionTip.setVisibility(View.GONE);
                    }
                }else{
                    // An empty page 1 hands the adapter an empty list and shows the tip. An empty
                    // later page only turns load-more off, marking the end of the list.
                    if(pageNum == 1){
                        fansAndAttentionAdapter.addDataList(new ArrayList<FansInfo>(),true);
                        fansAndAttentionAdapter.notifyDataSetChanged();
                        mFansAttentionTip.setVisibility(View.VISIBLE);
                        String s;
                        if(type == 1){
                            s = "没有关注任何人";
                        }else{
                            s = "好可怜,都没有粉丝～";
                        }
                        mFansAttentionTip.setText(s);
                    }else{
                        mFansAttentionRefresh.setEnableLoadMore(false);
                    }
                }
                // The page is recorded even when it came back empty. For example, an empty page 3
                // sets page to 3, but load-more is already off, so page 4 is not requested until a
                // refresh brings data again.
                page = pageNum;
            }

            @Override
            public void onError(Throwable e) {
                if(pageNum == 1){
                    mFansAttentionTip.setVisibility(View.VISIBLE);
                    mFansAttentionTip.setText("加载失败，上拉重新加载");
                }
                mFansAttentionRefresh.finishLoadMore();
                mFansAttentionRefresh.finishRefresh();
                if(LogE.isLog){
                    LogE.e("wbb", "Throwable: " + e.getMessage());
                }
            }

            @Override
            public void onComplete() {
                mFansAttentionRefresh.finishLoadMore();
                mFansAttentionRefresh.finishRefresh();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops callbacks from touching views after the fragment is destroyed.
        if(disposable != null){
            disposable.dispose();
        }
    }
}
