/*
 * Binds a list of MoveMentMessageBean entries to list rows, each shown either as a section title
 * or as a movement entry with count, price, time, organizer avatar and a participant strip.
 * getView inflates a row only when the list offers no recycled view. It caches the child lookups
 * in a ViewHolder stored as the view's tag. It then chooses the layout from the bean's istitle
 * flag.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.MoveMentMessageBean;
import com.renritor.yuzu.view.HorizontalListImageView;
import com.renritor.yuzu.view.RoundImageView;

import java.util.ArrayList;

public class MoreMoveMentAdapter extends MBaseAdapter {
	LayoutInflater inflater = null;
	/**
	 * Assigned from the constructor argument without copying, so getCount and getView always read
	 * the caller's current list.
	 */
	ArrayList<MoveMentMessageBean> list = null;
	private Activity activity;

	public MoreMoveMentAdapter(Activity activity, ArrayList<MoveMentMessageBean> aList) {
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
		// A recycled convertView must have been inflated by this adapter, because the else branch
		// casts its tag straight to this ViewHolder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.yuzu_moremovementlistviewitem, null);

			viewHolder.timecaution_view = (RelativeLayout) convertView
					.findViewById(R.id.timecaution_view);

			viewHolder.content_view = (LinearLayout) convertView
					.findViewById(R.id.content_view);
			
			viewHolder.time3_text = (TextView) convertView
					.findViewById(R.id.time3_text);

			viewHolder.line2_img = (ImageView) convertView.findViewById(R.id.line2_img);

			viewHolder.message_text = (TextView) convertView.findViewById(R.id.message_text);
			viewHolder.person_number = (TextView) convertView.findViewById(R.id.person_number);

			viewHolder.person_av = (TextView) convertView.findViewById(R.id.person_av);

			viewHolder.movement_time = (TextView) convertView.findViewById(R.id.movement_time);
			viewHolder.orgnizer=(RoundImageView)convertView.findViewById(R.id.orgnizer);
			viewHolder.listImgView=(HorizontalListImageView)convertView.findViewById(R.id.listImgView);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MoveMentMessageBean bean = list.get(position);

		// Only the value 1 selects the title layout, and any other value shows the content block.
		// Both branches set both visibilities because a recycled view may still show the other
		// kind of row.
		if (bean.getIstitle() == 1) {
			viewHolder.timecaution_view.setVisibility(View.VISIBLE);

			viewHolder.content_view.setVisibility(View.GONE);

			viewHolder.time3_text.setText(bean.getTitle());
		} else {
			viewHolder.timecaution_view.setVisibility(View.GONE);

			viewHolder.content_view.setVisibility(View.VISIBLE);

			viewHolder.message_text.setText(bean.getTitle());

			// Example: 3 people with a limit of 10 gives "3/10人", and a limit of 0 gives "3/0人".
			viewHolder.person_number.setText(bean.getPersonNumebr() + "/"
					+ bean.getLimit() + "人");

			viewHolder.movement_time.setText(bean.getStime());

			viewHolder.person_av.setText(bean.getPayed() + "元");
			// With zero or fewer people the strip is hidden and its line turned off. Otherwise
			// loadNetData also receives the person_number view.
			if (bean.getPersonNumebr()>0) {
				viewHolder.listImgView.ShowLine(true);
				viewHolder.listImgView.loadNetData(bean, activity, viewHolder.person_number);
				viewHolder.listImgView.setVisibility(View.VISIBLE);
			}else{
				viewHolder.listImgView.setVisibility(View.GONE);
				viewHolder.listImgView.ShowLine(false);
			}
			
			// The second argument is always 1 here, while MoveMentItemAdapter passes the
			// organizer's sex.
			viewHolder.orgnizer.setImgUrl(bean.getOrganizers_avatar(), 1);
		}
		return convertView;
	}

	class ViewHolder {
		RelativeLayout timecaution_view;
		LinearLayout content_view;
		TextView time3_text;
		ImageView line2_img;

		TextView message_text;
		TextView person_number;
		TextView person_av;
		TextView movement_time;
		RoundImageView orgnizer;
		HorizontalListImageView listImgView;
	}
}
