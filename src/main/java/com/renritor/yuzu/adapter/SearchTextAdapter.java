/*
 * Shows each search result string on its own line in the platform's one-line row.
 */
package com.renritor.yuzu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One line of text per search result.
 */
public class SearchTextAdapter extends MBaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<String> list;

	public SearchTextAdapter(LayoutInflater inflater, ArrayList<String> list) {
		this.inflater = inflater;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the string itself, where the base class returns null, so a click handler can
		// read the chosen text.
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(list.get(position));
		return convertView;
	}
}
