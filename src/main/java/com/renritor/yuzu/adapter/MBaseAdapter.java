package com.renritor.yuzu.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

/**
 * Base of the list adapters. Subclasses bind their own rows; a row click that the screen must
 * handle goes out through BaseAdapterListener. endLoadData/reloadData switch off and back on the
 * loading of row content while a list is scrolling.
 */
public abstract class MBaseAdapter extends BaseAdapter implements Filterable {

	public interface BaseAdapterListener {
		void onItemOnclick(int position, View clickView, Object... params);
	}

	protected BaseAdapterListener mBaseAdapterListener;
	private boolean isMayLoad = true;

	public void setBaseAdapterListener(BaseAdapterListener listener) {
		this.mBaseAdapterListener = listener;
	}

	public boolean isMayLoad() {
		return isMayLoad;
	}

	public void setMayLoad(boolean isMayLoad) {
		this.isMayLoad = isMayLoad;
	}

	public void endLoadData() {
		setMayLoad(false);
	}

	public void reloadData() {
		setMayLoad(true);
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Room for the row types that subclasses' getItemViewType returns (0 to 6), so that a list
	 * recycles a row only into a row of its own type.
	 */
	@Override
	public int getViewTypeCount() {
		return 7;
	}

	/**
	 * No filtering unless a subclass supplies one.
	 */
	@Override
	public Filter getFilter() {
		return null;
	}

	/**
	 * Subclasses that bind convertView themselves end with super.getView, which hands that view
	 * back.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
