/*
 * Shows a list of ClubGymBean records as gym rows holding a name, address, distance, today's
 * activity count, an image and a college badge. getView reads each bean by position straight from
 * the list given to the constructor. getItem yields null and getItemId 0. Inflated rows keep their
 * looked-up views in a ViewHolder tag, so a reused row skips findViewById.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubGymBean;
import com.renritor.yuzu.util.ImageLoadUtils;

import java.util.ArrayList;

public class GymListViewAdapter extends MBaseAdapter {
    /**
     * Holds the caller's list by reference. Changes to it show up the next time the ListView asks
     * for rows.
     */
    ArrayList<ClubGymBean> clubGymBeans;
    Activity act;

    public GymListViewAdapter(Activity activity, ArrayList<ClubGymBean> clubGymBeans) {
        this.act = activity;
        this.clubGymBeans = clubGymBeans;
    }

    @Override
    public int getCount() {
        return clubGymBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the layout's root layout_ attributes are not
            // applied.
            convertView = act.getLayoutInflater().inflate(R.layout.gym_listview_content, null);
            holder = new ViewHolder();
            holder.text1 = (TextView) convertView.findViewById(R.id.listview_content_name);
            holder.text2 = (TextView) convertView.findViewById(R.id.listview_content_distance);
            holder.text3 = (TextView) convertView.findViewById(R.id.listview_content_address);
            holder.current_day = (TextView) convertView.findViewById(R.id.current_day);
            holder.imageView = (ImageView) convertView.findViewById(R.id.listview_content_image);
            holder.isCollege = (ImageView) convertView.findViewById(R.id.listview_content_iscollege);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClubGymBean clubGymBean = clubGymBeans.get(position);
        holder.text1.setText(clubGymBean.getName());
        holder.text3.setText(clubGymBean.getAddress());
        // Appends "km" to whatever getDistance returns, with no rounding or unit conversion here.
        holder.text2.setText(clubGymBean.getDistance() + "km");
        // Only a positive count shows "今日N场活动". Zero or less sets empty text, so a reused row
        // never keeps a count from an earlier bean.
        if (clubGymBean.getCurday_num() > 0) {
            holder.current_day.setText("今日" + clubGymBean.getCurday_num() + "场活动");
        } else {
            holder.current_day.setText("");
        }
        ImageLoadUtils.loadImage(clubGymBean.getImage(), holder.imageView);
        // Both branches set visibility, because a reused row may still show the badge from its
        // previous bean.
        if (clubGymBean.isCollege()) {
            holder.isCollege.setVisibility(View.VISIBLE);
        } else {
            holder.isCollege.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView text1, text2, text3, current_day;
        public ImageView imageView, isCollege;
    }
}
