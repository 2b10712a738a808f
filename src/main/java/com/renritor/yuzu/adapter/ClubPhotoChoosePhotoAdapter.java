/*
 * Lists albums to choose from, one row each, built in code: a 60dp square cover, the title taking
 * the free width, and the picture count on the right. Each row is built once and keeps its views
 * in a ViewHolder tag, so rebinding only reloads the cover and resets both texts.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.bean.ClubPhotoBean;
import com.renritor.yuzu.util.ImageLoadUtils;

import java.util.ArrayList;

/**
 * One row per album to choose from: cover, title and number of pictures.
 */
public class ClubPhotoChoosePhotoAdapter extends MBaseAdapter {

	private Activity activity;
	private ArrayList<ClubPhotoBean> list;

	public ClubPhotoChoosePhotoAdapter(Activity activity, ArrayList<ClubPhotoBean> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			float density = activity.getResources().getDisplayMetrics().density;
			LinearLayout row = new LinearLayout(activity);
			row.setGravity(Gravity.CENTER_VERTICAL);
			// 10dp at the current density, used both around the row and between the cover and the
			// title.
			int padding = (int) (10 * density);
			row.setPadding(padding, padding, padding, padding);
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			holder = new ViewHolder();
			holder.cover = new ImageView(activity);
			// Crops the cover to fill the square without distortion.
			holder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.name = new TextView(activity);
			holder.name.setPadding(padding, 0, 0, 0);
			holder.num = new TextView(activity);
			holder.num.setTextColor(Color.GRAY);
			int size = (int) (60 * density);
			row.addView(holder.cover, new LinearLayout.LayoutParams(size, size));
			row.addView(holder.name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			row.addView(holder.num);
			row.setTag(holder);
			convertView = row;
		} else {
			// Reused rows carry the holder set when they were built.
			holder = (ViewHolder) convertView.getTag();
		}
		ClubPhotoBean bean = list.get(position);
		// The cover is loaded on every bind, since a recycled row may still show another album's
		// image.
		ImageLoadUtils.loadImage(bean.getHeadurl(), holder.cover);
		holder.name.setText(bean.getName());
		// For example, a count of 12 shows as "12张".
		holder.num.setText(bean.getNum() + "张");
		return convertView;
	}

	class ViewHolder {
		ImageView cover;
		TextView name, num;
	}
}
