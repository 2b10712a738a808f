/*
 * Loads ads through AdLoader, picks one at random, wraps it in an image or titled AdView and shows
 * it in the nested AdActivity, reporting progress to a Callback as integer codes. load sends the
 * request, and the Handler result calls showAd. showAd registers the view and writes its key into
 * the shared displayIntent, then code 2 is reported, or 1 when nothing came back. show starts
 * AdActivity with that intent; the activity looks the view up by key, sizes its window and, on
 * close, sends a broadcast that the manager's receiver turns into code 8. Calls go in this order:
 * constructor, setListener, load, show after code 2, and release at the end.
 */
package com.norrira.library.ads.content;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norrira.library.common.Size;
import com.norrira.library.core.AdLoader;
import com.norrira.library.ads.AdController;
import com.norrira.library.ads.Callbacks;
import com.norrira.library.ads.InfoWebActivity;
import com.norrira.library.util.AppContext;
import com.norrira.library.util.Logger;
import com.norrira.library.models.rest.NorriraModels;

import java.util.List;
import java.util.Random;

public class AdDisplayManager2 implements Callbacks, AdView.VisibilityListener{

    /**
     * Action strings built from the nested activity's class name; AdActivity sends closedAction
     * when its ad closes, and the receivers registered in the constructor match these exact
     * strings.
     */
    private static String selectedAction = AdActivity.class.getName() + ".BROAD_SELECTED";
    private static String closedAction = AdActivity.class.getName() + ".BROAD_CLOSED";

    /**
     * Requested ad size. Both 0 selects the default in sizeFor, and either 0 makes AdActivity
     * compute a size from the screen.
     */
    private int adWidth;
    private int adHeight;
    private AdView adContent;
    private Callback listener;
    private AdLoader adLoader;

    /**
     * Built once per manager and reused by every show. The size extras are fixed in the
     * constructor, and each showAd overwrites the content key.
     */
    private Intent displayIntent;
    private BroadcastReceiver receiver, selectedReceiver;

