/*
 * Lists delivery options, each row showing the option name and, when the adapter was built with
 * type 0, its price text. The type is fixed at construction and applies to every row.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ShopChooseExpressWayBean;

import java.util.ArrayList;

public class ShopChooseExpressWayAdapter extends MBaseAdapter {

	ArrayList<ShopChooseExpressWayBean> bean;
	Activity activity;
	/**
	 * 0 shows the price text; any other value hides the price view.
	 */
	int type;
	public ShopChooseExpressWayAdapter(Activity activity,ArrayList<ShopChooseExpressWayBean> bean,int type){
		this.activity = activity;
		this.bean = bean;
		this.type= type;
	}
	@Override
	public int getCount() {
		return bean.size();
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
			convertView = activity.getLayoutInflater().inflate(R.layout.yuzu_shop_choose_express_way_item, null);
			holder.express_name = (TextView)convertView.findViewById(R.id.express_name);
			holder.express_price = (TextView)convertView.findViewById(R.id.express_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.express_name.setText(bean.get(position).getExpressWay());
		// Because type never changes after construction, rows are either all priced or all hidden,
		// so a recycled row's price view never has to be made visible again.
		if(type == 0){
			holder.express_price.setText(bean.get(position).getValue_text());
		}else{
			holder.express_price.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView express_name,express_price;
	}

}
