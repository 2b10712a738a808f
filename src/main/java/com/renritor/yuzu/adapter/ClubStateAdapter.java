/*
 * Builds one row per club photo post in code: a round 40dp avatar next to a column holding the
 * poster's name, the post text and a line with the time and picture count. Rows are built once,
 * kept in a ViewHolder tag and rebound on reuse.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.bean.ClubPhotoBean;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.CircleImageView;

import java.util.ArrayList;

/**
 * Club photo feed: who posted (avatar, name, time), the album title and text, and how many
 * pictures the post holds.
 */
public class ClubStateAdapter extends MBaseAdapter {

	private ArrayList<ClubPhotoBean> list;
	private Activity activity;

	public ClubStateAdapter(ArrayList<ClubPhotoBean> list, Activity activity) {
		this.list = list;
		this.activity = activity;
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
			int padding = (int) (10 * density);
			LinearLayout row = new LinearLayout(activity);
			row.setPadding(padding, padding, padding, padding);
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			holder = new ViewHolder();
			holder.header = new CircleImageView(activity);
			// Vertical column to the right of the avatar, with weight 1 so it takes the remaining
			// width.
			LinearLayout texts = new LinearLayout(activity);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding(padding, 0, 0, 0);
			holder.name = new TextView(activity);
			holder.name.setTextColor(Color.parseColor("#333333"));
			holder.content = new TextView(activity);
			holder.info = new TextView(activity);
			holder.info.setTextColor(Color.GRAY);
			texts.addView(holder.name);
			texts.addView(holder.content);
			texts.addView(holder.info);
			int size = (int) (40 * density);
			row.addView(holder.header, new LinearLayout.LayoutParams(size, size));
			row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClubPhotoBean bean = list.get(position);
		ImageLoadUtils.loadImage(bean.getHeadurl(), holder.header);
		holder.name.setText(bean.getName());
		// A null title or content is treated as empty, so the word null is never shown.
		String title = bean.getTitle() == null ? "" : bean.getTitle();
		String content = bean.getContent() == null ? "" : bean.getContent();
		// A title is put before the text with two spaces: title "Trip" and content "Nice" give
		// "Trip  Nice"; with an empty title only "Nice" shows.
		holder.content.setText(title.length() > 0 ? title + "  " + content : content);
		// A null picture list counts as zero pictures.
		int pics = bean.getListObject() == null ? 0 : bean.getListObject().size();
		// With 3 pictures the line reads time followed by "  3张图片"; with none it shows the time
		// alone.
		holder.info.setText(pics > 0 ? bean.getTime() + "  " + pics + "张图片" : bean.getTime());
		return convertView;
	}

	class ViewHolder {
		CircleImageView header;
		TextView name, content, info;
	}
}
