package com.renritor.yuzu.util;

import android.os.Build;

/**
 * The device's main CPU ABI, e.g. "arm64-v8a" or "x86".
 */
public class CpuInfoUtil {

    public static String getCpuType() {
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis != null && abis.length > 0 && abis[0] != null) {
            return abis[0];
        }
        return "";
    }
}
