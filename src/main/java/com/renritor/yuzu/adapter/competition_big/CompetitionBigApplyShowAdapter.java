/*
 * Shows CompetitionBigBean rows as a display-only list: operation types 0, 1 and 2 give blank,
 * line and title rows, and any value from 3 up gives an item row with a name, an optional logo and
 * an optional description. No click handlers are set. The arrow, mark, divider and right logo of
 * item rows are hidden once, when the row is inflated. Views are recycled through a ViewHolder
 * stored as the view's tag, across the four view types that getViewTypeCount declares.
 */
package com.renritor.yuzu.adapter.competition_big;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.bean.competition_big.CompetitionBigBean;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;

import java.util.ArrayList;

public class CompetitionBigApplyShowAdapter extends MBaseAdapter {


    ArrayList<CompetitionBigBean> dataList;
    Activity activity;
    LayoutInflater inflater = null;
    int roundWidth = 0;

    public CompetitionBigApplyShowAdapter(Activity activity, ArrayList<CompetitionBigBean> list) {
        this.activity = activity;
        this.dataList = list;
        inflater = activity.getLayoutInflater();

        roundWidth = Constants.dip2px(activity, 5);
    }

    public int getCount() {
        return dataList.size();
    }


    public Object getItem(int position) {
        return dataList.get(position);
    }

    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // For example, operation type 5 maps to 3, while type 2 stays 2.
        if (dataList.get(position).getOperation_type() >= 3) {
            return 3;
        } else {
            return dataList.get(position).getOperation_type();
        }
    }

    @SuppressLint("InflateParams") public View getView(final int position, View convertView, ViewGroup parent) {


        ViewHolder holder = null;
        final CompetitionBigBean bean = dataList.get(position);
        // Computed once and reused for both the choice of layout and the binding.
        int type = getItemViewType(position);

        if (convertView == null) {
            holder = new ViewHolder();
            if (type == 0) {
                convertView = inflater.inflate(R.layout.yuzu_competition_nullrow_layout, null);
            } else if (type == 1) {
                convertView = inflater.inflate(R.layout.yuzu_competition_line_layout, null);
            } else if (type == 2) {
                convertView = activity.getLayoutInflater().inflate(R.layout.gym_null_row, null);
                holder.title = (TextView) convertView.findViewById(R.id.gym_null_row_text);
            } else if (type >= 3) {
                convertView = inflater.inflate(R.layout.zyl_competition_big_apply_item, null);

                holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
                holder.descText = (TextView) convertView.findViewById(R.id.descText);
                holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
                holder.mark_view = (TextView) convertView.findViewById(R.id.mark_view);
                holder.logoView = (ImageView) convertView.findViewById(R.id.logoView);
                holder.lineView = convertView.findViewById(R.id.lineView);
                holder.logoView_right = (ImageView)convertView.findViewById(R.id.logoView_right);

                // Hidden only at inflation; binding never touches these views, so they stay hidden
                // when the row is recycled.
                holder.arrow.setVisibility(View.GONE);
                holder.mark_view.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);
                holder.logoView_right.setVisibility(View.GONE);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Blank and line rows have no content to bind.
        if (type > 1) {
            if (type == 2) {
                holder.title.setText(bean.getItem_name());
            }
            if (type == 3) {
                holder.nameText.setText(bean.getItem_name());
                // The size is set to 15 sp on every bind because operation type 4 rows raise it to
                // 16 sp, and a recycled view would keep that size.
                holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
                // Unlike the other apply adapter, the logo value goes to loadImage as given, with
                // no local path step.
                if (bean.getLogoICon() != null && !bean.getLogoICon().equals("")) {
                    holder.logoView.setVisibility(View.VISIBLE);
                    ImageLoadUtils.loadImage(bean.getLogoICon(),holder.logoView);
                } else {
                    holder.logoView.setVisibility(View.GONE);
                }
                if (bean.getItem_desc() != null && !bean.getItem_desc().equals("")) {
                    holder.descText.setVisibility(View.VISIBLE);
                    holder.descText.setGravity(Gravity.LEFT);
                    holder.descText.setText(bean.getItem_desc());
                } else {
                    holder.descText.setVisibility(View.GONE);
                }
                // Runs after the general binding and overrides it for type 4: the logo is hidden
                // whatever its value, and the name grows to 16 sp.
                if (bean.getOperation_type() == 4) {
                    holder.logoView.setVisibility(View.GONE);
                    holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                    holder.nameText.setText(bean.getItem_name());
                }
            }
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Only the fields for the row's own layout are filled: the type 3 views here, and title for
     * type 2.
     */
    class ViewHolder {
        TextView nameText, descText;
        ImageView arrow, logoView,logoView_right;
        View lineView;
        TextView title;
        TextView mark_view;
    }
}
