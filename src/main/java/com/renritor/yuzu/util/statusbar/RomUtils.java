package com.renritor.yuzu.util.statusbar;

import android.os.Build;

/**
 * Which way of setting light status bar icons the device supports:
 * 1 MIUI, 2 Flyme, 3 Android 6.0+, 4 none.
 */
public class RomUtils {

    public static int getLightStatausBarAvailableRomType() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        String display = Build.DISPLAY == null ? "" : Build.DISPLAY.toLowerCase();
        if (manufacturer.contains("xiaomi") && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 1;
        }
        if (display.contains("flyme") && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 2;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return 3;
        }
        return 4;
    }
}
