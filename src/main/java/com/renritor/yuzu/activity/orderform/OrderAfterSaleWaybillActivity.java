/*
 * Shows the return address for an after-sale return and lets the user submit the courier name and
 * waybill number for it. Intent extras supply the order bean and the return id. initData chooses
 * which panel to show from the order's return state, then loads the return address asynchronously
 * through OrderAfterSaleWaybillManager and caches it for the copy button. Choosing a courier goes
 * through ShopChooseExpressWayActivity under request code 124, and its result fills the logistics
 * text. Submitting packs both values into a BSON object and posts it on a worker thread via
 * DataBaseHelper; when the reply's ok value is positive, the screen finishes with RESULT_OK and
 * broadcasts an order update.
 */
package com.renritor.yuzu.activity.orderform;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.activity.shop.ShopChooseExpressWayActivity;
import com.renritor.yuzu.bean.OrderMainPageBean;
import com.renritor.yuzu.bean.orderfrom.AfterSaleInfo;
import com.renritor.yuzu.manager.orderfrom.OrderAfterSaleWaybillManager;
import com.renritor.yuzu.receivers.LocalBroadcastActions;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.util.Utils;

import io.reactivex.observers.DefaultObserver;

import org.bson.BasicBSONObject;

/**
 * 发货页面
 */
public class OrderAfterSaleWaybillActivity extends BaseActivity {
    private FrameLayout mTitleFl;
    private ImageView mBackLeftClick;
    private TextView mTitle;
    private FrameLayout mAfterSaleWayBillCopy;
    private LinearLayout mAfterSaleWayBillDeliveryLl;
    private TextView mAfterSaleWayBillDHL;
    private TextView mAfterSaleWayBillOrderId;
    private TextView mAfterSaleWayBillTime;
    private FrameLayout mAfterSaleWayBillAlter;
    private LinearLayout mAfterSaleWayBillWriteLl;
    private TextView mLogistics;
    private EditText mWaybillNum;
    private CardView mConfirm;
    private TextView mAfterSaleWayBillConsignee;
    private TextView mAfterSaleWayBillPhone;
    private TextView mAfterSaleWayBillAddress;
    private TextView mAfterSaleWayBillTip;

    /**
     * Both start empty. return_id is replaced by the intent extra, which getStringExtra gives as
     * null when the extra is absent. expressWay holds the courier name last returned by the
     * chooser.
     */
    String return_id = "";
    String expressWay = "";
    private OrderMainPageBean info;
    /**
     * Holds the return address from the last load and stays null until onNext delivers one; while
     * it is null the copy handler does nothing.
     */
    private AfterSaleInfo afterSaleInfo;

    @Override
    protected void initView() {
        setContentView(R.layout.yuzu_after_sale_waybill);

        mTitleFl = findViewById(R.id.title_fl);
        mBackLeftClick = findViewById(R.id.back_left_click);
        mTitle = findViewById(R.id.title);
        mAfterSaleWayBillConsignee = findViewById(R.id.after_sale_way_bill_consignee);
        mAfterSaleWayBillPhone = findViewById(R.id.after_sale_way_bill_phone);
        mAfterSaleWayBillAddress = findViewById(R.id.after_sale_way_bill_address);
        mAfterSaleWayBillCopy = findViewById(R.id.after_sale_way_bill_copy);
        mAfterSaleWayBillDeliveryLl = findViewById(R.id.after_sale_way_bill_delivery_ll);
        mAfterSaleWayBillDHL = findViewById(R.id.after_sale_way_bill_DHL);
        mAfterSaleWayBillOrderId = findViewById(R.id.after_sale_way_bill_order_id);
        mAfterSaleWayBillTime = findViewById(R.id.after_sale_way_bill_time);
        mAfterSaleWayBillAlter = findViewById(R.id.after_sale_way_bill_alter);
        mAfterSaleWayBillWriteLl = findViewById(R.id.after_sale_way_bill_write_ll);
        mLogistics = findViewById(R.id.logistics);
        mWaybillNum = findViewById(R.id.waybill_num);
        mAfterSaleWayBillTip = findViewById(R.id.after_sale_way_bill_tip);
        mConfirm = findViewById(R.id.confirm);
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        if(getIntent() != null) {
            info = (OrderMainPageBean) getIntent().getSerializableExtra("info");
            return_id = getIntent().getStringExtra("return_id");
        }
    }

