/*
 * Lists ClubMemberCostBean entries as expiry rows, each showing an amount as yuan of fees or as a
 * count of activity tickets, followed by its expiry date. setData swaps the backing list and asks
 * the list view to redraw.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubMemberCostBean;
import com.renritor.yuzu.util.Constants;

import java.util.ArrayList;

/* 俱乐部成员会费、活动券有效期适配器*/
public class ClubMemberCostAdapter extends MBaseAdapter {   
	private Activity activity;
	LayoutInflater inflater = null;
	ArrayList<ClubMemberCostBean> list = null;
	private int viewType = 0;
	public ClubMemberCostAdapter(Activity activity, ArrayList<ClubMemberCostBean> arraylist) { 
		list = arraylist;
		inflater = activity.getLayoutInflater();
		this.activity = activity;
	}
	
	public void setData(ArrayList<ClubMemberCostBean> list) {
		this.list=list;
		notifyDataSetChanged();
	}

	public void setViewType(int viewType) {
		this.viewType= viewType;
	}
	
	@Override
	public int getCount() {
		// A null list, which setData can install, yields zero rows.
		return list==null?0:list.size();
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewgroup) {
		ViewHolder holder=null;
		if (view==null) {
			holder=new ViewHolder();
			view=inflater.inflate(R.layout.yuzu_expire_item, null);
			holder.tvTime=(TextView) view.findViewById(R.id.expier_time);
			holder.tvType=(TextView) view.findViewById(R.id.expier_type);
			view.setTag(holder);
		}else {
			holder=(ViewHolder) view.getTag();
		}
		ClubMemberCostBean cost=list.get(i);
		// Only the exact type balance is shown as a fee; every other type is shown as tickets.
		if (cost.getType().equals("balance")) {
			holder.tvType.setText("会费   "+cost.getNumber()+"元");
		}else {
			holder.tvType.setText("活动券   "+cost.getNumber()+"张");
		}
		// Expiry is multiplied by 1000L to get milliseconds in long arithmetic, so a value like
		// 1,700,000,000 does not overflow int along the way.
		holder.tvTime.setText("有效期至"+ Constants.getFormatTime(cost.getExpire()*1000L));
		return view;
	}

	class ViewHolder{
		TextView tvTime;
		TextView tvType;
	}
}
