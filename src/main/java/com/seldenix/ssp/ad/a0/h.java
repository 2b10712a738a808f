/*
 * Turns the activity returned by o0.b.b() to portrait and restores the template layout. I0 is
 * shown, J0 is hidden, and F0 gets g's accepted express-view width and height through K0.
 */
package com.seldenix.ssp.ad.a0;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

public class h implements View.OnClickListener {

    public final b a;

    public h(b owner) {
        this.a = owner;
    }

    @Override
    public void onClick(View v) {
        Activity activity = com.seldenix.ssp.ad.o0.b.b();
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // 竖屏时恢复模板视图的尺寸
            try {
                a.I0.setVisibility(View.VISIBLE);
                a.J0.setVisibility(View.GONE);
                a.K0.width = a.g.getExpressViewAcceptedWidth();
                a.K0.height = a.g.getExpressViewAcceptedHeight();
                // Re-setting K0 applies the new size. Failures are only printed, and the portrait
                // orientation set above is kept.
                a.F0.setLayoutParams(a.K0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
