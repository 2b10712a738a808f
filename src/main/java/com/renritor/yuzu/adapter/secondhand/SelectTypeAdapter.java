/*
 * Shows a single-layout list in which each BSON row becomes a label from "name" and an image from
 * "icon". The "icon" string is passed to ImageLoadUtils together with the row's ImageView.
 */
package com.renritor.yuzu.adapter.secondhand;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.util.ImageLoadUtils;

import java.util.ArrayList;

import org.bson.BasicBSONObject;

public class SelectTypeAdapter extends MBaseAdapter {
	Activity activity;
	ArrayList<BasicBSONObject> list;
	
	public SelectTypeAdapter(Activity activity,ArrayList<BasicBSONObject> list){
		this.activity = activity;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}
	
	/**
	 * Views are inflated once and reused through the ViewHolder tag, so every bind sets both the
	 * text and the image again.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.zyl_second_choose_type_item, null);
			holder.text=(TextView) convertView.findViewById(R.id.text);
			holder.image=(ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		BasicBSONObject ob = list.get(position);
		holder.text.setText(ob.getString("name"));
		// Called on every bind, including for recycled views, so the ImageView is given the
		// current row's icon and not the one from its previous row.
		ImageLoadUtils.loadImage(ob.getString("icon"), holder.image);
		return convertView;
	}
	
	class ViewHolder{
		TextView text;
		ImageView image;
	}
}
