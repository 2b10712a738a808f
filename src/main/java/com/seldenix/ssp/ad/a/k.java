/*
 * Handler on the given Looper that receives playback progress as msg.what and ignores any value
 * outside 1..100.
 */
package com.seldenix.ssp.ad.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.seldenix.ssp.ad.activity.NMRewardVideoActivity;
import com.seldenix.ssp.ad.l.a_2.b;
import com.seldenix.ssp.ad.t.a_2;

public class k extends Handler {

    public final NMRewardVideoActivity a;

    public k(NMRewardVideoActivity activity, Looper looper) {
        super(looper);
        this.a = activity;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        int progress = msg.what;
        if (progress < 1 || progress > 100) {
            return;
        }
        // Until w0 is set, every in-range message, even a repeated one, sets W to 1 and calls
        // NMRewardVideoActivity.a.
        if (!a.w0) {
            a.W = 1;
            NMRewardVideoActivity.a(a, true);
        }
        // Consecutive repeats are dropped, so for messages 40, 40, 41 the listener sees 40 and
        // then 41.
        if (progress == a.x0) {
            return;
        }

        a.x0 = progress;

        b listener = a.r0;
        if (listener != null) {
            listener.a(progress);
        }


        // At 100 the listener has already been told. W then becomes 2 and the static session's d
        // is called.
        if (progress == 100) {
            a.W = 2;
            a_2 adSession = NMRewardVideoActivity.y0;
            if (adSession != null) {
                adSession.d();
            }
        }
    }
}
