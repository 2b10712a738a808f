/*
 * Lists the people who signed up for an activity, one row per ClubMemberBean, showing an avatar
 * loaded through ImageLoadUtils, a name and a sex icon. The viewType given at construction applies
 * to every row and decides whether the level view is visible. Rows are recycled with a ViewHolder
 * kept in each row's tag.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubMemberBean;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.CircleImageView;

import java.util.ArrayList;

/**
 * 活动  活动报名的人的Adaoter
 *
 */
public class MovementApplyMemberAdapter extends BaseAdapter {
    Activity activity;
    ArrayList<ClubMemberBean> list;
    /**
     * Row mode fixed at construction; only the value 7 is checked, and it hides the level view.
     */
    int viewType;

    public MovementApplyMemberAdapter(Activity activity, ArrayList<ClubMemberBean> list,int viewType) {
        super();
        this.activity = activity;
        this.list = list;
        this.viewType = viewType;
    }

    @Override
    public int getCount() {
        // The list must not be null; its current size is the row count.
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns null and 0 for item and id, so callers must look members up in the list they
        // passed in.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflation and view lookups happen only for a new row; a recycled row takes its holder
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.movement_apply_member, null);
            holder.imageView = (CircleImageView) convertView.findViewById(R.id.movement_apply_member_head);
            holder.member_sex = (ImageView) convertView.findViewById(R.id.member_sex);
            holder.member_name = (TextView) convertView.findViewById(R.id.member_name);
            holder.member_level = (TextView) convertView.findViewById(R.id.member_level);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageLoadUtils.loadImage(list.get(position).getHeadurl(), holder.imageView);
        // Both branches set visibility, so a recycled row never keeps the state left by a
        // different viewType.
        if(viewType==7){
            holder.member_level.setVisibility(View.GONE);
        }else{
            holder.member_level.setVisibility(View.VISIBLE);
        }
        holder.member_name.setText(list.get(position).getName());
        // Sex 0 shows the woman icon, and any other value, including unexpected ones, shows the
        // man icon.
        if(list.get(position).getSex() == 0){
            holder.member_sex.setImageResource(R.drawable.movement_apply_member_wuman);
        }else{
            holder.member_sex.setImageResource(R.drawable.movement_apply_member_man);
        }
        return convertView;
    }

    /**
     * Cached child views of one member row: circular avatar, sex icon, name and level.
     */
    class ViewHolder {
        CircleImageView imageView;
        ImageView member_sex;
        TextView member_name;
        TextView member_level;
    }
}
