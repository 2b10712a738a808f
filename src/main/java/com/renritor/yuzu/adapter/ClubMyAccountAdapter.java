/*
 * Renders one card per ClubMyAccountBean with balance, coupon count, club name, logo and three
 * action buttons, and forwards button taps to one registered listener. getView recycles rows
 * through a ViewHolder kept in the view's tag. It builds the balance and coupon labels as small
 * HTML snippets rendered by Html.fromHtml, and binds click handlers that capture the row's
 * position. setisFromAccount switches a compact mode that getView reads on every bind: it hides
 * the divider and the join count and shows row_view only for the first item. The listener can be
 * set at any time, because each handler checks it when the click happens.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubMyAccountBean;
import com.renritor.yuzu.util.ImageLoadUtils;

import java.util.ArrayList;

public class ClubMyAccountAdapter extends MBaseAdapter {

	LayoutInflater inflater = null;
	ArrayList<ClubMyAccountBean> list = null;
	/**
	 * Defaults to false, so the join count is shown unless setisFromAccount(true) is called.
	 */
	private boolean isFromAccount = false;
	private Activity activity;

	public ClubMyAccountAdapter(Activity activity,
			ArrayList<ClubMyAccountBean> list) {
		this.list = list;
		this.activity = activity;
		inflater = this.activity.getLayoutInflater();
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

	public void setisFromAccount(boolean isFromAccount) {
		this.isFromAccount = isFromAccount;
	}

	/**
	 * Receives every button tap; while it is null, taps do nothing.
	 */
	private ClubMyAccountAdapterListener clubMyAccountAdapterListener;

	public void setClubMyAccountAdapterListener(
			ClubMyAccountAdapterListener clubMyAccountAdapterListener) {
		this.clubMyAccountAdapterListener = clubMyAccountAdapterListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.yuzu_clubmyaccountlistitem,
					null);
			holder.club_balance = (TextView) convertView
					.findViewById(R.id.club_balance);
			holder.club_coupon = (TextView) convertView
					.findViewById(R.id.club_coupon);
			holder.club_name = (TextView) convertView
					.findViewById(R.id.club_name);
			holder.club_apply_num = (TextView) convertView
					.findViewById(R.id.club_apply_num);
			holder.img_logo = (ImageView) convertView
					.findViewById(R.id.img_logo);
			holder.row_line = convertView.findViewById(R.id.row_line);
			holder.row_view = (LinearLayout) convertView
					.findViewById(R.id.row_view);

			holder.manage_button = (Button) convertView
					.findViewById(R.id.manage_button);
			holder.balance_button = (Button) convertView
					.findViewById(R.id.balance_button);
			holder.cz_button = (Button) convertView
					.findViewById(R.id.cz_button);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClubMyAccountBean bean = list.get(position);
		// The bean values are concatenated into the markup as they are, so a blance of 30 renders
		// as "余额 30 元" with only the 30 colored.
		String balanceHtml = "余额 <font color='#ee5e39'>" + bean.getBlance()
				+ "</font> 元";
		String couponHtml = "活动券 <font color='#ee5e39'>" + bean.getFree_times()
				+ "</font> 张";
		String joinTimesText = "参加活动 " + bean.getJoin_time() + "次";

		// The logo is set only when isMayLoad() returns true; otherwise img_logo is not touched on
		// this bind.
		if (isMayLoad()) {
			setImgUrl(bean.getClub_logo(), holder.img_logo);
		}

		holder.club_balance.setText(Html.fromHtml(balanceHtml));
		holder.club_coupon.setText(Html.fromHtml(couponHtml));
		holder.club_name.setText(bean.getClub_name());
		// In account mode the divider and the join count are hidden. Otherwise the count reads,
		// for example, "参加活动 3次" when join_time is 3.
		if (isFromAccount) {
			holder.row_line.setVisibility(View.GONE);
			holder.club_apply_num.setVisibility(View.GONE);
		} else {
			holder.club_apply_num.setText(joinTimesText);
		}
		if (isFromAccount) {
			// In account mode only the first row shows row_view: position 0 shows it and position
			// 1 hides it.
			if (position == 0) {
				holder.row_view.setVisibility(View.VISIBLE);
			} else {
				holder.row_view.setVisibility(View.GONE);
			}
		}

		// A permission of 1 or more shows the manage button, which reports type 1. The recharge
		// button's text color also switches on the same permission test.
		if (bean.getPermission() >= 1) {
			holder.manage_button.setVisibility(View.VISIBLE);
			holder.cz_button.setTextColor(activity.getResources().getColor(
					R.color.myclub_text));
			holder.manage_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (clubMyAccountAdapterListener != null) {
						// position is final and captured per bind, so a recycled row reports the
						// position it was most recently bound to.
						clubMyAccountAdapterListener.callBack(1, position);
					}

				}
			});
		} else {
			holder.cz_button.setTextColor(activity.getResources().getColor(
					R.color.low_yellow_color));
			holder.manage_button.setVisibility(View.GONE);
		}
		// The balance button (type 2) and recharge button (type 3) are bound for every row
		// whatever the permission, and each bind replaces the previous handler.
		holder.balance_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (clubMyAccountAdapterListener != null) {
					clubMyAccountAdapterListener.callBack(2, position);
				}

			}
		});

		holder.cz_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (clubMyAccountAdapterListener != null) {
					clubMyAccountAdapterListener.callBack(3, position);
				}

			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView club_balance;
		TextView club_coupon;
		TextView club_name;
		TextView club_apply_num;
		ImageView img_logo;
		LinearLayout row_view;
		View row_line;

		Button manage_button;// 管理
		Button balance_button;// 明细
		Button cz_button;// 充值

	}

	/**
	 * type is 1 for manage_button, 2 for balance_button and 3 for cz_button; position is the row's
	 * index in the list.
	 */
	public static interface ClubMyAccountAdapterListener {

		void callBack(int type, int position);
	}

	/**
	 * A null or empty URL falls back to the bundled default club logo; any other value is handed
	 * to ImageLoadUtils.loadImage.
	 */
	public void setImgUrl(String imgFile, ImageView image) {
		if (imgFile == null || imgFile.length() < 1) {
			image.setImageResource(R.drawable.default_club_logo);
		} else {
			ImageLoadUtils.loadImage(imgFile, image);
		}
	}
}
