/*
 * Shows GoldenEggBean prize plan rows with period, prize name, price and prize image, one row per
 * bean. Child views are found once at inflation and kept in a ViewHolder tagged on the row, so
 * recycled rows are only refilled.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.GoldenEggBean;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.CircleImageView;

import java.util.ArrayList;

public class GoldenEggPrizePlanAdapter extends MBaseAdapter {

	ArrayList<GoldenEggBean> beans;
	Activity activity;

	public GoldenEggPrizePlanAdapter(ArrayList<GoldenEggBean> beans,
			Activity activity) {
		this.beans = beans;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return null and 0 for every row; the data lives only in beans.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.golden_egg_prize_paln_list_item,
					null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.prize_name = (TextView) convertView.findViewById(R.id.prize_name);
			holder.prize_price = (TextView) convertView.findViewById(R.id.prize_price);
			holder.prize_image = (CircleImageView) convertView.findViewById(R.id.prize_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoldenEggBean goldenEggBean = beans.get(position);
		// Any "期" in the day value is removed, so the period shows as the bare value.
		holder.time.setText(goldenEggBean.getDisplay_day().replace("期", ""));
		holder.prize_name.setText(goldenEggBean.getPrize());
		// The price gets the "价值：" label in front of it.
		holder.prize_price.setText("价值："+goldenEggBean.getPrice());
		ImageLoadUtils.loadImage(goldenEggBean.getPrizeImage(), holder.prize_image);
		return convertView;
	}

	class ViewHolder {
		TextView time, prize_name, prize_price ;
		CircleImageView prize_image;
	}
}
