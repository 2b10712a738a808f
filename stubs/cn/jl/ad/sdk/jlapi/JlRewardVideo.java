// Stand-in for the JL ad SDK's rewarded video ad (never made here: no ad is served).
package cn.jl.ad.sdk.jlapi;

import android.app.Activity;

public interface JlRewardVideo {
    double getEcpm();

    boolean isValid();

    void showAd(Activity activity);

    void destroy();

    void setAdInteractionListener(AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdClose();

        void onVideoComplete();

        void onReward(String rewardName);
    }
}
