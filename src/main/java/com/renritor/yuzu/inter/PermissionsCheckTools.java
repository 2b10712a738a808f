/*
 * Checks whether the given context holds a named permission.
 */
package com.renritor.yuzu.inter;

import android.content.Context;

/**
 * 权限设置
 */
public interface PermissionsCheckTools {

    boolean checkSelfPermission(Context context , String permission);

}
