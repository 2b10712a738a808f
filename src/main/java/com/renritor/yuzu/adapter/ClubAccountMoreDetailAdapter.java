/*
 * Builds settings-list rows in code, with no layout files. getItemViewType reduces each bean's
 * type to three kinds: a 1dp light line, a 10dp gap and a clickable entry row. Recycled views are
 * reused only within the same kind, so a line is never rebound as an entry row.
 */
package com.renritor.yuzu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.bean.ClubAccountMoreDetailBean;

import java.util.ArrayList;

/**
 * Rows of a settings list. View type 0 is a thin line, 2 a wider gap between groups, and any
 * other type an entry with its name on the left, the middle text (e.g. a version or a size) on
 * the right and an arrow when the bean is marked to show one.
 */
public class ClubAccountMoreDetailAdapter extends MBaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<ClubAccountMoreDetailBean> list;

	public ClubAccountMoreDetailAdapter(LayoutInflater inflater, ArrayList<ClubAccountMoreDetailBean> list) {
		this.inflater = inflater;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getViewTypeCount() {
		// Narrows the base class's 7 to 3, so getItemViewType must return only 0, 1 or 2.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		int viewType = list.get(position).getViewType();
		// Any type other than 0 and 2 becomes an entry; for example a bean of type 5 maps to 1.
		return viewType == 0 ? 0 : viewType == 2 ? 2 : 1;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only entry rows respond to taps; lines and gaps are not clickable.
		return getItemViewType(position) == 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = inflater.getContext();
		// Sizes below are in dp and are multiplied by this. At density 2.0 a line is 2px, a gap
		// 20px and an entry row 100px tall.
		float density = context.getResources().getDisplayMetrics().density;
		int viewType = getItemViewType(position);
		if (viewType != 1) {
			// Lines and gaps are plain Views, so any recycled view of the same type can simply be
			// recolored and resized.
			View line = convertView != null ? convertView : new View(context);
			line.setBackgroundColor(viewType == 0 ? Color.parseColor("#e5e5e5") : Color.parseColor("#f2f2f2"));
			line.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					(int) ((viewType == 0 ? 1 : 10) * density)));
			return line;
		}
		ViewHolder holder;
		if (convertView == null) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			int padding = (int) (15 * density);
			row.setPadding(padding, 0, padding, 0);
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (50 * density)));
			holder = new ViewHolder();
			holder.name = new TextView(context);
			holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			holder.name.setTextColor(Color.parseColor("#333333"));
			holder.middle = new TextView(context);
			holder.middle.setTextColor(Color.GRAY);
			holder.arrow = new TextView(context);
			holder.arrow.setText(" >");
			holder.arrow.setTextColor(Color.GRAY);
			// Weight 1 lets the name take the remaining width, pushing the middle text and arrow
			// to the right edge.
			row.addView(holder.name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			row.addView(holder.middle);
			row.addView(holder.arrow);
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClubAccountMoreDetailBean bean = list.get(position);
		holder.name.setText(bean.getName());
		holder.middle.setText(bean.getMiddle());
		// GONE instead of INVISIBLE, so the middle text moves up to the right edge when there is
		// no arrow.
		holder.arrow.setVisibility(bean.isIsShow() ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class ViewHolder {
		TextView name, middle, arrow;
	}
}
