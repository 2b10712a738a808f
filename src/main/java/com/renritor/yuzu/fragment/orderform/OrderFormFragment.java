/*
 * Shows one type of order list in a pull-to-refresh RecyclerView. The type comes from the
 * arguments bundle. Once the view is lazily built, it starts a refresh. A refresh, a load-more or
 * an ORDER_DATE_UPDATA local broadcast calls loadData, which asks OrderFromManager for orders of
 * that type. Results go into OrderFormAdapter with a flag that is true only for the first page. An
 * empty first page or a failed first load shows a tip text. The latest subscription and the
 * broadcast receiver are released in onDestroy.
 */
package com.renritor.yuzu.fragment.orderform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.orderform.OrderFormAdapter;
import com.renritor.yuzu.bean.OrderMainPageBean;
import com.renritor.yuzu.manager.orderfrom.OrderFromManager;
import com.renritor.yuzu.receivers.LocalBroadcastActions;
import com.renritor.yuzu.receivers.LocalBroadcastReceiver;
import com.renritor.yuzu.util.LogE;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shizhefei.fragment.LazyFragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class OrderFormFragment extends LazyFragment {

    private SmartRefreshLayout mFragmentRefresh;
    private RecyclerView mFragmentRecycle;
    private TextView mFragmentTip;

    private OrderFormAdapter orderFormAdapter;

    /**
     * List type read from the arguments; it stays 0 when no bundle is present.
     */
    private int type;
    private Activity activity;
    /**
     * Counter used to compute the next load-more page number; it starts at 1 and is raised after
     * each delivered result.
     */
    private int page = 1;
    /**
     * Only the most recent subscription is kept; each new loadData call overwrites it.
     */
    private Disposable disposable;

    private LocalBroadcastReceiver localBroadcastReceiver;
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param type order list type
     * @return A new instance of fragment OrderFormFragment.
     */
    public static OrderFormFragment newInstance(int type) {
        Bundle args = new Bundle();
        // Stored under the key "type", which initArgumentsData reads back with a default of 0.
        args.putInt("type", type);
        OrderFormFragment fragment = new OrderFormFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    private void initArgumentsData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type", 0);
        }
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // Must run before any loadData call, because loadData sends type to the manager.
        initArgumentsData();
        setContentView(R.layout.fragment_refresh_recycle);

        mFragmentRefresh = (SmartRefreshLayout) findViewById(R.id.fragment_refresh);
        mFragmentRecycle = (RecyclerView) findViewById(R.id.fragment_recycle);
        mFragmentTip = (TextView) findViewById(R.id.fragment_tip);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mFragmentRecycle.setLayoutManager(linearLayoutManager);

        orderFormAdapter = new OrderFormAdapter(activity);
        mFragmentRecycle.setAdapter(orderFormAdapter);

        // Load-more is turned off here, so in this code loads come only from refresh and from the
        // broadcast.
        mFragmentRefresh.setEnableLoadMore(false);
        mFragmentRefresh.autoRefresh();

        mFragmentRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clears any no-more-data state left by finishLoadMoreWithNoMoreData, so the
                // footer can load again after a refresh.
                refreshLayout.resetNoMoreData();
                loadData(1);
            }
        });

        mFragmentRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData(page + 1);
            }
        });

        // Unregisters a receiver from an earlier view creation so one broadcast does not trigger
        // two loads.
        if (localBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(localBroadcastReceiver);
        }
        localBroadcastReceiver = new LocalBroadcastReceiver(new LocalBroadcastReceiver.OnNewRecordingListener() {
            @Override
            public void onBroadcastReceived(Intent intent) {
                // refresh order data
                loadData(1);
            }
        });
        // Registered on the Activity's LocalBroadcastManager, the same instance onDestroy uses to
        // unregister it.
        LocalBroadcastManager.getInstance(activity).registerReceiver(localBroadcastReceiver, new IntentFilter(LocalBroadcastActions.ORDER_DATE_UPDATA));
    }

    /**
     * pagenum only chooses between the first-page and later-page paths here; the manager request
     * itself takes just type.
     */
    private void loadData(final int pagenum) {
        OrderFromManager.getOrderFromListData(type, new Observer<ArrayList<OrderMainPageBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(ArrayList<OrderMainPageBean> mOrderMainPageBeans) {
                // A null list and an empty list are both treated as no data.
                if (mOrderMainPageBeans != null && mOrderMainPageBeans.size() > 0) {
                    // has data
                    if (pagenum == 1) {
                        orderFormAdapter.addDataList(mOrderMainPageBeans, true);
                    } else {
                        orderFormAdapter.addDataList(mOrderMainPageBeans, false);
                    }
                    orderFormAdapter.notifyDataSetChanged();

                    if (mFragmentTip.getVisibility() == View.VISIBLE) {
                        mFragmentTip.setVisibility(View.GONE);
                    }
                } else {
                    // not data
                    if (pagenum == 1) {
                        // An empty list with the first-page flag clears rows left from an earlier
                        // load before the tip is shown.
                        orderFormAdapter.addDataList(new ArrayList<OrderMainPageBean>(), true);
                        orderFormAdapter.notifyDataSetChanged();

                        mFragmentTip.setVisibility(View.VISIBLE);
                        mFragmentTip.setText("\u6ca1\u6709\u8ba2\u5355\u6570\u636e\uff0c\u53bb\u4e0b\u5355\u5427");
                    } else {
                        // no more data
                        mFragmentRefresh.finishLoadMoreWithNoMoreData();
                    }
                }

                // Runs after both the data and the no-data branches, so page grows after every
                // delivered result.
                page++;
            }

            @Override
            public void onError(Throwable e) {
                // A failed first page shows the retry tip and ends the refresh as failed; a failed
                // later page only ends load-more as failed.
                if (pagenum == 1) {
                    mFragmentTip.setVisibility(View.VISIBLE);
                    mFragmentTip.setText("\u52a0\u8f7d\u5931\u8d25\uff0c\u4e0b\u62c9\u91cd\u65b0\u52a0\u8f7d");
                    mFragmentRefresh.finishRefresh(false);
                } else {
                    mFragmentRefresh.finishLoadMore(false);
                }

                // The error is written to the log only when LogE.isLog is set.
                if (LogE.isLog) {
                    LogE.e("wbb", "Throwable: " + e.getMessage());
                }
            }

            @Override
            public void onComplete() {
                // Both finish calls are made because the load may have been started by either a
                // refresh or a load-more.
                mFragmentRefresh.finishLoadMore();
                mFragmentRefresh.finishRefresh();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposing the latest subscription stops its callbacks from touching views after the
        // fragment is destroyed.
        if (disposable != null) {
            disposable.dispose();
        }

        // Uses the same Activity context as the registration so the matching receiver is removed.
        if (localBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(localBroadcastReceiver);
        }
    }
}
