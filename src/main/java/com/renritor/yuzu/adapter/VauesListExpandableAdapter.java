/*
 * Expandable venue list that currently reports zero groups and zero children. With no rows, the
 * list never asks for group or child views; the view methods still return a recycled view or a
 * blank View so that a non-null view is always handed back.
 */
package com.renritor.yuzu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/**
 * Venue list grouped by area. The screen gives it no venues, so it has no groups.
 */
public class VauesListExpandableAdapter extends BaseExpandableListAdapter {

	private Context context;

	public VauesListExpandableAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getGroupCount() {
		// Zero groups means the list shows nothing, whatever the other methods return.
		return 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are only positions, matching hasStableIds returning false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return convertView != null ? convertView : new View(context);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return convertView != null ? convertView : new View(context);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children, if any were shown, could not be selected.
		return false;
	}
}
