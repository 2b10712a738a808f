/*
 * Shows the details of one shop order and runs the actions allowed in its current state.
 * initIntent reads the order bean from the "info" extra. initData fills the views and picks labels
 * and row visibility from the order state, and for return orders from the return state too.
 * initListener maps the left and right buttons to actions by reading that same state at click
 * time. For unpaid and shipped orders, a shared Timer rewrites the remaining-time text every
 * minute from currentTime and interval, and shutdown stops it. Successful server actions change
 * info, send a local ORDER_DATE_UPDATA broadcast and often finish this screen.
 */
package com.renritor.yuzu.activity.orderform;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.OrderAppraiseGoodsActivity;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.activity.shop.ShopConfirmOrderActivity;
import com.renritor.yuzu.bean.OrderMainPageBean;
import com.renritor.yuzu.dialog.TipDialog;
import com.renritor.yuzu.manager.FinishActivityManager;
import com.renritor.yuzu.manager.orderfrom.OrderFromManager;
import com.renritor.yuzu.receivers.LocalBroadcastActions;
import com.renritor.yuzu.util.DateUtils;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.util.Utils;
import com.renritor.yuzu.util.glide.GlideUtil;
import com.renritor.yuzu.util.statusbar.StatusBarUtil;

import io.reactivex.observers.DefaultObserver;

import java.util.Timer;
import java.util.TimerTask;

import org.bson.BSON;
import org.bson.BasicBSONObject;

/**
 * initView must run before initData and initListener, because both dereference the view fields it
 * assigns without null checks.
 */
public class OrderFormDeatilActivity extends BaseActivity {

    /**
     * Title bar container. It is tinted red together with the status block and the system status
     * bar when a paid order carries a rejection note.
     */
    private FrameLayout mTitleFl;
    /**
     * Tapping it copies the order id to the clipboard.
     */
    private TextView mOrderFormDetailCopy;

    private ImageView mBackLeftClick;
    private TextView mTitle;
    private TextView mOrderFormDetailStatus;
    private TextView mOrderFormDetailStatusContent;
    /**
     * Express row. It is visible only for shipped and completed orders, including after receipt is
     * confirmed on this screen.
     */
    private FrameLayout mOrderFormDetailExpressFl;
    private TextView mOrderFormDetailExpressText;
    private TextView mOrderFormDetailExpressId;
    private TextView mOrderFormDetailExpressCopy;
    /**
     * Receiver block. It is shown only when the order has a non-empty contact name.
     */
    private FrameLayout mOrderFormDetailAddresseeFl;
    private TextView mOrderFormDetailAddresseeName;
    private TextView mOrderFormDetailAddresseePhone;
    private TextView mOrderFormDetailAddresseeAddress;
    private FrameLayout mFrameLayout;
    private ImageView mOrderFormDetailCommodityImage;
    private TextView mOrderFormDetailCommodityTitle;
    private TextView mOrderFormDetailCommodityAttribute;
    private TextView mOrderFormDetailCommodityNumber;
    private TextView mOrderFormDetailPay;
    /**
     * Feather total for the whole order: the per-unit yumao times number.
     */
    private TextView mOrderFormDetailYumao;
    /**
     * Left action button. Its label, icon and click action all depend on the order state.
     */
    private LinearLayout mOrderFormDetailLeftBt;
    private ImageView mOrderFormDetailLeftImage;
    private TextView mOrderFormDetailLeftText;
    /**
     * Right action button. It is hidden (INVISIBLE) for cancelled orders and for cancellations
     * under review.
     */
    private LinearLayout mOrderFormDetailRightBt;
    private ImageView mOrderFormDetailRightImage;
    private TextView mOrderFormDetailRightText;
    private TextView mOrderFormDetailId;
    private TextView mOrderFormDetailCreationTime;
    /**
     * Pay, delivery and finish time rows. The state branches in initData show or hide them.
     */
    private FrameLayout mOrderFormDetailPayTimeFl;
    private TextView mOrderFormDetailPayTimeText;
    private FrameLayout mOrderFormDetailDeliveryTime;
    private TextView mOrderFormDetailDeliveryTimeText;
    private FrameLayout mOrderFormDetailFinishTimeFl;
    private TextView mOrderFormDetailFinishTimeText;
    /**
     * Order note. Paid orders also use it as the marker of a rejected application.
     */
    private TextView mOrderFormDetailContent;
    private LinearLayout mOrderFormDetailTitleBg;
    private TextView mOrderFormDetailCommodityMoney;
    /**
     * Per-unit feather reward, taken from yumao without multiplying by quantity.
     */
    private TextView mOrderFormDetailCommodityYumao;

