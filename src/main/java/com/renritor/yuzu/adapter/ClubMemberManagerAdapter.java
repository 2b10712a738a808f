/*
 * Adapter for a pinned-header list of club members that mixes three row kinds: category headers,
 * group rows and member rows. getItemViewType maps each bean's type code to one of the three view
 * types, and getView inflates or recycles the matching view and fills it from the bean.
 * getPinnedHeaderState and configurePinnedHeader read the same list through getItem and isHeader
 * to tell the list how to draw its floating header. headerShowPos, set by the caller, turns that
 * header off up to a given position. A tap on a member row's fee area is passed to the listener
 * from setListenner, with the row position.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubMemberManageActivity;
import com.renritor.yuzu.bean.ClubMemberManagerBean;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.view.PinnedHeaderListView;
import com.renritor.yuzu.widget.CircleImageView;

import java.util.List;

public class ClubMemberManagerAdapter extends MBaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter{

	private List<ClubMemberManagerBean> mDatas;
	private Activity activity;
	private static final int TYPE_CATEGORY_ITEM = 0;
	private static final int TYPE_ITEM = 1;
	private static final int TYPE_GROUP = 2;
	/**
	 * getPinnedHeaderState returns 0 for every position up to and including this index; with the
	 * default 0, only position 0 is affected.
	 */
	int headerShowPos = 0;
	
	public void setHeaderShowPos(int headerShowPos) {
		this.headerShowPos = headerShowPos;
	}

	public ClubMemberManagerAdapter(List<ClubMemberManagerBean> mDatas,Activity activity){
		this.mDatas = mDatas;
		this.activity = activity;
	}
	/**
	 * Must be set before any fee area can be tapped, because the click handler calls it without a
	 * null check.
	 */
	ClubMemberManageActivity.OnModificationListenner listenner;
	
	public interface ModificationListenner{
		public void OnModiListenner(int pos);
	};
	public ClubMemberManageActivity.OnModificationListenner getListenner() {
		return listenner;
	}
	public void setListenner(ClubMemberManageActivity.OnModificationListenner listenner) {
		this.listenner = listenner;
	}

	@Override
	public boolean isEnabled(int position) {
		// Missing data or an out-of-range position counts as enabled; otherwise header beans are
		// disabled so they can't be clicked.
		if (mDatas == null || position < 0 || position > getCount()) {
			return true;
		}
		return !mDatas.get(position).isHeader();
	}
	
	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public int getViewTypeCount() {
		// Matches the three TYPE_ constants, so a recycled view is only handed back to a row of
		// the same kind.
		return 3;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getItemViewType(int position) {
		// Bean type 1 becomes a category header and 2 a group row; every other code, including the
		// 3 and 4 that getView styles, becomes a member row.
		if (mDatas == null || position < 0 || position > getCount()) {
			return TYPE_ITEM;
		}
		ClubMemberManagerBean bean = mDatas.get(position);
		if (bean.getType() == 1) {
			return TYPE_CATEGORY_ITEM;
		}else if(bean.getType() == 2){
			return TYPE_GROUP;
		}else{
			return TYPE_ITEM;
		}
	}
	
	@Override
	public Object getItem(int position) {
		return position >= 0 && position < mDatas.size()?mDatas.get(position):0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemViewType = getItemViewType(position);
		ClubMemberManagerBean bean = (ClubMemberManagerBean) getItem(position);
		switch (itemViewType) {
		case TYPE_CATEGORY_ITEM:
			// A category header is a bare TextView from getHeaderView, so a recycled header view
			// can be cast straight to TextView.
			if (convertView == null) {
				convertView = getHeaderView();
			}
			((TextView) convertView).setText(bean.getGroupName());
			break;
		case TYPE_ITEM:
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = activity.getLayoutInflater().inflate(R.layout.club_member_manage_list_item, null);
				holder.header = (CircleImageView) convertView.findViewById(R.id.movement_apply_member_head);
				holder.memberLevel = (TextView) convertView.findViewById(R.id.member_level);
				holder.memberName = (TextView) convertView.findViewById(R.id.member_name);
				holder.memberPostion = (TextView) convertView.findViewById(R.id.member_postion);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.feemodify = (LinearLayout) convertView.findViewById(R.id.feemodify);
				holder.rightBn = (ImageView) convertView.findViewById(R.id.right_bn);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Type 3 shows the balance summary and arrow instead of level, role and fee button;
			// both branches set all five views so a recycled row never keeps the previous row's
			// visibility.
			if(bean.getType() == 3){
				holder.memberLevel.setVisibility(View.GONE);
				holder.memberPostion.setVisibility(View.GONE);
				holder.content.setVisibility(View.VISIBLE);
				holder.feemodify.setVisibility(View.GONE);
				holder.rightBn.setVisibility(View.VISIBLE);
			}else {
				holder.memberLevel.setVisibility(View.VISIBLE);
				holder.memberPostion.setVisibility(View.VISIBLE);
				holder.content.setVisibility(View.GONE);
				holder.feemodify.setVisibility(View.VISIBLE);
				holder.rightBn.setVisibility(View.GONE);
			}
			holder.memberLevel.setText(bean.getGroupName());
			//设置权限
			if(bean.getPermission() == 10){
				holder.memberPostion.setText("会长");
			}else if(bean.getPermission() == 5){
				holder.memberPostion.setText("管理员");
			}else if(bean.getPermission() == 1){
				holder.memberPostion.setText("组织者");
			}else {
				holder.memberPostion.setText("");
			}
			holder.memberLevel.setText(bean.getGroup());
			// A type-4 member with any permission above 0 has the name capped at 9 ems; all others
			// get 100 ems.
			if (bean.getType() == 4 && bean.getPermission() > 0) {
				holder.memberName.setMaxEms(9);
			}else {
				holder.memberName.setMaxEms(100);
			}
			// A non-empty card is appended in parentheses, e.g. name "Li" with card "A1" shows
			// "Li(A1)".
			if(bean.getCard()!=null && !bean.getCard().equals("")){
				holder.memberName.setText(bean.getName()+"("+bean.getCard()+")");
			}else{
				holder.memberName.setText(bean.getName());
			}
			// The balance is formatted by Constants.dfFormat and coloured through a font tag;
			// Html.fromHtml turns the markup into styled text.
			Spanned spanned = Html.fromHtml("会费  "+"<font color='#ee5e39'>"+Constants.dfFormat.format(bean.getBalance())+"</font>"+"元"+"         活动券"+bean.getFree_times()+"张");
			holder.content.setText(spanned);
			//加载头像
			ImageLoadUtils.loadImage(bean.getHeaderImage(), holder.header);
			
			// A fresh listener is attached on every bind so the captured position matches the row
			// this recycled view now shows.
			holder.feemodify.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					listenner.OnModiListenner(position);
				}
			});
			
			break;
		case TYPE_GROUP:
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.gym_null_row, null);
			}
			TextView groupText = (TextView) convertView.findViewById(R.id.gym_null_row_text);
			groupText.setText(bean.getGroupName());
			break;
		}
		return convertView;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// Positions at or before headerShowPos return 0. Later positions return 2 when the current
		// bean is not a header but the next one is, and 1 otherwise; e.g. with headerShowPos 0, a
		// member at 4 followed by a header at 5 returns 2.
		if(position <= headerShowPos){
			return 0;
		}
		ClubMemberManagerBean item = (ClubMemberManagerBean) getItem(position);
		ClubMemberManagerBean itemNext = position + 1 < getCount() ? (ClubMemberManagerBean) getItem(position+1) : null;
		boolean isCurrentItemHeader = item.isHeader();
		boolean isNextItemHeader = itemNext != null?itemNext.isHeader():false;
		if(!isCurrentItemHeader && isNextItemHeader){
			return 2;
		}
		return 1;
				
	}
	/**
	 * Builds a category header row: a full-width TextView whose 25dp height is converted with
	 * Constants.dip2px, grey background and white 13sp text with a left padding of 10.
	 */
	private View getHeaderView(){
		TextView textView = new TextView(activity);
		int height = Constants.dip2px(activity, 25);
		textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setBackgroundColor(Color.parseColor("#d4d7d8"));
		textView.setTextSize(13);
		textView.setTextColor(Color.WHITE);
		textView.setPadding(10, 0, 0, textView.getPaddingBottom());
		return textView;
	}
	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// The pinned header shows the group name of the bean at the given position, and only when
		// the header view is a TextView.
		ClubMemberManagerBean bean = (ClubMemberManagerBean) getItem(position);
		if(bean != null){
			if (header instanceof TextView) {
				((TextView)header).setText(bean.getGroupName());
			}
		}
		
	}
	class ViewHolder{
		CircleImageView header;
		TextView memberLevel;
		TextView memberName;
		TextView memberPostion;
		TextView content;
		LinearLayout feemodify;
		ImageView rightBn;
	}
}
