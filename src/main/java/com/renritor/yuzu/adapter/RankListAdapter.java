/*
 * Binds ranking rows. The rank number comes from the list position, and each row shows name, gym,
 * level, grade, distance and a grade badge image. Rows with type 0 also show an avatar and a sex
 * icon, and other types hide both. Avatars load with display options built once in the
 * constructor.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.RankListBean;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class RankListAdapter extends MBaseAdapter {


	Activity activity;
	ArrayList<RankListBean> list;
	/**
	 * Built in the constructor from the male drawable with EXACTLY scaling, and used only when
	 * loading avatars.
	 */
	DisplayImageOptions options = null;
	
	public RankListAdapter(Activity activity, ArrayList<RankListBean> list) {
		super();
		this.activity = activity;
		this.list = list;
		options = ImageLoadUtils.getOptions(R.drawable.male, true, ImageScaleType.EXACTLY);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return super.getItem(position);
	}

	public long getItemId(int position) {
		return super.getItemId(position);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView == null){
			vh = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.yuzu_rank_list_item, null);
			vh.address = (TextView)convertView.findViewById(R.id.address);
			vh.distance = (TextView)convertView.findViewById(R.id.distance);
			vh.rank1 = (ImageView)convertView.findViewById(R.id.rank1);
			vh.dan_grading = (ImageView)convertView.findViewById(R.id.dan_grading);
			vh.rank2 = (TextView)convertView.findViewById(R.id.rank2);
			vh.header = (CircleImageView)convertView.findViewById(R.id.header);
			vh.sex = (ImageView)convertView.findViewById(R.id.sex);
			vh.level = (TextView)convertView.findViewById(R.id.level);
			vh.name = (TextView)convertView.findViewById(R.id.name);
			vh.activity_level = (TextView)convertView.findViewById(R.id.activity_level);
			vh.compete_level = (TextView)convertView.findViewById(R.id.compete_level);
			vh.space = convertView.findViewById(R.id.space);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
		RankListBean bean = list.get(position);
		
		// The spacer and rank image are always hidden and the text rank is always shown, so
		// recycled rows never carry them over. The rank is the position plus one, so the first row
		// reads 1.
		vh.space.setVisibility(View.GONE);
		vh.rank1.setVisibility(View.GONE);
		vh.rank2.setVisibility(View.VISIBLE);
		vh.rank2.setText((position+1)+"");
		vh.name.setText(bean.getName());
		vh.address.setText(bean.getGym());
		// The level goes through Html.fromHtml, so markup in the level value is rendered rather
		// than shown as text.
		vh.level.setText(Html.fromHtml(bean.getLv()+"级"));
		vh.compete_level.setText(bean.getGrade()+"");
		vh.distance.setText(bean.getDistance());
		ImageLoadUtils.loadImage(bean.getRank_in_img(), vh.dan_grading);
		// Type 0 rows show the avatar and sex icon and other rows hide both. The sex image below
		// is still set either way.
		if(bean.getType() == 0){
			vh.sex.setVisibility(View.VISIBLE);
			vh.header.setVisibility(View.VISIBLE);
			ImageLoadUtils.loadImage(bean.getAvatar(), vh.header,options,null);//头像
		}else{
			vh.sex.setVisibility(View.GONE);
			vh.header.setVisibility(View.GONE);
		}
		// Any sex value other than 1 selects the second icon.
		if(bean.getSex() == 1){//1 男
			vh.sex.setImageResource(R.drawable.movement_apply_member_man);
		}else{
			vh.sex.setImageResource(R.drawable.movement_apply_member_wuman);
		}
		
		return convertView;
	}
	
	class ViewHolder {
		ImageView dan_grading;
		ImageView rank1;
		TextView rank2;
		CircleImageView header;
		ImageView sex;
		TextView level;
		TextView name;
		TextView distance;
		TextView address;
		TextView activity_level;
		TextView compete_level;
		View space;
	}
}
