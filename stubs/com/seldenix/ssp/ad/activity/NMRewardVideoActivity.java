// Stand-in for the Seldenix SSP ad SDK's rewarded-video screen (obfuscated names kept). No ad video is
// ever played here: nothing starts this screen, and its session (y0) stays null.
package com.seldenix.ssp.ad.activity;

import android.app.Activity;

public class NMRewardVideoActivity extends Activity {
    public static com.seldenix.ssp.ad.t.a_2 y0;

    public boolean w0;
    public int W;
    public int x0;
    public com.seldenix.ssp.ad.l.a_2.b r0;

    /** Marks the video as started. */
    public static void a(NMRewardVideoActivity activity, boolean started) {
        activity.w0 = started;
    }
}
