/*
 * Shows the income and expense history for one of two balances, chosen by the "from" extra: 1
 * selects yumao, and any other value selects yubi. The header starts from the "count" extra. For
 * yumao, the header is refreshed from Constants.userInfo once TransferlManager reports back. A
 * SmartRefreshLayout drives paging: pull-to-refresh loads page 1 and load-more asks for page + 1.
 * loadData then updates the adapter, the empty view, the load-more switch and the page counter
 * from each response. Each loadData call also reads the frozen yubi amount and shows it when it is
 * positive.
 */
package com.renritor.yuzu.activity.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.adapter.account.IncomeExpensesRecordAdapter;
import com.renritor.yuzu.adapter.inter.XObservableListenerAdapter;
import com.renritor.yuzu.bean.account.IERecordInfo;
import com.renritor.yuzu.manager.account.IERecordManager;
import com.renritor.yuzu.manager.account.TransferlManager;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ObservableUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.ObservableEmitter;
import io.reactivex.observers.DefaultObserver;

import java.util.ArrayList;

import org.bson.BasicBSONObject;

/**
 * 收支明细
 */
public class IncomeExpensesRecordActivity extends BaseActivity {

    private ImageView mBackLeftClick;
    private TextView mTitle;
    private ImageView mRecordImage;
    private TextView mRecordCount;

