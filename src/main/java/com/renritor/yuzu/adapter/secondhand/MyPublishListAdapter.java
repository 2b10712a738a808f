/*
 * Lists the user's own published second-hand goods from a BSON list in a ListView. getView
 * recycles rows through a ViewHolder tag. It clears every field and then fills only the fields
 * present in the item, so a reused row never shows stale data.
 */
package com.renritor.yuzu.adapter.secondhand;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class MyPublishListAdapter extends MBaseAdapter {
	Activity activity = null;
	/**
	 * Held by reference, so changes made to this list by the caller are seen on the next getView.
	 */
	BasicBSONList list = null;
	public MyPublishListAdapter(Activity activity,BasicBSONList list){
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
		// Defers to MBaseAdapter for item ids.
		return super.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if (convertView!=null) {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}else {
			holder = new ViewHolder();
			view = activity.getLayoutInflater().inflate(R.layout.zyl_second_my_publish_item_layout, null);
			holder.xGoodName = (TextView)view.findViewById(R.id.xGoodName);
			holder.xImageView = (ImageView)view.findViewById(R.id.xImageView);
			holder.xGoodTime = (TextView)view.findViewById(R.id.xGoodTime);
			holder.xGoodPrice = (TextView)view.findViewById(R.id.xGoodPrice);
			view.setTag(holder);
		}
		
		BasicBSONObject obj = (BasicBSONObject)list.get(position);
		// Each field is written only when present; the views are cleared first so an absent
		// field shows nothing.
		holder.xGoodName.setText("");
		holder.xGoodPrice.setText("");
		holder.xGoodTime.setText("");
		holder.xImageView.setImageDrawable(null);
		if(obj.containsField("name")){
			holder.xGoodName.setText(obj.getString("name"));
		}
		if(obj.containsField("sell_price")){
			// sell_price must parse as a float; the result reads "￥ " + formatted amount + " 元".
			holder.xGoodPrice.setText("￥ "+ Constants.dfFormat.format(Float.parseFloat(obj
					.getString("sell_price")))+" 元");
		}
		if(obj.containsField("publish_time")){
			// publish_time is stored in seconds and multiplied by 1000 to get the milliseconds the
			// formatter receives.
			holder.xGoodTime.setText(Constants.getFormatTimeYear_(obj.getLong("publish_time")*1000));
		}
		if(obj.containsField("images")){
			// A null or empty image list leaves the image view empty. Only the first image is
			// loaded.
			BasicBSONList imgArray = obj.get("images")==null?null:(BasicBSONList)obj.get("images");
			if(imgArray!=null && imgArray.size()>0){
				// Each image entry is a BSON object whose "path" field holds the URL.
				BasicBSONObject imgOne = (BasicBSONObject)imgArray.get(0);
				ImageLoadUtils.loadImage(imgOne.getString("path"), holder.xImageView);
			}
		}
		return view;
	}

	class ViewHolder{
		TextView xGoodName;
		ImageView xImageView;
		TextView xGoodTime;
		TextView xGoodPrice;
		
	}

}
