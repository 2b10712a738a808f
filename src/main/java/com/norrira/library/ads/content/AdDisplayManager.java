/*
 * Loads a batch of ads through AdLoader and builds one view per ad: PlainAdView in inline mode,
 * otherwise ImageAdView2 when the ad has an image and ImageTextAdView when it does not. Views that
 * report themselves visible go into a queue, and callers take them one at a time with pollReadyAd.
 * Each batch gets its own LoadCounter, and polling starts the next load only after the queue is
 * empty, the last reply has arrived and every view in the batch has reported. showAd and hideAd
 * put an ad into a container, or in inline mode wire clicks on the host's own views, and remember
 * that container so it can be undone later. Progress is reported as numeric codes to
 * actionHandler, so setActionHandler must be called before start.
 */
package com.norrira.library.ads.content;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.norrira.library.config.AdSize;
import com.norrira.library.core.AdLoader;
import com.norrira.library.ads.AdController;
import com.norrira.library.ads.Callbacks;
import com.norrira.library.ads.InfoWebActivity;
import com.norrira.library.models.rest.NorriraModels;
import com.norrira.library.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class AdDisplayManager implements Callbacks, AdView.AdViewListener {
    private static final String TAG = "com.norrira.library.b.a.a.h";
    /**
     * When true, ads are matched against views the host already shows and get a click listener,
     * instead of being added to the container.
     */
    private boolean inlineMode = false;
    private Context context;
    private AdSize adConfig;
    private AdLoader adLoader;
    private ViewGroup container;
    private Callback actionHandler;
    /**
     * Queue of views whose preparation ended visible, in arrival order. LoadCounter fills it and
     * pollReadyAd empties it from the head.
     */
    private List<AdView> readyAds = new ArrayList<>();
    /**
     * Becomes true each time a load reply arrives, whether it failed or not. pollReadyAd clears it
     * when it starts a load, so repeated polls cannot start a second load before the reply.
     */
    private boolean loaded = false;
    /**
     * Counter for the most recent batch. It is replaced on every non-null batch, so hasPendingAds
     * only looks at the latest one.
     */
    private LoadCounter currentCounter = null;

    public AdDisplayManager(Context context, boolean inlineMode, AdSize adConfig) {
        this.inlineMode = inlineMode;

        this.context = context;
        this.adConfig = adConfig;
    }

    /**
     * A null list, from a failed reply, builds nothing and leaves the previous counter in place.
     * Every view shares the same counter, so each readiness callback counts toward this batch.
     */
    private void createAds(List<NorriraModels.Adobj> allAd) {
        if (allAd == null) {
            return;
        }

        // The counter is sized to the batch, so hasMoreAds stays true until every view has
        // reported. For example, with 3 ads it is still pending after the second callback.
        currentCounter = new LoadCounter(allAd.size());

        for (NorriraModels.Adobj adObject : allAd) {
            if (inlineMode) {
                PlainAdView adView = new PlainAdView(context, adObject, adConfig);
                adView.setContentListener(this);
                adView.attach(currentCounter);
            } else if (AdController.hasImageAd(adObject)) {
                ImageAdView2 adView = new ImageAdView2(context, adObject, adConfig);
                adView.setContentListener(this);
                adView.attach(currentCounter);
            } else {
                ImageTextAdView adView = new ImageTextAdView(context, adObject, adConfig);
                adView.setContentListener(this);
                adView.attach(currentCounter);
            }
        }
    }

    /**
     * Only a reply with what == 1 carries a list. Any other reply, or an empty list, is reported
     * as code 1, and a non-empty list as code 2.
     */
    private void loadAds() {
        adLoader.load(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                List<NorriraModels.Adobj> dataSources = null;
                if (msg.what == 1) {
                    dataSources = (List<NorriraModels.Adobj>) msg.obj;
                    Logger.log("handleMessage: load " + dataSources.size() + " NorriraModels.Adobj");
                }

                loaded = true;
                createAds(dataSources);
                if (dataSources != null && dataSources.size() > 0) {
                    actionHandler.onResult(2, null);
                } else {
                    actionHandler.onResult(1, null);
                }
            }
        });
    }

    private boolean hasPendingAds() {
        return currentCounter != null && currentCounter.hasMoreAds();
    }

    /**
     * Takes the head of the queue, or returns null when nothing is ready. Example: a batch of 2
     * where only the first has reported visible; polling returns it, but the counter is at 1 of 2,
     * so no new load starts yet.
     */
    public AdView pollReadyAd() {
        AdView ad = null;

        if (readyAds.size() > 0) {
            ad = readyAds.get(0);
            readyAds.remove(0);
        }

        if (readyAds.size() == 0 && loaded && !hasPendingAds()) {
            loadAds();
            // Cleared after the request so that later polls wait for the reply to set it again.
            loaded = false;
        }

        return ad != null ? ad : null;
    }

    /**
     * First undoes any previous showAd through the remembered container, passing null because
     * hideAd prefers the stored one.
     */
    public void showAd(ViewGroup container, final AdView adView) {
        hideAd(null, adView);

        if (container != null && adView != null) {
            if (!inlineMode) {
                // Show it immediately, without validation.
                container.addView(adView.getView(), new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            } else if (PlainAdView.hasAdContent(container, adView.getController())) {
                // In this case, we need to validate whether this NorriraModels.Adobj matches the layout content
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAdContentSelected(adView);
                    }
                });
            }

            // Runs in both modes, even when inline matching found nothing, and the container is
            // then remembered for hideAd.
            adView.getController().scheduleImpressionCheck(2000, container);
            this.container = container;
        }
    }

    public void setActionHandler(Callback actionHandler) {
        this.actionHandler = actionHandler;
    }

    /**
     * The loader is made only on the first call, so the mode and api from that call stay. Later
     * calls only refresh the size and start a new load. Always returns true.
     */
    public boolean start(String api) {
        if (adLoader == null) {
            adLoader = new AdLoader();
            adLoader.setMode(1);
            adLoader.setApi(api);
        }

        adLoader.setSize(adConfig.width, adConfig.height);
        loadAds();

        return true;
    }

    /**
     * The remembered container wins over the argument. It is cleared on every call, even when
     * there was no view to remove.
     */
    public void hideAd(ViewGroup container, AdView adView) {
        ViewGroup root = this.container != null ? this.container : container;

        if (root != null && adView != null) {
            if (!inlineMode) {
                root.removeView(adView.getView());
            } else {
                root.setOnClickListener(null);
            }

            adView.getController().cancelPending();
        }

        this.container = null;
    }

    @Override
    public void onAdContentSelected(final AdView adView) {
        // Code 5 is reported before the impression is recorded and before the click URL is
        // resolved.
        actionHandler.onResult(5, null);

        // Report impression in advance
        adView.getController().reportImpressionNow();

        // Try to do a jump
        adView.getController().resolveClickUrl(new AdController.UrlCallback() {
            @Override
            public void onUrl(String url) {
                InfoWebActivity.displayInfo(context, url,
                        adView.getController().getTitle());
            }
        });
    }

    @Override
    public void onAdContentClosed(AdView ad) {

    }

    /**
     * Counts the readiness callbacks for one batch. Every callback counts, visible or not, so
     * failed ads still let the batch complete.
     */
    private class LoadCounter implements AdView.VisibilityListener {
        private int shownCount = 0;
        private int totalCount = 0;

        LoadCounter(int total) {
            totalCount = total;
        }

        @Override
        public void onVisibilityChanged(AdView adView, boolean visible) {
            shownCount ++;

            if (visible) {
                readyAds.add(adView);
            }

            // Code 4 passes the ready view, and code 3 passes null.
            actionHandler.onResult(visible ? 4 : 3,
                    visible ? adView : null);
        }

        boolean hasMoreAds() {
            return totalCount > shownCount;
        }
    }
}
