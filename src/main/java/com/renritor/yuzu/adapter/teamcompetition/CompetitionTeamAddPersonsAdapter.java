/*
 * Backs a ListView of project rows with three row kinds, chosen by each bean's type. Type 0 is a
 * project row with name, description, divider lines and an optional arrow. Type 1 inflates a line
 * layout, and type 2 inflates an empty-row layout. Only type-0 rows get data and a click listener.
 * That listener passes the row position to the fragment's ItemClick callback.
 */
package com.renritor.yuzu.adapter.teamcompetition;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.bean.competition.CompetitionManageBean;
import com.renritor.yuzu.fragment.teamcompetition.CompetitionTeamAddPersonsFragment;

import java.util.ArrayList;

public class CompetitionTeamAddPersonsAdapter extends MBaseAdapter{
	Activity activity;
	/**
	 * The caller's list is held by reference, so changes made outside need notifyDataSetChanged
	 * before the rows show them.
	 */
	ArrayList<CompetitionManageBean> list;
	CompetitionTeamAddPersonsFragment.ItemClick itemclick;
	
	public interface itemOnClickInter{		
		public void OnClick(int position);
	}
	
	public CompetitionTeamAddPersonsAdapter(Activity activity,ArrayList<CompetitionManageBean> list,CompetitionTeamAddPersonsFragment.ItemClick itemclick){
		this.activity=activity;
		this.list=list;
		this.itemclick=itemclick;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	class ViewHolder{
		LinearLayout project_item;
		TextView title,explain;
		TextView project_name,project_describe;
		View row_line_one;
		View row_line_two;
		View orange_line,arrow_right;
	}
	
	public int getViewTypeCount(){
		// ListView keeps a separate recycle pool for each type, so every bean type must be 0, 1 or
		// 2.
		return 3;
	}
	
	public int getItemViewType(int position){
		return list.get(position).getType();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		//获取当前布局类型
		int itemType=getItemViewType(position);
		if(convertView==null){
			mHolder=new ViewHolder();
			  // Any type other than 0, 1 or 2 leaves convertView null, and the setTag call below
			  // then throws.
			  if (itemType==0) {
				 convertView = activity.getLayoutInflater().inflate(
							R.layout.yuzu_competition_manage_main_item, null);
				 mHolder.project_item = (LinearLayout) convertView.findViewById(R.id.project_item);
				 mHolder.project_name = (TextView) convertView.findViewById(R.id.project_name);
				 mHolder.project_describe = (TextView) convertView.findViewById(R.id.project_describe);
				 mHolder.row_line_one = convertView.findViewById(R.id.row_line_one);
				 mHolder.row_line_two = convertView.findViewById(R.id.row_line_two);
				 mHolder.orange_line=convertView.findViewById(R.id.orange_line);
				 mHolder.arrow_right = convertView.findViewById(R.id.arrow_right);
				
			} else if (itemType == 1) {
				convertView = activity.getLayoutInflater().inflate(R.layout.yuzu_competition_line_layout, null);
			} else if (itemType == 2) {
				convertView = activity.getLayoutInflater().inflate(R.layout.yuzu_competition_nullrow_layout, null);
			}
			
			// For types 1 and 2 the holder stays empty. That is harmless because ListView only
			// hands back a recycled view of the same type.
			convertView.setTag(mHolder);
		}else{
			mHolder=(ViewHolder) convertView.getTag();
		}
		
		final CompetitionManageBean mbean=list.get(position);
		//只有当类型为0时，才会有设置
		if(itemType ==0){
			mHolder.project_name.setText(mbean.getName());
			mHolder.project_describe.setText(mbean.getDescribe());
			mHolder.project_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The position is captured when the row is bound, so the callback receives the
					// index the row had at that time.
					itemclick.OnClick(position);
				}
			});
			// These visibilities are set again on every bind, so a recycled row cannot keep an
			// earlier state. The orange line keeps its space, the first row line is removed and
			// the second is shown.
			mHolder.orange_line.setVisibility(View.INVISIBLE);
			mHolder.row_line_one.setVisibility(View.GONE);
			mHolder.row_line_two.setVisibility(View.VISIBLE);
			//设置是否显示进入箭头
			if(mbean.isShow()){
				mHolder.arrow_right.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE rather than GONE keeps the arrow's space, so text in rows with and
				// without an arrow lines up.
				mHolder.arrow_right.setVisibility(View.INVISIBLE);
			}
		}
		
		return convertView;
	}

}