    @Override
    protected void initData() {
        super.initData();
        mTitle.setText("发货");
        mTitleFl.setBackgroundResource(R.color.color_F1F3F8);
        // Without an info extra the panel toggle is skipped, so each panel keeps the visibility
        // set in the layout.
        if (info != null) {
            int return_state = info.getReturn_state();
            // Return state 2 shows the read-only delivery panel and hides the entry form, tip and
            // confirm button. Any other state does the reverse, which is the same arrangement the
            // alter button switches to.
            if (return_state == 2) {
                mAfterSaleWayBillDeliveryLl.setVisibility(View.VISIBLE);
                mAfterSaleWayBillWriteLl.setVisibility(View.GONE);
                mAfterSaleWayBillTip.setVisibility(View.GONE);
                mConfirm.setVisibility(View.GONE);
            } else {
                mAfterSaleWayBillDeliveryLl.setVisibility(View.GONE);
                mAfterSaleWayBillWriteLl.setVisibility(View.VISIBLE);
                mAfterSaleWayBillTip.setVisibility(View.VISIBLE);
                mConfirm.setVisibility(View.VISIBLE);
            }
        }
        // The progress bar is hidden only in onError or onComplete, not in onNext, so it stays up
        // until the stream ends.
        showProgressBar();
        OrderAfterSaleWaybillManager.returnAddressData(new DefaultObserver<AfterSaleInfo>() {
            @Override
            public void onNext(AfterSaleInfo afterSaleInfo) {
                if (afterSaleInfo != null) {
                    // Stored on the outer field so that the copy handler can later build its text
                    // from it.
                    OrderAfterSaleWaybillActivity.this.afterSaleInfo = afterSaleInfo;
                    mAfterSaleWayBillConsignee.setText(OrderAfterSaleWaybillActivity.this.afterSaleInfo.getName());
                    mAfterSaleWayBillPhone.setText(OrderAfterSaleWaybillActivity.this.afterSaleInfo.getPhone());
                    mAfterSaleWayBillAddress.setText(OrderAfterSaleWaybillActivity.this.afterSaleInfo.getAddress());
                }
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    ToastUtils.show(e.getMessage());
                }
                hiddenProgressBar();
            }

            @Override
            public void onComplete() {
                hiddenProgressBar();
            }
        });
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
        // 选择物流
        mLogistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderAfterSaleWaybillActivity.this, ShopChooseExpressWayActivity.class);
                intent.putExtra("type", 1);
                // The chooser receives type 1 and this order's id, and its answer comes back to
                // onActivityResult under request code 124.
                intent.putExtra("order_id", info.getOrder_id());
                startActivityForResult(intent, 124);
            }
        });
        // 修改
        mAfterSaleWayBillAlter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAfterSaleWayBillDeliveryLl.setVisibility(View.GONE);
                mAfterSaleWayBillWriteLl.setVisibility(View.VISIBLE);
                mAfterSaleWayBillTip.setVisibility(View.VISIBLE);
                mConfirm.setVisibility(View.VISIBLE);
            }
        });
        // 复制
        mAfterSaleWayBillCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (afterSaleInfo != null) {
                    String address = afterSaleInfo.getAddress(); // 地址
                    // Name, phone and address are joined with newlines. For example, name A, phone
                    // 123 and address B are copied as three lines: A, 123, B.
                    String s = afterSaleInfo.getName() + "\n" + afterSaleInfo.getPhone() + "\n" + address;
                    Utils.copyText(OrderAfterSaleWaybillActivity.this, s);
                    ToastUtils.show("已复制收货信息");
                }
            }
        });
        // 提交
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The waybill number and the courier name must both be non-empty. The first empty
                // one shows its own prompt and stops the submit before any network work.
                String s = mWaybillNum.getText().toString();
                if(s == null) {
                    ToastUtil.show(OrderAfterSaleWaybillActivity.this,"请填写运单号");
                    return;
                }else if("".equals(s)) {
                    ToastUtil.show(OrderAfterSaleWaybillActivity.this,"请填写运单号");
                    return;
                }
                String s1 = mLogistics.getText().toString();
                if(s1 == null || "".equals(s1)) {
                    ToastUtil.show(OrderAfterSaleWaybillActivity.this,"请选择物流");
                    return;
                }
                // The waybill number is sent under code and the chosen courier text under name.
                BasicBSONObject waybill = new BasicBSONObject();
                waybill.put("code", s);
                waybill.put("name", s1);
                commitData(waybill);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply under request code 124 updates the courier, so a cancelled
        // chooser leaves the previous choice in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 124:
                    expressWay = data.getStringExtra("expressWay");
                    mLogistics.setText(expressWay);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 提交数据
     */
    private void commitData(BasicBSONObject express) {
        // commitWayBill runs on a plain worker thread, so setResult, finish and the broadcast that
        // follow a success are posted back to the main thread with runOnUiThread.
        showProgressBar();
        new Thread(){
            @Override
            public void run() {
                BasicBSONObject commitResult = DataBaseHelper.commitWayBill(return_id, express);
                hiddenProgressBar();
                if (commitResult != null) {
                    // A positive ok value counts as success: the caller receives RESULT_OK and
                    // receivers of ORDER_DATE_UPDATA are notified.
                    if (commitResult.getInt("ok") > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                OrderAfterSaleWaybillActivity.this.setResult(RESULT_OK);
                                finish();
                                LocalBroadcastManager.getInstance(OrderAfterSaleWaybillActivity.this).sendBroadcast(new Intent(LocalBroadcastActions.ORDER_DATE_UPDATA));
                            }
                        });
                    }
                    ToastUtils.showSync(commitResult.getString("error"));
                }
            }
        }.start();
    }
}
