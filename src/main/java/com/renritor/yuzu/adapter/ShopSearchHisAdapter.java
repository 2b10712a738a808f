/*
 * Shows search history entries as one text row per item of the BSON list, using the XAdapter and
 * XViewHolder helpers. getView builds a holder for the row layout, then convert writes each item's
 * string form into the history text view.
 */
package com.renritor.yuzu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.common.XAdapter;
import com.renritor.yuzu.adapter.common.XViewHolder;

import org.bson.types.BasicBSONList;

public class ShopSearchHisAdapter extends XAdapter<Object> {
	public ShopSearchHisAdapter(Context context, BasicBSONList list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		XViewHolder holder = new XViewHolder(context, convertView, parent, R.layout.zyl_shop_search_listview_item_layout, position);
		convert(holder,position,getItem(position));
		return holder.getConvertView();
	}

	@Override
	public void convert(XViewHolder holder,int pos,Object item) {
		// Concatenating with "" turns any item into text, so a null item shows as "null".
		holder.setText(R.id.histry_text, "" + item);
	}
}
