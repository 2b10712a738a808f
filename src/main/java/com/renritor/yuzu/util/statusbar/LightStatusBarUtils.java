/*
 * Switches the status bar between dark and light icon drawing, choosing a way by the type RomUtils
 * reports. Type 1 uses a reflective window call, type 2 a reflective edit of the window
 * attributes, and type 3 system UI visibility flags; any other type leaves the window unchanged.
 * The two public entry points differ only for type 3, where setLightFullStatusBar also keeps the
 * layout-fullscreen flag so content lays out under the status bar.
 */
package com.renritor.yuzu.util.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class LightStatusBarUtils {

    public static void setLightStatusBar(Activity activity, boolean isLight){
        int type = RomUtils.getLightStatausBarAvailableRomType();
        switch (type){
            case 1:
                setMIUILightStatusBar(activity, isLight); //小米
                break;
            case 2:
                setFlymeLightStatusBar(activity, isLight); //魅族
                break;
            case 3:
                setAndroidNativeLightStatusBar(activity, isLight); //6.0+
                break;
        }
    }

    public static void setLightFullStatusBar(Activity activity, boolean isLight){
        int type = RomUtils.getLightStatausBarAvailableRomType();
        switch (type){
            case 1:
                setMIUILightStatusBar(activity, isLight); //小米
                break;
            case 2:
                setFlymeLightStatusBar(activity, isLight); //魅族
                break;
            case 3:
                setAndroidNativeLightStatusBarFull(activity, isLight); //6.0+
                break;
        }
    }

    /**
     * @param dark 是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    private static boolean setMIUILightStatusBar(Activity activity, boolean dark) {
        boolean result = false;
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag = 0;
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the object passed to getInt is ignored.
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask; using the flag as the mask touches only that
            // bit, so dark sets it and false clears it without disturbing other extra flags.
            extraFlagField.invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
            result = true;
        } catch (Exception e) {
            // Any reflection failure, such as the class not being found, is printed and false is
            // returned.
            e.printStackTrace();

        }

        return result;
    }

    /**
     * 设置状态栏图标为深色,并且不隐藏状态栏。
     *
     * @param dark 是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    private static boolean setFlymeLightStatusBar(Activity activity, boolean dark) {
        boolean result = false;
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit is a static field read with a null receiver, while meizuFlags is per
                // instance and read from the window's current attributes.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Example: bit 0x200 on value 0x1 gives 0x201 when dark, and clearing gives back
                // 0x1; other bits are kept.
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The edited attributes take effect only once written back to the window.
                activity.getWindow().setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        // A null activity or any exception leaves result false, with nothing logged.
        return result;
    }

    public static void setAndroidNativeLightStatusBar(Activity activity, boolean isLight) {
        View decor = activity.getWindow().getDecorView();
        // setSystemUiVisibility replaces the whole flag set, so other system UI flags on the decor
        // view are cleared in both branches. Below API 23 a light request does nothing, while a
        // dark request still resets the flags to 0.
        if (isLight) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else {
            decor.setSystemUiVisibility(0);
        }
    }

    public static void setAndroidNativeLightStatusBarFull(Activity activity, boolean isLight) {
        View decor = activity.getWindow().getDecorView();
        if (isLight) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Layout-fullscreen stays set in both branches, so switching only adds or drops
                // the light-status-bar flag and the window keeps laying out under the status bar.
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

}
