/*
 * Shows a vertical step list in which each row has a dot, connector lines above and below it, and
 * an HTML title. Rows come from a BSON list owned by this view and shared by reference with the
 * inner adapter. setDataList appends to that list or replaces its contents, and it attaches the
 * adapter the first time data arrives. The dot and line colours apply to every row.
 */
package com.renritor.yuzu.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 自定义ListView 功能：添加数据
 */
public class ProcessListView extends ListView {
	private Context xcontext;
	
	private ProcessAdapter xAdapter = null;
	
	/**
	 * The same list object is passed to the adapter, so changes made here show after
	 * notifyDataSetChanged.
	 */
	private BasicBSONList xList = new BasicBSONList();
	
	private int lineColor = Color.parseColor("#0aB090");
	private int dotColor = Color.parseColor("#0aB090");
	
	public ProcessListView(Context context) {
		super(context);
		initView(context, null);
	}
	
	public ProcessListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}
	
	private void initView(Context context, AttributeSet attrs) {
		xcontext = context;
		xAdapter = new ProcessAdapter(xList);
	}
	
	/**
	 * A null list is ignored. When shouldClear is false the rows are appended to the existing
	 * ones.
	 */
	public void setDataList(BasicBSONList list, boolean shouldClear) {
		if(list != null) {
			if(shouldClear) xList.clear();
			xList.addAll(list);
			if(getAdapter() == null) {
				setAdapter(xAdapter);
			}
			xAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The new colours reach all rows on the next redraw, because getView reapplies them for every
	 * row.
	 */
	public void setProcessColor(int dotColor, int lineColor) {
		this.lineColor = lineColor;
		this.dotColor = dotColor;
		xAdapter.notifyDataSetChanged();
	}
	
	public void setHeader(View view) {
		this.addHeaderView(view);
	}
	
	@SuppressWarnings("unchecked")
	private class ProcessAdapter extends MBaseAdapter {
		@SuppressWarnings("rawtypes")
		private BasicBSONList xList;
		
		private ProcessAdapter(@SuppressWarnings("rawtypes") BasicBSONList list) {
			xList = list;
		}
		
		@Override
		public int getCount() {
			if(xList != null) return xList.size();
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			
			if(convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(xcontext).inflate(R.layout.zyl_process_listview_item_layout, null);
				viewHolder.dotView = (DotView) convertView.findViewById(R.id.dotView);
				viewHolder.lineView = convertView.findViewById(R.id.lineView);
				viewHolder.toplineView = convertView.findViewById(R.id.toplineView);
				viewHolder.xContent = (TextView) convertView.findViewById(R.id.xContent);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			BasicBSONObject obj = (BasicBSONObject) xList.get(position);
			// The title is rendered as HTML. A row with no "title" field keeps the text its
			// recycled view last showed.
			if(obj.containsField("title")) {
				viewHolder.xContent.setText(Html.fromHtml(obj.getString("title")));
			}
			
			viewHolder.dotView.setBackground(dotColor);
			viewHolder.lineView.setBackgroundColor(lineColor);
			viewHolder.toplineView.setBackgroundColor(lineColor);
			
			// The first row hides its top connector and the last row hides its bottom one, so a
			// single row shows neither. Both branches set visibility because views are recycled.
			if(position == 0) {
				viewHolder.toplineView.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.toplineView.setVisibility(View.VISIBLE);
			}
			
			if(xList.size() - 1 == position) {
				viewHolder.lineView.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.lineView.setVisibility(View.VISIBLE);
			}
			
			return convertView;
		}
		
		/**
		 * Caches the row's child views in the row tag, so findViewById runs only when a row is
		 * first inflated.
		 */
		class ViewHolder {
			DotView dotView;
			View toplineView;
			View lineView;
			TextView xContent;
		}
	}
}
