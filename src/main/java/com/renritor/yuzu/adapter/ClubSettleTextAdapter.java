/*
 * Shows each settlement entry of an activity in the platform's two-line row: the member's name
 * above the fee per person in yuan.
 */
package com.renritor.yuzu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renritor.yuzu.bean.ClubMoveMentSettleBean;

import java.util.ArrayList;

/**
 * Settlement rows of an activity: member name over the fee per person.
 */
public class ClubSettleTextAdapter extends MBaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<ClubMoveMentSettleBean> list;

	public ClubSettleTextAdapter(LayoutInflater inflater, ArrayList<ClubMoveMentSettleBean> list) {
		this.inflater = inflater;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		ClubMoveMentSettleBean bean = list.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(bean.getName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(bean.getPersonav() + "元");
		return convertView;
	}
}
