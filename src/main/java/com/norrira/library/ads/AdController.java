/*
 * Holds one ad object and manages its runtime state: bitmaps for the icon or main image, a
 * downloaded layout string, a cached resolved click URL and a once-only impression report. There
 * are two loading paths. loadIcon, loadImage, loadLayout and loadDefault count their work on a
 * TaskGroup that waitUntilReady observes, so initLoader must run first. loadImages ignores that
 * group and instead pushes isReady to the ChangeListener after each bitmap arrives. A single
 * main-looper Handler carries both the immediate and the visibility-checked impression runnables,
 * and each scheduling call clears whatever was pending on it.
 */
package com.norrira.library.ads;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.norrira.library.models.rest.NorriraModels;
import com.norrira.library.adlayout.LayoutCache;
import com.norrira.library.sdk.net.Downloader;
import com.norrira.library.sdk.net.RequestQueue;
import com.norrira.library.sdk.net.UrlResolver;
import com.norrira.library.util.AdUtils;
import com.norrira.library.util.TaskGroup;
import com.norrira.library.util.ViewUtils;

public class AdController {

    /**
     * Selects which layout loadLayout fetches; None and Focus fetch nothing.
     */
    private AdFormat format;
    private String layoutContent;

    /**
     * Receives isReady() after each bitmap lands through loadImages; ready can stay false when the
     * bitmap that arrived is not the one the ad type needs.
     */
    public interface ChangeListener {
        void onChanged(boolean ready);
    }

    private ChangeListener listener;
    /**
     * Resolved click URL, null until the first resolveClickUrl completes; later calls reuse it
     * without resolving again.
     */
    private String clickUrl;
    private Bitmap iconBitmap;
    private Bitmap imageBitmap;

    public enum AdFormat {
        None,
        Banner,
        InterstitialFull,
        Interstitial,
        Native,
        Focus,
    }

    // ad type 2: icon ad
    public static boolean hasIconAd(NorriraModels.Adobj adobj) {
        if (adobj == null) {
            return false;
        }
        return adobj.getAdtype() == 2;
    }

    // ad type 1: image ad
    public static boolean hasImageAd(NorriraModels.Adobj adobj) {
        if (adobj == null) {
            return false;
        }
        return adobj.getAdtype() == 1;
    }

    public AdController(NorriraModels.Adobj adObj, AdFormat format) {
        this.adObj = adObj;
        this.format = format;
    }

    private Downloader downloader = new Downloader();

    private NorriraModels.Adobj adObj;

    /**
     * Set before the send is queued, so a second reportImpression call made while the first still
     * waits in the queue returns early, and each controller reports at most once.
     */
    private boolean impressionSent;

    /**
     * Bound to the main looper, so the impression runnables run on the UI thread; every scheduling
     * method shares this handler and clears it with removeCallbacksAndMessages(null).
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private void reportImpression() {
        if (impressionSent) {
            return;
        }

        impressionSent = true;
        RequestQueue.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The send runs inside a queued runnable with no callback, so its result is not
                // observed and the sent flag stays set whether or not it succeeds.
                RequestQueue.getInstance().send(getImpressionUrl(), (RequestQueue.Callback) null);
            }
        });
    }


    public void resolveClickUrl(final UrlCallback callback) {
        // A null callback returns before any resolution, so the click URL is neither resolved nor
        // cached.
        if (callback == null) {
            return;
        }

        // Until the first resolution finishes, overlapping calls each start their own UrlResolver
        // request, and whichever finishes last writes clickUrl.
        if (clickUrl != null) {
            callback.onUrl(clickUrl);
        } else {
            UrlResolver.resolve(getClickUrl(), new UrlResolver.Callback() {
                @Override
                public void onResolved(String url) {
                    clickUrl = url;
                    callback.onUrl(clickUrl);
                }
            });
        }
    }

    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Null until initLoader runs; loadIcon, loadImage, loadLayout, loadDefault and waitUntilReady
     * all dereference it and would throw NullPointerException before then.
     */
    private TaskGroup loader;

    public interface ReadyCallback {
        void onReady();
    }

    /**
     * Fires once the TaskGroup reports that every entered load has left; work started by
     * loadImages is not counted here.
     */
    public void waitUntilReady(final ReadyCallback callback) {
        loader.whenDone(new TaskGroup.Callback() {
            @Override
            public void onDone() {
                callback.onReady();
            }
        });
    }

    /**
     * Only the bitmap matching the ad type counts. A type 2 ad with an icon but no image is ready,
     * and a type 1 ad with only an icon is not. Any other type, or a null ad, is never ready.
     */
    public boolean isReady() {
        if (hasIconAd(adObj)) {
            return getIconBitmap() != null;
        } else if (hasImageAd(adObj)) {
            return getImageBitmap() != null;
        } else {
            return false;
        }
    }

