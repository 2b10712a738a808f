/*
 * On each broadcast it receives, it reads the mobile, Wi-Fi and active network info. It then sends
 * an ordered broadcast asking listeners to refresh. None of the network info values affect what is
 * sent.
 */
package com.renritor.yuzu.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络监听器
 */
public class NetWorkReceiver extends BroadcastReceiver {

    public NetWorkReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //初始化
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //移动网络
        NetworkInfo mobNetInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        // Sent ordered with no required permission, so receivers run one at a time by priority and
        // any of them may abort delivery to the rest.
        context.sendOrderedBroadcast(new Intent("easemob.refresh.xaction"), null);
    }

}
