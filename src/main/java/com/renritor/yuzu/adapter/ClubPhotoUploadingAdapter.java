/*
 * Supplies square grid cells for club photos. Items of type 1 show a loaded image and a selection
 * mark, and all other items show a fixed uploading placeholder. The cell side is computed once in
 * the constructor from the screen width so that four cells fit across, and every inflated cell
 * gets that size. Rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubPhotoBean;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;

import java.util.ArrayList;

public class ClubPhotoUploadingAdapter extends MBaseAdapter {
	ArrayList<ClubPhotoBean> list;
	Activity activity;

	/**
	 * Selects which horizontal margin, 56 or 30 dip, is subtracted from the screen width in the
	 * constructor.
	 */
	int type = 0;

	private int mwidth = 0;

	public ClubPhotoUploadingAdapter(Activity activity,
			ArrayList<ClubPhotoBean> list, int type) {
		this.activity = activity;
		this.list = list;
		this.type = type;

		// For example, with screenWidth 1080 and a dip2px result of 168, mwidth is (1080 - 168) /
		// 4 = 228. With a result of 90 it is 990 / 4 = 247, because integer division drops the .5.
		if (type == 1) {
			mwidth = (Constants.screenWidth - Constants.dip2px(activity, 56)) / 4;
		} else {
			mwidth = (Constants.screenWidth - Constants.dip2px(activity, 30)) / 4;
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {

		// Unlike getItemId, this returns the actual bean at the position.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.yuzu_club_photo_updoading_content, null);
			viewHolder.grid_image = (ImageView) convertView
					.findViewById(R.id.grid_image);
			// The square size is applied only at inflation, because recycled cells already carry
			// these layout params.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					mwidth, mwidth);

			viewHolder.grid_image.setLayoutParams(params);
			viewHolder.pitch = (ImageView) convertView
					.findViewById(R.id.yuzu_club_photo_manage_pitch);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ClubPhotoBean bean = list.get(position);
		viewHolder.grid_image.setTag(bean.getHeadurl());
		if (bean.getType() == 1) {
			// The image and its FIT_XY scale type are applied only when isMayLoad() returns true.
			// The selection mark is updated either way.
			if (isMayLoad()) {
				setImageUrl(bean, viewHolder.grid_image);
				viewHolder.grid_image.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			if (bean.isPitch()) {
				viewHolder.pitch.setVisibility(View.VISIBLE);

			} else {
				viewHolder.pitch.setVisibility(View.GONE);
			}

		} else {
			// Items that are not type 1 show the placeholder centered and unscaled.
			viewHolder.grid_image
					.setImageResource(R.drawable.club_photo_uploading);
			viewHolder.grid_image.setScaleType(ImageView.ScaleType.CENTER);
		}

		return convertView;
	}

	/**
	 * A null or empty URL leaves the image unchanged. Local beans pass their URL through
	 * getLoalFilePath before loading, and other beans load the URL directly.
	 */
	private void setImageUrl(ClubPhotoBean bean, ImageView imageView) {
		if (bean.getHeadurl() == null || bean.getHeadurl().length() < 1) {

		} else {
			if (bean.isLocal()) {
				ImageLoadUtils.loadImage(
						ImageLoadUtils.getLoalFilePath(bean.getHeadurl()),
						imageView);
			} else {
				ImageLoadUtils.loadImage(bean.getHeadurl(), imageView);
			}
		}

	}

	class ViewHolder {
		ImageView grid_image;
		ImageView pitch;
	}

}
