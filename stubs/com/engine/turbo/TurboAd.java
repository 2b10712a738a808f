// Stand-in for the Turbo ad SDK's entry point. No ad is ever served here (see tn.MKBannerView).
package com.engine.turbo;

import android.app.Activity;

import com.engine.turbo.tn.MKBannerView;

public class TurboAd {
    public static MKBannerView createBannerAd(Activity activity, String placementId) {
        return new MKBannerView(activity, placementId);
    }
}
