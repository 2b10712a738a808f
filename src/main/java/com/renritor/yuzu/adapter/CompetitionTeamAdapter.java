/*
 * Lists team members with an avatar, name, phone, an optional ID card line, a leader tag and an
 * arrow. The avatar comes from a local file path when one is set, otherwise from the avatar URL,
 * otherwise from an empty string passed to the loader. setType controls only the arrow: type 0,
 * the field's default value, shows it and any other value hides it, starting at the next bind.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.CompetitionTeamListBean;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.CircleImageView;

import java.util.ArrayList;

/**
 * 
 * 团队列表
 * 
 * 
 */
public class CompetitionTeamAdapter extends MBaseAdapter {

    Activity activity;

    /**
     * Read directly on every call, so changes show only after the rows are bound again.
     */
    ArrayList<CompetitionTeamListBean> arrayList;
    
    int type;

    public CompetitionTeamAdapter(Activity activity,
                                  ArrayList<CompetitionTeamListBean> arrayList) {
        this.activity = activity;
        this.arrayList = arrayList;

    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    public void setType(int type){
    	this.type = type;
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

            convertView = activity.getLayoutInflater().inflate(
                    R.layout.yuzu_competition_team_person_item, null);
            holder.head_view = (CircleImageView) convertView
                    .findViewById(R.id.head_view);
            holder.teamleader = (TextView) convertView
                    .findViewById(R.id.teamleader);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.verfity_code = (TextView) convertView
                    .findViewById(R.id.verfity_code);
            holder.telphone = (TextView) convertView.findViewById(R.id.telphone);
            holder.arrow_right = (ImageView) convertView.findViewById(R.id.arrow_right);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CompetitionTeamListBean item = arrayList.get(position);

        // The local path takes priority over the network avatar. For example, an empty path with a
        // set avatar loads the avatar URL. The path is first converted through
        // ImageLoadUtils.getLoalFilePath.
        if (item.getPath() != null && !item.getPath().equals("")) {
            // 有本地头像
            ImageLoadUtils.loadImage(
                    ImageLoadUtils.getLoalFilePath(item.getPath()),
                    holder.head_view);
        } else {
            // 网络头像
            if (item.getAvatar() != null && !item.getAvatar().equals("")) {
                ImageLoadUtils.loadImage(item.getAvatar(), holder.head_view);

            } else {

                ImageLoadUtils.loadImage("", holder.head_view);
            }
        }

        holder.name.setText(item.getName());

        // Visibility is set in both branches so that a recycled row does not keep the previous
        // member's leader tag.
        if(item.isLeader()){
        	holder.teamleader.setVisibility(View.VISIBLE);
        }else{
        	holder.teamleader.setVisibility(View.GONE);
        }
        holder.telphone.setText(item.getPhone());

        // A null or empty ID card hides the line rather than showing blank text.
        if (item.getId_card() != null && !item.getId_card().equals("")) {
            holder.verfity_code.setText(item.getId_card());
            holder.verfity_code.setVisibility(View.VISIBLE);

        } else {
            holder.verfity_code.setVisibility(View.GONE);
        }
        
        // Type 0 shows the arrow, and every other type hides it.
        if(type==0){
        	holder.arrow_right.setVisibility(View.VISIBLE);
        }else{
        	holder.arrow_right.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        CircleImageView head_view;

        TextView teamleader;

        TextView name;

        TextView verfity_code;

        TextView telphone;
        
        ImageView arrow_right;
    }
}
