/*
 * Clips its drawing to the largest circle centred in the view, and remembers the last URL passed
 * to LoadImgFromUrl. When setShowBigPic has turned on taps, showBigPicture loads that same URL
 * into a full-screen black dialog, and tapping the enlarged picture closes the dialog.
 */
package com.renritor.yuzu.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renritor.yuzu.util.ImageLoadUtils;

/**
 * ImageView cut to a circle (avatars). With setShowBigPic(true) a tap shows the loaded picture
 * full screen.
 */
public class CircleImageView extends ImageView {

	private final Path clip = new Path();
	/**
	 * Stays null until LoadImgFromUrl runs; showBigPicture does nothing while it is null or empty.
	 */
	private String imgUrl;
	private boolean showBigPic;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void LoadImgFromUrl(String url) {
		this.imgUrl = url;
		ImageLoadUtils.loadImage(url, this);
	}

	public void setShowBigPic(boolean showBigPic) {
		this.showBigPic = showBigPic;
		if (showBigPic) {
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showBigPicture();
				}
			});
		} else {
			setOnClickListener(null);
		}
	}

	private void showBigPicture() {
		if (!showBigPic || imgUrl == null || imgUrl.length() == 0) {
			return;
		}
		final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ImageView big = new ImageView(getContext());
		big.setScaleType(ScaleType.FIT_CENTER);
		big.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		big.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(big, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		ImageLoadUtils.loadImage(imgUrl, big);
		dialog.show();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		clip.reset();
		// The radius is half the shorter side, so a 100 by 60 view draws a circle of radius 30
		// centred at (50, 30), and the parts outside it stay blank.
		clip.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
		// save and restore keep the clip from reaching anything drawn on this canvas after the
		// image.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
