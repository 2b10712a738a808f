/*
 * Shows a ranked list of GymRankBean members, numbering each row as position + 1. The first three
 * rows get a large coloured "No.N", and only the first row shows the top spacer. The bean's type
 * decides which score area is visible and whether the level appears. Views are cached per row in a
 * ViewHolder tag.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.GymRankBean;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.CircleImageView;

import java.util.ArrayList;

public class GymRankListAdapter extends MBaseAdapter {

    ArrayList<GymRankBean> list;
    Activity activity;

    public GymRankListAdapter(Activity activity, ArrayList<GymRankBean> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Item and id lookup are left to MBaseAdapter. getView reads beans from list directly.
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.yuzu_gym_rank_listview_item, null);
            holder.space = convertView.findViewById(R.id.space);
            holder.rank_text = (TextView) convertView.findViewById(R.id.rank_text);
            holder.header = (CircleImageView) convertView.findViewById(R.id.header);
            holder.sex = (ImageView) convertView.findViewById(R.id.sex);
            holder.level = (TextView) convertView.findViewById(R.id.level);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.sign_num = (TextView) convertView.findViewById(R.id.sign_num);
            holder.yubi = (TextView) convertView.findViewById(R.id.yubi);
            holder.score_content = (RelativeLayout) convertView.findViewById(R.id.score_content);
            holder.yubi_content = (LinearLayout) convertView.findViewById(R.id.yubi_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GymRankBean rankBean = list.get(position);

        if (position == 0) {
            // The three nested big tags each enlarge the digit one step. The font colour covers
            // both "No." and the digit, so position 0 renders as a large green "No.1".
            Spanned spanned = Html.fromHtml("<font color='#1fb497'>No.<big><big><big>" + (position + 1) + "</big></big></big></font>");
            // Only the top row shows the spacer. Every other branch hides it, so a reused
            // first-row view does not carry the gap lower down.
            holder.space.setVisibility(View.VISIBLE);
            holder.rank_text.setText(spanned);
        } else if (position == 1) {
            Spanned spanned = Html.fromHtml("<font color='#1fb497'>No.<big><big><big>" + (position + 1) + "</big></big></big></font>");
            holder.space.setVisibility(View.GONE);
            holder.rank_text.setText(spanned);
        } else if (position == 2) {
            Spanned spanned = Html.fromHtml("<font color='#1fb497'>No.<big><big><big>" + (position + 1) + "</big></big></big></font>");
            holder.space.setVisibility(View.GONE);
            holder.rank_text.setText(spanned);
        } else {
            // Rows from the fourth onward show plain text, for example position 5 gives "No.6".
            holder.rank_text.setText("No." + (position + 1));
            holder.space.setVisibility(View.GONE);
        }
        holder.name.setText(rankBean.getName());
        holder.level.setText(rankBean.getLevel() + "");
        ImageLoadUtils.loadImage(rankBean.getHeader(), holder.header);

        //type 0 签到排名；1 竞技排行；其他只显示等级
        if (rankBean.getType() == 0) {
            // Type 0 shows the score area, the yubi area and the yubi text, and hides the level.
            holder.score_content.setVisibility(View.VISIBLE);
            holder.yubi_content.setVisibility(View.VISIBLE);
            holder.yubi.setVisibility(View.VISIBLE);
            holder.level.setVisibility(View.GONE);
            holder.sign_num.setText(Html.fromHtml("签到数    <font color='#ff8d30'>1235</font>"));
            holder.yubi.setText("3658");
        } else if (rankBean.getType() == 1) {
            // Type 1 shows the score area but hides the yubi area, the yubi text and the level.
            holder.score_content.setVisibility(View.VISIBLE);
            holder.yubi_content.setVisibility(View.GONE);
            holder.sign_num.setText(Html.fromHtml("竞技分    <font color='#ff8d30'>1235</font>"));
            holder.yubi.setVisibility(View.GONE);
            holder.level.setVisibility(View.GONE);
        } else {
            // Any other type hides the score area and shows the level.
            holder.score_content.setVisibility(View.GONE);
            holder.level.setVisibility(View.VISIBLE);
        }

        //1 男 0 女
        if (rankBean.getSex() == 1) {
            // Only a sex value of 1 picks the man icon; every other value falls to the other
            // drawable.
            holder.sex.setImageResource(R.drawable.movement_apply_member_man);
        } else {
            holder.sex.setImageResource(R.drawable.movement_apply_member_wuman);
        }

        return convertView;
    }

    class ViewHolder {
        TextView rank_text, name, level, distance, sign_num, yubi;
        CircleImageView header;
        ImageView sex;
        View space;
        RelativeLayout score_content;
        LinearLayout yubi_content;
    }

}
