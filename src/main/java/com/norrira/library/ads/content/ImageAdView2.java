/*
 * An ad view that stretches the ad's main image over a white, clickable panel, with an optional
 * background image underneath and a small label in the top-right corner. attach starts the
 * controller's loading and, once it is ready, reports to the listener whether both the icon and
 * the main image loaded, then puts the main image in place. Clicks go to the content listener when
 * one is set.
 */
package com.norrira.library.ads.content;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrira.library.config.AdSize;
import com.norrira.library.ads.AdController;
import com.norrira.library.models.rest.NorriraModels;
import com.norrira.library.util.Colors;

public class ImageAdView2 extends AdView {
    private Context context;
    private ImageView background;
    private ImageView image;
    private AdSize adConfig;

    public ImageAdView2(Context context, NorriraModels.Adobj dataSource, AdSize adConfig) {
        super(context, dataSource, AdController.AdFormat.None);
        this.context = context;
        this.adConfig = adConfig;

        // The layout is built here because the apply methods use the background and image fields,
        // which only buildLayout assigns.
        setView(buildLayout());
    }

    private View buildLayout() {
        RelativeLayout root = new RelativeLayout(context);
        root.setBackgroundColor(Color.WHITE);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the click is ignored.
                if (getContentListener() != null) {
                    getContentListener().onAdContentSelected(ImageAdView2.this);
                }
            }
        });

        /*
         * Background image
         * */

        background = new ImageView(context);
        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        root.addView(background, bgParams);

        image = new ImageView(context);
        RelativeLayout.LayoutParams iParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // FIT_XY fills the whole panel and ignores the image's aspect ratio.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        // Added after the background, so it draws above it.
        root.addView(image, iParams);

        /*
         * Add ad label
         * */

        TextView powerBy = new TextView(context);
        // The label text is padded with a space on each side.
        powerBy.setText(" 广告 ");
        powerBy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        powerBy.setTextColor(Color.WHITE);
        powerBy.setBackgroundColor(Colors.labelBackground());

        RelativeLayout.LayoutParams powerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        powerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        powerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // Added last, so the label draws over both images.
        root.addView(powerBy, powerParams);

        return root;
    }

    @Override
    protected void applyBackgroundColor(int color) {
        background.setBackgroundColor(color);
    }

    @Override
    protected void applyImage(int bitmapResourceId, ImageView.ScaleType scaleType) {
        // Zero or a negative id means no resource, and the background is left unchanged.
        if (bitmapResourceId > 0) {
            background.setImageResource(bitmapResourceId);
            background.setScaleType(scaleType);
        }
    }

    @Override
    protected void applyAd(boolean adAvailable) {
        // The flag is ignored, so a null bitmap simply leaves the image empty.
        image.setImageBitmap(getController().getImageBitmap());
    }

    /**
     * This layout has no text, so the colours have no use here.
     */
    @Override
    protected void applyTextColors(int titleColor, int descColor) {

    }

    @Override
    public void attach(final VisibilityListener listener) {
        getController().initLoader();
        getController().loadDefault();
        // Requested at three quarters of the configured width, truncated by the cast. For example,
        // 401 × 0.75 = 300.75 becomes 300.
        getController().loadImage((int) (adConfig.width * 0.75F));
        getController().waitUntilReady(new AdController.ReadyCallback() {
            @Override
            public void onReady() {
                // Both bitmaps are required even though only the main image is drawn. The listener
                // is told before applyAd runs, so it gets the view before the image is set.
                boolean visible = getController().getIconBitmap() != null &&
                        getController().getImageBitmap() != null;

                listener.onVisibilityChanged(ImageAdView2.this, visible);

                // Display
                applyAd(visible);
            }
        });
    }
}
