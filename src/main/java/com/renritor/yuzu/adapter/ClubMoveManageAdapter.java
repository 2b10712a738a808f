/*
 * Adapter listing club activities with title, time, address, a sign-up line and one action button.
 * The caller picks one of five modes with setViewType before the list draws. getView uses the mode
 * to set the button's label and visibility and, in some modes, the sign-up text. Rows are recycled
 * through ViewHolder, so each mode sets the button's visibility itself.
 */
package com.renritor.yuzu.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubMoveManageBean;

import java.util.ArrayList;

public class ClubMoveManageAdapter extends MBaseAdapter {
	LayoutInflater inflater = null;
	ArrayList<ClubMoveManageBean> list = null;
	/**
	 * Selects a case in getView's switch; values outside 0 to 4 update only title, time and
	 * address.
	 */
	private int viewType = 0;
	public ClubMoveManageAdapter(LayoutInflater inflater, ArrayList<ClubMoveManageBean> list) {
		super();
		this.list = list;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
	
	@Override
	public View getView(int pos, View view, ViewGroup arg2) {
		ClubMoveManageBean bean = list.get(pos);
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.yuzu_club_move_manage_listview_item, null);
			holder.time_text = (TextView) view.findViewById(R.id.time_text);
			holder.title_view = (TextView) view.findViewById(R.id.title_view);
			holder.adress_text = (TextView) view.findViewById(R.id.adress_text);
			holder.sign_text = (TextView) view.findViewById(R.id.sign_text);
			holder.arrow = (ImageView) view.findViewById(R.id.arrow);
			holder.signup_add = (TextView) view.findViewById(R.id.signup_add);
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}
		switch (viewType) {
		// Mode 0 hides the button and shows signed-up count over the limit; a limit of 0 shows the
		// no-limit label instead, e.g. 12 signed with limit 30 shows 12/30.
		case 0:
			holder.signup_add.setText("添加报名");
			holder.signup_add.setVisibility(View.GONE);
			holder.sign_text.setText(Html.fromHtml("已报名：<font color='#0aB090'>"+bean.getSignNum()+"/"+ (bean.getLimit()==0?"无限制":bean.getLimit())+""));
			break;

		// Settlement mode shows the total sign-ups and hides the button once complete is 1, so a
		// finished activity can't be settled again.
		case 1://运动结算
			holder.signup_add.setText("去结算");
			holder.sign_text.setText("共："+bean.getSignNum()+"人报名");
			if (bean.getComplete() == 1) {
				holder.signup_add.setVisibility(View.GONE);
			}else {
				holder.signup_add.setVisibility(View.VISIBLE);
			}
			break;
		// Modes 2 and 3 always show the button with their own label and leave sign_text as it was.
		case 2:
			holder.signup_add.setVisibility(View.VISIBLE);
			holder.signup_add.setText("去签到");
			break;
		case 3:
			holder.signup_add.setText("编辑");
			holder.signup_add.setVisibility(View.VISIBLE);
			break;
		// Charging mode shows the total sign-ups like settlement mode, but always shows the
		// button.
		case 4:
			holder.signup_add.setText("去收费");
			holder.sign_text.setText("共："+bean.getSignNum()+"人报名");
			holder.signup_add.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		holder.title_view.setText(bean.getTitle());
		holder.time_text.setText(bean.getTime());
		holder.adress_text.setText(bean.getAddress());
		return view;
	}
	class ViewHolder{
		TextView time_text;
		TextView title_view;
		ImageView arrow;
		TextView adress_text;
		TextView sign_text;
		TextView signup_add;
	}
}
