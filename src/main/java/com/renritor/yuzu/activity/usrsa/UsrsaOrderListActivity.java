/*
 * Shows a paged list of orders in one of two modes, chosen by the "viewType" extra, and splits
 * them across four status tabs. loadData fetches pages on a worker thread and appends the raw
 * orders to allList. splitDataByType then filters allList by the selected tab, dealData expands
 * each match into spacer, order and footer rows, and refreshAdapter swaps those rows into the
 * adapter on the UI thread. Row taps and button taps open detail, payment or comment screens, or
 * confirmation dialogs whose server actions update the order's status in allList through
 * changeOrderItemStatus, which re-filters the list. Appends and re-filtering run under the
 * activity's monitor because worker threads and the UI both reach allList.
 */
package com.renritor.yuzu.activity.usrsa;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TabWidget;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ListBaseActivity;
import com.renritor.yuzu.activity.PaymentActivity;
import com.renritor.yuzu.activity.mall.AiYuKeShopActivity_;
import com.renritor.yuzu.adapter.UsrsaOrderListAdapter;
import com.renritor.yuzu.adapter.common.XAdapter;
import com.renritor.yuzu.eventbus.EventBusUtil;
import com.renritor.yuzu.eventbus.EventCode;
import com.renritor.yuzu.eventbus.NdefineEntity;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.request.SqlBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;
import com.renritor.yuzu.view.dialog.YZMDialog;

import java.util.HashMap;

