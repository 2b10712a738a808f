/*
 * Lists payment methods with a radio button, name and logo on each row, and each radio's check
 * state follows the bean's isPaySelected flag. For pay mode 0 the name is extended with the
 * remaining yubi balance read from the shared Constants.userInfo and rendered as small HTML text.
 * getItem and getItemId return placeholders.
 */
package com.renritor.yuzu.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ShopPayModeBean;
import com.renritor.yuzu.util.Constants;

import java.util.ArrayList;

public class ShopPayRankAdapter extends MBaseAdapter {

	ArrayList<ShopPayModeBean> list;
	private LayoutInflater inflater;

	public ShopPayRankAdapter(LayoutInflater inflater,
			ArrayList<ShopPayModeBean> list) {
		this.inflater = inflater;
		this.list = list;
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

	public interface ClubPayRankAdapterListener {
		public void payRankItemOnClick();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.yuzu_shop_pay_rank_item,
					null);
			holder.pay_select_button = (RadioButton) convertView
					.findViewById(R.id.pay_select_button);
			holder.pay_name = (TextView) convertView.findViewById(R.id.pay_name);
			holder.pay_logo = (ImageView) convertView
					.findViewById(R.id.pay_logo);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ShopPayModeBean bean = list.get(position);
		// The plain name is set first; the balance version below replaces it only when the mode
		// and the user info allow.
		holder.pay_name.setText(bean.getPayName());
		
		if(bean.getPayMode() == 0)
        {
			if(Constants.userInfo!=null)
			{
				// The balance is added only when userInfo exists and has a "yubi" field, otherwise
				// the plain name stays; e.g. a balance of 30 appends small text showing 30 in
				// color #ee5e39.
				if(Constants.userInfo.containsField("yubi"))//判断是否含有yubi字段
				{
					holder.pay_name.setText(Html.fromHtml(bean.getPayName()+
							"<small><small>(剩余：<font color='#ee5e39'>"+Constants.userInfo.getString("yubi")+" 枚</font>)</small></small>"));
				}
			}
		}

		// Both branches set the check state, so a recycled row never keeps another method's
		// selection.
		if (bean.isPaySelected()) {
			holder.pay_select_button.setChecked(true);
		} else {
			holder.pay_select_button.setChecked(false);
		}

		// getPayimg is a drawable resource id; zero or below leaves the logo unchanged.
		if (bean.getPayimg() > 0) {
			holder.pay_logo.setImageResource(bean.getPayimg());
		}

		return convertView;
	}

	class ViewHolder {
		RadioButton pay_select_button;
		TextView pay_name;
		ImageView pay_logo;
	}

}
