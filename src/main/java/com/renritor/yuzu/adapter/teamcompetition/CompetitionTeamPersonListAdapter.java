/*
 * Binds CompetitionPersonBean entries to one member row layout showing avatar, name, sex icon,
 * grading text and image, and "Lv" level. A mode set through setViewType decides the extras: mode
 * 0 shows the group on the right, modes 1, 3, 7, 8 and 9 show a selection marker from isSelected,
 * and modes 1, 3, 7 and 9 also show the group on the left. setSingleOrDouble picks the marker icon
 * and setShowEdit shows an edit icon. Its clicks go to the EditClick given to setEditClick, with
 * the view, bean and position.
 */
package com.renritor.yuzu.adapter.teamcompetition;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.bean.competition.CompetitionPersonBean;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class CompetitionTeamPersonListAdapter extends MBaseAdapter {
	private Activity mActivity = null;
	private ArrayList<CompetitionPersonBean> dataList = null;
	private LayoutInflater mLayoutInflater = null;
	/**
	 * A screen mode, not an Android view type: there is a single layout, and this value only
	 * selects the switch branch in getView on each bind.
	 */
	private int viewType = 0;
	/**
	 * 0 selects the radio-style marker drawable and any other value the shopcart one. It is
	 * applied only when a row is inflated, so it must be set before rows are first created.
	 */
	private int singleOrDouble = 0;

	public void setShowEdit(boolean showEdit) {
		isShowEdit = showEdit;
	}

	private boolean isShowEdit;

   
	public CompetitionTeamPersonListAdapter(Activity mActivity, ArrayList<CompetitionPersonBean> dataList) {
		this.mActivity = mActivity;
		mLayoutInflater = this.mActivity.getLayoutInflater();
		this.dataList = dataList;
	}
	public ArrayList<CompetitionPersonBean> getDataSource(){
		return dataList;
	}
	
	public void setSingleOrDouble(int singleOrDouble) {
		this.singleOrDouble = singleOrDouble;
	}
	
	/**
	 * Only swaps the list reference; rows already on screen show old data until the list view
	 * redraws them.
	 */
	public void setNewDataSource(ArrayList<CompetitionPersonBean> newDataList){
		this.dataList = newDataList;
	}
	
	public void setViewType(int viewType){
		this.viewType = viewType;
	}
	
	/**
	 * Keys are the given strings and each value is "1". setSignUpPerson clears the map first, so
	 * each call replaces the earlier set; duplicates collapse into one key, and a null list throws
	 * on iteration.
	 */
	private HashMap<String, String> signUpPersonMap = new HashMap<String, String>();
	public void setSignUpPerson(ArrayList<String> signUpPerson){
		signUpPersonMap.clear();
		for (String d : signUpPerson) {
			signUpPersonMap.put(d, "1");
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.yuzu_competition_manage_member_item, null);
			viewHolder.headView = (CircleImageView) convertView.findViewById(R.id.header);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.right_text = (TextView) convertView.findViewById(R.id.right_text);
			viewHolder.left_text = (TextView) convertView.findViewById(R.id.left_text);
			viewHolder.selected = (ImageView) convertView.findViewById(R.id.selected);
			viewHolder.sex_img = (ImageView) convertView.findViewById(R.id.sex_img);
			viewHolder.arrow_right= (ImageView) convertView.findViewById(R.id.arrow_right);
			viewHolder.edit = (ImageView) convertView.findViewById(R.id.edit);
			viewHolder.grading_content = (LinearLayout) convertView.findViewById(R.id.grading_content);
			viewHolder.grading = (TextView) convertView.findViewById(R.id.grading);
			viewHolder.lv = (TextView) convertView.findViewById(R.id.lv);
			viewHolder.grading_img = (ImageView) convertView.findViewById(R.id.grading_img);

			//单选或多选的选中图标
			if(singleOrDouble==0){
			viewHolder.selected.setImageResource(R.drawable.invoice_radio_bottom_select_drawable);
			}
			else{
				viewHolder.selected.setImageResource(R.drawable.yuzu_shopcart_selected_drawable);
			}
			//显示积分
			viewHolder.grading_content.setVisibility(View.VISIBLE);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		 final CompetitionPersonBean bean = dataList.get(position);
		
		ImageLoadUtils.loadImage(bean.getHeadUrl(), viewHolder.headView);
		viewHolder.name.setText(bean.getName());
		// sex 0 picks movement_apply_member_wuman; any other value, not just 1, picks the man
		// drawable.
		if(bean.getSex()==0){
			viewHolder.sex_img.setImageResource(R.drawable.movement_apply_member_wuman);
		}else{
			viewHolder.sex_img.setImageResource(R.drawable.movement_apply_member_man);
		}
		
		viewHolder.grading.setText(bean.getGrading_tv());
		ImageLoadUtils.loadImage(bean.getGrading_url(), viewHolder.grading_img);
		// For example, level 3 shows "Lv3".
		viewHolder.lv.setText("Lv"+bean.getLevel());
		// Modes not listed here, such as 2, 4, 5 and 6, leave the marker and group texts as the
		// layout or a recycled row had them.
		switch (viewType) {
		 case 0:
	        	
	        	  // With no group the text "未分队" (no team) is still set, but the view is hidden,
	        	  // so it is not seen.
	        	  if(bean.getGroup()!=null){
	        		  viewHolder.right_text.setText(bean.getGroup());
	        		  viewHolder.right_text.setVisibility(View.VISIBLE);
	        	  }else{
	        		  viewHolder.right_text.setText("未分队");
	        		  viewHolder.right_text.setVisibility(View.GONE);
	        	  }

	            break;
	        case 1: case 7: case 9:
	        		viewHolder.selected.setVisibility(View.VISIBLE);
		            viewHolder.selected.setSelected(bean.isSelected());
		            if (bean.getGroup() != null) {
		               viewHolder.left_text.setText(bean.getGroup());
		               viewHolder.left_text.setVisibility(View.VISIBLE);
		            } else {
		               viewHolder.left_text.setVisibility(View.GONE);
		            }
	        break;
	        case 3:
	        	// Mode 3 restyles the left text to myclub_text at 13sp. A recycled row keeps this
	        	// styling, since no other branch resets it.
	        	viewHolder.left_text.setTextColor(mActivity.getResources().getColor(R.color.myclub_text));
	        	viewHolder.left_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
	            if(bean.getGroup()!=null){
	            	viewHolder.left_text.setText(bean.getGroup());
	            	viewHolder.left_text.setVisibility(View.VISIBLE);
	        	  }else{
	        		  viewHolder.left_text.setVisibility(View.GONE);
	        	  }
	            viewHolder.selected.setVisibility(View.VISIBLE);
	            viewHolder.selected.setSelected(bean.isSelected());
	            break;
	        case 8:
	        		viewHolder.selected.setVisibility(View.VISIBLE);
	        		viewHolder.selected.setSelected(bean.isSelected());
	            break;
		   
		}
		if(bean.isIsshow()){
			viewHolder.arrow_right.setVisibility(View.VISIBLE);
		}else{
			viewHolder.arrow_right.setVisibility(View.GONE);
		}
		
		if(isShowEdit){
			viewHolder.edit.setVisibility(View.VISIBLE);
		}else{
			viewHolder.edit.setVisibility(View.GONE);
		}

		// Rebuilt on every bind so the click carries this row's bean and position. editClick is
		// checked at click time, so a callback set after binding still receives clicks.
		viewHolder.edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editClick != null) {
					editClick.onClick(v, bean, position);
				}
			}
		});

		return convertView;
	}
	public void setEditClick(EditClick editClick) {
		this.editClick = editClick;
	}

	private EditClick editClick;

	public interface EditClick {
		void onClick(View view, CompetitionPersonBean bean, int position);

	}
	class ViewHolder{
		CircleImageView headView;
		TextView name,right_text,left_text;
		ImageView selected;
		ImageView sex_img;
		ImageView arrow_right;
		ImageView edit;
		LinearLayout grading_content;
		TextView grading,lv;
		ImageView grading_img;
	}

}