    //    record_freeze: 冻结羽币
    private TextView mRecordNull, mRecordContent, record_freeze;
    private SmartRefreshLayout mRecordRefresh;
    private RecyclerView mRecordRlv;
    private IncomeExpensesRecordAdapter incomeExpensesRecordAdapter;
    /**
     * 1 for yumao and any other value for yubi; it picks the header style and is passed to
     * IERecordManager to select the list.
     */
    private int from = 0;
    /**
     * Balance handed over by the caller, shown in the header unless a yumao value from userInfo
     * replaces it.
     */
    private int count = 0;
    /**
     * Page of the latest response, including empty ones; after pages 1 and 2 load, load-more
     * requests 3.
     */
    private int page = 1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_income_expenses_records);
        mBackLeftClick = findViewById(R.id.back_left_click);
        mTitle = findViewById(R.id.title);
        mRecordImage = findViewById(R.id.record_image);
        mRecordCount = findViewById(R.id.record_count);
        mRecordContent = findViewById(R.id.record_content);
        record_freeze = findViewById(R.id.record_freeze);
        mRecordRefresh = (SmartRefreshLayout) findViewById(R.id.record_refresh);
        mRecordRlv = findViewById(R.id.record_rlv);
        mRecordNull = findViewById(R.id.record_null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecordRlv.setLayoutManager(linearLayoutManager);
        mRecordRlv.setHasFixedSize(true);
        incomeExpensesRecordAdapter = new IncomeExpensesRecordAdapter(this,from);
        mRecordRlv.setAdapter(incomeExpensesRecordAdapter);
        // Load-more stays off until page 1 returns rows, so an empty history never offers paging.
        mRecordRefresh.setEnableLoadMore(false);
        // Shows the pull animation and fires the refresh listener, which loads page 1.
        mRecordRefresh.autoRefresh();
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        if (getIntent() != null) {
            // Both default to 0, so a missing extra shows the yubi history with a zero balance.
            from = getIntent().getIntExtra("from", 0);
            count = getIntent().getIntExtra("count", 0);
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // Only 1 takes the yumao branch; the default 0 and any other value fall to yubi.
        if (from == 1){
            mTitle.setText("羽毛收支记录");
            mRecordImage.setImageResource(R.drawable.ico_yumao);
            mRecordContent.setText("当前羽毛余额");
            mRecordCount.setTextColor(ContextCompat.getColor(this,R.color.colorPrimary));
        }else {
            mTitle.setText("羽币收支记录");
            mRecordImage.setImageResource(R.drawable.ico_yubi);
            mRecordContent.setText("当前羽币余额");
            mRecordCount.setTextColor(ContextCompat.getColor(this,R.color.color_FF9C00));
        }

        mRecordCount.setText(String.valueOf(count));
        // Only the yumao balance is re-queried. onNext ignores its string and reads
        // Constants.userInfo instead, keeping the intent value when the field is absent. Errors
        // leave the header unchanged.
        if (from == 1) {
            TransferlManager.getYumaoCount(new DefaultObserver<String>() {
                @Override
                public void onNext(String s) {
                    if (Constants.userInfo != null && Constants.userInfo.containsField("yumao")) {
                        mRecordCount.setText(Constants.userInfo.getString("yumao"));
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

    @Override
    protected void initListener() {
        super.initListener();
        mBackLeftClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRecordRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData(1);
            }
        });
        mRecordRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData(page + 1);
            }
        });
    }

    /**
     * p is the page to fetch. Rows on page 1 replace the list, enable load-more and hide the empty
     * view, while rows on a later page are appended. An empty page 1 clears the list and shows the
     * empty view, and an empty later page turns load-more off.
     */
    private void loadData(final int p) {
        IERecordManager.getIERecordListData(from, p, new DefaultObserver<ArrayList<IERecordInfo>>() {
            @Override
            public void onNext(ArrayList<IERecordInfo> ieRecordInfos) {
                if (ieRecordInfos != null && ieRecordInfos.size() > 0) {
                    if (p == 1) {
                        incomeExpensesRecordAdapter.addDataList(ieRecordInfos, true);
                    } else {
                        incomeExpensesRecordAdapter.addDataList(ieRecordInfos, false);
                    }
                    incomeExpensesRecordAdapter.notifyDataSetChanged();
                    if (p == 1) {
                        mRecordRefresh.setEnableLoadMore(true);
                    }
                    // Rows that arrive after an earlier empty result remove the placeholder again.
                    if (mRecordNull.getVisibility() == View.VISIBLE){
                        mRecordNull.setVisibility(View.GONE);
                    }
                } else {
                    if (p == 1){
                        // An empty list is passed with true so that old rows disappear when a
                        // refresh finds nothing.
                        incomeExpensesRecordAdapter.addDataList(new ArrayList<IERecordInfo>(), true);
                        incomeExpensesRecordAdapter.notifyDataSetChanged();
                        mRecordNull.setVisibility(View.VISIBLE);
                    }else {
                        mRecordRefresh.setEnableLoadMore(false);
                    }
                }
                // Updated even when the page came back empty; load-more is off in that case, and
                // the next refresh starts again from 1.
                page = p;
            }

            @Override
            public void onError(Throwable e) {
                if (LogE.isLog) {
                    LogE.e("wbb", "e: " + e.getMessage());
                }
                // Both indicators are finished whichever gesture started the request, so neither
                // keeps spinning after a failure.
                mRecordRefresh.finishLoadMore();
                mRecordRefresh.finishRefresh();

            }

            @Override
            public void onComplete() {
                mRecordRefresh.finishLoadMore();
                mRecordRefresh.finishRefresh();
            }
        });
        // Runs on every refresh and load-more, regardless of how the list request turns out.
        getYubi();
    }

    /**
     * Calls DataBaseHelper inside an ObservableUtils callback and uses runOnUiThread before
     * touching the label.
     */
    private void getYubi() {
        ObservableUtils.ObservableOnSubscribe(new XObservableListenerAdapter() {
            @Override
            public void onCall(ObservableEmitter e) {
                BasicBSONObject bsonObject = DataBaseHelper.getMyYubi(null);
                if (LogE.isLog) {
                    LogE.e("wbb", "bsonObject: " + bsonObject);
                }
                // A null reply or an "ok" value of 0 or less returns early and leaves the frozen
                // label as it was.
                if (bsonObject == null || bsonObject.getInt("ok") <= 0) {
                    return;
                }
                final double cold_yubi = bsonObject.getDouble("cold_yubi");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Zero or negative amounts are not shown. A positive double is appended as
                        // Java prints it, so 12.5 shows as 冻结羽币:12.5 and 10 as 冻结羽币:10.0.
                        if (cold_yubi > 0){
                            record_freeze.setText("冻结羽币:" + cold_yubi);
                        }
                    }
                });
            }
        });
    }
}
