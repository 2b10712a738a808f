// Stand-in for the Turbo ad SDK's banner callbacks.
package com.engine.turbo.tn;

public interface BannerAdListener {
    void onBannerAdLoadSuccess(String placementId);

    void onBannerAdLoadError(MKError error, String placementId);

    void onBannerAdShown(MKAdInfo adInfo);

    void onBannerAdClicked(MKAdInfo adInfo);

    void onBannerAdClosed(MKAdInfo adInfo);

    void onBannerAdAutoRefreshed(MKAdInfo adInfo);

    void onBannerAdAutoRefreshFail(MKError error, String placementId);
}
