/*
 * Shows a list of BasicBSONObject rows whose "viewType" field picks the layout. Type 1 rows fill
 * an image from the "img" resource id, a name and a description. Every other type uses a
 * no-message placeholder layout that convert leaves as inflated. getView builds an XViewHolder for
 * the chosen layout, then calls convert to bind it.
 */
package com.renritor.yuzu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.common.XAdapter;
import com.renritor.yuzu.adapter.common.XViewHolder;

import java.util.List;

import org.bson.BasicBSONObject;

public class UserDetailAdapter extends XAdapter<Object> {

    public UserDetailAdapter(Context context, List<Object> datas) {
        super(context, datas);
    }

    @Override
    public void convert(XViewHolder holder, int position, Object item) {
        int type = getItemViewType(position);
        BasicBSONObject data = (BasicBSONObject) getItem(position);
        // Only type 1 has data to bind; placeholder rows fall through untouched.
        switch (type) {
            case 1:
                ((ImageView) holder.getView(R.id.item_img)).setImageResource(data.getInt("img"));
                holder.setText(R.id.item_name, data.getString("name"));
                holder.setText(R.id.describe, data.getString("desc"));
                break;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        XViewHolder holder = null;
        switch (type) {
            case 1:
                holder = new XViewHolder(context, convertView, parent, R.layout.zyl_person_equip_item, position);
                break;
            // Type 0 and any unknown type share the placeholder layout.
            case 0:
            default:
                holder = new XViewHolder(context, convertView, parent, R.layout.yuzu_row_no_message_fifth, position);
                break;
        }
        convert(holder, position, getItem(position));
        return holder.getConvertView();
    }

    @Override
    public int getItemViewType(int position) {
        BasicBSONObject dataBson = (BasicBSONObject) getItem(position);
        if (dataBson != null) {
            // A missing "viewType" field or a null item both count as type 0.
            return dataBson.getInt("viewType", 0);
        } else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        // ListView expects getItemViewType to return values from 0 to this count minus one, so
        // "viewType" must be 0 or 1 here.
        return 2;
    }
}
