/*
 * Stand-in for the IM demo library's HXSDKHelper: the app's one chat helper. onInit starts the
 * in-memory chat client and builds the app's model, notifier and listeners through the hooks the
 * app overrides.
 */
package com.easemob.applib.controller;

import android.content.Context;

import com.easemob.applib.model.HXNotifier;
import com.easemob.applib.model.HXSDKModel;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

public abstract class HXSDKHelper {
    private static HXSDKHelper me;

    protected Context appContext;
    protected HXSDKModel hxModel;
    protected HXNotifier notifier;

    public HXSDKHelper() {
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    /** Sets the helper up once for the app; false when it already was. */
    public synchronized boolean onInit(Context context) {
        if (appContext == context.getApplicationContext()) {
            return false;
        }
        appContext = context.getApplicationContext();
        EMClient.getInstance().init(appContext);
        hxModel = createModel();
        notifier = createNotifier();
        notifier.init(appContext);
        notifier.setNotificationInfoProvider(getNotificationListener());
        initListener();
        return true;
    }

    protected abstract HXSDKModel createModel();

    public HXNotifier createNotifier() {
        return new HXNotifier();
    }

    protected HXNotifier.HXNotificationInfoProvider getNotificationListener() {
        return null;
    }

    protected void initListener() {
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    public HXSDKModel getModel() {
        return hxModel;
    }

    public String getHXId() {
        return EMClient.getInstance().getCurrentUser();
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }

    /** Called when the account logs in on another device; the in-memory service never does that. */
    protected void onConnectionConflict() {
    }

    /** Called when the account is removed on the server; the in-memory service never does that. */
    protected void onCurrentAccountRemoved() {
    }
}
