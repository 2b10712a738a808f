/*
 * Renders the main competition list with two row layouts chosen by each bean's type: 0 is a card
 * with a banner image, name, time, address and sign-up badge, and 1 is a two-club match banner.
 * Because getViewTypeCount returns 2, the list only passes getView a recycled row built for the
 * same type, so the holder fields filled at inflation match the row. Binding then branches on
 * competition_type: "series" fills either layout by type, and "competition" fills card fields.
 * Bean times are in seconds and are multiplied by 1000 before formatting or comparing with the
 * clock.
 */
package com.renritor.yuzu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.CompetitionMainBean;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;

import java.util.ArrayList;

public class CompetitionMainAdapter extends MBaseAdapter {

	Activity activity;
	ArrayList<CompetitionMainBean> list;
	/**
	 * Loaded once in the constructor; the time icon is attached to the card's time text for
	 * "competition" rows and cleared for series cards.
	 */
	Drawable yuzu_compitition_time,yuzu_competiton_local;
	public CompetitionMainAdapter(Activity activity,
			ArrayList<CompetitionMainBean> list) {
		super();
		this.activity = activity;
		this.list = list;
		 yuzu_compitition_time = activity.getResources().getDrawable(R.drawable.yuzu_compitition_time);
		 yuzu_competiton_local = activity.getResources().getDrawable(R.drawable.yuzu_competiton_local);
	}

	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public int getViewTypeCount() {
		// Android requires getItemViewType to return a value from 0 to this count minus one, so
		// bean types must be 0 or 1.
		return 2;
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
	public int getItemViewType(int position) {
		// The bean's type picks both the layout inflated here and the branch bound below.
		return list.get(position).getType();
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		View view = null;
		// Only the fields of the chosen layout are looked up, and the holder's other fields stay
		// null for that row.
		if (convertView == null) {
			holder = new ViewHolder();
			if (getItemViewType(position) == 0) {
				view = activity.getLayoutInflater().inflate(
						R.layout.yuzu_competition_main_item2, null);
				holder.club_name = (TextView) view.findViewById(R.id.club_name);
				holder.competition_name = (TextView) view
						.findViewById(R.id.competition_name);
				holder.apply_banner = (TextView) view
						.findViewById(R.id.apply_banner);
				holder.time = (TextView) view.findViewById(R.id.time);
				holder.address = (TextView) view.findViewById(R.id.address);
				holder.apply_num = (TextView) view.findViewById(R.id.apply_num);

				holder.competition_image = (ImageView) view
						.findViewById(R.id.competition_image);
				holder.address_img = (ImageView) view
						.findViewById(R.id.address_img);
			}
			
			else if (getItemViewType(position) == 1) {
				view = activity.getLayoutInflater().inflate(
						R.layout.yuzu_score_banner, null);
				holder.first_team = (TextView) view.findViewById(R.id.first_team);
				holder.first_apply_num = (TextView) view.findViewById(R.id.first_apply_num);
				holder.center_tv = (TextView) view.findViewById(R.id.center_tv);
				holder.second_team = (TextView) view.findViewById(R.id.second_team);
				holder.second_apply_num = (TextView) view.findViewById(R.id.second_apply_num);
				holder.time = (TextView) view.findViewById(R.id.time);
				holder.address = (TextView) view.findViewById(R.id.address);
				holder.first_join_banner = (TextView) view.findViewById(R.id.first_join_banner);
				holder.seconed_join_banner = (TextView) view.findViewById(R.id.seconed_join_banner);
				holder.dashed = view.findViewById(R.id.dashed);
				
				
				
				holder.first_circle = view.findViewById(R.id.first_circle);
				holder.second_circle = view.findViewById(R.id.second_circle);
				holder.club_competition_banner = (TextView) view.findViewById(R.id.club_competition_banner);
			}
	
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		CompetitionMainBean bean = list.get(position);
		// A null or unrecognized competition_type binds nothing, so the row keeps whatever it
		// showed before.
		if (bean.getCompetition_type() != null && bean.getCompetition_type().equals("series")) {
			if (getItemViewType(position) == 1) {
						
				holder.first_team.setText(bean.getUndertake_club());
				holder.second_team.setText(bean.getRival_club());
				holder.center_tv.setText(bean.getVs_string());
				// A join count of 12 shows as "12人报名" (12 people signed up).
				holder.first_apply_num.setText(bean.getUndertake_join_number() + "人报名");
				holder.second_apply_num.setText(bean.getRival_join_number() + "人报名");
				// The 1000L keeps the seconds-to-milliseconds product in long arithmetic, so a
				// large seconds value cannot overflow int.
				holder.time.setText(Constants.getFormatTime(bean.getBt()*1000L));
				holder.address.setText(bean.getPlay_address());
				
				// The first row of the club section shows the header "我的俱乐部比赛(n)" (my club
				// competitions) and hides the dashed separator; every later row shows the
				// separator and hides the header.
				if (bean.isIs_first()) {
					holder.dashed.setVisibility(View.GONE);
					holder.club_competition_banner.setVisibility(View.VISIBLE);
					holder.club_competition_banner.setText("我的俱乐部比赛(" + bean.getMy_competition_num() + ")");
				}else {
					holder.dashed.setVisibility(View.VISIBLE);
					holder.club_competition_banner.setVisibility(View.GONE);
				}
			
				// is_join 1 highlights the first club in orange and shows its banner and circle, 2
				// does the same for the second club, and any other value leaves both black;
				// INVISIBLE keeps the circles' space so the layout does not shift.
				if (bean.getIs_join() == 1) {
					holder.first_team.setTextColor(Color.parseColor("#FF8D30"));
					
					holder.second_team.setTextColor(Color.parseColor("#000000"));
					
					holder.first_join_banner.setVisibility(View.VISIBLE);
					holder.seconed_join_banner.setVisibility(View.GONE);
					
					holder.first_circle.setVisibility(View.VISIBLE);
					holder.second_circle.setVisibility(View.INVISIBLE);
				}else if (bean.getIs_join() == 2) {
					holder.first_team.setTextColor(Color.parseColor("#000000"));
					holder.second_team.setTextColor(Color.parseColor("#FF8D30"));
					
					holder.first_join_banner.setVisibility(View.GONE);
					holder.seconed_join_banner.setVisibility(View.VISIBLE);
					
					holder.first_circle.setVisibility(View.INVISIBLE);
					holder.second_circle.setVisibility(View.VISIBLE);
				}
				else {
					holder.first_team.setTextColor(Color.parseColor("#000000"));
					holder.second_team.setTextColor(Color.parseColor("#000000"));
					
					holder.first_join_banner.setVisibility(View.GONE);
					holder.seconed_join_banner.setVisibility(View.GONE);
					
					holder.first_circle.setVisibility(View.INVISIBLE);
					holder.second_circle.setVisibility(View.INVISIBLE);
				}
				
			}

			else if (getItemViewType(position) == 0) {

				holder.competition_name.setText(bean.getName());
				ImageLoadUtils.loadImage(bean.getBanner(),
				holder.competition_image);
				// Series cards clear the time icon and hide the address image, because a recycled
				// card may come from a "competition" row that set them.
				holder.time.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				holder.address_img.setVisibility(View.GONE);
				
				// Each dash in the formatted dates becomes a dot, and the range shows as
				// start-end.
				String starttime = Constants.getFormatTimeYear(bean.getBt() * 1000L).replace("-", ".");
				String endtime = Constants.getFormatTimeYear(bean.getEt() * 1000L).replace("-", ".");
				String signtime = Constants.getFormatTimeYear(bean.getBt()*1000L).replace("-", ".");
				// 比赛时间范围
				holder.time.setText("比赛时段：" + starttime + "-" + endtime);
				// 场次，人数
				holder.address.setText("赞助场数：" + bean.getCurrent() + "/" + bean.getLimit() +"    参赛人数：" + bean.getJoin_number());
				
				holder.apply_num.setVisibility(View.GONE);
			
				holder.club_name.setVisibility(View.GONE);
				holder.apply_banner.setVisibility(View.GONE);
			}
			
		} else if (bean.getCompetition_type() != null && bean.getCompetition_type().equals("competition")) {

			holder.competition_name.setText(bean.getName());
			// The banner loads only while isMayLoad() returns true; otherwise the image view keeps
			// its earlier image.
			if (isMayLoad()){
				ImageLoadUtils.loadImage(bean.getBanner(),
				holder.competition_image);
			}
			holder.time.setCompoundDrawablesWithIntrinsicBounds(yuzu_compitition_time, null, null, null);
			holder.address_img.setVisibility(View.VISIBLE);
			
			// Here each dash in the date becomes a slash, not a dot as on series cards.
			String signtime = Constants.getFormatTimeYear(bean.getBt()*1000L);
			//比赛时间
			holder.time.setText(signtime.replace("-", "/"));
			//比赛地点
			holder.address.setText(bean.getPlay_address());
			
			// A limit of 0 means no cap ("无限制"); current 8 and limit 32 give "报名中 8/32人" with the
			// 8 in orange and enlarged twice by nested big tags.
			String apply_limit = bean.getLimit() == 0 ? "无限制":bean.getLimit() + "人";
			Spanned sp = Html.fromHtml("报名中   <font color='#FF8D30'><big><big>" + bean.getCurrent() + "</big></big></font>/" + apply_limit);
			
			
			holder.apply_num.setVisibility(View.GONE);
			
			
			holder.apply_num.setText(sp);

			if (bean.getClub_name() != null && !bean.getClub_name().equals("")) {
				holder.club_name.setVisibility(View.GONE);
				holder.club_name.setText(bean.getClub_name());
			}else{
				holder.club_name.setVisibility(View.GONE);
			}

			
			// Past the end time the badge always reads "比赛结束" (competition over). Otherwise an
			// unjoined row compares the clock with bt: after it "报名结束" (registration closed),
			// before it "正在报名" (registering). A joined row reads "已经报名" (already registered), and
			// any other is_join value keeps the earlier badge.
			long current = System.currentTimeMillis();
			if (current > bean.getEt() * 1000L) {
				holder.apply_banner.setText("比赛结束");

				holder.apply_banner.setTextColor(activity.getResources().getColor(R.color.text_list_gray));
				holder.apply_banner.setBackground(activity.getResources().getDrawable(R.drawable.yuzu_competition_state_finish));
				
			}else{
				
				
				
				if (bean.getIs_join() == 0) {
					if (current > bean.getBt()*1000L) {
						holder.apply_banner.setText("报名结束");
						holder.apply_banner.setTextColor(activity.getResources().getColor(R.color.text_list_gray));
						holder.apply_banner.setBackground(activity.getResources().getDrawable(R.drawable.yuzu_competition_state_finish));
					}else{
						holder.apply_banner.setText("正在报名");

						holder.apply_banner.setTextColor(activity.getResources().getColor(R.color.white));
						holder.apply_banner.setBackground(activity.getResources().getDrawable(R.drawable.yuzu_competition_state_signing));
					}
				}else if (bean.getIs_join() == 1) {
					holder.apply_banner.setText("已经报名");
					holder.apply_banner.setTextColor(activity.getResources().getColor(R.color.white));
					holder.apply_banner.setBackground(activity.getResources().getDrawable(R.drawable.yuzu_competition_state_signed));
				}
				
			}

		}

		return view;
	}

	/**
	 * One holder type serves both layouts; each row fills only the fields of its own layout.
	 */
	class ViewHolder {
		TextView competition_name, apply_banner, time, address, club_name,
		
		apply_num;
		ImageView competition_image, address_img;
		
		
		TextView first_team, center_tv, second_team, first_apply_num, second_apply_num,
		first_join_banner,
		seconed_join_banner,
		
		club_competition_banner;
		
		View dashed;
		View first_circle,second_circle;
	}
}
