/*
 * Shows a list of venue or club entries. Title entries appear as plain section text, and all other
 * entries as a card with name and head image. Each card's background is chosen by comparing the
 * entry's title flag with its neighbours', so consecutive non-title entries form one rounded
 * group. Head images come from the loader that Constants provides. A URL tag on each ImageView
 * keeps a late download from landing on a row that now shows another entry.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.VenuesOrClubItemBean;
import com.renritor.yuzu.request.AsyncImageLoader;
import com.renritor.yuzu.util.Constants;

import java.util.ArrayList;

public class VenuesOrClubItemAdapter extends MBaseAdapter{
	LayoutInflater inflater = null;
	/**
	 * Kept as the caller's list itself, with no copy.
	 */
	ArrayList<VenuesOrClubItemBean> list = null;
	
	private Activity activity;
	
	public VenuesOrClubItemAdapter(Activity activity,
			ArrayList<VenuesOrClubItemBean> aList) {
		list = aList;
		inflater = activity.getLayoutInflater();
		this.activity=activity;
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView=inflater.inflate(R.layout.yuzu_venuesorclubitem, null);
			
			viewHolder.title=(TextView)convertView.findViewById(R.id.title);
			viewHolder.mView=(RelativeLayout)convertView.findViewById(R.id.mView);
			// Carries the grouped-card background, which the switch in getView replaces on each
			// bind.
			viewHolder.CView=(LinearLayout)convertView.findViewById(R.id.cview);
			viewHolder.headimg=(ImageView)convertView.findViewById(R.id.headimg);
			viewHolder.content=(LinearLayout)convertView.findViewById(R.id.content);
			viewHolder.name_text=(TextView)convertView.findViewById(R.id.name_text);
			viewHolder.vip_view=(ImageView)convertView.findViewById(R.id.vip_view);
			viewHolder.message_text=(TextView)convertView.findViewById(R.id.message_text);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		VenuesOrClubItemBean bean = list.get(position);
		int bgtype = -1;//1 头部，2 尾部，3 中间，4只有一行
		// Title entries bound each group. Example with [title, item, item, title, item]: position
		// 1 gets 1 (top) and position 2 gets 2 (bottom). Position 4 is last with a title before
		// it, so it gets 4 (single). A non-title entry at position 0 keeps -1 and no background is
		// set.
		if (position>=1 && position<list.size()-1) {
			VenuesOrClubItemBean lastbean = list.get(position - 1);
			VenuesOrClubItemBean nextbean = list.get(position + 1);
			if(!bean.isTitle()&&lastbean.isTitle()&&nextbean.isTitle()){
				bgtype=4;
			}else if (!bean.isTitle()&&lastbean.isTitle()&&!nextbean.isTitle()) {
				//头部
				bgtype = 1;
			}else if (!bean.isTitle()&&!lastbean.isTitle()&&nextbean.isTitle()) {
				//尾部
				bgtype = 2;
			}else if (!bean.isTitle() && !lastbean.isTitle() && !nextbean.isTitle()) {
				//中间
				bgtype = 3;
			}
		}else if (position==list.size()-1&&position>0) {
			VenuesOrClubItemBean lastbean = list.get(position - 1);
			if (!bean.isTitle() && !lastbean.isTitle()) {
				//底部
				bgtype = 2;
			}else if (!bean.isTitle() && lastbean.isTitle()) {
				bgtype = 4;
			}
		}
		if (bean.isTitle()) {
			viewHolder.title.setVisibility(View.VISIBLE);
			viewHolder.title.setText(bean.getTitle());
			viewHolder.mView.setVisibility(View.GONE);
		}else{
			viewHolder.mView.setVisibility(View.VISIBLE);
			// The VIP badge is reset to INVISIBLE, which keeps its space, on each bind. Only cases
			// 1 and 4 show it again, so just the first card of a group can display it.
			viewHolder.vip_view.setVisibility(View.INVISIBLE);
			viewHolder.title.setVisibility(View.GONE);
			viewHolder.name_text.setText(bean.getName());
			switch (bgtype) {
			case 1:
				viewHolder.CView.setBackgroundResource(R.drawable.yuzu_maintopbg);
				if (bean.isVip()) {
					viewHolder.vip_view.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				viewHolder.CView.setBackgroundResource(R.drawable.yuzu_mainbottombg);
				break;
			case 3:
				viewHolder.CView.setBackgroundResource(R.drawable.yuzu_mainmiddlebg);
				break;
			case 4:
				if (bean.isVip()) {
					viewHolder.vip_view.setVisibility(View.VISIBLE);
				}
				viewHolder.CView.setBackgroundResource(R.drawable.yuzu_mainbg);
				break;
			default:
				break;
			}
			// The URL must not be null because startsWith is called on it. A relative path such as
			// "img/a.png" becomes Constants.webUrl followed by "img/a.png".
			String url=bean.getImgUrl();
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url=Constants.webUrl+url;
			}
			downLoadImg(url,viewHolder.headimg);
		}
		return convertView;
	}
	class ViewHolder {
		ImageView headimg;
		ImageView vip_view;
		TextView title;
		TextView name_text;
		TextView message_text;
		RelativeLayout mView;
		LinearLayout CView;
		LinearLayout content;
	}
	/**
	 * Tags the view with the requested URL and clears its bitmap before the request. A recycled
	 * row then shows no old image while loading, and the callback can tell whether the view still
	 * wants this URL.
	 */
	private void downLoadImg(final String imgUrl,
			final ImageView logo_img) {
		logo_img.setTag(imgUrl);
		logo_img.setImageBitmap(null);
		// Taken from Constants on each call rather than kept in a field; the flag true is passed
		// unchanged to downloadImage.
		AsyncImageLoader asyncImageLoader = Constants
				.getAsyncImageLoader(activity);
		asyncImageLoader.downloadImage(imgUrl, true,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void onImageLoaded(
							Bitmap imageDrawable, String imageUrl) {
						// When the loader returns a null bitmap, the image view stays empty.
						// A result for a URL the view no longer shows is ignored.
						if (imageDrawable != null
								&& imgUrl.equals(logo_img.getTag())) {
							logo_img
									.setImageBitmap(imageDrawable);
						}
					}
				});
	}
}
