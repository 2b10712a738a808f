/*
 * An ad with no layout of its own, used where the host app's existing views already show the ad.
 * attach loads the ad data through the controller and reports whether both the icon and the main
 * image loaded, and its apply hooks do nothing. hasAdContent walks a host view tree to decide
 * whether those views display this ad. AdDisplayManager uses that check in inline mode before it
 * turns a container's clicks into ad clicks.
 */
package com.norrira.library.ads.content;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrira.library.config.AdSize;
import com.norrira.library.ads.AdController;
import com.norrira.library.models.rest.NorriraModels;
import com.norrira.library.util.TextMatcher;

public class PlainAdView extends AdView {
    private Context context;
    private AdSize adConfig;

    /**
     * Unlike the other ad views, no view is built or set here.
     */
    public PlainAdView(Context context, NorriraModels.Adobj dataSource, AdSize adConfig) {
        super(context, dataSource, AdController.AdFormat.None);
        this.context = context;
        this.adConfig = adConfig;
    }

    /**
     * Returns true when some descendant of root shows matching content. That is a TextView matched
     * to the title (a TextView other than a Button also to the content) by TextMatcher.matches, or
     * an ImageView or Button whose drawable has the same intrinsic size as the icon (or as the main
     * image when there is no icon).
     */
    public static boolean hasAdContent(ViewGroup root, AdController controller) {
        // Use array to save state
        final boolean[] result = {false};
        // Each recursive call writes to this same element, so a match found deep in the tree is
        // visible at the top.
        matchChildren(root, controller, result);

        return result[0];
    }

    /**
     * Walks the tree depth first in child order. Once a match is found, every branch is skipped
     * because each one tests !result[0], so the remaining children are visited but nothing is
     * checked.
     */
    private static void matchChildren(ViewGroup root, AdController controller, boolean[] result) {
        if (root == null && result[0]) {
            return;
        }

        for (int i = 0; i < root.getChildCount(); i ++) {
            View child = root.getChildAt(i);

            // Button extends TextView, so a button's text is also checked against the title here.
            if (child instanceof TextView && !result[0]
                    && TextMatcher.matches(((TextView) child).getText().toString(), controller.getTitle())) {
                result[0] = true;
            } else if (child instanceof TextView && !(child instanceof Button) && !result[0]) {
                result[0] = TextMatcher.matches(((TextView) child).getText().toString(),
                        controller.getContent());
            } else if (child instanceof ImageView && !result[0] && controller.getIconBitmap() != null) {
                // Check the dimension
                Drawable drawable = ((ImageView) child).getDrawable();
                if (drawable != null) {
                    result[0] = drawable.getIntrinsicWidth() == controller.getIconBitmap().getWidth() &&
                            drawable.getIntrinsicHeight() == controller.getIconBitmap().getHeight();
                }
            } else if (child instanceof ImageView && !result[0] && controller.getImageBitmap() != null) {
                // Check the dimension
                Drawable drawable = ((ImageView) child).getDrawable();
                if (drawable != null) {
                    result[0] = drawable.getIntrinsicWidth() == controller.getImageBitmap().getWidth() &&
                            drawable.getIntrinsicHeight() == controller.getImageBitmap().getHeight();
                }
            } else if (child instanceof Button && !result[0] && controller.getIconBitmap() != null) {
                // Check the dimension
                Drawable drawable = child.getBackground();
                if (drawable != null) {
                    result[0] = drawable.getIntrinsicWidth() == controller.getIconBitmap().getWidth() &&
                            drawable.getIntrinsicHeight() == controller.getIconBitmap().getHeight();
                }
            } else if (child instanceof Button && !result[0] && controller.getImageBitmap() != null) {
                // Check the dimension
                Drawable drawable = child.getBackground();
                if (drawable != null) {
                    result[0] = drawable.getIntrinsicWidth() == controller.getImageBitmap().getWidth() &&
                            drawable.getIntrinsicHeight() == controller.getImageBitmap().getHeight();
                }
            } else if (child instanceof ViewGroup && !result[0]) {
                // Try to match the children
                matchChildren((ViewGroup) child, controller, result);
            }
        }
    }

    /**
     * These hooks are empty because this ad draws nothing of its own.
     */
    @Override
    protected void applyBackgroundColor(int color) {

    }

    @Override
    protected void applyImage(int bitmapResourceId, ImageView.ScaleType scaleType) {

    }

    @Override
    protected void applyAd(boolean adAvailable) {

    }

    @Override
    protected void applyTextColors(int titleColor, int descColor) {

    }

    @Override
    public void attach(final VisibilityListener listener) {
        getController().initLoader();
        getController().loadDefault();
        // Three quarters of the configured width, truncated. For example, 720 becomes 540.
        getController().loadImage((int) (adConfig.width * 0.75F));
        getController().waitUntilReady(new AdController.ReadyCallback() {
            @Override
            public void onReady() {
                // Counts as visible only when both bitmaps loaded. Those are the bitmaps
                // hasAdContent compares sizes against, and applyAd is still called even though it
                // is empty.
                boolean visible = getController().getIconBitmap() != null &&
                        getController().getImageBitmap() != null;

                listener.onVisibilityChanged(PlainAdView.this, visible);

                // Display
                applyAd(visible);
            }
        });
    }
}
