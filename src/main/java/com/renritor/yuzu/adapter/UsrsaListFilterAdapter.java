/*
 * Binds filter rows, each a BSON object whose "viewType" picks one of three layouts. Type 0 is a
 * selectable name row with an arrow shown only when selected, type 1 is a plain name row, and type
 * 2 is a flow container of child options. getView chooses the layout and convert fills it; for
 * type 2 the container is emptied and refilled from the row's "children" list on every bind. Taps
 * on a child option go to the inherited mXAdapterItemOnClickListener with the child's index within
 * "children" and the child object, not the list row position.
 */
package com.renritor.yuzu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.common.XAdapter;
import com.renritor.yuzu.adapter.common.XViewHolder;

import java.util.List;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class UsrsaListFilterAdapter extends XAdapter<Object>{

    public UsrsaListFilterAdapter(Context context, List<Object> list) {
        super(context, list);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        XViewHolder holder = null;
        // Rows must carry viewType 0, 1 or 2; those are the only values with a layout here.
        switch (viewType)
        {
            case 0:
                holder = new XViewHolder(context, convertView, parent, R.layout.zyl_usrsalist_filter_item_layout, position);
                break;
            case 1:
                holder = new XViewHolder(context, convertView, parent, R.layout.zyl_usrsalist_filter_item_layout1, position);
                break;
            case 2:
                holder = new XViewHolder(context, convertView, parent, R.layout.zyl_usrsalist_filter_item_layout4, position);
                break;
        }
        convert(holder, position, getItem(position));
        return holder.getConvertView();
    }
    @Override
    public void convert(XViewHolder holder, int position, Object item) {
        int viewType = getItemViewType(position);
        BasicBSONObject obj = (BasicBSONObject) getItem(position);
        // A missing "selected" flag counts as unselected, which hides the arrow in type 0.
        boolean selected = obj.getBoolean("selected",false);
        switch (viewType)
        {
            case 0:
                holder.setText(R.id.mTextView, obj.getString("name"));
                holder.getView(R.id.mTextView).setSelected(selected);
                holder.getView(R.id.mArrowView).setVisibility(selected ? View.VISIBLE : View.GONE);
                break;
            case 1:
                holder.setText(R.id.mTextView, obj.getString("name"));
                break;
            case 2:
                BasicBSONList list = (BasicBSONList) obj.get("children");
                dealFilterItem((ViewGroup) holder.getView(R.id.mFlowLayout),list);
                break;
        }
    }
    private void dealFilterItem(ViewGroup layout,BasicBSONList list) {
        addItemView(layout,list);
    }
    /**
     * Rebuilds the option views from scratch on each call, so a recycled container never keeps a
     * previous row's children. It returns how many were added, and 0 when the list is null or
     * empty.
     */
    private int addItemView(ViewGroup layout,BasicBSONList dataList) {
        layout.removeAllViews();
        if(dataList == null || dataList.size() == 0)
            return 0;
        int size = dataList.size();
        for(int index=0;index<size;index++)
        {
            // Captured per iteration so that each listener reports its own child's index and
            // object.
            final int position = index;
            final BasicBSONObject item = (BasicBSONObject) dataList.get(index);
            boolean selected = item.getBoolean("selected",false);
            View view = LayoutInflater.from(context).inflate(R.layout.zyl_usrsalist_filter_item_layout2,null);
            TextView textView = (TextView) view;
            textView.setSelected(selected);
            layout.addView(textView);
            textView.setText(item.getString("name"));
            // "xp_id" takes precedence over "type_id": an item whose xp_id is "12" is tagged
            // "xp:12". Items with neither field get no tag here.
            if(item.containsField("xp_id"))
                textView.setTag("xp:"+item.getString("xp_id"));
            else if(item.containsField("type_id"))
                textView.setTag("type:"+item.getString("type_id"));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the tap happens, so one set after binding is still
                    // used.
                    if(mXAdapterItemOnClickListener != null)
                        mXAdapterItemOnClickListener.OnItemClick(position,v,item);
                }
            });
        }
        return size;
    }
    @Override
    public int getItemViewType(int position) {
        BasicBSONObject obj = (BasicBSONObject) getItem(position);
        if(obj != null)
            return  obj.getInt("viewType",0);
        return 0;
    }
    @Override
    public int getViewTypeCount() {
        return 5;
    }
}
