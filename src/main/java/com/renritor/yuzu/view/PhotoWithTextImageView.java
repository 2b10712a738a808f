/*
 * Builds a compound view by inflating yuzu_photoview into this layout. It exposes the photo, name
 * and number views publicly. A lock icon is shown or hidden from a string state, and the photo can
 * be set from a URL, a bitmap or a resource id.
 */
package com.renritor.yuzu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.ImageLoadUtils;

public class PhotoWithTextImageView extends LinearLayout {
	public ImageView photo_view;
	public TextView name_text;
	public TextView numText;
	private ImageView lock;
	private LayoutInflater inflater;
	private Context context;
	
	private String imgUrl = "";
	
	public PhotoWithTextImageView(Context context) {
		super(context);
		initView(context);
	}
	
	public PhotoWithTextImageView(Context context, AttributeSet atbs) {
		super(context, atbs);
		initView(context);
	}
	
	private void initView(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.yuzu_photoview, this);
		photo_view = (ImageView) this.findViewById(R.id.photo_view);
		name_text = (TextView) this.findViewById(R.id.name_text);
		lock = (ImageView) this.findViewById(R.id.lock_iv);
		numText = (TextView) this.findViewById(R.id.num_text);
	}
	
	public void setImgUrlAndLock(String url, String lockstate) {
		// A null URL or one shorter than two characters is skipped, leaving the previous image.
		// Other URLs go through getAliLink with 300 and 300 before loading.
		if(url != null && url.length() >= 2) {
			ImageLoadUtils.loadImage(ImageLoadUtils.getAliLink(url, 300, 300), photo_view);
		}
		// "0" hides the lock and "1" shows it; any other value leaves it as it was. A null
		// lockstate throws a NullPointerException here.
		if(lockstate.equals("0")) {
			lock.setVisibility(View.GONE);
		} else if(lockstate.equals("1")) {
			lock.setVisibility(View.VISIBLE);
		}
	}
	
	public void setBitMap(Bitmap bm) {
		photo_view.setImageBitmap(bm);
	}
	
	public void setHeadFlagImage(int res) {
		// -1 hides the photo but keeps its space, since INVISIBLE still takes part in layout.
		if(res == -1) {
			photo_view.setVisibility(View.INVISIBLE);
		} else {
			photo_view.setImageResource(res);
			photo_view.setVisibility(View.VISIBLE);
		}
	}
}
