// Stand-in for the Turbo ad SDK's banner view: an empty view; loadAd() always reports "no ad" through
// onBannerAdLoadError on the main thread.
package com.engine.turbo.tn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MKBannerView extends FrameLayout {
    private final String placementId;
    private BannerAdListener listener;

    public MKBannerView(Context context, String placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final BannerAdListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onBannerAdLoadError(new MKError(), placementId);
            }
        });
    }
}
