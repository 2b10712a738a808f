// Stand-in for the JL ad SDK's entry point (no ad service here; see JlAdNative).
package cn.jl.ad.sdk.jlapi;

import android.content.Context;

public class AdSdk {
    private static final Manager MANAGER = new Manager();

    public static Manager getAdManager() {
        return MANAGER;
    }

    public static class Manager {
        public JlAdNative createAdNative(Context context) {
            return new JlAdNative();
        }
    }
}
