/*
 * Turns a list of CompetitionBigBean into list rows, picking one of four row layouts from each
 * bean's operation type: 0 gives a blank row, 1 a line row, 2 a title row, and any value above 2 a
 * full item row. A full item row has a name, a description, left and right logos, an arrow, a
 * divider and a mark. A layout is inflated only when no recycled view is passed in, and a
 * ViewHolder stored as the view's tag caches its child views. The value set through setGame_style
 * changes how the arrow of full rows looks and reacts. Taps go to the inherited
 * mBaseAdapterListener with a code of 0 for the row and 1 for the arrow.
 */
package com.renritor.yuzu.adapter.competition_big;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.bean.competition_big.CompetitionBigBean;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;

import java.util.ArrayList;

/**
 * 大赛立即报名列表
 */

public class CompetitionBigApplyAdapter extends MBaseAdapter {
    /**
     * Kept by reference, not copied, so changes the caller makes to this list change what getCount
     * and getView return.
     */
    ArrayList<CompetitionBigBean> dataList;
    Activity activity;
    LayoutInflater inflater = null;
    int roundWidth;

    public CompetitionBigApplyAdapter(Activity activity, ArrayList<CompetitionBigBean> list) {
        this.activity = activity;
        this.dataList = list;
        inflater = activity.getLayoutInflater();
        roundWidth = Constants.dip2px(activity, 5);

    }

    public int getCount() {
        return dataList.size();
    }

    /**
     * Read on each bind of a full row. A value of 1 turns the arrow of operation type 4 rows into
     * an open/close toggle, 2 resets the arrow to the right-pointing icon, and any other value
     * leaves the icon as the earlier steps set it.
     */
    int game_style;

    public void setGame_style(int game_style) {
        this.game_style = game_style;
    }

