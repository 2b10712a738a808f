/*
 * Shows each competition bean as a row with its name, start time, play address and a status
 * banner. Bean times are in seconds and are multiplied by 1000 before they are formatted or
 * compared with System.currentTimeMillis. The banner is chosen from the current time and the
 * bean's join flag at bind time, so it changes only when the row is bound again.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.CompetitionMainBean;
import com.renritor.yuzu.util.Constants;

import java.util.ArrayList;

public class CompetitionSlidingAdapter extends MBaseAdapter {

    Activity activity;

    /**
     * Read directly by getCount and getView, so edits to it show only after a rebind.
     */
    ArrayList<CompetitionMainBean> list;

    public CompetitionSlidingAdapter(Activity activity, ArrayList<CompetitionMainBean> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = activity.getLayoutInflater().inflate(R.layout.yuzu_competition_main_item3, null);

            holder.competition_name = (TextView) convertView.findViewById(R.id.competition_name);
            holder.apply_banner = (TextView) convertView.findViewById(R.id.apply_banner);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.address = (TextView) convertView.findViewById(R.id.address);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CompetitionMainBean item = list.get(position);

        holder.competition_name.setText(item.getName());

        // Seconds become milliseconds, for example 90 becomes 90000. The 1000L literal makes the
        // multiplication happen in long arithmetic. Dashes in the formatted text are then turned
        // into slashes.
        String bt = Constants.getFormatTimeYear(item.getBt() * 1000L).replace("-", "/");
        String et = Constants.getFormatTimeYear(item.getEt() * 1000L).replace("-", "/");

        String vt = Constants.getFormatTimeYear(item.getBt() * 1000L).replace("-", ".");

        // Only the start time is displayed in the time field.
        holder.time.setText(bt);

        holder.address.setText(item.getPlay_address());
        // 设置赛事状态
        holder.apply_banner.setVisibility(View.VISIBLE);

        // 如果当前时间大于et,表示已结束
        long cureentTime = System.currentTimeMillis();
        // The end check comes first, so a competition that has ended shows "已结束" in gray even when
        // the user has joined it.
        if (cureentTime > (item.getEt() * 1000L)) {

            holder.apply_banner.setText("已结束");
            holder.apply_banner.setTextColor(activity.getResources().getColor(R.color.white));
            holder.apply_banner.setBackground(activity.getResources().getDrawable(R.drawable.zyl_competition_state_gray_bg));

        } else {

            // For a competition the user has not joined, the start time separates one already
            // running (green) from one still taking sign-ups (orange).
            if (item.getIs_join() == 0) {

                // 如果当前时间大于bt,表示比赛中
                if (cureentTime > (item.getBt() * 1000L)) {


                    holder.apply_banner.setText("进行中");
                    holder.apply_banner.setTextColor(activity.getResources().getColor(R.color.light_green));
                    holder.apply_banner.setBackground(activity.getResources().getDrawable(R.drawable.zyl_competition_state_green_bg));

                } else {

                    holder.apply_banner.setText("报名中");
                    holder.apply_banner.setTextColor(activity.getResources().getColor(R.color.view_orange));
                    holder.apply_banner.setBackground(activity.getResources().getDrawable(R.drawable.zyl_competition_state_orange_bg));

                }

            } else if (item.getIs_join() == 1) {

                // A joined competition that has not ended shows "已报名" in orange whatever its start
                // time is.
                holder.apply_banner.setText("已报名");
                holder.apply_banner.setTextColor(activity.getResources().getColor(R.color.view_orange));
                holder.apply_banner.setBackground(activity.getResources().getDrawable(R.drawable.zyl_competition_state_orange_bg));
            }

        }

        return convertView;
    }

    class ViewHolder {

        TextView competition_name;

        TextView apply_banner;

        TextView time;

        TextView address;
    }

}
