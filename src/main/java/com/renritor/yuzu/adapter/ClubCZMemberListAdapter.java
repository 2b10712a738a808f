/*
 * Shows club members from an ArrayList of ClubMemberBean, each row with an avatar, a name, a sex
 * icon and an identity label. Rows reuse an inflated movement_apply_member layout through a
 * ViewHolder kept in the view tag. The level label is hidden once, when a row is first created.
 * getItem and getItemId return null and 0 for every position, so callers must read members from
 * their own list by position.
 */
package com.renritor.yuzu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubMemberBean;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.CircleImageView;

import java.util.ArrayList;

public class ClubCZMemberListAdapter extends MBaseAdapter {
    LayoutInflater inflater = null;
    ArrayList<ClubMemberBean> list = null;

    public interface ClubMemberAdapterItemOnClick {
        public void ItemOnclick(int position);
    }

    public ClubCZMemberListAdapter(LayoutInflater inflater,
                                   ArrayList<ClubMemberBean> list) {
        // The list is kept by reference, and a null list throws in getCount.
        super();
        this.list = list;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so AdapterView.getItemAtPosition yields null for these rows.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The row is bound from this bean: sex 1 picks the man icon, and any other value, such as
        // 0 or 2, picks the woman icon.
        final ClubMemberBean item = list.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            // Inflated without a parent, so layout_* attributes on the item layout's root are not
            // applied.
            convertView = inflater.inflate(R.layout.movement_apply_member,
                    null);
            holder.movement_apply_member_head = (CircleImageView) convertView
                    .findViewById(R.id.movement_apply_member_head);
            holder.member_level = (TextView) convertView
                    .findViewById(R.id.member_level);
            // Hidden only when the row is inflated and never shown again, so recycled rows keep
            // the level label hidden too.
            holder.member_level.setVisibility(View.GONE);
            holder.member_name = (TextView) convertView
                    .findViewById(R.id.member_name);
            holder.member_sex = (ImageView) convertView
                    .findViewById(R.id.member_sex);
            holder.member_signup_info = (TextView) convertView
                    .findViewById(R.id.member_signup_info);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //成员头像
        ImageLoadUtils.loadImage(item.getHeadurl(), holder.movement_apply_member_head);
        //用户名字
        holder.member_name.setText(item.getName());
        //性别
        if (item.getSex() == 1){
            //男
            holder.member_sex.setImageResource(R.drawable.man);
        }else {
            //女
            holder.member_sex.setImageResource(R.drawable.woman);
        }
        //用户身份标识
        holder.member_signup_info.setText(item.getIdentity());
        return convertView;
    }

    class ViewHolder {
        CircleImageView movement_apply_member_head;
        TextView member_level;
        TextView member_name;
        ImageView member_sex;
        TextView member_signup_info;
    }
}
