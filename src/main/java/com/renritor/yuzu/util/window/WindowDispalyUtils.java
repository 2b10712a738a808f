/*
 * Measures screen parts in pixels: the status bar height from a system dimension, the real display
 * height from the window manager, and whether a navigation bar takes space. That last check
 * compares those two heights with the activity's visible frame. The status bar and real heights
 * come from the application instance, not from a passed context.
 */
package com.renritor.yuzu.util.window;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.renritor.yuzu.application.YZApplication;

public class WindowDispalyUtils {

    public static int getNavigationBarHeight(Activity activity) {
        // Returns 0 when no bar is judged visible, so the result can be used directly as padding.
        if (!isShowNavBar(activity)) {
            return 0;
        }
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    public static boolean isShowNavBar(Context context){
        if (context == null) {
            return false;
        }
        Rect visibleFrame = new Rect();
        try {
            Window window = ((Activity) context).getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        }catch (ClassCastException e){
            e.printStackTrace();
            return false;
        }
        int visibleFrameHeight = visibleFrame.height();
        int statusBarHeight = getStatusBarHeight();
        // A frame exactly the real height minus the status bar means nothing else takes space;
        // e.g. real 2340 and status 80 expect 2260, while a frame of 2130 reports a bar.
        return visibleFrameHeight != getRealHeight() - statusBarHeight;
    }

    public static int getRealHeight() {
        WindowManager winManager = (WindowManager) YZApplication.getInstance()
                .getSystemService(Context.WINDOW_SERVICE);
        if (winManager == null) {
            return 0;
        }
        Point point = new Point();
        // From API 17 getRealSize includes system decorations; older versions fall back to
        // getSize, which leaves them out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            winManager.getDefaultDisplay().getRealSize(point);
        } else {
            winManager.getDefaultDisplay().getSize(point);
        }
        return point.y;
    }

    public static int getStatusBarHeight() {
        int result = 0;
        int resourceId = YZApplication.getInstance().getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the name is not found, leaving the height at 0.
        if (resourceId > 0) {
            result = YZApplication.getInstance().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

}