    public AdDisplayManager2(int width, int height, Class<?> adDisplayActivity) {
        adWidth = width;
        adHeight = height;
        displayIntent = new Intent(AppContext.context, adDisplayActivity);
        displayIntent.putExtra(AdActivity.EXTRA_AD_WIDTH, adWidth);
        displayIntent.putExtra(AdActivity.EXTRA_AD_HEIGHT, adHeight);


        // Each instance registers both receivers on AppContext.context until release. They call
        // listener without a null check, so setListener must come before any close or select
        // broadcast.
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Close broadcasts from AdActivity become result code 8 with no payload.
                listener.onResult(8, null);
            }
        };
        AppContext.context.registerReceiver(receiver, new IntentFilter(closedAction));

        selectedReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Any broadcast carrying selectedAction becomes result code 5.
                listener.onResult(5, null);
            }
        };
        AppContext.context.registerReceiver(selectedReceiver, new IntentFilter(selectedAction));
    }

    /**
     * Only both sizes 0 selects 250 x 300; (0, 100) passes through unchanged as width 0, height
     * 100.
     */
    private Size sizeFor(int width, int height) {
        if (width == 0 && height == 0) {
            return new Size(250, 300);
        }
        return new Size(width, height);
    }

    private void showAd(NorriraModels.Adobj ad) {
        if (AdController.hasImageAd(ad))
            adContent = new ImageAdContent(AppContext.context, ad);
        else
            adContent = new TitledAdContent(AppContext.context, ad);
        // register runs before the key is written to the intent that AdActivity resolves through
        // AdView.findById; any earlier adContent is simply replaced.
        adContent.register();
        displayIntent.putExtra(AdActivity.EXTRA_AD_CONTENT, adContent.getKey());
        adContent.attach(this);
    }

    private void loadAds() {
        // The no-argument Handler binds to the calling thread's Looper, so load must run on a
        // thread that has one, and results are handled on that thread.
        adLoader.request(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 1 carries the list. Code 2 is reported for a non-empty list and code 1 for
                // an empty one, after showAd runs. An empty list leaves adContent as it was.
                if (msg.what == 1) {
                    List<NorriraModels.Adobj> ads = (List<NorriraModels.Adobj>) msg.obj;
                    if (ads.size() > 0) {
                        Logger.log("Load " + ads.size() + " ads, load prepare the random one");
                        // nextInt(size) returns 0 to size - 1, e.g. 0, 1 or 2 for three ads, each
                        // equally likely.
                        int ri = new Random().nextInt(ads.size());
                        showAd(ads.get(ri));
                    }
                    // No null check on this path, so setListener must come before load.
                    listener.onResult(ads.size() > 0 ? 2 : 1, null);
                }
                // what 2 reports code 1, the same code as an empty list.
                if (msg.what == 2) {
                    if (listener != null)
                        listener.onResult(1, null);
                }
            }
        });
    }

    public void setListener(Callback listener){
        this.listener = listener;
    }

    /**
     * Unregisters both receivers, so this manager no longer hears closes or selections. The owner
     * calls it once, when it is done with the manager (e.g. in its onDestroy).
     */
    public void release() {
        AppContext.context.unregisterReceiver(receiver);
        AppContext.context.unregisterReceiver(selectedReceiver);
    }

    @Override
    public void onVisibilityChanged(AdView view, boolean visible) {
        // Visible reports code 4 with the current view as payload; hidden reports code 3 with
        // null.
        listener.onResult(visible ? 4 : 3, visible ? adContent : null);
    }

    public boolean isReady() {
        // adContent stays null until the first non-empty load, so a call before then returns
        // false.
        return adContent != null && adContent.getController().isReady();
    }

    public boolean load(String appId) {
        // Loader and app id are set on the first call only, so a later call with another appId
        // still requests for the first one.
        if (adLoader == null) {
            adLoader = new AdLoader();
            adLoader.setAdType(1);
            adLoader.setAppId(appId);
        }
        Size size = sizeFor(adWidth, adHeight);
        adLoader.setAdSize(size.width, size.height);
        loadAds();
        return true;
    }

    public void show() {
        // setFlags replaces any flags on the reused intent; NEW_TASK is needed to start an
        // activity from a context that is not an Activity.
        displayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.context.startActivity(displayIntent);
    }

    public static class AdActivity extends Activity implements AdView.AdViewListener{

        private static final String EXTRA_AD_CONTENT = "AD_CONTENT";
        private static final String EXTRA_AD_WIDTH = "AD_WIDTH";
        private static final String EXTRA_AD_HEIGHT = "AD_HEIGHT";

        private AdView mContent;
        private RelativeLayout mLayout;

        private void setupContentView(int width, int height, AdView content) {
            Size size = calculateRealSizeByAdSize(width, height);
            mContent.setContentListener(this);
            mLayout = new RelativeLayout(this);
            mLayout.addView(content.getView(), new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            setContentView(mLayout, new LinearLayout.LayoutParams(size.width,
                    size.height));
        }

        public Size calculateRealSizeByAdSize(int adWidth, int adHeight) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();

            int w, h;

            // Either side 0 gives a screen-based size with height 1.2 times width. A 1080 x 1920
            // screen (ratio 1.78 > 1.2) gives w = 864, h = (int)(864 * 1.2) = 1036; a 1920 x 1080
            // screen gives h = 864, w = (int)(864 / 1.2) = 720.
            if (adWidth == 0 || adHeight == 0) {
                if ((height * 1f) / width > 1.2f) {
                    w = (int) (width * 0.8);
                    h = (int) (w * 1.2);
                } else {
                    h = (int) (height * 0.8);
                    w = (int) (h / 1.2);
                }
            } else {
                w = adWidth;
                h = adHeight;
            }

            return new Size(w, h);
        }

        @Override
        public void onAdContentClosed(AdView view) {
            // finish only schedules the close, so the cleanup and broadcast below still run.
            this.finish();
            if (mContent != null) {
                mContent.getController().cancelPending();
                mContent.unregister();
            }
            sendBroadcast(new Intent(closedAction));
        }

        @Override
        public void onAdContentSelected(AdView view) {
            // mContent needs no null check: this callback comes only through the listener set in
            // setupContentView, which runs only when mContent was found.
            mContent.getController().reportImpressionNow();
            mContent.getController().resolveClickUrl(new AdController.UrlCallback() {

                @Override
                public void onUrl(String url) {
                    InfoWebActivity.displayInfo(AdActivity.this, url, mContent.getController().getTitle());
                }
            });
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Touches outside the window don't finish the activity; with back also blocked, the ad
            // closes only through its own controls.
            setFinishOnTouchOutside(false);
            mContent = AdView.findById(getIntent().getStringExtra(
                    EXTRA_AD_CONTENT));
            if (mContent != null) {
                setupContentView(getIntent().getIntExtra(EXTRA_AD_WIDTH, 0),
                        getIntent().getIntExtra(EXTRA_AD_HEIGHT, 0), mContent);
                mContent.getController().scheduleImpressionCheck(
                        800, mContent.getView());
            }
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();

            // mLayout is set whenever mContent is, since setupContentView ran in onCreate;
            // removing the view detaches it from this activity's layout.
            if (mContent != null){
                mContent.setContentListener(null);
                mLayout.removeView(mContent.getView());
            }
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Back is consumed, so it neither finishes the activity nor skips the close broadcast.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
    }
}
