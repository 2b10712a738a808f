/*
 * Shows team members as rows in a shared rank-list layout. Each row's ranking number, name,
 * description, level, grade, grade image, avatar and sex icon come from the
 * CompetitionTeamMemberBean at the same position. getView inflates the row and caches its child
 * views once per row view, then rebinds every field on each call. Widgets the layout offers but
 * this list does not use, such as the rank image and distance, are hidden on every bind. Images
 * load through ImageLoadUtils, which handles remote and local avatar paths separately.
 */
package com.renritor.yuzu.adapter.competition_big.team;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.bean.competition_big.CompetitionTeamMemberBean;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.CircleImageView;

import java.util.ArrayList;

public class CompetitionTeamMemberAdapter extends MBaseAdapter{
	Activity activity;
	ArrayList<CompetitionTeamMemberBean> list;
	public CompetitionTeamMemberAdapter(Activity activity,ArrayList<CompetitionTeamMemberBean> list){
		this.activity=activity;
		this.list=list;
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
	/**
	 * ViewHolder
	 */
	class ViewHolder{
		TextView describe;
		TextView distance;
		ImageView rank1;
		ImageView dan_grading;//段位
		TextView rank2;
		CircleImageView header;
		ImageView sex;
		TextView level;
		TextView name;
		TextView activity_level;
		TextView compete_level;
		View space;
		RelativeLayout list_item_content;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh=null;
		if(null==convertView){
			vh=new ViewHolder();
			convertView=activity.getLayoutInflater().inflate(R.layout.yuzu_rank_list_item, null);
			//偏差地址
			vh.describe=(TextView) convertView.findViewById(R.id.address);
			//距离
			vh.distance=(TextView) convertView.findViewById(R.id.distance);
			//名次1,2,3标识
			vh.rank1=(ImageView) convertView.findViewById(R.id.rank1);
			//段位
			vh.dan_grading=(ImageView) convertView.findViewById(R.id.dan_grading);
			//排名
			vh.rank2=(TextView) convertView.findViewById(R.id.rank2);
			//头像
			vh.header=(CircleImageView) convertView.findViewById(R.id.header);
			//性别
			vh.sex=(ImageView) convertView.findViewById(R.id.sex);
			//级别代码
			vh.level=(TextView) convertView.findViewById(R.id.level);
			//名字
			vh.name=(TextView) convertView.findViewById(R.id.name);
			//级别称号
			vh.activity_level=(TextView) convertView.findViewById(R.id.activity_level);
			//比赛级别
			vh.compete_level=(TextView) convertView.findViewById(R.id.compete_level);
			vh.space=convertView.findViewById(R.id.space);
			//排名容器
			vh.list_item_content=(RelativeLayout) convertView.findViewById(R.id.list_item_content);
			// The container's layout params are replaced with LinearLayout params 10dp wide and
			// 1dp high, converted to pixels by Constants.dip2px for this activity's screen
			// density.
			vh.list_item_content.setLayoutParams(new LinearLayout.LayoutParams(Constants.dip2px(activity, 10),Constants.dip2px(activity, 1)));
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		CompetitionTeamMemberBean competitionTeamMemberBean=list.get(position);
		// Only the first row shows the top spacer; the else branch resets it on recycled views
		// that were once row 0.
		if(position==0){
			vh.space.setVisibility(View.VISIBLE);
		}else{
			vh.space.setVisibility(View.GONE);
		}
		vh.rank1.setVisibility(View.GONE);
		vh.rank2.setVisibility(View.GONE);
		// The rank2 text is the 1-based position, so position 0 gives "1"; its visibility stays
		// GONE here.
		vh.rank2.setText((position+1)+"");
		vh.name.setText(competitionTeamMemberBean.getName());
		// A null or empty description hides the address field instead of showing a blank line.
		if(competitionTeamMemberBean.getDescribe()!=null&&!competitionTeamMemberBean.getDescribe().isEmpty()){
			vh.describe.setVisibility(View.VISIBLE);
			vh.describe.setText(competitionTeamMemberBean.getDescribe());
		}else{
			vh.describe.setVisibility(View.GONE);
		}
		// Any level of zero or more is shown with the 级 suffix, so a level of 3 gives "3级"; a
		// negative level hides the field.
		if(competitionTeamMemberBean.getLv()>=0){
			vh.level.setVisibility(View.VISIBLE);
			vh.level.setText(Html.fromHtml(competitionTeamMemberBean.getLv()+"级"));
		}else{
			vh.level.setVisibility(View.GONE);
		}
		vh.compete_level.setText(""+competitionTeamMemberBean.getGrade());
		vh.distance.setVisibility(View.GONE);
		String url1 = competitionTeamMemberBean.getRank_in_img();
		ImageLoadUtils.loadImage(url1, vh.dan_grading);
		vh.sex.setVisibility(View.VISIBLE);
		vh.header.setVisibility(View.VISIBLE);
		if (competitionTeamMemberBean.getAvatar() != null && competitionTeamMemberBean.getAvatar().startsWith("http://")) {
			ImageLoadUtils.loadImage(competitionTeamMemberBean.getAvatar(), vh.header);
		}else{
			ImageLoadUtils.loadImage(ImageLoadUtils.getLoalFilePath(competitionTeamMemberBean.getAvatar()), vh.header);	
		}
		// A sex value of 1 selects the male icon; any other value selects the other icon.
		if (competitionTeamMemberBean.getSex() == 1) {
			vh.sex.setImageResource(R.drawable.movement_apply_member_man);
		} else {
			vh.sex.setImageResource(R.drawable.movement_apply_member_wuman);
		}
		return convertView;
	}
}
