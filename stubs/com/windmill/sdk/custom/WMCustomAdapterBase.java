// Stand-in for the WindMill ad mediation SDK: the report calls shared by the custom adapter bases. No
// mediation service is here to receive the reports, so they do nothing.
package com.windmill.sdk.custom;

import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.models.BidPrice;

import java.util.Map;

abstract class WMCustomAdapterBase {
    public abstract boolean isReady();

    public abstract void destroyAd();

    /** Not a bidding placement. */
    public int getBiddingType() {
        return 0;
    }

    public void notifyBiddingResult(boolean isBiddingWin, String winPrice, Map<String, Object> extras) {
    }

    public void callLoadSuccess() {
    }

    public void callLoadFail(WMAdapterError error) {
    }

    public void callLoadBiddingSuccess(BidPrice price) {
    }
}
