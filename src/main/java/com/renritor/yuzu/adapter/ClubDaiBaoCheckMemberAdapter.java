/*
 * Lists proxy-registered club members with an avatar, name, sex, a count suffixed with 张, a
 * coloured balance suffixed with 元, a QQ number and a phone number. getView turns the member's sex
 * into a flag and passes it with the image URL to setImgUrl. setImgUrl either downloads the avatar
 * through Constants.downLoadImgFromNet or falls back to a bundled female or male drawable, rounded
 * through Constants.toRoundCorner.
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

public class ClubDaiBaoCheckMemberAdapter extends MBaseAdapter {
	LayoutInflater inflater = null;

	ArrayList<ClubCheckMemberBean> list = null;

	private Activity activity;

	public ClubDaiBaoCheckMemberAdapter(Activity activity,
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
		// Inflate only when no recycled row is offered; the holder in the tag keeps the child
		// lookups for reuse.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.yuzu_clubdbcheckmember,
					null);

			viewHolder.head_view = ((ImageView) convertView
					.findViewById(R.id.head_view));
			viewHolder.name = ((TextView) convertView.findViewById(R.id.name));
			viewHolder.sex = ((TextView) convertView.findViewById(R.id.sex));
			viewHolder.movejuan = ((TextView) convertView
					.findViewById(R.id.movejuan));
			viewHolder.leastmon = ((TextView) convertView
					.findViewById(R.id.leastmon));
			viewHolder.qq = ((TextView) convertView.findViewById(R.id.qq));
			viewHolder.phone = ((TextView) convertView.findViewById(R.id.phone));

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only a sex string exactly equal to the female literal gets flag 0. Every other value,
		// including an empty string, gets 1, and getSex() must not return null here.
		ClubCheckMemberBean mb = list.get(position);
		// sex flag: 0 = female, 1 = male
		setImgUrl(mb.getImgUrl(), viewHolder.head_view, (mb.getSex().equals(
				"女") ? 0 : 1));
		viewHolder.name.setText(mb.getName());
		viewHolder.sex.setText(mb.getSex());
		viewHolder.qq.setText(mb.getQq());
		viewHolder.phone.setText(mb.getPhone());
		viewHolder.movejuan.setText(mb.getMomjuan() + "张");
		// The amount and the 元 suffix are joined first, then wrapped in a font tag that
		// Html.fromHtml turns into styled text.
		Spanned text = Html.fromHtml("<font color='ee5e39'>"
				+ (mb.getYue() + "元"));
		viewHolder.leastmon.setText(text);
		return convertView;
	}

	/**
	 * A null URL or one shorter than two characters counts as missing. The fallback decodes the
	 * default drawable for the flag (0 gives female, anything else male), sets the rounded result
	 * on the view, then recycles the decoded source.
	 */
	public void setImgUrl(String url, ImageView imgView, int sex) {
		if (url != null && url.length() >= 2) {
			Constants.downLoadImgFromNet(activity, url, imgView,
					0, sex);
		} else {
			int headDefault = sex == 0 ? R.drawable.female : R.drawable.male;
			Bitmap bit = BitmapFactory.decodeResource(activity.getResources(),
					headDefault);
			imgView.setImageBitmap(Constants.toRoundCorner(bit, 0));
			bit.recycle();
		}
	}

	/**
	 * Child views cached per inflated row, filled once when the row is first created.
	 */
	class ViewHolder {
		ImageView head_view;
		TextView name;
		TextView sex;
		TextView movejuan;
		TextView leastmon;
		TextView qq;
		TextView phone;
	}

}
