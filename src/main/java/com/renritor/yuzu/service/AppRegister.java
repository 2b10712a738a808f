/*
 * Registers the app ID from ShareKeyUtils with the WeChat SDK each time this receiver gets a
 * broadcast.
 */
package com.renritor.yuzu.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renritor.yuzu.util.ShareKeyUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信注册
 */
public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The factory gets a null app ID because registerApp on the next line supplies it.
        final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(ShareKeyUtils.weixinAppID);
    }
}
