/*
 * Lists each invited friend in the platform's two-line row: the friend's name and date on top, and
 * below it how many times and how many points were earned.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renritor.yuzu.bean.GoldenEggFriendPointBean;

import java.util.ArrayList;

/**
 * One row per invited friend: name and date, with the times and points earned.
 */
public class GoldenEggFriendPointAdapter extends MBaseAdapter {

	private ArrayList<GoldenEggFriendPointBean> beans;
	private Activity activity;

	public GoldenEggFriendPointAdapter(ArrayList<GoldenEggFriendPointBean> beans, Activity activity) {
		this.beans = beans;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		GoldenEggFriendPointBean bean = beans.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(bean.getFriendName() + "  " + bean.getDate());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(bean.getCount() + "次  +" + bean.getPoint() + "积分");
		return convertView;
	}
}
