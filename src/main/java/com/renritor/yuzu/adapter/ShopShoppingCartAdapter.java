/*
 * Renders shopping-cart rows from a list of ShopShoppingCartBean in one of two modes chosen by the
 * int state. State 0 shows content1, with spec and quantity on one line plus the price, a larger
 * black name and the gift rows. Any other state shows content2, with spec and quantity on two
 * lines, a smaller grey name and no gifts. Gift rows are rebuilt on every bind from the bean's
 * resale-present list. Taps on the add-service button and the edit area go to the listener given
 * to setListenner, with the row position and a type code of 0 or 1.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.shop.ShopShoppingCartActivity;
import com.renritor.yuzu.bean.ShopShoppingCartBean;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 购物车
 *
 */
public class ShopShoppingCartAdapter extends MBaseAdapter {

	/**
	 * Used for inflating rows, building gift TextViews and reading colors.
	 */
	Activity activity;

	ArrayList<ShopShoppingCartBean> arrayList;

	public ShopShoppingCartAdapter(Activity activity, ArrayList<ShopShoppingCartBean> arrayList) {
		super();
		this.activity = activity;
		this.arrayList = arrayList;
		// Converted to pixels once here, as 40dp and 5dp, and then used as the horizontal and
		// vertical padding of every gift row.
		fourty_mag = Constants.dip2px(activity, 40);
		five_mag = Constants.dip2px(activity, 5);
	}

	public void setListenner(ShopShoppingCartActivity.AddAndModifi listenner) {
		this.listenner = listenner;
	}

	int fourty_mag;
	int five_mag;

	ShopShoppingCartActivity.AddAndModifi listenner;

	@Override
	public int getCount() {
		return arrayList.size();
	}

	/**
	 * 0 selects the first layout mode and any other value selects the second; getView reads it on
	 * each bind, so a change shows only on rows that are bound again.
	 */
	int state;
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
		ViewHolder holder;

		// A new row is inflated and its child views are looked up once into a ViewHolder kept as
		// the tag; recycled rows reuse that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.yuzu_shop_shopping_cart_item, null);
			holder.space = (LinearLayout) convertView.findViewById(R.id.space);
			holder.check = (ImageView) convertView.findViewById(R.id.check);
			holder.commodity_image = (ImageView) convertView.findViewById(R.id.commodity_image);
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
		final ShopShoppingCartBean bean = arrayList.get(position);
		// Each visibility, size and color is set in both branches, so a recycled row drawn in the
		// other mode does not keep its old look.
		if (state == 0) {
			holder.space.setVisibility(View.VISIBLE);
			holder.content1.setVisibility(View.VISIBLE);
			holder.content2.setVisibility(View.GONE);
			holder.add_service.setVisibility(View.GONE);
			holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			holder.name.setTextColor(activity.getResources().getColor(R.color.black));
			holder.gift_content.setVisibility(View.VISIBLE);
		} else {
			holder.space.setVisibility(View.VISIBLE);
			holder.content1.setVisibility(View.GONE);
			holder.content2.setVisibility(View.VISIBLE);
			holder.add_service.setVisibility(View.GONE);
			holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			holder.name.setTextColor(activity.getResources().getColor(R.color.shop_price_comment));
			holder.gift_content.setVisibility(View.GONE);
		}
		
		//赠品
		BasicBSONList list = bean.getResale_present();
		// Recycled rows still hold the previous row's gift TextViews; without clearing them, gifts
		// would pile up on every scroll.
		holder.gift_content.removeAllViews();
		if(list != null){
			for(Object object : list) {
				TextView textView_gift= new TextView(activity);
				LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// A 1px top margin leaves a thin gap between consecutive gift rows.
				params.setMargins(0, 1, 0, 0);
				textView_gift.setLayoutParams(params);
				textView_gift.setPadding(fourty_mag, five_mag, fourty_mag, five_mag);
				textView_gift.setBackgroundColor(activity.getResources().getColor(R.color.white));
				textView_gift.setTextColor(activity.getResources().getColor(R.color.shop_price_comment));
				// Each element must be a BasicBSONObject, or the cast throws; for name "cup" and
				// number "2" the text reads "赠品：    cupx2".
				BasicBSONObject bson = (BasicBSONObject)object;
				String name = bson.getString("name");
				String number = bson.getString("number");
				textView_gift.setText("赠品：    " + name + "x" + number);
				holder.gift_content.addView(textView_gift);
			}
		}
		// The image loads only when the base adapter's isMayLoad() returns true, and setImgUrl
		// skips empty URLs.
		if (isMayLoad()) {
			setImgUrl(bean.getCommodityImage(), holder.commodity_image);
		}
		holder.name.setText(bean.getName());
		// For example, standard "L" and num 2 give "规格  L  数量  2", and standard2 shows the same
		// values on two lines.
		holder.standard.setText("规格  " + bean.getStandard() + "  数量  " + bean.getNum());
		holder.standard2.setText("规格  " + bean.getStandard() + "\n数量  " + bean.getNum());
		holder.price.setText(bean.getYubi() + " / ￥" + bean.getMoney());
		
		// The check icon follows the bean's selected flag, so toggling selection means changing
		// the bean and binding the row again.
		if (bean.isSelected()) {
			holder.check.setImageResource(R.drawable.checked_fu);
		} else {
			holder.check.setImageResource(R.drawable.check_fu);
		}
		//加入增值服务
		holder.add_service_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Type 0 asks the listener for the add-value-service action on this row; position
				// is captured as final from getView.
				listenner.addAndModifi(position, 0);
			}
		});
		//编辑
		holder.modification.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Type 1 asks the listener to edit this row's order.
				listenner.addAndModifi(position, 1);
			}
		});
		return convertView;
	}

	class ViewHolder {
		LinearLayout space;
		ImageView check;
		ImageView commodity_image;
		TextView name;
		
		LinearLayout content1;
		TextView standard;
		TextView price;
		
		LinearLayout content2;
		TextView standard2;
		
		LinearLayout gift_content;// 赠品
		LinearLayout modification;// 编辑
		
		LinearLayout add_service;// 增值服务
		TextView add_service_button;// 加入增值服务
	}

	/**
	 * A null URL or one shorter than 2 characters returns early, so the ImageView keeps whatever
	 * it last showed.
	 */
	public void setImgUrl(String url, ImageView imgView) {
		if (url == null || url.length() < 2) {
			return;
		}
		ImageLoadUtils.loadImage(url, imgView);
	}

	public interface AddAndModifiListener {
		/**
		 * @param position
		 * @param type
		 *            0 增值服务 1 订单修改
		 */
		public void addAndModifi(int position, int type);
	}
}
