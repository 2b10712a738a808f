/*
 * Lists the messages of one chat conversation as notices and opens order screens from them.
 * onCreate needs a non-empty "userId" extra, which is used as the conversation id. initView logs
 * into the chat service first when needed. gotoShowData then installs the adapter and, after 500
 * ms, showData reads the conversation on an io thread, marks it read and shows its messages
 * scrolled to the last row. Stopping a scroll with the top row visible pages in older messages
 * through MessageManager, guarded by isloading and haveMoreData. Order taps either fetch order
 * details on a background thread and open the detail screen, or open second-hand order or return
 * screens with ids taken from the message.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.OrderDetailsActivity;
import com.renritor.yuzu.activity.orderform.OrderFormDeatilActivity;
import com.renritor.yuzu.activity.secondhand.OrderMainActivity;
import com.renritor.yuzu.activity.secondhand.ReturnOrderInfoActivity;
import com.renritor.yuzu.bean.OrderMainPageBean;
import com.renritor.yuzu.inter.EaseBackLoginListener;
import com.renritor.yuzu.manager.message.MessageManager;
import com.renritor.yuzu.manager.orderfrom.OrderFromManager;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.widget.XBackTextView;
import com.easemob.chatuidemo.adapter.SystemNoticeAdapter;
import com.easemob.chatuidemo.utils.EaseMobUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 系统通知 列表界面
 */
public class SystemNoticeActivity extends EBaseActivity {
    private ListView listview;
    private ProgressBar pb_load_more;
    /**
     * True while a page request is in flight, so further idle-at-top events are ignored; cleared
     * in both onError and onComplete.
     */
    private boolean isloading;

    private String userId="";
    SystemNoticeAdapter adapter = null;

