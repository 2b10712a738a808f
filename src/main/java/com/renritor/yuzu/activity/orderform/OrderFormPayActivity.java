/*
 * Pays for a single order either from the in-app yubi balance or through an external payment flow.
 * initIntent reads the order bean and the yubi and money totals. initData shows the yumao and yubi
 * balances from Constants.userInfo and then refreshes the yumao count. The two option rows set
 * pay_type to 1 or 3. Confirm sends pay_type 1 through a confirmation dialog and any other value
 * straight to gotoSettleMent, which validates the order and calls OrderFromManager.purchaseGoods.
 * Success comes at once for pay_type 1 and through the PayUtils callback otherwise, and both
 * routes end in goToFinishPay.
 */
package com.renritor.yuzu.activity.orderform;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.bean.OrderMainPageBean;
import com.renritor.yuzu.dialog.TipDialog;
import com.renritor.yuzu.manager.FinishActivityManager;
import com.renritor.yuzu.manager.account.TransferlManager;
import com.renritor.yuzu.manager.orderfrom.OrderFromManager;
import com.renritor.yuzu.pay.PayResultListener;
import com.renritor.yuzu.pay.PayUtils;
import com.renritor.yuzu.receivers.LocalBroadcastActions;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.util.Utils;
import com.renritor.yuzu.view.dialog.YZMDialog;

import io.reactivex.observers.DefaultObserver;

import org.bson.BasicBSONObject;

