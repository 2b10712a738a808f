/*
 * Shows one service order as a list of rows and drives its purchase and after-sale actions from
 * buttons at the bottom of the screen. A new order comes in through the intent data and is shown
 * with viewType 0; any other order is loaded by id through DataBaseHelper. Either way
 * parseNewOrderData turns the order into rows and reads status, pay_url and is_comment into
 * fields. The status and orderType fields then decide which footer buttons show and what they do.
 * Each server action (cancel, refund, agree to refund, confirm receipt) sets status on success,
 * redraws the buttons and posts a THREADS_ORDER_UPDATE event, while a new order is submitted from
 * a separate button that leads to the payment page.
 */
package com.renritor.yuzu.activity.usrsa;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ListBaseActivity;
import com.renritor.yuzu.activity.PaymentActivity;
import com.renritor.yuzu.activity.mall.AiYuKeShopActivity_;
import com.renritor.yuzu.adapter.UsrsaOrderDetailAdapter;
import com.renritor.yuzu.adapter.inter.XObservableListenerAdapter;
import com.renritor.yuzu.eventbus.EventBusUtil;
import com.renritor.yuzu.eventbus.EventCode;
import com.renritor.yuzu.eventbus.NdefineEntity;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ObservableUtils;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.dialog.YZMDialog;

import io.reactivex.ObservableEmitter;

