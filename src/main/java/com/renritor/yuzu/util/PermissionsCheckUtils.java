/*
 * Lazily creates one shared instance that answers whether the app holds a permission in a given
 * context.
 */
package com.renritor.yuzu.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Tells whether the app holds a runtime permission.
 */
public class PermissionsCheckUtils {

    private static PermissionsCheckUtils instance;

    /**
     * synchronized so that two threads calling it for the first time at once cannot create two
     * instances.
     */
    public static synchronized PermissionsCheckUtils getInstance() {
        if (instance == null) {
            instance = new PermissionsCheckUtils();
        }
        return instance;
    }

    public boolean checkSelfPermission(Context context, String permission) {
        // Any result other than PERMISSION_GRANTED reads as false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
