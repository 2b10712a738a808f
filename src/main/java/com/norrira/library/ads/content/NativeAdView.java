/*
 * Builds a native ad whose view is inflated from a layout description that its controller loads.
 * attach loads the controller's layout and default content, and when it is ready it reports
 * visible only if both the icon bitmap and the layout content exist. The styling hooks only record
 * colors and the footer image. createSize inflates and binds the layout at the computed size,
 * makes a tap on it select the ad, and fills the holder's views with the ad's texts and icon. It
 * then applies the recorded styling, skipping any value equal to Integer.MIN_VALUE and any view
 * the holder lacks.
 */
package com.norrira.library.ads.content;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.norrira.library.ads.AdController;
import com.norrira.library.ads.display.layout.AdLayouts;
import com.norrira.library.ads.display.layout.RoundedView;
import com.norrira.library.common.Size;
import com.norrira.library.models.rest.NorriraModels;

/**
 * Ad content whose view is built from the ad's external layout description.
 *
 */
public class NativeAdView extends AdView
{
    /**
     * Needed later by createSize to inflate and bind the layout.
     */
    private Context context;
    /**
     * Recorded by the apply hooks and used only when createSize builds the view; Integer.MIN_VALUE
     * means the value is not applied.
     */
    private int footerColor;
    private ImageView.ScaleType footerScaleType;
    private int footerImageRes;
    private int titleTextColor;
    private int bodyTextColor;

    public NativeAdView(Context context, NorriraModels.Adobj adObj)
    {
        super(context, adObj, AdController.AdFormat.Native);
        this.context = context;
    }

    @Override
    public void attach(final VisibilityListener listener)
    {
        getController().initLoader();
        // Unlike NativeLayoutAd, this also loads the layout description, which createSize needs.
        getController().loadLayout();
        getController().loadDefault();
        getController().waitUntilReady(new AdController.ReadyCallback()
        {
            @Override
            public void onReady()
            {
                // Ready needs both parts; for example, a loaded icon with no layout reports false,
                // so AdManager2 does not queue the ad.
                boolean ready = getController().getIconBitmap() != null && getController().getLayoutContent() != null;
                listener.onVisibilityChanged(NativeAdView.this, ready);
                applyAd(ready);
            }
        });
    }

    @Override
    protected void applyAd(boolean ready)
    {

    }

    @Override
    protected void applyTextColors(int titleTextColor, int bodyTextColor)
    {
        this.titleTextColor = titleTextColor;
        this.bodyTextColor = bodyTextColor;
    }

    @Override
    protected void applyBackgroundColor(int color)
    {
        footerColor = color;
    }

    @Override
    protected void applyImage(int backgroundImageRes, ImageView.ScaleType scaleType)
    {
        footerImageRes = backgroundImageRes;
        footerScaleType = scaleType;
    }

    @Override
    protected Size createSize(int maxWidth, int maxHeight)
    {
        // The view is created here from the size the base class computes, so it does not exist
        // until createSize runs.
        Size size = super.createSize(maxWidth, maxHeight);

        // External layout
        String layout = getController().getLayoutContent();
        View view = AdLayouts.inflate(context, layout);
        AdLayouts.bind(context, layout, view, size.width, size.height);
        setView(view);

        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (getContentListener() != null) getContentListener().onAdContentSelected(NativeAdView.this);
            }
        });

        // Any holder view may be missing, and each missing one is skipped.
        AdLayouts.Holder holder = AdLayouts.getHolder(getView());
        if (holder.titleView != null) holder.titleView.setText(getController().getTitle());
        if (holder.bodyView != null) holder.bodyView.setText(getController().getContent());
        // The subtitle shows the same content text as the body, and the image view below gets the
        // icon bitmap.
        if (holder.subtitleView != null) holder.subtitleView.setText(getController().getContent());
        if (holder.iconView != null) holder.iconView.setImageBitmap(getController().getIconBitmap());
        if (holder.imageView != null) holder.imageView.setImageBitmap(getController().getIconBitmap());

        if (titleTextColor != Integer.MIN_VALUE && holder.titleView != null) holder.titleView.setTextColor(titleTextColor);
        // The body color is applied to subtitleView only.
        if (bodyTextColor != Integer.MIN_VALUE && holder.subtitleView != null) holder.subtitleView.setTextColor(bodyTextColor);
        if (footerColor != Integer.MIN_VALUE && holder.backgroundView != null)
        {
            // A RoundedView takes its color through its delegate; any other background view takes
            // it directly.
            if (holder.backgroundView instanceof RoundedView)
                ((RoundedView)holder.backgroundView).getDelegate().setBackgroundColor(footerColor);
            else
                holder.backgroundView.setBackgroundColor(footerColor);
        }
        // The image resource and its scale type are applied together under the same condition.
        if (footerImageRes != Integer.MIN_VALUE && holder.backgroundView != null) holder.backgroundView.setImageResource(footerImageRes);
        if (footerImageRes != Integer.MIN_VALUE && holder.backgroundView != null) holder.backgroundView.setScaleType(footerScaleType);
        return size;
    }
}
