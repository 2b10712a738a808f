/*
 * Drives a side menu list where exactly one entry can be highlighted. setSelectedItem writes the
 * selected flag into the beans and triggers a redraw. getView then chooses each row's icon,
 * background and text colour from that flag. It also shows a count badge when the bean's number is
 * positive.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.LeftFragmentBean;

import java.util.ArrayList;

public class LeftFragmentAdapter extends MBaseAdapter {
	LayoutInflater inflater = null;
	ArrayList<LeftFragmentBean> list = null;
	private Activity activity;

	public LeftFragmentAdapter(Activity activity,
			ArrayList<LeftFragmentBean> beans) {
		this.list = beans;
		this.activity = activity;
		this.inflater = activity.getLayoutInflater();
	}

	/**
	 * Clears every other bean's flag, so at most one entry stays selected. An out-of-range pos
	 * leaves none selected. notifyDataSetChanged makes the list call getView again and pick up the
	 * new flags.
	 */
	public void setSelectedItem(int pos) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			LeftFragmentBean bean = list.get(i);
			if (pos == i) {
				bean.setSelected(true);
			} else {
				bean.setSelected(false);
			}
		}
		notifyDataSetChanged();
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

	class ViewHolder {
		ImageView leftfragment_img;
		TextView leftframent_text;
		TextView numText;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.yuzu_leftframentlistitem,
					null);
			viewHolder.leftfragment_img = (ImageView) convertView
					.findViewById(R.id.leftfragment_img);
			viewHolder.numText = (TextView) convertView.findViewById(R.id.numText);
			viewHolder.leftframent_text = (TextView) convertView
					.findViewById(R.id.leftframent_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		LeftFragmentBean bean = list.get(position);
		viewHolder.leftframent_text.setText(bean.getName());
		// Both branches set the icon, background and text colour, so a recycled row never carries
		// the previous row's highlight.
		if (bean.isSelected()) {
			viewHolder.leftfragment_img.setImageResource(bean.getSelectedLogo());
			convertView.setBackgroundColor(activity.getResources().getColor(
					R.color.leftframentselected));
			viewHolder.leftframent_text.setTextColor(activity.getResources()
					.getColor(R.color.leftfragment_seleted));
		} else {
			viewHolder.leftfragment_img.setImageResource(bean.getLogo());
			convertView.setBackgroundColor(activity.getResources().getColor(
					R.color.tran1));
			viewHolder.leftframent_text.setTextColor(activity.getResources()
					.getColor(R.color.leftfragment_normal));
			
		}
		// The badge appears only for counts above zero; zero or a negative count hides it
		// entirely.
		if(bean.getNum()>0){
			viewHolder.numText.setText(""+bean.getNum());
			viewHolder.numText.setVisibility(View.VISIBLE);
		}else{
			viewHolder.numText.setVisibility(View.GONE);
		}
		return convertView;
	}

}