public class OrderFormPayActivity extends BaseActivity {
    private FrameLayout mTitleFl;
    private ImageView mBackLeftClick;
    private TextView mTitle;
    private LinearLayout mCzAccountView;
    private TextView mCzCautionText;
    private TextView mYumaoHavaCount;
    private TextView mMoney;
    private TextView mYumaoCount;
    private LinearLayout mYubiView;
    private LinearLayout mWeixinView;
    private ImageView mPayLogo;
    private RadioButton mTypeButton;
    private RadioButton mTypeButton1;
    private TextView mYubiCount;
    private CardView mConfirmButton;
    private OrderMainPageBean info;
    private int totalYubi;
    private float totalMoney;
    /**
     * pay_type starts at 1, so the yubi path is used unless the other row is tapped. The rows only
     * ever set 1 or 3.
     */
    private int pay_type = 1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_form_pay);

        mTitleFl = findViewById(R.id.title_fl);
        mBackLeftClick = findViewById(R.id.back_left_click);
        mTitle = findViewById(R.id.title);
        mYumaoHavaCount = findViewById(R.id.yumao_hava_count);
        mCzAccountView = findViewById(R.id.cz_account_view);
        mMoney = findViewById(R.id.money);
        mYumaoCount = findViewById(R.id.yumao_count);
        mWeixinView = findViewById(R.id.weixin_view);
        mTypeButton1 = findViewById(R.id.type_button1);
        mYubiView = findViewById(R.id.yubi_view);
        mPayLogo = findViewById(R.id.pay_logo);
        mYubiCount = findViewById(R.id.yubi_count);
        mTypeButton = findViewById(R.id.type_button);
        mConfirmButton = findViewById(R.id.confirm_button);
        mCzCautionText = findViewById(R.id.cz_caution_text);
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        if (getIntent() != null) {
            info = (OrderMainPageBean) getIntent().getSerializableExtra("info");
            // When these extras are missing, both totals default to 0.
            totalYubi = getIntent().getIntExtra("totalYubi", 0);
            totalMoney = getIntent().getFloatExtra("totalMoney", 0);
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
        mYubiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTypeButton1.setChecked(false);
                mTypeButton.setChecked(true);
                pay_type = 1;
            }
        });
        mWeixinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTypeButton1.setChecked(true);
                mTypeButton.setChecked(false);
                pay_type = 3;
            }
        });

        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pay_type == 1) {
                    confirmYubiPay(totalYubi);
                }else {
                    //跳到普通支付
                    gotoSettleMent();
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        mTitle.setText("付款");
        if (Constants.userInfo != null && Constants.userInfo.containsField("yumao")) {
            mYumaoHavaCount.setText(Constants.userInfo.getString("yumao"));
        }
        if (Constants.userInfo != null && Constants.userInfo.containsField("yubi")) {
            mYubiCount.setText("余额:"+Constants.userInfo.getString("yubi"));
        }
        if(info != null) {
            // Feathers earned are the per-item yumao times the quantity; for example, 5 per item
            // and 2 items shows +10.
            mYumaoCount.setText("+" + info.getYumao() * info.getNum() + "羽毛");
        }
        // The money total is rendered with the shared Constants.dfFormat formatter.
        mMoney.setText(Constants.dfFormat.format(totalMoney));
        initYuMao();
    }

    /**
     * 再次请求 羽毛个数
     */
    private void initYuMao() {
        showProgressBar();
        TransferlManager.getYumaoCount(new DefaultObserver<String>() {
            @Override
            public void onNext(String s) {
                // The emitted string is not used. The count is read again from Constants.userInfo,
                // so the label shows whatever that map holds when the request emits.
                if (Constants.userInfo != null && Constants.userInfo.containsField("yumao")) {
                    mYumaoHavaCount.setText(Constants.userInfo.getString("yumao"));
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

    /**
     * Shows the amount in a colored HTML span and moves on to gotoSettleMent only when the user
     * confirms. Dismissing the dialog leaves pay_type and the order unchanged.
     */
    private void confirmYubiPay(int totalYubi) {
        YZMDialog outMialog = new YZMDialog(this);
        outMialog.setTitle("羽币支付");
        outMialog.setMessage(Html.fromHtml("你需要支付 <font color='#ee5e39'>"+totalYubi+"</font> 羽币"));
        outMialog.setConfirm("  确认支付 ", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outMialog.dismiss();
                gotoSettleMent();
            }
        });
        outMialog.showButtonLine(true);
        outMialog.show();
    }

    private void gotoSettleMent() {
        if(info == null) {
            return;
        }
        // The address id and the postage id must both be non-blank after trimming. The first
        // missing one shows its prompt and returns before any request is made.
        if (info.getAddress_id() == null || info.getAddress_id().trim().length() < 1) {
            ToastUtil.show(this, "请设置收货地址！");
            return;
        }
        if (info.getPostage_id() == null || info.getPostage_id().trim().length() < 1) {
            ToastUtil.show(this, "请选择快递方式！");
            return;
        }
        // When a yumao balance is known, the order's yumao value must not exceed it; for example,
        // a balance of 3 against 5 opens the shortfall dialog. With no userInfo, or no yumao field
        // in it, the check is skipped.
        if (Constants.userInfo != null && Constants.userInfo.containsField("yumao")) {
            int i = Utils.stringToInt(Constants.userInfo.getString("yumao"));
            if(info.getYumao() > i) {
                new TipDialog(this).setTitle("你的小羽毛余额不足支付此订单").setCancelText("关闭").show();
                return;
            }
        }
        showProgressBar();
        OrderFromManager.purchaseGoods(info, pay_type, new DefaultObserver<BasicBSONObject>() {
            @Override
            public void onNext(BasicBSONObject basicBSONObject) {
                // For external payment, the server reply gets a subject and a description, each
                // falling back to a default text when the bean's value is null. mallPay receives
                // pay_type minus 2, so the row that sets 3 passes 1.
                if(pay_type > 1) {
                    basicBSONObject.put("subject",info.getSubject() == null ? "中羽联商品购买" : info.getSubject());
                    basicBSONObject.put("description",info.getDescription() != null ? info.getDescription() : "中羽联商品购买");
                    PayUtils.mallPay(pay_type-2,OrderFormPayActivity.this, basicBSONObject, new mPayResultListener());
                }else {
                    // 提示支付成功
                    ToastUtils.show("支付成功");
                    finish();
                    goToFinishPay();
                }
            }

            @Override
            public void onError(Throwable e) {
                hiddenProgressBar();
                if (e != null) {
                    ToastUtils.show(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
                hiddenProgressBar();
            }
        });
    }

    /**
     * 完成支付 跳转到提示页
     */
    private void goToFinishPay(){
        // The bean is marked with state 2 and a completion time in whole seconds, truncated by the
        // long division (1,500 ms becomes 1). It is then passed to OrderFormTipActivity with type
        // 0.
        info.setState(2);
        info.setPay_complete_time(System.currentTimeMillis()/1000);
        Intent intent = new Intent(this, OrderFormTipActivity.class);
        intent.putExtra("info",info);
        intent.putExtra("type",0);
        startActivity(intent);
        // Receivers of ORDER_DATE_UPDATA are notified before FinishActivityManager finishes its
        // tracked activities.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(LocalBroadcastActions.ORDER_DATE_UPDATA));
        FinishActivityManager.getManager().finishAllActivity();
    }

    private class mPayResultListener implements PayResultListener {
        @Override
        public void CallBack(int cmd) {
            // Only cmd 0 leads to the success screen; any other code leaves this activity open and
            // does nothing.
            if (cmd == 0) {
                finish();
                goToFinishPay();
            }
        }
    }
}
