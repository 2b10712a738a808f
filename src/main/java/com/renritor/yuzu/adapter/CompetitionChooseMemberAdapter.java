/*
 * Shows a member picker list in which beans of viewType 0 are member rows and viewType 1 are
 * text-only header rows. getView branches on the bean's viewType and inflates and tags a different
 * holder class for each. It relies on getItemViewType returning that same value, so a recycled
 * view always carries the matching holder. A member row shows head, name with an optional card,
 * sex icon and a check mark taken only from the bean's isChecked, so selection state lives in the
 * list data.
 */
package com.renritor.yuzu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubMemberBean;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.CircleImageView;

import java.util.ArrayList;

public class CompetitionChooseMemberAdapter extends MBaseAdapter {
	LayoutInflater inflater = null;
	// * Item 的数据集
	ArrayList<ClubMemberBean> list = null;

	public interface ClubMemberAdapterItemOnClick {
		void ItemOnclick(int position);
	}

	private String adminStr = "管理员,会长,组织者"; // 组织者，管理员，会长等

	private boolean showModifi = false; // 是否显示修改

	public interface ModifiListenner {
		void OnModiListenner(int position);
	}

	public CompetitionChooseMemberAdapter(LayoutInflater inflater, ArrayList<ClubMemberBean> list) {
		super();
		this.list = list;
		this.inflater = inflater;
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

	public void showModifi(boolean show) {
		showModifi = show;
	}

	/**
	 * Holder for member rows (viewType 0).
	 */
	class ViewHolder {
		CircleImageView movement_apply_member_head;
		TextView member_level, member_name, member_signup_info, member_least_info;
		ImageView member_sex;
		View user_other_info_view;
		ImageView checked;
	}

	/**
	 * Holder for text-only rows (viewType 1).
	 */
	class TViewHolder {
		TextView gym_null_row_text;
	}

	@Override
	public int getItemViewType(int position) {
		return list.get(position).getViewType();
	}

	@Override
	public int getViewTypeCount() {
		// Two layouts, so bean viewTypes must be 0 or 1; for any other value getView binds nothing
		// and returns convertView as it was passed in.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClubMemberBean bean = list.get(position);
		if (bean.getViewType() == 0) {

			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.movement_apply_member, null);
				holder.movement_apply_member_head = (CircleImageView) convertView.findViewById(R.id.movement_apply_member_head);
				holder.member_level = (TextView) convertView.findViewById(R.id.member_level);
				holder.member_name = (TextView) convertView.findViewById(R.id.member_name);
				holder.member_sex = (ImageView) convertView.findViewById(R.id.member_sex);
				holder.member_signup_info = (TextView) convertView.findViewById(R.id.member_signup_info);
				holder.member_least_info = (TextView) convertView.findViewById(R.id.member_least_info);
				holder.user_other_info_view = convertView.findViewById(R.id.user_other_info_view);
				holder.checked = (ImageView) convertView.findViewById(R.id.checked);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Limits the name width to about 30 ems, and is reapplied on every bind.
			holder.member_name.setMaxEms(30);
			ImageLoadUtils.loadImage(bean.getHeadurl(), holder.movement_apply_member_head);
			// A non-blank card is appended in parentheses, so short name Li with card 12 shows
			// Li(12); a null, empty or spaces-only card shows the short name alone.
			if (bean.getCard() != null && bean.getCard().trim().length() > 0) {
				holder.member_name.setText(bean.getShortName() + "(" + bean.getCard() + ")");
			} else {
				holder.member_name.setText(bean.getShortName());
			}

			// Sex 1 shows the man icon; every other value, 0 included, shows the woman icon.
			if (bean.getSex() == 1) {
				holder.member_sex.setImageResource(R.drawable.man);
			} else {
				holder.member_sex.setImageResource(R.drawable.woman);
			}

			if (bean.isChecked()) {
				holder.checked.setVisibility(View.VISIBLE);
			} else {
				holder.checked.setVisibility(View.GONE);
			}

			// Hidden on every bind, so a member row shows only head, name, sex and check mark even
			// when the view is recycled.
			holder.member_level.setVisibility(View.GONE);
			holder.member_signup_info.setVisibility(View.GONE);
			holder.member_least_info.setVisibility(View.GONE);
			holder.user_other_info_view.setVisibility(View.GONE);

		} else if (bean.getViewType() == 1) {
			TViewHolder holder = null;
			if (convertView == null) {
				holder = new TViewHolder();
				convertView = inflater.inflate(R.layout.gym_null_row, null);
				holder.gym_null_row_text = (TextView) convertView.findViewById(R.id.gym_null_row_text);
				convertView.setTag(holder);
			} else {
				holder = (TViewHolder) convertView.getTag();
			}
			// A header row shows the bean's name as its only content.
			holder.gym_null_row_text.setText(bean.getName());
		}
		return convertView;
	}

}
