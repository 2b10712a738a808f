/*
 * Displays an avatar in a circular frame inflated from yuzu_circleimageview, taking its picture
 * from a URL, a local file, a bitmap or a resource id. Bitmap sources are rounded with
 * Constants.toRoundCorner at the common_width_ninety dimension converted from dp to pixels, and
 * the source bitmap is then recycled.
 */
package com.renritor.yuzu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ResourceUtil;

/**
 * 圆形角头像
 * */
public class CircleImageView extends FrameLayout {
	private ImageView circleimg;
	private LayoutInflater inflater;
	private Context context;
	private String imgUrl = "";
	private int width = 0;

	public CircleImageView(Context context) {
		super(context);
		initView(context);
	}

	public CircleImageView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService("layout_inflater");
		this.inflater.inflate(R.layout.yuzu_circleimageview, this);
		circleimg = (ImageView) findViewById(R.id.circleimg);
		width = Constants.dip2px(context, ResourceUtil.getDimension(context, R.dimen.common_width_ninety));
	}

	public void setImgUrl(String infoUrl, int sex) {
		// A null value or one shorter than two characters falls back to a default picture chosen
		// by sex: 0 gives the female image and any other value the male one. Relative paths get
		// Constants.webBaseUrl in front; http and https URLs are used as given.
		if (infoUrl != null && infoUrl.length() >= 2) {
			if (infoUrl.startsWith("http://") || infoUrl.startsWith("https://")) {
				imgUrl = infoUrl;
			} else {
				imgUrl = Constants.webBaseUrl + infoUrl;
			}
			Constants.downLoadImgFromNet(context, imgUrl, circleimg, width, 1);
		} else {
			int id = 0;
			if (sex == 0) {
				id = R.drawable.female;
			} else {
				id = R.drawable.male;
			}
			Bitmap bit = BitmapFactory.decodeResource(getResources(), id);
			circleimg.setImageBitmap(Constants.toRoundCorner(bit, width));
			bit.recycle();
		}
	}

	public void setLocalImg(String localUrl) {
		if (localUrl != null && localUrl.length() > 1) {
			Bitmap bit = BitmapFactory.decodeFile(localUrl);
			// decodeFile returns null when the file is missing or unreadable
			if (bit != null) {
				circleimg.setImageBitmap(Constants.toRoundCorner(bit, width));
				bit.recycle();
			}
		}
	}

	public void setBitMap(Bitmap bit) {
		if (bit != null) {
			circleimg.setImageBitmap(Constants.toRoundCorner(bit, width));
			// The passed bitmap is recycled here, so callers must not draw or reuse it afterwards.
			bit.recycle();
		}
	}

	public void setResouseImg(int res) {
		// Zero or negative ids are ignored, leaving the current image in place.
		if (res > 0) {
			circleimg.setImageResource(res);
		}
	}
}
