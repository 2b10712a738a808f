/*
 * Pays for a second-hand order whose id and amount arrive as intent extras. Tapping the alipay or
 * wechat row calls payCommit with 2 or 3. payCommit fetches payment data from
 * DataBaseHelper.secondPay on a worker thread, adds a subject and description, and passes the
 * reply to PayUtils.mallPay. When the payment callback reports 0, the screen finishes with
 * RESULT_OK.
 */
package com.renritor.yuzu.activity.secondhand;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.pay.PayResultListener;
import com.renritor.yuzu.pay.PayUtils;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;

import org.bson.BasicBSONObject;

public class SecondPayActivity extends BaseActivity {

    TextView price;
    LinearLayout alipay;
    LinearLayout wechat;

    String order_id;
    /**
     * money is only displayed; secondPay receives just the order id and pay type.
     */
    String money = "";
    /**
     * 订单标题
     */
    String subject;

    /**
     * 订单描述
     */
    String description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read and the views bound before super.onCreate runs.
        this.order_id = this.getIntent().getStringExtra("order_id");
        this.money = this.getIntent().getStringExtra("money");
        MLog.i("order_id", order_id == null ? "" : order_id);
        this.setContentView(R.layout.zyl_second_pay_layout);
        initView();
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        ivTitleName = (TextView) findViewById(R.id.ivTitleName);
        ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);

        ivTitleName.setText("订单支付");
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SecondPayActivity.this.finish();
            }
        });

        price = (TextView) findViewById(R.id.price);
        price.setText("￥" + money);
        alipay = (LinearLayout) findViewById(R.id.alipay);
        wechat = (LinearLayout) findViewById(R.id.wechat);

        alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payCommit(2);
            }
        });

        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payCommit(3);
            }
        });
        super.initView();
    }

    private void payCommit(final int pay_type) {
        showProgressBar();
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                BasicBSONObject object = DataBaseHelper.secondPay(order_id, pay_type);
                // The progress bar is hidden as soon as the server answers, before the reply is
                // checked, so neither branch leaves it showing.
                hiddenProgressBar();
                if (object.getInt("ok") > 0) {
                    if (pay_type > 1) {
                        // A null subject or description falls back to the default purchase text.
                        object.put("subject", subject == null ? "中羽联商品购买" : subject);
                        object.put("description", description != null ? description : "中羽联商品购买");
                        // pay_type - 2 maps the row codes onto mallPay's first argument: 2 gives 0
                        // and 3 gives 1.
                        PayUtils.mallPay(pay_type - 2, SecondPayActivity.this, object,
                                new mPayResultListener());
                    } else {
                        ToastUtil.show(SecondPayActivity.this, object.getString("error"));
                        closeAcitity();
                    }
                } else {
                    ToastUtil.show(SecondPayActivity.this, object.getString("error"));
                }
            }
        });
    }

    private class mPayResultListener implements PayResultListener {
        @Override
        public void CallBack(int arg0) {
            // Any other code leaves the page open, so the user can retry or choose the other row.
            if (arg0 == 0) {
                closeAcitity();
            }
        }
    }

    private void closeAcitity() {
        // Both callers end here, so the launching activity receives RESULT_OK before this screen
        // closes.
        setResult(RESULT_OK);
        finish();
    }
}
