/*
 * Shows a paged list of say-hello entries from SayHelloManager in a RecyclerView, with
 * pull-to-refresh and load-more. initView builds the list and adapter, initListener sends a
 * refresh to loadData(1) and a load-more to loadData(page), and initData starts an automatic
 * refresh so the first load takes the refresh path. The page field is shared by both paths: a
 * refresh resets it to 1 and every onNext advances it, so the next load-more asks for the
 * following page. Load-more stays off until a first page comes back with items.
 */
package com.renritor.yuzu.activity.sayhello;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.adapter.sayhello.NotSayHelloAdapter;
import com.renritor.yuzu.bean.sayhello.SayHelloInfo;
import com.renritor.yuzu.manager.sayhello.SayHelloManager;
import com.renritor.yuzu.util.statusbar.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class NotficationSayHelloActivity extends BaseActivity {

    private ImageView mNotificationSayHelloBack;
    private SmartRefreshLayout mNotificationSayHellRefresh;
    private RecyclerView mNotificationSayHelloRl;
    private NotSayHelloAdapter notSayHelloAdapter;
    /**
     * Page number the next load-more will request; 1 stands for the first page.
     */
    private int page = 1;
    private TextView mNotificationSayHelloNull;

    @Override
    protected void initView() {
        StatusBarUtil.setImmersiveStatusBar(this);
        setContentView(R.layout.activity_notification_say_hello);
        mNotificationSayHelloBack = (ImageView) findViewById(R.id.notification_say_hello_back);
        mNotificationSayHellRefresh = (SmartRefreshLayout) findViewById(R.id.notification_say_hell_refresh);
        mNotificationSayHelloRl = (RecyclerView) findViewById(R.id.notification_say_hello_rl);
        mNotificationSayHelloNull = (TextView) findViewById(R.id.notification_say_hello_null);

        // Turned off until the first page returns items, so the user cannot page past a list that
        // is not there yet.
        mNotificationSayHellRefresh.setEnableLoadMore(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mNotificationSayHelloRl.setLayoutManager(linearLayoutManager);
        // Tells the RecyclerView that adapter changes do not alter its own size.
        mNotificationSayHelloRl.setHasFixedSize(true);
        notSayHelloAdapter = new NotSayHelloAdapter(this);
        mNotificationSayHelloRl.setAdapter(notSayHelloAdapter);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mNotificationSayHelloBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mNotificationSayHellRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always goes back to page 1, whatever page had been reached.
                loadData(1);

            }
        });
        mNotificationSayHellRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more passes the current counter, which onNext has already moved past the
                // last page loaded.
                loadData(page);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // autoRefresh fires the refresh listener set in initListener, so the first load also runs
        // through loadData(1).
        mNotificationSayHellRefresh.autoRefresh();
    }

    private void loadData(final int skips) {
        // Resetting here means a successful first page leaves page at 2 after the increment in
        // onNext.
        if (skips == 1) {
            page = 1;
        }
        SayHelloManager.getSayHelloListData(skips, new Observer<ArrayList<SayHelloInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ArrayList<SayHelloInfo> sayHelloInfos) {
                // A null or empty result is treated the same way: no more pages.
                if (sayHelloInfos != null && sayHelloInfos.size() > 0) {
                    if (skips == 1) {
                        // The second argument is true only for page 1, so the adapter can tell a
                        // fresh first page from an appended later page.
                        notSayHelloAdapter.addDataList(sayHelloInfos, true);
                    } else {
                        notSayHelloAdapter.addDataList(sayHelloInfos, false);
                    }
                    // Rebinds every row instead of notifying only the inserted range.
                    notSayHelloAdapter.notifyDataSetChanged();
                    if (skips == 1) {
                        // Only a non-empty first page turns load-more on; later pages keep
                        // whatever state they find.
                        mNotificationSayHellRefresh.setEnableLoadMore(true);
                    }
                } else {
                    if (skips == 1) {
                        // An empty first page still goes to the adapter, as an empty list with the
                        // page-1 flag, so the shown list follows the empty result.
                        notSayHelloAdapter.addDataList(new ArrayList<SayHelloInfo>(), true);
                        notSayHelloAdapter.notifyDataSetChanged();
                    }
                    // With no items returned, load-more is switched off for page 1 and for later
                    // pages alike.
                    mNotificationSayHellRefresh.setEnableLoadMore(false);
                }
                // Advances after every onNext, empty or not. Example: a refresh sets page to 1,
                // success makes it 2, a load-more requests 2 and leaves 3.
                page++;
            }

            @Override
            public void onError(Throwable e) {
                // An error does not advance page, so a retried load-more asks for the same page
                // again.
                if (skips == 1) {
                    mNotificationSayHellRefresh.setEnableLoadMore(false);
                }
                // Both indicators are stopped because either a refresh or a load-more may have
                // started this request.
                mNotificationSayHellRefresh.finishLoadMore();
                mNotificationSayHellRefresh.finishRefresh();
                if (skips == 1) {
                    // The empty-list text is shown only when the first page fails.
                    mNotificationSayHelloNull.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onComplete() {
                // Ends whichever spinner started this request once the stream completes.
                mNotificationSayHellRefresh.finishLoadMore();
                mNotificationSayHellRefresh.finishRefresh();
            }
        });
    }
}
