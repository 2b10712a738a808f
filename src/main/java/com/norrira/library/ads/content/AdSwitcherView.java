/*
 * A RelativeLayout that rotates ads while it runs. start configures the loader and requests a
 * batch, then each ad in the batch is prepared in turn. A prepared, visible ad is swapped in, with
 * animation when a SwitchAnimator is set, and stays for 10 seconds before the next one is
 * prepared. When the queue runs out or a load returns nothing, it loads again. All delayed steps
 * go through one Handler whose queue is cleared before each new step is posted, so at most one of
 * them is pending. stop clears the running flag, which every step checks before acting, and
 * outcomes are reported as numeric codes to actionHandler.
 */
package com.norrira.library.ads.content;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.norrira.library.config.AdSize;
import com.norrira.library.core.AdLoader;
import com.norrira.library.ads.AdController;
import com.norrira.library.ads.Callbacks;
import com.norrira.library.ads.InfoWebActivity;
import com.norrira.library.models.rest.NorriraModels;
import com.norrira.library.util.Defaults;
import com.norrira.library.util.Logger;
import com.norrira.library.util.ViewUtils;
import com.norrira.library.util.anim.SwitchAnimator;

import java.util.ArrayList;
import java.util.List;

public class AdSwitcherView extends RelativeLayout implements Callbacks, AdView.AdViewListener, AdView.VisibilityListener {
    private AdLoader adLoader = new AdLoader();
    /**
     * Shared by every delayed step (load retries and next show). Clearing its queue cancels
     * whichever step is pending.
     */
    private Handler handler = new Handler();
    /**
     * Used only for the size sent with load requests. Per-ad views are sized from this layout
     * instead.
     */
    private AdSize adConfig = Defaults.adSize;
    private SwitchAnimator switchAnimator;
    /**
     * Views from the latest batch that have not been prepared yet. It stays null until the first
     * successful load, and each new batch replaces it.
     */
    private List<AdView> adQueue;
    /**
     * With an animator, this changes only when the switch animation ends, so until then it still
     * points at the outgoing ad.
     */
    private AdView currentAd;
    private boolean running = false;
    private Callback actionHandler;

    public AdSwitcherView(Context context, SwitchAnimator switchAnimator) {
        super(context);
        this.switchAnimator = switchAnimator;
    }

    /**
     * Each view gets the switcher's current width and height, which is why loadAds waits for
     * ViewUtils.isReady before requesting. Views are built but not prepared here; showNextAd
     * prepares them one at a time.
     */
    private List<AdView> createAds(List<NorriraModels.Adobj> allAd) {
        List<AdView> ads = new ArrayList<>();

        for (NorriraModels.Adobj adObject : allAd) {
            AdSize config = new AdSize(getWidth(), getHeight());

            AdView adView;

            if (AdController.hasImageAd(adObject)) {
                adView = new ImageAdView(getContext(), adObject, config);
            } else {
                adView = new CardAdView(getContext(), adObject, config);
            }

            adView.setContentListener(this);

            ads.add(adView);
        }

        return ads;
    }

