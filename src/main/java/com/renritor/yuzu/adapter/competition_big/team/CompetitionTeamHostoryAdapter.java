/*
 * Turns LevelAndCompetitionBean entries into history rows, choosing one of three layouts from each
 * bean's view type: 0 and 1 are fixed blank and divider rows, and 2 is a text row showing name and
 * time with an optional bottom line. Because the list recycles views only within a type, the
 * ViewHolder tag of a reused view always belongs to the same layout, and the type 2 fields are
 * bound again on every call.
 */
package com.renritor.yuzu.adapter.competition_big.team;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.bean.LevelAndCompetitionBean;

import java.util.ArrayList;

public class CompetitionTeamHostoryAdapter extends MBaseAdapter {
	Activity activity;
	ArrayList<LevelAndCompetitionBean> arrayList;

	public CompetitionTeamHostoryAdapter(Activity activity, ArrayList<LevelAndCompetitionBean> arrayList) {
		this.activity = activity;
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	/**
	 * The returned type must be 0, 1 or 2 to stay within the count given by getViewTypeCount.
	 */
	@Override
	public int getItemViewType(int position) {
		return arrayList.get(position).getViewType();
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LevelAndCompetitionBean bean=arrayList.get(position);
		ViewHolder vh=null;
		if(convertView==null){
			vh=new ViewHolder();
			if(bean.getViewType()==0){
				convertView=activity.getLayoutInflater().inflate(R.layout.yuzu_competition_nullrow_layout, null);
			}else if (bean.getViewType()==1) {
				convertView=activity.getLayoutInflater().inflate(R.layout.yuzu_competition_line_layout, null);
			}else if (bean.getViewType()==2) {
				convertView=activity.getLayoutInflater().inflate(R.layout.zyl_level_competition_list_item2, null);
				vh.arrow=(ImageView) convertView.findViewById(R.id.arrow);
				vh.item_name=(TextView) convertView.findViewById(R.id.item_name);
				vh.item_name_1=(TextView) convertView.findViewById(R.id.item_name_1);
				vh.item_describe=(TextView) convertView.findViewById(R.id.item_describe);
				vh.line=convertView.findViewById(R.id.line);
				// The arrow and the second name are hidden once, when the view is inflated;
				// nothing rebinds them, so recycled rows keep them hidden.
				vh.arrow.setVisibility(View.GONE);
				vh.item_name_1.setVisibility(View.GONE);
			}
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		if(bean.getViewType()==2){
			vh.item_describe.setText(bean.getTime());
			vh.item_name.setText(bean.getName());
			// Visibility is set in both branches because a recycled row may still show the line
			// left over from the entry it last displayed.
			if(bean.isLine()){
				vh.line.setVisibility(View.VISIBLE);
			}else{
				vh.line.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView item_name;
		TextView item_name_1;
		TextView item_describe;
		ImageView arrow;
		View line;
		ImageView item_image;		
	}
}
