/*
 * Backs the create-team list, where each CompetitionCreateTeamBean picks one of three row layouts
 * by its type: 0 and 1 inflate fixed blank and divider rows, and 2 inflates a text row filled from
 * the bean. getItemViewType and getViewTypeCount work together so the list hands back only
 * recycled views of the same type, which means the ViewHolder stored in a view's tag always
 * matches that view's layout.
 */
package com.renritor.yuzu.adapter.competition_big.team;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.bean.competition_big.CompetitionCreateTeamBean;

import java.util.ArrayList;

/**
 * 约战-大赛约战-创建团体
 */
public class CompetitionTeamAdapter extends MBaseAdapter {
	Activity activity;
	ArrayList<CompetitionCreateTeamBean> list;

	public CompetitionTeamAdapter(Activity activity,ArrayList<CompetitionCreateTeamBean> list){
		this.activity=activity;
		this.list=list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}
	
	/**
	 * ViewHolder内部类
	 */
	class ViewHolder{
		TextView left_item_name;
		TextView item_name;
		TextView  describe;
	}
	
	/**
	 * Bean types must lie in 0 to 2, the range set by getViewTypeCount, because the list uses them
	 * to pick its recycled-view pool.
	 */
	@Override
	public int getItemViewType(int position) {
		return list.get(position).getType();
	}
	
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh=null;
		if(convertView==null){
			vh=new ViewHolder();
			if(getItemViewType(position)==0){
				convertView=activity.getLayoutInflater().inflate(R.layout.yuzu_competition_nullrow_layout, null);
			}else if (getItemViewType(position)==1) {
				convertView=activity.getLayoutInflater().inflate(R.layout.yuzu_competition_line_layout, null);
			}else if (getItemViewType(position)==2) {
				convertView=activity.getLayoutInflater().inflate(R.layout.zyl_lefttexttext_righttext_arrow_layout, null);
				vh.left_item_name=(TextView) convertView.findViewById(R.id.left_item_name);
				vh.item_name=(TextView) convertView.findViewById(R.id.item_name);
				vh.describe=(TextView) convertView.findViewById(R.id.describe);
			}
			// Type 0 and 1 rows also get a holder whose fields stay null; they are never read,
			// because only type 2 is bound below.
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		CompetitionCreateTeamBean bean=list.get(position);
		if(bean.getType()==2){
			// The order becomes the left label with the suffix 队, so an order of 2 shows "2队".
			vh.left_item_name.setText(String.valueOf(bean.getOrder())+"队");
			vh.item_name.setText(bean.getItem_name());
			vh.describe.setText(bean.getDescribe());
		}
		return convertView;
	}
}
