/*
 * Shows a list of BasicBSONObject items whose integer "viewType" field picks the row. Type 0 and
 * any unknown type use yuzu_row_no_message_five, 1 uses an equipment row and 2 uses
 * yuzu_row_no_message_fifth. getView builds an XViewHolder for the chosen layout from the recycled
 * view, then calls convert, which fills only type 1 rows from the item's resId, name and desc
 * fields.
 */
package com.renritor.yuzu.adapter.pcenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.common.XAdapter;
import com.renritor.yuzu.adapter.common.XViewHolder;

import java.util.List;

import org.bson.BasicBSONObject;

public class MyOrderMainListAdapter extends XAdapter<Object> {

    public MyOrderMainListAdapter(Context context,List<Object> mDatas) {

        super(context, mDatas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int viewType = getItemViewType(position);

        XViewHolder holder = null;

        switch (viewType){

            case 0:

                holder = new XViewHolder(context,convertView,parent,R.layout.yuzu_row_no_message_five,position);
                break;

            case 1:

                holder = new XViewHolder(context,convertView,parent,R.layout.zyl_person_equip_item,position);
                break;

            case 2:

                holder = new XViewHolder(context,convertView,parent,R.layout.yuzu_row_no_message_fifth,position);
                break;

            default:

                holder = new XViewHolder(context,convertView,parent,R.layout.yuzu_row_no_message_five,position);
                break;

        }
        // convert must run after the holder exists for the chosen layout; the returned row view
        // comes from the holder.
        convert(holder,position,getItem(position));
        return holder.getConvertView();
    }

    @Override
    public void convert(XViewHolder holder, int position, Object item) {

        int viewType = getItemViewType(position);

        if (viewType == 1) {

            BasicBSONObject equip = (BasicBSONObject) getItem(position);

            // The image shows only when resId exists, and that int is then passed to setImage.
            holder.getView(R.id.item_img).setVisibility(equip.containsField("resId")?View.VISIBLE:View.GONE);

            if(equip.containsField("resId"))
                        holder.setImage(R.id.item_img,equip.getInt("resId"));

            // name and desc are set only when present; when a field is absent the view keeps
            // whatever text it already shows.
            if(equip.containsField("name"))
                holder.setText(R.id.item_name,equip.getString("name"));

            if(equip.containsField("desc"))
                holder.setText(R.id.describe,equip.getString("desc"));
        }
    }

    @Override
    public int getItemViewType(int position) {

        BasicBSONObject ob = (BasicBSONObject) getItem(position);
        // A null item, or one without viewType, counts as type 0. Items must be BasicBSONObject or
        // null, otherwise the cast throws ClassCastException.
        return ob == null ? 0 : ob.getInt("viewType",0);
    }

    @Override
    public int getViewTypeCount() {

        // Stored viewType values must stay within 0 to 2, because ListView indexes its recycler by
        // them.
        return 3;
    }
}
