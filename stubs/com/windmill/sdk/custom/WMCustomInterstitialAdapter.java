// Stand-in for the WindMill ad mediation SDK's base of custom interstitial adapters.
package com.windmill.sdk.custom;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public abstract class WMCustomInterstitialAdapter extends WMCustomAdapterBase {
    public abstract void loadAd(Activity activity, Map<String, Object> localExtra, Map<String, Object> serverExtra);

    public abstract void showAd(Activity activity, HashMap<String, String> options, Map<String, Object> serverExtra);

    public void callVideoAdShow() {
    }

    public void callVideoAdClick() {
    }

    public void callVideoAdClosed() {
    }
}
