/*
 * Shows one after-sale (refund, return or exchange) request for an order item, using the
 * OrderMainPageBean passed in the intent under "info". initData fills the product card and the
 * paid amount, then picks the status text, colours and button labels from return_state. It then
 * calls getData, which asks OrderFromManager for the return detail and fills the request number,
 * refund amount, time, reason, operator note and images. The right-hand button acts on
 * return_state when clicked: 3 opens the appraisal screen, -1 reopens the refund form after a
 * dialog, and any other state cancels the return on the server. The shipping card opens the
 * waybill screen for a result, and RESULT_OK moves the local state to 2 and reloads the details.
 */
package com.renritor.yuzu.activity.orderform;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.OrderAppraiseGoodsActivity;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.adapter.orderform.RefundImageAdapter;
import com.renritor.yuzu.bean.OrderMainPageBean;
import com.renritor.yuzu.bean.orderfrom.ReturnGoodsInfo;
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

import org.bson.BSON;
import org.bson.BasicBSONObject;

/**
 * 售后详情
 */
public class OrderAfterSaleDetailActivity extends BaseActivity {


    /**
     * Title bar frame; its background is recoloured per status together with
     * mAfterSaleDetailStatusBg, so the two always match.
     */
    private FrameLayout mTitleFl;
    private ImageView mBackLeftClick;
    private TextView mTitle;
    private TextView mAfterSaleDetailStatus;
    private TextView mAfterSaleDetailStatusContent;
    /**
     * Card whose label switches between "go ship" (state 1) and "view shipping" (state 2); its
     * click opens the waybill screen.
     */
    private CardView mAfterSaleDetailSendClick;
    private TextView mAfterSaleDetailSendText;
    private FrameLayout mFrameLayout;
    private ImageView mAfterSaleDetailCommodityImage;
    private TextView mAfterSaleDetailCommodityTitle;
    private TextView mAfterSaleDetailCommodityAttribute;
    private TextView mAfterSaleDetailCommodityMoney;
    private TextView mAfterSaleDetailCommodityYumao;
    private TextView mAfterSaleDetailCommodityNumber;
    private TextView mAfterSaleDetailPay;
    private TextView mAfterSaleDetailNumber;
    private TextView mAfterSaleDetailMoney;
    private TextView mAfterSaleDetailTime;
    private TextView mAfterSaleDetailUserReason;
    private RecyclerView mAfterSaleDetailUserReasonRlv;
    private TextView mAfterSaleDetailContent;
    /**
     * Adapter for the reason images shown in the three-column grid built in initView; getData
     * fills it.
     */
    private RefundImageAdapter refundImageAdapter;
    private LinearLayout mAfterSaleDetailLeftBt;
    private ImageView mAfterSaleDetailLeftImage;
    private TextView mAfterSaleDetailLeftText;
    private LinearLayout mOrderFormDetailRightBt;
    private ImageView mAfterSaleDetailRightImage;
    private TextView mAfterSaleDetailRightText;
    /**
     * Order item received from the intent and read by every click handler; onActivityResult and
     * the cancel flow change its state fields in place before passing it on.
     */
    private OrderMainPageBean info;
    private LinearLayout mAfterSaleDetailStatusBg;
    /**
     * Bottom button row; only the completed state (3) explicitly makes it visible.
     */
    private LinearLayout mAfterSaleDetailBtLl;

