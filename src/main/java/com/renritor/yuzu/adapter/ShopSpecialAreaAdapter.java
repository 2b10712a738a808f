/*
 * Binds product rows from a list of ShopSpecialAreaBean. Each row shows the name, yubi and money
 * prices, sales and comment counts, and an image loaded through ImageLoadUtils. Badge views for
 * free postage, gift, discount, free trial and flash sale are each shown or hidden per row.
 * getItem returns null and getItemId returns 0, so callers read rows from the list they passed in,
 * not through the adapter.
 */
package com.renritor.yuzu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ShopSpecialAreaBean;
import com.renritor.yuzu.util.ImageLoadUtils;

import java.util.ArrayList;
import java.util.Locale;

public class ShopSpecialAreaAdapter extends MBaseAdapter {

	LayoutInflater inflater = null;

	ArrayList<ShopSpecialAreaBean> list = null;
	
	private Activity activity ;

	public ShopSpecialAreaAdapter(Activity activity, ArrayList<ShopSpecialAreaBean> list) {
		this.list = list;
		inflater = activity.getLayoutInflater();
		this.activity = activity ;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so the bean for a row is not available through this
		// method.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("DefaultLocale") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The row is inflated once and its views are cached in a ViewHolder stored as the tag,
		// then reused for recycled rows.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.yuzu_shop_area_list_item, null);

			holder.commodity_image = (ImageView) convertView.findViewById(R.id.commodity_image);

			holder.commodity_name = (TextView) convertView.findViewById(R.id.commodity_name);
			holder.commodity_yubi = (TextView) convertView.findViewById(R.id.commodity_yubi);
			holder.commodity_money = (TextView) convertView.findViewById(R.id.commodity_money);
			holder.commodity_comment = (TextView) convertView.findViewById(R.id.commodity_comment);
			holder.commodity_sales = (TextView) convertView.findViewById(R.id.commodity_sales);
			holder.discount = (TextView) convertView.findViewById(R.id.discount);
			holder.free_post = (TextView) convertView.findViewById(R.id.free_post);
			holder.seckill = (TextView) convertView.findViewById(R.id.seckill);
			holder.freetrial = (TextView) convertView.findViewById(R.id.freetrial);
			holder.present = (TextView) convertView.findViewById(R.id.present);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopSpecialAreaBean bean = list.get(position);
		holder.commodity_name.setText(bean.getCommodityName());
		// Concatenating with "" turns the value into text before it is set.
		holder.commodity_money.setText("" + bean.getCommodityMoney());
		holder.commodity_yubi.setText(bean.getCommodityYubi());
		holder.commodity_sales.setText("热销" + bean.getCommoditySales() + "件");
		holder.commodity_comment.setText("" + bean.getCommodityComment());
		// The raw image URL is passed through ImageLoadUtils.getAliLink with arguments 100, 100
		// before loading.
		ImageLoadUtils.loadImage(ImageLoadUtils.getAliLink(bean.getCommodityImageUrl(), 100, 100), holder.commodity_image);
		
		// Every badge is set both ways, because a recycled row may still show the previous
		// product's badges.
		if(bean.isFreePost()) {// 是否包邮
			holder.free_post.setVisibility(View.VISIBLE);
		}else {
			holder.free_post.setVisibility(View.GONE);
		}
		if(bean.isPresent()) {// 是否有赠品
			holder.present.setVisibility(View.VISIBLE);
		}else {
			holder.present.setVisibility(View.GONE);
		}
		
		// 固定使用 "." 作小数点，下面按 "." 截取
		String s = String.format(Locale.US, "%.1f", bean.getDiscount());
		// A discount is shown only when it is strictly between 0 and 10. A value of 8.0 formats to
		// "8.0" and shows "8折", 8.5 shows "8.5折", and 10 or 0 hides the badge. A value of 9.96
		// rounds to "10.0" and shows "10折".
		if(bean.getDiscount() > 0 && bean.getDiscount() < 10) { //（）折
			holder.discount.setVisibility(View.VISIBLE);
			// The format always gives exactly one decimal place, so this substring is ".0" or
			// something like ".5"; only ".0" is trimmed off.
			if(s.substring(s.indexOf("."), s.length()).endsWith(".0")) {
				holder.discount.setText(s.substring(0, s.indexOf(".")) + "折");
			}else {
				holder.discount.setText(s + "折");
			}
		}else {
			holder.discount.setVisibility(View.GONE);
			holder.discount.setText(s + "折");
		}
		
		//(限时)试用
		if(bean.isIs_freetrial()) { 
			holder.freetrial.setVisibility(View.VISIBLE);
		}else {
			holder.freetrial.setVisibility(View.GONE);
		}
		//限时秒杀
		if(bean.isIs_seckill()) { 
			holder.seckill.setVisibility(View.VISIBLE);
		}else {
			holder.seckill.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	class ViewHolder {
		
		ImageView commodity_image;
		TextView commodity_name;

		TextView commodity_yubi;
		TextView commodity_money;
		
		TextView commodity_comment;
		TextView commodity_sales;
		
		TextView discount;
		TextView free_post;
		
		TextView present;// 赠品
		
		TextView seckill;// 限时秒杀
		
		TextView freetrial ;// 限时试用
	}

}
