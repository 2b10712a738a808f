/*
 * Loads one ad for a fullscreen activity and relays that activity's events to a Callback.
 * startLoading sizes the request to the screen, less any footer, and the handler passes a random
 * ad from a successful load to showAd. showAd builds an ImageAdContent2 or a CountdownAdContent,
 * registers it and puts its key into the launch intent. launchActivity starts the activity class
 * given to the constructor. AdActivity looks the content up by that key, lays it out with an
 * optional footer image and broadcasts a closed action when destroyed, which the manager's
 * receiver turns into code 8. The receivers stay registered until release is called.
 */
package com.norrira.library.ads.content;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norrira.library.ads.AdRequest;
import com.norrira.library.ads.AdController;
import com.norrira.library.ads.Callbacks;
import com.norrira.library.ads.InfoWebActivity;
import com.norrira.library.common.Size;
import com.norrira.library.models.rest.NorriraModels;
import com.norrira.library.util.AppContext;
import com.norrira.library.util.Dimens;
import com.norrira.library.util.Logger;
import com.norrira.library.util.ViewUtils;

import java.util.List;
import java.util.Random;

/**
 * Ad controller with support for fullscreen ad activity.
 *
 */
public class FullscreenAdManager implements Callbacks, AdView.VisibilityListener
{
    /**
     * Both action names come from AdActivity's class name, so the activity's broadcast and these
     * receivers' filters use the same string.
     */
    private static String selectedAction = AdActivity.class.getName() + ".BROAD_SELECTED";
    private static String closedAction = AdActivity.class.getName() + ".BROAD_CLOSED";

    private Callback listener;
    /**
     * The content built by the most recent showAd; isReady and onVisibilityChanged read it, so
     * isReady needs showAd to have run.
     */
    private AdView content;
    /**
     * Created once; its extras build up across calls, with PARAM_CONTENT replaced by each showAd
     * and the footer extras replaced by each setFooterImage.
     */
    private Intent intent;
    private AdRequest loader;
    /**
     * When true, startLoading takes the footer height off the requested ad height.
     */
    private boolean hasFooter = false;
    private BroadcastReceiver closedReceiver, selectedReceiver;

