/*
 * An ad view that shows a centred icon above the ad's title and description on a white, clickable
 * panel, with an optional background image and a top-right label. The panel is a vertical column
 * split by weight, three parts for the icon area and two for the text. attach loads through the
 * controller like the image views. When loading finishes, it reports whether both the icon and the
 * main image loaded, then fills in the title, description and icon. Text colours are applied
 * separately through applyTextColors.
 */
package com.norrira.library.ads.content;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrira.library.config.AdSize;
import com.norrira.library.ads.AdController;
import com.norrira.library.models.rest.NorriraModels;
import com.norrira.library.util.Colors;
import com.norrira.library.util.Dimens;

public class ImageTextAdView extends AdView {
    private Context context;
    private ImageView background;
    private ImageView icon;
    private TextView title;
    private TextView description;
    private AdSize adConfig;

    public ImageTextAdView(Context context, NorriraModels.Adobj dataSource, AdSize adConfig) {
        super(context, dataSource, AdController.AdFormat.None);
        this.context = context;
        this.adConfig = adConfig;

        // Built here so that title, description, icon and background exist before any apply method
        // runs.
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
                    getContentListener().onAdContentSelected(ImageTextAdView.this);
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

        // The column fills the root and draws over the background image.
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(contentLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        /*
         * Icon
         * */

        RelativeLayout iconRoot = new RelativeLayout(context);
        // A height of 0 lets the weights set the heights. With weights 3 and 2, a 250 px column
        // gives 150 px to the icon area and 100 px to the text.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 0);
        params.weight = 3;
        contentLayout.addView(iconRoot, params);

        icon = new ImageView(context);
        // The icon gets a fixed 45 dp square centred in its area, whatever the bitmap's own size.
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(Dimens.dpToPx(context, 45),
                Dimens.dpToPx(context, 45));
        iconParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        iconRoot.addView(icon, iconParams);

        /*
         * Title & Content
         * */

        LinearLayout infoLayout = new LinearLayout(context);
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
        // Weight 2 gives the text area the remaining two fifths of the height.
        params.weight = 2;
        contentLayout.addView(infoLayout, params);

        // Title
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        infoLayout.addView(title, params);

        // Content
        description = new TextView(context);
        description.setGravity(Gravity.CENTER);
        description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top margin leaves a 20 dp gap between the title and the description.
        params.setMargins(0, Dimens.dpToPx(context, 20), 0, 0);
        infoLayout.addView(description, params);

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
        // Added last, so the label draws above the column.
        root.addView(powerBy, powerParams);

        return root;
    }

    @Override
    protected void applyBackgroundColor(int color) {
        background.setBackgroundColor(color);
    }

    @Override
    protected void applyImage(int bitmapResourceId, ImageView.ScaleType scaleType) {
        // Zero or a negative id is ignored, and the background stays as it is.
        if (bitmapResourceId > 0) {
            background.setImageResource(bitmapResourceId);
            background.setScaleType(scaleType);
        }
    }

    @Override
    protected void applyAd(boolean adAvailable) {
        // The flag is ignored. Whatever the controller returns is shown, and a null icon bitmap
        // leaves the icon empty.
        title.setText(getController().getTitle());
        description.setText(getController().getContent());
        icon.setImageBitmap(getController().getIconBitmap());
    }

    @Override
    protected void applyTextColors(int titleColor, int descColor) {
        // The title and the description take separate colours.
        title.setTextColor(titleColor);
        description.setTextColor(descColor);
    }

    @Override
    public void attach(final VisibilityListener listener) {
        getController().initLoader();
        getController().loadDefault();
        // Three quarters of the configured width, truncated. For example, 360 becomes 270.
        getController().loadImage((int) (adConfig.width * 0.75F));
        getController().waitUntilReady(new AdController.ReadyCallback() {
            @Override
            public void onReady() {
                // The main image must also be loaded for the ad to count as visible, even though
                // this layout never draws it. The listener hears the result before the text is
                // filled in.
                boolean visible = getController().getIconBitmap() != null &&
                        getController().getImageBitmap() != null;

                listener.onVisibilityChanged(ImageTextAdView.this, visible);

                // Display
                applyAd(visible);
            }
        });
    }
}