    /**
     * A page that returns a different number of messages than this ends paging.
     */
    private final int pagesize = 20;
    /**
     * Set to false once a page comes back empty or not full, after which scrolling to the top no
     * longer requests anything.
     */
    private boolean haveMoreData = true;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.yuzu_ease_frinds_state);
        userId = getIntent().getStringExtra("userId");
        // A missing or empty conversation id closes the activity before any view is wired.
        if(userId == null || userId.length()<1){
            this.finish();
            return;
        }
        initView();
    }

    private void initView() {
        ivTitleName = (TextView) this.findViewById(R.id.ivTitleName);
        ivTitleBtnLeft = (XBackTextView) this.findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView) this.findViewById(R.id.ivTitleBtnRigh);

        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        // When the conversation id is the string "系统通知" the title reads "好友动态"; any other id gives
        // the title "系统通知".
        if(userId.equals("系统通知")){
            ivTitleName.setText("好友动态");
        }else{
            ivTitleName.setText("系统通知");
        }

        listview = (ListView) findViewById(R.id.listview);
        pb_load_more = (ProgressBar) findViewById(R.id.pb_load_more);

        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // When not logged into the chat service, a spinner shows while logging in. On success the
        // callback moves to the UI thread before touching views, and on failure it shows a toast
        // and closes the activity.
        if (!EaseMobUtils.IsLoginEase()) {
            showProgressBar();
            EaseMobUtils.EaseBackLoginByNow(this, new EaseBackLoginListener() {

                @Override
                public void onSuccess() {
                    hiddenProgressBar();
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            gotoShowData();
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String message) {
                    ToastUtil.show(SystemNoticeActivity.this, "登录失败，请重试！");
                    SystemNoticeActivity.this.finish();
                }
            });

        } else {
            gotoShowData();
        }

        // 滑动监听
        listview.setOnScrollListener(new ListScrollListener());

    }


    private void gotoShowData(){
        // A fresh adapter is built each time and given the listener that routes order and link
        // taps back into this activity.
        adapter = new SystemNoticeAdapter(this);
        adapter.setSystemNoticeAdapterListener(new mSystemNoticeAdapterListener());
        listview.setAdapter(adapter);

        showProgressBar();
        // showData runs 500 ms after the spinner appears, and the spinner stays until showData's
        // observer completes or fails.
        listview.postDelayed(new Runnable() {
            @Override
            public void run() {
                showData();
            }
        }, 500);
    }

    /**
     * 界面销毁监听实现方法
     */
    @Override
    protected void onDestroy() {
        // The progress indicator is hidden before the base class tears the activity down.
        hiddenProgressBar();

        super.onDestroy();
    }

    /**
     * 展示此会话的消息
     */

    private void showData() {



        Observable.create(new ObservableOnSubscribe<ArrayList<EMMessage>>() {

            @Override
            public void subscribe(ObservableEmitter<ArrayList<EMMessage>> e) throws Exception {
                // A null conversation or a null message list leads to onError, which only hides
                // the spinner, so the list stays empty.
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId);
                if (conversation != null) {
                    // 获取此会话的所有消息
                    conversation.markAllMessagesAsRead();
                    ArrayList<EMMessage> messages = (ArrayList<EMMessage>) conversation.getAllMessages();
                    if (messages != null) {
                        // When memory holds exactly one message, up to 10 earlier ones are loaded
                        // from the database with it as the anchor and inserted in front, so at
                        // most 11 rows show. Zero messages are emitted as an empty list.
                        if (messages.size() <= 1) {
                            if (messages.size() == 1) {
                                List<EMMessage> list = conversation.loadMoreMsgFromDB(messages.get(0).getMsgId(), 10);

                                if (list != null && list.size() > 0) {
                                    messages.addAll(0, list);
                                }
                            }
                        }
                        e.onNext(messages);
                        e.onComplete();
                    } else {
                        e.onError(new Throwable());
                    }
                } else {
                    e.onError(new Throwable());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultObserver<ArrayList<EMMessage>>() {
            @Override
            public void onNext(ArrayList<EMMessage> value) {
                if (value != null) {
                    if (LogE.isLog) {
                        LogE.e("wbb", "messages： " + value.size());
                    }

                    // After new data the list jumps to its last row, so the newest message is in
                    // view.
                    adapter.setMessages(value);
                    adapter.notifyDataSetChanged();
                    // 页面定位到最后一行
                    if (value.size() > 0) {
                        listview.setSelection(adapter.getCount() - 1);
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
                hiddenProgressBar();
            }

            @Override
            public void onComplete() {
                hiddenProgressBar();
            }
        });
    }

    // 滑动监听
    private class ListScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // A page is requested only when scrolling has stopped with the first row
                    // visible and no other request is running.
                    if (view.getFirstVisiblePosition() == 0 && !isloading && haveMoreData) {
                        isloading = true;
                        pb_load_more.setVisibility(View.VISIBLE);
                        if (LogE.isLog) {
                            LogE.e("wbb", "加载更多");
                        }
                        // The msg id of the adapter's first item anchors the request for older
                        // messages.
                        MessageManager.getMoreSystemMessage(userId, adapter.getItem(0).getMsgId(), new DefaultObserver<ArrayList<EMMessage>>() {
                            @Override
                            public void onNext(ArrayList<EMMessage> value) {
                                if (value != null && value.size() > 0) {
                                    if (adapter != null) {
                                        adapter.addMessages(value);
                                        adapter.notifyDataSetChanged();
                                        if (listview != null) {
                                            // The list is positioned at index value.size() - 1,
                                            // e.g. row 19 after a page of 20.
                                            listview.setSelection(value.size() - 1);
                                        }
                                    }

                                    // For example, a page of 20 leaves paging on, while a page of
                                    // 7, an empty page or null turns it off for good.
                                    if (value.size() != pagesize) {
                                        haveMoreData = false;
                                    }
                                } else {
                                    haveMoreData = false;
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                pb_load_more.setVisibility(View.GONE);
                                isloading = false;
                            }

                            @Override
                            public void onComplete() {
                                pb_load_more.setVisibility(View.GONE);
                                isloading = false;
                            }
                        });

                    }
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    /**
     * Runs on a plain thread. When the result's "ok" is above zero, its "info" is formatted into
     * an OrderMainPageBean and OrderFormDeatilActivity opens on the UI thread. Otherwise the
     * "error" text is shown through ToastUtils.showSync. A null result or an exception while
     * formatting opens nothing, and the spinner is hidden in every case.
     */
    private void getOrderDetailData(final String order_id){
        showProgressBar();
        new Thread(){
            @Override
            public void run() {
                BasicBSONObject data = DataBaseHelper.getOrderDetail(order_id);

                if(data != null){
                    if(data.getInt("ok") > 0){
                        try
                        {
                            final OrderMainPageBean info = OrderFromManager.formatData((BasicBSONObject) data.get("info"));
                            runOnUiThread(new Runnable()
                            {

                                @Override
                                public void run() {
                                    Intent toeaseinfo = new Intent();
                                    toeaseinfo.setClass(SystemNoticeActivity.this, OrderFormDeatilActivity.class);
                                    toeaseinfo.putExtra("info",info);

                                    startActivity(toeaseinfo);
                                }
                            });

                        }catch (Exception e){

                        }

                    }else{
                        ToastUtils.showSync(data.getString("error"));
                    }
                }

                hiddenProgressBar();
            }
        }.start();

    }

    /**
     * Routes order taps by type. "apporder" fetches details first, "sh_order" opens
     * OrderMainActivity with isMain false, and "sh_return" passes the id as return_id. Both
     * second-hand screens get the message's "sell" attribute, which defaults to 0, and any other
     * type is ignored.
     */
    private class mSystemNoticeAdapterListener implements SystemNoticeAdapter.SystemNoticeAdapterListener{

        @Override
        public void onItemOrderClick(String orderType, EMMessage message, final String order_id) {
            if(orderType.equals("apporder")){
                getOrderDetailData(order_id);
            }else if (orderType.equals("sh_order")){
                Intent toeaseinfo = new Intent();
                toeaseinfo.putExtra("isMain",false);
                toeaseinfo.putExtra("order_id",order_id);
                toeaseinfo.putExtra("sell",message.getIntAttribute("sell",0));
                toeaseinfo.setClass(SystemNoticeActivity.this, OrderMainActivity.class);
                startActivity(toeaseinfo);
            }else if(orderType.equals("sh_return")){
                Intent toorderinfo = new Intent();
                toorderinfo.putExtra("return_id",order_id);
                toorderinfo.putExtra("sell",message.getIntAttribute("sell",0));
                toorderinfo.setClass(SystemNoticeActivity.this, ReturnOrderInfoActivity.class);
                startActivity(toorderinfo);
            }
        }

        @Override
        public void tuWenItemClick(String title, String url) {
            // Only the URL is passed on; the title is not used.
            Constants.gotoOpenWeb(SystemNoticeActivity.this, url, 3, null);
        }
    }

    /**
     * Copies each field of the bean into an extra for OrderDetailsActivity. The logistics object
     * travels as its toString text, and the commodity list is wrapped under "list" and encoded to
     * bytes with BSON.encode; both are added only when present.
     */
    private void onItemOnClick(OrderMainPageBean bean) {

        Intent intent = new Intent(this, OrderDetailsActivity.class);
        intent.putExtra("state", bean.getState());
        intent.putExtra("province", bean.getProvince());
        intent.putExtra("city", bean.getCity());
        intent.putExtra("area", bean.getArea());
        intent.putExtra("address", bean.getAddress());
        intent.putExtra("contact", bean.getContact());
        intent.putExtra("contact_phone", bean.getContact_phone());
        intent.putExtra("pay_type", bean.getPay_type());
        intent.putExtra("money", bean.getMoney());
        intent.putExtra("yubi", bean.getYubi());
        intent.putExtra("express_name", bean.getExpress_name());
        intent.putExtra("express_no", bean.getExpress_no());
        intent.putExtra("express_code", bean.getExpress_code());
        intent.putExtra("order_id", bean.getOrder_id());
        intent.putExtra("return_state",bean.getReturn_state());
        intent.putExtra("return_id",bean.getReturn_id());
        intent.putExtra("subject", bean.getSubject());
        intent.putExtra("description", bean.getDescription());
        intent.putExtra("weight", bean.getWeight());
        intent.putExtra("bill_title", bean.getBill_title());
        intent.putExtra("bill_type", bean.getBill_type());
        intent.putExtra("postage_name", bean.getPostage_name());
        intent.putExtra("postage", bean.getPostage());
        intent.putExtra("postage_id", bean.getPostage_id());
        if(bean.getWuliuObject() != null){
            intent.putExtra("wuliuObject", bean.getWuliuObject().toString());
        }
        BasicBSONList oldlist = bean.getCommoditys();
        if (oldlist != null) {
            BasicBSONObject venuesBasicBsonListObjtet = new BasicBSONObject();
            venuesBasicBsonListObjtet.put("list", oldlist);
            intent.putExtra("commoditys",
                    BSON.encode(venuesBasicBsonListObjtet));
        }
        startActivity(intent);
    }

}
