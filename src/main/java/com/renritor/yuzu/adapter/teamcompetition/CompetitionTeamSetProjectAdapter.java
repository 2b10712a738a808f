/*
 * Binds a numbered list of CompetitionManageBean projects, each row holding a title, content text
 * and an arrow icon. setDragAble switches every arrow to a visible move icon. Otherwise the
 * layout's arrow drawable is put back and shown only for beans with isShow while setViewEnable is
 * on. setType decides whether the description is written into the content text.
 */
package com.renritor.yuzu.adapter.teamcompetition;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.competition.CompetitionManageBean;

import java.util.ArrayList;

public class CompetitionTeamSetProjectAdapter extends BaseAdapter {
	private Activity mActivity = null;
	private ArrayList<CompetitionManageBean> dataList = null;
	private LayoutInflater mLayoutInflater = null;
	private int type;
	private boolean isViewEnable = true;
	/**
	 * In drag mode the arrow shows icon_move on every row, whatever isShow and isViewEnable say.
	 */
	private boolean isDragAble = false;

	public void setDragAble(boolean dragAble) {
		isDragAble = dragAble;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setViewEnable(boolean viewEnable) {
		isViewEnable = viewEnable;
	}
	
	
	public CompetitionTeamSetProjectAdapter(Activity mActivity,ArrayList<CompetitionManageBean> dataList ) {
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
		CompetitionManageBean bean = dataList.get(position);
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mActivity.getLayoutInflater().inflate(R.layout.yuzu_competition_manage_set_item, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			viewHolder.arrow= (ImageView) convertView.findViewById(R.id.arrow);
			// Keeps the layout's original arrow drawable per view so it can be restored after drag
			// mode replaced it with icon_move.
			viewHolder.arrowDrawable = viewHolder.arrow.getDrawable();
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
        // The number is the one-based position, so position 0 with name "A" shows "1.A".
        viewHolder.title.setText((position+1)+"."+bean.getName());
		// With type 0 or below the content text isn't written, so it keeps what the layout or a
		// recycled row last held.
		if(type>0){
			viewHolder.content.setText(bean.getDescribe());
		}
        if(isDragAble){
        	viewHolder.arrow.setImageResource(R.drawable.icon_move);
        	viewHolder.arrow.setVisibility(View.VISIBLE);
        }
        else{
        	viewHolder.arrow.setImageDrawable(viewHolder.arrowDrawable);
        	viewHolder.arrow.setVisibility(View.GONE);
        }
        // Outside drag mode the arrow is visible only when both isShow and isViewEnable are true;
        // this overrides the GONE set just above.
        if(!isDragAble){
            if(bean.isShow()){
            	if(isViewEnable){
            		viewHolder.arrow.setVisibility(View.VISIBLE);
            	}else{
            		viewHolder.arrow.setVisibility(View.GONE);
            	}
     			
     		}else{
     			viewHolder.arrow.setVisibility(View.GONE);
     		}  
        }
		
		return convertView;
	}
	
	class ViewHolder{
		TextView title,content;
		ImageView arrow;
		Drawable arrowDrawable;
	}

}
