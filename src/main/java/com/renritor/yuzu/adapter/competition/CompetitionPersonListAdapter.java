/*
 * Lists competition participants from CompetitionPersonBean rows in two layouts: type 1 is a text
 * header row, and type 0 is a member row with an avatar, name, sex icon, optional doubles partner,
 * optional selection mark, arrow, and grading/level badge. Three adapter-wide settings decide
 * which parts of a member row appear: viewType, support_show_select and singleOrDouble. They are
 * read during getView, so they should be set before rows are drawn. setViewByProject decides the
 * partner block first, and the later grading step depends on that visibility, so the order of
 * steps in getView matters. setNewDataSource swaps the backing list without copying it.
 */
package com.renritor.yuzu.adapter.competition;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.bean.competition.CompetitionPersonBean;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class CompetitionPersonListAdapter extends MBaseAdapter {

	private LayoutInflater mLayoutInflater;

	/**
	 * 数据源
	 */
	private ArrayList<CompetitionPersonBean> dataList = null;
	/** viewType  0 是正常。 1 是有右边多选框     */
	private int viewType =0;
	/**
	 * Keyed by the strings passed to setSignUpPerson, each mapped to "1".
	 */
	private HashMap<String, String> signUpPersonMap = new HashMap<String, String>();
	
	/** 0 是单选，其他为多选 */
	private int singleOrDouble = 0;

	/**
	 * maxWidth becomes 80dp converted to pixels for this activity; it caps the name width in
	 * member rows.
	 */
	public CompetitionPersonListAdapter(Activity activity, ArrayList<CompetitionPersonBean> list) {
		mActivity = activity;
		mLayoutInflater = mActivity.getLayoutInflater();
		dataList = list;
		maxWidth = Constants.dip2px(activity, 80.0F);
	}

	/**
	 * Replaces the reference only; rows show the new list as they are next bound.
	 */
	public void setNewDataSource(ArrayList<CompetitionPersonBean> list){
		this.dataList = list;
	}
	
	public ArrayList<CompetitionPersonBean> getDataList(){
		return this.dataList;
	}
	
	private boolean support_show_select = false;
	public void setViewType(int viewType) {
		this.viewType = viewType;
	}


	public void setSupport_show_select(boolean support_show_select) {
		this.support_show_select = support_show_select;
	}

	public void setSingleOrDouble(int singleOrDouble) {
		this.singleOrDouble = singleOrDouble;
	}

	/**
	 * The map is cleared first, so each call replaces the earlier set; duplicate strings collapse
	 * into one key.
	 */
	public void setSignUpPerson(ArrayList<String> signList) {
		signUpPersonMap.clear();
		for(String temp:signList){
			signUpPersonMap.put(temp, "1");
		}
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	
	private int maxWidth = 0;
    private Activity mActivity;
	
	@Override
	public int getViewTypeCount() {
		// Two recycled layouts, for bean types 0 and 1.
		return  2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// A null bean yields -1, which Android's ListView treats as IGNORE_ITEM_VIEW_TYPE, so such
		// views are not recycled. getView gives them a bare View.
		if(dataList!=null&&dataList.get(position)!=null){
			return dataList.get(position).getType();
		}
		return -1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			// Type 1 fills only holder.name; the fallback bare View leaves the holder empty.
			if(getItemViewType(position)==1){
				convertView = mLayoutInflater.inflate(R.layout.gym_null_row, null);
				holder.name = (TextView) convertView.findViewById(R.id.gym_null_row_text);
			} else if(getItemViewType(position)==0){
				convertView = mLayoutInflater.inflate(R.layout.yuzu_competition_manage_member_item, null);
				holder.headView = (CircleImageView) convertView.findViewById(R.id.header);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.right_text = (TextView) convertView.findViewById(R.id.right_text);
				holder.left_text = (TextView) convertView.findViewById(R.id.left_text);
				holder.selected = (ImageView) convertView.findViewById(R.id.selected);
				holder.sex_img = (ImageView) convertView.findViewById(R.id.sex_img);
				holder.arrow_right = (ImageView) convertView.findViewById(R.id.arrow_right);
				holder.partner_content = convertView.findViewById(R.id.partner_content);
				holder.partner_name = convertView.findViewById(R.id.partner_name);
				holder.partner_header = convertView.findViewById(R.id.partner_header);
				holder.partner_sex_img = convertView.findViewById(R.id.partner_sex_img);

				holder.grading_content = convertView.findViewById(R.id.grading_content);
				holder.grading = convertView.findViewById(R.id.grading);
				holder.grading_img = convertView.findViewById(R.id.grading_img);

				holder.partner_grading_content = convertView.findViewById(R.id.partner_grading_content);
				holder.partner_grading = convertView.findViewById(R.id.partner_grading);
				holder.partner_grading_img = convertView.findViewById(R.id.partner_grading_img);

				holder.lv = convertView.findViewById(R.id.lv);
				holder.partner_lv = convertView.findViewById(R.id.partner_lv);
				// The check image is chosen at inflate time. In single-select mode the bind step
				// only toggles visibility, so this image is the one shown.
				if(singleOrDouble==0){
					holder.selected.setImageResource(R.drawable.address_checked_only);
				}else{
					holder.selected.setImageResource(R.drawable.checked_fu);
				}

			}else{
				convertView = new View(mActivity);
			}

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// A null bean returns the view without binding anything.
		final CompetitionPersonBean bean = dataList.get(position);
		if(bean==null)
			return convertView;

		if(getItemViewType(position)==1){
			holder.name.setText(bean.getName());
		}else if(getItemViewType(position)==0){



			if(bean.getHeadUrl()!=null&&bean.getHeadUrl().startsWith("http://")){
				try{
					ImageLoadUtils.loadImage(ImageLoadUtils.getAliLink(bean.getHeadUrl(), 100, 100), holder.headView);
				}catch(OutOfMemoryError e){}
			}else{
				ImageLoadUtils.loadImage(ImageLoadUtils.getLoalFilePath(bean.getHeadUrl()), holder.headView);
			}
			holder.name.setText(bean.getName());

			//设置组别信息
			setViewByProject(holder,bean);

			// Sex 0 gets the female icon; any other value gets the male icon.
			if(bean.getSex()==0){
				holder.sex_img.setImageResource(R.drawable.movement_apply_member_wuman);
			}else{
				holder.sex_img.setImageResource(R.drawable.movement_apply_member_man);
			}

			// The name width is capped except in viewType 1, where the selection mark needs the
			// row's layout instead.
			if(viewType != 1){
				//正常的getView
				holder.name.setMaxWidth(maxWidth);
			}

			if(viewType== 0){
				// In viewType 0, right_text is hidden either way. The partner block keeps what
				// setViewByProject chose only when getGroup is non-null.
				if(bean.getGroup()!=null){
				holder.right_text.setText(bean.getCompetitionxm());
					holder.right_text.setVisibility(View.GONE);
				}else{
					holder.partner_content.setVisibility(View.GONE);
					holder.right_text.setVisibility(View.GONE);
				}
			}else if(viewType==1){
				// In selection mode the partner block is always hidden, which later lets the
				// grading badge show.
				holder.partner_content.setVisibility(View.GONE);
			//是否支持展示 是否有按钮的功能
            if(support_show_select){
              //判断单选或者双选
                if(singleOrDouble == 0){
	                // Single-select toggles the mark between VISIBLE and INVISIBLE, keeping its
	                // space. Multi-select always shows it and swaps checked_fu and check_fu; for
	                // example, an unselected bean shows check_fu.
	                if(bean.isSelected()){
		                holder.selected.setVisibility(View.VISIBLE);
	                }else{
		                holder.selected.setVisibility(View.INVISIBLE);
	                }

                }else{
	                holder.selected.setVisibility(View.VISIBLE);
	                if(bean.isSelected()){
		                holder.selected.setImageResource(R.drawable.checked_fu);
	                }else{
		                holder.selected.setImageResource(R.drawable.check_fu);
	                }
                }
            }else{
	            holder.selected.setVisibility(View.GONE);
            }

				}

				//判断是否显示 右侧的箭头
				if(bean.isIsshow()){
					// The arrow depends only on the bean's isIsshow flag, whatever the viewType.
					holder.arrow_right.setVisibility(View.VISIBLE);
				}else{
                holder.arrow_right.setVisibility(View.GONE);
				}

			//右侧 的职业等级
			holder.partner_grading_content.setVisibility(View.GONE);
			// The partner's grading and level are hidden in every case.
			holder.partner_lv.setVisibility(View.GONE);
			// The badge appears only when the partner block is GONE, viewType is not 0, and both
			// grading text and URL are non-empty. For example, a level of 3 shows "Lv3".
			if(holder.partner_content.getVisibility()!=View.GONE||viewType==0){
				holder.grading_content.setVisibility(View.GONE);
				holder.lv.setVisibility(View.GONE);
			 }else{

				if(!TextUtils.isEmpty(bean.getGrading_tv())&&!TextUtils.isEmpty(bean.getGrading_url())){
				holder.grading_content.setVisibility(View.VISIBLE);
					holder.grading.setText(bean.getGrading_tv());
					ImageLoadUtils.loadImage(bean.getGrading_url(),holder.grading_img);

					holder.lv.setVisibility(View.VISIBLE);
					holder.lv.setText("Lv"+bean.getLevel());
				}else{
					holder.grading_content.setVisibility(View.GONE);
					holder.lv.setVisibility(View.GONE);
				}
			}


			}
		return convertView;
	}

	/**
	 * 显示组别信息
	 */
	private void setViewByProject(ViewHolder holder, CompetitionPersonBean bean) {
		// A doubles event is detected by competitionxm containing "双"; otherwise the partner block
		// is hidden and left_text is emptied.
		if(bean.getCompetitionxm()!=null&&bean.getCompetitionxm().contains("双")){
			holder.partner_content.setVisibility(View.VISIBLE);
			// A known partner shows the name in dark grey with an avatar. Without one, the row
			// shows "等待配对" in orange with a question-mark avatar.
			if(bean.getPartner()!=null){
				// The partner avatar URL is loaded as is, without the getAliLink resize used for
				// the player's own avatar.
				if(bean.getPartner_headUrl()!=null&&bean.getPartner_headUrl().startsWith("http://")){
					ImageLoadUtils.loadImage(bean.getPartner_headUrl(), holder.partner_header);
				}else{
					ImageLoadUtils.loadImage(ImageLoadUtils.getLoalFilePath(bean.getPartner_headUrl()), holder.partner_header);
				}
				holder.partner_name.setText(bean.getPartner());
				holder.partner_name.setTextColor(Color.parseColor("#333333"));
				if(bean.getPartner_sex() == 0){
					holder.partner_sex_img.setImageResource(R.drawable.movement_apply_member_wuman);
				}else{
					holder.partner_sex_img.setImageResource(R.drawable.movement_apply_member_man);
				}
			}else{
				holder.partner_name.setText("等待配对");
				holder.partner_name.setTextColor(Color.parseColor("#FF8D30"));
				holder.partner_header.setImageResource(R.drawable.yuzu_question_mark);
				// With no partner yet, the expected partner sex icon comes from the player's sex
				// and the event name. A player with sex 0 gets male for 混双 or 男双 and female for
				// 女双; any other player gets male for 男双 and female for 女双 or 混双. If no event name
				// matches, the icon is left unchanged.
				if(bean.getSex()==0){
					if(bean.getCompetitionxm().contains("混双")||bean.getCompetitionxm().contains("男双")){
						holder.partner_sex_img.setImageResource(R.drawable.movement_apply_member_man);
					}else if(bean.getCompetitionxm().contains("女双")){
						holder.partner_sex_img.setImageResource(R.drawable.movement_apply_member_wuman);
					}
				}else{
					if(bean.getCompetitionxm().contains("男双")){
						holder.partner_sex_img.setImageResource(R.drawable.movement_apply_member_man);
					}else if(bean.getCompetitionxm().contains("女双")||bean.getCompetitionxm().contains("混双")){
						holder.partner_sex_img.setImageResource(R.drawable.movement_apply_member_wuman);
					}
				}
			}

			holder.left_text.setVisibility(View.VISIBLE);

		}else{
			// Only the text of left_text is cleared here; its visibility is not changed.
			holder.partner_content.setVisibility(View.GONE);
			//不显示项目组别
			holder.left_text.setText("");
		}
	}


	/**
	 * Type-1 rows fill only name; member rows fill every field.
	 */
	class ViewHolder {
		CircleImageView headView;
		TextView name;
		TextView right_text;
		TextView left_text;
		ImageView selected;
		ImageView sex_img;
		ImageView arrow_right;

		LinearLayout partner_content;
		TextView partner_name;
		CircleImageView partner_header;
		ImageView partner_sex_img;

		//右侧的职业等级显示
		LinearLayout grading_content;
		TextView grading;
		ImageView grading_img;

		LinearLayout partner_grading_content;
		TextView partner_grading;
		ImageView partner_grading_img;

		TextView lv;
		TextView partner_lv;
	}

}
