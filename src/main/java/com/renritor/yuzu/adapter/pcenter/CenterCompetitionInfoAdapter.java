/*
 * Binds CenterCompetitionInfoBean rows to a list in four kinds chosen by getViewType(). Type 0 is
 * an empty spacer and 1 a divider. Type 2 shows two people's head images and names with a rate and
 * a description, and type 3 is the same row with a second pair of heads and names. getView
 * inflates the layout for the type only when no recycled view is passed and keeps its child views
 * in a ViewHolder tag. It then binds types 2 and 3 from the bean and marks the description
 * selected for a win.
 */
package com.renritor.yuzu.adapter.pcenter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.bean.pcenter.CenterCompetitionInfoBean;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.CircleImageView;

import java.util.ArrayList;

public class CenterCompetitionInfoAdapter extends MBaseAdapter {

    Activity activity;

    /**
     * Held by reference; getCount, getItem and getItemViewType read it on each call, so it must
     * not be null.
     */
    ArrayList<CenterCompetitionInfoBean> arrayList;

    public CenterCompetitionInfoAdapter(Activity activity, ArrayList<CenterCompetitionInfoBean> arrayList) {

        this.activity = activity;
        this.arrayList = arrayList;
    }

    @Override
    public int getViewTypeCount() {

        // 分别为0,1,2,3 四种 item的样式
        return 4;
    }

    @Override
    public int getCount() {

        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The returned type must stay within 0 to 3, the range getViewTypeCount allows, or
        // ListView's per-type recycling breaks.
        return arrayList.get(position).getViewType();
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

        CenterCompetitionInfoBean bean = arrayList.get(position);
        ViewHolder holder = null;

        if (convertView == null) {

            holder = new ViewHolder();
            // Types 0 and 1 leave every ViewHolder field null; binding starts at type 2, so those
            // fields are never read.
            if (bean.getViewType() == 0) {

                convertView = activity.getLayoutInflater().inflate(R.layout.yuzu_competition_nullrow_layout, null);
            } else if (bean.getViewType() == 1) {

                convertView = activity.getLayoutInflater().inflate(R.layout.yuzu_competition_line_layout, null);

            } else if (bean.getViewType() == 2) {

                convertView = activity.getLayoutInflater().inflate(R.layout.zyl_center_competition_info_item_layout, null);

                holder.headView1 = (CircleImageView) convertView.findViewById(R.id.headView1);

                holder.headView2 = (CircleImageView) convertView.findViewById(R.id.headView2);

                holder.nameText1 = (TextView) convertView.findViewById(R.id.nameText1);

                holder.nameText2 = (TextView) convertView.findViewById(R.id.nameText2);

                holder.rateText1 = (TextView) convertView.findViewById(R.id.rateText1);

                holder.descText = (TextView) convertView.findViewById(R.id.descText);

            } else if (bean.getViewType() == 3) {

                // This layout uses the same ids as type 2 for the first pair, so the shared
                // binding below serves both types. It also adds the _1 views for the second pair.
                convertView = activity.getLayoutInflater().inflate(R.layout.zyl_center_competition_info_item_layout2, null);

                holder.headView1 = (CircleImageView) convertView.findViewById(R.id.headView1);

                holder.headView2 = (CircleImageView) convertView.findViewById(R.id.headView2);

                holder.nameText1 = (TextView) convertView.findViewById(R.id.nameText1);

                holder.nameText2 = (TextView) convertView.findViewById(R.id.nameText2);

                holder.rateText1 = (TextView) convertView.findViewById(R.id.rateText1);

                holder.descText = (TextView) convertView.findViewById(R.id.descText);

                holder.headView1_1 = (CircleImageView) convertView.findViewById(R.id.headView1_1);

                holder.headView2_1 = (CircleImageView) convertView.findViewById(R.id.headView2_1);

                holder.nameText1_1 = (TextView) convertView.findViewById(R.id.nameText1_1);

                holder.nameText2_1 = (TextView) convertView.findViewById(R.id.nameText2_1);
            }
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // Types 2 and 3 both fill the first pair, the rate and the description here.
        if (bean.getViewType() >= 2) {

            ImageLoadUtils.loadImage(bean.getHeadurl1(), holder.headView1);

            ImageLoadUtils.loadImage(bean.getHeadurl2(), holder.headView2);

            holder.nameText1.setText(bean.getName1());

            holder.nameText2.setText(bean.getName2());

            holder.rateText1.setText(bean.getRate());

            holder.descText.setText(bean.getDesc());

            // The _1 fields are looked up only for type 3, so only those rows bind the second
            // pair.
            if (bean.getViewType() == 3) {

                ImageLoadUtils.loadImage(bean.getHeadurl1_1(), holder.headView1_1);

                ImageLoadUtils.loadImage(bean.getHeadurl2_1(), holder.headView2_1);

                holder.nameText1_1.setText(bean.getName1_1());

                holder.nameText2_1.setText(bean.getName2_1());
            }


            // Set on every bind: true only when getWin() is 1, and false for 0 or any other value,
            // so a recycled row never keeps an earlier win state.
            holder.descText.setSelected((bean.getWin() == 1));
        }
        return convertView;
    }

    /**
     * Caches one row's child views; type 2 rows leave the _1 fields null.
     */
    class ViewHolder {

        CircleImageView headView1, headView2, headView1_1, headView2_1;

        TextView nameText1, nameText2, nameText1_1, nameText2_1;

        TextView descText;

        TextView rateText1;
    }
}
