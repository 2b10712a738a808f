/*
 * Shows a list of filter conditions, each row holding a name and a check mark. The selected
 * condition gets a visible check and price-colored text, while the others get black text and a
 * hidden check. getItem and getItemId return fixed placeholders, so callers must read items from
 * their own list.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ShopSpecialAreaConditionBean;

import java.util.ArrayList;

public class ShopConditionAdapter extends MBaseAdapter {

	LayoutInflater inflater = null;
	ArrayList<ShopSpecialAreaConditionBean> list = null;
	private Activity activity;
	public ShopConditionAdapter(Activity activity,ArrayList<ShopSpecialAreaConditionBean> list) {
		super();
		this.list = list;
		inflater=activity.getLayoutInflater();
		this.activity = activity;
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
			convertView=inflater.inflate(R.layout.yuzu_mymovement_condition, null);
			holder.textName=(TextView)convertView.findViewById(R.id.textName);
			holder.selected=(ImageView)convertView.findViewById(R.id.selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopSpecialAreaConditionBean bean = list.get(position);
		// The check image is reset on every bind; only its visibility depends on the selection.
		holder.selected.setImageResource(R.drawable.checked_org);
		holder.textName.setText(bean.getName());
		if(bean.isSelect()){
			holder.selected.setVisibility(View.VISIBLE);
			holder.textName.setTextColor(activity.getResources().getColor(R.color.shop_price_text));
		}else {
			holder.textName.setTextColor(activity.getResources().getColor(R.color.black));
			// INVISIBLE rather than GONE keeps the check's space, so names stay aligned whether or
			// not a row is selected.
			holder.selected.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		TextView textName;
		ImageView selected;
	}

}
