/*
 * Fills each competition row from a list of beans, keeping a ViewHolder in the row's tag so a
 * recycled row skips the findViewById lookups. getView sets the text fields and loads the banner
 * and the club logo through ImageLoadUtils. It then compares the current time with the bean's
 * start, sign-up and end timestamps, which are in seconds, to pick a status label and its style.
 * That same comparison decides whether one shared ColorMatrix greys out the two images or leaves
 * them in full colour.
 */
package com.renritor.yuzu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.CompetitionMainBean;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class MainPageCompetitionAdapter extends MBaseAdapter {
	Activity activity;
	ArrayList<CompetitionMainBean> list;
	/**
	 * A single matrix is reused by every row; its saturation is set on each getView call before a
	 * filter is built from it.
	 */
	ColorMatrix cm;
	private DisplayImageOptions options = null;
	private int screenWidth = 0;

	public MainPageCompetitionAdapter(Activity activity,
			ArrayList<CompetitionMainBean> list) {
		super();
		this.activity = activity;
		this.list = list;
		cm = new ColorMatrix();
		options = ImageLoadUtils.getOptions(R.drawable.default_club_logo_length, true,
				ImageScaleType.EXACTLY);
		// Banner width in pixels: Constants.screenWidth minus twice the pixel value of 10 dp, one
		// margin on each side; it is later passed as the width wanted from getAliLink.
		screenWidth = Constants.screenWidth - Constants.dip2px(activity, 10.0F) * 2;
	}

	@Override
	public int getCount() {
		// The list is used as passed in, so it must not be null, and its size is read again on
		// each call.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means a fresh row, which is inflated and has its child views looked
		// up once and cached in the tag; otherwise the cached holder is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.zyl_mainpage_competition_item, null);
			holder.competition_type = (TextView) convertView
					.findViewById(R.id.competition_type);
			holder.competition_time = (TextView) convertView
					.findViewById(R.id.competition_time);
			holder.competition_address = (TextView) convertView
					.findViewById(R.id.competition_address);
			holder.competition_distance = (TextView) convertView
					.findViewById(R.id.competition_distance);

			holder.competition_image = (ImageView) convertView
					.findViewById(R.id.competition_image);
			holder.competition_name = (TextView) convertView
					.findViewById(R.id.competition_name);
			holder.club_name = (TextView) convertView
					.findViewById(R.id.club_name);
			holder.club_image = (ImageView) convertView
					.findViewById(R.id.club_image);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.join_num = (TextView) convertView
					.findViewById(R.id.join_num);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CompetitionMainBean bean = list.get(position);
		holder.competition_type.setText(bean.getGame_style());
		// getBt is in seconds, and multiplying by 1000L turns it into milliseconds in long
		// arithmetic before formatting.
		holder.competition_time.setText(Constants.getFormatTimeChineseChar(bean
				.getBt() * 1000L));
		holder.competition_address.setText(bean.getPlay_address());
		holder.competition_name.setText(bean.getName());
		holder.competition_distance.setText(bean.getGym_distance());

		try {
			// Appending "" turns the banner value into a String (a null becomes the text "null");
			// an OutOfMemoryError while loading is swallowed so that one image cannot end the
			// list's drawing.
			ImageLoadUtils.LoadImageByScreenWith(ImageLoadUtils.getAliLink(bean.getPhone_banner1()+"", screenWidth,0), holder.competition_image,0,10);
				
		} catch (OutOfMemoryError e) {
		
		}


	

		// The club name and logo appear only for a non-empty club name; without one both become
		// INVISIBLE, which keeps their space in the layout, unlike GONE.
		if (bean.getClub_name() != null && !bean.getClub_name().isEmpty()) {
			holder.club_name.setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(bean.getClub_logo())){
				holder.club_image.setVisibility(View.GONE);
			}else{
				holder.club_image.setVisibility(View.VISIBLE);
			}
			holder.club_name.setText(bean.getClub_name());
			try {
				// The logo is requested at 100 by 100 through getAliLink, with the same
				// OutOfMemoryError guard as the banner.
				ImageLoadUtils.loadImage(ImageLoadUtils.getAliLink(bean.getClub_logo(), 100,100),
						holder.club_image);
			} catch (OutOfMemoryError e) {
				
			}
		} else {
			holder.club_name.setVisibility(View.INVISIBLE);
			holder.club_image.setVisibility(View.INVISIBLE);
		}
		// A limit of 0 means no cap; for example, current 5 with limit 0 shows "5/无限制", and with
		// limit 20 it shows "5/20".
		holder.join_num.setText(bean.getCurrent()
				+ "/"
				+ (bean.getLimit() == 0 ? "无限制" : bean.getLimit()));
		// saturation of the images: 0 greys them out, 1 keeps full colour
		float turn = 0;
		// Windows in milliseconds: after bbt and before bt is the sign-up stage, from bt to before
		// et is running, and from et on is ended. For example, with bbt=1000, bt=2000, et=3000
		// seconds and a current time of 2500 s, the first test fails and the second gives "进行中".
		long current = System.currentTimeMillis();
		if (current > bean.getBbt() * 1000L && current < bean.getBt() * 1000L) {
			if (bean.getIs_join() == 1) {
				holder.state.setText("已报名");
				holder.state.setTextColor(Color.WHITE);
				holder.state.setBackgroundResource(R.drawable.zyl_competition_state_join);
				turn = 1;
			} else {
				// A user who has not joined, with the current time past bet, sees "待开始" in colour;
				// otherwise a created competition shows "已开始" greyed, and anything else shows
				// "报名中".
				if (current > bean.getBet() * 1000L) {
					holder.state.setText("待开始");
					turn = 1;
				
				}else if(bean.isIs_create()){
					holder.state.setText("已开始");
					holder.state.setTextColor(activity
							.getResources().getColor(R.color.text_gray));
					holder.state
					.setBackgroundResource(R.drawable.zyl_competition_state_finish);
				}else{
					holder.state.setText("报名中");
					holder.state.setTextColor(Color.WHITE);
					holder.state.setBackgroundResource(R.drawable.zyl_competition_state_signing);
					turn = 1;
				}
			}
		} else if (current >= bean.getBt() * 1000L && current < bean.getEt() * 1000L) {
			holder.state.setText("进行中");
			holder.state.setTextColor(Color.WHITE);
			holder.state.setBackgroundResource(R.drawable.zyl_competition_state_signed);
			turn = 1;
		} else if (current >= bean.getEt() * 1000L) {
			holder.state.setText("已结束");
			holder.state.setTextColor(activity.getResources().getColor(R.color.text_gray));
			holder.state.setBackgroundResource(R.drawable.zyl_competition_state_finish);
		} else {
			// A time before bbt falls here: the label is cleared, its background made transparent,
			// and the images keep full colour.
			holder.state.setText("");
			holder.state.setBackgroundColor(Color.TRANSPARENT);
			turn = 1;
		}
		// Every view is set back to fully opaque on each bind.
		holder.competition_type.setAlpha(1);
		holder.competition_time.setAlpha(1);
		holder.competition_address.setAlpha(1);
		holder.competition_name.setAlpha(1);
		holder.competition_distance.setAlpha(1);
		holder.club_name.setAlpha(1);
		holder.club_image.setAlpha(1);
		holder.state.setAlpha(1);
		holder.competition_image.setAlpha(1);
		holder.join_num.setAlpha(1);
		// turn is 0 for greyed states (the "已开始" branch and ended competitions) and 1 otherwise,
		// and the one filter goes to both images.
		cm.setSaturation(turn);
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
		holder.competition_image.setColorFilter(filter);
		holder.club_image.setColorFilter(filter);
		
		return convertView;
	}

	/**
	 * Cached child views of one inflated row, stored as that row's tag.
	 */
	class ViewHolder {
		TextView competition_type;
		TextView competition_time;
		TextView competition_address;
		TextView competition_distance;
		ImageView competition_image;
		TextView competition_name;
		TextView club_name;
		ImageView club_image;
		TextView state;
		TextView join_num;
	}
}
