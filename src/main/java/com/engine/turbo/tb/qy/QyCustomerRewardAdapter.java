/*
 * Adapts a rewarded video ad from the cn.jl ad SDK to the WindMill custom reward adapter. loadAd
 * builds an ad code from the placementId in the second map, starts the load through a JlAdNative,
 * and on success keeps the JlRewardVideo for showAd, isReady and destroyAd. Load outcomes, and
 * later show, click, close, completion and reward events, are forwarded through base-class
 * callbacks. When the bidding type is 1, a bid price is reported before the load success.
 */
package com.engine.turbo.tb.qy;

import android.app.Activity;

import cn.jl.ad.sdk.jlapi.AdSdk;
import cn.jl.ad.sdk.jlapi.JlAdNative;
import cn.jl.ad.sdk.jlapi.JlRewardVideo;
import cn.jl.ad.sdk.model.AdCode;

import com.engine.turbo.TurboLog;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomRewardAdapter;
import com.windmill.sdk.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

public class QyCustomerRewardAdapter extends WMCustomRewardAdapter {

    private JlAdNative adNative;
    /**
     * Null until a load succeeds and again after destroyAd; both isReady and showAd depend on it.
     */
    private JlRewardVideo rewardVideoAd;

    @Override
    public void loadAd(Activity activity, Map<String, Object> map, Map<String, Object> map1) {
        // Logs the whole first map, and this step runs before the try block.
        TurboLog.i("qy_TurboCustomerRewardAdapter loadAd---" + map.toString());
        // A throwable from building the slot or starting the load is printed and reported as a
        // load failure.
        try {
            String ads_id = (String) map1.get("placementId");
            AdCode adSlot = new AdCode.Builder()
                    .setCodeId(ads_id) // 广告代码位id
                    .setUserId("") // 用户设置的当前用户ID
                    .setOrientation(1)
                    .build();

            adNative = AdSdk.getAdManager().createAdNative(activity);
            adNative.loadRewardVideoAd(adSlot, new JlAdNative.RewardVideoAdLoadListener() {

                @Override
                public void onRewardVideoAdLoad(JlRewardVideo rewardAd) {
                    QyCustomerRewardAdapter.this.rewardVideoAd = rewardAd;
                    // A price is reported only for bidding type 1, and always ahead of
                    // callLoadSuccess.
                    if (getBiddingType() == 1) {
                        double ecpm = rewardAd.getEcpm();
                        String ecpmStr;
                        // For example, an eCPM of 8.0 is reported as "8.0", while 0 or a negative
                        // value is reported as "0".
                        if (ecpm > 0) {
                            ecpmStr = String.valueOf(ecpm);
                        } else {
                            ecpmStr = "0";
                        }
                        callLoadBiddingSuccess(new BidPrice(ecpmStr, BidPrice.CNY));
                    }

                    callLoadSuccess();
                    // Attached only after callLoadSuccess, so events are forwarded only for an ad
                    // that has loaded.
                    rewardVideoAd.setAdInteractionListener(new JlRewardVideo.AdInteractionListener() {

                        @Override
                        public void onAdShow() {
                            callVideoAdShow();
                        }

                        @Override
                        public void onAdClicked() {
                            callVideoAdClick();
                        }

                        @Override
                        public void onAdClose() {
                            callVideoAdClosed();
                        }

                        @Override
                        public void onVideoComplete() {
                            callVideoAdPlayComplete();
                        }

                        @Override
                        public void onReward(String s) {
                            // Reports the reward as granted on every SDK reward event, and the
                            // string argument is not used.
                            callVideoAdReward(true);
                        }
                    });
                }

                @Override
                public void onError(int err, String msg) {
                    callLoadFail(new WMAdapterError(err, msg));
                }
            });
        } catch (Throwable throwable) {
            /* 处理广告SDK抛出的异常  */
            throwable.printStackTrace();
            // String.valueOf turns a missing message into the text "null", so the error always
            // carries a string.
            callLoadFail(new WMAdapterError(-1, String.valueOf(throwable.getMessage())));
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> hashMap, Map<String, Object> map) {
        // Does nothing if no ad is loaded or the loaded ad is no longer valid.
        if (rewardVideoAd != null) {
            if (rewardVideoAd.isValid()) {
                rewardVideoAd.showAd(activity);
            }
        }
    }

    @Override
    public void notifyBiddingResult(boolean isBiddingWin, String winPrice, Map<String, Object> extras) {
        // Keeps the base-class handling and adds a log line with the win flag.
        super.notifyBiddingResult(isBiddingWin, winPrice, extras);
        TurboLog.i("tk_notifyBiddingResult reward 竞价结果" + isBiddingWin);
    }

    @Override
    public boolean isReady() {
        return rewardVideoAd != null && rewardVideoAd.isValid();
    }

    @Override
    public void destroyAd() {
        // Releases the loader before the ad and nulls both fields, so isReady returns false
        // afterwards.
        if (adNative != null) {
            adNative.destroy();
        }
        this.adNative = null;
        if (rewardVideoAd != null) {
            rewardVideoAd.destroy();
        }
        rewardVideoAd = null;
    }

}
