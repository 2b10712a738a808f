/*
 * Fills a bottom pop-up menu, one text row per BottomPopWindowBean. It sets each label and, when a
 * usable colour string is given, the label's colour. getItem returns the bean itself, and views
 * are cached in a ViewHolder tag.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.BottomPopWindowBean;

import java.util.ArrayList;

public class IphoneBottomAdapter extends MBaseAdapter {
    Activity activity;
    ArrayList<BottomPopWindowBean> arrayList;

    public IphoneBottomAdapter(Activity activity, ArrayList<BottomPopWindowBean> arrayList) {
        this.activity = activity;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.yuzu_iphone_item, null);
            holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BottomPopWindowBean bottomPopWindowBean = arrayList.get(position);

        holder.item_name.setText(bottomPopWindowBean.getItem_name());
        // The null and empty checks run before startsWith, so a missing colour skips the call
        // rather than failing. Color.parseColor accepts forms such as "#RRGGBB" and throws
        // IllegalArgumentException on text it cannot parse. Without a colour, the current text
        // colour is left as it is.
        if (bottomPopWindowBean.getColor() != null && !bottomPopWindowBean.getColor().equals("") && bottomPopWindowBean.getColor().startsWith("#")) {
            holder.item_name.setTextColor(Color.parseColor(bottomPopWindowBean.getColor()));
        }

        return convertView;
    }

    class ViewHolder {
        TextView item_name;
    }

}
