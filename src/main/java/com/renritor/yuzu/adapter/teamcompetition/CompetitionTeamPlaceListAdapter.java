/*
 * Shows each CompetitionManageBean of the given list as one text row holding its name; getItem
 * returns null, so callers read beans from their own list by position.
 */
package com.renritor.yuzu.adapter.teamcompetition;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.bean.competition.CompetitionManageBean;

import java.util.ArrayList;

public class CompetitionTeamPlaceListAdapter extends MBaseAdapter {
	private Activity mActivity = null;
	private ArrayList<CompetitionManageBean> dataList = null;
	private LayoutInflater mLayoutInflater = null;
	private boolean enable;

	public CompetitionTeamPlaceListAdapter(Activity mActivity, ArrayList<CompetitionManageBean> dataList) {
		this.mActivity = mActivity;
		mLayoutInflater = this.mActivity.getLayoutInflater();
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The bean is read before the recycling check; only its name is bound, into the single
		// TextView cached in the tag.
		CompetitionManageBean bean = dataList.get(position);
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.zyl_competition_team_placelist_item_layout, null);
			viewHolder.mTextView = (TextView) convertView.findViewById(R.id.mTextView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.mTextView.setText(bean.getName());
		return convertView;
	}
	
	class ViewHolder{
		TextView mTextView;
	}
	
}
