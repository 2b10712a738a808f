/*
 * Lists ClubMyPrizeBean prizes, one row each with item name, value, gym and time. Child views are
 * found once when a row is inflated and kept in a ViewHolder stored as its tag, so recycled rows
 * are only refilled.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubMyPrizeBean;
import com.renritor.yuzu.util.MLog;

import java.util.ArrayList;

public class GoldenPrizeListAdapter extends MBaseAdapter {
	ArrayList<ClubMyPrizeBean> beans = null;
	Activity act;

	public GoldenPrizeListAdapter(Activity act, ArrayList<ClubMyPrizeBean> beans) {
		this.act = act;
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	public class ViewHolder {

		public TextView item;
		public TextView price;
		public TextView gym;
		public TextView time;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ClubMyPrizeBean prizeBean = beans.get(position);

		// view is the row returned: the new inflation on first use, otherwise convertView itself.
		View view = null;
		ViewHolder hView = null;

		if (convertView == null) {

			hView = new ViewHolder();
			view = act.getLayoutInflater().inflate(R.layout.golden_egg_win_prize_listcontent,
					null);

			hView.item = (TextView) view.findViewById(R.id.item);
			hView.price = (TextView) view.findViewById(R.id.values);
			hView.gym = (TextView) view.findViewById(R.id.gym);
			hView.time = (TextView) view.findViewById(R.id.time);

			view.setTag(hView);
		} else {
			hView = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		// Logs each bound row's item name; appending "" makes a null name print as "null".
		MLog.e("bean", prizeBean.getItemName()+"");
		hView.item.setText(prizeBean.getItemName());
		hView.price.setText(prizeBean.getValues());
		hView.gym.setText(prizeBean.getGym());
		hView.time.setText(prizeBean.getTime());

		return view;
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return null and 0 for every row, so callers reach prizes only
		// through beans.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
