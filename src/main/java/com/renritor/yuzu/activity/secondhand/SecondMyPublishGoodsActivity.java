/*
 * Shows the current user's published second-hand goods as a paged list fetched by
 * DataBaseHelper.getCommodityList on a worker thread. loadData requests the next page, and
 * dealData appends it to dataList and notifies the adapter on the UI thread. The scroll listener
 * asks for another page once the last row is on screen and scrolling stops. Pull-to-refresh, or a
 * RESULT_OK from the item screen, clears the list and starts again from offset 0. isLoading keeps
 * a single request in flight, and refreshPending holds a refresh that arrives during a load until
 * that load ends.
 */
package com.renritor.yuzu.activity.secondhand;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ListBaseActivity;
import com.renritor.yuzu.adapter.secondhand.MyPublishListAdapter;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;
import com.renritor.yuzu.widget.XBackTextView;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class SecondMyPublishGoodsActivity extends ListBaseActivity {

    MyPublishListAdapter xAdapter = null;
    private BasicBSONList dataList = new BasicBSONList();

    /**
     * skip is recomputed from dataList.size() at each request, so the offset follows whatever has
     * already been appended; limit is the page size.
     */
    private int skip = 0;
    private int limit = 20;
    private int visibleLastIndex = 0;
    /**
     * isMayLoad only gates scroll-triggered loads; direct calls from initView and reFreshData
     * ignore it.
     */
    private boolean isMayLoad = true;
    private boolean isLoading = false;
    private boolean refreshPending = false;

    @Override
    protected void onCreate(Bundle savedInitanceState) {
        super.onCreate(savedInitanceState);
        initView();
    }

    @Override
    public void initView() {
        ivTitleName = (TextView) findViewById(R.id.ivTitleName);
        ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);

        ivTitleName.setText("我发布的");
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        xAdapter = new MyPublishListAdapter(this, dataList);
        // The header is added as not selectable and takes list position 0, so data rows sit at
        // positions 1..dataList.size() and the header never produces item clicks.
        getListView().addHeaderView(inflater.inflate(R.layout.yuzu_row_no_message_fifth, null), null, false);
        getListView().setAdapter(xAdapter);
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Because of the header, the last data row has position dataList.size(), so this
                // test means the final row is visible once scrolling stops.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && visibleLastIndex >= dataList.size()) {
                    if (isMayLoad) loadData();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: firstVisibleItem 12 and visibleItemCount 9 give 20, which with 20
                // loaded rows meets the load test above.
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SecondMyPublishGoodsActivity.this,
                        SecondPublicCommodityActivity.class);
                // position - 1 removes the header offset to reach the adapter index.
                intent.putExtra("secondhand_id", ((BasicBSONObject) xAdapter.getItem(position - 1)).getString("secondhand_id"));
                intent.putExtra("type", 1);
                startActivityForResult(intent, 170);
            }
        });
        getSwipeRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reFreshData();
            }
        });
        loadData();

    }

    private void reFreshData() {
        // Clearing during a load would let that load append a page fetched with the old offset, so
        // the refresh is only recorded and replayed when the load finishes.
        if (isLoading) {
            refreshPending = true;
            return;
        }
        dataList.clear();
        xAdapter.notifyDataSetChanged();
        loadData();
    }

    @Override
    public void loadData() {
        if (isLoading) return;
        isLoading = true;
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                skip = dataList.size();
                BasicBSONObject object = DataBaseHelper.getCommodityList(skip, limit);
                MLog.i("object", object.toString());
                if (object.getInt("ok") > 0) {
                    BasicBSONList list = (BasicBSONList) object.get("list");
                    dealData(list);
                    // An empty page ends paging. Example with 25 goods: pages of 20 and 5 keep
                    // paging on, and the third request returns 0 and stops it.
                    isMayLoad = list.size() > 0;
                } else {
                    ToastUtil.show(SecondMyPublishGoodsActivity.this, object.getString("error"));
                }
                // Runs after a failed request as well as a successful one.
                showReFreshLayout(false);
                runUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is cleared on the UI thread after dealData has handed its
                        // append to runUIThread, and a refresh held back during the load starts
                        // from here.
                        isLoading = false;
                        if (refreshPending) {
                            refreshPending = false;
                            reFreshData();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void dealData(final BasicBSONList xlist) {
        runUIThread(new Runnable() {
            @Override
            public void run() {
                dataList.addAll(xlist);
                xAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from any request reloads from the start.
        if (resultCode == RESULT_OK) {
            reFreshData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