    @Override
    protected void initView() {
        // The layout must be set before any findViewById call, or every lookup returns null.
        setContentView(R.layout.activity_after_sale_detail);
        mTitleFl = (FrameLayout) findViewById(R.id.title_fl);
        mBackLeftClick = (ImageView) findViewById(R.id.back_left_click);
        mTitle = (TextView) findViewById(R.id.title);
        mAfterSaleDetailStatus = (TextView) findViewById(R.id.after_sale_detail_status);
        mAfterSaleDetailStatusContent = (TextView) findViewById(R.id.after_sale_detail_status_content);
        mAfterSaleDetailSendClick = (CardView) findViewById(R.id.after_sale_detail_send_click);
        mAfterSaleDetailSendText = (TextView) findViewById(R.id.after_sale_detail_send_text);
        mFrameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        mAfterSaleDetailCommodityImage = (ImageView) findViewById(R.id.after_sale_detail_commodity_image);
        mAfterSaleDetailCommodityTitle = (TextView) findViewById(R.id.after_sale_detail_commodity_title);
        mAfterSaleDetailCommodityAttribute = (TextView) findViewById(R.id.after_sale_detail_commodity_attribute);
        mAfterSaleDetailCommodityMoney = (TextView) findViewById(R.id.after_sale_detail_commodity_money);
        mAfterSaleDetailCommodityYumao = (TextView) findViewById(R.id.after_sale_detail_commodity_yumao);
        mAfterSaleDetailCommodityNumber = (TextView) findViewById(R.id.after_sale_detail_commodity_number);
        mAfterSaleDetailPay = (TextView) findViewById(R.id.after_sale_detail_pay);
        mAfterSaleDetailNumber = (TextView) findViewById(R.id.after_sale_detail_number);
        mAfterSaleDetailMoney = (TextView) findViewById(R.id.after_sale_detail_money);
        mAfterSaleDetailTime = (TextView) findViewById(R.id.after_sale_detail_time);
        mAfterSaleDetailContent = (TextView) findViewById(R.id.after_sale_detail_content);
        mAfterSaleDetailLeftBt = (LinearLayout) findViewById(R.id.after_sale_detail_left_bt);
        mAfterSaleDetailLeftImage = (ImageView) findViewById(R.id.after_sale_detail_left_image);
        mAfterSaleDetailLeftText = (TextView) findViewById(R.id.after_sale_detail_left_text);
        mOrderFormDetailRightBt = (LinearLayout) findViewById(R.id.order_form_detail_right_bt);
        mAfterSaleDetailRightImage = (ImageView) findViewById(R.id.after_sale_detail_right_image);
        mAfterSaleDetailRightText = (TextView) findViewById(R.id.after_sale_detail_right_text);
        mAfterSaleDetailUserReason = (TextView) findViewById(R.id.after_sale_detail_user_reason);
        mAfterSaleDetailUserReasonRlv = (RecyclerView) findViewById(R.id.after_sale_detail_user_reason_rlv);
        mAfterSaleDetailStatusBg = (LinearLayout) findViewById(R.id.after_sale_detail_status_bg);
        mAfterSaleDetailBtLl = (LinearLayout) findViewById(R.id.after_sale_detail_bt_ll);

        // Reason images are laid out three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mAfterSaleDetailUserReasonRlv.setLayoutManager(gridLayoutManager);
        refundImageAdapter = new RefundImageAdapter(this, 1);
        mAfterSaleDetailUserReasonRlv.setAdapter(refundImageAdapter);
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        if (getIntent() != null) {
            // Stays null when the intent lacks "info"; initData then fills nothing but the title
            // and never calls getData.
            info = (OrderMainPageBean) getIntent().getSerializableExtra("info");
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The title is set even when info is null.
        mTitle.setText("退款/退货");
        if (info != null) {
            mAfterSaleDetailCommodityTitle.setText(info.getName());
            // This quantity comes from the bean; initCommodityData, called next, overwrites it
            // with the first commodity's "number" when commoditys is present.
            mAfterSaleDetailCommodityNumber.setText("数量:" + info.getNum());
            initCommodityData();
            GlideUtil.glideOriginalImage(this, info.getImageUrl(), mAfterSaleDetailCommodityImage);
            if (LogE.isLog) {
                LogE.e("dbg", "info.getPay_type(): " + info.getPay_type());
                LogE.e("dbg", "实付款: " + info.getPay_type());
            }
            // pay_type 1 shows total_yubi followed by the 羽币 unit; types 2 and 3, and any other
            // value, show total_money as it stands, with no unit.
            if (info.getPay_type() == 1) {
                mAfterSaleDetailPay.setText(info.getTotal_yubi() + "羽币");
            } else if (info.getPay_type() == 2 || info.getPay_type() == 3) {

                mAfterSaleDetailPay.setText(info.getTotal_money() + "");
            } else {
                mAfterSaleDetailPay.setText(info.getTotal_money() + "");

            }
            // Detail fields are cleared so that they stay blank until getData's response fills
            // them.
            mAfterSaleDetailNumber.setText("");
            mAfterSaleDetailMoney.setText("");
            mAfterSaleDetailTime.setText("");
            mAfterSaleDetailUserReason.setText("");
            //默认  退款中,待客服审核
            mAfterSaleDetailRightText.setText("取消退款");
            mAfterSaleDetailRightImage.setImageResource(R.drawable.ico_refund);
            mAfterSaleDetailLeftText.setText("联系客服");
            mAfterSaleDetailLeftImage.setImageResource(R.drawable.ico_detail_comment);
            // Branch on return_state: -1 rejected, 0 under review, 1 approved and waiting for the
            // buyer to ship, 2 shipped and waiting for the seller, 3 completed; any other value
            // keeps the defaults above.
            if (info.getReturn_state() == -1) {
                //审核未通过状态
                mAfterSaleDetailSendClick.setVisibility(View.GONE);
                mAfterSaleDetailContent.setVisibility(View.VISIBLE);
                mAfterSaleDetailStatusBg.setBackgroundResource(R.color.color_F14141);
                mTitleFl.setBackgroundResource(R.color.color_F14141);
                // Only the rejected branch recolours the system status bar as well; the other
                // branches change just the status panel and title backgrounds.
                StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_F14141), 0);

                mAfterSaleDetailStatus.setText("审核未通过");
                mAfterSaleDetailStatusContent.setText("您的申请未能通过，十分抱歉");
                mAfterSaleDetailRightText.setText("重新退款");
                mAfterSaleDetailRightImage.setImageResource(R.drawable.ico_refund);
                mAfterSaleDetailLeftText.setText("联系客服");
                mAfterSaleDetailLeftImage.setImageResource(R.drawable.ico_detail_comment);
            } else if (info.getReturn_state() == 0) {
                // 退款/退货中,待客服审核
                mAfterSaleDetailSendClick.setVisibility(View.GONE);
                mAfterSaleDetailContent.setVisibility(View.GONE);
                mAfterSaleDetailStatusBg.setBackgroundResource(R.color.colorPrimary);
                mTitleFl.setBackgroundResource(R.color.colorPrimary);
                mAfterSaleDetailStatus.setText("审核中");
                mAfterSaleDetailStatusContent.setText("您的申请正在审核，请耐性等待");
            } else if (info.getReturn_state() == 1) {
                //退款/退货中,客服审核通过，待买家填写发货信息
                mAfterSaleDetailSendClick.setVisibility(View.GONE);
                mAfterSaleDetailContent.setVisibility(View.GONE);
                mAfterSaleDetailStatusBg.setBackgroundResource(R.color.colorPrimary);
                mTitleFl.setBackgroundResource(R.color.colorPrimary);
                mAfterSaleDetailStatus.setText("审核通过");
                mAfterSaleDetailStatusContent.setText("您的申请已通过，请填写发货信息");
                // The label "go ship" leads to the waybill screen; after a successful return from
                // there, onActivityResult relabels this card to "view shipping".
                mAfterSaleDetailSendText.setText("去发货");
                mAfterSaleDetailSendClick.setVisibility(View.VISIBLE);
            } else if (info.getReturn_state() == 2) {
                //退款/退货中,待卖家收货
                mAfterSaleDetailSendClick.setVisibility(View.VISIBLE);
                mAfterSaleDetailSendText.setText("查看发货");
                mAfterSaleDetailContent.setVisibility(View.GONE);
                mAfterSaleDetailStatusBg.setBackgroundResource(R.color.colorPrimary);
                mTitleFl.setBackgroundResource(R.color.colorPrimary);
                mAfterSaleDetailStatus.setText("已发货");
                mAfterSaleDetailStatusContent.setText("等待卖家收货");
            } else if (info.getReturn_state() == 3) {
                //退款/退货完成状态
                mAfterSaleDetailBtLl.setVisibility(View.VISIBLE);
                // return_type 1 is reported as a completed refund and any other type as a
                // completed exchange; both turn the right button into "go appraise".
                if (info.getReturn_type() == 1) {
                    mAfterSaleDetailSendClick.setVisibility(View.GONE);
                    mAfterSaleDetailStatusBg.setBackgroundResource(R.color.colorPrimary);
                    mTitleFl.setBackgroundResource(R.color.colorPrimary);
                    mAfterSaleDetailStatus.setText("已完成");
                    mAfterSaleDetailStatusContent.setText("您的退款申请已完成");
                    mAfterSaleDetailRightText.setText("去评价");
                    mAfterSaleDetailRightImage.setImageResource(R.drawable.ico_refund);
                } else {
                    mAfterSaleDetailSendClick.setVisibility(View.GONE);
                    mAfterSaleDetailContent.setVisibility(View.GONE);
                    mAfterSaleDetailStatusBg.setBackgroundResource(R.color.colorPrimary);
                    mTitleFl.setBackgroundResource(R.color.colorPrimary);
                    mAfterSaleDetailStatus.setText("已完成");
                    mAfterSaleDetailStatusContent.setText("您的换货申请已完成");
                    mAfterSaleDetailRightText.setText("去评价");
                    mAfterSaleDetailRightImage.setImageResource(R.drawable.ico_refund);
                }
            }
            // getData runs only inside the null check because it reads info's return id.
            getData();
        }
    }

    @Override
    protected void initListener() {
        super.initListener();

        mBackLeftClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow only closes this screen.
                finish();
            }
        });

        //联系客服
        mAfterSaleDetailLeftBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessageToKeFu();
            }
        });

        /** 右侧按钮：去评价 / 重新退款 / 取消退款 */
        mOrderFormDetailRightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read at click time, so a state changed to 2 by onActivityResult
                // falls through to the cancel branch.
                if (info.getReturn_state() == 3) {
                    Intent intent = new Intent(OrderAfterSaleDetailActivity.this, OrderAppraiseGoodsActivity.class);
                    intent.putExtra("order_id", info.getOrder_id());
                    intent.putExtra("info", info);
                    if (info.getCommoditys() != null) {
                        // The commodity list is wrapped under the key "list" in a BSON document
                        // and encoded to bytes, so it travels as a single "commoditys" extra.
                        BasicBSONObject object=new BasicBSONObject();
                        object.put("list",info.getCommoditys());
                        intent.putExtra("commoditys", BSON.encode(object));
                    }
                    startActivity(intent);
                } else if (info.getReturn_state() == -1) {
                    //重新申请退款
                    new TipDialog(OrderAfterSaleDetailActivity.this)
                            .setTitle("确定重新申请退款吗？")
                            .setCancelText("关闭")
                            .setOnConfirmClickListener("确定", new TipDialog.ConfirmListener() {
                                @Override
                                public void onConfirmClickListener(View view) {
                                    Intent intent = new Intent(OrderAfterSaleDetailActivity.this, OrderAfterSaleActivity.class);
                                    intent.putExtra("info", info);
                                    startActivity(intent);
                                    // After the refund form starts, this screen is registered with
                                    // FinishActivityManager rather than being finished here.
                                    FinishActivityManager.getManager().addActivity(OrderAfterSaleDetailActivity.this);

                                }
                            })
                            .show();

                } else {
                    new TipDialog(OrderAfterSaleDetailActivity.this)
                            .setTitle("确定要取消退货申请么？")
                            .setCancelText("取消")
                            .setOnConfirmClickListener("确认", new TipDialog.ConfirmListener() {
                                @Override
                                public void onConfirmClickListener(View view) {
                                    // The progress bar is hidden in onError or in onComplete.
                                    showProgressBar();
                                    OrderFromManager.returnCancel(info.getReturn_id(), new DefaultObserver<BasicBSONObject>() {
                                        @Override
                                        public void onNext(BasicBSONObject bsonObjects) {
                                            // Before opening the order detail, the local copy's
                                            // state is set to 4. FLAG_ACTIVITY_SINGLE_TOP reuses
                                            // that activity if it is already on top instead of
                                            // stacking a new one.
                                            info.setState(4);
                                            Intent intent = new Intent(OrderAfterSaleDetailActivity.this, OrderFormDeatilActivity.class);
                                            intent.putExtra("info", info);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            if (e!=null){
                                                // On failure this shows the server message and
                                                // leaves the screen open, so the user can retry.
                                                ToastUtils.show(e.getMessage());
                                            }
                                            hiddenProgressBar();
                                        }

                                        @Override
                                        public void onComplete() {
                                            // On success the progress bar is hidden and a local
                                            // broadcast tells order lists to refresh; then this
                                            // screen finishes.
                                            hiddenProgressBar();

                                            //刷新订单列表数据
                                            LocalBroadcastManager.getInstance(OrderAfterSaleDetailActivity.this)
                                                    .sendBroadcast(new Intent(LocalBroadcastActions.ORDER_DATE_UPDATA));
                                            finish();
                                        }
                                    });
                                }
                            })
                            .show();
                }
            }
        });

        //去发货 / 查看发货
        mAfterSaleDetailSendClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without info there is no return id to hand to the waybill screen.
                if (info == null) {
                    return;
                }
                Intent intent = new Intent(OrderAfterSaleDetailActivity.this, OrderAfterSaleWaybillActivity.class);
                intent.putExtra("return_id", info.getReturn_id());
                intent.putExtra("info", info);
                // Request code 127; onActivityResult does not check it, so any RESULT_OK result
                // applies the shipped state.
                startActivityForResult(intent, 127);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            // Mirrors the state-2 branch of initData on the local copy, then reloads the details
            // from the server.
            info.setReturn_state(2);
            mAfterSaleDetailSendClick.setVisibility(View.VISIBLE);
            mAfterSaleDetailSendText.setText("查看发货");
            mAfterSaleDetailContent.setVisibility(View.GONE);
            mAfterSaleDetailStatusBg.setBackgroundResource(R.color.colorPrimary);
            mTitleFl.setBackgroundResource(R.color.colorPrimary);
            mAfterSaleDetailStatus.setText("已发货");
            mAfterSaleDetailStatusContent.setText("等待卖家收货");
            getData();
        }
        // Super is called after the local handling, whatever the result code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化商品数据
     */
    private void initCommodityData() {
        // Only the first entry of commoditys is read; its number, standard and money are read as
        // strings.
        if (info != null && info.getCommoditys() != null) {

            BasicBSONObject commodity = (BasicBSONObject) info.getCommoditys().get(0);
            if (commodity != null) {
                mAfterSaleDetailCommodityNumber.setText("数量:" + commodity.getString("number"));
                mAfterSaleDetailCommodityAttribute.setText("规格:" + commodity.getString("standard"));

                // The feather count comes from the order bean, not from the commodity entry.
                mAfterSaleDetailCommodityYumao.setText("+" + info.getYumao() + "羽毛");
                mAfterSaleDetailCommodityMoney.setText("￥" + commodity.getString("money"));
            }
        }
    }


    /**
     * 获取数据
     */
    private void getData() {

        // Hidden again in onError or onComplete of the request below.
        showProgressBar();
        OrderFromManager.returnGoodsDetailData(info.getReturn_id(), new DefaultObserver<ReturnGoodsInfo>() {
            @Override
            public void onNext(ReturnGoodsInfo response) {
                if (response != null) {
                    // Fields are filled only for a non-null response; otherwise they keep the
                    // blanks set in initData.
                    mAfterSaleDetailNumber.setText(response.getNumber());
                    // pay_type 1 shows the yubi value with its unit. Types 2 and 3 parse the same
                    // field as a float in hundredths, so "1250" shows as ￥12.5. Other types leave
                    // the amount blank.
                    if (info.getPay_type() == 1) {
                        mAfterSaleDetailMoney.setText(response.getYubi() + "羽币");
                    } else if (info.getPay_type() == 2 || info.getPay_type() == 3) {

                        float v = Utils.convertToFloat(response.getYubi());
                        mAfterSaleDetailMoney.setText("￥" + v / 100.0f);
                    }
                    // state_time0 is taken as seconds; multiplying by 1000L gives the long
                    // millisecond value that DateUtils.formatTime is given.
                    mAfterSaleDetailTime.setText(DateUtils.formatTime(response.getState_time0() * 1000L));
                    mAfterSaleDetailUserReason.setText(response.getNote());
                    // The operator note is shown only when it is non-null and non-empty, and that
                    // decision overrides the visibility initData set for the current state.
                    if (response.getOpt_note() != null && !"".equals(response.getOpt_note())) {
                        mAfterSaleDetailContent.setText(response.getOpt_note());
                        mAfterSaleDetailContent.setVisibility(View.VISIBLE);
                    } else {
                        mAfterSaleDetailContent.setVisibility(View.GONE);
                    }
                    if (response.getImages() != null) {
                        // The response images go to the adapter, which is then told to redraw the
                        // whole grid.
                        refundImageAdapter.addDataList(response.getImages(), true);
                        refundImageAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors are logged only when LogE.isLog is on; the user sees no message and the
                // detail fields stay blank.
                if (LogE.isLog) {
                    LogE.e("dbg", "e: " + e.getMessage());
                }
                hiddenProgressBar();
            }

            @Override
            public void onComplete() {
                hiddenProgressBar();
            }
        });
    }


    /**
     * 打开客服对话框
     */
    private void sendMessageToKeFu() {
        // Support is only offered when an order item was received; the dialog itself comes from
        // Utils.openKefuDialog.
        if (info == null) {
            return;
        }
        Utils.openKefuDialog(this);
    }


}
