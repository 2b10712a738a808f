/*
 * Map marker view that inflates a layout with an icon and a count label. setText picks one of two
 * background drawables depending on whether the count exceeds 9, and hides the label for zero. The
 * other setters replace the icon from a URL, a bitmap or a resource.
 */
package com.renritor.yuzu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.ImageLoadUtils;

public class MapItemView extends RelativeLayout  {
	private ImageView map_view;
	private TextView text;
	private LayoutInflater inflater;

	public MapItemView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context){
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.yuzu_mapmoveview, null);
		map_view = (ImageView) item.findViewById(R.id.map_logo);
		text = (TextView) item.findViewById(R.id.show_num);
		addView(item);
	}
	public void setImageView(Context context, String icon){
		if (icon != null) {
			ImageLoadUtils.loadImage(icon, map_view);
		}
	}

	public void setBitMap(Bitmap bitmap){
		if (bitmap != null) {
			map_view.setImageBitmap(bitmap);
		}
	}
	
	public void setImageView(int redId){
		map_view.setImageResource(redId);
	}
	
	public void setText(String string){
		// The string must parse as a decimal int or Integer.parseInt throws NumberFormatException;
		// for example, "12" picks the first drawable, while "3" and "0" pick the second, and "0"
		// also hides the label.
		if(Integer.parseInt(string) > 9){
			setImageView(R.drawable.icon_map_movement_num_back);
		}
		else{
			setImageView(R.drawable.icon_map_movement_num_back1);
		}
		if(Integer.parseInt(string)==0){
			text.setVisibility(View.GONE);
		}else{
			text.setVisibility(View.VISIBLE);
		}
		text.setText(string);
	}
	
	

}
