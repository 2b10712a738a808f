/*
 * Binds LevelAndCompetitionBean rows of five kinds, chosen by getViewType(), to a list. Type 0 is
 * an empty spacer, 1 a divider, 2 an item with an optional image, 3 an item whose change text is
 * colored by its sign, and 4 an item with an up or down arrow and a time. getView inflates the
 * matching layout only when no recycled view is given and stores that layout's child views in a
 * ViewHolder tag. The binding step then fills only the fields that layout looked up, checking for
 * null where a view exists in some layouts only.
 */
package com.renritor.yuzu.adapter.pcenter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.bean.LevelAndCompetitionBean;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.MLog;

import java.util.ArrayList;

public class CenterAndCompetitionAdapter extends MBaseAdapter {

    Activity activity;

    /**
     * Held by reference; getCount and getItem read it on every call, so it must not be null.
     */
    ArrayList<LevelAndCompetitionBean> arrayList;


    public CenterAndCompetitionAdapter(Activity activity, ArrayList<LevelAndCompetitionBean> arrayList) {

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
    public int getViewTypeCount() {

        // Every type from 0 to 4 must stay below this count, because ListView recycles views per
        // type.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {

        return arrayList.get(position).getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LevelAndCompetitionBean bean = arrayList.get(position);

        ViewHolder holder = null;
        // A recycled convertView always comes from the same type as this bean, so its tag's fields
        // match the layout.
        if (convertView == null) {

            holder = new ViewHolder();

            if (bean.getViewType() == 0) {

                convertView = activity.getLayoutInflater().inflate(R.layout.yuzu_competition_nullrow_layout, null);
            } else if (bean.getViewType() == 1) {

                convertView = activity.getLayoutInflater().inflate(R.layout.yuzu_competition_line_layout, null);
            } else if (bean.getViewType() == 2) {

                convertView = activity.getLayoutInflater().inflate(R.layout.zyl_level_competition_list_item, null);

                holder.item_image = (ImageView) convertView.findViewById(R.id.item_image);

                holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);

                holder.item_name = (TextView) convertView.findViewById(R.id.item_name);

                holder.item_describe = (TextView) convertView.findViewById(R.id.item_describe);

                holder.line = convertView.findViewById(R.id.line);
            } else if (bean.getViewType() == 3) {

                convertView = activity.getLayoutInflater().inflate(R.layout.zyl_level_competition_list_item2, null);

                holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);

                holder.item_name = (TextView) convertView.findViewById(R.id.item_name);

                holder.item_name_1 = (TextView) convertView.findViewById(R.id.item_name_1);

                holder.item_describe = (TextView) convertView.findViewById(R.id.item_describe);

                holder.line = convertView.findViewById(R.id.line);
            } else if (bean.getViewType() == 4) {

                convertView = activity.getLayoutInflater().inflate(R.layout.zyl_level_competition_list_item3, null);

                holder.item_name = (TextView) convertView.findViewById(R.id.item_name);

                holder.item_name_1 = (TextView) convertView.findViewById(R.id.item_name_1);

                holder.timeText = (TextView) convertView.findViewById(R.id.timeText);

                holder.upOrdownImg = (ImageView) convertView.findViewById(R.id.upOrdownImg);
            }

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // Types 0 and 1 are static rows and skip all binding.
        if (bean.getViewType() >= 2) {

            // Without braces the else pairs with the isEmpty check, so only type 2 rows touch
            // item_image; a null or empty URL hides the image.
            if (bean.getViewType() == 2)
                if (TextUtils.isEmpty(bean.getImage_url())) {

                    holder.item_image.setVisibility(View.GONE);
                } else {

                    holder.item_image.setVisibility(View.VISIBLE);

                    ImageLoadUtils.loadImage(bean.getImage_url(), holder.item_image);
                }

            // Type 3 puts the colored describe in item_name_1 and the time in item_describe. A
            // describe holding '+', such as "+5", shows in #1FB497, and any other, such as "-5",
            // shows in #F24141. Types 2 and 4 take the else branch, where the null check skips
            // type 4 because its layout never looks up item_describe. getDescribe() must not be
            // null for types 3 and 4.
            if (bean.getViewType() == 3) {

                if (bean.getDescribe().contains("+"))
                    holder.item_name_1.setText(Html.fromHtml("<font color='#1FB497'>" + bean.getDescribe() + "</font>"));
                else
                    holder.item_name_1.setText(Html.fromHtml("<font color='#F24141'>" + bean.getDescribe() + "</font>"));

                holder.item_describe.setText(bean.getTime());
            } else if (holder.item_describe != null)

                holder.item_describe.setText(bean.getDescribe());


            // Type 4 strips the sign and shows an arrow. For example, "+3" gives "3" in #0aB090
            // with icon_arrow_up, "-2" gives "2" in #999999 with icon_arrow_down, and "7" gives
            // "--" with the arrow cleared. '+' is tested first, so "+-1" counts as up and shows
            // "-1", and replace removes every occurrence of the sign.
            if (bean.getViewType() == 4) {

                MLog.e("dfafa", bean.getName() + "," + bean.getDescribe());

                if (bean.getDescribe().contains("+")) {

                    holder.upOrdownImg.setImageResource(R.drawable.icon_arrow_up);

                    holder.item_name_1.setText(Html.fromHtml("<font color='#0aB090'>"
                            + bean.getDescribe().replace("+", "") + "</font>"));
                } else if (bean.getDescribe().contains("-")) {

                    holder.item_name_1.setText(Html.fromHtml("<font color='#999999'>"
                            + bean.getDescribe().replace("-", "") + "</font>"));

                    holder.upOrdownImg.setImageResource(R.drawable.icon_arrow_down);
                } else {
                    // Clearing the bitmap keeps a recycled row from showing an earlier arrow.
                    holder.upOrdownImg.setImageBitmap(null);

                    holder.item_name_1.setText(Html.fromHtml("<font color='#999999'>" + "--"
                            + "</font>"));
                }

                holder.timeText.setText(bean.getTime());
            }

            // Each bound type (2, 3 and 4) looks up item_name, so this field is never null here.
            holder.item_name.setText(bean.getName());


            // Only types 2 and 3 look up line, so type 4 rows skip this; isLine() decides whether
            // the divider shows.
            if (holder.line != null) {

                if (bean.isLine())
                    holder.line.setVisibility(View.VISIBLE);
                else
                    holder.line.setVisibility(View.GONE);

            }

            // Only types 2 and 3 look up arrow; isIsarrow() shows or hides it on every bind, so
            // recycled rows take the new value.
            if (holder.arrow != null) {

                if (bean.isIsarrow())
                    holder.arrow.setVisibility(View.VISIBLE);
                else
                    holder.arrow.setVisibility(View.GONE);
            }


        }
        return convertView;
    }


    /**
     * Caches one row's child views; fields that a layout does not look up stay null.
     */
    class ViewHolder {

        ImageView item_image;

        TextView item_name, item_describe;

        TextView item_name_1;

        ImageView arrow;

        View line;

        TextView timeText;

        ImageView upOrdownImg;
    }
}