import org.bson.BSON;
import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class UsrsaOrderDetailActivity extends ListBaseActivity implements View.OnClickListener {

    /**
     * Submit button, created only on the new-order path by setBottomViewAdd.
     */
    private Button mBlueButton = null;
    /**
     * Footer buttons, inflated once by setBottomViewPayFinish; setButtonStatus returns early while
     * mTuikButton is still null.
     */
    private Button mTuikButton = null, mConfirm = null;
    /**
     * Read from the intent with default 0. Value 0 selects the new-order path and the submit
     * action; value 4 hides the submit button and stores isUsrsa false on the party row.
     */
    private int viewType = 0;
    private String order_id = "";
    /**
     * Copied from the order's is_comment field, default false. On an own order with status 5,
     * false shows the comment button and true hides both buttons.
     */
    private boolean isMayComment = false;
    /**
     * 1 marks the user's own order and gives buyer actions; any other value gives the provider's
     * actions. It also picks which DataBaseHelper query loads the order.
     */
    private int orderType = 0;
    /**
     * Taken from the order's pay_url and opened by the confirm button while an own order has
     * status 0.
     */
    private String pay_url = "";
    /**
     * One dialog shared by the three confirmation prompts; each prompt overwrites its title,
     * message and both handlers before showing it.
     */
    private YZMDialog mYZMDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void initView() {
        // Runs before the intent extras are read; the branch at the end of this method tests data,
        // a base-class field.
        parseIntentData();
        mYZMDialog = new YZMDialog(this);
        order_id = getIntent().getStringExtra("order_id");
        viewType = getIntent().getIntExtra("viewType", 0);
        orderType = getIntent().getIntExtra("orderType", 0);
        ivTitleName.setText("订单详情");
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivTitleBtnLeft.setVisibility(View.VISIBLE);
        mXAdapter = new UsrsaOrderDetailAdapter(this, dataList);
        getListView().setAdapter(mXAdapter);
        mXAdapter.setAdapterViewType(viewType);
        // Only the party info row (view type 3) reacts to a tap. Its desc holds the seller or
        // buyer object, whose phone is offered in a call confirmation dialog.
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int viewType = mXAdapter.getItemViewType(position);
                BasicBSONObject mBSONObject = (BasicBSONObject) mXAdapter.getItem(position);
                if (viewType == 3) {
                    BasicBSONObject desc = (BasicBSONObject) mBSONObject.get("desc");
                    if (desc != null) {
                        Constants.showTelPhoneDialog(UsrsaOrderDetailActivity.this, desc.getString("phone"), "您确定要给该用户打电话吗？");
                    }

                }
            }
        });

        // An order present with viewType 0 is rendered directly and gets the submit button.
        // Otherwise it is loaded by id, and with neither the list stays empty.
        if (data != null && viewType == 0) {
            parseNewOrderData();
            setBottomViewAdd();
        } else if (!TextUtils.isEmpty(order_id)) {
            queryOrderdetail();
        }

    }

    /**
     * 请求订单详情
     */
    private void queryOrderdetail() {
        showProgressBar();
        ObservableUtils.ObservableOnSubscribe(new XObservableListenerAdapter() {
            @Override
            public void onCall(ObservableEmitter emitter) {
                BasicBSONObject mBSONObject;
                // orderType 1 uses the own-order query; any other value uses the provider-side
                // query.
                if (orderType == 1) {
                    mBSONObject = DataBaseHelper.getUsrsaOrderDetail(order_id);
                } else {
                    mBSONObject = DataBaseHelper.queryUsrsaOrderDetailThreads(order_id);
                }
                // Only a positive ok with a non-empty list replaces data, and the first list entry
                // is taken as the order. Otherwise nothing is rendered, but the progress bar is
                // still hidden.
                if (mBSONObject.getInt("ok", 0) > 0) {
                    BasicBSONList mList = (BasicBSONList) mBSONObject.get("list");
                    if (mList != null && mList.size() > 0) {
                        data = (BasicBSONObject) mList.get(0);
                        parseNewOrderData();
                    }
                }
                hiddenProgressBar();
            }
        });
    }

    private void setBottomViewAdd() {
        View addView = inflater.inflate(R.layout.zyl_greenbutton_layout, null);
        getBottom_content().addView(addView);
        getBottom_content().setVisibility(View.VISIBLE);
        mBlueButton = (Button) addView.findViewById(R.id.mBlueButton);
        mBlueButton.setText("提交订单");
        mBlueButton.setOnClickListener(this);
        // Hidden when there is no order, when its status is 1 or more, or for viewType 4. An order
        // without a status reads as -1 here and stays submittable.
        mBlueButton.setVisibility(data == null || data.getInt("status", -1) >= 1 || viewType == 4 ? View.GONE : View.VISIBLE);
    }

    private View footView;

    private int status;

    /**
     * 设置订单状态
     */
    private void setBottomViewPayFinish() {
        // Inflates and adds the footer only on the first call; later calls just refresh the
        // buttons.
        if (mTuikButton == null) {
            footView = inflater.inflate(R.layout.zyl_usrsa_orderdetail_footer, null);
            getBottom_content().addView(footView);
            getBottom_content().setVisibility(View.VISIBLE);
            mTuikButton = (Button) footView.findViewById(R.id.mTuikButton);
            mConfirm = (Button) footView.findViewById(R.id.mConfirm);
            mTuikButton.setOnClickListener(this);
            mConfirm.setOnClickListener(this);
        }
        setButtonStatus();
    }

    /**
     * 按钮状态
     */
    private void setButtonStatus() {
        if (mTuikButton == null) {
            return;
        }
        // Both buttons start visible and each branch hides what it doesn't use. Own order: status
        // 0 shows cancel and pay, 1 shows refund and confirm receipt, and 5 shows only the comment
        // button unless isMayComment is set. Provider order: status 2 shows only agree-to-refund.
        // Every other case hides both.
        mTuikButton.setVisibility(View.VISIBLE);
        mConfirm.setVisibility(View.VISIBLE);
        if (orderType == 1) {//自己订单
            if (status == 0) {
                mTuikButton.setText("取消订单");
                mConfirm.setText("去支付");
            } else if (status == 1) {
                mTuikButton.setText("申请退款");
                mConfirm.setText("确认收货");
            } else if (status == 5) {
                if (!isMayComment) {
                    mTuikButton.setVisibility(View.GONE);
                    mConfirm.setText("评价");
                } else {
                    mTuikButton.setVisibility(View.GONE);
                    mConfirm.setVisibility(View.GONE);
                }

            } else {
                mTuikButton.setVisibility(View.GONE);
                mConfirm.setVisibility(View.GONE);
            }

        } else {
            if (status == 2) {
                mTuikButton.setVisibility(View.GONE);
                mConfirm.setText("同意退款");

            } else {
                mTuikButton.setVisibility(View.GONE);
                mConfirm.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBlueButton:
                if (viewType == 0) {//提交订单
                    submitNewOrder();
                }
                break;
            case R.id.mTuikButton:
                // This button reacts only to status 0 and 1, the states in which setButtonStatus
                // shows it on an own order.
                if (status == 0) {
                    cancelDilog();
                } else if (status == 1) {
                    refundDilog();
                }

                break;
            case R.id.mConfirm:
                // Own order: status 0 reopens the stored payment link, 1 confirms receipt, and 5
                // opens the comment screen unless isMayComment is set. Provider order: the button
                // is only visible at status 2, so it always asks to agree to the refund.
                if (orderType == 1) {//自己的订单
                    if (status == 0) {//去支付
                        Intent intentPay = new Intent();
                        intentPay.putExtra("url", pay_url);
                        intentPay.putExtra("title", "支付收银台");
                        intentPay.setClass(UsrsaOrderDetailActivity.this, AiYuKeShopActivity_.class);
                        startActivity(intentPay);
                    } else if (status == 1) {//确认收获
                        orderComplete();
                    } else if (status == 5) {
                        if (!isMayComment) {
                            openComment(data);
                        }

                    }
                } else {//作为服务商
                    agreeRefundDialog();
                }

                break;
        }
    }

    /**
     * 取消订单提示
     */
    private void cancelDilog() {
        mYZMDialog.setTitle("系统提示");
        mYZMDialog.setMessage("您确定要取消订单？");
        mYZMDialog.setConfirm("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 selects DataBaseHelper.orderCancel and becomes the new status on success,
                // which hides both footer buttons.
                orderCancel(-1);
                mYZMDialog.dismiss();
            }
        });
        mYZMDialog.setCancel("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mYZMDialog.dismiss();
            }
        });
        mYZMDialog.show();
    }

    /**
     * 申请退款提示
     */
    private void refundDilog() {
        mYZMDialog.setTitle("系统提示");
        mYZMDialog.setMessage("您确定要申请退款？");
        mYZMDialog.setConfirm("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyRefund();
                mYZMDialog.dismiss();
            }
        });
        mYZMDialog.setCancel("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mYZMDialog.dismiss();
            }
        });
        mYZMDialog.show();
    }

    /**
     * 同意退款提示
     */
    private void agreeRefundDialog() {
        mYZMDialog.setTitle("系统提示");
        mYZMDialog.setMessage("您确定要退费给该卖家？");
        mYZMDialog.setConfirm("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 3 selects orderUsrsaCancel. On success status becomes 3, and both buttons hide
                // because a provider order shows a button only at status 2.
                orderCancel(3);
                mYZMDialog.dismiss();
            }
        });
        mYZMDialog.setCancel("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mYZMDialog.dismiss();
            }
        });
        mYZMDialog.show();
    }


    /**
     * 取消订单
     */
    private void orderCancel(final int st) {
        showProgressBar();
        ObservableUtils.ObservableOnSubscribe(new XObservableListenerAdapter() {
            @Override
            public void onCall(ObservableEmitter emitter) {
                BasicBSONObject mBSONObject;
                // Any st other than -1 uses the provider-side cancel call.
                if (st == -1) {
                    mBSONObject = DataBaseHelper.orderCancel(order_id);
                } else {
                    mBSONObject = DataBaseHelper.orderUsrsaCancel(order_id);
                }
                // onNext runs only on a positive ok. The server's error string is toasted either
                // way, and the progress bar is hidden.
                if (mBSONObject.getInt("ok", 0) > 0) {
                    emitter.onNext(data);
                }
                ToastUtil.show(UsrsaOrderDetailActivity.this, mBSONObject.getString("error"));
                hiddenProgressBar();
            }

            @Override
            public void onNext(Object value) {
                // st becomes both the status sent in the update event and the one setButtonStatus
                // reads.
                status = st;
                updateList();
                setButtonStatus();
            }
        });
    }


    /**
     * 申请退款
     */
    private void applyRefund() {
        showProgressBar();
        ObservableUtils.ObservableOnSubscribe(new XObservableListenerAdapter() {
            @Override
            public void onCall(ObservableEmitter emitter) {

                BasicBSONObject mBSONObject = DataBaseHelper.appleRefund(order_id);
                if (mBSONObject.getInt("ok", 0) > 0) {
                    emitter.onNext(data);
                }
                ToastUtil.show(UsrsaOrderDetailActivity.this, mBSONObject.getString("error"));
                hiddenProgressBar();
            }

            @Override
            public void onNext(Object value) {
                // Status 2 is sent in the event, then the screen closes instead of redrawing its
                // buttons.
                status = 2;
                updateList();
                finish();
            }
        });
    }

    private void openComment(BasicBSONObject mObj) {
        Intent intent = new Intent();
        // The order is passed BSON-encoded as bytes under "data", and this screen closes after
        // starting the comment screen.
        intent.putExtra("data", BSON.encode(mObj));
        intent.setClass(UsrsaOrderDetailActivity.this, UsrsaCommentActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 确认收货
     */
    private void orderComplete() {
        showProgressBar();
        ObservableUtils.ObservableOnSubscribe(new XObservableListenerAdapter() {
            @Override
            public void onCall(ObservableEmitter emitter) {
                BasicBSONObject mBSONObject = DataBaseHelper.orderComplete(order_id);
                if (mBSONObject.getInt("ok", 0) > 0) {
                    emitter.onNext(data);
                }
                ToastUtil.show(UsrsaOrderDetailActivity.this, mBSONObject.getString("error"));
                hiddenProgressBar();
            }

            @Override
            public void onNext(Object value) {
                // Marks the order received and not yet commented, so setButtonStatus shows only
                // the comment button (own order, status 5).
                isMayComment = false;
                status = 5;
                setButtonStatus();
                updateList();
            }
        });
    }

    /**
     * 改变事件
     */
    private void updateList() {
        // Listeners receive the current order object, with the new status as a string in params,
        // for example "5" after confirming receipt.
        NdefineEntity entity = new NdefineEntity();
        entity.setCode(EventCode.THREADS_ORDER_UPDATE);
        entity.setData(data);
        entity.setParams(status + "");
        EventBusUtil.sendEvent(entity);
    }


    /**
     * 解析订单
     */
    private void parseNewOrderData() {
        // Rows are built in a fixed order: spacer (type 0, height 15), note input (type 2),
        // spacer, party info (type 3), one row per commodity (type 4, with a line), then the total
        // (type 5). submitNewOrder relies on the note row sitting at index 1.
        BasicBSONList mServiceList = new BasicBSONList();
        mServiceList.add(generateServiceItem("", "", 0, 15, 0, false, 0));
        // Shows the existing note, or the hint text when the order has none. The row also carries
        // the order's status, -1 if absent.
        mServiceList.add(generateServiceItem("输入", data != null && !TextUtils.isEmpty(data.getString("note"))
                ? data.getString("note") : "备注 选填（限45个字符）", 2, 0, 0, false, 2));
        ((BasicBSONObject) mServiceList.get(1)).put("status", data != null ? data.getInt("status", -1) : -1);
        mServiceList.add(generateServiceItem("", "", 0, 15, 0, false, 0));
        BasicBSONObject mSeller = null;
        BasicBSONObject mBuyer = null;
        if (data.containsField("user_info")) {
            mBuyer = (BasicBSONObject) data.get("user_info");
        }
        // The party row shows business_info and falls back to user_info; if neither field exists,
        // the row's desc is null.
        if (data.containsField("business_info")) {
            mSeller = (BasicBSONObject) data.get("business_info");
        } else {//没有卖家信息时使用用户信息
            mSeller = mBuyer;
        }
        if (mSeller != null) {
            mSeller.put("isUsrsa", viewType == 4 ? false : true);
        }
        mServiceList.add(generateServiceItem("信息", mSeller, 3, 0, 0, false, 3));
        BasicBSONList commoditys = (BasicBSONList) data.get("commoditys");
        int mSize = commoditys.size();
        // The total is the sum of number times price over all commodities, with number parsed by
        // Constants.getRealInt. For example, "2" at 10.5 plus "1" at 3 gives 24.0, stored in data
        // as the string "24.0".
        float sell_price = 0L;
        for (int i = 0; i < mSize; i++) {
            BasicBSONObject mObj = (BasicBSONObject) commoditys.get(i);
            sell_price += Constants.getRealInt(mObj.getString("number")) * mObj.getDouble("price");
            mServiceList.add(generateServiceItem("订单", commoditys.get(i), 4, 0, 0, true, 4));
        }
        data.put("sell_price", "" + sell_price);
        mServiceList.add(generateServiceItem("总计", "" + sell_price, 5, 0, 0, false, 5));
        // Status defaults to 0 when absent here, unlike the -1 used for the submit button and the
        // note row, so an order without a status still gets the footer.
        isMayComment = data.getBoolean("is_comment", false);

        pay_url = data.getString("pay_url");
        this.status = data.getInt("status", 0);

        if (this.status >= 0) {
            // Footer views are added and changed inside runUIThread; the row list is handed to
            // refreshAdapter, which also posts to the UI thread.
            runUIThread(new Runnable() {
                @Override
                public void run() {
                    setBottomViewPayFinish();
                }
            });
        }
        refreshAdapter(mServiceList);

    }

    /**
     * Each row is a BSON map read by UsrsaOrderDetailAdapter. The "line" key is only present when
     * it is true, so a missing key means no separator.
     */
    private BasicBSONObject generateServiceItem(String title, Object value, int viewType, int height, int imgId, boolean line, int optModel) {
        BasicBSONObject mServiceItem = new BasicBSONObject();
        mServiceItem.put("title", title);
        mServiceItem.put("desc", value);
        mServiceItem.put("viewType", viewType);//布局类型
        mServiceItem.put("height", height);//分割线高度
        mServiceItem.put("resId", imgId);//图标ID
        mServiceItem.put("optCode", optModel);
        if (line) {
            mServiceItem.put("line", line);//是否显示分隔线
        }
        return mServiceItem;
    }

    /**
     * 提交新的订单
     */
    private void submitNewOrder() {
        // Without an order there are no commodities to submit.
        if (data == null) {
            return;
        }
        showProgressBar();
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                // The login check runs on the worker thread, before any request is sent.
                if (!Constants.IsUserLogin()) {
                    Constants.gotoLogin(UsrsaOrderDetailActivity.this);
                    return;
                }
                // Sends the order's commodities together with the "value" key of row 1, which is
                // the note input row in the list parseNewOrderData builds.
                BasicBSONObject mBSONObject = DataBaseHelper.orderUsrsaServiceItems((BasicBSONList)
                        data.get("commoditys"), ((BasicBSONObject) dataList.get(1)).getString("value"));
                int ok_code = mBSONObject.getInt("ok");
                // ok -100 means the login expired, a positive value opens the returned payment
                // url, and anything else toasts the server's error.
                if (ok_code == -100) {//登录过期,重新登录
                    Constants.gotoLogin(UsrsaOrderDetailActivity.this);
                } else if (ok_code > 0) {
                    String payUrl = mBSONObject.getString("url");
                    //跳转到支付界面
                    Intent intentPay = new Intent();
                    intentPay.putExtra("url", payUrl);
                    intentPay.putExtra("title", "支付收银台");
                    intentPay.setClass(UsrsaOrderDetailActivity.this, AiYuKeShopActivity_.class);
                    startActivity(intentPay);
                } else {
                    ToastUtil.show(UsrsaOrderDetailActivity.this, mBSONObject.getString("error"));
                }
                hiddenProgressBar();

            }
        });
    }


    //打开支付界面
    private void openPayMent(BSONObject mObject) {
        // Copies price into sell_price, passes the order BSON-encoded with viewType 1 to
        // PaymentActivity, and closes this screen.
        runUIThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                mObject.put("sell_price", ((BasicBSONObject) mObject).getString("price"));
                intent.putExtra("data", BSON.encode(mObject));
                intent.putExtra("viewType", 1);
                intent.setClass(UsrsaOrderDetailActivity.this, PaymentActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void refreshAdapter(final BasicBSONList xlist) {
        // Appends rather than replaces, so rows from a second call follow the earlier ones.
        // notifyDataSetChanged runs on the UI thread.
        runUIThread(new Runnable() {
            @Override
            public void run() {
                dataList.addAll(xlist);
                mXAdapter.notifyDataSetChanged();
            }
        });
    }
}
