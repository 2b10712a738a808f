/*
 * Shows a list of selectable conditions, each with a name, an optional description line and a tick
 * mark for the selected entry. Selection lives in each bean's selected flag, which getView reads
 * on every bind. getList hands out the same list so the flags can be changed from outside and show
 * on the next redraw.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.MyMoveMentConditionBean;

import java.util.ArrayList;

public class MyMoveConditionAdapter extends MBaseAdapter {
	LayoutInflater inflater = null;
	ArrayList<MyMoveMentConditionBean> list = null;
	private Activity activity;
	public MyMoveConditionAdapter(Activity activity,
			ArrayList<MyMoveMentConditionBean> list) {
		this.list = list;
		inflater = activity.getLayoutInflater();
		this.activity = activity;

	}

	public int getCount() {
		return list.size();
	}

	/**
	 * Item lookup returns null and the id is always 0, so callers work through getList instead.
	 */
	public Object getItem(int position) {
		
		return null;
	}

	/**
	 * Returns the adapter's own list reference, so changes to its beans' selected flags appear the
	 * next time rows are bound.
	 */
	public ArrayList<MyMoveMentConditionBean> getList() {
		return list;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated; a recycled row reuses the holder cached in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.yuzu_mymovement_condition, null);
			holder.textName = (TextView) convertView
					.findViewById(R.id.textName);
			holder.textAddress = (TextView) convertView
			.findViewById(R.id.textAddress);
			holder.selected = (ImageView) convertView.findViewById(R.id.selected);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyMoveMentConditionBean bean = list.get(position);
		holder.textName.setText(bean.getName());
		// Both branches set the tick's visibility and the text colour, so a recycled row never
		// keeps a highlight from another position.
		if (bean.isSelected()) 
		{
			holder.selected.setVisibility(View.VISIBLE);
			holder.textName.setTextColor(activity.getResources().getColor(R.color.maintextcolor6));
			} 
			else 
				
			{
				holder.textName.setTextColor(activity.getResources().getColor(R.color.black));
				holder.selected.setVisibility(View.GONE);
            }
		
		// TextUtils.isEmpty treats both null and "" as empty, and in either case the description
		// line is removed with GONE instead of showing blank.
		if (!TextUtils.isEmpty(bean.getDesc())) {
			holder.textAddress.setVisibility(View.VISIBLE);
			holder.textAddress.setText(bean.getDesc());
		} else {
			holder.textAddress.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}

	/**
	 * Cached child views of one condition row: name, description and the tick image.
	 */
	class ViewHolder {
		TextView textName ,textAddress;
		ImageView selected;
	}
}
