/*
 * Shows each club introduction section in the platform's two-line row, with the title on top and
 * its text below.
 */
package com.renritor.yuzu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renritor.yuzu.bean.ClubIntroduceBean;

import java.util.ArrayList;

/**
 * Club introduction sections: a title line over its text.
 */
public class ClubIntroduceAdapter extends MBaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<ClubIntroduceBean> list;

	public ClubIntroduceAdapter(LayoutInflater inflater, ArrayList<ClubIntroduceBean> list) {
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
			// Inflated with the parent but not attached, so the list's layout params apply while
			// the list adds the row itself.
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		// Both lines are set on every call, because a recycled row still carries the previous
		// section's text.
		ClubIntroduceBean bean = list.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(bean.getTitlestr());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(bean.getMessagestr());
		return convertView;
	}
}
