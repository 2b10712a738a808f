/*
 * Click listener that passes its Material and the owner's Q0 to b.a. Only when that call returns
 * true does it post onAdClick through n.d.c, and only if L0 and L0.c are set.
 */
package com.seldenix.ssp.ad.a0;

import android.view.View;

import com.seldenix.ssp.ad.bean.Material;
import com.seldenix.ssp.ad.o0.n;

public class e implements View.OnClickListener {

    public final b b;
    public final Material a;

    public e(b owner, Material material) {
        this.b = owner;
        this.a = material;
    }

    @Override
    public void onClick(View v) {
        if (b.a(a, b.Q0, true, null, null)) {
            // 广告点击回调
            if (b.L0 != null && b.L0.c != null) {
                n.d.c.post(this::a);
            }
        }
    }

    private void a() {
        b.L0.c.onAdClick();
    }
}
