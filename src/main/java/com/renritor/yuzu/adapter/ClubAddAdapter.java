/*
 * Builds the rows of a club-creation form from a list of ClubAddBean entries. Each row shows a
 * title and a description, plus one input widget picked by the bean's view type: 0 is an edit
 * field with a hint, 1 is a two-option radio group and 2 is a spinner. Rows are inflated once and
 * then reused, with their child views cached in a ViewHolder stored as the view's tag.
 */
package com.renritor.yuzu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubAddBean;
import com.renritor.yuzu.view.MSpinner;
import com.renritor.yuzu.view.WithImageEditText;

import java.util.ArrayList;

public class ClubAddAdapter extends MBaseAdapter {

	LayoutInflater inflater = null;
	ArrayList<ClubAddBean> list = null;

	public ClubAddAdapter(LayoutInflater _inflater, ArrayList<ClubAddBean> _list) {
		list = _list;
		inflater = _inflater;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// When the list supplies no recycled row, inflate one and cache its child lookups in the
		// tag, so later reuse skips findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.yuzu_addclublistitem, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.edit = (WithImageEditText) convertView.findViewById(R.id.edit);
			viewHolder.desc = (TextView) convertView.findViewById(R.id.desc);
			viewHolder.radioGroup = (RadioGroup) convertView.findViewById(R.id.radioGroup);
			viewHolder.radio1 = (RadioButton) convertView.findViewById(R.id.radio1);
			viewHolder.radio2 = (RadioButton) convertView.findViewById(R.id.radio2);
			viewHolder.spinner = (MSpinner) convertView.findViewById(R.id.spinner);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ClubAddBean item = list.get(position);
		viewHolder.title.setText(item.getTitle());

		// Every branch sets the visibility of all three input widgets, because a recycled row may
		// still carry another type's settings. A view type other than 0, 1 or 2 leaves the widgets
		// as the recycled row had them.
		if (item.getViewType() == 0) {
			viewHolder.radioGroup.setVisibility(View.GONE);
			viewHolder.spinner.setVisibility(View.GONE);
			viewHolder.edit.setVisibility(View.VISIBLE);
			viewHolder.edit.setHint(item.getEditHint());
		} else if (item.getViewType() == 1) {
			viewHolder.radioGroup.setVisibility(View.VISIBLE);
			viewHolder.edit.setVisibility(View.GONE);
			viewHolder.spinner.setVisibility(View.GONE);
			// Indices 0 and 1 are read directly, so a type-1 bean's radio array must hold at least
			// two entries.
			viewHolder.radio1.setText(item.getRadioArray()[0]);
			viewHolder.radio2.setText(item.getRadioArray()[1]);
		} else if (item.getViewType() == 2) {
			viewHolder.radioGroup.setVisibility(View.GONE);
			viewHolder.edit.setVisibility(View.GONE);
			viewHolder.spinner.setVisibility(View.VISIBLE);
			viewHolder.spinner.setData(item.getSpinnerList());
		}
		viewHolder.desc.setText(item.getDesc());
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row so that rebinding a recycled row only needs a
	 * getTag lookup.
	 */
	class ViewHolder {

		TextView title;

		WithImageEditText edit;

		TextView desc;

		RadioGroup radioGroup;

		RadioButton radio1;

		RadioButton radio2;

		MSpinner spinner;
	}

}
