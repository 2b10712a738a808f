/*
 * Makes a native ad with no view of its own, matched against views the app has already laid out.
 * isMatching walks a view group depth-first and reports whether any descendant shows the ad's
 * title or content text, or has a drawable whose intrinsic size equals the icon bitmap's size.
 * attach loads default content and reports visible once the icon bitmap exists. Every styling hook
 * does nothing.
 */
package com.norrira.library.ads.content;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrira.library.ads.AdController;
import com.norrira.library.models.rest.NorriraModels;
import com.norrira.library.util.TextMatcher;

/**
 * Attaches Ad content to pre-created layout elements.
 *
 */
public class NativeLayoutAd extends AdView
{
    private Context context;

    public NativeLayoutAd(Context context, NorriraModels.Adobj adObj)
    {
        super(context, adObj, AdController.AdFormat.Native);
        this.context = context;
    }


    /**
     * Checks if there are elements that match with the Ad item content.
     */
    private static void markMatches(ViewGroup vg, AdController loader, boolean[] founds)
    {
        // founds is shared across the recursion, so once a match is set, nested groups return at
        // once and later children skip every check.
        if (vg == null || founds[0]) return;

        for (int i = 0; i < vg.getChildCount(); i++)
        {
            View v = vg.getChildAt(i);

            // Check matching titles
            boolean isText = v instanceof TextView;
            // Every TextView, Buttons included, is checked against the title. A non-Button
            // TextView that does not match is then checked against the content text. A Button that
            // does not match falls through to the background check.
            if (isText && !founds[0] && TextMatcher.matches(((TextView) v).getText(), loader.getTitle()))
                founds[0] = true;
            else if (isText && !(v instanceof Button) && !founds[0])
                founds[0] = TextMatcher.matches(((TextView) v).getText(), loader.getContent());

            // Checking for ImageView
            else if (v instanceof ImageView && !founds[0] && loader.getIconBitmap() != null)
            {
                // Only the size is compared; for example, a 96x96 icon matches any drawable with
                // an intrinsic size of 96x96, and with no icon the image checks are skipped.
                Drawable d = ((ImageView) v).getDrawable();
                if (d != null)
                    founds[0] = d.getIntrinsicWidth() == loader.getIconBitmap().getWidth() &&
                            d.getIntrinsicHeight() == loader.getIconBitmap().getHeight();
            }
            // Check button backgrounds
            else if (v instanceof Button && !founds[0] && loader.getIconBitmap() != null)
            {
                // A Button's background drawable is compared by the same size rule.
                Drawable d = v.getBackground();
                if (d != null)
                    founds[0] = d.getIntrinsicWidth() == loader.getIconBitmap().getWidth() &&
                            d.getIntrinsicHeight() == loader.getIconBitmap().getHeight();
            }
            // Search nested groups
            else if (v instanceof ViewGroup && !founds[0])
                markMatches((ViewGroup)v, loader, founds);
        }
    }

    public static boolean isMatching(ViewGroup vg, AdController loader)
    {
        // A one-element array lets the recursive calls set a single shared result.
        boolean[] founds = new boolean[] { false };
        markMatches(vg, loader, founds);
        return founds[0];
    }


    @Override
    public void attach(final VisibilityListener listener)
    {
        // No layout is loaded, because the ad's content goes into existing views.
        getController().initLoader();
        getController().loadDefault();
        getController().waitUntilReady(new AdController.ReadyCallback()
        {
            @Override
            public void onReady()
            {
                // Readiness needs only the icon bitmap, which the image and button matches rely
                // on.
                boolean ready = getController().getIconBitmap() != null;
                listener.onVisibilityChanged(NativeLayoutAd.this, ready);
                applyAd(ready);
            }
        });
    }

    /**
     * The hooks are empty because this ad draws no view to style.
     */
    @Override
    protected void applyAd(boolean ready)
    {

    }

    @Override
    protected void applyTextColors(int titleTextColor, int bodyTextColor)
    {

    }

    @Override
    protected void applyBackgroundColor(int color)
    {

    }

    @Override
    protected void applyImage(int backgroundImageRes, ImageView.ScaleType scaleType)
    {

    }
}
