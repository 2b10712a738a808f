/*
 * Renders second-hand listings held as BSON objects in a ListView. Each row shows seller info,
 * title, view count, time, sale and purchase prices, a sold marker and up to three thumbnails.
 * Rows are recycled through convertView, with a ViewHolder stored in the view's tag. The thumbnail
 * height is computed once in the constructor from the screen width and applied to every row.
 */
package com.renritor.yuzu.adapter.secondhand;

import android.app.Activity;
import android.graphics.Paint;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.CircleImageView;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 二手商品列表适配器
 * 
 */
public class CommodityItemListAdapter extends MBaseAdapter {
	Activity activity = null;
	BasicBSONList list = null;
	/**
	 * The default of 100 is always replaced in the constructor.
	 */
	int height = 100;

	public CommodityItemListAdapter(Activity activity, BasicBSONList list) {
		this.list = list;
		this.activity = activity;
		// Thumbnail size is the screen width minus two 15dp outer margins and two 10dp gaps, split
		// three ways. For example, on a 1080px screen where 15dp gives 45px and 10dp gives 30px:
		// (1080 - 90 - 60) / 3 = 310px.
		height = (Constants.screenWidth - Constants.dip2px(activity, 15) * 2 - Constants
				.dip2px(activity, 10) * 2) / 3;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		} else {
			holder = new ViewHolder();
			view = activity.getLayoutInflater().inflate(
					R.layout.zyl_commodity_item_layout, null);
			holder.headView = (CircleImageView) view.findViewById(R.id.header);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.level = (TextView) view.findViewById(R.id.level);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.address = (TextView) view.findViewById(R.id.address);
			holder.rnNum = (TextView) view.findViewById(R.id.rnNum);
			holder.price = (TextView) view.findViewById(R.id.price);
			holder.os_price = (TextView) view.findViewById(R.id.os_price);
			holder.title = (TextView) view.findViewById(R.id.title);

			holder.imgLayout = view.findViewById(R.id.imgLayout);
			holder.img_1 = (ImageView) view.findViewById(R.id.img_1);
			holder.img_2 = (ImageView) view.findViewById(R.id.img_2);
			holder.img_3 = (ImageView) view.findViewById(R.id.img_3);
			holder.sell_state = (ImageView) view.findViewById(R.id.sell_state);
			view.setTag(holder);
		}
		// Each list element must be a BasicBSONObject.
		BasicBSONObject obj = (BasicBSONObject)list.get(position);
		ImageLoadUtils.loadImage(obj.getString("user_avatar"), holder.headView);
		holder.name.setText(obj.getString("user_name"));
		// A missing user_lv falls back to 1, so the text reads "1级".
		holder.level.setText(obj.getInt("user_lv", 1)+"级");
		holder.address.setText(obj.getString("city"));

		holder.title.setText(obj.getString("name"));


		holder.rnNum.setText(obj.getString("page_view"));
		holder.time.setText(obj.getString("show_ct"));
		// sell_price must be a numeric string for Float.parseFloat. The currency sign is shrunk
		// twice while the formatted amount is enlarged and bolded.
		holder.price.setText(Html.fromHtml("<font ><small><small>￥</small></small>"
				+ "<big><b>"
				+ Constants.dfFormat.format(Float.parseFloat(obj
						.getString("sell_price"))) + "</b></big>" + "</font>"));
		
		holder.os_price
				.setText("购买价："
						+ Constants.dfFormat.format(Float.parseFloat(obj
								.getString("buy_price"))));
		// Strikes through the original purchase price so it reads as the old price.
		holder.os_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// A width of 0 with weight 1 gives each of the three images an equal share of the row
		// width, at the precomputed height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, height, 1);
		holder.img_1.setLayoutParams(params);
		holder.img_2.setLayoutParams(params);
		holder.img_3.setLayoutParams(params);
		// All three image views are first hidden but keep their space (4 is View.INVISIBLE), so a
		// recycled row never shows the previous item's images.
		holder.img_1.setVisibility(4);
		holder.img_2.setVisibility(4);
		holder.img_3.setVisibility(4);

		BasicBSONList imgUrls = (BasicBSONList) obj.get("images");
		// Any sell value above 0 shows the sold marker; a missing value counts as 0.
		holder.sell_state.setVisibility(obj.getInt("sell", 0)>0?View.VISIBLE:View.GONE);
		BasicBSONList obj_url = new BasicBSONList();
		BasicBSONList obj_img = new BasicBSONList();
		// At most three images are used; a null list gives 0. For example, 5 images gives len 3.
		int len = imgUrls == null ? 0 : (imgUrls.size() > 3 ? 3 : imgUrls.size());
		for (int i = 0; i < len; i++) {
			BasicBSONObject tempObj = (BasicBSONObject)imgUrls.get(i);
			// An image entry without a path yields an empty URL, but its view is still made
			// visible.
			String url = tempObj.containsField("path") ? tempObj
					.getString("path") : "";
			obj_url.add(url);
			if (i == 0) {
				holder.img_1.setVisibility(View.VISIBLE);
				obj_img.add(holder.img_1);
				holder.img_1.setTag(url);
			}
			if (i == 1) {
				holder.img_2.setVisibility(View.VISIBLE);
				obj_img.add(holder.img_2);
				holder.img_2.setTag(url);
			}
			if (i == 2) {
				holder.img_3.setVisibility(View.VISIBLE);
				obj_img.add(holder.img_3);
				holder.img_3.setTag(url);
			}
		}
		// obj_url and obj_img are parallel lists of equal length, filled in the same loop, so each
		// URL lines up with its view.
		ImageLoadUtils.LoadImageByArray(obj_url, obj_img, 10, 10);
		
		return view;
	}

	class ViewHolder {
		CircleImageView headView;
		TextView name;
		TextView level;
		TextView time;
		TextView address;
		TextView rnNum;
		TextView price;
		TextView os_price;
		TextView title;

		View imgLayout;
		ImageView img_1;
		ImageView img_2;
		ImageView img_3;
		ImageView sell_state;
	}

}
