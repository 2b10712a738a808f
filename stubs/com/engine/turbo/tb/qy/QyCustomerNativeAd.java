// Stand-in for the Turbo ad adapters' missing wrapper of one JL native express ad as a WindMill native
// ad. It is never made here, as no ad is served.
package com.engine.turbo.tb.qy;

import android.app.Activity;

import cn.jl.ad.sdk.jlapi.JlNativeExpress;

import com.windmill.sdk.custom.WMCustomNativeAdapter;
import com.windmill.sdk.natives.WMNativeAdData;

public class QyCustomerNativeAd extends WMNativeAdData {
    public QyCustomerNativeAd(Activity activity, JlNativeExpress ad, WMCustomNativeAdapter adapter) {
    }

    @Override
    public void destroy() {
    }
}
