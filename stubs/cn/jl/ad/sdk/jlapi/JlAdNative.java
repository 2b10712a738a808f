// Stand-in for the JL ad SDK's ad loader. No ad is ever served here: every load answers onError on the
// main thread.
package cn.jl.ad.sdk.jlapi;

import android.os.Handler;
import android.os.Looper;

import cn.jl.ad.sdk.model.AdCode;

import java.util.List;

/**
 * Every load ignores its AdCode and posts onError(20001, "no ad"). destroy removes posted
 * callbacks that have not run yet, so a load followed at once by destroy never answers.
 */
public class JlAdNative {
    private static final int NO_AD = 20001;
    private static final String NO_AD_MSG = "no ad";

    private final Handler handler = new Handler(Looper.getMainLooper());

    JlAdNative() {
    }

    public interface RewardVideoAdLoadListener {
        void onRewardVideoAdLoad(JlRewardVideo ad);

        void onError(int code, String msg);
    }

    public interface InterstitialAdLoadListener {
        void onInterstitialAdLoad(JlInterstitial ad);

        void onError(int code, String msg);
    }

    public interface NativeExpressAdLoadListener {
        void onNativeExpressAdLoad(List<JlNativeExpress> ads);

        void onError(int code, String msg);
    }

    public void loadRewardVideoAd(AdCode code, final RewardVideoAdLoadListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_AD, NO_AD_MSG);
            }
        });
    }

    public void loadInterstitialAd(AdCode code, final InterstitialAdLoadListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_AD, NO_AD_MSG);
            }
        });
    }

    public void loadNativeExpressAd(AdCode code, final NativeExpressAdLoadListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_AD, NO_AD_MSG);
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
