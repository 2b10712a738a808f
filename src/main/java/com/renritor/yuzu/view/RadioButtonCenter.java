/*
 * Builds a compound view by inflating yuzu_radiobuttoncenter. A button image shows the checked
 * state through its selected flag, and a second image shows an icon. Both start from the
 * RadioCenterButton styleable attributes.
 */
package com.renritor.yuzu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renritor.yuzu.R;

public class RadioButtonCenter extends RelativeLayout {
	private ImageView button;
	private ImageView img;
	private LayoutInflater inflater;
	
	public RadioButtonCenter(Context context, AttributeSet atbs) {
		super(context, atbs);
		initView(context, atbs);
	}
	
	private void initView(Context context, AttributeSet attrs) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.yuzu_radiobuttoncenter, this);
		button = (ImageView) this.findViewById(R.id.button);
		img = (ImageView) this.findViewById(R.id.img);
		TypedArray tya = context.obtainStyledAttributes(attrs,
				R.styleable.RadioCenterButton);
		// The indexes follow the attribute order in RadioCenterButton: 1 is the icon and 0 is the
		// checked flag. A default of -1 means no icon, and setImageResource ignores it.
		int res = tya.getResourceId(1, -1);
		boolean ischeck = tya.getBoolean(0, false);
		setChecked(ischeck);
		setImageResource(res);
		// The TypedArray is recycled only after both values have been read.
		tya.recycle();
	}
	
	public void setChecked(boolean ischeck) {
		button.setSelected(ischeck);
	}
	
	public void setImageResource(int res) {
		// -1 leaves the current image unchanged.
		if(res != -1)
			img.setImageResource(res);
	}
}
