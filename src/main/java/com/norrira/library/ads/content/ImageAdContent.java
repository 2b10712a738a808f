/*
 * Builds a full-view image ad: a background image, the ad image stretched over it, a close label
 * in the top-right corner and a transparent close button over that label. Every tap path in this
 * layout closes the ad through the content listener; there is no select action. applyAd loads the
 * controller's image bitmap, while the background methods restyle backgroundImage.
 */
package com.norrira.library.ads.content;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.norrira.library.ads.AdController;
import com.norrira.library.util.Colors;
import com.norrira.library.util.Dimens;
import com.norrira.library.util.widget.LabelView;
import com.norrira.library.models.rest.NorriraModels;

public class ImageAdContent extends AdView {

    private Context context;

    private ImageView contentImage;

    private ImageView backgroundImage;

    public ImageAdContent(Context context, NorriraModels.Adobj adObj) {
        super(context, adObj, AdController.AdFormat.None);
        this.context = context;
        setView(createView());
    }

    private View createView() {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setBackgroundColor(Color.WHITE);
        // The image views don't handle clicks by default, so a tap anywhere outside the close
        // button reaches this listener and closes the ad.
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getContentListener() != null)
                    getContentListener().onAdContentClosed(ImageAdContent.this);
            }
        });

        int closeTitleWidth = Dimens.dpToPx(context, 50);
        int closeTitleHeight = Dimens.dpToPx(context, 18);

        backgroundImage = new ImageView(context);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rlp.setMargins(0, 0, 0, 0);
        layout.addView(backgroundImage, rlp);

        contentImage = new ImageView(context);
        // FIT_XY stretches the ad image over the whole view, ignoring its aspect ratio.
        contentImage.setScaleType(ScaleType.FIT_XY);
        rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rlp.setMargins(0, 0, 0, 0);
        layout.addView(contentImage, rlp);

        LabelView closeTitle = new LabelView(context);
        closeTitle.getDelegate().setFillColor(Colors.closeLabel());
        closeTitle.getDelegate().setRounded(true);
        closeTitle.setText("关闭广告");
        closeTitle.setGravity(Gravity.CENTER);
        closeTitle.setTextSize(8);
        // The label only shows the close text; the transparent button below takes the tap.
        rlp = new RelativeLayout.LayoutParams(closeTitleWidth, closeTitleHeight);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rlp.setMargins(0, Dimens.dpToPx(context, 10), Dimens.dpToPx(context, 10), 0);
        layout.addView(closeTitle, rlp);

        Button contentCloseButton = new Button(context);
        contentCloseButton.setText(null);
        contentCloseButton.setBackgroundColor(Color.TRANSPARENT);
        contentCloseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getContentListener() != null)
                    getContentListener().onAdContentClosed(ImageAdContent.this);
            }
        });
        rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The hit area becomes 2 x 50 dp by 3 x 18 dp (100 x 54 dp) in the top-right corner,
        // covering the label and its 10 dp margins.
        rlp.width = closeTitleWidth * 2;
        rlp.height = closeTitleHeight * 3;
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layout.addView(contentCloseButton, rlp);

        return layout;
    }

    @Override
    protected void applyBackgroundColor(int color) {
        backgroundImage.setBackgroundColor(color);
    }

    @Override
    protected void applyImage(int resId, ImageView.ScaleType type) {
        // A resId of 0 or below leaves the current image and scale type.
        if (resId > 0) {
            backgroundImage.setImageResource(resId);
            backgroundImage.setScaleType(type);
        }
    }

    @Override
    protected void applyAd(boolean show) {
        // Only the image bitmap is applied; this layout has no text views, which is why
        // applyTextColors does nothing.
        contentImage.setImageBitmap(getController().getImageBitmap());
    }

    @Override
    protected void applyTextColors(int titleColor, int subtitleColor) {
        //NOOP
    }
}
