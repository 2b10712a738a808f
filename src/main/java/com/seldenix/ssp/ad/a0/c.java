/*
 * Attach-state listener for owner b, bound to a key. On attach it calls b.a with the key, posts
 * onAdShow through n.d.c when L0.c is set, then calls C and t. On detach it calls b.a and unchecks
 * G0.
 */
package com.seldenix.ssp.ad.a0;

import android.view.View;

import com.seldenix.ssp.ad.o0.n;

public class c implements View.OnAttachStateChangeListener {

    public final b b_3;
    public final String a;

    public c(b owner, String key) {
        this.b_3 = owner;
        this.a = key;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        b.a(b_3, a);
        // 展示曝光回调
        if (b_3.L0 != null && b_3.L0.c != null) {
            n.d.c.post(this::a);
        }
        b_3.C();
        b_3.t("", "", b_3.Q0);

    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        b.a(b_3);
        b_3.G0.setChecked(false);
    }

    private void a() {
        b_3.L0.c.onAdShow();
    }
}