    public Object getItem(int position) {
        return dataList.get(position);
    }

    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Maps operation types 0, 1 and 2 to themselves and anything larger to 3, so both 4 and 7 give
     * 3. The result must stay within the four types that getViewTypeCount declares.
     */
    @Override
    public int getItemViewType(int position) {
        CompetitionBigBean bean = dataList.get(position);
        if(bean.getOperation_type() > 2) {
            return 3;
        }
        return bean.getOperation_type();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final CompetitionBigBean bean = dataList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // Only type 2 and type 3 rows look up child views; for blank and line rows the
            // holder's fields stay null.
            if (getItemViewType(position) == 0) {
                convertView = inflater.inflate(R.layout.yuzu_competition_nullrow_layout, null);
            } else if (getItemViewType(position) == 1) {
                convertView = inflater.inflate(R.layout.yuzu_competition_line_layout, null);
            } else if (getItemViewType(position) == 2) {
                convertView = activity.getLayoutInflater().inflate(R.layout.gym_null_row, null);
                holder.title = (TextView) convertView.findViewById(R.id.gym_null_row_text);
            } else if (getItemViewType(position) == 3) {
                convertView = inflater.inflate(R.layout.zyl_competition_big_apply_item, null);
                holder.item = (LinearLayout) convertView.findViewById(R.id.item);
                holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
                holder.descText = (TextView) convertView.findViewById(R.id.descText);
                holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
                holder.mark_view = (TextView) convertView.findViewById(R.id.mark_view);
                holder.logoView = (ImageView) convertView.findViewById(R.id.logoView);
                holder.lineView = convertView.findViewById(R.id.lineView);
                holder.logoView_right = (ImageView)convertView.findViewById(R.id.logoView_right);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rebinds every part of a full row, because a recycled view still shows whatever the
        // previous bean set.
        if (getItemViewType(position) > 2) {
            holder.nameText.setText(bean.getItem_name());
            if (bean.getItem_desc() != null) {
                holder.descText.setText(bean.getItem_desc());
            } else {
                holder.descText.setText("");
            }
            if (bean.getLogoICon() != null && !bean.getLogoICon().equals("")) {
                if (bean.getLogoICon().startsWith("http://")) {
                    holder.logoView.setVisibility(View.VISIBLE);
                    ImageLoadUtils.loadImage(bean.getLogoICon(), holder.logoView);
                } else {
                    holder.logoView.setVisibility(View.VISIBLE);
                    ImageLoadUtils.loadImage(ImageLoadUtils.getLoalFilePath(bean.getLogoICon()), holder.logoView);
                }
            } else {
                holder.logoView.setVisibility(View.GONE);
            }

            /*增加一个右边的logo*/
            if (bean.getRightlogoICon() != null && !bean.getRightlogoICon().equals("")) {
                if (bean.getRightlogoICon().startsWith("http://")) {
                    holder.logoView_right.setVisibility(View.VISIBLE);
                    ImageLoadUtils.loadImage(bean.getRightlogoICon(), holder.logoView_right);
                } else {
                    holder.logoView_right.setVisibility(View.VISIBLE);
                    ImageLoadUtils.loadImage(ImageLoadUtils.getLoalFilePath(bean.getRightlogoICon()), holder.logoView_right);
                }
            } else {
                holder.logoView_right.setVisibility(View.GONE);
            }

            // INVISIBLE, unlike GONE, keeps the arrow's space in the layout.
            if (bean.isIsarrow()) {
                holder.arrow.setVisibility(View.VISIBLE);
            }else{
                holder.arrow.setVisibility(View.INVISIBLE);
            }
            if(bean.isLine()){
                holder.lineView.setVisibility(View.VISIBLE);
            }else{
                holder.lineView.setVisibility(View.GONE);
            }

            //设置角标
            if(bean.isIsmark()){
                holder.mark_view.setVisibility(View.VISIBLE);
            }else {
                holder.mark_view.setVisibility(View.GONE);
            }


            // A new listener is set on each bind so it captures this row's position, not the
            // position of the bean the view last showed.
            holder.item.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mBaseAdapterListener.onItemOnclick(position, null, 0);
                }
            });
            // Runs after the isIsarrow step above and may override it: in style 1, type 4 rows
            // show the arrow whatever isIsarrow says.
            if (game_style == 1) {
                if (bean.getOperation_type() == 4) {
                    holder.arrow.setVisibility(View.VISIBLE);
                    // Code 1 marks a tap on the toggle itself, apart from the row tap that sends
                    // 0. The icon follows bean.isChecked, so it changes only after the bean is
                    // updated and the row is bound again.
                    holder.arrow.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            mBaseAdapterListener.onItemOnclick(position, null, 1);
                        }
                    });
                    if (bean.isChecked()) {
                        holder.arrow.setImageResource(R.drawable.ease_open_icon);
                    } else {
                        holder.arrow.setImageResource(R.drawable.ease_close_icon);
                    }
                } else {
                    // Resets the icon and the toggle listener, because a recycled row may still
                    // show the open or close icon.
                    holder.arrow.setImageResource(R.drawable.arrow_right);
                    holder.arrow.setOnClickListener(null);
                    holder.arrow.setClickable(false);
                    if (bean.isIsarrow()) {
                        holder.arrow.setVisibility(View.VISIBLE);
                    }else{
                        holder.arrow.setVisibility(View.INVISIBLE);
                    }
                }
            } else if (game_style == 2) {
                // Puts back the right-pointing icon for every full row in this style.
                holder.arrow.setImageResource(R.drawable.arrow_right);
                if (bean.isIsarrow()) {
                    holder.arrow.setVisibility(View.VISIBLE);
                }else{
                    holder.arrow.setVisibility(View.INVISIBLE);
                }
            }
        } else if (getItemViewType(position) == 2) {
            holder.title.setText(bean.getItem_name());
        }

        return convertView;
    }

    /**
     * Four types, numbered 0 to 3, so the list reuses a view only for a row whose layout matches.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Only the fields for the row's own layout are filled: title for type 2, and the rest for type
     * 3.
     */
    class ViewHolder {
        LinearLayout item;
        TextView nameText, descText;
        ImageView arrow, logoView, logoView_right;
        View lineView;
        TextView title;
        TextView mark_view;
    }
}
