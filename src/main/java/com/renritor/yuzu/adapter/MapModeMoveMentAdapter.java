/*
 * Binds MoveMentMessageBean entries to rows of the map-mode activity list, reusing each inflated
 * row's ViewHolder through its tag. Each bind fills in the time, the club name, the address and
 * the sign-up count.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.MoveMentMessageBean;

import java.util.ArrayList;

public class MapModeMoveMentAdapter extends MBaseAdapter {
	LayoutInflater inflater = null;
	ArrayList<MoveMentMessageBean> list = null;

	public MapModeMoveMentAdapter(Activity activity,
			ArrayList<MoveMentMessageBean> list) {
		// The list reference is kept as given and read on every getCount and getView call, so it
		// must not be null.
		this.list = list;
		inflater = activity.getLayoutInflater();
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * Returns null, so callers cannot get beans through the adapter and must read them from the
	 * list they passed in.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and searched for its views; a recycled row reuses the holder
		// from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.yuzu_mapmode_movement_list_item, null);
			holder.textTime1 = (TextView) convertView
					.findViewById(R.id.textTime1);
			holder.textTime2 = (Button) convertView.findViewById(R.id.textTime2);
			holder.textCLub = (TextView) convertView.findViewById(R.id.textCLub);
			holder.textAdrress = (TextView) convertView
					.findViewById(R.id.textAdrress);
			holder.textSignNum = (TextView) convertView
					.findViewById(R.id.textSignNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MoveMentMessageBean bean = list.get(position);
		holder.textTime1.setText(bean.getStime());
		holder.textCLub.setText(bean.getClub_name());
		holder.textAdrress.setText(bean.getAddress());
		// A limit of 0 shows "无限制"; for example, 3 people with limit 10 gives "3/10", and 3 with
		// limit 0 gives "3/无限制".
		holder.textSignNum.setText(bean.getPersonNumebr()+"/"+(bean.getLimit()==0?"无限制":bean.getLimit()));
		return convertView;
	}

	class ViewHolder {
		TextView textTime1, textCLub, textAdrress, textSignNum;
		Button textTime2;
	}
}
