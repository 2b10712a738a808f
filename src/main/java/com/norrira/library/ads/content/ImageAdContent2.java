/*
 * Builds a fullscreen image ad view in which a tap anywhere reports selection and a corner button
 * or a 5-second countdown reports closing. buildLayout stacks, from bottom to top: a background
 * image, the ad image stretched to fill, a small close button at the top right, a countdown ring
 * around that button, and a larger transparent button over the same corner. The ring's completion
 * and both buttons call onAdContentClosed on the content listener, and taps elsewhere call
 * onAdContentSelected. The overridden hooks send the background color and image to
 * backgroundImage, ignore text colors, and put the controller's image bitmap into imageView.
 */
package com.norrira.library.ads.content;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norrira.library.ads.AdController;
import com.norrira.library.models.rest.NorriraModels;
import com.norrira.library.util.Colors;
import com.norrira.library.util.Dimens;
import com.norrira.library.util.ViewUtils;
import com.norrira.library.util.progress.CountdownView;
import com.norrira.library.util.widget.TextButtonView;

public class ImageAdContent2 extends AdView
{
    /**
     * Kept for buildLayout, which runs in the constructor after super.
     */
    private Context context;
    private ImageView backgroundImage;
    private ImageView imageView;


    public ImageAdContent2(Context context, NorriraModels.Adobj adobj)
    {
        super(context, adobj, AdController.AdFormat.None);
        this.context = context;
        // The layout is built only after super returns, and setView makes it this ad's view.
        View view = buildLayout();
        setView(view);
    }

    private View buildLayout()
    {
        // Container relative layout
        final RelativeLayout layout = new RelativeLayout(context);
        layout.setBackgroundColor(Color.WHITE);
        // Taps on the background select the ad; the buttons added later take their own taps first.
        layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (getContentListener() != null) getContentListener().onAdContentSelected(ImageAdContent2.this);
            }
        });

        // The close button is 50x18 dp, and the ring and the click zone are sized from these
        // values.
        int w = (Dimens.dpToPx(context, 50));
        int h = (Dimens.dpToPx(context, 18));

        // Image
        backgroundImage = new ImageView(context);
        RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.addView(backgroundImage, lpImage);

        // Image
        imageView = new ImageView(context);
        // FIT_XY stretches the ad image to the full layout without keeping its aspect ratio, drawn
        // over the background image.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams lpImage1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.addView(imageView, lpImage1);

        // Close button
        TextButtonView closeView = new TextButtonView(context);
        closeView.getDelegate().setBackgroundColor(Colors.defaultTint());
        closeView.getDelegate().setRounded(true);
        closeView.setText("关闭广告");
        closeView.setGravity(Gravity.CENTER);
        closeView.setTextSize(8);
        // The ring and the click zone are sized from the close button's edges.
        closeView.setId(1); // id referenced by the ring's layout rules
        // Placed at the top right, 10 dp from the top and right edges.
        RelativeLayout.LayoutParams lpClose = new RelativeLayout.LayoutParams(w, h);
        lpClose.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lpClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lpClose.setMargins(0, Dimens.dpToPx(context, 10), Dimens.dpToPx(context, 10), 0);
        layout.addView(closeView, lpClose);

        // Ring view
        CountdownView ring = new CountdownView(context);
        // The ring's rectangle runs from (5,5) to (w+5,h+5) with a 5 px stroke; at density 2,
        // w=100 and h=36 give 5,5,105,41.
        ring.setRing(ViewUtils.createRect(5.0f, 5.0f, w + 5, h + 5), Colors.progressStart(), Colors.progressEnd(), 5.0f);
        ring.setAnimateDuration(5000L); // auto-close at end of animation
        ring.setCallback(new CountdownView.ProgressCallback()
        {
            @Override
            public void onProgress(float progress)
            {
                // Closing fires once progress reaches 1, and only if a content listener is set.
                if (progress >= 1.0f && getContentListener() != null) getContentListener().onAdContentClosed(ImageAdContent2.this);
            }
        });
        // The 0x0 size is overridden by the rules aligning all four edges to the close button, and
        // the -5 px margins widen the ring by 5 px on each side. For example, a 100x36 button
        // gives a 110x46 ring, which holds the 5-to-105 rectangle.
        RelativeLayout.LayoutParams lpRing = new RelativeLayout.LayoutParams(0, 0);
        lpRing.addRule(RelativeLayout.ALIGN_TOP, 1);
        lpRing.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
        lpRing.addRule(RelativeLayout.ALIGN_LEFT, 1);
        lpRing.addRule(RelativeLayout.ALIGN_RIGHT, 1);
        lpRing.setMargins(-5, -5, -5, -5);
        layout.addView(ring, lpRing);

        // Click the whole RingView zone
        Button clickButton = new Button(context);
        clickButton.setText(null);
        clickButton.setBackgroundColor(Color.TRANSPARENT);
        clickButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (getContentListener() != null) getContentListener().onAdContentClosed(ImageAdContent2.this);
            }
        });
        // Added last, so it lies on top and catches taps over both the close button and the ring;
        // at density 2 it is 200x108 px.
        RelativeLayout.LayoutParams lpClick = new RelativeLayout.LayoutParams(w * 2, h * 3); // increase clickable zone
        lpClick.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lpClick.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layout.addView(clickButton, lpClick);

        return layout;
    }


    @Override
    protected void applyBackgroundColor(int color)
    {
        this.backgroundImage.setBackgroundColor(color);
    }

    @Override
    protected void applyImage(int backgroundImageRes, ImageView.ScaleType scaleType)
    {
        // Only a positive resource id is applied, together with its scale type; otherwise the
        // current image and scale are kept.
        if (backgroundImageRes > 0)
        {
            this.backgroundImage.setImageResource(backgroundImageRes);
            this.backgroundImage.setScaleType(scaleType);
        }
    }

    /**
     * The layout has no text, so text colors have nothing to apply to.
     */
    @Override
    protected void applyTextColors(int titleColor, int bodyColor)
    {

    }

    @Override
    protected void applyAd(boolean hasIcon)
    {
        // Uses the controller's image bitmap whatever hasIcon says.
        imageView.setImageBitmap(getController().getImageBitmap());
    }
}
