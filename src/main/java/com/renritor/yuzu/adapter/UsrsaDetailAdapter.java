/*
 * Renders a service detail page from a list of BSON objects: spacer rows, a goods row with a
 * purchase counter, text rows, photo rows and user comments, chosen per item by its "viewType"
 * key. getView inflates the layout for the type and convert fills it. The plus and minus buttons
 * change the item's "number" through purchaseUsrsaServiceGoods, which then redraws the list. Photo
 * rows go through showUsrsaPhotos, whose thumbnails open ShopCommentPicsActivity via
 * viewPicsDetail, and comment rows draw five stars with showServiceStar. Thumbnail and star sizes
 * are computed once in the constructor and shared by every row.
 */
package com.renritor.yuzu.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.shop.ShopCommentPicsActivity;
import com.renritor.yuzu.adapter.common.XAdapter;
import com.renritor.yuzu.adapter.common.XViewHolder;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;

import java.util.List;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class UsrsaDetailAdapter extends XAdapter<Object> {
	
	/**
	 * This one params instance is set on every photo thumbnail view, so changing it resizes all of
	 * them.
	 */
	LinearLayout.LayoutParams photoParams = null;
	private int marginWidth=0;
	/**
	 * Square size shared by every star icon.
	 */
	private LinearLayout.LayoutParams params;
		
	public UsrsaDetailAdapter(Context context, List<Object> list) {
		super(context, list);
		// Three thumbnails fit across the screen after 25dp of margins; e.g. on a 1080px screen
		// where 25dp is 75px, width is (1080-75)/3 = 335 and height (int)(335*0.8) = 268.
		int width = (Constants.screenWidth-Constants.dip2px(context, 25))/3;
		photoParams = new LinearLayout.LayoutParams(width, (int)(width*0.8));
		marginWidth = Constants.dip2px(context, 10);
		photoParams.rightMargin = Constants.dip2px(context, 5);
		photoParams.topMargin = marginWidth;
		final int w = Constants.dip2px(context, 15);
		params= new LinearLayout.LayoutParams(w, w);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		XViewHolder mViewHolder = null;
		switch (viewType) {
		case 0:
			mViewHolder = new XViewHolder(context, convertView, parent, R.layout.zyl_no_msg_blank_row_layout, position);
			break;
		case 1:
			mViewHolder = new XViewHolder(context, convertView, parent, R.layout.zyl_usrsa_goods_item_layout, position);
			break;
		case 2:
			mViewHolder = new XViewHolder(context, convertView, parent, R.layout.zyl_usrsa_detail_item_layout1, position);
			break;
		case 3:
			mViewHolder = new XViewHolder(context, convertView, parent, R.layout.zyl_usrsa_detail_item_layout2, position);
			break;
		case 4:
			mViewHolder = new XViewHolder(context, convertView, parent, R.layout.zyl_usrsa_detail_comment_item_layout, position);
			break;
		}
		convert(mViewHolder, position, getItem(position));
		return mViewHolder.getConvertView();
	}
	
	@Override
	public void convert(XViewHolder holder, final int position, Object item) {
		int type = getItemViewType(position);
		final BasicBSONObject comb = (BasicBSONObject)getItem(position);
		switch (type) {
		case 0:
			RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams)holder.getView(R.id.mBlankRow).getLayoutParams();
			mLayoutParams.height = Constants.dip2px(context, comb.getInt("height", 5));
			break;
		case 1:
			ImageLoadUtils.loadImage(comb.getString("image"), (ImageView)holder.getView(R.id.mUsrsaGoodsImg));
			holder.setText(R.id.mUsrsaGoodsName, comb.getString("name"));
			holder.setText(R.id.mUsrsaGoodsPrice, Html.fromHtml("<font color='#EE2737'>￥<big>"+comb.getString("price")+"</big></font>"));
			holder.setText(R.id.mUsrsaGoodsDesc, Html.fromHtml("线径："+comb.getString("diameter")));
			holder.setText(R.id.mUsrsaGoodsFeture, Html.fromHtml("特性："+comb.getString("feature")));
			holder.setText(R.id.mUsrsaBuyNums, comb.getInt("sell_order", 0)+"人购买");
			// The buy controls are hidden when "isSelf" is true and shown when it is false or
			// absent.
			holder.getView(R.id.mBuyView).setVisibility(comb.getBoolean("isSelf", false)?View.GONE:View.VISIBLE);
			holder.getView(R.id.xMinusButton).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The count is updated before the outer listener is told, so that listener
					// already sees the new "number".
					purchaseUsrsaServiceGoods(position, -1);
					if(mXAdapterItemOnClickListener != null){
						mXAdapterItemOnClickListener.OnItemClick(position, v);
					}
				}
			});
			// INVISIBLE rather than GONE keeps the minus button's space in the layout.
			holder.getView(R.id.xMinusButton).setVisibility(comb.getBoolean("minus", false)?View.VISIBLE:View.INVISIBLE);
			holder.getView(R.id.mAddPlusButton).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// "minus" is set before counting so the rebind triggered by
					// notifyDataSetChanged shows the minus button.
					comb.put("minus", true);
					purchaseUsrsaServiceGoods(position, 1);
					if(mXAdapterItemOnClickListener != null){
						mXAdapterItemOnClickListener.OnItemClick(position, v);
					}
				}
			});
			// A count of 0 shows an empty field rather than "0".
			holder.setText(R.id.mPurchaseNums, comb.getInt("number", 0)>0?(comb.getInt("number", 0)+""):"");
			break;
		case 2: {
			holder.setText(R.id.mUsrsaDesc, comb.getString("title"));
			holder.setText(R.id.mUsrseContent, comb.getString("desc"));
			TextView mTextView = (TextView)holder.getView(R.id.mUsrsaDesc);
			// Only a positive "resId" sets a left drawable.
			if(comb.getInt("resId", 0)>0){
				mTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(comb.getInt("resId")), null, null, null);
			}
			// The arrow shows whenever an "arrow" key exists, regardless of its value.
			holder.getView(R.id.mArrowView).setVisibility(comb.containsField("arrow")?View.VISIBLE:View.GONE);
			break;
		}
		case 3: {
			holder.setText(R.id.mUsrsaDesc, comb.getString("title"));
			showUsrsaPhotos((LinearLayout)holder.getView(R.id.mUsrsaPics), (BasicBSONList)comb.get("desc"));
			TextView xTextView = (TextView)holder.getView(R.id.mUsrsaDesc);
			if(comb.getInt("resId", 0)>0){
				xTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(comb.getInt("resId")), null, null, null);
			}
			break;
		}
		case 4: {
			BasicBSONObject mBObj = (BasicBSONObject)comb.get("user_info");
			// Without "user_info" the avatar and name are cleared so a recycled row doesn't show
			// the previous commenter.
			if(mBObj != null){
				ImageLoadUtils.loadImage(mBObj.getString("avatar"), (ImageView)holder.getView(R.id.mCommentHead));
				holder.setText(R.id.mPhotoDesc, mBObj.getString("name"));
			}else{
				((ImageView)holder.getView(R.id.mCommentHead)).setImageBitmap(null);
				holder.setText(R.id.mPhotoDesc, "");
			}
			showServiceStar((LinearLayout)holder.getView(R.id.mServiceStars), comb.getInt("level", 0));
			// "ct" is in seconds; multiplying by 1000 gives milliseconds.
			holder.setText(R.id.mPhotoTime, Constants.getFormatTimeYear(comb.getLong("ct")*1000));
			holder.setText(R.id.mPhotoContent, comb.getString("content"));
			showUsrsaPhotos((LinearLayout)holder.getView(R.id.mUsrsaPics), (BasicBSONList)comb.get("images"));
			break;
		}
		default:
			break;
		}
	}
	
	private void purchaseUsrsaServiceGoods(final int position, final int val){
		int type = getItemViewType(position);
		// Only goods rows, type 1, carry a count; other positions are ignored.
		if(type != 1) return;
		BasicBSONObject comb = (BasicBSONObject)getItem(position);
		int number = val+comb.getInt("number", 0);
		// The count is clamped at 0, so minus from 0 stays 0. When the count reaches 0, "minus" is
		// reset, e.g. 1 − 1 = 0 hides the minus button on the redraw.
		number = number<0?0:number;
		comb.put("number", number);
		if(number == 0){
			comb.put("minus", false);
		}
		// Rebinds the visible rows so the count and button visibility reflect the item.
		notifyDataSetChanged();
	}
	

	private void showUsrsaPhotos(LinearLayout layout, final BasicBSONList pics){
		// The layout is cleared first because it may hold thumbnails from a previous bind.
		layout.removeAllViews();
		if(pics == null || pics.size() == 0){
			return;
		}
		// At most three thumbnails are shown; mPosition is the last one shown, which gets the
		// total count label, e.g. 5 pictures give three thumbnails with the third labeled "5张",
		// and 2 pictures put the label on the second.
		int len = pics.size()>3?3:pics.size();
		int mPosition = len<3?len-1:2;
		for(int i=0; i<len; i++){
			// Each thumbnail is inflated fresh, so the label visibility set below never carries
			// over.
			View mView = LayoutInflater.from(context).inflate(R.layout.zyl_usrsa_detail_item_photo_layout, null);
			final int position = i;
			if(mPosition == i){
				((TextView)mView.findViewById(R.id.mPhotoDesc)).setText(pics.size()+"张");
				((TextView)mView.findViewById(R.id.mPhotoDesc)).setVisibility(View.VISIBLE);
			}
			ImageView mXImageView = (ImageView)mView.findViewById(R.id.mPhotoImg);
			// The image URL is built from the picture entry and the thumbnail size.
			String url = ImageLoadUtils.getAliLink(pics.get(i).toString(),photoParams.width,photoParams.height);
			ImageLoadUtils.loadImage(url, mXImageView);
			mView.setLayoutParams(photoParams);
			layout.addView(mView);
			mXImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Opens the viewer at the tapped thumbnail's index within the full list.
					viewPicsDetail(pics, position);
				}
			});
		}
	}
	
	private void viewPicsDetail(final BasicBSONList pics, final int position){
		if(pics == null || pics.size() == 0){
			return;
		}
		Intent intent = new Intent();
		intent.setClass(context, ShopCommentPicsActivity.class);
		// The full list is passed, not only the three shown, with "curNum" as the tapped index.
		intent.putExtra("dataList", pics);
		intent.putExtra("ViewType", 0);
		intent.putExtra("curNum", position);
		context.startActivity(intent);
	}
	
	private void showServiceStar(LinearLayout layout, int level){
		layout.removeAllViews();
		
		// There are always five icons: the first level icons use one drawable and the rest the
		// other, e.g. level 3 splits them as icons 0–2 and 3–4; level 0 or less gives all five the
		// second drawable, and 5 or more gives all five the first.
		for (int i = 0; i < 5; i++) {
			ImageView cSV = new ImageView(context);
			cSV.setImageResource(i<level?R.drawable.sel_button_star_default:R.drawable.sel_button_star_selected);
			cSV.setLayoutParams(params);
			layout.addView(cSV);
		}
	}
	
	@Override
	public int getViewTypeCount() {
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		// Null items and items without "viewType" map to type 0, the spacer row.
		BasicBSONObject bObja = (BasicBSONObject)getItem(position);
		return bObja!=null?bObja.getInt("viewType", 0):0;
	}
	
}
