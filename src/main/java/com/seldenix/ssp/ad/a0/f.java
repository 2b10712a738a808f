/*
 * Skip listener that first removes every pending callback and message from the owner's S0 handler,
 * then posts onAdSkip when L0 and L0.c are set.
 */
package com.seldenix.ssp.ad.a0;

import android.view.View;

import com.seldenix.ssp.ad.o0.n;

public class f implements View.OnClickListener {

    public final b a;

    public f(b owner) {
        this.a = owner;
    }

    @Override
    public void onClick(View v) {
        a.S0.removeCallbacksAndMessages(null);
        if (a.L0 != null && a.L0.c != null) {
            n.d.c.post(this::a);
        }
    }

    private void a() {
        a.L0.c.onAdSkip();
    }
}