import org.bson.BSON;
import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UsrsaOrderListActivity extends ListBaseActivity {


    /**
     * Page size sent with each server query.
     */
    private int limit = 50;
    /**
     * Offset for the next page; loadData sets it to the number of raw orders already in allList,
     * so after two full pages of 50 it becomes 100.
     */
    private int skip = 0;
    private int viewType;//0 穿线服务，1 穿线订单
    /**
     * Tab indices map to status codes out of order: tab 0 shows status 0, tab 1 status 1, tab 2
     * status 5 and tab 3 status 2; splitDataByType and the tab listeners both depend on this
     * mapping.
     */
    private int showDataType = 0;//0待付款，1已付款，2已完成，3退款中
    /**
     * Every raw order fetched so far, unfiltered and in server order; the displayed rows are
     * rebuilt from it whenever the tab or an order's status changes.
     */
    private BasicBSONList allList = new BasicBSONList();
    private TabWidget mTabWidget;
    private YZMDialog mYZMDialog = null;


    private BasicBSONList bsonList = null;
    /**
     * Cached "usrsa" record, read on the first tab click and saved back after each stamp.
     */
    private BasicBSONObject usrsaObjet = null;
    /**
     * Maps a status code to its count from Constants.usrsaOrderNum; it is used only to decide
     * which tab badges start visible.
     */
    private HashMap<Integer, Integer> orderStatusMap = new HashMap<Integer, Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

    }


    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy, so receiveEvent gets order updates only
        // while this activity exists.
        EventBusUtil.register(this);
        parseIntentData();

        // Read before the adapter is built, since the title, the adapter's row layout and the
        // query used by loadData all depend on it.
        viewType = getIntent().getIntExtra("viewType", 0);
        ivTitleName.setText(viewType == 0 ? "穿线服务订单" : "穿线订单");

        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        ivTitleBtnLeft.setVisibility(View.VISIBLE);

        mYZMDialog = new YZMDialog(this);

        View head_view = inflater.inflate(R.layout.zyl_usrsa_order_head_layout, null);
        getTop_content().addView(head_view);
        getTop_content().setVisibility(View.VISIBLE);
        getSwipeRefreshLayout().setVisibility(View.VISIBLE);
        mTabWidget = (TabWidget) head_view.findViewById(R.id.mTabWidget);


        // The adapter shares dataList, which refreshAdapter replaces in place rather than
        // reassigning.
        mXAdapter = new UsrsaOrderListAdapter(this, dataList);
        ((UsrsaOrderListAdapter) mXAdapter).setAdapterViewType(viewType);
        getListView().setAdapter(mXAdapter);
        getListView().setVisibility(View.VISIBLE);

        // Pulling to load more fetches the next page, continuing from the current size of allList.
        getSwipeRefreshLayout().setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadData();
            }
        });

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This local viewType is the row kind set by dealData (0 spacer, 1
                // single-commodity order, 2 multi-commodity order, 3 footer); the page mode is
                // read through UsrsaOrderListActivity.this.viewType.
                int viewType = mXAdapter.getItemViewType(position);
                final BasicBSONObject item = (BasicBSONObject) mXAdapter.getItem(position);
                // A missing status falls back to -2, which matches none of the branches below.
                int status = item.getInt("status", -2);
                if (viewType == 3) {
                    // In mode 0, a footer whose order has status 2 asks for confirmation;
                    // orderCancel with 3 then sends the after-sale request and, on success, sets
                    // the local status to 3.
                    if (UsrsaOrderListActivity.this.viewType == 0 && status == 2) {//售后

                        mYZMDialog.setTitle("系统提示");
                        mYZMDialog.setMessage("您确定要退费给该卖家？");
                        mYZMDialog.setConfirm("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                orderCancel(item, 3);
                                mYZMDialog.dismiss();
                            }
                        });
                        mYZMDialog.setCancel("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mYZMDialog.dismiss();
                            }
                        });
                        mYZMDialog.show();

                    } else if (UsrsaOrderListActivity.this.viewType == 1 && status == 5) {//评论

                        // dealData always places a footer directly after its order row, so
                        // position - 1 is that order; the comment screen opens only when its
                        // is_comment parses to a value below 1.
                        BasicBSONObject tmpObj = (BasicBSONObject) mXAdapter.getItem(position - 1);
                        int is_comment = Constants.getRealInt(tmpObj.getString("is_comment"));
                        if (is_comment < 1) {
                            openComment(tmpObj);
                        }
                    }
                } else if (viewType == 1 || viewType == 2) {
                    // Order rows open the detail screen with the whole order encoded as BSON
                    // bytes, plus its order_id.
                    Intent intent = new Intent();
                    String order_id = item.getString("order_id");
                    intent.setClass(UsrsaOrderListActivity.this, UsrsaOrderDetailActivity.class);
                    intent.putExtra("data", BSON.encode(item));
                    intent.putExtra("viewType", UsrsaOrderListActivity.this.viewType == 0 ? 4 : 1);//4服务订单详情
                    intent.putExtra("orderType", UsrsaOrderListActivity.this.viewType);//0服务1订单
                    intent.putExtra("order_id", order_id);

                    startActivity(intent);
                }

            }
        });

        // Button taps inside a row pass a tag in data[0]; what the tag means depends on the
        // order's status.
        mXAdapter.addXAdapterItemOnClickListener(new XAdapter.XAdapterItemOnClickListener() {

            @Override
            public void OnItemClick(int viewPosition, View mView, Object... data) {
                int position = viewPosition;
                final BasicBSONObject item = (BasicBSONObject) mXAdapter.getItem(position);
                int status = item.getInt("status", -2);
                int tag = Constants.getRealInt(data[0].toString());

                // For an unpaid order (status 0), tag 0 pays and tag 1 cancels; for a paid order
                // (status 1), tag 0 requests a refund and tag 1 marks it complete. Any other
                // status ignores the tap.
                if (status == 0) {
                    if (tag == 0) {
                        // Reads pay_url from the row above, which is the order row when the tapped
                        // row is a footer built by dealData, and opens that URL in the in-app page
                        // titled as the cashier.
                        String pay_url = ((BasicBSONObject) mXAdapter.getItem(position - 1)).getString("pay_url") ;
                        Intent intent = new Intent();
                        intent.putExtra("url", pay_url);
                        intent.putExtra("title", "支付收银台");

                        intent.setClass(UsrsaOrderListActivity.this, AiYuKeShopActivity_.class);
                        startActivity(intent);

                    } else if (tag == 1) {

                        mYZMDialog.setTitle("系统提示");
                        mYZMDialog.setMessage("您确定要取消该订单？");
                        mYZMDialog.setConfirm("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // -1 selects the plain cancel request and becomes the new local
                                // status; no tab shows -1, so the order drops out of the list.
                                orderCancel(item, -1);
                                mYZMDialog.dismiss();
                            }
                        });
                        mYZMDialog.setCancel("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mYZMDialog.dismiss();
                            }
                        });
                        mYZMDialog.show();

                    }
                } else if (status == 1) {
                    if (tag == 0) {
                        applyRefund(item);
                    } else if (tag == 1) {
                        orderComplete(item);
                    }
                }
            }
        });


        addTabItem();

    }


    /**
     * Copies the global per-status counts into orderStatusMap. A later entry with the same status
     * overwrites an earlier one, and a missing status or number falls back to -2 or 0.
     */
    private void convertOrderStatus() {
        if (Constants.usrsaOrderNum != null && Constants.usrsaOrderNum.containsField("list")) {
            bsonList = (BasicBSONList) Constants.usrsaOrderNum.get("list");
            for (BasicBSONObject tmpOrder : (Iterable<BasicBSONObject>) (Iterable) bsonList) {
                orderStatusMap.put(tmpOrder.getInt("status", -2), tmpOrder.getInt("number", 0));
            }
        }
    }

    /**
     * Sends the refund request on a worker thread; when ok > 0 the order moves to status 2, which
     * places it under tab 3. The server's "error" text is toasted whether or not the request
     * succeeded.
     */
    private void applyRefund(final BasicBSONObject item) {
        showProgressBar();
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                BasicBSONObject result = DataBaseHelper.appleRefund(item.getString("order_id"));
                if (result.getInt("ok", 0) > 0) {
                    changeOrderItemStatus(item, 2);
                }
                ToastUtil.show(UsrsaOrderListActivity.this, result.getString("error"));
                hiddenProgressBar();
            }
        });
    }

    /**
     * Follows the same pattern as applyRefund; on success the order moves to status 5, which is
     * shown under tab 2.
     */
    private void orderComplete(final BasicBSONObject item) {
        showProgressBar();
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                BasicBSONObject result = DataBaseHelper.orderComplete(item.getString("order_id"));
                if (result.getInt("ok", 0) > 0) {
                    changeOrderItemStatus(item, 5);
                }
                ToastUtil.show(UsrsaOrderListActivity.this, result.getString("error"));
                hiddenProgressBar();
            }
        });
    }

    /**
     * status picks which request runs and also becomes the new local status on success, so after
     * either -1 or 3 the order no longer appears under any tab.
     */
    private void orderCancel(final BasicBSONObject item, final int status) {//-1 取消订单 3售后取消返款
        showProgressBar();
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                BasicBSONObject result = null;
                if (status == -1) {
                    result = DataBaseHelper.orderCancel(item.getString("order_id"));
                } else {
                    result = DataBaseHelper.orderUsrsaCancel(item.getString("order_id"));
                }
                if (result.getInt("ok", 0) > 0) {
                    changeOrderItemStatus(item, status);
                }
                ToastUtil.show(UsrsaOrderListActivity.this, result.getString("error"));
                hiddenProgressBar();
            }
        });
    }

    /**
     * Builds the payment screen's input by copying price into sell_price before encoding, which
     * changes tmpObj itself.
     */
    private void openPayMent(BSONObject tmpObj) {
        Intent intent = null;
        intent = new Intent();
        tmpObj.put("sell_price", ((BasicBSONObject) tmpObj).getString("price"));
        intent.putExtra("data", BSON.encode(tmpObj));
        intent.putExtra("viewType", 1);

        intent.setClass(UsrsaOrderListActivity.this, PaymentActivity.class);
        startActivity(intent);
    }


    /**
     * The item passed in may be a footer copy made in dealData or an object decoded from another
     * screen, so the matching order in allList is found by order_id rather than by identity. Only
     * the first match changes; with no match, the list is just re-filtered.
     */
    private synchronized void changeOrderItemStatus(BasicBSONObject item, int status) {

        for (BasicBSONObject bobj : (Iterable<BasicBSONObject>) (Iterable) allList) {
            if (bobj.getString("order_id").equals(item.getString("order_id"))) {
                bobj.put("status", status);
                break;
            }
        }

        splitDataByType();
    }


    private void openComment(BasicBSONObject tmpObj) {
        Intent intent = null;
        intent = new Intent();
        intent.putExtra("data", BSON.encode(tmpObj));
        intent.setClass(UsrsaOrderListActivity.this, UsrsaCommentActivity.class);

        startActivity(intent);
    }


    /**
     * Must run after initView has built mTabWidget. It fills orderStatusMap first so the badges
     * can be set, adds the four tabs in index order, selects tab 0 and starts the first load.
     */
    private void addTabItem() {
        convertOrderStatus();
        View myTabItem = inflater.inflate(R.layout.zyl_tabwidget_item_layout, null);
        View myTabItem1 = inflater.inflate(R.layout.zyl_tabwidget_item_layout, null);
        View myTabItem2 = inflater.inflate(R.layout.zyl_tabwidget_item_layout, null);
        View myTabItem3 = inflater.inflate(R.layout.zyl_tabwidget_item_layout, null);

        RadioButton mTabLine = (RadioButton) myTabItem.findViewById(R.id.mTabLine);
        RadioButton mTabLine1 = (RadioButton) myTabItem1.findViewById(R.id.mTabLine);
        RadioButton mTabLine2 = (RadioButton) myTabItem2.findViewById(R.id.mTabLine);
        RadioButton mTabLine3 = (RadioButton) myTabItem3.findViewById(R.id.mTabLine);
        mTabLine.setBackgroundResource(R.drawable.z_usrsa_pgoods_line_selector1);
        mTabLine1.setBackgroundResource(R.drawable.z_usrsa_pgoods_line_selector1);
        mTabLine2.setBackgroundResource(R.drawable.z_usrsa_pgoods_line_selector1);
        mTabLine3.setBackgroundResource(R.drawable.z_usrsa_pgoods_line_selector1);

        TextView cartItem_number = (TextView) myTabItem.findViewById(R.id.mTextView);
        TextView cartItem1_number = (TextView) myTabItem1.findViewById(R.id.mTextView);
        TextView cartItem2_number = (TextView) myTabItem2.findViewById(R.id.mTextView);
        TextView cartItem3_number = (TextView) myTabItem3.findViewById(R.id.mTextView);
        cartItem_number.setText("待付款");
        cartItem1_number.setText("已付款");
        cartItem2_number.setText("已完成");
        cartItem3_number.setText("退款中");
        cartItem_number.setTextSize(14);
        cartItem1_number.setTextSize(14);
        cartItem2_number.setTextSize(14);
        cartItem3_number.setTextSize(14);
        if (orderStatusMap.containsKey(0)) {
            setTabMark(orderStatusMap.get(0), myTabItem);
        }

        if (orderStatusMap.containsKey(1)) {
            setTabMark(orderStatusMap.get(1), myTabItem1);
        }
        if (orderStatusMap.containsKey(5)) {
            setTabMark(orderStatusMap.get(5), myTabItem2);
        }
        if (orderStatusMap.containsKey(2)) {
            setTabMark(orderStatusMap.get(2), myTabItem3);
        }

        mTabWidget.addView(myTabItem);
        mTabWidget.addView(myTabItem1);
        mTabWidget.addView(myTabItem2);
        mTabWidget.addView(myTabItem3);
        mTabWidget.setBackgroundColor(Color.parseColor("#ffffff"));
        // Each tab listener selects its index, hides its badge and stamps last_time for the
        // matching status code, which differs from the index for tabs 2 and 3.
        mTabWidget.getChildTabViewAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabWidgetSelect(0);
                hiddenTabMark(0);
                saveUsrsaStatus(0);
            }
        });

        mTabWidget.getChildTabViewAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenTabMark(1);
                tabWidgetSelect(1);
                saveUsrsaStatus(1);
            }
        });

        mTabWidget.getChildTabViewAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenTabMark(2);
                tabWidgetSelect(2);
                saveUsrsaStatus(5);
            }
        });

        mTabWidget.getChildTabViewAt(3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenTabMark(3);
                tabWidgetSelect(3);
                saveUsrsaStatus(2);
            }
        });

        mTabWidget.setVisibility(View.VISIBLE);
        tabWidgetSelect(0);
        loadData();

    }

    private void setTabMark(int number, View view) {
        // The badge shows only for a positive count; a tab with no entry in orderStatusMap keeps
        // the layout's default visibility.
        boolean isShow = number > 0 ? true : false;
        view.findViewById(R.id.message_tip_view).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void hiddenTabMark(int index) {
        mTabWidget.getChildTabViewAt(index).findViewById(R.id.message_tip_view).setVisibility(View.GONE);
    }

    /**
     * Stamps the current Unix time in seconds as last_time on each stored "usrsa" entry whose
     * status equals targetStatus. The record is saved even when no entry matched; if the store
     * returns nothing, nothing is saved.
     */
    private void saveUsrsaStatus(int targetStatus) {
        if (usrsaObjet == null) {
            usrsaObjet = SqlBaseHelper.getSQLData("usrsa");
        }
        BasicBSONList tmpArr = null;
        if (usrsaObjet != null && usrsaObjet.containsField("list")) {
            tmpArr = (BasicBSONList) usrsaObjet.get("list");
        }


        if (tmpArr != null) {
            for (BasicBSONObject bobj : (Iterable<BasicBSONObject>) (Iterable) tmpArr) {
                int status = bobj.getInt("status", -2);
                if (status == targetStatus) {
                    bobj.put("last_time", System.currentTimeMillis() / 1000);
                }
            }

        }
        if (usrsaObjet != null) {
            SqlBaseHelper.saveSQLData(usrsaObjet, "usrsa");
        }
    }

    /**
     * Also re-filters the rows from allList, so switching tabs needs no new server request.
     */
    private void tabWidgetSelect(int index) {
        mTabWidget.setCurrentTab(index);
        showDataType = index;
        for (int i = 0, length = mTabWidget.getChildCount(); i < length; i++) {
            ((RadioButton) mTabWidget.getChildTabViewAt(i).findViewById(R.id.mTabLine)).setChecked(index == i);
        }
        splitDataByType();
    }

    @Override
    public void loadData() {
        showProgressBar();
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                BasicBSONObject result = null;
                // The offset counts raw orders, not the three rows each order becomes on screen.
                skip = allList.size();


                // Mode 0 queries one list and mode 1 the other; both use the same limit and skip
                // paging.
                if (UsrsaOrderListActivity.this.viewType == 0) {
                    result = DataBaseHelper.queryUsrsaSelfOrderedList(limit, skip);
                } else {
                    result = DataBaseHelper.queryUsrsaOrderedServiceList(limit, skip);
                }


                if (result.getInt("ok", 0) > 0) {
                    BasicBSONList resultList = (BasicBSONList) result.get("list");
                    // Appends and re-filters under the same monitor as the synchronized methods,
                    // so a status change cannot interleave with the merge.
                    synchronized (UsrsaOrderListActivity.this) {
                        allList.addAll(resultList);
                        splitDataByType();
                    }
                }

                // Ends the loading indicator even when the request failed, so the user can pull
                // again.
                getSwipeRefreshLayout().endReFreshingOrLoading(false);
                hiddenProgressBar();
            }
        });
    }


    @Override
    public void dealData(BasicBSONList xlist) {
        if (xlist != null && xlist.size() != 0) {

            BasicBSONList newlist = new BasicBSONList();
            BasicBSONObject space = new BasicBSONObject();
            space.put("viewType", 0);
            space.put("height", 15);
            int viewType;

            for (Object tmpObj : xlist) {
                newlist.add(space);
                BasicBSONObject item = (BasicBSONObject) tmpObj;

                viewType = 1;
                int commoditysSize = ((BasicBSONList) item.get("commoditys")).size();
                if (commoditysSize > 1) {
                    viewType = 2;
                }
                item.put("viewType", viewType);
                newlist.add(item);

                BasicBSONObject item_footer = new BasicBSONObject();
                item_footer.put("viewType", 3);
                item_footer.put("price", item.getString("price"));
                item_footer.put("status", item.getInt("status",-2));
                item_footer.put("order_id", item.getString("order_id"));
                item_footer.put("is_comment", item.getString("is_comment"));

                newlist.add(item_footer);


            }
            xlist.clear();
            xlist.addAll(newlist);

        }
    }


    /**
     * Picks the orders in allList whose status matches the selected tab, expands them through
     * dealData and hands the rows to refreshAdapter; a showDataType outside 0 to 3 yields an empty
     * list.
     */
    private synchronized void splitDataByType() {
        BasicBSONList dataList = new BasicBSONList();
        for (BasicBSONObject bobj : (Iterable<BasicBSONObject>) (Iterable) allList) {
            int status = bobj.getInt("status", -2);
            switch (showDataType) {
                case 0:
                    if (status == 0) {
                        dataList.add(bobj);
                    }
                    break;
                case 1:
                    if (status == 1) {
                        dataList.add(bobj);
                    }
                    break;
                case 2:
                    if (status == 5) {
                        dataList.add(bobj);
                    }
                    break;
                case 3:
                    if (status == 2) {
                        dataList.add(bobj);
                    }
                    break;
            }
        }

        dealData(dataList);
        refreshAdapter(dataList);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEvent(NdefineEntity eventInfo) {
        if (eventInfo == null) {
            return;
        }
        try {
            if (eventInfo.getCode() == EventCode.THREADS_ORDER_UPDATE) {
                changeOrderItemStatus((BasicBSONObject) eventInfo.getData(), Integer.parseInt(eventInfo.getParams()));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void refreshAdapter(final BasicBSONList xlist) {
        // Called from worker threads, so replacing dataList and notifying the adapter are posted
        // to the UI thread.
        runUIThread(new Runnable() {
            @Override
            public void run() {
                dataList.clear();
                dataList.addAll(xlist);
                mXAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode != RESULT_OK){
            return;
        }
        if (requestCode == 1) {
            if (data != null && data.hasExtra("data")) {
                byte[] bytes = data.getByteArrayExtra("data");
                if(bytes != null){
                    changeOrderItemStatus((BasicBSONObject) BSON.decode(bytes), 1);
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }


}
