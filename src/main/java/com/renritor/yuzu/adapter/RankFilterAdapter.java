/*
 * Adapts RankFilterBean entries to filter tabs. The selected tab gets its own text color and a
 * selection line in place of the plain divider.
 */
package com.renritor.yuzu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.RankFilterBean;

import java.util.ArrayList;

public class RankFilterAdapter extends BaseAdapter {
	

	Context context;
	ArrayList<RankFilterBean> list;
	LayoutInflater inflater;

	public RankFilterAdapter(Context context,
			ArrayList<RankFilterBean> list) {
		super();
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Returns the bean's type rather than the position, so AdapterView click callbacks receive the
	 * filter type as their id.
	 */
	public long getItemId(int position) {
		return list.get(position).getType();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.yuzu_rank_filter_item, null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView
					.findViewById(R.id.item_text);
			holder.rank_filter_line = convertView
					.findViewById(R.id.rank_filter_line);
			holder.select_line = convertView
					.findViewById(R.id.select_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RankFilterBean bean = list.get(position);
		holder.textView.setText(bean.getContent());
		// Both lines and the text color are set in each branch because rows are recycled. A
		// selected row swaps the divider for the selection line.
		if (bean.isSelect()) {
			holder.rank_filter_line.setVisibility(View.GONE);
			holder.select_line.setVisibility(View.VISIBLE);
			holder.textView.setTextColor(Color.parseColor("#0aB090"));
		} else {
			holder.rank_filter_line.setVisibility(View.VISIBLE);
			holder.select_line.setVisibility(View.GONE);
			holder.textView.setTextColor(Color.parseColor("#969696"));
		}
		return convertView;
	}

	public class ViewHolder {
		TextView textView;
		View rank_filter_line;
		View select_line;
	}
}
