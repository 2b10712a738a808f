/*
 * Bridges an interstitial ad from the cn.jl ad SDK into the WindMill custom adapter contract.
 * loadAd builds an ad code from the placementId in the server bidding extras and asks a JlAdNative
 * to load. On success it stores the JlInterstitial that showAd, isReady and destroyAd later use,
 * and forwards load results and later show, click and close events through base-class callbacks.
 * destroyAd clears both held objects, so isReady returns false afterwards.
 */
package com.engine.turbo.tb.qy;

import android.app.Activity;

import cn.jl.ad.sdk.jlapi.AdSdk;
import cn.jl.ad.sdk.jlapi.JlAdNative;
import cn.jl.ad.sdk.jlapi.JlInterstitial;
import cn.jl.ad.sdk.model.AdCode;

import com.engine.turbo.TurboLog;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomInterstitialAdapter;
import com.windmill.sdk.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

public class QyCustomerInterstitialAdapter extends WMCustomInterstitialAdapter {

    /**
     * Set only in the load callback, so it is null until a load succeeds and again after
     * destroyAd.
     */
    private JlInterstitial interstitial;
    /**
     * Kept so that destroyAd can release the loader created in loadAd.
     */
    private JlAdNative adNative;

    @Override
    public void loadAd(Activity activity, Map<String, Object> stringObjectMap, Map<String, Object> serverBiddingExtraInfo) {
        // Any throwable from setup or from starting the load is logged and reported as a load
        // failure.
        try {
            // A missing key gives a null id, and a non-String value throws ClassCastException,
            // which the catch below turns into a load failure.
            String ads_id = (String) serverBiddingExtraInfo.get("placementId");
            TurboLog.i("qy_TurboCustomerInterstitialAdapter loadAd---" + ads_id);

            AdCode adSlot = new AdCode.Builder()
                    .setCodeId(ads_id) // 广告代码位id
                    .setMute(true) // 视频默认声音
                    .build();

            adNative = AdSdk.getAdManager().createAdNative(activity);
            adNative.loadInterstitialAd(adSlot, new JlAdNative.InterstitialAdLoadListener() {

                @Override
                public void onInterstitialAdLoad(JlInterstitial interstitial) {
                    QyCustomerInterstitialAdapter.this.interstitial = interstitial;
                    // A price is reported only when the bidding type is 1, and always before
                    // callLoadSuccess.
                    if (getBiddingType() == 1) {
                        double ecpm = interstitial.getEcpm();
                        String ecpmStr;
                        // Non-positive prices are sent as "0": for example 12.5 becomes "12.5",
                        // while 0 or -3 becomes "0".
                        if (ecpm > 0) {
                            ecpmStr = String.valueOf(ecpm);
                        } else {
                            ecpmStr = "0";
                        }
                        callLoadBiddingSuccess(new BidPrice(ecpmStr, BidPrice.CNY));
                    }

                    callLoadSuccess();
                    // The listener is attached after the success callback, so show, click and
                    // close events are forwarded only for an ad that has loaded.
                    QyCustomerInterstitialAdapter.this.interstitial.setAdInteractionListener(new JlInterstitial.AdInteractionListener() {

                        @Override
                        public void onAdClicked() {
                            callVideoAdClick();
                        }

                        @Override
                        public void onAdShow() {
                            callVideoAdShow();
                        }

                        @Override
                        public void onAdClose() {
                            callVideoAdClosed();
                        }
                    });
                }

                @Override
                public void onError(int err, String msg) {
                    TurboLog.i("jl_onInterstitialAdLoad插屏广告成功加载失败---" + msg);
                    callLoadFail(new WMAdapterError(err, msg));
                }
            });
        } catch (Throwable t) {
            TurboLog.i("qy_TurboCustomerInterstitialAdapter loadAd error---" + t.getMessage());
            callLoadFail(new WMAdapterError(-1, String.valueOf(t.getMessage())));
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> hashMap, Map<String, Object> map) {
        // With no loaded ad, or one that is no longer valid, the call returns without showing or
        // reporting anything.
        if (interstitial != null) {

            if (interstitial.isValid()) {
                interstitial.showAd(activity);
            }
        }
    }


    @Override
    public boolean isReady() {
        return interstitial != null && interstitial.isValid();
    }

    @Override
    public void destroyAd() {
        // Releases the loader first and then the loaded ad, nulling each field.
        if (adNative != null) {
            adNative.destroy();
        }
        this.adNative = null;

        if (interstitial != null) {
            interstitial.destroy();
        }
        interstitial = null;
    }

    @Override
    public void notifyBiddingResult(boolean b, String s, Map<String, Object> map) {
        super.notifyBiddingResult(b, s, map);

    }
}
