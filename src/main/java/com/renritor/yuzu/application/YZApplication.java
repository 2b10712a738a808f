package com.renritor.yuzu.application;

import android.app.Application;

import com.easemob.chatuidemo.utils.DemoHXSDKHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ShareKeyUtils;

/**
 * The app's Application: holds the instance that non-UI code uses as its Context, the upload
 * service address and the IM helper.
 */
public class YZApplication extends Application {

    private static YZApplication instance;

    /** Address of the upload service that PutObjectSamples sends files to. */
    public static String oss = ShareKeyUtils.uploadUrl;

    public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();

    public static YZApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Constants.createMainFile(this);
        hxSDKHelper.onInit(this);
    }
}
