/*
 * Binds CompetitionInterSignBean rows, each with a title, a selection icon and an optional partner
 * area. game_style, set from outside, picks the row form. With 2, the row shows partner text and a
 * spacer, and the icon pair depends on jianxiang. With 1, it shows the description with the
 * address_check icons and hides the spacer. Clicks on the partner area go, with the row position,
 * to the BaseAdapterListener given to setOnClick. getView reads game_style and jianxiang on every
 * bind, so changes show as rows are next drawn.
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
import com.renritor.yuzu.bean.competition.CompetitionInterSignBean;

import java.util.ArrayList;

public class CompetitionChooseProjectAdapter extends MBaseAdapter{
	private Activity mActivity;
	private ArrayList<CompetitionInterSignBean> dataList = null;
	private LayoutInflater mLayoutInflater;
	/**
	 * Above 0, game_style 2 rows use the checked_fu/check_fu icons; 0 or below keeps the
	 * address_check icons.
	 */
	int jianxiang;
	/**
	 * Only 1 and 2 are handled; for any other value, only the title and the partner area are
	 * bound.
	 */
	int game_style;
	/**
	 * Read when the partner area is clicked, not when the row is bound.
	 */
	BaseAdapterListener OnClick;
	
	public CompetitionChooseProjectAdapter(Activity mActivity, ArrayList<CompetitionInterSignBean> dataList) {
		super();
		this.mActivity = mActivity;
		mLayoutInflater = mActivity.getLayoutInflater();
		this.dataList = dataList;
	}
	@Override
	public int getCount() {
		return dataList.size();
	}
	
	public void setOnClick(BaseAdapterListener listener){
		OnClick = listener;
	}
	
	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0, so the bean for a click must come from
		// dataList by position.
		return null;
	}
	
	public int getJianxiang() {
		return jianxiang;
	}
	
	public void setJianxiang(int jianxiang) {
		this.jianxiang = jianxiang;
	}
	
	public int getGame_style() {
		return game_style;
	}
	
	public void setGame_style(int game_style) {
		this.game_style = game_style;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder{
		TextView title;  //标题
		TextView content;   //内容
		TextView partner;//同伴
		ImageView checked_image; //选中
		LinearLayout partner_content;//同伴内容
		View space;     //空格
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CompetitionInterSignBean bean = dataList.get(position);
		ViewHolder holder = null;
		if(convertView==null){
			 holder = new ViewHolder();
			convertView =mActivity.getLayoutInflater().inflate(R.layout.yuzu_competition_signin_project_item,null);
			holder.title  =(TextView) convertView.findViewById(R.id.title);
			holder.content =(TextView) convertView.findViewById(R.id.content);
			holder.partner =(TextView) convertView.findViewById(R.id.partner);
			holder.checked_image =(ImageView) convertView.findViewById(R.id.checked_image);
			holder.partner_content = (LinearLayout) convertView.findViewById(R.id.partner_content);
			holder.space = convertView.findViewById(R.id.space);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.title.setText(bean.getName());
		// isIsshow decides per bean whether the partner area appears and takes clicks.
		if(bean.isIsshow()){
			holder.partner_content.setVisibility(View.VISIBLE);
			// A new listener is attached on every bind, so the captured position always matches
			// the bean now shown in this row.
			holder.partner_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OnClick.onItemOnclick(position, v);
				}
			});
		}else{
			holder.partner_content.setVisibility(View.GONE);
		}
		if(game_style==2){
			if(jianxiang>0){//兼项
				// For example, game_style 2 with jianxiang 1 and a selected bean gives checked_fu;
				// with jianxiang 0 the same bean gives address_checked_only.
				if(bean.isSelected()){
					holder.checked_image.setImageResource(R.drawable.checked_fu);
				}else{
					holder.checked_image.setImageResource(R.drawable.check_fu);
				}
			}else{
				if(bean.isSelected()){
					holder.checked_image.setImageResource(R.drawable.address_checked_only);
				}else{
					holder.checked_image.setImageResource(R.drawable.address_check_only);
				}
			}
			holder.partner.setText(bean.getPartner());
			holder.space.setVisibility(View.VISIBLE);
		}else if(game_style==1){
			// Concatenating with an empty string shows whatever getDescribe returns as text.
			holder.content.setText(""+bean.getDescribe());
			if(bean.isSelected()){
				holder.checked_image.setImageResource(R.drawable.address_checked_only);
			}else{
				holder.checked_image.setImageResource(R.drawable.address_check_only);
			}
			// Style 1 rows hide the spacer that style 2 rows show.
			holder.space.setVisibility(View.GONE);
		}
		
		return convertView;
	}
}
