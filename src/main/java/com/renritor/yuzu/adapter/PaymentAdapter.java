/*
 * Renders a payment list from BasicBSONObject rows, where each row's viewType field picks one of
 * three layouts: a blank spacer, a title and total line, or a selectable payment option. getView
 * builds an XViewHolder for the chosen layout, and convert fills it from that row's fields.
 */
package com.renritor.yuzu.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.common.XAdapter;
import com.renritor.yuzu.adapter.common.XViewHolder;
import com.renritor.yuzu.util.Constants;

import java.util.List;

import org.bson.BasicBSONObject;

public class PaymentAdapter extends XAdapter<Object> {

	public PaymentAdapter(Context context, List<Object> data) {
		super(context, data);
	}

	@Override
	public int getItemViewType(int position) {
		// A null row, or a row without viewType, falls back to type 0, the spacer.
		BasicBSONObject bo = (BasicBSONObject) getItem(position);
		int viewType = 0;
		if (bo != null) {
			viewType = bo.getInt("viewType", 0);
		}
		return viewType;
	}

	@Override
	public int getViewTypeCount() {
		// Must stay above the largest viewType value, 2, that getItemViewType can return.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		XViewHolder holder = null;
		switch (viewType) {
		case 0:
			holder = new XViewHolder(context, convertView, parent,
					R.layout.zyl_no_msg_blank_row_layout, position);
			break;
		case 1:
			holder = new XViewHolder(context, convertView, parent,
					R.layout.zyl_paytotal_layout, position);
			break;
		case 2:
			holder = new XViewHolder(context, convertView, parent,
					R.layout.zyl_payment_item_layout, position);
			break;
		}
		convert(holder, position, getItem(position));
		convertView = holder.getConvertView();
		return convertView;
	}

	@Override
	public void convert(XViewHolder holder, int position, Object item) {
		int viewType = getItemViewType(position);
		BasicBSONObject bo = (BasicBSONObject) getItem(position);
		switch (viewType) {
		case 0:
			// 空白行
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder
					.getView(R.id.mBlankRow).getLayoutParams();
			Log.e("height", (bo == null ? 5 : bo.getInt("height", 5)) + "");
			// The height is given in dp and defaults to 5. A row with height 10 becomes
			// dip2px(context, 10) pixels. The layout params are changed in place.
			params.height = Constants.dip2px(context, bo == null ? 5 : bo.getInt("height", 5));
			break;
		case 1:
			// 数量和总金额
			holder.setText(R.id.mUsrsaTitle, bo.getString("title"));
			holder.setText(R.id.mPayTotal, bo.getString("desc"));
			break;
		case 2:
			holder.setText(R.id.mPayName, bo.getString("title"));
			holder.setText(R.id.mPayDesc, bo.getString("desc"));
			// Optional parts depend on which keys are present. The logo shows when resId exists
			// but is only set when resId is above 0. The divider shows whenever line exists,
			// whatever its value. The yubi line shows, with its label, when yubi exists.
			holder.getView(R.id.mPayLogo).setVisibility(
					bo.containsField("resId") ? View.VISIBLE : View.GONE);
			if (bo.getInt("resId", 0) > 0)
				((ImageView) holder.getView(R.id.mPayLogo)).setImageResource(bo
						.getInt("resId", 0));
			((RadioButton) holder.getView(R.id.mGoodsCheck)).setChecked(bo
					.getBoolean("checked"));
			holder.getView(R.id.mUsrsaLine).setVisibility(
					bo.containsField("line") ? View.VISIBLE : View.GONE);
			holder.getView(R.id.mPayDesc1).setVisibility(
					bo.containsField("yubi") ? View.VISIBLE : View.GONE);
			if (bo.containsField("yubi"))
				holder.setText(R.id.mPayDesc1, "羽币："
						+ bo.getString("yubi"));
			break;
		}
	}

}
