/*
 * Builds the competition management list from CompetitionManageBean rows of three kinds, picked by
 * bean type: 0 is a project card, 1 is a divider line, and 2 is a blank spacer. Only project cards
 * bind data. They show the name and description, and a description that contains one of two
 * warning phrases is shown in red with an exclamation icon. The project_type value decides which
 * decorative lines are visible. Tapping a card passes its position and project_type to the
 * ItemClick handler supplied to the constructor.
 */
package com.renritor.yuzu.adapter.competition;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.bean.competition.CompetitionManageBean;
import com.renritor.yuzu.fragment.competition.CompetitionManageFragment;

import java.util.ArrayList;

public class CompetitionManageAdapter extends MBaseAdapter {
    public interface itemOnClickInter{
        void OnClick(int position,int item);
    }

    Activity activity;
    ArrayList<CompetitionManageBean> list;

    /**
     * Supplied by the constructor and called on every project-card tap.
     */
    CompetitionManageFragment.ItemClick itemclick;
    public CompetitionManageAdapter(Activity activity,ArrayList<CompetitionManageBean> list,CompetitionManageFragment.ItemClick itemclick) {
        this.activity = activity;
        this.list = list;
        this.itemclick = itemclick;
    }

    class ViewHolder{
        LinearLayout project_item;
        TextView project_name;
        TextView project_describe;

        TextView project_hint;
        TextView explain;

        TextView title;
        View row_line_one;
        View row_line_two;
        View no_message_tips;
        View orange_line;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean itself, unlike getItemId, which is 0 for every row.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Three recycling types, matching the bean types 0, 1 and 2 that getItemViewType returns.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getType();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
         // The type is read once and used for both the inflate choice and the bind choice, so a
         // recycled view always matches the branch that binds it.
         int type  = getItemViewType(position);
        if(convertView==null){
            holder = new ViewHolder();
            // Divider and spacer rows get an empty holder because nothing is bound on them.
            if(type==0){
                convertView = activity.getLayoutInflater().inflate(R.layout.yuzu_competition_manage_main_item,null);
                holder.project_item = convertView.findViewById(R.id.project_item);
                holder.project_name = convertView.findViewById(R.id.project_name);
                holder.project_describe = convertView.findViewById(R.id.project_describe);
                holder.row_line_one = convertView.findViewById(R.id.row_line_one);
                holder.project_hint = convertView.findViewById(R.id.project_hint);
                holder.row_line_two = convertView.findViewById(R.id.row_line_two);
                holder.orange_line = convertView.findViewById(R.id.orange_line);
                holder.no_message_tips = convertView.findViewById(R.id.no_message_tips);
            }else if(type==1){
                convertView = activity.getLayoutInflater().inflate(R.layout.yuzu_competition_line_layout,null);
            } else  if(type==2){
                convertView = activity.getLayoutInflater().inflate(R.layout.yuzu_competition_nullrow_layout,null);
           }
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

       final CompetitionManageBean bean = list.get(position);

        if(type==0){
            holder.project_name.setText(bean.getName());

            // The warning check runs only when getIs_one is 0; any other value always shows the
            // description in plain grey with no icon.
            if(bean.getIs_one()==0){
                holder.no_message_tips.setVisibility(View.GONE);
                holder.project_describe.setText(bean.getDescribe());
                    // This is a substring test. Example: a description such as "3个未分组人员" contains
                    // "未分组人员", so it turns red and gains the icon. A null description skips the
                    // test and gets the plain style.
                    if(bean.getDescribe()!=null&&(bean.getDescribe().contains("未设置赛制")||bean.getDescribe().contains("未分组人员") )){
                        Drawable drawable = activity.getResources().getDrawable(R.drawable.yuzu_competition_exclamatory_mark);
                        holder.project_describe.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        holder.project_describe.setTextColor(Color.parseColor("#FF0000"));
                    }else{
                        // The icon and colour are reset explicitly because a recycled view can
                        // still carry the red styling of an earlier card.
                        holder.project_describe.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        holder.project_describe.setTextColor(Color.parseColor("#666666"));
                    }
            }else{

                holder.no_message_tips.setVisibility(View.GONE);
                holder.project_describe.setText(bean.getDescribe());
                holder.project_describe.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.project_describe.setTextColor(Color.parseColor("#666666"));
            }

            String group = "";
            if(bean.getGroup()>0){
                group = bean.getGroup()+"组";
            }

            // A new listener is made on each bind so that it captures this row's position and bean
            // rather than those of a recycled row.
            holder.project_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemclick.OnClick(position,bean.getProject_type());
                }
            });

            // The orange line is shown for project_type 0 or 1. Otherwise it is made INVISIBLE,
            // which keeps its space in the layout instead of collapsing it.
            if(bean.getProject_type()==0||bean.getProject_type()==1){
                holder.orange_line.setVisibility(View.VISIBLE);
            }else{
                holder.orange_line.setVisibility(View.INVISIBLE);
            }


            // Row-line choice: project_type 0 hides both lines, 1 shows the first, and any other
            // value shows the second. For example, project_type 2 shows only row_line_two.
            if(bean.getProject_type()==0){
                holder.row_line_one.setVisibility(View.GONE);
                holder.row_line_two.setVisibility(View.GONE);
            }else if(bean.getProject_type()==1){
                holder.row_line_one.setVisibility(View.VISIBLE);
                holder.row_line_two.setVisibility(View.GONE);
            }else{
                holder.row_line_one.setVisibility(View.GONE);
                holder.row_line_two.setVisibility(View.VISIBLE);
            }

        }


        return convertView;
    }


}
