/*
 * Lists club members for a companion screen, showing an avatar, name, sex, a count suffixed with 张
 * and a coloured balance suffixed with 元. getView derives a sex flag and hands it with the image
 * URL to setImgUrl. setImgUrl downloads the avatar through Constants when a URL is present, and
 * otherwise draws a rounded default female or male drawable.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubCheckMemberBean;
import com.renritor.yuzu.util.Constants;

import java.util.ArrayList;

public class ClubKJCheckMemberAdapter extends MBaseAdapter {
	LayoutInflater inflater = null;

	ArrayList<ClubCheckMemberBean> list = null;

	private Activity activity;

	public ClubKJCheckMemberAdapter(Activity activity,
			ArrayList<ClubCheckMemberBean> list) {
		this.list = list;
		this.activity = activity;
		inflater = this.activity.getLayoutInflater();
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
		ViewHolder viewHolder;
		// Inflate and cache child views only for a fresh row; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.yuzu_clubkjcheckmember,
					null);

			viewHolder.head_view = ((ImageView) convertView
					.findViewById(R.id.head_view));
			viewHolder.name = ((TextView) convertView.findViewById(R.id.name));
			viewHolder.sex = ((TextView) convertView.findViewById(R.id.sex));
			viewHolder.movejuan = ((TextView) convertView.findViewById(R.id.movejuan));
			viewHolder.leastmon = ((TextView) convertView.findViewById(R.id.leastmon));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// endsWith is used here, so any sex string ending in the female literal gives flag 0. All
		// other values, including an empty string, give 1.
		ClubCheckMemberBean mb = list.get(position);
		// sex flag: 0 = female, 1 = male
		setImgUrl(mb.getImgUrl(), viewHolder.head_view, (mb.getSex().endsWith(
				"女") ? 0 : 1));
		viewHolder.name.setText(mb.getName());
		viewHolder.sex.setText(mb.getSex());
		viewHolder.movejuan.setText(mb.getMomjuan()+"张");
		// The balance and 元 are concatenated before the font tag is applied, so Html.fromHtml
		// styles the whole amount.
		Spanned text = Html.fromHtml("<font color='ee5e39'>"
				+ (mb.getYue() + "元"));
		viewHolder.leastmon.setText(text);
		return convertView;
	}

	/**
	 * A URL of at least two characters goes to the network loader with the sex flag. Otherwise the
	 * matching default drawable is decoded, rounded, shown, and its decoded source recycled.
	 */
	public void setImgUrl(String url, ImageView imgView, int sex) {
		if (url != null && url.length() >= 2) {
			Constants.downLoadImgFromNet(activity, url, imgView,
					0, sex);
		} else {
			int defaultHead = sex == 0 ? R.drawable.female : R.drawable.male;
			Bitmap bit = BitmapFactory.decodeResource(activity.getResources(),
					defaultHead);
			imgView.setImageBitmap(Constants.toRoundCorner(bit, 0));
			bit.recycle();
		}
	}

	class ViewHolder {
		ImageView head_view;
		TextView name;
		TextView sex;
		TextView movejuan;
		TextView leastmon;
	}

}
