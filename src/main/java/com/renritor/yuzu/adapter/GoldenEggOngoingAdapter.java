/*
 * Renders a ranking of GoldenEggRankBean entries in which the first row carries the top-one badge
 * with red name and score, and every other row shows its rank as a number padded to two digits.
 * getView picks the rank styling from the position, then initView fills name, club, avatar and
 * score. The row layout is shared with GoldenEggRankListAdapter, and this list hides the parts it
 * does not use.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.GoldenEggRankBean;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.CircleImageView;

import java.util.ArrayList;

public class GoldenEggOngoingAdapter extends MBaseAdapter {

	ArrayList<GoldenEggRankBean> beans;
	Activity activity;

	public GoldenEggOngoingAdapter(ArrayList<GoldenEggRankBean> beans,
			Activity activity) {
		super();
		this.beans = beans;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return null and 0 for every row, so callers reach the data only
		// through beans.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.golden_egg_rank_listcontent,
					null);
			holder = new ViewHolder();
			holder.numTv = (TextView) convertView.findViewById(R.id.rank_num_tv);
			holder.numIm = (ImageView) convertView.findViewById(R.id.rank_num_iv);
			holder.header = (CircleImageView) convertView.findViewById(R.id.header);
			holder.memberName = (TextView) convertView.findViewById(R.id.rank_member_name);
			holder.memberClub = (TextView) convertView.findViewById(R.id.rank_member_club);
			holder.grade = (TextView) convertView.findViewById(R.id.rank_grade);
			holder.prizeImage = (CircleImageView) convertView.findViewById(R.id.prize_image);
			holder.grade2 = (TextView) convertView.findViewById(R.id.rank_grade2);
			holder.yubi = (TextView) convertView.findViewById(R.id.yubi);
			holder.prizeImageContent = (FrameLayout) convertView.findViewById(R.id.prize_image_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		GoldenEggRankBean bean = beans.get(position);
		// Both branches set colours and badge visibility, since a recycled view may come from the
		// other kind of row.
		if (position == 0) {
			holder.numTv.setVisibility(View.GONE);
			holder.memberName.setTextColor(activity.getResources().getColor(R.color.red));
			holder.grade.setTextColor(activity.getResources().getColor(R.color.red));
			holder.numIm.setVisibility(View.VISIBLE);
			holder.numIm.setImageResource(R.drawable.list_top1);
		} else {
			holder.memberName.setTextColor(activity.getResources().getColor(R.color.golden_rank_name_text));
			holder.grade.setTextColor(activity.getResources().getColor(R.color.golden_rank_name_text));
			holder.numTv.setVisibility(View.VISIBLE);
			holder.numIm.setVisibility(View.GONE);
			// The rank is position plus one, zero-padded below 10: position 4 shows "05", position
			// 9 shows "10", position 120 shows "121".
			holder.numTv.setText(((position+1))>=10?(position+1)+"":"0"+(position+1));
		}
		initView(holder, bean);
		return convertView;
	}

	private void initView(ViewHolder holder, GoldenEggRankBean bean) {

		holder.memberName.setText(bean.getUser_name());
		holder.memberClub.setText(bean.getClub_name());
		
		// Only the plain score is shown here: the second score line, the prize image and the coin
		// label are hidden on every bind.
		holder.grade2.setVisibility(View.GONE);
		holder.prizeImageContent.setVisibility(View.GONE);
		holder.grade.setVisibility(View.VISIBLE);
		holder.yubi.setVisibility(View.GONE);
		holder.grade.setText(""+bean.getIntegral());
		// The avatar is loaded into header on every bind, so a recycled row gets this bean's
		// image.
		ImageLoadUtils.loadImage(bean.getUserImage(), holder.header);

		
	}

	class ViewHolder {

		TextView memberName,memberClub,grade,yubi,grade2;
		FrameLayout prizeImageContent;
		/**
		 * prizeImage is looked up but never filled, since its container is always hidden in this
		 * list.
		 */
		CircleImageView prizeImage,header;
		TextView numTv;
		ImageView numIm;
	}
}
