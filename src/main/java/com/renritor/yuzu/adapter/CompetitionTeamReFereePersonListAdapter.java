/*
 * Lists referee candidates as rows of two kinds. Type 0 members get an avatar, a name, a sex icon
 * and a selection marker; every other type gets only a name. getDataSource returns the adapter's
 * own list reference, so callers read or change selections through it and then have the rows bound
 * again.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.competition.CompetitionPersonBean;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.CircleImageView;

import java.util.ArrayList;

public class CompetitionTeamReFereePersonListAdapter extends MBaseAdapter {

    /**
     * Both the layout choice and the bound fields come from each bean's getType value.
     */
    private ArrayList<CompetitionPersonBean> dataList = null;

    private LayoutInflater mLayoutInflater;

    private Activity mActivity = null;

    public CompetitionTeamReFereePersonListAdapter(Activity activity,
                                                   ArrayList<CompetitionPersonBean> dataList) {
        super();
        this.mActivity = activity;
        this.mLayoutInflater = activity.getLayoutInflater();
        this.dataList = dataList;
    }

    /**
     * Returns the list field itself, so edits made through it change what the adapter shows.
     */
    public ArrayList<CompetitionPersonBean> getDataSource() {
        return dataList;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Must return 0 or 1 to stay within the two types declared in getViewTypeCount.
     */
    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).getType();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    /**
     * Always null; rows are reached through getDataSource instead.
     */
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
        CompetitionPersonBean t = dataList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // A type 0 row uses the member layout with four children, and any other type uses a
            // layout with only a name.
            if (t.getType() == 0) {
                convertView = mLayoutInflater.inflate(
                        R.layout.yuzu_competition_referee_member_item, null);
                holder.headView = (CircleImageView) convertView
                        .findViewById(R.id.header);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.selected = (ImageView) convertView
                        .findViewById(R.id.selected);
                holder.sex_img = (ImageView) convertView
                        .findViewById(R.id.sex_img);
            } else {
                convertView = mLayoutInflater.inflate(
                        R.layout.yuzu_competition_referee_no_member_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (t.getType() == 0) {

            try {
                // Requests the avatar through a link built by ImageLoadUtils.getAliLink with 100
                // and 100 as its size arguments.
                ImageLoadUtils.loadImage(ImageLoadUtils.getAliLink(t.getHeadUrl(),100,100), holder.headView);
            } catch (OutOfMemoryError e) {
                // the avatar is skipped when memory runs out
            }

            holder.name.setText(t.getName());

            // Sex 0 shows the woman icon, and any other value shows the man icon.
            if (t.getSex() == 0) {
                holder.sex_img
                        .setImageResource(R.drawable.movement_apply_member_wuman);
            } else {
                holder.sex_img
                        .setImageResource(R.drawable.movement_apply_member_man);
            }

            // The marker is shown or hidden on every bind, so a recycled row does not keep another
            // member's selection.
            if (t.isSelected() == true) {
                holder.selected.setVisibility(View.VISIBLE);
            } else {
                holder.selected.setVisibility(View.GONE);
            }
        } else {
            // Rows that are not members only set their name, since their layout has no other bound
            // views.
            holder.name.setText(t.getName());
        }

        return convertView;
    }

    class ViewHolder {
        TextView name;
        CircleImageView headView;
        ImageView selected;
        ImageView sex_img;
    }
}
