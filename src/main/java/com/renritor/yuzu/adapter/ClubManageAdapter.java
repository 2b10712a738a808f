/*
 * Adapts ClubManageBean items to two row layouts picked per item by its view type. Type 0 is an
 * entry with a logo, a name and an unread-count badge, and type 1 is a plain text row built from
 * gym_null_row. Declaring two view types makes the list recycle each layout only among rows of the
 * same type, so getView can cast the convertView's tag to the holder matching the bean's type.
 */
package com.renritor.yuzu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubManageBean;

import java.util.ArrayList;

public class ClubManageAdapter extends MBaseAdapter {

    LayoutInflater inflater = null;
    ArrayList<ClubManageBean> list = null;

    public ClubManageAdapter(LayoutInflater inflater,
                             ArrayList<ClubManageBean> list) {
        this.list = list;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers cannot get the bean through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class ViewHolder {
        ImageView image_logo;
        TextView text_name, unread_msg_number;
    }

    class TViewHolder {
        TextView gym_null_row_text;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values returned by getItemViewType, whose results have
        // to fall in the range 0 to 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Taken straight from the bean, so every bean's view type has to be 0 or 1.
        return list.get(position).getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClubManageBean bean = list.get(position);
        if (bean.getViewType() == 0) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.yuzu_club_manage_listview_item, null);
                holder.image_logo = (ImageView) convertView
                        .findViewById(R.id.image_logo);
                holder.text_name = (TextView) convertView
                        .findViewById(R.id.text_name);
                holder.unread_msg_number = (TextView) convertView
                        .findViewById(R.id.unread_msg_number);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The logo is a drawable resource id stored on the bean, not an image URL.
            holder.image_logo.setImageResource(bean.getImagelogo());
            holder.text_name.setText(bean.getName());

            // A count of zero or less hides the badge, while e.g. 3 shows "3"; the explicit GONE
            // clears a badge left on a recycled row.
            if (bean.getMessageNum() > 0) {
                holder.unread_msg_number.setText(bean.getMessageNum() + "");
                holder.unread_msg_number.setVisibility(View.VISIBLE);
            } else {
                holder.unread_msg_number.setVisibility(View.GONE);
            }
        } else if (bean.getViewType() == 1) {
            TViewHolder holder;
            if (convertView == null) {
                holder = new TViewHolder();
                convertView = inflater.inflate(
                        R.layout.gym_null_row, null);
                holder.gym_null_row_text = (TextView) convertView
                        .findViewById(R.id.gym_null_row_text);
                convertView.setTag(holder);
            } else {
                holder = (TViewHolder) convertView.getTag();
            }
            holder.gym_null_row_text.setText(bean.getName());
        }
        return convertView;
    }
}
