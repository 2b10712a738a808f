/*
 * Loads native express ads from the cn.jl ad SDK and exposes them to WindMill as WMNativeAdData.
 * loadAd requires an Activity context, builds an ad code from the placementId, and on success
 * wraps every returned JlNativeExpress in a QyCustomerNativeAd that is appended to
 * nativeAdDataList. That one list backs isReady, getNativeAdDataList and destroyAd, so the adapter
 * counts as ready once any ad has been added.
 */
package com.engine.turbo.tb.qy;

import android.app.Activity;
import android.content.Context;

import cn.jl.ad.sdk.jlapi.AdSdk;
import cn.jl.ad.sdk.jlapi.JlAdNative;
import cn.jl.ad.sdk.jlapi.JlNativeExpress;
import cn.jl.ad.sdk.model.AdCode;

import com.engine.turbo.TurboLog;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomNativeAdapter;
import com.windmill.sdk.models.BidPrice;
import com.windmill.sdk.natives.WMNativeAdData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QyCustomerNativeAdapter extends WMCustomNativeAdapter {
    private JlAdNative adNative;
    private WMNativeAdData nativeAd;
    /**
     * Holds this adapter so the anonymous load listener can pass it to each QyCustomerNativeAd it
     * builds.
     */
    WMCustomNativeAdapter adapter;
    private JlNativeExpress nativeExpress;

    /**
     * Only appended to and not reassigned in this class, so getNativeAdDataList always returns the
     * same list instance.
     */
    private List<WMNativeAdData> nativeAdDataList = new ArrayList<>();

    @Override
    public void loadAd(Context context, Map<String, Object> stringObjectMap, Map<String, Object> serverBiddingExtraInfo) {
        // A null or non-Activity context skips loading and reports a failure, because each wrapped
        // ad is built with an Activity.
        if (context != null && context instanceof Activity) {
            adapter = this;
            String ads_id = (String) serverBiddingExtraInfo.get("placementId");
            TurboLog.i("qy_TurboCustomerInterstitialAdapter loadAd---" + ads_id);

            AdCode adSlot = new AdCode.Builder()
                    .setCodeId(ads_id) // 广告代码位id
                    .setMute(true) // 视频默认声音
                    .build();
            adNative = AdSdk.getAdManager().createAdNative(context);
            adNative.loadNativeExpressAd(adSlot, new JlAdNative.NativeExpressAdLoadListener() {
                @Override
                public void onNativeExpressAdLoad(List<JlNativeExpress> nativeExpress) {
                    if (nativeExpress != null && !nativeExpress.isEmpty()) {
                        // Inside the loop, each ad reports its own price and then calls
                        // callLoadSuccess with the whole list so far; with two ads, the second
                        // call passes both of them.
                        for (JlNativeExpress nativeExpresses : nativeExpress) {
                            nativeAd = new QyCustomerNativeAd((Activity) context, nativeExpresses, adapter);
                            nativeAdDataList.add(nativeAd);
                            double ecpm = nativeExpresses.getEcpm();
                            String ecpmStr;
                            // A price above zero is sent as its decimal string, anything else as
                            // "0".
                            if (ecpm > 0) {
                                ecpmStr = String.valueOf(ecpm);
                            } else {
                                ecpmStr = "0";
                            }
                            callLoadBiddingSuccess(new BidPrice(ecpmStr, BidPrice.CNY));
                            callLoadSuccess(nativeAdDataList);

                        }
                    }else {
                        // A null or empty result is logged and reported as a load failure.
                        TurboLog.e("onNativeExpressAdLoad error");
                        callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "native ad list is empty"));
                    }
                }

                @Override
                public void onError(int err, String msg) {
                    callLoadFail(new WMAdapterError(err, msg));
                }
            });
        } else {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "activity is null"));
        }
    }

    @Override
    public boolean isReady() {
        // True once at least one ad has been added by a load.
        return !nativeAdDataList.isEmpty();
    }

    @Override
    public void destroyAd() {
        if (nativeAdDataList != null && !nativeAdDataList.isEmpty()) {
            // Destroys each wrapped ad, while the list itself keeps its entries.
            for (WMNativeAdData nativeAdData : nativeAdDataList) {
                nativeAdData.destroy();
            }
        }
    }

    @Override
    public List<WMNativeAdData> getNativeAdDataList() {
        return nativeAdDataList;
    }
}
