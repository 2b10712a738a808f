/*
 * Fills a list with club member ranking rows, one row per ClubMemberRankBean. getView inflates one
 * item layout, keeps its child views in a ViewHolder stored as the view tag, and then fills every
 * row from the bean at that position. The rank number shown comes from the list position, not from
 * the bean, so the shown order is the list order. Each bean's viewType switches the row between an
 * activity count text (0) and an egg prize text with an optional gift block (1).
 */
package com.renritor.yuzu.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubMemberRankBean;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.CircleImageView;

import java.util.ArrayList;

public class ClubRankAdapter extends MBaseAdapter{

	
	/**
	 * Supplied by the caller and used to inflate every new row.
	 */
	private LayoutInflater inflater;
	
	//* Item 的数据集
	ArrayList<ClubMemberRankBean>list = null;

	
	public ClubRankAdapter(
						   LayoutInflater inflater,
						   ArrayList<ClubMemberRankBean> list) {
		super();
		this.inflater = inflater;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0, so anyone needing the bean must read it
		// from the list directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * One holder per inflated row, attached with setTag so recycled rows skip the findViewById
	 * lookups.
	 */
	class ViewHolder{
		TextView rank_number_text;			 // 排名 --  前3名
		TextView rank_number_text1;			 // 排名  -- 排名大于3
		CircleImageView rank_head;			 // 用户头像
		TextView rank_name;				     // 用户名
		TextView rank_movement_nums;         // 参与了x次活动 / 获得了x羽币及x元礼品
		RelativeLayout rank_reward_view;
		TextView rank_reward_text;			 // 礼品名称
		TextView rank_all_country_nums;      // 全国排名
		ImageView rank_reward_img;
		ImageView rank_reward_arrow;
		ImageView rank_state;				 // 0 持平   1 升  其他 降
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// A null convertView means there is no recycled row to reuse; otherwise its tag already
		// holds the ViewHolder built for it below.
		if(convertView == null){
			
			holder = new ViewHolder();
			// Inflating with a null root means the layout_ attributes on the item's root are not
			// applied against the list.
			convertView = inflater.inflate(R.layout.yuzu_member_rank_list_item, null);
			holder.rank_number_text = (TextView)convertView.findViewById(R.id.rank_number_text);
			holder.rank_number_text1 = (TextView)convertView.findViewById(R.id.rank_number_text1);
			holder.rank_head = (CircleImageView)convertView.findViewById(R.id.rank_head);
			holder.rank_name = (TextView)convertView.findViewById(R.id.rank_name);
			holder.rank_movement_nums = (TextView)convertView.findViewById(R.id.rank_movement_nums);	
			holder.rank_reward_view = (RelativeLayout)convertView.findViewById(R.id.rank_reward_view);
			holder.rank_reward_text = (TextView)convertView.findViewById(R.id.rank_reward_text);
			holder.rank_all_country_nums = (TextView)convertView.findViewById(R.id.rank_all_country_nums);
			holder.rank_reward_img = (ImageView)convertView.findViewById(R.id.rank_reward_img);
			holder.rank_reward_arrow = (ImageView)convertView.findViewById(R.id.rank_reward_arrow);
			holder.rank_state = (ImageView)convertView.findViewById(R.id.rank_state);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		ClubMemberRankBean bean = list.get(position);
		
		/*
		 * 排名前3 为 颁奖
		 */
		if(position<3){
			 // Position 0 gets the rank_number_one badge, 1 gets two and 2 gets three; the text
			 // still shows position+1, so position 2 shows 3.
			 switch(position){
			 case 0:
				 holder.rank_number_text.setBackgroundResource(R.drawable.rank_number_one);
				 break;
			 case 1:
				 holder.rank_number_text.setBackgroundResource(R.drawable.rank_number_two);
				 break;
			 case 2:
				 holder.rank_number_text.setBackgroundResource(R.drawable.rank_number_three);
				 break;
			 }
			 holder.rank_number_text.setVisibility(View.VISIBLE);
			 holder.rank_number_text1.setVisibility(View.GONE);
			 holder.rank_number_text.setText(""+(position+1));
		}else{
			// From the fourth row on, the badge view is INVISIBLE rather than GONE, so it keeps
			// its space, and the plain number view shows, for example, 5 at position 4.
			holder.rank_number_text.setVisibility(View.INVISIBLE);
			holder.rank_number_text1.setVisibility(View.VISIBLE);
			holder.rank_number_text1.setText(""+(position+1));
		}
		
		/*
		 * 显示个人 信息及头像
		 */
		ImageLoadUtils.loadImage(bean.getHeadurl(),holder.rank_head);
		holder.rank_name.setText(bean.getName());
		
		/*
		 * 判断是否显示 礼品/彩金
		 */
		
		if(bean.getViewType()==0){
			holder.rank_reward_view.setVisibility(View.GONE);
		}
		
		if(bean.getViewType()==1){
			// The gift shows only when the bean has a gift and its trimmed name is longer than one
			// character, so a one-character name such as "A" hides the block.
			if(bean.isIshavekind() && bean.getPrize_name()!=null && bean.getPrize_name().trim().length()>1){
				holder.rank_reward_text.setText(bean.getPrize_name());
				holder.rank_reward_view.setVisibility(View.VISIBLE);
			}else{
				holder.rank_reward_view.setVisibility(View.GONE);
			}
		}
		
		/*
		 * 活动次数 / 获得的羽币及礼品
		 */
		if(bean.getViewType()==0){
			// Html.fromHtml turns the font tags into spans, so the count is drawn in #e4393c
			// inside the sentence.
			holder.rank_movement_nums.setText(Html.fromHtml("30天内参加了<font color='#e4393c'>"+bean.getMovement_num()+"</font>次活动"));
		}else{
			// Any viewType other than 0 ends up here. With a gift, the text gives both the yubi
			// and the money amount; without one, only yubi.
			if(bean.isIshavekind()){
				holder.rank_movement_nums.setText(Html.fromHtml("砸金蛋获得<font color='#e4393c'>"+bean.getPrize_yubi()+"</font>羽币及<font color='#e4393c'>"+bean.getPrize_money()+"</font>元礼品"));
			}else{
				holder.rank_movement_nums.setText(Html.fromHtml("砸金蛋获得<font color='#e4393c'>"+bean.getPrize_yubi()+"</font>羽币"));
			}
		}
		
		/*
		 * 全国排名
		 */
		if(bean.getChina_luck_rank()>0){
			holder.rank_all_country_nums.setText("全国排名"+bean.getChina_luck_rank()+"名");
			holder.rank_all_country_nums.setVisibility(View.VISIBLE);
		}else{
			holder.rank_all_country_nums.setVisibility(View.GONE);
		}
		
		/*
		 * 升降
		 */
		if(bean.getRank_state() == 0){
			holder.rank_state.setImageResource(R.drawable.rank_state_line);
		}else if(bean.getRank_state()==1){
			holder.rank_state.setImageResource(R.drawable.rank_state_up);
		}else{
			holder.rank_state.setImageResource(R.drawable.rank_state_down);
		}
		return convertView;
	}

}
