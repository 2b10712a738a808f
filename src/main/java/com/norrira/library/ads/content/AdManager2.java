/*
 * Keeps a queue of inline ads and shows them in a container supplied by the caller. startLoading
 * sets up an AdRequest, and requestAds gives it a Handler that wraps each loaded ad object in a
 * NativeLayoutAd (native mode) or a NativeAdView and attaches it with this manager as its
 * listener. An ad enters pendingAds only when it reports itself visible, and the Callback then
 * gets code 4. pollAd hands out queued ads oldest first and starts another request when the queue
 * is empty and the last load has finished. show and hide share the container field, and
 * setListener must be called before loading because the listener is called with no null check.
 */
package com.norrira.library.ads.content;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.norrira.library.ads.AdRequest;
import com.norrira.library.ads.AdController;
import com.norrira.library.ads.Callbacks;
import com.norrira.library.ads.InfoWebActivity;
import com.norrira.library.models.rest.NorriraModels;
import com.norrira.library.util.Dimensions;
import com.norrira.library.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Minimal Ad show/hide manager.
 *
 */
public class AdManager2 implements Callbacks, AdView.AdViewListener, AdView.VisibilityListener
{
    private static final String logTag = "com.norrira.library.b.a.a.q";

    /**
     * Set by the handler when any load response arrives, even a failed one; pollAd clears it after
     * starting a request, so repeated polls on an empty queue start only one request per finished
     * load.
     */
    private boolean loaded;
    /**
     * Ads that reported ready through onVisibilityChanged, in arrival order.
     */
    private List<AdView> pendingAds = new ArrayList<AdView>();
    /**
     * Created on the first startLoading call and reused for every later request.
     */
    private AdRequest loader;
    private Callback listener;
    /**
     * The group the last shown ad went into; hide uses it in preference to its argument and then
     * clears it.
     */
    private ViewGroup container;
    /**
     * Picks the ad class in createAds, and whether show adds the ad's view or only puts a click
     * listener on the container.
     */
    private boolean nativeMode;
    private Context context;


    public AdManager2(Context context, boolean nativeMode)
    {
        this.nativeMode = nativeMode;
        this.context = context;
    }

    /**
     * Ads are not stored here; each one reaches pendingAds only later, through
     * onVisibilityChanged, once attach has prepared it.
     */
    private void createAds(List<NorriraModels.Adobj> adObjs)
    {
        if (adObjs == null) return;

        for (final NorriraModels.Adobj adObj : adObjs)
        {
            // Cache Ad content
            if (nativeMode)
            {
                final NativeLayoutAd ad = new NativeLayoutAd(context, adObj);
                // Clicks and closes on the ad come back to onAdContentSelected and
                // onAdContentClosed; attach reports readiness to onVisibilityChanged.
                ad.setContentListener(this);
                ad.attach(this);
            }
            else
            {
                final NativeAdView ad = new NativeAdView(context, adObj);
                ad.setContentListener(this);
                ad.attach(this);
            }
        }
    }

