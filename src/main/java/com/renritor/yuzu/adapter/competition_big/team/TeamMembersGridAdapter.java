/*
 * Feeds a grid of team members followed by one trailing add cell. getCount reports one more item
 * than the member list holds, and getView treats the last position as the add button while each
 * earlier position binds a ClubMemberBean. Cells are inflated from the layout resource passed to
 * the constructor, with their child views cached in a ViewHolder tag.
 */
package com.renritor.yuzu.adapter.competition_big.team;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.bean.ClubMemberBean;
import com.renritor.yuzu.util.ImageLoadUtils;

import java.util.ArrayList;

public class TeamMembersGridAdapter extends MBaseAdapter {
	private ArrayList<ClubMemberBean> dataList;
	private int res;
	private Context context;
	public TeamMembersGridAdapter(Context context,int res,ArrayList<ClubMemberBean> dataList){
		this.dataList = dataList;
		this.res = res;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// The extra slot is the add cell, so an empty member list still yields one item.
		return dataList.size()+1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		View v = convertView;
		if (v == null) {
			vh = new ViewHolder();
			v = LayoutInflater.from(context).inflate(res, null);
			vh.head_View = (LinearLayout) v.findViewById(R.id.head_View);
			vh.headView = (ImageView) v.findViewById(R.id.headView);
			vh.badge_delete = (ImageView) v.findViewById(R.id.badge_delete);
			vh.name_title = (TextView) v.findViewById(R.id.name_title);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		// The add cell clears the name and the old bitmap and hides the delete badge, because a
		// recycled member cell may still hold them.
		if(position == getCount()-1){
			vh.name_title.setText("");
			vh.headView.setImageBitmap(null);
			vh.headView.setImageResource(R.drawable.zyl_competition_big_add);
			vh.badge_delete.setVisibility(View.GONE);
		}else{
			ClubMemberBean member = dataList.get(position);
			setImgUrl(member.getHeadurl(), vh.headView, member.getSex());
			vh.name_title.setText(member.getName());
			vh.name_title.setTextColor(context.getResources().getColor(R.color.golden_egg_prize_list_color));
			v.setVisibility(View.VISIBLE);
			vh.head_View.setVisibility(View.VISIBLE);
			// Member cells turn the delete badge back on, undoing the add cell's GONE state when
			// views are reused.
			vh.badge_delete.setVisibility(View.VISIBLE);
		}
		return v;
	}

	class ViewHolder {
		LinearLayout head_View;
		ImageView headView;
		ImageView badge_delete;
		TextView name_title;
	}

	/**
	 * 显示logo图标
	 * 
	 * @param imgUrl
	 * @param imgPortrait
	 * @param tempRes
	 */
	public void setImgUrl(String imgUrl, ImageView imgPortrait, int tempRes) {
		if (imgUrl != null && imgUrl.startsWith("http://")) {
			ImageLoadUtils.loadImage(imgUrl, imgPortrait);
		} else {
			ImageLoadUtils.loadImage(ImageLoadUtils.getLoalFilePath(imgUrl),imgPortrait);	
		}
	}
}
