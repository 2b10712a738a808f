/*
 * Lists payment options from ClubPayModeBean items. Each row has a radio button that mirrors the
 * bean's selected flag, a name, optional balance and price texts, and an optional top-up button.
 * Rows are recycled through a ViewHolder stored as the view's tag. Selection is only read from the
 * beans here and never written. Taps on the top-up button pass that row's bean to the registered
 * listener.
 */
package com.renritor.yuzu.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubPayModeBean;

import java.util.ArrayList;

public class ClubPayRankAdapter extends MBaseAdapter {
	private LayoutInflater inflater = null;
	private ClubPayRankAdapterListener mClubPayRankAdapterListener;
	ArrayList<ClubPayModeBean> list = null;

	/**
	 * The caller supplies the inflater, and list must not be null because getCount reads its size.
	 */
	public ClubPayRankAdapter(LayoutInflater inflater,
			ArrayList<ClubPayModeBean> list) {
		this.inflater = inflater;
		this.list = list;
	}

	public void setClubPayRankAdapterListener(
			ClubPayRankAdapterListener mClubPayRankAdapterListener) {
		this.mClubPayRankAdapterListener = mClubPayRankAdapterListener;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.yuzu_pay_mode_list_item,
					null);
			holder.pay_select_button = (RadioButton) convertView
					.findViewById(R.id.pay_select_button);
			holder.pay_mode_name = (TextView) convertView
					.findViewById(R.id.pay_mode_name);
			holder.pay_mode_yue = (TextView) convertView
					.findViewById(R.id.pay_mode_yue);
			holder.pay_mode_man = (TextView) convertView
					.findViewById(R.id.pay_mode_man);
			holder.pay_mode_woman = (TextView) convertView
					.findViewById(R.id.pay_mode_woman);
			holder.pay_cz_button = (Button) convertView
					.findViewById(R.id.pay_cz_button);
			holder.pay_mode_yue_view = (LinearLayout) convertView
					.findViewById(R.id.pay_mode_yue_view);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ClubPayModeBean bean = list.get(position);
		// Both checked states are set explicitly, so a recycled radio button does not keep the
		// previous row's check.
		if (bean.isPaySelected()) {
			holder.pay_select_button.setChecked(true);

		} else {
			holder.pay_select_button.setChecked(false);
		}
		holder.pay_mode_name.setText(bean.getPayName());
		// Only null hides the balance block; an empty string still shows it with blank text.
		// Non-null text is parsed as HTML.
		if (bean.getPayYue() != null) {
			holder.pay_mode_yue_view.setVisibility(View.VISIBLE);
			holder.pay_mode_yue.setText(Html.fromHtml(bean.getPayYue()));
		} else {
			holder.pay_mode_yue_view.setVisibility(View.GONE);
		}
		// The woman price is shown only when it is non-null, while the man price is always set and
		// its visibility is never changed.
		if (bean.getPayWoMan() != null) {
			holder.pay_mode_woman.setVisibility(View.VISIBLE);
			holder.pay_mode_woman.setText(bean.getPayWoMan());
		} else {
			holder.pay_mode_woman.setVisibility(View.GONE);
		}
		holder.pay_mode_man.setText(bean.getPayMan());

		// The top-up button appears, labelled by the bean, only when isNowAddMon() is true. bean
		// is final, so a click reports exactly the bean bound at that moment.
		if (bean.isNowAddMon()) {
			holder.pay_cz_button.setVisibility(View.VISIBLE);
			holder.pay_cz_button.setText(bean.getNowAddMonString());
			holder.pay_cz_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (mClubPayRankAdapterListener != null) {
						mClubPayRankAdapterListener.payRankItemOnClick(bean);
					}

				}
			});

		} else {
			holder.pay_cz_button.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * The single callback for top-up taps; it receives the bean of the tapped row.
	 */
	public static interface ClubPayRankAdapterListener {

		void payRankItemOnClick(ClubPayModeBean bean);
	}

	class ViewHolder {
		RadioButton pay_select_button;
		TextView pay_mode_name;
		TextView pay_mode_yue;
		TextView pay_mode_woman;
		TextView pay_mode_man;
		Button pay_cz_button;
		LinearLayout pay_mode_yue_view;

	}

}
