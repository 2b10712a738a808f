/*
 * Adapter for per-member settlement rows of a club activity. Each row shows an avatar, the name
 * with an optional card, a fee-type icon, head counts by gender and a summary of fee, coins and
 * vouchers. The caller sets the arrow mode with setShowRightArrow. Rows are inflated from the
 * activity's inflater and recycled through ViewHolder.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubMoveMentSettleBean;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.CircleImageView;

import java.util.ArrayList;

public class ClubMoveManageAccountAdapter extends MBaseAdapter {
	LayoutInflater inflater = null;
	ArrayList<ClubMoveMentSettleBean> list = null;
	/**
	 * 1 makes the arrow invisible while keeping its space; any other value shows it. It is applied
	 * only when a row is first inflated, so a later change does not reach rows already created.
	 */
	private int showRightArrow = 0;
	private Activity activity;
	public ClubMoveManageAccountAdapter(Activity activity,ArrayList<ClubMoveMentSettleBean> list) {
		super();
		this.list = list;
		this.activity = activity;
		inflater = this.activity.getLayoutInflater();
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
	
	public void setShowRightArrow(int showRightArrow) {
		this.showRightArrow = showRightArrow;
	}
	
	@Override
	public View getView(int pos, View view, ViewGroup arg2) {
		ViewHolder holder = null;
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.yuzu_club_move_manage_account_item, null);
			holder = new ViewHolder();
			holder.header = (CircleImageView) view.findViewById(R.id.movement_apply_member_head);
			holder.memberNum = (TextView) view.findViewById(R.id.member_num);
			holder.memberName = (TextView) view.findViewById(R.id.member_name);
			holder.memberMoney = (TextView) view.findViewById(R.id.member_money);
			holder.rightBn = (ImageView) view.findViewById(R.id.right_bn);
			holder.user_type_view = (ImageView) view.findViewById(R.id.usertype_view);
			if (showRightArrow == 1) {
				holder.rightBn.setVisibility(View.INVISIBLE);
			}else {
				holder.rightBn.setVisibility(View.VISIBLE);
			}
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}
		ClubMoveMentSettleBean bean = list.get(pos);
		// The avatar URL goes through ImageLoadUtils.getAliLink with 80 by 80 before loading into
		// the round image view.
		ImageLoadUtils.loadImage(ImageLoadUtils.getAliLink(bean.getHeadUrl(), 80, 80), holder.header);
		// The card is trimmed first, so a card of only spaces counts as absent and just the name
		// is shown.
		if(bean.getCard()!= null && bean.getCard().trim().length()>0){
			holder.memberName.setText(bean.getName()+"("+bean.getCard()+")");
		}else{
			holder.memberName.setText(bean.getName());
		}
		// Fee types 2, 3 and 4 each map to their own icon; a fee type of 1 or lower hides the
		// icon.
		if (bean.getFeetype() > 1) {
			// a recycled row may have hidden the icon
			holder.user_type_view.setVisibility(View.VISIBLE);
			switch (bean.getFeetype()) {
			case 2:
				holder.user_type_view.setImageResource(R.drawable.person_linda);
				break;
			case 3:
				holder.user_type_view.setImageResource(R.drawable.person_kongjiang);
				break;
			case 4:
				holder.user_type_view.setImageResource(R.drawable.person_daibao);
				break;
			default:
				break;
			}
		}else {
			holder.user_type_view.setVisibility(View.GONE);
		}
		// Head counts come from the two per-gender bean fields, e.g. 3 men and 2 women fill both
		// numbers into one line.
		holder.memberNum.setText("男"+bean.getMan_personNumebr()+"人，女"+bean.getWoman_personNumebr()+"人");
		// Fee total, coin count and voucher count are each wrapped in a font tag so Html.fromHtml
		// renders the numbers in the accent colour.
		holder.memberMoney.setText(Html.fromHtml("会费  "+"<font color='#fe9d00'>" + bean.getTotalFee()+"</font>元，羽币  "+"<font color='#fe9d00'>"+bean.getYubiNum()+"</font>枚，"+"活动券     <font color='#fe9d00'>"+bean.getUfreetimes()+"</font>张"));
		return view;
	}
	class ViewHolder{
		CircleImageView header;
		TextView memberNum;
		TextView memberName;
		TextView memberMoney;
		ImageView rightBn;
		ImageView user_type_view;
	}
}
