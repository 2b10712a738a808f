/*
 * Shows sign-in records as rows with an avatar, a name, a coloured coin count, a movement label
 * and a short time. Each bean is read by position from the list passed to the constructor. getItem
 * yields null and getItemId 0. Each row caches its views in a ViewHolder tag.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.GymSignInBean;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.CircleImageView;

import java.util.ArrayList;

public class GymSignInAdapter extends MBaseAdapter {
    ArrayList<GymSignInBean> list = null;
    Activity activity;

    public GymSignInAdapter(Activity activity, ArrayList<GymSignInBean> list) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return list.size();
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
            holder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.yuzu_gym_signin_list_item, null);
            holder.header = (CircleImageView) convertView.findViewById(R.id.header);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.yubi = (TextView) convertView.findViewById(R.id.yubi);
            holder.movement = (TextView) convertView.findViewById(R.id.movement);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GymSignInBean gymSignInBean = list.get(position);

        ImageLoadUtils.loadImage(gymSignInBean.getHeader(), holder.header);
        holder.name.setText(gymSignInBean.getName());
        // Only the coin count sits inside the orange font tag. The text around it keeps the view's
        // own colour.
        holder.yubi.setText(Html.fromHtml("已抢到<font color='#ff8d30'>" + gymSignInBean.getYubi() + "</font>羽币"));
        holder.movement.setText(gymSignInBean.getMovement());
        // The slicing after this needs the formatted text to contain a space and two colons. If
        // either search finds nothing, indexOf returns -1 and subSequence throws
        // StringIndexOutOfBoundsException. Starting the second colon search one past the first
        // colon is what skips to the seconds separator. The leading space is kept in the result.
        String time = Constants.getFormatTime(gymSignInBean.getTime());
        // keep the part from the space after the date up to the second colon (hours and minutes)
        String result = time.subSequence(time.indexOf(" "), time.indexOf(":", time.indexOf(":") + 1)) + "";
        holder.time.setText(result + "");
        return convertView;
    }

    class ViewHolder {
        CircleImageView header;
        TextView name, yubi, movement, time;
    }
}
