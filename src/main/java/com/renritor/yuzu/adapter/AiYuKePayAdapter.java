/*
 * Renders a list of payment-mode rows, each with a radio button, a name and a logo, from
 * ShopPayModeBean items, reusing row views through a ViewHolder kept in each view's tag. Each
 * row's checked state comes only from its bean's isPaySelected flag. To move the selection, the
 * caller changes the beans and refreshes the adapter.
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

public class AiYuKePayAdapter extends MBaseAdapter{
	private LayoutInflater inflater;
	public interface ClubPayRankAdapterListener{
		void payRankItemOnClick();
	}
	ArrayList<ShopPayModeBean> list;
	
	public AiYuKePayAdapter(LayoutInflater inflater, ArrayList<ShopPayModeBean> list) {
		super();
		this.inflater = inflater;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder  = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.yuzu_shop_pay_rank_item, null);
			holder.pay_select_button = (RadioButton) convertView.findViewById(R.id.pay_select_button);
			holder.pay_name = (TextView) convertView.findViewById(R.id.pay_name);
			holder.pay_logo = (ImageView) convertView.findViewById(R.id.pay_logo);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The plain name is set first. For pay mode 0 it is then replaced below by the name plus
		// the balance, but only when the shared Constants.userInfo exists and holds a "yubi"
		// field.
		ShopPayModeBean item = list.get(position);
		holder.pay_name.setText(item.getPayName());
		if(item.getPayMode() == 0){//俺娱币支付
			if(Constants.userInfo != null && Constants.userInfo.containsField("yubi")){
				// Html.fromHtml turns the markup into styled text, so the balance shows after the
				// name, two sizes smaller and in the given color.
				holder.pay_name.setText(Html.fromHtml(item.getPayName()+"<small><small>(剩余：<font color='#ee5e39'>"+Constants.userInfo.getString("yubi")+" 枚</font>)</small></small>"));
			}
		}
		// Both states are set explicitly because a recycled row still carries the checked state of
		// the item it showed before.
		if(item.isPaySelected()){
			holder.pay_select_button.setChecked(true);
		}else{
			holder.pay_select_button.setChecked(false);
		}
		// A value of 0 or less is treated as no logo resource, and setImageResource is skipped.
		if(item.getPayimg() > 0){
			holder.pay_logo.setImageResource(item.getPayimg());
		}
		return convertView;
	}
	class ViewHolder{
		RadioButton pay_select_button;
		TextView pay_name;
		ImageView pay_logo;
	}
}