    /**
     * Receivers are registered on the application context until release and call the listener
     * directly, so setListener must be called before any broadcast arrives.
     */
    public FullscreenAdManager(Class<?> clazz)
    {
        // The intent targets the class passed in and is built on the application context, which
        // launchActivity also uses to start it.
        this.intent = new Intent(AppContext.context, clazz);
        AppContext.context.registerReceiver(closedReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Each closed broadcast becomes code 8; the listener is called with no null check.
                listener.onResult(8, null); // closed
            }
        }, new IntentFilter(closedAction));

        AppContext.context.registerReceiver(selectedReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                listener.onResult(5, null); // selected
            }
        }, new IntentFilter(selectedAction));
    }


    private void showAd(final NorriraModels.Adobj adObj)
    {
        // Choose layout
        boolean hasImage = AdController.hasImageAd(adObj);
        AdView content;
        if (hasImage) {
            content= new ImageAdContent2(AppContext.context, adObj);
        } else {
            content = new CountdownAdContent(AppContext.context, adObj);
        }
        // The key stored below is what AdActivity passes to AdView.findById to get back this same
        // instance.
        this.content = content;

        // Pass parameters
        intent.putExtra(AdActivity.PARAM_CONTENT, content.getKey());

        // Register the content and set its sizes
        content.register();
        content.iconSize = 200;
        // The image gets 75% of the screen width; for example, a 1080 px wide screen gives 810.
        content.imageSize = (int) (ViewUtils.getScreenSize(AppContext.context).width * 0.75);

        // Prepare the content and report when it is ready
        content.attach(this);
    }

    private void loadAds()
    {
        // On success, code 2 or 1 is reported first, and then one ad is prepared. On failure (what
        // == 2), code 1 is reported. Any other code is ignored.
        loader.setHandler(new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);

                int result;

                // OK
                if (msg.what == 1)
                {
                    List<NorriraModels.Adobj> adObjs = (List<NorriraModels.Adobj>) msg.obj;
                    result = adObjs.size() > 0 ? 2 : 1;
                    listener.onResult(result, null);

                    if (adObjs.size() > 0)
                    {
                        Logger.log("Load " + adObjs.size() + " ads, load prepare the random one");
                        // A uniform pick, so with 4 ads the index is 0 to 3.
                        int index = new Random().nextInt(adObjs.size());
                        showAd(adObjs.get(index));
                    }
                }

                // Fail
                if (msg.what == 2)
                {
                    result = 1;
                    if (listener != null) listener.onResult(result, null);
                }
            }
        });
    }


    /**
     * Set footer image.
     * 设置底部栏图片
     */
    public void setFooterImage(int res, ImageView.ScaleType scale)
    {
        // The footer counts only for a positive resource id, the same test AdActivity uses before
        // adding the footer. The scale type travels as an int and is read back with
        // ViewUtils.intToScaleType.
        this.hasFooter = res > 0;
        this.intent.putExtra(AdActivity.PARAM_FOOTER_IMAGE, res);
        this.intent.putExtra(AdActivity.PARAM_FOOTER_SCALE, ViewUtils.scaleTypeToInt(scale));
    }

    public void setListener(Callback listener)
    {
        this.listener = listener;
    }

    /**
     * Unregisters both receivers, so this manager no longer hears closes or selections. The owner
     * calls it once, when it is done with the manager (e.g. in its onDestroy).
     */
    public void release()
    {
        AppContext.context.unregisterReceiver(closedReceiver);
        AppContext.context.unregisterReceiver(selectedReceiver);
    }

    @Override
    public void onVisibilityChanged(AdView content, boolean visible)
    {
        // Reports the manager's current content rather than the argument, with code 4 when visible
        // and code 3 with null otherwise.
        listener.onResult(visible ? 4 : 3, visible ? this.content : null);
    }

    public boolean isReady()
    {
        // Readiness is the controller's readiness for the most recently built content.
        AdController loader = content.getController();
        return loader.isReady();
    }

    /**
     * Start loading new Ad content.
     *
     * @param fallbackId key passed to the ad request.
     */
    public boolean startLoading(String fallbackId)
    {
        if (loader == null)
        {
            loader = new AdRequest();
            loader.setType(1);
            loader.setKey(fallbackId);
        }

        // The footer takes 80 in landscape, 128 in portrait and 0 with no footer; for example, a
        // 1080x1920 portrait screen with a footer requests 1080x1792.
        int footerSize = hasFooter ? (ViewUtils.isLandscape(AppContext.context) ? 80 : 128) : 0;
        Size screenSize = ViewUtils.getScreenSize(AppContext.context);
        loader.setSize(screenSize.width, screenSize.height - footerSize);
        loadAds();

        return true;
    }

    /**
     * Launches the new activity that will display full screen Ad.
     */
    public void launchActivity()
    {
        intent.putExtra("", "");
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.context.startActivity(intent);
    }


    /**
     * Fullscreen ad activity.
     */
    public static class AdActivity extends Activity implements AdView.AdViewListener
    {
        /**
         * Extra keys shared between the manager, which writes the intent, and this activity, which
         * reads it.
         */
        public static final String PARAM_CONTENT = "AD_CONTENT";
        public static final String PARAM_FOOTER_IMAGE = "AD_FOOTER_IMAGE";
        public static final String PARAM_FOOTER_SCALE = "AD_FOOTER_IMAGE_SCALE";

        /**
         * mLayout is the white vertical root; mContentLayout holds the ad view; mFooterLayout
         * exists only when there is a footer image.
         */
        private LinearLayout mLayout;
        private LinearLayout mContentLayout;
        private LinearLayout mFooterLayout;
        private AdView mContent;


        /**
         * Works on the mContent field that onCreate has already set, and attaches this activity as
         * its content listener before starting the impression check.
         */
        private void setupContentView(AdView mContent)
        {
            this.mContent.setContentListener(this);
            this.mContent.getController().scheduleImpressionCheck(800, this.mContent.getView());

            mLayout = new LinearLayout(this);
            mLayout.setBackgroundColor(Color.WHITE);
            mLayout.setOrientation(LinearLayout.VERTICAL);

            mContentLayout = new LinearLayout(this);
            // A height of 0 with weight 1 makes the content area fill whatever height the footer
            // leaves.
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            contentParams.weight = 1;
            mLayout.addView(mContentLayout, contentParams);

            // Footer layout with the image, unless there is no image
            ImageView.ScaleType scale = ViewUtils.intToScaleType(getIntent().getIntExtra(PARAM_FOOTER_SCALE, 0));
            // The footer is built only for a positive resource id; otherwise the ad fills the
            // whole screen.
            int footerImage = getIntent().getIntExtra(PARAM_FOOTER_IMAGE, 0);
            if (footerImage > 0)
            {
                mFooterLayout = new LinearLayout(this);
                // The footer is 80 dp high in landscape and 128 dp in portrait, converted to
                // pixels.
                int footSize = Dimens.dpToPx(this, (ViewUtils.isLandscape(this) ? 80 : 128));
                LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, footSize);
                mLayout.addView(mFooterLayout, footerParams);

                ImageView image = new ImageView(this);
                image.setImageResource(footerImage);
                image.setScaleType(scale);
                mFooterLayout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }

            // Set content view
            mContentLayout.addView(mContent.getView(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // The content view is set only after the whole tree is built.
            setContentView(mLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }

        protected void hideBottomUIMenu()
        {
            View decorView = getWindow().getDecorView();

            // Hide the system bars.
            int hideStatus;
            // SDK 12 to 18 pass View.GONE as the flags, SDK 11 and lower change nothing, and SDK
            // 19 and up use immersive sticky mode to hide the navigation and status bars.
            if ((Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19))
            {
                hideStatus = View.GONE;
            }
            else if(Build.VERSION.SDK_INT < 19)
                return;
            else
            {
                hideStatus = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            decorView.setSystemUiVisibility(hideStatus);
        }

        // Callbacks from the content view
        @Override
        public void onAdContentClosed(AdView content)
        {
            // Finishing leads to onDestroy, which sends the closed broadcast.
            finish();
        }

        @Override
        public void onAdContentSelected(AdView content)
        {
            // No broadcast is sent here; the impression is recorded, and the click URL opens over
            // this activity.
            mContent.getController().reportImpressionNow();
            mContent.getController().resolveClickUrl(new AdController.UrlCallback()
            {
                @Override
                public void onUrl(String url)
                {
                    InfoWebActivity.displayInfo(AdActivity.this, url, mContent.getController().getTitle());
                }
            });
        }

        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);

            // Fullscreen activity
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Runs after the fullscreen window flag, on every create.
            hideBottomUIMenu();

            // Check content ID
            String contentId = getIntent().getStringExtra(PARAM_CONTENT);
            // An unknown or missing key gives null, and the activity then stays without a content
            // view, though onDestroy still broadcasts the close.
            mContent = AdView.findById(contentId);

            if (mContent != null)
            {
                setupContentView(mContent);
                mContent.getController().scheduleImpressionCheck(800, this.mContent.getView());
            }
        }

        @Override
        protected void onDestroy()
        {
            super.onDestroy();
            // The listener is detached so that later callbacks do not reach the finished activity,
            // the view is removed from its parent so it can be added elsewhere, and scheduled
            // impression work is cancelled; the closed broadcast is sent whether or not content
            // was found.
            if (mContent != null)
            {
                mContent.setContentListener(null);
                // Clear content layout
                mContentLayout.removeView(mContent.getView());
                mContent.getController().cancelPending();
            }

            // Inform closed
            sendBroadcast(new Intent(closedAction));
        }
    }
}
