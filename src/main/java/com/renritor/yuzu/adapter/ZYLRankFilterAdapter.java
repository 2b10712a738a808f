/*
 * Lists rank filter options from a BSON list, where each entry gives a "name" and an optional
 * "selected" flag. getView inflates a row once, stores its three views in the inner ViewHolder
 * through the view tag, and on every bind sets the name. It then switches between a plain divider
 * and a highlight line, with a matching text colour. Selection is read from the data on each bind,
 * so changing the flag in the list takes effect the next time the row is bound.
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

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ZYLRankFilterAdapter extends BaseAdapter {
    Context context;
    BasicBSONList list;
    LayoutInflater inflater;

    public ZYLRankFilterAdapter(Context context, BasicBSONList list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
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
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell the options apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflating with a null parent means the row root's layout params are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.yuzu_rank_filter_item, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = convertView.findViewById(R.id.item_text);
            viewHolder.rank_filter_line = convertView.findViewById(R.id.rank_filter_line);
            viewHolder.select_line = convertView.findViewById(R.id.select_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BasicBSONObject object = (BasicBSONObject) list.get(position);
        viewHolder.textView.setText(object.getString("name"));
        // A missing flag counts as unselected.
        boolean selected = object.getBoolean("selected", false);
        // Both branches set all three properties, so a recycled row never keeps the previous
        // option's look.
        if (selected) {
            viewHolder.rank_filter_line.setVisibility(View.GONE);
            viewHolder.select_line.setVisibility(View.VISIBLE);
            viewHolder.textView.setTextColor(Color.parseColor("#0aB090"));
        } else {
            viewHolder.rank_filter_line.setVisibility(View.VISIBLE);
            viewHolder.select_line.setVisibility(View.GONE);
            viewHolder.textView.setTextColor(Color.parseColor("#969696"));
        }
        return convertView;
    }

    public class ViewHolder {
        TextView textView;
        View rank_filter_line;
        View select_line;
    }
}
