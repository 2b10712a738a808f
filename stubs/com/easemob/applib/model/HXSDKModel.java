/*
 * Stand-in for the IM demo library's HXSDKModel: the app's chat settings and local data, subclassed
 * by the app (DemoHXSDKModel). The notifier asks it whether to ring and vibrate.
 */
package com.easemob.applib.model;

import android.content.Context;

public abstract class HXSDKModel {
    protected Context context;

    public HXSDKModel(Context context) {
        this.context = context;
    }

    public boolean getSettingMsgSound() {
        return true;
    }

    public boolean getSettingMsgVibrate() {
        return true;
    }
}