    public void reportImpressionNow() {
        // Clearing first drops any pending visibility check, and the zero delay still defers the
        // report to a later turn of the main looper rather than running it inline.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reportImpression();
            }
        }, 0);
    }

    public void loadIcon(int iconSize) {
        String iconURL = AdUtils.sizedImageUrl(adObj.getIconurl(), iconSize);
        // Entered before the download starts and left in its callback, so waitUntilReady waits for
        // this bitmap even when it arrives as null.
        loader.enter();
        AdUtils.loadBitmap(iconURL, new AdUtils.BitmapCallback() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                iconBitmap = bitmap;
                loader.leave();
            }
        });
    }

    public void loadImage(int imageSize) {
        String imgURL = AdUtils.sizedImageUrl(adObj.getImgpath(), imageSize);
        loader.enter();
        AdUtils.loadBitmap(imgURL, new AdUtils.BitmapCallback() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                imageBitmap = bitmap;
                loader.leave();
            }
        });
    }

    public void loadImages(int iconSize, int imageSize) {
        // Works on a local copy of the ad. Each bitmap callback stores its result and reports
        // isReady to the listener if one is set, without touching the TaskGroup.
        NorriraModels.Adobj adObj = this.adObj;
        if (adObj == null) {
            return;
        }

        // At most one branch runs, since the type is either 2 or 1; other types load nothing, and
        // the listener is then never called.
        if (hasIconAd(adObj)) {
            String iconURL = AdUtils.sizedImageUrl(adObj.getIconurl(), iconSize);
            AdUtils.loadBitmap(iconURL, new AdUtils.BitmapCallback() {
                @Override
                public void onBitmap(Bitmap bitmap) {
                    iconBitmap = bitmap;
                    if (listener != null) {
                        listener.onChanged(isReady());
                    }
                }
            });
        }

        if (hasImageAd(adObj)) {
            String imgURL = AdUtils.sizedImageUrl(adObj.getImgpath(), imageSize);
            AdUtils.loadBitmap(imgURL, new AdUtils.BitmapCallback() {
                @Override
                public void onBitmap(Bitmap bitmap) {
                    imageBitmap = bitmap;
                    if (listener != null) {
                        listener.onChanged(isReady());
                    }
                }
            });

        }
    }

    /**
     * One-shot check: any earlier pending check is dropped, and after checkFreq milliseconds the
     * impression is reported only if about two thirds of contentView is visible. With checkFreq
     * 1000 and the view half shown at that moment, nothing is sent and no further check is
     * scheduled.
     */
    public void scheduleImpressionCheck(int checkFreq, final View contentView) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ViewUtils.isVisible(contentView, 0.666f)) { // if 2/3 area is visible
                    reportImpression();
                }
            }
        }, checkFreq);
    }

    /**
     * Also removes a queued reportImpressionNow runnable, since both share the handler.
     */
    public void cancelPending() {
        handler.removeCallbacksAndMessages(null);
    }

    public void initLoader() {
        loader = new TaskGroup();
    }

    public interface UrlCallback {
        void onUrl(String url);
    }

    /**
     * Each supported format enters the TaskGroup before fetching and leaves when the layout string
     * arrives; None and Focus enter nothing, so they never hold up waitUntilReady.
     */
    public void loadLayout() {
        if (this.format == AdFormat.Native) {
            loader.enter();
            LayoutCache.getInstance().fetchLayout("", LayoutCache.AdType.Native, new LayoutCache.Callback() {
                @Override
                public void onResult(String layout) {
                    layoutContent = layout;
                    loader.leave();
                }
            });
        } else if (this.format == AdFormat.Banner) {
            loader.enter();
            LayoutCache.getInstance().fetchLayout("http://cdn.example/banner_default.layout", LayoutCache.AdType.Banner, new LayoutCache.Callback() {
                @Override
                public void onResult(String layout) {
                    layoutContent = layout;
                    loader.leave();
                }
            });
        } else if (this.format == AdFormat.Interstitial) {
            loader.enter();
            LayoutCache.getInstance().fetchLayout("http://cdn.example/plaque_default.layout", LayoutCache.AdType.Interstitial, new LayoutCache.Callback() {
                @Override
                public void onResult(String layout) {
                    layoutContent = layout;
                    loader.leave();
                }
            });
        } else if (this.format == AdFormat.InterstitialFull) {
            loader.enter();
            LayoutCache.getInstance().fetchLayout("http://cdn.example/imax_default.layout", LayoutCache.AdType.InterstitialFull, new LayoutCache.Callback() {
                @Override
                public void onResult(String layout) {
                    layoutContent = layout;
                    loader.leave();
                }
            });
        }
    }

    public void loadDefault() {
        // Uses a fixed size of 200, the same default as AdView.iconSize; because it goes through
        // loadIcon, it enters the TaskGroup.
        loadIcon(200);
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public String getLayoutContent() {
        return layoutContent;
    }

    public String getTitle() {
        return adObj != null ? adObj.getAdtitle() : null;
    }

    public String getContent() {
        return adObj != null ? adObj.getAdcontent() : null;
    }

    public int getAdType() {
        // Returns 0 when there is no ad object, which matches neither hasIconAd nor hasImageAd.
        return adObj != null ? adObj.getAdtype() : 0;
    }

    protected String getClickUrl() {
        return adObj != null ? adObj.getClkurl() : null;
    }

    protected String getImpressionUrl() {
        return adObj != null ? adObj.getImpurl() : null;
    }
}
