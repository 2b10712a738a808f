/*
 * Lists competition rule entries from CompetitionManageBean, where type 0 rows show a title,
 * content and arrow and type 1 rows are gray spacers. The ViewType field picks how a type 0 row
 * lays out its text: value 1 merges name and description into the title, any other value splits
 * them into title and content. The bean's isShow decides whether the arrow appears and which side
 * the content text aligns to.
 */
package com.renritor.yuzu.adapter.teamcompetition;

import android.app.Activity;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.bean.competition.CompetitionManageBean;

import java.util.ArrayList;

public class CompetitionTeamRulestAdapter extends MBaseAdapter {
	private Activity mActivity = null;
	private ArrayList<CompetitionManageBean> dataList = null;
	private LayoutInflater mLayoutInflater = null;
	/**
	 * Named like the Android view type but separate from it: it is a display mode read on each
	 * bind, and setting it changes rows only when they are next bound.
	 */
	private int ViewType=1;
	private boolean viewIsEnable=true;


	public CompetitionTeamRulestAdapter(Activity mActivity, ArrayList<CompetitionManageBean> dataList) {
		this.mActivity = mActivity;
		mLayoutInflater = this.mActivity.getLayoutInflater();
		this.dataList = dataList;
	}

	public int getViewType() {
		return ViewType;
	}

	public void setViewType(int viewType) {
		ViewType = viewType;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	/**
	 * Returns the bean's own type, so a recycled view is only handed to a row of the same type and
	 * its holder fields match.
	 */
	@Override
	public int getItemViewType(int position) {
		return dataList.get(position).getType();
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
		final CompetitionManageBean bean = dataList.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
		 // Layout choice depends on the bean type, matching getItemViewType. Type 1 rows keep an
		 // empty holder and are never bound below.
		 if (bean.getType() == 0) {
				convertView = mLayoutInflater.inflate(R.layout.yuzu_competition_manage_rules_item, null);
				viewHolder.title = (TextView) convertView.findViewById(R.id.title);
				viewHolder.content = (TextView) convertView.findViewById(R.id.content);
				viewHolder.arrow= (ImageView) convertView.findViewById(R.id.arrow);
			}else if (bean.getType() == 1) {
				// 灰色行
				convertView = mLayoutInflater.inflate(R.layout.yuzu_competition_nullrow_layout, null);
			}
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		} 


        if (bean.getType() == 0) {

			// The description is inserted into the HTML unescaped, in small text of a fixed gray,
			// after a line break. A null description becomes the text "null" through string
			// concatenation. Content is cleared so a view last bound in split mode drops its old
			// text.
			if (ViewType==1){
				viewHolder.title.setText(Html.fromHtml(bean.getName() + "<br/><font color='#a1a1a1'><small>" + bean.getDescribe() + "</small></font>"));
				viewHolder.content.setText("");
			}
			else {
				viewHolder.title.setText(bean.getName());
				viewHolder.content.setText(bean.getDescribe());
			}

           // Right-aligned content goes with a visible arrow and left-aligned content with no
           // arrow.
           if(bean.isShow()){
            	viewHolder.content.setGravity(Gravity.RIGHT);
            	viewHolder.arrow.setVisibility(View.VISIBLE);
   			}else{
				viewHolder.arrow.setVisibility(View.GONE);
   				viewHolder.content.setGravity(Gravity.LEFT);
            }
     

		} 

	
		return convertView;
	}
	@Override
	public int getViewTypeCount() {
		return 4;
	}

	class ViewHolder{
		TextView title,content;
		ImageView arrow;
	}
	
	public void setViewIsEnable(boolean viewIsEnable) {
		this.viewIsEnable = viewIsEnable;
	}
	public interface ClickInter{
	   public void rbClick(int position,int type,int is_one);
	}
}
