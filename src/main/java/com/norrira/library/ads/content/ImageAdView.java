/*
 * Builds an image-only ad: a background ImageView, the ad's main bitmap stretched over it with
 * FIT_XY, and a small label pinned top-right. applyAd copies the controller's image bitmap into
 * the front view on every change. A click anywhere forwards to onAdContentSelected on the content
 * listener.
 */
package com.norrira.library.ads.content;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.norrira.library.common.Size;
import com.norrira.library.models.rest.NorriraModels;
import com.norrira.library.ads.AdController;
import com.norrira.library.util.Colors;

public class ImageAdView extends AdView {
    private Context context;
    private Size imageSize;
    private ImageView imageView;
    private ImageView backgroundView;

    public ImageAdView(Context context, NorriraModels.Adobj adObj, Size imageSize) {
        super(context, adObj, AdController.AdFormat.None);
        this.context = context;
        this.imageSize = imageSize;
        setView(buildLayout());
    }

    private View buildLayout() {
        RelativeLayout root = new RelativeLayout(context);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getContentListener() != null) {
                    getContentListener().onAdContentSelected(ImageAdView.this);
                }
            }
        });

        root.setBackgroundColor(Colors.parseColor("#FFFFFF"));

        backgroundView = new ImageView(context);
        LayoutParams layoutparams0 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutparams0.setMargins(0, 0, 0, 0);
        // Layer order follows add order: the background first, the ad image over it, and the label
        // last so it stays visible on top.
        root.addView(backgroundView, layoutparams0);

        imageView = new ImageView(context);
        // FIT_XY stretches the bitmap to the view bounds, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        layoutparams0 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutparams0.setMargins(0, 0, 0, 0);
        root.addView(imageView, layoutparams0);

        LayoutParams layout1;

        TextView textview = new TextView(context);
        textview.setText(" 广告 ");
        textview.setTextSize(9F);
        textview.setTextColor(Color.WHITE);
        textview.setBackgroundColor(Colors.accentColor());
        layout1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layout1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layout1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        root.addView(textview, layout1);

        return root;
    }

    @Override
    protected void applyBackgroundColor(int color) {
        backgroundView.setBackgroundColor(color);
    }

    @Override
    protected void applyImage(int resID, ImageView.ScaleType scaleType) {
        // Draws under the ad image, so it shows only where the ad image is absent or transparent.
        backgroundView.setImageResource(resID);
        backgroundView.setScaleType(scaleType);
    }

    @Override
    protected void applyAd(boolean ready) {
        // Ignores the ready flag: while the image bitmap is still null, this clears the front view
        // and lets the background show through.
        imageView.setImageBitmap(getController().getImageBitmap());
    }

    /**
     * Only the label has text, and it keeps its own white color, so there is nothing to recolor.
     */
    @Override
    protected void applyTextColors(int titletextColor, int subtitletextColor) {
    }
}
