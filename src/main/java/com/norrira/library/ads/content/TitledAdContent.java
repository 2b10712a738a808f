/*
 * Builds a titled ad view in code: a header bitmap with the ad icon over it and a close label, a
 * centered title and subtitle, and a footer bitmap, stacked vertically over a background image. A
 * transparent click layer on top sends taps to the content listener, as a close in the top-right
 * corner and as a select everywhere else. applyAd fills the text and icon from the controller, and
 * the other apply methods restyle the background and text colors.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrira.library.core.AdBitmaps;
import com.norrira.library.ads.AdController;
import com.norrira.library.util.Colors;
import com.norrira.library.util.Dimens;
import com.norrira.library.util.widget.LabelView;
import com.norrira.library.models.rest.NorriraModels;

public class TitledAdContent extends AdView {

	/**
	 * createView reads this field, so the constructor stores it before calling
	 * setView(createView()).
	 */
	private Context context;

	/**
	 * Holds the 40 dp icon centered on the header; applyAd fills it with the controller's icon
	 * bitmap.
	 */
	private ImageView contentImage;
	
	private ImageView backgroundImage;
	
	private ImageView bottomImage;
	
	private TextView titleView;
	
	private TextView subtitleView;
	
	public TitledAdContent(Context context, NorriraModels.Adobj adObj) {
		super(context, adObj, AdController.AdFormat.None);
		this.context = context;
		setView(createView());
	}

	private View createView() {
		int closeTitleWidth = Dimens.dpToPx(context, 50);
		int closeTitleHeight = Dimens.dpToPx(context, 18);

		RelativeLayout layout = new RelativeLayout(context);
		layout.setBackgroundColor(Color.WHITE);
		
		// Added first, so every later child draws over the background.
		backgroundImage = new ImageView(context);
		
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rlp.setMargins(0, 0, 0, 0);
        layout.addView(backgroundImage, rlp);
		
		LinearLayout vlayout = new LinearLayout(context);
		vlayout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(vlayout, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		RelativeLayout topRelativelayout = new RelativeLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		// The footer row has weight 0 and WRAP_CONTENT, so it gets its natural height first; the
		// rest splits 3:2 between this top area and the center, e.g. 500 px left gives 300 and
		// 200.
		lp.weight = 3;
		vlayout.addView(topRelativelayout, lp);
		
		ImageView topImageView = new ImageView(context);
		topImageView.setImageBitmap(AdBitmaps.getHeaderBitmap());
		topImageView.setAdjustViewBounds(true);
		topImageView.setScaleType(ScaleType.FIT_XY);
		
		// The header is 180 dp wide, with the icon centered over it in the same parent.
		int iconWidth = Dimens.dpToPx(context, 180);
		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(
				iconWidth, LayoutParams.WRAP_CONTENT);
		rlp2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		topRelativelayout.addView(topImageView, rlp2);
		
		contentImage = new ImageView(context);
		contentImage.setBackgroundColor(Color.TRANSPARENT);
		
		int iconSize = Dimens.dpToPx(context, 40);
		rlp2 = new RelativeLayout.LayoutParams(iconSize, iconSize);
		rlp2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		topRelativelayout.addView(contentImage, rlp2);
		
		LabelView closeTitle = new LabelView(context);
		closeTitle.getDelegate().setFillColor(Colors.closeLabel());
		closeTitle.getDelegate().setRounded(true);
		closeTitle.setText("关闭广告");
		closeTitle.setGravity(Gravity.CENTER);
		closeTitle.setTextSize(8);
		// The label is 50 x 18 dp, 10 dp from the top and right; it only shows text, and the close
		// button below takes the tap.
		rlp2 = new RelativeLayout.LayoutParams(closeTitleWidth, closeTitleHeight);
		rlp2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		rlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rlp2.setMargins(0, Dimens.dpToPx(context, 10), Dimens.dpToPx(context, 10), 0);
		topRelativelayout.addView(closeTitle, rlp2);
		
		RelativeLayout centRelativeLayout = new RelativeLayout(context);
		
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		lp.weight = 2;
		vlayout.addView(centRelativeLayout, lp);
		
		LinearLayout vtitlelayout = new LinearLayout(context);
		vtitlelayout.setOrientation(LinearLayout.VERTICAL);
		
		titleView = new TextView(context);
		// This text shows until applyAd replaces it with the controller's title; the subtitle
		// likewise takes the content.
		titleView.setText("我是主标题");
		titleView.setTextSize(17);
		titleView.setTextColor(Colors.parseColor("#333333"));
		lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		vtitlelayout.addView(titleView, lp);
		
		subtitleView = new TextView(context);
		subtitleView.setText("我是副标题");
		subtitleView.setTextSize(10);
		subtitleView.setTextColor(Colors.parseColor("#888888"));
		lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, Dimens.dpToPx(context, 5), 0, 0);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		vtitlelayout.addView(subtitleView, lp);
		
		rlp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		centRelativeLayout.addView(vtitlelayout, rlp2);
		
		LinearLayout btmRelativelayout = new LinearLayout(context);
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.weight = 0;
		vlayout.addView(btmRelativelayout, lp);
		
		bottomImage = new ImageView(context);
		bottomImage.setImageBitmap(AdBitmaps.getFooterBitmap());
		bottomImage.setScaleType(ScaleType.FIT_XY);
		bottomImage.setAdjustViewBounds(true);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		btmRelativelayout.addView(bottomImage, llp);
		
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
					getContentListener().onAdContentSelected(TitledAdContent.this);
			}
		});
		clickLayout.addView(contentSelectButton, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		// Added after the select button, so it sits above it in the top-right corner and takes
		// those taps.
		Button contentCloseButton = new Button(context);
		contentCloseButton.setText(null);
		contentCloseButton.setBackgroundColor(Color.TRANSPARENT);
		contentCloseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getContentListener() != null)
					getContentListener().onAdContentClosed(TitledAdContent.this);
			}
		});
		rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The MATCH_PARENT sizes are overwritten to 100 x 54 dp (2 x 50 by 3 x 18), covering the
		// label and its margins.
		rlp.width = closeTitleWidth * 2;
		rlp.height = closeTitleHeight * 3;
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		clickLayout.addView(contentCloseButton, rlp);
		
		return layout;
	}

	@Override
	protected void applyBackgroundColor(int color){
		backgroundImage.setBackgroundColor(color);
	}

	@Override
	protected void applyImage(int resId, ScaleType type){
		// A resId of 0 or below is ignored, keeping the previous image and scale type.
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
        contentImage.setImageBitmap(getController().getIconBitmap());
    }

    @Override
    protected void applyTextColors(int titleColor, int contentColor){
        titleView.setTextColor(titleColor);
        subtitleView.setTextColor(contentColor);
    }
}
