/*
 * Shows each right-hand menu entry as one text line, using the bean's toString for the label.
 */
package com.renritor.yuzu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renritor.yuzu.bean.RightFragmentBean;

import java.util.ArrayList;

/**
 * Rows of the right-hand menu.
 */
public class RightFragmentAdapter extends MBaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<RightFragmentBean> list;

	public RightFragmentAdapter(LayoutInflater inflater, ArrayList<RightFragmentBean> list) {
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
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(list.get(position).toString());
		return convertView;
	}
}
