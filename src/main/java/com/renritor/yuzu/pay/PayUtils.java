package com.renritor.yuzu.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ShareKeyUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.bson.BasicBSONObject;

import java.util.Map;

/**
 * Pays an order through Alipay (mode 0) or WeChat (mode 1) and reports 0 (paid) or -1 (not paid)
 * to the listener on the main thread. Alipay answers through its PayTask; a WeChat payment opens
 * the WeChat mini program, whose answer comes back through WXEntryActivity -> callPayBack.
 */
public final class PayUtils {

    public static final int PAY_ALIPAY = 0;
    public static final int PAY_WEIXIN = 1;

    /** Listener of the WeChat payment that waits for callPayBack. */
    private static PayResultListener pendingListener;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PayUtils() {
    }

    /** Pays a shop/competition order (server reply with order_info, subject, description). */
    public static void mallPay(int mode, Context context, BasicBSONObject order, PayResultListener listener) {
        pay(mode, context, order, Constants.notify_url, listener);
    }

    /** Pays a wallet/club/service order; isSend marks a recharge for oneself. */
    public static void otherPay(int mode, boolean isSend, Context context, BasicBSONObject order, PayResultListener listener) {
        pay(mode, context, order, isSend ? Constants.notify_yubi : Constants.notify_url, listener);
    }

    /** Pays for the web cashier: payType "2" Alipay, else WeChat; data is the order text. */
    public static void AiYuKePay(String payType, Context context, String data, PayResultListener listener) {
        BasicBSONObject order = new BasicBSONObject();
        order.put("order_string", data);
        pay("2".equals(payType) ? PAY_ALIPAY : PAY_WEIXIN, context, order, Constants.notify_url, listener);
    }

    /** Result of the WeChat payment, from WXEntryActivity. */
    public static void callPayBack(int code) {
        PayResultListener listener = pendingListener;
        pendingListener = null;
        deliver(listener, code);
    }

    private static void pay(int mode, Context context, BasicBSONObject order, String notifyUrl, PayResultListener listener) {
        if (mode == PAY_ALIPAY) {
            if (!(context instanceof Activity)) {
                deliver(listener, -1);
                return;
            }
            alipay((Activity) context, buildOrderInfo(order, notifyUrl), listener);
        } else {
            weixinPay(context, order, listener);
        }
    }

    static void alipay(final Activity activity, final String orderInfo, final PayResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                try {
                    Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                    if (result != null && "9000".equals(result.get("resultStatus"))) {
                        code = 0;
                    }
                } catch (Exception e) {
                    LogE.e("PayUtils", "alipay: " + e);
                }
                deliver(listener, code);
            }
        }).start();
    }

    private static void weixinPay(Context context, BasicBSONObject order, PayResultListener listener) {
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(context, ShareKeyUtils.weixinAppID);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            BasicBSONObject info = orderInfo(order);
            req.userName = "gh_pay";
            req.path = "pages/pay/pay?order_id=" + info.getString("order_id");
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            pendingListener = listener;
            if (!api.sendReq(req)) {
                pendingListener = null;
                deliver(listener, -1);
            }
        } catch (Exception e) {
            pendingListener = null;
            LogE.e("PayUtils", "weixin: " + e);
            deliver(listener, -1);
        }
    }

    private static BasicBSONObject orderInfo(BasicBSONObject order) {
        if (order != null && order.get("order_info") instanceof BasicBSONObject) {
            return (BasicBSONObject) order.get("order_info");
        }
        return order == null ? new BasicBSONObject() : order;
    }

    /** The Alipay order text: the server's own order string, or one built from the order fields. */
    static String buildOrderInfo(BasicBSONObject order, String notifyUrl) {
        BasicBSONObject info = orderInfo(order);
        if (info.getString("order_string") != null) {
            return info.getString("order_string");
        }
        if (order != null && order.getString("order_string") != null) {
            return order.getString("order_string");
        }
        String subject = info.getString("subject") != null ? info.getString("subject") : order.getString("subject");
        String body = info.getString("description") != null ? info.getString("description") : order.getString("description");
        String money = info.getString("pay_money") != null ? info.getString("pay_money") : info.getString("recharge");
        return AliPayMoney.orderInfo(info.getString("order_id"), subject, body, money, notifyUrl);
    }

    static void deliver(final PayResultListener listener, final int code) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.CallBack(code);
            }
        });
    }
}
