/*
 * Lists saved shipping addresses, one row per ShopMyAddressBean, showing name, phone, the full
 * address and a default marker. Tapping a row's edit icon reports that row's position to the
 * OnModifiAddressListener given through setListener, which must be set before any edit icon is
 * tapped.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.shop.ShopMyAddressActivity;
import com.renritor.yuzu.bean.ShopMyAddressBean;

import java.util.ArrayList;

public class ShopMyAddressAdapter extends MBaseAdapter {

	ArrayList<ShopMyAddressBean> list;
	Activity activity;
	/**
	 * Receives the position of the row whose edit icon was tapped.
	 */
	OnModifiAddressListener listener;
	int viewType = 1;
	public ShopMyAddressAdapter(ArrayList<ShopMyAddressBean> list,Activity activity){
		this.list = list;
		this.activity = activity;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	public void setListener(OnModifiAddressListener listener){
		this.listener = listener;
	}

	public void setViewType(int viewType){
		this.viewType = viewType;
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.yuzu_shop_myaddress_item, null);
			holder.checked_image = (ImageView)convertView.findViewById(R.id.checked_image);
			holder.user_name = (TextView)convertView.findViewById(R.id.user_name);
			holder.user_phone = (TextView)convertView.findViewById(R.id.user_phone);
			holder.address_one = (TextView)convertView.findViewById(R.id.address_one);
			holder.address_two = (TextView)convertView.findViewById(R.id.address_two);
			holder.pretermit_text = (TextView)convertView.findViewById(R.id.pretermit_text);
			holder.edit = (ImageView)convertView.findViewById(R.id.edit_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ShopMyAddressBean bean = list.get(position);
		// A fresh click listener is attached on every bind so a recycled row reports its current
		// position, not the position it was first built for.
		holder.edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onMpdifiAddress(position);
			}
		});
		holder.user_name.setText(bean.getName());
		holder.user_phone.setText(bean.getPhone());
		// Joins province, city and area with two-space gaps, then appends the second address part
		// directly with no gap.
		holder.address_one.setText(bean.getProvince() + "  " + bean.getCity() + "  " + bean.getArea() + bean.getAddress_two());
		holder.address_two.setText(bean.getAddress_two());
		// getIsDefault of 0 hides the default marker; any other value shows it.
		if(bean.getIsDefault() == 0){
			holder.pretermit_text.setVisibility(View.GONE);
		}else{
			holder.pretermit_text.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	public interface OnModifiAddressListener{
		public void onMpdifiAddress(int position);
	}
	class ViewHolder {
		ImageView checked_image,edit;
		TextView user_name,user_phone,address_one,address_two,pretermit_text;
	}

}
