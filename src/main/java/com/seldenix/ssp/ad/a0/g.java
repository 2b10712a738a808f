/*
 * Turns the activity returned by o0.b.b() to landscape and makes F0 fill the display, showing J0
 * and hiding I0. h reverses these steps.
 */
package com.seldenix.ssp.ad.a0;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

public class g implements View.OnClickListener {

    public final b a;

    public g(b owner) {
        this.a = owner;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens, not even the orientation change, when no activity is returned.
        Activity activity = com.seldenix.ssp.ad.o0.b.b();
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // 横屏时视频区域铺满屏幕
            try {
                Context context = com.seldenix.ssp.ad.o0.b.a(a.f_3);
                a.J0.setVisibility(View.VISIBLE);
                a.I0.setVisibility(View.GONE);
                int width;
                // The display size is read twice, once for each axis. Without a context, the size
                // falls back to 360 by 540.
                if (context != null) {
                    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    Point size = new Point();
                    windowManager.getDefaultDisplay().getSize(size);
                    width = size.x;
                } else {
                    width = 360;
                }
                a.K0.width = width;
                int height;
                if (context != null) {
                    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    Point size = new Point();
                    windowManager.getDefaultDisplay().getSize(size);
                    height = size.y;
                } else {
                    height = 540;
                }
                a.K0.height = height;
                // K0 is set again so that the changed size takes effect. Any exception is printed
                // and swallowed, and the orientation set above stays landscape.
                a.F0.setLayoutParams(a.K0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
