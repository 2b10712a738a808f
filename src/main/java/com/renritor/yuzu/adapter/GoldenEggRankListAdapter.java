/*
 * Renders ranking rows of GoldenEggRankBean whose layout depends on each bean's type: a lottery
 * prize image with a score, a coin reward with a score, or a bare score. Numbering starts at 02
 * for the first row, and fight decides whether type 2 rows show their score. getView sets the rank
 * number, then initView chooses visibilities and texts from the type.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.text.Html;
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

public class GoldenEggRankListAdapter extends MBaseAdapter {

	ArrayList<GoldenEggRankBean> beans;
	Activity activity;
	/**
	 * Only the value 1 makes type 2 rows show their score; any other value leaves that score text
	 * empty.
	 */
	int fight;

	public GoldenEggRankListAdapter(ArrayList<GoldenEggRankBean> beans,
			Activity activity, int fight) {
		super();
		this.beans = beans;
		this.activity = activity;
		this.fight = fight;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return null and 0 for every row, so the data is only reachable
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
			holder.memberName = (TextView) convertView.findViewById(R.id.rank_member_name);
			holder.memberClub = (TextView) convertView.findViewById(R.id.rank_member_club);
			holder.grade = (TextView) convertView.findViewById(R.id.rank_grade);
			holder.prizeImage = (CircleImageView) convertView.findViewById(R.id.prize_image);
			holder.grade2 = (TextView) convertView.findViewById(R.id.rank_grade2);
			holder.yubi = (TextView) convertView.findViewById(R.id.yubi);
			holder.prizeImageContent = (FrameLayout) convertView.findViewById(R.id.prize_image_content);
			holder.header = (CircleImageView) convertView.findViewById(R.id.header);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
			holder.numTv.setVisibility(View.VISIBLE);
			holder.numIm.setVisibility(View.GONE);
			// The rank shown is position plus two, zero-padded below 10: position 0 shows "02",
			// position 7 shows "09", position 8 shows "10"; the badge image is never shown here.
			holder.numTv.setText(((position+2))>=10?(position+2)+"":"0"+(position+2));
		GoldenEggRankBean bean = beans.get(position);
		initView(holder, bean);
		return convertView;
	}

	private void initView(ViewHolder holder, GoldenEggRankBean bean) {

		holder.memberName.setText(bean.getUser_name());
		holder.memberClub.setText(bean.getClub_name());
		ImageLoadUtils.loadImage(bean.getUserImage(), holder.header);
		// Each handled type sets all four visibilities so a recycled row drops the previous row's
		// layout; any other type changes no visibility and sets no score text.
		switch (bean.getType()) {
		case 0://彩票
			holder.grade2.setVisibility(View.VISIBLE);
			holder.prizeImageContent.setVisibility(View.VISIBLE);
			holder.grade.setVisibility(View.GONE);
			holder.yubi.setVisibility(View.GONE);
			ImageLoadUtils.loadImage(bean.getLot_image(), holder.prizeImage);
			holder.grade2.setText(bean.getIntegral()+"分");
			break;
		case 1://羽币
			holder.grade2.setVisibility(View.VISIBLE);
			holder.prizeImageContent.setVisibility(View.GONE);
			holder.grade.setVisibility(View.GONE);
			holder.yubi.setVisibility(View.VISIBLE);
			holder.yubi.setText(bean.getYubi()+"枚羽币");
			holder.grade2.setText("积分"+bean.getIntegral());
			
			break;
		case 2:
			holder.grade2.setVisibility(View.GONE);
			holder.prizeImageContent.setVisibility(View.GONE);
			holder.grade.setVisibility(View.VISIBLE);
			holder.yubi.setVisibility(View.GONE);
			if (fight == 1) {
				// The two big tags enlarge the number relative to the trailing "分": an integral of
				// 35 shows 35 at double size followed by 分.
				holder.grade.setText(Html.fromHtml("<big><big>"+bean.getIntegral()+"</big></big>分"));
			}else{
				holder.grade.setText("");
			}
			break;

		default:
			break;
		}
	}

	class ViewHolder {

		TextView memberName,memberClub,grade,yubi,grade2;
		FrameLayout prizeImageContent;
		CircleImageView prizeImage,header;
		TextView numTv;
		ImageView numIm;
	}
}
