/*
 * Fills a list of choice rows for a bottom pop-up from an ArrayList of BottomPopWindowBean, each
 * row showing the item name and a check indicator. The setMultipleChoice flag selects one of two
 * indicators. In multiple mode an image switches between a checked and an unchecked drawable.
 * Otherwise a single tick is shown only on checked items. Rows reuse their inflated layout through
 * a ViewHolder kept in the view tag. The flag is read at bind time, so a change shows on the next
 * redraw.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.BottomPopWindowBean;

import java.util.ArrayList;

public class BottomPopWindowAdapter extends MBaseAdapter{
    Activity activity;
    ArrayList<BottomPopWindowBean> arrayList;
    boolean isMultipleChoice = false;
    /**
     * The list is kept by reference and read directly by getCount and getView, so a null list
     * throws on the first count.
     */
    public BottomPopWindowAdapter(Activity activity, ArrayList<BottomPopWindowBean> arrayList) {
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

    public void setMultipleChoice(boolean isMultipleChoice) {
        this.isMultipleChoice = isMultipleChoice;
    }

    @Override
    public View getView(int position, View layout, ViewGroup parent) {
        ViewHolder viewHolder;
        if (layout == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so layout_* attributes on the item layout's root are
            // not applied.
            layout = activity.getLayoutInflater().inflate(R.layout.yuzu_choose_list_item, null);
            viewHolder.item_name = (TextView) layout.findViewById(R.id.item_name);
            viewHolder.checked = (ImageView) layout.findViewById(R.id.checked);
            viewHolder.multiple_checked = (ImageView) layout.findViewById(R.id.multiple_checked);
            layout.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) layout.getTag();
        }
        BottomPopWindowBean itemBean = arrayList.get(position);
        // 设值
        viewHolder.item_name.setText(itemBean.getItem_name());
        // Each branch sets the visibility of both indicators, because a recycled row may still
        // carry the other mode's state.
        if (isMultipleChoice) {
            viewHolder.multiple_checked.setVisibility(View.VISIBLE);
            viewHolder.checked.setVisibility(View.GONE);
            if (itemBean.isIschecked()) {
                viewHolder.multiple_checked.setImageResource(R.drawable.checked_fu);
            } else {
                viewHolder.multiple_checked.setImageResource(R.drawable.check_fu);
            }
        } else {
            viewHolder.multiple_checked.setVisibility(View.GONE);
            // In single mode the tick follows each bean's own flag, so several rows can show a
            // tick if several beans are checked.
            if (itemBean.isIschecked()) {
                viewHolder.checked.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checked.setVisibility(View.GONE);
            }
        }
        // The filled row is passed to MBaseAdapter.getView, and that call's return value is what
        // the list displays.
        return super.getView(position, layout, parent);
    }

    class ViewHolder {
        TextView item_name;
        ImageView checked;
        ImageView multiple_checked;
    }
}