    /**
     * Each call gives the loader a fresh Handler, sized from Dimensions.Size, through which load
     * responses arrive.
     */
    private void requestAds()
    {
        loader.setSize(Dimensions.Size.width, Dimensions.Size.height);
        loader.setHandler(new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);

                List<NorriraModels.Adobj> adObjs = null;
                // Only what == 1 carries a list; any other code leaves adObjs null, which
                // createAds ignores and the result counts as empty.
                if (msg.what == 1)
                {
                    adObjs = (List<NorriraModels.Adobj>) msg.obj;
                    Logger.log("handleMessage: load " + adObjs.size() + " NorriraModels.Adobj");
                }
                loaded = true;

                // Create Ad contents from the loaded objects
                createAds(adObjs);
                // For example, 3 loaded objects give code 2, while an empty list or a failed load
                // gives code 1.
                int result = adObjs != null && adObjs.size() > 0 ? 2 : 1;
                listener.onResult(result, null);
            }
        });
    }

    /**
     * Fetch an Ad from the currently loaded preset.
     */
    public AdView pollAd()
    {
        AdView result = null;

        // Ads leave the queue oldest first, and each ad is handed out once.
        if (pendingAds.size() > 0)
        {
            result = pendingAds.get(0);
            pendingAds.remove(0);
        }

        if (result != null) return result;

        // Make new loading
        if (loaded)
        {
            // A new request is made only when the queue is empty and the previous response has
            // been handled.
            requestAds();
            loaded = false; // not load until new request
        }

        // Null means nothing is ready yet; newly ready ads are also announced to the listener with
        // code 4.
        return null;
    }

    /**
     * Show Ad content in the given view group.
     * Calls AdView.getController().cancelPending() for the previous Ad content and
     * AdView.getController().scheduleImpressionCheck(2000, cont) for the shown Ad content.
     */
    public void show(final ViewGroup cont, final AdView ad)
    {
        // Passing null makes hide fall back to the stored container, so the ad is taken out of
        // wherever it was shown last; container is set again only after the new show.
        hide(null, ad);
        if (cont != null && ad != null)
        {
            // In native mode no view is added: the container's own children are taken to display
            // the ad, and the click listener is installed only if isMatching finds one that shows
            // the ad's text or icon.
            if (!nativeMode)
                cont.addView(ad.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            else if (NativeLayoutAd.isMatching(cont, ad.getController()))
                cont.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        onAdContentSelected(ad);
                    }
                });
            // The 2000 ms impression check runs on the container in both modes.
            ad.getController().scheduleImpressionCheck(2000, cont);
            this.container = cont;
        }
    }

    /**
     * Remove the Ad view. Calls AdView.getController().cancelPending() for
     * the given Ad content.
     */
    public void hide(ViewGroup cont, AdView ad)
    {
        // Remove old Ad
        cont = this.container != null ? this.container : cont;
        // The undo mirrors show: the view is removed in normal mode, or the click listener is
        // cleared in native mode; then the ad's pending work is cancelled.
        if (cont != null &&  ad != null)
        {
            if (!nativeMode)
                cont.removeView(ad.getView());
            else
                cont.setOnClickListener(null);
            ad.getController().cancelPending();
        }
        this.container = null;
    }

    /**
     * The minimal interaction listener that is required for this class.
     * The callback.onResult() is called on Ad shown, not shown, etc.
     */
    public void setListener(Callback callback)
    {
        this.listener = callback;
    }

    @Override
    public void onVisibilityChanged(AdView content, boolean visible)
    {
        // Save to pending
        if (visible) pendingAds.add(content);
        // A visible ad is queued and passed with code 4; an ad that is not visible is dropped, and
        // code 3 is sent with null.
        listener.onResult(visible ? 4 : 3, visible ? content : null);
    }

    /**
     * Start loading new Ad content.
     */
    public boolean startLoading(String fallbackKey)
    {
        // The request is created once, so the key from the first call is kept and fallbackKey is
        // ignored afterwards; the method always returns true.
        if (loader == null)
        {
            loader = new AdRequest();
            loader.setType(1);
            loader.setKey(fallbackKey);
        }
        requestAds();

        return true;
    }

    @Override
    public void onAdContentClosed(AdView content)
    {

    }

    /**
     * Code 5 is reported first, then the impression is recorded at once, and the click URL is
     * resolved asynchronously before the info page opens with the ad's title.
     */
    @Override
    public void onAdContentSelected(final AdView ad)
    {
        // Report the selection
        listener.onResult(5, null);

        // Open An info window
        ad.getController().reportImpressionNow();
        ad.getController().resolveClickUrl(new AdController.UrlCallback()
        {
            @Override
            public void onUrl(String url)
            {
                InfoWebActivity.displayInfo(context, url, ad.getController().getTitle());
            }
        });
    }
}
