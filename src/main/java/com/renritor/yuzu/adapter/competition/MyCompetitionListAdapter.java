/*
 * Renders a competition card for each list entry. Each card shows the name, type, start time,
 * venue, distance, a banner image, an optional club name and logo, and a status label. The status
 * is worked out by comparing the current time with the bean's registration-open,
 * registration-close, start and end times. Statuses that grey the card turn both images grayscale
 * through a shared ColorMatrix.
 */
package com.renritor.yuzu.adapter.competition;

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
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.bean.CompetitionMainBean;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class MyCompetitionListAdapter extends MBaseAdapter {
	ArrayList<CompetitionMainBean> list;
	Activity activity;
	private DisplayImageOptions options = null;
	private int screenWidth = 0;
	/**
	 * The same ColorMatrix is reused for every row, and each getView call resets its saturation
	 * before building a new filter from it.
	 */
	ColorMatrix cm ;
	public MyCompetitionListAdapter(Activity activity,
			ArrayList<CompetitionMainBean> list) {
		this.activity = activity;
		this.list = list;
		cm = new ColorMatrix();

		options = ImageLoadUtils.getOptions(
				R.drawable.default_club_logo_length, true,
				ImageScaleType.EXACTLY);
		// Banner width is the screen width minus 10dp of margin on each side, for example 1080px
		// minus 2×30px at 3x density gives 1020px.
		screenWidth = Constants.screenWidth - Constants.dip2px(activity, 10) * 2;
	}

	@Override
	public int getCount() {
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

	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertview, ViewGroup logview) {
		ViewHolder holder;
		if (convertview == null) {
			holder = new ViewHolder();
			convertview = activity.getLayoutInflater().inflate(
					R.layout.zyl_mainpage_competition_item, null);

			holder.competition_type = (TextView) convertview
					.findViewById(R.id.competition_type);
			holder.competition_time = (TextView) convertview
					.findViewById(R.id.competition_time);
			holder.competition_address = (TextView) convertview
					.findViewById(R.id.competition_address);
			holder.competition_distance = (TextView) convertview
					.findViewById(R.id.competition_distance);

			holder.competition_image = (ImageView) convertview
					.findViewById(R.id.competition_image);
			holder.competition_name = (TextView) convertview
					.findViewById(R.id.competition_name);
			holder.club_name = (TextView) convertview
					.findViewById(R.id.club_name);
			holder.club_image = (ImageView) convertview
					.findViewById(R.id.club_image);
			holder.state = (TextView) convertview.findViewById(R.id.state);
			holder.join_num = (TextView) convertview
					.findViewById(R.id.join_num);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		CompetitionMainBean bean = list.get(position);
		holder.competition_type.setText(bean.getGame_style());
		// The bean times are in seconds and are compared against currentTimeMillis. Multiplying by
		// 1000L converts them to milliseconds using long arithmetic.
		holder.competition_time.setText(Constants.getFormatTimeChineseChar(bean.getBt()*1000L));
		holder.competition_address.setText(bean.getPlay_address());
		holder.competition_name.setText(bean.getName());
		holder.competition_distance.setText(bean.getGym_distance());
		// An OutOfMemoryError during banner loading is swallowed, so the row still renders with
		// whatever image the view already holds.
		try {
			ImageLoadUtils.LoadImageByScreenWith(ImageLoadUtils.getAliLink(bean.getBanner()+"",
					screenWidth, 0), holder.competition_image,0,10);
		} catch (OutOfMemoryError e) {
		}
		// The club logo view is hidden when the logo string is empty, but the load call still runs
		// with that value.
		if(bean.getClub_name()!=null&&!bean.getClub_name().isEmpty()){
			holder.club_name.setVisibility(View.VISIBLE);
		if(TextUtils.isEmpty(bean.getClub_logo())){
			holder.club_image.setVisibility(View.GONE);
		}else{
			holder.club_image.setVisibility(View.VISIBLE);
		}
		holder.club_name.setText(bean.getClub_name());
		try {
			ImageLoadUtils.loadImage(ImageLoadUtils.getAliLink(bean.getClub_logo(),
					100, 100), holder.club_image);
		} catch (OutOfMemoryError e) {
		}
		}else{
			// INVISIBLE, unlike GONE, keeps the club area's space reserved, so cards with and
			// without a club keep the same height.
			holder.club_name.setVisibility(View.INVISIBLE);
			holder.club_image.setVisibility(View.INVISIBLE);
		}
		holder.join_num.setVisibility(View.GONE);
		// The text reads current/limit, with a fixed "no limit" word when the limit is 0; for
		// example current 8 and limit 0 give 8 followed by that word.
		holder.join_num.setText(bean.getCurrent()+"/"+(bean.getLimit()==0?"无限制":bean.getLimit()));
		
		// see is the saturation passed to the ColorMatrix: 1 keeps full colour and 0 makes the
		// images grayscale. It stays 0 only in the ended branch and the already-started branch.
		// Example with bbt=100, bt=200, et=300 seconds: curtime 250000 ms is between bt and et, so
		// the card shows in-progress in colour.
		long curtime = System.currentTimeMillis();
		float see=0;
		// The registration window runs from bbt up to bt, with both bounds strict. A curtime
		// exactly equal to bbt×1000 falls through to the final blank branch.
		if(curtime>bean.getBbt()*1000L&&curtime<bean.getBt()*1000L){ //报名阶段
			if(bean.getIs_join() == 1){ //已经报名
				holder.state.setText("已报名");
				holder.state.setTextColor(Color.WHITE);
				holder.state.setBackgroundResource(R.drawable.zyl_competition_state_join);
				see = 1;
			}else{ //没有报名
				// Past the registration close time bet but before the start, a user who has not
				// signed up sees the waiting label. This branch sets only the text, not the colour
				// or background.
				if(curtime>bean.getBet()*1000L){
					holder.state.setText("待开始");
					see = 1;
				}else if(bean.isIs_create()){
					holder.state.setText("已开始");
					holder.state.setTextColor(activity.getResources().getColor(R.color.text_gray));
					holder.state.setBackgroundResource(R.drawable.zyl_competition_state_finish);
				}else{
					holder.state.setText("报名中");
					holder.state.setTextColor(Color.WHITE);
					holder.state.setBackgroundResource(R.drawable.zyl_competition_state_signing);
					see = 1;
				}
			}
		}else if(curtime>=bean.getBt()*1000L&&curtime<bean.getEt()*1000L){ //进行中
			holder.state.setText("进行中");
			holder.state.setTextColor(Color.WHITE);
			holder.state.setBackgroundResource(R.drawable.zyl_competition_state_signed);
			see = 1;
		}else if(curtime>=bean.getEt()*1000L){ //已经完结
			holder.state.setText("已结束");
			holder.state.setTextColor(activity.getResources().getColor(R.color.text_gray));
			holder.state.setBackgroundResource(R.drawable.zyl_competition_state_finish);
		}else{//什么都不是
			holder.state.setText("");
			holder.state.setBackgroundColor(Color.TRANSPARENT);
			see = 1;
		}
		// Full opacity is restored on every field at every bind, so a recycled view never keeps an
		// alpha set elsewhere.
		holder.competition_type.setAlpha(1f);
		holder.competition_time.setAlpha(1f);
		holder.competition_address.setAlpha(1f);
		holder.competition_name.setAlpha(1f);
		holder.competition_distance.setAlpha(1f);
		holder.club_name.setAlpha(1f);
		holder.club_image.setAlpha(1f);
		holder.state.setAlpha(1f);
		holder.competition_image.setAlpha(1f);
		holder.join_num.setAlpha(1f);
		// The same filter goes to both the banner and the club logo, so they are always both in
		// colour or both grayscale.
		cm.setSaturation(see);
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
		holder.competition_image.setColorFilter(filter);
		holder.club_image.setColorFilter(filter);
		return convertview;
	}

	class ViewHolder {
		TextView competition_type;
		TextView competition_time;
		TextView competition_address;
		TextView competition_name;
		TextView competition_distance;
		TextView state;
		TextView club_name;
		ImageView club_image;
		TextView join_num;
		ImageView competition_image;
		
	}
}
