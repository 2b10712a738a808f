/*
 * Builds a card-style ad in code: a full-size background image, an icon on the left, a title and
 * subtitle to its right, a small label in the top-right corner and a download button on the right
 * edge. The icon and text sizes derive from the card height passed in. The title and subtitle
 * start with fixed text and the icon starts empty; applyAd swaps in the controller's icon, title
 * and content once the controller reports ready. Clicking anywhere on the card forwards to the
 * content listener's onAdContentSelected.
 */
package com.norrira.library.ads.content;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.norrira.library.common.Size;
import com.norrira.library.models.rest.NorriraModels;
import com.norrira.library.sdk.Images;
import com.norrira.library.ads.AdController;
import com.norrira.library.util.AdUtils;
import com.norrira.library.util.Colors;
import com.norrira.library.util.Dimens;

public class CardAdView extends AdView {
    public android.widget.RelativeLayout root;
    private Context context;
    private ImageView iconView;
    private ImageView image;
    private TextView titleView;
    private TextView subtitleView;
    /**
     * Only its height is read; the width is left to the parent's layout.
     */
    private Size cardSize;

    public CardAdView(Context context, NorriraModels.Adobj adObj, Size cardSize) {
        super(context, adObj, AdController.AdFormat.None);
        // context and cardSize are stored before buildLayout runs, because it reads both.
        this.context = context;
        this.cardSize = cardSize;
        setView(buildLayout());
    }

    private View buildLayout() {
        int imageH = cardSize.height;

        Context context = this.context;
        root = new RelativeLayout(context);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getContentListener() != null) {
                    getContentListener().onAdContentSelected(CardAdView.this);
                }
            }
        });

        root.setBackgroundColor(Colors.parseColor("#FFFFFF"));

        // Added first so every later child draws over it; applyImage and applyBackgroundColor
        // target this view.
        image = new ImageView(context);
        LayoutParams layoutparams0 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutparams0.setMargins(0, 0, 0, 0);
        root.addView(image, layoutparams0);

        LayoutParams layout1;
        // The icon is a square 70% of the card height, the title text 40% of the icon side and the
        // subtitle 29.4%, each truncated to an int. A 100 px high card gives a 70 px icon, a 28 px
        // title and a 20 px subtitle (20.58 truncated).
        int iconW = (int) (imageH * 0.7f);
        int iconH = iconW;
        int titleSize = (int) (iconW * 0.4f);
        int subtitleSize = (int) (iconW * 0.294f);

        iconView = new ImageView(context);
        // Ids 1 to 5 are what the RIGHT_OF and ALIGN rules refer to. The title aligns its top and
        // the subtitle its bottom with the icon (id 1), so the pair spans the icon's height.
        iconView.setId(1);
        iconView.setBackgroundColor(Color.TRANSPARENT);
        layout1 = new LayoutParams(iconW, iconH);
        layout1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layout1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        layout1.setMargins(Dimens.dpToPx(context, 10), 0, 0, 0);
        root.addView(iconView, layout1);
        TextView textview = new TextView(context);
        textview.setId(2);
        textview.setText("我是主标题");
        // Pixel units, so text scales with the icon and not with the user's font setting.
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        textview.setTextColor(Color.BLACK);

        layoutparams0 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutparams0.addRule(RelativeLayout.ALIGN_TOP, 1);
        layoutparams0.addRule(RelativeLayout.RIGHT_OF, 1);
        layoutparams0.setMargins(Dimens.dpToPx(context, 10), 0, 0, 0);
        root.addView(textview, layoutparams0);
        titleView = textview;

        textview = new TextView(context);
        textview.setId(3);
        textview.setText("我是副标题");
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);
        textview.setTextColor(Color.BLACK);

        layoutparams0 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutparams0.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
        layoutparams0.addRule(RelativeLayout.RIGHT_OF, 1);
        layoutparams0.setMargins(Dimens.dpToPx(context, 10), 0, 0, 0);
        root.addView(textview, layoutparams0);
        subtitleView = textview;

        textview = new TextView(context);
        textview.setId(4);
        textview.setText(" 广告 ");
        // Unit-less setTextSize uses scaled pixels, so unlike the title and subtitle this label
        // follows the user's font setting.
        textview.setTextSize(9F);
        textview.setTextColor(Color.WHITE);
        textview.setBackgroundColor(Colors.accentColor());
        layout1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layout1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layout1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        root.addView(textview, layout1);

        // download button
        LinearLayout linearlayout = new LinearLayout(context);
        linearlayout.setOrientation(LinearLayout.HORIZONTAL);
        linearlayout.setId(5);

        BitmapDrawable bgDrawable = new BitmapDrawable(context.getResources(), Images.buttonBackground());
        AdUtils.setBackground(linearlayout, bgDrawable);

        // Fixed at 56 by 20 dp regardless of card size, and vertically centred on the right edge.
        layout1 = new LayoutParams(Dimens.dpToPx(context, 56), Dimens.dpToPx(context, 20.0F));
        layout1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layout1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // This right margin of 15, like the label's left margin of 5 inside the button, is in raw
        // pixels rather than dp.
        layout1.setMargins(0, 0, 15, 0);
        root.addView(linearlayout, layout1);

        // weighted spacers center the icon and label inside the button
        textview = new TextView(context);
        // A zero size with weight 1 makes this spacer take half the leftover width; the matching
        // spacer after the label takes the other half.
        LinearLayout.LayoutParams linearlayoutparams1 = new LinearLayout.LayoutParams(0, 0);
        linearlayoutparams1.weight = 1.0F;
        linearlayout.addView(textview, linearlayoutparams1);

        ImageView imageview = new ImageView(context);
        BitmapDrawable imgDrawable = new BitmapDrawable(context.getResources(), Images.downloadIcon());
        AdUtils.setBackground(imageview, imgDrawable);
        linearlayoutparams1 = new LinearLayout.LayoutParams(Dimens.dpToPx(context, 14), Dimens.dpToPx(context, 14));
        linearlayoutparams1.gravity = Gravity.CENTER_VERTICAL;
        linearlayout.addView(imageview, linearlayoutparams1);

        textview = new TextView(context);
        textview.setText("下载");
        textview.setTextSize(10.0F);
        textview.setTextColor(Color.WHITE);
        linearlayoutparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearlayoutparams1.gravity = Gravity.CENTER_VERTICAL;
        linearlayoutparams1.leftMargin = 5;
        linearlayout.addView(textview, linearlayoutparams1);

        textview = new TextView(context);
        linearlayoutparams1 = new LinearLayout.LayoutParams(0, 0);
        linearlayoutparams1.weight = 1.0F;
        linearlayout.addView(textview, linearlayoutparams1);

        return root;
    }

    @Override
    protected void applyBackgroundColor(int color) {
        image.setBackgroundColor(color);
    }

    @Override
    protected void applyImage(int resID, ImageView.ScaleType scaleType) {
        // Resource ids of 0 or below are ignored, leaving the current image and scale type in
        // place.
        if (resID > 0) {
            image.setImageResource(resID);
            image.setScaleType(scaleType);
        }
    }

    @Override
    protected void applyAd(boolean ready) {
        // When not ready nothing changes, so the initial text stays until a later call passes
        // true.
        if (ready) {
            iconView.setImageBitmap(getController().getIconBitmap());
            titleView.setText(getController().getTitle());
            subtitleView.setText(getController().getContent());
        }
    }

    @Override
    protected void applyTextColors(int titletextColor, int subtitletextColor) {
        titleView.setTextColor(titletextColor);
        subtitleView.setTextColor(subtitletextColor);
    }
}