    /**
     * Replaces any pending step. A delay of 0 still goes through the handler, so the show runs
     * after the current call returns.
     */
    private void scheduleShow(int delayMs) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showNextAd();
            }
        }, delayMs);
    }

    /**
     * A null ad starts a fresh load instead. The new view is added before the old one is removed,
     * so both are children while the switch runs.
     */
    private void displayAd(final AdView ad) {
        if (ad == null) {
            Logger.log("Got null content when display, load new ads");
            loadAds();

            return;
        }

        Logger.log("displayAd: display an ad");

        attachAd(ad);

        if (switchAnimator != null) {
            switchAnimator.switchViews(currentAd == null ? null : currentAd.getView(),
                    ad.getView(),
                    new SwitchAnimator.Listener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onEnd() {
                            detachAd(currentAd);
                            currentAd = ad;
                        }
                    });
        } else {
            detachAd(currentAd);
            currentAd = ad;
        }
        Logger.log("displayAd: post an delayed runnable to display next ad with 10s");
        // The 10 second timer starts now, whether or not the switch animation has finished.
        scheduleShow(10000);
    }

    /**
     * Does nothing once stopped. While the view is not ready, it retries every 1000 ms and
     * replaces any other pending step.
     */
    private void loadAds() {
        // Ignore if it is not running
        if (!running) {
            return;
        }

        if (!ViewUtils.isReady(this)) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAds();
                }
            }, 1000);

            return;
        }

        adLoader.setSize(adConfig.width, adConfig.height);
        adLoader.load(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Ignore a reply that arrives after stop()
                if (!running) {
                    return;
                }

                List<NorriraModels.Adobj> dataSources = null;
                if (msg.what == 1) {
                    dataSources = (List<NorriraModels.Adobj>) msg.obj;
                }

                // A non-empty batch replaces the queue and starts showing at once. Otherwise code
                // 1 is reported and the load is retried after 10000 ms.
                if (dataSources != null && dataSources.size() > 0) {
                    Logger.log("handleMessage: load " + dataSources.size() + " NorriraModels.Adobj");

                    actionHandler.onResult(2, null);

                    // Show ads immediately
                    adQueue = createAds(dataSources);
                    scheduleShow(0);
                } else {
                    actionHandler.onResult(1, null);

                    // Try loading again later
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadAds();
                        }
                    }, 10000);
                }
            }
        });
    }

    private void attachAd(AdView content) {
        addView(content.getView(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The impression check is tied to this switcher as the container, and detachAd cancels it
        // through cancelPending.
        content.getController().scheduleImpressionCheck(2000, this);
    }

    /**
     * Prepares the head of the queue. The result comes back in onVisibilityChanged, which either
     * displays the ad or moves on to the next one.
     */
    private void showNextAd() {
        // Ignore a show that comes after stop()
        if (!running) {
            return;
        }

        if (adQueue.size() == 0) {
            Logger.log("There is no ad can be prepare, load new ads");
            loadAds();

            return;
        }

        AdView adView = adQueue.get(0);
        adQueue.remove(0);

        Logger.log("Start to prepare an ad...");
        adView.attach(AdSwitcherView.this);
    }

    /**
     * Tolerates null, which is the case on the first display when nothing is shown yet.
     */
    private void detachAd(AdView ad) {
        if (ad != null) {
            removeView(ad.getView());
            ad.getController().cancelPending();
        }
    }

    public void setAdConfig(AdSize adConfig) {
        this.adConfig = adConfig;
    }

    /**
     * A click records the impression, opens the resolved URL with the ad title, reports code 5 and
     * moves on to the next ad at once, replacing the pending 10 second step.
     */
    @Override
    public void onAdContentSelected(final AdView ad) {
        // Force report impression
        ad.getController().reportImpressionNow();

        // Resolve the click URL and show it
        ad.getController().resolveClickUrl(new AdController.UrlCallback() {
            @Override
            public void onUrl(String url) {
                InfoWebActivity.displayInfo(getContext(),
                        url,
                        ad.getController().getTitle());
            }
        });

        actionHandler.onResult(5, null);

        scheduleShow(0);
    }

    @Override
    public void onAdContentClosed(AdView ad) {

    }

    /**
     * Code 4 with the view or code 3 with null. Example: in a queue of 3 where the second fails,
     * the second is skipped and the third is prepared straight away.
     */
    @Override
    public void onVisibilityChanged(AdView adView, boolean visible) {
        Logger.log("Prepare an ad complete, success " + visible);

        actionHandler.onResult(visible ? 4 : 3,
                visible ? adView : null);

        if (visible) {
            displayAd(adView);
        } else {
            scheduleShow(0);
        }
    }

    /**
     * running must be set before loadAds, which returns early while it is false. Pending steps
     * from an earlier run are cleared. Always returns true.
     */
    public boolean start(String api) {
        running = true;
        handler.removeCallbacksAndMessages(null);

        adLoader.setMode(1);
        adLoader.setApi(api);
        adLoader.setSize(adConfig.width, adConfig.height);

        loadAds();

        return true;
    }

    /**
     * A load reply that is already in flight is dropped by the running check in its handler. The
     * ad on screen stays attached.
     */
    public boolean stop() {
        running = false;
        handler.removeCallbacksAndMessages(null);

        return true;
    }

    public void setActionHandler(Callback actionHandler) {
        this.actionHandler = actionHandler;
    }

    public void setSwitchAnimator(SwitchAnimator switchAnimator) {
        this.switchAnimator = switchAnimator;
    }
}
