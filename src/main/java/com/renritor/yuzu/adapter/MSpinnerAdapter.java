/*
 * Shows an MSpinner's choices with the platform's single-choice row. The check mark comes from
 * each bean's checked flag, so the caller marks the chosen bean and refreshes the list.
 */
package com.renritor.yuzu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.renritor.yuzu.bean.EducationBean;

import java.util.ArrayList;

/**
 * Choices of an MSpinner, each with a check mark when chosen.
 */
public class MSpinnerAdapter extends MBaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<EducationBean> list;

	public MSpinnerAdapter(LayoutInflater inflater, ArrayList<EducationBean> list) {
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
			convertView = inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false);
		}
		// The root of simple_list_item_single_choice is itself a CheckedTextView, so the cast
		// holds.
		CheckedTextView text = (CheckedTextView) convertView;
		EducationBean bean = list.get(position);
		text.setText(bean.getText());
		// Set on every bind, because a recycled row keeps the check state of the choice it showed
		// before.
		text.setChecked(bean.isIschecked());
		return convertView;
	}
}
