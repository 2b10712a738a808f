/*
 * Binds ranking rows in three layouts, chosen per item by ClubRankTotalBean.getType: 0 is a blank
 * spacer row, 1 a line row and 2 a full member entry. getView creates a ViewHolder for every new
 * view, but only type 2 fills its fields, and only type 2 rows are bound afterwards, so rows of
 * types 0 and 1 show their layouts unchanged. The state field, set through setState, only changes
 * the caption next to the integral value. getType values must stay within 0..2 to match
 * getViewTypeCount.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubRankTotalBean;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.CircleImageView;

import java.util.ArrayList;

public class ClubRankTotalAdapter extends MBaseAdapter{
	/**
	 * getView compares against CLUB_STATE only, so every other value is treated like ZYL_STATE.
	 */
	final int CLUB_STATE = 0;
	final int ZYL_STATE = 1;
	int state = CLUB_STATE;
	
	Activity activity;
	ArrayList<ClubRankTotalBean> list=null;

	public ClubRankTotalAdapter(
			Activity activity,
			ArrayList<ClubRankTotalBean> list) {
		super();
		this.activity = activity;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	/**
	 * Nothing is redrawn here; the new state shows when getView next binds a row.
	 */
	public void setState(int state){
		this.state = state;
	}
	@Override
	public Object getItem(int position) {
		// getItem, getItemId and getFilter all return whatever MBaseAdapter returns.
		return super.getItem(position);
	}
	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}
	@Override
	public Filter getFilter() {
		return super.getFilter();
	}
	
	@Override
	public int getItemViewType(int position) {
		// Each bean carries its own layout type. The list reuses a convertview only for rows of
		// the same type, which is why getView can trust the holder found in the tag.
		return list.get(position).getType();
	}
	/**
	 * Fields are filled only for type 2 rows; for types 0 and 1 the holder is empty and only
	 * serves as the tag.
	 */
	class ViewHolder{
		TextView integral,integral_txt,name,dan_grading,level,user_rank,rank2;
		CircleImageView header;
		ImageView dan_grading_image,sex,rank1;
		View space;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must cover every value getType can return, here 0, 1 and 2.
		return 3;
	}
	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ClubRankTotalBean bean = list.get(position);
		ViewHolder holder;
		if(convertview==null){
			 holder = new  ViewHolder();
			 if(getItemViewType(position)==0){
				 convertview = activity.getLayoutInflater().inflate(R.layout.yuzu_competition_nullrow_layout,null);
			 }else if(getItemViewType(position)==1){
				 convertview = activity.getLayoutInflater().inflate(R.layout.yuzu_competition_line_layout,null);
			 }else if(getItemViewType(position)==2){
				 convertview = activity.getLayoutInflater().inflate(R.layout.zyl_club_total_item,null);
				 holder.user_rank =(TextView) convertview.findViewById(R.id.user_rank);
				 holder.rank1 = (ImageView) convertview.findViewById(R.id.rank1);
				 holder.rank2 = (TextView) convertview.findViewById(R.id.rank2);
				 holder.header = (CircleImageView)convertview.findViewById(R.id.header);
				 holder.sex =(ImageView) convertview.findViewById(R.id.sex);
				 holder.level = (TextView)convertview.findViewById(R.id.level);
				 holder.name = (TextView)convertview.findViewById(R.id.name);
				 holder.integral =(TextView) convertview.findViewById(R.id.integral);
				 holder.integral_txt =(TextView) convertview.findViewById(R.id.integral_txt);
				 holder.dan_grading = (TextView)convertview.findViewById(R.id.dan_grading);
				 holder.dan_grading_image = (ImageView)convertview.findViewById(R.id.dan_grading_image);	
			 }
			convertview.setTag(holder);
		}else{
			holder = (ViewHolder) convertview.getTag();
		}
		
		if(getItemViewType(position)==2){
			// Ranks 1 to 3 show a medal image and hide the number text; any other rank, such as 7,
			// hides the image and shows "7" in rank2.
			if(bean.getRank()==1){
				holder.rank2.setVisibility(View.GONE);
				holder.rank1.setVisibility(View.VISIBLE);
				holder.rank1.setImageResource(R.drawable.rank_first);
			}else if(bean.getRank()==2){
				holder.rank2.setVisibility(View.GONE);
				holder.rank1.setVisibility(View.VISIBLE);
				holder.rank1.setImageResource(R.drawable.rank_second);
			}else if(bean.getRank()==3){
				holder.rank2.setVisibility(View.GONE);
				holder.rank1.setVisibility(View.VISIBLE);
				holder.rank1.setImageResource(R.drawable.rank_third);
			}else{
				holder.rank2.setVisibility(View.VISIBLE);
				holder.rank1.setVisibility(View.GONE);
				holder.rank2.setText(bean.getRank()+"");
			}
			// Images are requested at fixed sizes through getAliLink, 150 by 150 for the head and
			// 50 by 50 for the grade icon.
			ImageLoadUtils.loadImage(ImageLoadUtils.getAliLink(bean.getHeader_img(),150,150), holder.header);
			ImageLoadUtils.loadImage(ImageLoadUtils.getAliLink(bean.getGrade_img(),50,50), holder.dan_grading_image);
			// Sex 0 picks the female icon, and every other value picks the male icon.
			if(bean.getSex()==0){
				holder.sex.setImageResource(R.drawable.movement_apply_member_wuman);
				ImageLoadUtils.loadImage(bean.getHeader_img(), holder.header);
			}else{
				holder.sex.setImageResource(R.drawable.movement_apply_member_man);
				ImageLoadUtils.loadImage(bean.getHeader_img(), holder.header);
			}
			holder.level.setText(bean.getLv()+"级");
			holder.dan_grading.setText(""+bean.getGrade());
			// Only the caption differs by state; the number shown is getIntegral in both cases.
			if(state==CLUB_STATE){
				holder.integral_txt.setText("中羽联积分");
				holder.integral.setText(""+bean.getIntegral());
			}else{
				holder.integral_txt.setText("俱乐部积分");
				holder.integral.setText(""+bean.getIntegral());
			}
			
			holder.name.setText(""+bean.getName());
			// user_rank is hidden on every bound member row.
			holder.user_rank.setVisibility(View.GONE);
		} 
		return convertview;
	}

}
