/*
 * Adapter for a list of account records. Each row shows an amount line, a time, a state and an
 * optional operator line. The caller picks one of two amount formats with setViewType before the
 * list draws. ViewHolder lets recycled rows skip the view lookups.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubMemberYuBiAccountBean;

import java.util.ArrayList;

public class ClubMemberYuBiAccountAdapter extends MBaseAdapter {

	LayoutInflater inflater = null;
	ArrayList<ClubMemberYuBiAccountBean> list = null;
	/**
	 * 0 selects the coin display; any other value selects the fee display with optional vouchers.
	 */
	private int viewType = 0;
	private Activity activity;
	public ClubMemberYuBiAccountAdapter(Activity activity,ArrayList<ClubMemberYuBiAccountBean> list) {
		super();
		this.list = list;
		inflater = activity.getLayoutInflater();
		this.activity = activity;
	}
	
	public void setViewType(int viewType) {
		this.viewType = viewType;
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

	@Override
	public View getView(int pos, View view, ViewGroup arg2) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.yuzu_yubi_account_list_item, null);
			holder.textFee = (TextView) view.findViewById(R.id.textFee);
			holder.textFree = (TextView) view.findViewById(R.id.textFree);
			holder.textTime = (TextView) view.findViewById(R.id.textTime);
			holder.textState = (TextView) view.findViewById(R.id.textState);
			holder.textOpt = (TextView) view.findViewById(R.id.textOpt);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		ClubMemberYuBiAccountBean bean = list.get(pos);
		if (viewType == 0) {
			holder.textFree.setVisibility(View.GONE);
			// textFee is parsed as an integer, so a non-numeric value throws
			// NumberFormatException; values above 0 get one colour, zero or negative the other.
			if ( Integer.parseInt(bean.getTextFee()) >0) {
				holder.textFee.setText(Html.fromHtml("羽币： "+"<font color='#0ab090'>" + bean.getTextFee() + "</font>枚"));
			}
			else{
				holder.textFee.setText(Html.fromHtml("羽币： "+"<font color='#ee5e39'>" + bean.getTextFee() + "</font>枚"));
			}
		}else {
			// The voucher part is appended only when textFree is non-null, e.g. fee "20" with
			// textFree "2" shows both amounts, while a null textFree shows the fee alone.
			if (bean.getTextFree() != null) {
				holder.textFee.setText(Html.fromHtml("会费： "+"<font color='#ee5e39'>" + bean.getTextFee() + "</font>元，"+"活动劵： "+"<font color='#ee5e39'>" + bean.getTextFree() + "</font>"));
			}else{
				holder.textFee.setText(Html.fromHtml("会费： "+"<font color='#ee5e39'>" + bean.getTextFee() + "</font>元"));
			}
		}
		
		holder.textTime.setText(bean.getTextTime());
		holder.textState.setText(bean.getTextState());
		// A null operator hides the line, so a recycled row doesn't show an earlier row's
		// operator.
		if (bean.getTextOpt() != null) {
			holder.textOpt.setText("操作者："+bean.getTextOpt());
			holder.textOpt.setVisibility(View.VISIBLE);
		}else{
			holder.textOpt.setVisibility(View.GONE);
		}
		return view;
	}
	class ViewHolder{
		TextView textFee,textFree,textTime,textState,textOpt;
	}
}
