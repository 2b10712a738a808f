// Stand-in for the WindMill ad mediation SDK's native ad.
package com.windmill.sdk.natives;

public abstract class WMNativeAdData {
    public abstract void destroy();
}
