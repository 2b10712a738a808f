/*
 * Backs a ListView of group settings with three row kinds, chosen by each bean's type. Type 0 is a
 * setting row with name, description and an optional arrow. Type 1 is an empty spacer row. Type 2
 * is a two-button radio row that reflects out_line 1 or 2. A user's choice in a radio row goes
 * through RbClickInter as the row position and the button number. The isViewEnable flag sets the
 * enabled state of the title and content in type-0 rows.
 */
package com.renritor.yuzu.adapter.teamcompetition;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.competition.CompetitionManageBean;

import java.util.ArrayList;

public class CompetitionTeamGroupListAdapter extends BaseAdapter{
	private LayoutInflater mLayoutInflater;
	private Activity mActivity;
	private ArrayList<CompetitionManageBean> dataList = null;

	/**
	 * Callback set through setClickInter. Pos is the row position and rbPos is 1 or 2 for the
	 * first or second button.
	 */
	public interface RbClickInter
	{
		/**
		 *
		 * @param Pos 选中位置
		 * @param rbPos 选中哪个RadioButton
		 */
		public void rbClick(int Pos, final int rbPos);
	}
	/**
	 * Must be set before the user checks a button, because the radio listeners call it without a
	 * null check.
	 */
	private RbClickInter clickInter;

	//用于判断是否为启用状态
	private boolean isViewEnable = true;

	public CompetitionTeamGroupListAdapter(Activity mActivity,ArrayList<CompetitionManageBean> dataList) {
		this.mActivity = mActivity;
		mLayoutInflater = mActivity.getLayoutInflater();
		this.dataList = dataList;
	}
	@Override
	public int getCount() {
		return dataList.size();
	}

	public void setClickInter(RbClickInter clickInter){
		this.clickInter=clickInter;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public int getViewTypeCount(){
		// ListView keeps a separate recycle pool for each type, so every bean type must be 0, 1 or
		// 2.
		return 3;
	}
	
	public int getItemViewType(final int position){
		return dataList.get(position).getType();
	}
	
	class ViewHolder{
		TextView title,content;
		ImageView arrow;
		LinearLayout mView;
		RadioGroup rg;
		RadioButton one_out_line,two_out_line;
	}

	public void setViewEnable(boolean isViewEnable){
		// Only stored here. The change shows when rows are next bound, for example after
		// notifyDataSetChanged.
		this.isViewEnable = isViewEnable;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		int itemType=getItemViewType(position);
		final CompetitionManageBean mbean=dataList.get(position);
		if(convertView ==null){
			mHolder = new ViewHolder();
			// For type 1 the holder stays empty. ListView only reuses views within the same type,
			// so the empty holder is never read for another type.
			if(itemType == 0){
				convertView = mLayoutInflater.inflate(R.layout.yuzu_competition_manage_set_item, null);

				mHolder.title = (TextView) convertView.findViewById(R.id.title);
				mHolder.content = (TextView) convertView.findViewById(R.id.content);
				mHolder.arrow=(ImageView) convertView.findViewById(R.id.arrow);
				mHolder.mView=(LinearLayout) convertView.findViewById(R.id.mView);
			}else if(itemType==1){
				convertView = mLayoutInflater.inflate(R.layout.yuzu_competition_nullrow_layout, null);
			}else if(itemType==2){
				convertView = mLayoutInflater.inflate(R.layout.yuzu_list_item_radiobutton, null);

				mHolder.title = (TextView) convertView.findViewById(R.id.title);
				mHolder.rg = (RadioGroup) convertView.findViewById(R.id.rg);
				mHolder.one_out_line = (RadioButton) convertView.findViewById(R.id.rb1);
				mHolder.two_out_line = (RadioButton) convertView.findViewById(R.id.rb2);
			}

			convertView.setTag(mHolder);
		}else{
			mHolder=(ViewHolder) convertView.getTag();
		}

		if(itemType == 0) {
			mHolder.title.setText(mbean.getName());
			mHolder.content.setText(mbean.getDescribe());
			// With an arrow, the description is left-aligned beside it. Without one, the arrow is
			// GONE and the description is right-aligned to fill the gap.
			if(mbean.isShow()){
				mHolder.content.setGravity(Gravity.LEFT);
				mHolder.arrow.setVisibility(View.VISIBLE);
			}else{
				mHolder.arrow.setVisibility(View.GONE);
				mHolder.content.setGravity(Gravity.RIGHT);
			}
			mHolder.title.setEnabled(isViewEnable);
			mHolder.content.setEnabled(isViewEnable);
		}else if(itemType==2){
			mHolder.title.setText(mbean.getName());
			// Listeners are cleared before the check call below. Otherwise setting the state while
			// binding would fire the listeners left by the row's previous use and report a choice
			// the user never made.
			mHolder.one_out_line.setOnCheckedChangeListener(null);
			mHolder.two_out_line.setOnCheckedChangeListener(null);
			// If out_line is 1, rb1 is checked and shown white while rb2 is light green. A value
			// of 2 is the reverse. Any other value leaves the check and colours the recycled view
			// already had.
			if(mbean.getOut_line()==1){
				mHolder.rg.check(mHolder.one_out_line.getId());
				//改变文字颜色
				mHolder.one_out_line.setTextColor(mActivity.getResources().getColor(R.color.white));
				mHolder.two_out_line.setTextColor(mActivity.getResources().getColor(R.color.super_light_green));

			}else if(mbean.getOut_line()==2){
				mHolder.rg.check(mHolder.two_out_line.getId());
				//改变文字颜色
				mHolder.one_out_line.setTextColor(mActivity.getResources().getColor(R.color.super_light_green));
				mHolder.two_out_line.setTextColor(mActivity.getResources().getColor(R.color.white));

			}

			// Only the button that becomes checked reports. The other button is unchecked, gets
			// false and stays silent, so one tap gives one rbClick call.
			mHolder.one_out_line.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						// The text colours are not changed here. They update when the row is bound
						// again.
						clickInter.rbClick(position, 1);
					}
				}
			});

			mHolder.two_out_line.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						clickInter.rbClick(position, 2);
					}
				}
			});
		}
		
		return convertView;
	}

}
