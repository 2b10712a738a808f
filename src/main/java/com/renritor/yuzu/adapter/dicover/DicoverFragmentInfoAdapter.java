/*
 * Feeds a list of DiscoverFragmentInfoBean rows to a list view, choosing one of four layouts per
 * row from the bean's view type. Types 0 and 1 inflate fixed layouts with no bound data. Types 2
 * and 3 inflate item layouts whose name, description, arrow, divider and logo are filled from the
 * bean. getItemViewType and getViewTypeCount let the list recycle a row only into a view of the
 * same type, which is what makes the holder cast in getView hold.
 */
package com.renritor.yuzu.adapter.dicover;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.bean.discover.DiscoverFragmentInfoBean;

import java.util.ArrayList;

public class	DicoverFragmentInfoAdapter extends MBaseAdapter {
	
	Activity activity;
	ArrayList<DiscoverFragmentInfoBean> dataList;
	LayoutInflater	inflater=null;
	
	public DicoverFragmentInfoAdapter(Activity activity,ArrayList<DiscoverFragmentInfoBean> dataListss){
		this.activity	=	activity;
		this.dataList	=	dataListss;
		inflater		=	activity.getLayoutInflater();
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
		return super.getItemId(position);
	}

	/**
	 * getView handles types 0 to 3, so this count of 4 has to stay above every type a bean can
	 * carry for recycling to work.
	 */
	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		return dataList.get(position).getViewType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final	DiscoverFragmentInfoBean infoBean=dataList.get(position);
		ViewHolder viewHolder=null;
		// A holder is attached even for types 0 and 1, which have no child views to bind, so every
		// row view carries a tag.
		if(convertView==null){
			viewHolder=new ViewHolder();
			if(infoBean.getViewType()==0){
				convertView	=	inflater.inflate(R.layout.yuzu_competition_nullrow_layout, null);
			} else	if(infoBean.getViewType()==1){
				convertView	=	inflater.inflate(R.layout.yuzu_competition_line_layout, null);
			}else	if(infoBean.getViewType()==2){
				
				convertView=inflater.inflate(R.layout.zyl_dicover_fragment_item_layout, null);
				viewHolder.nameText=(TextView)convertView.findViewById(R.id.nameText);
				viewHolder.descText=(TextView)convertView.findViewById(R.id.descText);
				viewHolder.arrow=(ImageView)convertView.findViewById(R.id.arrow);
				viewHolder.mark_view=(ImageView)convertView.findViewById(R.id.mark_view);
				viewHolder.logoView=(ImageView)convertView.findViewById(R.id.logoView);
				viewHolder.lineView=convertView.findViewById(R.id.lineView);
				viewHolder.logoView_right=(ImageView)convertView.findViewById(R.id.logoView_right);
			}else	if(infoBean.getViewType()==3){
				
				// The type 3 layout looks up no mark_view or logoView_right, so only the fields it
				// shares with type 2 are filled.
				convertView=inflater.inflate(R.layout.zyl_dicover_fragment_item_layout2, null);
				viewHolder.nameText=(TextView)convertView.findViewById(R.id.nameText);
				viewHolder.lineView=convertView.findViewById(R.id.lineView);
				viewHolder.descText=(TextView)convertView.findViewById(R.id.descText);
				viewHolder.arrow=(ImageView)convertView.findViewById(R.id.arrow);
				viewHolder.logoView=(ImageView)convertView.findViewById(R.id.logoView);
				
			}
			 
			convertView.setTag(viewHolder);
		}else{
			
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		// Types 0 and 1 are static rows; only types 2 and 3 have holder fields to fill.
		if(infoBean.getViewType()>1){
			viewHolder.nameText.setText(infoBean.getItem_name());
			viewHolder.descText.setText(infoBean.getItem_desc());
			if(infoBean.isIsarrow()){
				viewHolder.arrow.setVisibility(View.VISIBLE);
			}else{
				viewHolder.arrow.setVisibility(View.INVISIBLE);
			}
			
			if(infoBean.isLine()){
				viewHolder.lineView.setVisibility(View.VISIBLE);
			}else{
				viewHolder.lineView.setVisibility(View.GONE);
			}
			// A logo id of 0 or less leaves the ImageView's current image as it is.
			if(infoBean.getLogoICon()>0){
				viewHolder.logoView.setImageResource(infoBean.getLogoICon());
			}
		}
		return convertView;
	}
	
	
	/**
	 * Caches the child views found at inflation so recycled rows skip findViewById; fields stay
	 * null for layouts that lack them.
	 */
	class	ViewHolder{
		
		TextView	nameText;
		TextView	descText;
		ImageView	arrow;
		ImageView	logoView;
		ImageView	mark_view;
		ImageView	logoView_right;
		View		lineView;
	}

}
