/*
 * Builds a code-only ad view whose close label is ringed by an animated border that closes the ad
 * on its own when it completes. The constructor stores the context and calls createView.
 * createView stacks a white root, a background image, a content area split equally between a
 * header-with-icon half and a footer-with-titles half, and finally a transparent click layer. That
 * layer holds a select button over everything and a close button in the top-right corner. Taps and
 * the finished countdown both go to the content listener from AdView. The overridden apply methods
 * restyle the background and fill title, subtitle and icon from the controller; compact screens
 * get smaller sizes and no footer.
 */
package com.norrira.library.ads.content;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrira.library.core.AdBitmaps;
import com.norrira.library.ads.AdController;
import com.norrira.library.util.Colors;
import com.norrira.library.util.Dimens;
import com.norrira.library.util.ViewUtils;
import com.norrira.library.util.progress.PathProgressView;
import com.norrira.library.util.widget.LabelView;
import com.norrira.library.models.rest.NorriraModels;

public class CountdownAdContent extends AdView {

    private Context context;

    /**
     * Views kept in fields are the ones the apply methods update after construction.
     */
    private ImageView iconImage;

    private ImageView backgroundImage;

    private ImageView bottomImage;

    private TextView titleView;

    private TextView subtitleView;

    private PathProgressView progressView;

    public CountdownAdContent(Context context, NorriraModels.Adobj adObj) {
        super(context, adObj, AdController.AdFormat.None);
        // createView reads this field rather than the parameter, so it must be stored before
        // setView(createView()) runs.
        this.context = context;
        setView(createView());
    }

