/*
 * Shows the commodities of an order using the shopping-cart row layout, hiding the cart-only parts
 * and restyling the name. For each item it lists free gifts from a BSON list as extra text rows,
 * loads the commodity image only while the inherited load flag allows it, and shows either a gift
 * badge or the coin and money price. The dp padding for gift rows is converted to pixels once, in
 * the constructor.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.shop.ShopShoppingCartActivity;
import com.renritor.yuzu.bean.ShopShoppingCartBean;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ShopOrderCommodityAdapter extends MBaseAdapter {

	ShopShoppingCartActivity.AddAndModifi listenner;
	public void setListenner(ShopShoppingCartActivity.AddAndModifi listenner) {
		this.listenner = listenner;
	}

	int state;
	ArrayList<ShopShoppingCartBean> arrayList;
	Activity activity;
	/**
	 * Pixel values of 5 dp and 40 dp from Constants.dip2px, used as the vertical and horizontal
	 * padding of each gift row.
	 */
	int five_mag,fourty_mag;

	public ShopOrderCommodityAdapter(Activity activity, ArrayList<ShopShoppingCartBean> arrayList) {
		this.activity = activity;
		this.arrayList = arrayList;
		this.fourty_mag= Constants.dip2px(activity, 40);
		this.five_mag= Constants.dip2px(activity, 5);
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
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
			convertView = activity.getLayoutInflater().inflate(R.layout.yuzu_shop_shopping_cart_item, null);
			holder.space = (LinearLayout) convertView.findViewById(R.id.space);
			holder.check = (ImageView) convertView.findViewById(R.id.check);
			holder.commodity_image = (ImageView) convertView.findViewById(R.id.commodity_image);
			holder.gift = (TextView) convertView.findViewById(R.id.gift);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.content1 = (LinearLayout) convertView.findViewById(R.id.content1);
			holder.standard = (TextView) convertView.findViewById(R.id.standard);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.content2 = (LinearLayout) convertView.findViewById(R.id.content2);
			holder.gift_content = (LinearLayout) convertView.findViewById(R.id.gift_content);
			holder.standard2 = (TextView) convertView.findViewById(R.id.standard2);
			holder.modification = (LinearLayout) convertView.findViewById(R.id.modification);
			holder.add_service = (LinearLayout) convertView.findViewById(R.id.add_service);
			holder.add_service_button = (TextView) convertView.findViewById(R.id.add_service_button);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ShopShoppingCartBean bean = arrayList.get(position);
		// Fixed styling that turns the cart row into an order row: the spacer, checkbox, second
		// content block and add-service area are hidden, the first content block is shown, and the
		// name is set to 17sp black.
		holder.space.setVisibility(View.GONE);
		holder.check.setVisibility(View.GONE);
		holder.content1.setVisibility(View.VISIBLE);
		holder.content2.setVisibility(View.GONE);
		holder.add_service.setVisibility(View.GONE);
		holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		holder.name.setTextColor(activity.getResources().getColor(R.color.black));

		holder.gift_content.setVisibility(View.VISIBLE);
		BasicBSONList resale_present = bean.getResale_present();
		// Old gift rows are removed before new ones are added; without this a recycled row would
		// also keep the gifts of the item it showed before.
		holder.gift_content.removeAllViews();
		if(resale_present!=null){
			// Each entry must be a BasicBSONObject with "name" and "number" fields; e.g. name
			// "Cup" and number "2" give a row with the gift label followed by "Cupx2".
			for(Object c:resale_present){
				TextView textView = new TextView(activity);
				LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// A 1-pixel top margin separates consecutive gift rows.
				ll2.setMargins(0, 1, 0, 0);
				textView.setLayoutParams(ll2);
				textView.setPadding(fourty_mag, five_mag, fourty_mag, five_mag);
				textView.setBackgroundColor(activity.getResources().getColor(R.color.white));
				textView.setTextColor(activity.getResources().getColor(R.color.shop_price_comment));
				BasicBSONObject bbo = (BasicBSONObject)c;
				textView.setText("赠品：    " + bbo.getString("name")+"x"+bbo.getString("number"));
				holder.gift_content.addView(textView);
			}
		}

		// isMayLoad comes from MBaseAdapter; when it is false no image is requested, and the
		// ImageView keeps whatever it showed before.
		if (isMayLoad()) {
			setImgUrl(bean.getCommodityImage(), holder.commodity_image);
		}
		holder.name.setText(bean.getName());
		holder.standard.setText("规格  " + bean.getStandard() + "  数量  " + bean.getNum());
		// Gift items show the gift badge in place of a price; other items show coins and money,
		// e.g. yubi 100 and money 9.9 give "100 / ￥9.9".
		if (bean.isGift()) {
			holder.gift.setVisibility(View.VISIBLE);
			holder.price.setVisibility(View.GONE);
		} else {
			holder.gift.setVisibility(View.GONE);
			holder.price.setVisibility(View.VISIBLE);
			holder.price.setText(bean.getYubi() + " / ￥" + bean.getMoney());
		}

		
		return convertView;
	}

	/**
	 * Requests a load only for a non-null uri of at least two characters; a null or shorter uri
	 * leaves the ImageView unchanged.
	 */
	public void setImgUrl(String uri, ImageView imageView) {
		if (uri != null) {
			if (uri.length() >= 2) {
				ImageLoadUtils.loadImage(uri, imageView);
			}
		}
	}

	class ViewHolder {
		LinearLayout space, content1, content2, modification, add_service,gift_content;
		ImageView check, commodity_image;
		TextView gift, name, standard, price, standard2, add_service_button;
	}

}
