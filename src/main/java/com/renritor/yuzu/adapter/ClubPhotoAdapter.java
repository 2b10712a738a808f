/*
 * Shows one row per ClubPhotoBean with a cover thumbnail, name, count, most recent upload time,
 * and a lock icon for private entries. Rows are recycled through a ViewHolder stored as the view's
 * tag, and a spacer is shown only above the first row.
 */
package com.renritor.yuzu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubPhotoBean;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;

import java.util.ArrayList;

public class ClubPhotoAdapter extends MBaseAdapter {
	LayoutInflater inflater = null;
	ArrayList<ClubPhotoBean> list = null;

	public ClubPhotoAdapter(LayoutInflater inflater, ArrayList<ClubPhotoBean> list) {
        this.list = list;
     this.inflater=inflater;
 }

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView =inflater.inflate(R.layout.yuzu_clubphotofragmentlistitem, null);
			holder.lock = (ImageView) convertView.findViewById(R.id.lock);
			holder.cover = (ImageView) convertView.findViewById(R.id.cover);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.space = convertView.findViewById(R.id.space);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClubPhotoBean bean = list.get(position);
		// The lock is shown only when getIsPrivate() is exactly 1; any other value hides it.
		if (bean.getIsPrivate() == 1) {
			holder.lock.setVisibility(View.VISIBLE);
		} else {
			holder.lock.setVisibility(View.GONE);
		}
		
		// The cover asks getAliLink for a 200 by 200 variant of the head URL before loading it.
		ImageLoadUtils.loadImage(ImageLoadUtils.getAliLink(bean.getHeadurl(),
				200, 200), holder.cover);
		holder.name.setText(bean.getName());
		// Concatenating with "" turns the count into a String, so setText cannot mistake it for a
		// string resource id.
		holder.num.setText(bean.getNum() + "");

		// ut is scaled by 1000 as a long before formatting, which avoids int overflow. The text is
		// cut at the last colon, so "10:30:45" becomes "10:30". The formatted value must contain a
		// colon, or substring(0, -1) throws.
		holder.time.setText("最近上传 "
				+ Constants.getFormatTime(bean.getUt() * 1000L).substring(0,
						Constants.getFormatTime(bean.getUt() * 1000L)
								.lastIndexOf(":")));

		// Only position 0 shows the spacer; every other row hides it, which also resets recycled
		// views.
		if (position==0) {
			holder.space.setVisibility(View.VISIBLE);
		}else {
			holder.space.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView lock;
		ImageView cover;
		TextView name;
		TextView num;
		TextView time;
		View space;
	}

}
