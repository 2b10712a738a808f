/*
 * pay needs an Activity context; without one it reports -1 at once through PayUtils.deliver. With
 * one, it formats the amount with Constants.dfFormat and passes the built order string and the
 * listener to PayUtils.alipay.
 */
package com.renritor.yuzu.pay;

import android.app.Activity;
import android.content.Context;

import com.renritor.yuzu.util.Constants;

/**
 * Pays an amount with Alipay for one server order and reports 0 (paid) or -1 (not paid).
 */
public class AliPayMoney {

    private final Context context;

    public AliPayMoney(Context context) {
        this.context = context;
    }

    public void pay(float money, String orderId, String subject, String description, String notifyUrl,
                    PayResultListener listener) {
        if (!(context instanceof Activity)) {
            PayUtils.deliver(listener, -1);
            return;
        }
        PayUtils.alipay((Activity) context,
                orderInfo(orderId, subject, description, Constants.dfFormat.format(money), notifyUrl), listener);
    }

    /**
     * Builds key="value" pairs joined by & in this order. For example, orderId A1, subject Cap,
     * body Red, money 9.90 and notifyUrl N give
     * out_trade_no="A1"&subject="Cap"&body="Red"&total_fee="9.90"&notify_url="N".
     */
    static String orderInfo(String orderId, String subject, String body, String money, String notifyUrl) {
        return "out_trade_no=\"" + orderId + "\"&subject=\"" + subject + "\"&body=\"" + body
                + "\"&total_fee=\"" + money + "\"&notify_url=\"" + notifyUrl + "\"";
    }
}
