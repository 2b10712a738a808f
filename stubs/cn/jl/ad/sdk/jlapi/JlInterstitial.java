// Stand-in for the JL ad SDK's interstitial ad (never made here: no ad is served).
package cn.jl.ad.sdk.jlapi;

import android.app.Activity;

public interface JlInterstitial {
    double getEcpm();

    boolean isValid();

    void showAd(Activity activity);

    void destroy();

    void setAdInteractionListener(AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClose();
    }
}