    /**
     * The order being shown and acted on. It stays null if the intent lacks the extra, and then
     * initData sets only the title.
     */
    private OrderMainPageBean info;
    /**
     * Created lazily by startTiming. shutdown cancels it but does not clear the field, so calling
     * startTiming again afterwards does not create a new timer.
     */
    private Timer timer;
    /**
     * Start of the countdown in milliseconds: the creation time for unpaid orders, the send time
     * for shipped ones.
     */
    private long currentTime;
    /**
     * Countdown length in milliseconds: 86400000 (24 hours) for unpaid orders, 604800000 (7 days)
     * for shipped ones.
     */
    private long interval;
    /**
     * Quantity parsed from the first commodity's "number" field by initCommodityData. It stays 0
     * when the order has no commodity list, so the feather total then shows +0.
     */
    private int number;

    @Override
    protected void initView() {
        // The layout must be set before the lookups below, because findViewById searches the
        // current content view.
        setContentView(R.layout.activity_order_form_detail);
        mTitleFl = (FrameLayout) findViewById(R.id.title_fl);
        mBackLeftClick = (ImageView) findViewById(R.id.back_left_click);
        mTitle = (TextView) findViewById(R.id.title);
        mOrderFormDetailStatus = (TextView) findViewById(R.id.order_form_detail_status);
        mOrderFormDetailStatusContent = (TextView) findViewById(R.id.order_form_detail_status_content);
        mOrderFormDetailExpressFl = (FrameLayout) findViewById(R.id.order_form_detail_express_fl);
        mOrderFormDetailExpressText = (TextView) findViewById(R.id.order_form_detail_express_text);
        mOrderFormDetailExpressId = (TextView) findViewById(R.id.order_form_detail_express_id);
        mOrderFormDetailExpressCopy = (TextView) findViewById(R.id.order_form_detail_express_copy);
        mOrderFormDetailAddresseeFl = (FrameLayout) findViewById(R.id.order_form_detail_addressee_fl);
        mOrderFormDetailAddresseeName = (TextView) findViewById(R.id.order_form_detail_addressee_name);
        mOrderFormDetailAddresseePhone = (TextView) findViewById(R.id.order_form_detail_addressee_phone);
        mOrderFormDetailAddresseeAddress = (TextView) findViewById(R.id.order_form_detail_addressee_address);
        mFrameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        mOrderFormDetailCommodityImage = (ImageView) findViewById(R.id.order_form_detail_commodity_image);
        mOrderFormDetailCommodityTitle = (TextView) findViewById(R.id.order_form_detail_commodity_title);
        mOrderFormDetailCommodityAttribute = (TextView) findViewById(R.id.order_form_detail_commodity_attribute);
        mOrderFormDetailCommodityMoney = (TextView) findViewById(R.id.order_form_detail_commodity_money);
        mOrderFormDetailCommodityYumao = (TextView) findViewById(R.id.order_form_detail_commodity_yumao);
        mOrderFormDetailCommodityNumber = (TextView) findViewById(R.id.order_form_detail_commodity_number);
        mOrderFormDetailPay = (TextView) findViewById(R.id.order_form_detail_pay);
        mOrderFormDetailYumao = (TextView) findViewById(R.id.order_form_detail_yumao);
        mOrderFormDetailLeftBt = (LinearLayout) findViewById(R.id.order_form_detail_left_bt);
        mOrderFormDetailLeftImage = (ImageView) findViewById(R.id.order_form_detail_left_image);
        mOrderFormDetailLeftText = (TextView) findViewById(R.id.order_form_detail_left_text);
        mOrderFormDetailRightBt = (LinearLayout) findViewById(R.id.order_form_detail_right_bt);
        mOrderFormDetailRightImage = (ImageView) findViewById(R.id.order_form_detail_right_image);
        mOrderFormDetailRightText = (TextView) findViewById(R.id.order_form_detail_right_text);
        mOrderFormDetailId = (TextView) findViewById(R.id.order_form_detail_id);
        mOrderFormDetailCopy = (TextView) findViewById(R.id.order_form_detail_copy);
        mOrderFormDetailCreationTime = (TextView) findViewById(R.id.order_form_detail_creation_time);
        mOrderFormDetailPayTimeFl = (FrameLayout) findViewById(R.id.order_form_detail_pay_time_fl);
        mOrderFormDetailPayTimeText = (TextView) findViewById(R.id.order_form_detail_pay_time_text);
        mOrderFormDetailDeliveryTime = (FrameLayout) findViewById(R.id.order_form_detail_delivery_time);
        mOrderFormDetailDeliveryTimeText = (TextView) findViewById(R.id.order_form_detail_delivery_time_text);
        mOrderFormDetailFinishTimeFl = (FrameLayout) findViewById(R.id.order_form_detail_finish_time_fl);
        mOrderFormDetailFinishTimeText = (TextView) findViewById(R.id.order_form_detail_finish_time_text);
        mOrderFormDetailContent = (TextView) findViewById(R.id.order_form_detail_content);
        mOrderFormDetailTitleBg = (LinearLayout) findViewById(R.id.order_form_detail_title_bg);
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        if (getIntent() != null) {
            // The cast expects the "info" extra to be an OrderMainPageBean written with putExtra
            // as a Serializable, as this screen itself does when it forwards the bean.
            info = (OrderMainPageBean) getIntent().getSerializableExtra("info");
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The title ("order details") is set even when no order was passed.
        mTitle.setText("订单详情");
        if (info != null) {
            mOrderFormDetailId.setText(info.getOrder_id());
            // Order times arrive in seconds. Multiplying by 1000L gives milliseconds in long
            // arithmetic, so 100 seconds becomes 100000 ms.
            mOrderFormDetailCreationTime.setText(DateUtils.formatTime(info.getTime() * 1000L));
            mOrderFormDetailCommodityTitle.setText(info.getName());
            // This is only a fallback quantity. The initCommodityData call just below overwrites
            // it from the first commodity and also sets number, which the feather total further
            // down depends on, so that call must stay before the total is computed.
            mOrderFormDetailCommodityNumber.setText("数量:" + info.getNum());

            //商品
            initCommodityData();

            // Loads the order's image into the commodity thumbnail through GlideUtil.
            GlideUtil.glideOriginalImage(this, info.getImageUrl(), mOrderFormDetailCommodityImage);
            // Waybill number and carrier are filled only when a non-empty waybill exists. Whether
            // the express row is visible is decided later by the state.
            if (info.getExpress_no() != null && !"".equals(info.getExpress_no())) {
                mOrderFormDetailExpressId.setText("运单号:" + info.getExpress_no());
                mOrderFormDetailExpressText.setText(info.getExpress_name());
            }

            //收货信息,有就显示
            if (info.getContact() != null && !"".equals(info.getContact())) {
                mOrderFormDetailAddresseeFl.setVisibility(View.VISIBLE);
                mOrderFormDetailAddresseeName.setText(info.getContact());
                mOrderFormDetailAddresseePhone.setText(info.getContact_phone());
                // The address joins province, city, area and street with no separator between
                // them.
                String address = info.getProvince() + info.getCity() + info.getArea() + info.getAddress();
                mOrderFormDetailAddresseeAddress.setText(address);
            } else {
                mOrderFormDetailAddresseeFl.setVisibility(View.GONE);
            }

            // pay_type 1 shows the coin total (total_yubi) with the 羽币 suffix. Types 2 and 3 and
            // any other value all show total_money as plain text, so those two branches give the
            // same result.
            if (info.getPay_type() == 1) {
                mOrderFormDetailPay.setText(info.getTotal_yubi() + "羽币");
            } else if (info.getPay_type() == 2 || info.getPay_type() == 3) {
                mOrderFormDetailPay.setText(info.getTotal_money() + "");
            } else {
                mOrderFormDetailPay.setText(info.getTotal_money() + "");
            }
            // Example: yumao 5 and number 3 give "+15羽毛".
            mOrderFormDetailYumao.setText("+" + info.getYumao() * number + "羽毛");

            // The note is shown whenever it is non-empty, in every state. The paid branch below
            // also reads it to tell a rejected application apart.
            if (info.getOpt_note() != null && !"".equals(info.getOpt_note())) {
                mOrderFormDetailContent.setText(info.getOpt_note());
                mOrderFormDetailContent.setVisibility(View.VISIBLE);
            } else {
                mOrderFormDetailContent.setVisibility(View.GONE);
            }
            // All three times are filled no matter the state. The branches below hide the rows
            // that do not apply, so an unset time shows only if its row is visible.
            mOrderFormDetailPayTimeText.setText(DateUtils.formatTime(info.getPay_complete_time() * 1000L));
            mOrderFormDetailDeliveryTimeText.setText(DateUtils.formatTime(info.getSend_time() * 1000L));
            mOrderFormDetailFinishTimeText.setText(DateUtils.formatTime(info.getReceipt_time() * 1000L));

            // State codes handled here: 0 and 1 unpaid, 2 paid, 3 shipped, 4 completed, -1
            // cancelled, -2 cancellation under review. Any other value is treated as a return or
            // exchange and uses return_state.
            if (info.getState() == 0 || info.getState() == 1) {
                //未付款
                mOrderFormDetailExpressFl.setVisibility(View.GONE);
                mOrderFormDetailPayTimeFl.setVisibility(View.GONE);
                mOrderFormDetailDeliveryTime.setVisibility(View.GONE);
                mOrderFormDetailFinishTimeFl.setVisibility(View.GONE);

                mOrderFormDetailRightImage.setImageResource(R.drawable.ico_order_cancel);
                mOrderFormDetailRightText.setText("取消订单");
                mOrderFormDetailLeftText.setText("去付款");
                mOrderFormDetailLeftImage.setImageResource(R.drawable.ico_order_pay);
                mOrderFormDetailStatus.setText("未付款");
                // 24 hours in milliseconds. The unpaid order auto-cancels when this span has
                // passed since creation.
                interval = 86400000;
                currentTime = info.getTime() * 1000L;
                // The timer first fires 60 seconds after it starts, so the next line fills the
                // remaining-time text right away.
                startTiming();
                mOrderFormDetailStatusContent.setText("还剩" + DateUtils.formatTimeToHour(info.getTime() * 1000L, 86400000) + "自动取消");
            } else if (info.getState() == 2) {
                //已付款
                mOrderFormDetailExpressFl.setVisibility(View.GONE);
                mOrderFormDetailPayTimeFl.setVisibility(View.VISIBLE);
                mOrderFormDetailDeliveryTime.setVisibility(View.GONE);
                mOrderFormDetailFinishTimeFl.setVisibility(View.GONE);

                mOrderFormDetailRightImage.setImageResource(R.drawable.ico_order_cancel);
                mOrderFormDetailRightText.setText("取消订单");
                mOrderFormDetailLeftText.setText("联系客服");
                mOrderFormDetailLeftImage.setImageResource(R.drawable.ico_detail_comment);

                // Debug logging runs only when LogE.isLog is set.
                if (LogE.isLog) {
                    LogE.e("wbb","info.getOpt_note(): "+info.getOpt_note());
                }
                // A paid order with a note is shown as a rejected application. The status block,
                // the title bar and the system status bar all switch to the color_F14141 resource.
                if (info.getOpt_note() != null && !"".equals(info.getOpt_note())) {
                    mOrderFormDetailStatus.setText("申请被拒绝");
                    mOrderFormDetailStatusContent.setText("您的申请未通过，十分抱歉");
                    mOrderFormDetailTitleBg.setBackgroundResource(R.color.color_F14141);
                    mTitleFl.setBackgroundResource(R.color.color_F14141);
                    StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_F14141), 0);
                } else {
                    mOrderFormDetailStatus.setText("已付款");
                    mOrderFormDetailStatusContent.setText("等待商家发货");
                }
            } else if (info.getState() == 3) {
                //已发货
                mOrderFormDetailExpressFl.setVisibility(View.VISIBLE);
                mOrderFormDetailPayTimeFl.setVisibility(View.VISIBLE);
                mOrderFormDetailDeliveryTime.setVisibility(View.VISIBLE);
                mOrderFormDetailFinishTimeFl.setVisibility(View.GONE);

                mOrderFormDetailRightImage.setImageResource(R.drawable.ico_order_conf);
                mOrderFormDetailRightText.setText("确认收货");
                mOrderFormDetailLeftText.setText("联系客服");
                mOrderFormDetailLeftImage.setImageResource(R.drawable.ico_detail_comment);

                mOrderFormDetailStatus.setText("已发货");
                // 7 days in milliseconds, counted from the send time, drives the shipped-order
                // countdown.
                interval = 604800000;
                currentTime = info.getSend_time() * 1000L;
                startTiming();
                mOrderFormDetailStatusContent.setText("还剩" + DateUtils.formatTimeToHour(info.getSend_time() * 1000L, 604800000) + "自动取消");
            } else if (info.getState() == 4) {
                //交易成功
                mOrderFormDetailExpressFl.setVisibility(View.VISIBLE);
                mOrderFormDetailPayTimeFl.setVisibility(View.VISIBLE);
                mOrderFormDetailDeliveryTime.setVisibility(View.VISIBLE);
                mOrderFormDetailFinishTimeFl.setVisibility(View.VISIBLE);

                // Completed orders offer a refund on the right and a review on the left, matching
                // what the right and left click handlers do for state 4.
                mOrderFormDetailRightText.setText("我要退款");
                mOrderFormDetailRightImage.setImageResource(R.drawable.ico_refund);
                mOrderFormDetailLeftText.setText("去评价");
                mOrderFormDetailLeftImage.setImageResource(R.drawable.ico_detail_comment);
                mOrderFormDetailStatus.setText("已完成");
                mOrderFormDetailStatusContent.setText("交易已完成，去评价获得羽毛");
            } else if (info.getState() == -1) {
                //已取消订单
                mOrderFormDetailExpressFl.setVisibility(View.GONE);
                mOrderFormDetailPayTimeFl.setVisibility(View.GONE);
                mOrderFormDetailDeliveryTime.setVisibility(View.GONE);
                mOrderFormDetailFinishTimeFl.setVisibility(View.GONE);

                mOrderFormDetailStatus.setText("已取消订单");
                mOrderFormDetailStatusContent.setText("该订单已取消");
                // INVISIBLE keeps the buttons' layout space but stops them from receiving clicks,
                // so a cancelled order offers no actions.
                mOrderFormDetailLeftBt.setVisibility(View.INVISIBLE);
                mOrderFormDetailRightBt.setVisibility(View.INVISIBLE);
            } else if (info.getState() == -2) {
                //取消订单审核中
                mOrderFormDetailExpressFl.setVisibility(View.GONE);
                mOrderFormDetailPayTimeFl.setVisibility(View.VISIBLE);
                mOrderFormDetailDeliveryTime.setVisibility(View.GONE);
                mOrderFormDetailFinishTimeFl.setVisibility(View.GONE);

                mOrderFormDetailRightImage.setImageResource(R.drawable.ico_order_cancel);
                mOrderFormDetailRightText.setText("");
                // Only the customer service button stays usable while the cancellation waits for
                // review.
                mOrderFormDetailRightBt.setVisibility(View.INVISIBLE);
                mOrderFormDetailLeftText.setText("联系客服");
                mOrderFormDetailLeftImage.setImageResource(R.drawable.ico_detail_comment);
                mOrderFormDetailStatus.setText("取消订单审核中");
                mOrderFormDetailStatusContent.setText("等待商家通过");
            } else {
                //退换货
                mOrderFormDetailStatus.setText("退换货处理中");

                // return_state -1 (rejected) and 0 (under review) let the right button cancel the
                // refund. 1 (approved) lets it open the waybill screen. For 2 and 3 only the
                // status changes, and at 3 return_type 1 means a completed return, any other value
                // an exchange.
                if (info.getReturn_state() == -1) {
                    mOrderFormDetailStatus.setText("退款审核未通过");
                    mOrderFormDetailRightText.setText("取消退款");
                } else if (info.getReturn_state() == 0) {
                    mOrderFormDetailStatus.setText("退款审核中");
                    mOrderFormDetailRightText.setText("取消退款");
                } else if (info.getReturn_state() == 1) {
                    mOrderFormDetailStatus.setText("退款审核通过");
                    mOrderFormDetailRightText.setText("去发货");
                } else if (info.getReturn_state() == 2) {
                    mOrderFormDetailStatus.setText("等待卖家收货");
                } else if (info.getReturn_state() == 3) {
                    if (info.getReturn_type() == 1) {
                        mOrderFormDetailStatus.setText("退货成功");
                    } else {
                        mOrderFormDetailStatus.setText("换货成功");
                    }
                }
            }
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The back arrow only finishes this screen.
        mBackLeftClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mOrderFormDetailCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies through Utils.copyText and confirms with a toast. Nothing happens when
                // there is no order.
                if (info != null) {
                    Utils.copyText(OrderFormDeatilActivity.this, info.getOrder_id());
                    ToastUtils.show("已复制订单号");
                }
            }
        });

        mOrderFormDetailExpressCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (info != null) {
                    // Copies the waybill number, even if it is empty, for orders in states where
                    // the express row is visible.
                    Utils.copyText(OrderFormDeatilActivity.this, info.getExpress_no());
                    ToastUtils.show("已复制运单号");
                }
            }
        });

        //左
        mOrderFormDetailLeftBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state is read at click time, so changes made by earlier callbacks (for
                // example, confirming receipt) choose the new action.
                if (info.getState() == 0 || info.getState() == 1) {
                    try {
                        if (info.getState() == -1) {
                            return;
                        }
                        if (info.getState() == 0 || info.getState() == 1) {
                            //去付款
                            Intent intent = new Intent(OrderFormDeatilActivity.this, ShopConfirmOrderActivity.class);
                            // The payment screen gets the same bean. This activity is then
                            // registered with FinishActivityManager.
                            intent.putExtra("info", info);
                            startActivity(intent);
                            FinishActivityManager.getManager().addActivity(OrderFormDeatilActivity.this);
                        }
                    } catch (Exception e) {
                        // Any exception while starting the payment screen is printed and
                        // swallowed, and this screen stays as it is.
                        e.printStackTrace();
                    }
                } else if (info.getState() == 2 || info.getState() == -2) {
                    //联系客服
                    sendMessageToKeFu();
                } else if (info.getState() == 3) {
                    //联系客服
                    sendMessageToKeFu();
                } else if (info.getState() == 4) {
                    //去评价
                    Intent intent = new Intent(OrderFormDeatilActivity.this, OrderAppraiseGoodsActivity.class);
                    // The review screen gets both the order id and the whole bean.
                    intent.putExtra("order_id", info.getOrder_id());
                    intent.putExtra("info", info);
                    // The commodity list is wrapped under the key "list" and BSON-encoded to a
                    // byte array so it can travel as an extra. This step is skipped when the list
                    // is null.
                    if (info.getCommoditys() != null) {
                        BasicBSONObject bo = new BasicBSONObject();
                        bo.put("list", info.getCommoditys());
                        intent.putExtra("commoditys", BSON.encode(bo));
                    }
                    startActivity(intent);
                }
            }
        });

        mOrderFormDetailRightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // States 0, 1 and 2 cancel through OrderFromManager's confirmation dialog. The
                // lambda runs on success, and its string argument is not used.
                if (info.getState() == 0 || info.getState() == 1 || info.getState() == 2) {
                    //取消订单
                    OrderFromManager.cancelOrderFromDialog(OrderFormDeatilActivity.this, info.getOrder_id(), str -> {
                        // The bean is marked cancelled (-1) before finishing. The broadcast lets
                        // other screens listening for ORDER_DATE_UPDATA reload their order data.
                        info.setState(-1);
                        finish();
                        LocalBroadcastManager.getInstance(OrderFormDeatilActivity.this).sendBroadcast(new Intent(LocalBroadcastActions.ORDER_DATE_UPDATA));
                    });
                } else if (info.getState() == 3) {
                    //确认收货
                    showProgressBar();
                    // Confirming receipt: onNext updates the bean and opens the tip screen, and
                    // onComplete repaints this screen as completed and notifies listeners.
                    OrderFromManager.sureReceptOrderFrom(info.getOrder_id(), new DefaultObserver<String>() {
                                @Override
                                public void onNext(String s) {
                                    hiddenProgressBar();

                                    info.setState(4);
                                    // The receipt time is stored in seconds to match the other
                                    // order times, which initData multiplies by 1000L.
                                    info.setReceipt_time(System.currentTimeMillis() / 1000);
                                    Intent intent = new Intent(OrderFormDeatilActivity.this, OrderFormTipActivity.class);
                                    intent.putExtra("info", info);
                                    // type 1 is the value this screen passes to
                                    // OrderFormTipActivity after a receipt is confirmed.
                                    intent.putExtra("type", 1);
                                    startActivity(intent);
                                }

                                @Override
                                public void onError(Throwable t) {
                                    // On failure only the progress bar is hidden, and the order
                                    // keeps state 3 on screen.
                                    hiddenProgressBar();
                                }

                                @Override
                                public void onComplete() {
                                    //交易成功
                                    mOrderFormDetailExpressFl.setVisibility(View.VISIBLE);
                                    // These are the same visibility and label settings that the
                                    // state 4 branch of initData applies.
                                    mOrderFormDetailPayTimeFl.setVisibility(View.VISIBLE);
                                    mOrderFormDetailDeliveryTime.setVisibility(View.VISIBLE);
                                    mOrderFormDetailFinishTimeFl.setVisibility(View.VISIBLE);


                                    mOrderFormDetailRightText.setText("我要退款");
                                    mOrderFormDetailRightImage.setImageResource(R.drawable.ico_refund);
                                    mOrderFormDetailLeftText.setText("去评价");
                                    mOrderFormDetailLeftImage.setImageResource(R.drawable.ico_detail_comment);
                                    mOrderFormDetailStatus.setText("已完成");
                                    mOrderFormDetailStatusContent.setText("交易已完成，去评价获得羽毛");

                                    // A received order no longer counts down, so the minute ticks
                                    // are stopped.
                                    shutdown();

                                    //发送广播
                                    LocalBroadcastManager.getInstance(OrderFormDeatilActivity.this).sendBroadcast(new Intent(LocalBroadcastActions.ORDER_DATE_UPDATA));
                                }
                            }
                    );
                } else if (info.getState() == 4) {
                    //退款、退货
                    TipDialog tipDialog = new TipDialog(OrderFormDeatilActivity.this)
                            .setTitle("已收货订单，羽毛不会退回，您确定退款吗？")
                            .setCancelText("关闭")
                            .setOnConfirmClickListener("确定", new TipDialog.ConfirmListener() {
                                @Override
                                public void onConfirmClickListener(View view) {
                                    //退货
                                    Intent intent = new Intent(OrderFormDeatilActivity.this, OrderAfterSaleActivity.class);
                                    // This runs only after the user confirms the warning that
                                    // feathers are not returned for a received order. The bean
                                    // goes to OrderAfterSaleActivity, and this activity is
                                    // registered with FinishActivityManager.
                                    intent.putExtra("info", info);
                                    startActivity(intent);
                                    FinishActivityManager.getManager().addActivity(OrderFormDeatilActivity.this);
                                }
                            });
                    // Closing the dialog with its cancel button ("关闭") starts nothing.
                    tipDialog.show();
                } else if (info.getReturn_state() == -1 || info.getReturn_state() == 0) {
                    //取消退款
                    new TipDialog(OrderFormDeatilActivity.this)
                            .setTitle("确定要取消退货申请么？")
                            .setCancelText("取消")
                            .setOnConfirmClickListener("确认", new TipDialog.ConfirmListener() {
                                @Override
                                public void onConfirmClickListener(View view) {
                                    // The progress bar shows until onError or onComplete hides it.
                                    showProgressBar();
                                    // The refund is cancelled by return id, not by order id.
                                    OrderFromManager.returnCancel(info.getReturn_id(), new DefaultObserver<BasicBSONObject>() {
                                        @Override
                                        public void onNext(BasicBSONObject basicBSONObject) {
                                            // The bean goes back to completed (4) when the server
                                            // answers.
                                            info.setState(4);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // The error message is shown only when a throwable is
                                            // present. The screen stays open on failure.
                                            if (e != null) {
                                                ToastUtils.show(e.getMessage());
                                            }
                                            hiddenProgressBar();
                                        }

                                        @Override
                                        public void onComplete() {
                                            // On success the screen closes and listeners get
                                            // ORDER_DATE_UPDATA so they can reload.
                                            hiddenProgressBar();
                                            finish();
                                            LocalBroadcastManager.getInstance(OrderFormDeatilActivity.this).sendBroadcast(new Intent(LocalBroadcastActions.ORDER_DATE_UPDATA));
                                        }
                                    });
                                }
                            }).show();
                } else if (info.getReturn_state() == 1) {
                    //去发货
                    Intent intent = new Intent(OrderFormDeatilActivity.this, OrderAfterSaleWaybillActivity.class);
                    // An approved return opens the waybill entry screen with the return id and the
                    // full bean.
                    intent.putExtra("return_id", info.getReturn_id());
                    intent.putExtra("info", info);
                    startActivity(intent);
                }
            }
        });
    }

    private void sendMessageToKeFu() {
        // Both the paid and the shipped states route their left button here.
        Utils.openKefuDialog(this);
    }

    private void initCommodityData() {
        // When the list is present it must hold at least one element, since only index 0 is read.
        // Each element is expected to be a BasicBSONObject.
        if (info != null && info.getCommoditys() != null) {
            BasicBSONObject commoditie = (BasicBSONObject) info.getCommoditys().get(0);
            if (commoditie != null) {
                // The quantity, spec and price are read as strings from the BSON keys "number",
                // "standard" and "money".
                mOrderFormDetailCommodityNumber.setText("数量:" + commoditie.getString("number"));
                // Utils.stringToInt turns the quantity text into the multiplier used for the
                // feather total in initData.
                number = Utils.stringToInt(commoditie.getString("number"));
                mOrderFormDetailCommodityAttribute.setText("规格:" + commoditie.getString("standard"));
                // The per-unit feather reward appears here. The multiplied total is shown in a
                // separate view.
                mOrderFormDetailCommodityYumao.setText("+" + info.getYumao() + "羽毛");
                mOrderFormDetailCommodityMoney.setText("￥" + commoditie.getString("money"));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled on destroy so its ticks do not post text updates to a destroyed
        // activity.
        shutdown();
    }

    //每分钟刷新剩余时间
    private void startTiming() {
        // The null check keeps a single timer and task, even if startTiming is reached more than
        // once.
        if (timer == null) {
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own background thread, so the text update has
                    // to be posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // currentTime and interval are read at each tick, so the text follows
                            // whichever countdown initData set up.
                            mOrderFormDetailStatusContent.setText("还剩" + DateUtils.formatTimeToHour(currentTime, interval) + "自动取消");
                        }
                    });
                }
            };
            // The first run comes after 60000 ms and later runs every 60000 ms, giving one refresh
            // per minute.
            timer.schedule(task, 60000, 60000);
        }
    }

    private void shutdown() {
        if (timer != null) {
            // Cancelling drops any scheduled ticks. A tick already posted to the UI thread may
            // still run once.
            timer.cancel();
        }
    }
}
