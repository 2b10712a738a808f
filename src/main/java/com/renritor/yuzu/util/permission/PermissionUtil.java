package com.renritor.yuzu.util.permission;

import android.app.Activity;

import com.hjq.permissions.OnPermission;

import me.nereo.multi_image_selector.utils.PermissionImageUtil;

/**
 * The app's permission checks and requests: those of the image selector's PermissionImageUtil,
 * plus the write-storage request used before saving a picture.
 */
public class PermissionUtil extends PermissionImageUtil {

    /** Asks for read and write access to shared storage. */
    public static void requestWriteExternalPermission(Activity activity, OnPermission callBack) {
        requestExternalPermission(activity, callBack);
    }
}
