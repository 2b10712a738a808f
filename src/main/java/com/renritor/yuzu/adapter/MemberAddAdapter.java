/*
 * Builds member action rows, each with a title and an icon chosen by the bean's numeric type.
 * getView inflates a new row on every call and ignores convertView. It maps types 1 to 5 to their
 * icons, then decides from the type whether the icon is shown.
 */
package com.renritor.yuzu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.MemberAddBean;

import java.util.ArrayList;

public class MemberAddAdapter extends MBaseAdapter{
	LayoutInflater inflater = null;
	ArrayList<MemberAddBean> list = null;
	
	public MemberAddAdapter(LayoutInflater inflater, ArrayList<MemberAddBean> beans){
		this.list = beans;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	class ViewHolder{
		TextView title;
		ImageView type_flag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No view is reused, so no holder tag is stored; the holder only groups the two lookups.
		ViewHolder viewHolder = new ViewHolder();
		View view = inflater.inflate(R.layout.yuzu_memberadditem, null);
		viewHolder.title = (TextView) view.findViewById(R.id.title);
		viewHolder.type_flag = (ImageView) view.findViewById(R.id.type_flag);
		MemberAddBean bean = list.get(position);
		// Only types 1 to 5 set an icon. Any other type leaves whatever image the layout declares.
		if(bean.getType()==1){
			viewHolder.type_flag.setImageResource(R.drawable.mark_user);
		}else if(bean.getType()==2){
			viewHolder.type_flag.setImageResource(R.drawable.phone);
		}else if(bean.getType()==3){
			viewHolder.type_flag.setImageResource(R.drawable.addmoney);
		}else if(bean.getType()==4){
			viewHolder.type_flag.setImageResource(R.drawable.delete_user);
		}else if(bean.getType()==5){
			viewHolder.type_flag.setImageResource(R.drawable.person_state);
		}
		
		// Type 0 and types above 5 still show the icon, with the layout's default image; only
		// negative types hide it.
		if(bean.getType()>=0){
			viewHolder.type_flag.setVisibility(View.VISIBLE);
		}else{
			viewHolder.type_flag.setVisibility(View.GONE);
		}
		
		viewHolder.title.setText(bean.getTitle());
		return view;
	}

}
