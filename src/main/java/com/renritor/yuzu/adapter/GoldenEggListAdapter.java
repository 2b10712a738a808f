/*
 * Shows a list of GoldenEggBean results, one row per bean with period, prize, price, winner name
 * and club. Each row's child views are looked up once at inflation and kept in a ViewHolder stored
 * as the view's tag, so recycled rows are refilled without repeated lookups.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.GoldenEggBean;

import java.util.ArrayList;

public class GoldenEggListAdapter extends MBaseAdapter {

	ArrayList<GoldenEggBean> beans;
	Activity activity;

	public GoldenEggListAdapter(ArrayList<GoldenEggBean> beans,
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
		// getItem and getItemId return null and 0 for every row, so row data is only reachable
		// through beans.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.golden_egg_homepage_list_item, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.prize_name = (TextView) convertView
					.findViewById(R.id.prize_name);
			holder.member_name = (TextView) convertView
					.findViewById(R.id.member_name);
			holder.prize_price = (TextView) convertView
					.findViewById(R.id.prize_price);
			holder.club_name = (TextView) convertView
					.findViewById(R.id.club_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoldenEggBean goldenEggBean = beans.get(position);
		// The period label is the bean's day value with "期" appended.
		holder.time.setText(goldenEggBean.getDisplay_day() + "期");
		holder.prize_name.setText(goldenEggBean.getPrize());
		holder.prize_price.setText(goldenEggBean.getPrice());
		holder.member_name.setText(goldenEggBean.getUserName());
		holder.club_name.setText(goldenEggBean.getUserClub());
		return convertView;
	}

	class ViewHolder {
		TextView time, prize_name, member_name, prize_price, club_name;
	}
}
