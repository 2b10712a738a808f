/*
 * Binds a mixed list of member charge rows for a list view, where each bean's type picks both the
 * layout and which controls appear. Type 0 beans become plain text header rows. Every other type
 * uses a member row with avatar, name and amount, reused through a ViewHolder kept in the view's
 * tag. Taps on the modify and charge buttons go back through the listener given to setListenner as
 * an action code plus the row position.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubMoveManageChargeActivity;
import com.renritor.yuzu.bean.ClubMoveManageSigninBean;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.CircleImageView;

import java.util.ArrayList;

public class ClubMoveManageChargeAdapter extends MBaseAdapter {

	LayoutInflater inflater = null;
	ArrayList<ClubMoveManageSigninBean> list = null;
	Activity activity = null;
	ClubMoveManageChargeActivity.OnLotChargeListenner listenner;
	/**
	 * TEXTITEM and CONTENT are the view-type ids returned by getItemViewType, so they must stay in
	 * the range 0 to getViewTypeCount() minus 1.
	 */
	int TEXTITEM = 0;
	int CONTENT = 1;

	public ClubMoveManageChargeAdapter(Activity activity,
			ArrayList<ClubMoveManageSigninBean> list) {
		this.list = list;
		this.activity = activity;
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
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Only type 0 maps to the header layout; types 1, 2, 3 or any other value all share the
		// member-row layout.
		if (list.get(position).getType() == 0) {
			return TEXTITEM;
		} else {
			return CONTENT;
		}
	}

	class ViewHolder {
		public CircleImageView header;
		public TextView memberName;
		public Button charge;
		public Button modifi;
		public ImageView choose;
        public TextView money;
        public TextView charge_tv;
        public View line_view;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final ClubMoveManageSigninBean bean = list.get(position);
		if (getItemViewType(position) != TEXTITEM) {
			// Because getItemViewType keeps the two layouts apart, a recycled convertView in this
			// branch was built from the member-row layout and carries a ViewHolder tag.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.club_move_charge_list_item, null);
				holder = new ViewHolder();
				holder.header = (CircleImageView) convertView
						.findViewById(R.id.movement_apply_member_head);
				holder.memberName = (TextView) convertView
						.findViewById(R.id.member_name);
				holder.charge = (Button) convertView.findViewById(R.id.charge);
				holder.modifi = (Button) convertView
						.findViewById(R.id.modification);
				holder.choose = (ImageView) convertView.findViewById(R.id.choose);
                holder.money = (TextView) convertView.findViewById(R.id.money);
                holder.charge_tv = (TextView) convertView.findViewById(R.id.charge_tv);
                holder.line_view=convertView.findViewById(R.id.line_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
            // Click handlers are set again on every bind so a recycled button reports this row's
            // position; modify sends action 2 and charge sends action 1.
            if(bean.getType()==1){
            	holder.modifi.setVisibility(View.VISIBLE);
            	holder.charge.setVisibility(View.VISIBLE);
            	holder.choose.setVisibility(View.GONE);
                holder.charge_tv.setVisibility(View.GONE);
            	holder.modifi.setOnClickListener(new View.OnClickListener() {

    				@Override
    				public void onClick(View v) {
    					listenner.onSignIn(2, position);

    				}
    			});
            	holder.charge.setOnClickListener(new View.OnClickListener() {

    				@Override
    				public void onClick(View v) {
    					listenner.onSignIn(1, position);

    				}
    			});
            }else if(bean.getType()==2){
            	holder.modifi.setVisibility(View.GONE);
            	holder.charge.setVisibility(View.GONE);
            	holder.choose.setVisibility(View.GONE);
                holder.charge_tv.setVisibility(View.VISIBLE);
            }else if(bean.getType()==3){
            	holder.modifi.setVisibility(View.GONE);
            	holder.charge.setVisibility(View.GONE);
            	holder.choose.setVisibility(View.VISIBLE);
                holder.charge_tv.setVisibility(View.GONE);
            
            }
            // Only type 3 rows hide the divider line.
            if(bean.getType()==3){
            	holder.line_view.setVisibility(View.GONE);
            }else{
            	holder.line_view.setVisibility(View.VISIBLE);
            }
            // Type 1 hides the amount text because the pay amount is already shown on the modify
            // button.
            if(bean.getType()==1){
            	holder.money.setVisibility(View.GONE);
            }else{
            	holder.money.setVisibility(View.VISIBLE);
            }	
			// The choose icon follows isSelect on every member row, even when the icon is hidden.
			if (bean.isSelect()) {
				holder.choose.setImageResource(R.drawable.icon_item_selected);
			} else {
				holder.choose.setImageResource(R.drawable.icon_item_normal);
			}
			holder.memberName.setText(bean.getName()); // 会员名称
			
			ImageLoadUtils.loadImage(bean.getHeaderImage(), holder.header);
			// Wraps the amount in an orange font tag with a yen sign, so a pay_money of 50 renders
			// as an orange "￥50".
			Spanned text = Html.fromHtml("<font color='#f39821'>￥"
					+ bean.getPay_money() + "</font>");
			Spanned text1 = Html.fromHtml("<font color='#f39821'>￥"
					+ bean.getCharge() + "</font>");
			holder.modifi.setText(text);
			// Type 2 rows show the charged amount with a collected label; all other types show the
			// pay amount.
			if(bean.getType()==2){
				holder.money.setText(text1);
				holder.charge_tv.setText("已收取");
			}else{
				holder.money.setText(text);
			}

		} else {
			// Header rows keep no holder and look up their single text view on each bind.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.gym_null_row, null);
			}

			TextView text = (TextView) convertView
					.findViewById(R.id.gym_null_row_text);
			text.setText(bean.getName());

		}
		return convertView;

	}

	public interface LotChargeListenner {
		public void onSignIn(int action, int position);
	}

	/**
	 * This must be called before any row is tapped, because the click handlers call the listener
	 * directly.
	 */
	public void setListenner(ClubMoveManageChargeActivity.OnLotChargeListenner listenner) {
		this.listenner = listenner;
	}

}
