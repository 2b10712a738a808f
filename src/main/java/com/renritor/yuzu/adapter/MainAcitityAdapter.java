/*
 * Binds activity beans into the main list rows. Each row shows the title, the joined count against
 * the limit, the fee, the start time and the organizer's avatar. It also picks an icon by matching
 * the activity type against Constants.moveType. A reminder strip appears only when the bean asks
 * for it, and the strip of participant images appears only when someone has joined. Views are
 * reused through a ViewHolder tag, so every optional part is switched on or off explicitly.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.MoveMentMessageBean;
import com.renritor.yuzu.util.CacheUtils;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.view.HorizontalListImageView;
import com.renritor.yuzu.view.RoundImageView;

import java.util.ArrayList;

public class MainAcitityAdapter extends MBaseAdapter {
	LayoutInflater inflater = null;
	ArrayList<MoveMentMessageBean> list = null;
	private Activity activity;
	
	public MainAcitityAdapter(Activity activity, ArrayList<MoveMentMessageBean> beans){
		this.list = beans;
		this.inflater = activity.getLayoutInflater();
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	class ViewHolder{
		LinearLayout timecaution_view;
		ImageView move_type;
		TextView message_text;
		TextView person_number;
		TextView person_av;
		TextView movement_time;
		TextView time3_text;
		RoundImageView orgnizer;
		HorizontalListImageView listImgView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.yuzu_mainlistviewitem, null);
			viewHolder.timecaution_view = (LinearLayout) convertView.findViewById(R.id.timecaution_view);
			viewHolder.move_type = (ImageView) convertView.findViewById(R.id.move_type);
			viewHolder.message_text = (TextView) convertView.findViewById(R.id.message_text);
			viewHolder.person_number = (TextView) convertView.findViewById(R.id.person_number);
			viewHolder.person_av = (TextView) convertView.findViewById(R.id.person_av);
			viewHolder.movement_time = (TextView) convertView.findViewById(R.id.movement_time);
			viewHolder.orgnizer = (RoundImageView) convertView.findViewById(R.id.orgnizer);
			viewHolder.listImgView = (HorizontalListImageView) convertView.findViewById(R.id.listImgView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder= (ViewHolder) convertView.getTag();
		}
		
		MoveMentMessageBean bean = list.get(position);
		viewHolder.message_text.setText(bean.getTitle());
		// Renders as joined/limit followed by the people unit, for example 3/10人.
		viewHolder.person_number.setText(bean.getPersonNumebr()+"/"+bean.getLimit()+"人");
		viewHolder.person_av.setText(bean.getPayed()+"元");
		viewHolder.movement_time.setText(bean.getStime());
		// When the bean asks for the reminder, the strip shows its time text and a join count. The
		// count is looked up in CacheUtils.addJoinNumMap under the bean's key. The text view is
		// found inside the strip on each bind rather than cached in the holder.
		if(bean.getShowTimeCaution()>0){
			viewHolder.timecaution_view.setVisibility(View.VISIBLE);
			TextView time3_text = (TextView) viewHolder.timecaution_view.findViewById(R.id.time3_text);
			String text = bean.getEyeartime()+" 参加活动"+CacheUtils.addJoinNumMap.get(bean.getAddMoveMentNumsKey())+"次";
			time3_text.setText(text);
		}else{
			viewHolder.timecaution_view.setVisibility(View.GONE);
		}
		
		// The icon is chosen again on every bind because a recycled row may have shown a different
		// type.
		viewHolder.move_type.setImageResource(getMoveTypeIcon(bean));
			
		// The image strip is loaded only when at least one person has joined, and it gets the
		// count TextView along with the bean.
		if(bean.getPersonNumebr()>0){
			viewHolder.listImgView.setVisibility(View.VISIBLE);
			viewHolder.listImgView.ShowLine(true);
			viewHolder.listImgView.loadNetData(bean, activity, viewHolder.person_number);
		}else{
			viewHolder.listImgView.setVisibility(View.GONE);
		}
		
		viewHolder.orgnizer.setImgUrl(bean.getOrganizers_avatar(), 1);
		return convertView;
	}
	
	private int getMoveTypeIcon(MoveMentMessageBean bean){
		int iconRes = 0;
		// The checks use contains and run in array order, so the first moveType entry found
		// anywhere in the type string wins. Entries 1 and 6 both map to the train icon. When
		// nothing matches, the method returns 0.
		if(bean.getMtype().contains(Constants.moveType[0])){
			iconRes =R.drawable.message_icon_play;
		}else if(bean.getMtype().contains(Constants.moveType[1])){
			iconRes = R.drawable.message_icon_train;
		}else if(bean.getMtype().contains(Constants.moveType[2])){
			iconRes = R.drawable.message_icon_match;
		}else if(bean.getMtype().contains(Constants.moveType[3])){
			iconRes = R.drawable.message_icon_eat;
		}else if(bean.getMtype().contains(Constants.moveType[4])){
			iconRes = R.drawable.message_icon_tour;
		}else if(bean.getMtype().contains(Constants.moveType[5])){
			iconRes = R.drawable.message_icon_book;
		}else if(bean.getMtype().contains(Constants.moveType[6])){
			iconRes = R.drawable.message_icon_train;
		}
		return iconRes;
	}

}