    private View createView() {
        // The 50 x 18 dp label size also shapes the border path and, doubled and tripled, the
        // close hit area.
        int closeTitleWidth = Dimens.dpToPx(context, 50);
        int closeTitleHeight = Dimens.dpToPx(context, 18);

        RelativeLayout layout = new RelativeLayout(context);
        layout.setBackgroundColor(Color.WHITE);

        LinearLayout vlayout = new LinearLayout(context);
        vlayout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(vlayout, new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        RelativeLayout imageRelativeLayout = new RelativeLayout(context);
        // Height 0 with weight 1 makes this sole child of vlayout take all of its height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        lp.weight = 1;
        vlayout.addView(imageRelativeLayout, lp);

        backgroundImage = new ImageView(context);

        RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageRelativeLayout.addView(backgroundImage, rlp2);

        // Added after backgroundImage, so the header and footer halves draw over it.
        LinearLayout imageLayout = new LinearLayout(context);
        imageLayout.setOrientation(LinearLayout.VERTICAL);
        imageRelativeLayout.addView(imageLayout, new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        RelativeLayout topRelativelayout = new RelativeLayout(context);
        // This half and the bottom half both have weight 1, so they split imageLayout's height
        // equally.
        lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        lp.weight = 1;
        imageLayout.addView(topRelativelayout, lp);

        ImageView topImageView = new ImageView(context);
        topImageView.setImageBitmap(AdBitmaps.getHeaderBitmap());
        topImageView.setAdjustViewBounds(true);
        topImageView.setScaleType(ScaleType.FIT_XY);
        // Header is 187 dp wide on compact screens and 234 dp otherwise; the icon below is
        // centered on it in the same parent.
        int iconImageWidth = Dimens.dpToPx(context, ViewUtils.isCompactScreen(context) ? 187 : 234);
        rlp2 = new RelativeLayout.LayoutParams(
                iconImageWidth, LayoutParams.WRAP_CONTENT);
        rlp2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        topRelativelayout.addView(topImageView, rlp2);

        int iconSize = Dimens.dpToPx(context, ViewUtils.isCompactScreen(context) ? 40 : 50);
        iconImage = new ImageView(context);
        iconImage.setBackgroundColor(Color.TRANSPARENT);

        rlp2 = new RelativeLayout.LayoutParams(iconSize, iconSize);
        rlp2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        topRelativelayout.addView(iconImage, rlp2);

        LabelView closeTitle = new LabelView(context);
        closeTitle.getDelegate().setFillColor(Colors.closeLabel());
        closeTitle.getDelegate().setRounded(true);
        closeTitle.setText("关闭广告");
        closeTitle.setGravity(Gravity.CENTER);
        closeTitle.setTextSize(8);
        // The id lets the border view's ALIGN rules below refer to this label among its siblings
        // in topRelativelayout.
        closeTitle.setId(1);
        rlp2 = new RelativeLayout.LayoutParams(closeTitleWidth, closeTitleHeight);
        rlp2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        rlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rlp2.setMargins(0, Dimens.dpToPx(context, 10), Dimens.dpToPx(context, 10), 0);
        topRelativelayout.addView(closeTitle, rlp2);

        // countdown border drawn around the close label; closes the ad when it completes
        progressView = new PathProgressView(context);
        // bmargin is in pixels; it is not converted by dpToPx.
        int bmargin = 5;

        // The path uses the label's width and height, each shifted by bmargin, matching the
        // bmargin the border view extends past the label on every side.
        Path path = ViewUtils.createBorderPath(bmargin + .0f,
                bmargin, closeTitleWidth + bmargin,
                closeTitleHeight + bmargin);
        progressView.setPath(path, Colors.progress(), Colors.progressTrack(), bmargin);
        progressView.setAnimateDuration(5 * 1000);
        progressView.setCallback(new PathProgressView.Callback() {

            @Override
            public void onProgress(float rate) {
                // Completion closes through the same listener path as the close button; with no
                // listener set, reaching 1.0 does nothing.
                if (rate >= 1.0f && getContentListener() != null)
                    getContentListener().onAdContentClosed(CountdownAdContent.this);
            }
        });
        // The 0 x 0 size is overridden: the four ALIGN rules pin the view to the label's edges and
        // the negative margins grow it by bmargin each way, e.g. a 100 x 36 px label gives a 110 x
        // 46 px border view.
        rlp2 = new RelativeLayout.LayoutParams(0, 0);
        rlp2.addRule(RelativeLayout.ALIGN_BOTTOM, closeTitle.getId());
        rlp2.addRule(RelativeLayout.ALIGN_TOP, closeTitle.getId());
        rlp2.addRule(RelativeLayout.ALIGN_LEFT, closeTitle.getId());
        rlp2.addRule(RelativeLayout.ALIGN_RIGHT, closeTitle.getId());
        rlp2.setMargins(-bmargin, -bmargin, -bmargin, -bmargin);
        topRelativelayout.addView(progressView, rlp2);

        lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        lp.weight = 1;
        RelativeLayout btmRelativelayoutParent = new RelativeLayout(context);
        imageLayout.addView(btmRelativelayoutParent, lp);

        bottomImage = new ImageView(context);
        bottomImage.setImageBitmap(AdBitmaps.getFooterBitmap());
        bottomImage.setScaleType(ScaleType.FIT_XY);
        bottomImage.setAdjustViewBounds(true);
        // On compact screens the footer is GONE and takes no space; the title block still centers
        // in the bottom half.
        bottomImage.setVisibility(ViewUtils.isCompactScreen(context) ? View.GONE : View.VISIBLE);
        rlp2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rlp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        btmRelativelayoutParent.addView(bottomImage, rlp2);

        LinearLayout vBootomLayout = new LinearLayout(context);
        vBootomLayout.setOrientation(LinearLayout.VERTICAL);

        // This text shows until applyAd replaces it with the controller's title; the subtitle
        // likewise takes the content.
        titleView = new TextView(context);
        titleView.setText("我是主标题");
        titleView.setTextSize(ViewUtils.isCompactScreen(context) ? 21 : 28);
        titleView.setTextColor(Colors.parseColor("#333333"));
        lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        vBootomLayout.addView(titleView, lp);

        subtitleView = new TextView(context);
        subtitleView.setText("我是副标题");
        subtitleView.setTextSize(ViewUtils.isCompactScreen(context) ? 12 : 15);
        subtitleView.setTextColor(Colors.parseColor("#888888"));
        lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, Dimens.dpToPx(context, 5), 0, 0);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        vBootomLayout.addView(subtitleView, lp);

        rlp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        btmRelativelayoutParent.addView(vBootomLayout, rlp2);

        // Added last to the root, so this layer lies above all content and receives touches first.
        RelativeLayout clickLayout = new RelativeLayout(context);
        layout.addView(clickLayout, new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Fills the whole view, so any tap outside the close button selects the ad.
        Button contentSelectButton = new Button(context);
        contentSelectButton.setText(null);
        contentSelectButton.setBackgroundColor(Color.TRANSPARENT);
        contentSelectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getContentListener() != null)
                    getContentListener().onAdContentSelected(CountdownAdContent.this);
            }
        });
        clickLayout.addView(contentSelectButton, new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Added after the select button, so in the top-right corner it sits above it and takes
        // those taps.
        Button contentCloseButton = new Button(context);
        contentCloseButton.setText(null);
        contentCloseButton.setBackgroundColor(Color.TRANSPARENT);
        contentCloseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getContentListener() != null)
                    getContentListener().onAdContentClosed(CountdownAdContent.this);
            }
        });
        rlp2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The MATCH_PARENT sizes are replaced with 2 x 50 dp by 3 x 18 dp, i.e. 100 x 54 dp, which
        // covers the label and its 10 dp margins.
        rlp2.width = closeTitleWidth * 2;
        rlp2.height = closeTitleHeight * 3;
        rlp2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        rlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        clickLayout.addView(contentCloseButton, rlp2);

        return layout;
    }

    @Override
	protected void applyBackgroundColor(int color){
		backgroundImage.setBackgroundColor(color);
	}

	@Override
	protected void applyImage(int resId, ScaleType type){
		// A resId of 0 or below is ignored, keeping the current image and scale type.
		if (resId > 0){
			backgroundImage.setImageResource(resId);
			backgroundImage.setScaleType(type);
		}
	}

    @Override
    protected void applyAd(boolean show) {
        // Fills title, subtitle and icon from the controller, replacing the initial text set in
        // createView.
        titleView.setText(getController().getTitle());
        subtitleView.setText(getController().getContent());
        iconImage.setImageBitmap(getController().getIconBitmap());
    }

    @Override
    protected void applyTextColors(int titleColor, int contentColor){
        titleView.setTextColor(titleColor);
        subtitleView.setTextColor(contentColor);
    }
}
