// Stand-in for the Norrira ad SDK's cache of server-made ad layouts. The ad server is not reachable, so
// every fetch answers null on the main thread.
package com.norrira.library.adlayout;

import android.os.Handler;
import android.os.Looper;

public class LayoutCache {
    public enum AdType {
        Banner, Interstitial, InterstitialFull, Native
    }

    public interface Callback {
        void onResult(String layout);
    }

    private static final LayoutCache INSTANCE = new LayoutCache();

    public static LayoutCache getInstance() {
        return INSTANCE;
    }

    public void fetchLayout(String defaultUrl, AdType type, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(null);
            }
        });
    }
}
