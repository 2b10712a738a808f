/*
 * Shows a mixed list of competition project rows and selectable team rows, choosing the layout
 * from each bean's getType value. Project rows show a name, a description and an arrow that
 * depends on the project type. Team rows show a name and a checked or unchecked image taken from
 * the bean's isChecked flag. The beans are read directly at bind time, so changing a flag shows
 * only after the rows are bound again.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.competition.CompetitionManageBean;

import java.util.ArrayList;

/**
 * 
 * 团队比赛项目选择列表
 * 
 * 
 * 
 */
public class CompetitionTeamInterApplyAdapter extends MBaseAdapter {

    Activity activity;

    /**
     * Each bean's getType value decides both the layout and which holder fields are filled.
     */
    ArrayList<CompetitionManageBean> list;

    public interface itemOnClickInter {
        public void OnClick(int openPosition, int listIndex);
    }

    public CompetitionTeamInterApplyAdapter(Activity activity,
                                            ArrayList<CompetitionManageBean> list) {
        this.activity = activity;
        this.list = list;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * getType must return 0 or 1, the two types declared in getViewTypeCount, because ListView
     * sorts recycled views by this value.
     */
    @Override
    public int getItemViewType(int position) {

        return list.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        int type = getItemViewType(position);

        if (convertView == null) {
            holder = new ViewHolder();
            // Type 0 inflates the project layout and type 1 the team layout. Each fills only its
            // own holder fields.
            if (type == 0) {
                convertView = activity.getLayoutInflater().inflate(
                        R.layout.yuzu_competition_manage_main_item, null);
                holder.project_item = (LinearLayout) convertView
                        .findViewById(R.id.project_item);
                holder.project_name = (TextView) convertView
                        .findViewById(R.id.project_name);
                holder.project_describe = (TextView) convertView
                        .findViewById(R.id.project_describe);
                holder.row_line_one = convertView.findViewById(R.id.row_line_one);
                holder.row_line_two = convertView.findViewById(R.id.row_line_two);
                holder.orange_line = convertView.findViewById(R.id.orange_line);
                holder.arrow_right = (ImageView) convertView.findViewById(R.id.arrow_right);

            } else if (type == 1) {
                convertView = activity.getLayoutInflater().inflate(
                        R.layout.yuzu_competition_team_apply_item, null);
                holder.team_name = (TextView) convertView
                        .findViewById(R.id.team_name);
                holder.check_image = (ImageView) convertView
                        .findViewById(R.id.check_image);

            }

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        CompetitionManageBean item = list.get(position);
        // Any type other than 0 is bound as a team row here, using the team_name and check_image
        // fields.
        if (type == 0) {

            holder.project_name.setText(item.getName());
            holder.project_describe.setText(item.getDescribe());
            // The orange line is always hidden on these rows.
            holder.orange_line.setVisibility(View.INVISIBLE);
            
            // Project type 0 hides the arrow and project type 1 shows it.
            if(item.getProject_type()==0){
            	holder.arrow_right.setVisibility(View.GONE);
            }else if(item.getProject_type()==1){
            	holder.arrow_right.setVisibility(View.VISIBLE);
            }
            // The first row line is always shown and the second is always hidden.
            holder.row_line_one.setVisibility(View.VISIBLE);
            holder.row_line_two.setVisibility(View.GONE);
        } else {
            holder.team_name.setText(item.getName());
            // The checked image reflects the bean's flag at bind time, so a toggle shows only
            // after a rebind.
            if (item.isChecked()) {// 是否选中
                holder.check_image.setImageResource(R.drawable.address_checked_only);

            } else {

                holder.check_image.setImageResource(R.drawable.address_check_only);
            }
        }

        return convertView;
    }

    class ViewHolder {
        LinearLayout project_item;
        TextView project_describe;
        TextView project_name;
        TextView title;
        TextView explain;
        TextView team_name;
        View row_line_one, row_line_two;
        View orange_line;
        ImageView check_image,arrow_right;
    }

}
