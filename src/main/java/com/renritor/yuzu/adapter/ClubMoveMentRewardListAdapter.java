/*
 * Shows one row per reward record, with the reward label and count, the recipient name, the time
 * and an avatar. Each row's ViewHolder is kept in the view tag, so recycled rows only rebind text
 * and image.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubMoveMentRewardBean;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.CircleImageView;

import java.util.ArrayList;

public class ClubMoveMentRewardListAdapter  extends MBaseAdapter {
	class ViewHolder{
		TextView reward_text;
		TextView reward_name;
		TextView reward_time;
		CircleImageView reward_head_img;
	}
	ArrayList<ClubMoveMentRewardBean> list;
	Activity activity;
	private int permission = 0;
	
	public ClubMoveMentRewardListAdapter(Activity activity, ArrayList<ClubMoveMentRewardBean> list) {
		super();
		this.activity = activity;
		this.list = list;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Item and id lookups are left to MBaseAdapter rather than read from list.
		return super.getItem(position);
	}

	@Override
	public long getItemId(int id) {
		return super.getItemId(id);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder =null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.yuzu_clubmovement_reward_list_item, null);
			holder.reward_text =(TextView) convertView.findViewById(R.id.reward_text);
			holder.reward_name = (TextView) convertView.findViewById(R.id.reward_name);
			holder.reward_time= (TextView) convertView.findViewById(R.id.reward_time);
			holder.reward_head_img = (CircleImageView) convertView.findViewById(R.id.reward_head_img);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ClubMoveMentRewardBean rewardBean = list.get(position);
		// Joins the reward name and count, so a reward "ball" with count 3 shows "ballx3".
		// getRewardname and getReward_name are separate getters, and the second fills reward_name.
		holder.reward_text.setText(rewardBean.getRewardname()+ "x"+ rewardBean.getReward_num());
		holder.reward_name.setText(rewardBean.getReward_name());
		holder.reward_time.setText(rewardBean.getReward_time());
		// The avatar is loaded from the bean's reward URL on every bind.
		ImageLoadUtils.loadImage(rewardBean.getRewardurl(), holder.reward_head_img);
		return convertView;
	}

}
