/*
 * Lists friends for selection in a RecyclerView, mixing letter header rows with member rows as
 * chosen by each bean's view type. Tapping a member packs the profile into a BSON-encoded result,
 * returns it to the hosting activity and closes that activity. getPositionForSection lets a side
 * index find the first row for a given letter.
 */
package com.renritor.yuzu.adapter.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.baseadapter.BaseRecyleAdapter;
import com.renritor.yuzu.bean.ClubMemberBean;
import com.renritor.yuzu.util.glide.GlideUtil;

import java.util.Locale;

import org.bson.BSON;
import org.bson.BasicBSONObject;

/**
 * 选择好友adapter
 */
public class FriendChooseMemberAdapter extends BaseRecyleAdapter<ClubMemberBean>{
	//活动
	private Activity activity;

	/**
	 * The context must be an Activity, because the cast throws otherwise. It is kept for image
	 * loading and for returning the result.
	 */
	public FriendChooseMemberAdapter(Context context) {
		super(context);
		this.activity = (Activity) context;
	}

	/** 复写 不同类显示不同的item
	 * @param position
	 * @ see #getItemViewType(int)
	 **/
	@Override
	public int getItemViewType(int position) {
		// A null entry counts as type 0, so it is created as a member row.
		ClubMemberBean mapBean = list.get(position);
		if (mapBean == null) {
			return 0;
		} else {
			return mapBean.getViewType();
		}
	}

	@Override
	@NonNull
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		if (viewType == 1) {   // 根据普通类还是标签类加载不同layout
			//返回分组holder
			View view = inflater.inflate(R.layout.item_friend_choose_title, parent,false);
			return new FriendChooseMemberTitleHolder(view);
		} else {
			// 普通item
			View view = inflater.inflate(R.layout.item_friend_choose, parent,false);
			return new FriendChooseMemberHolder(view);
		}
	}

	/**
	 * 设置布局内容
	 * @param holder
	 * @param position
	 */
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// Header rows only show the sort letter. Member rows are filled or, for a null entry,
		// cleared.
		if (holder instanceof FriendChooseMemberTitleHolder) {
			//分组的布局内容
			FriendChooseMemberTitleHolder mTitleHolder = (FriendChooseMemberTitleHolder) holder;
			if (mTitleHolder != null) {
				ClubMemberBean mClubMemberBean = list.get(position);
				mTitleHolder.mItemFriendChooseTitle.setText(mClubMemberBean.getSortLetters());
			}

		} else if (holder instanceof FriendChooseMemberHolder) {
			// 具体内容
			FriendChooseMemberHolder mMemberHolder = (FriendChooseMemberHolder) holder;
			if (mMemberHolder != null) {
				ClubMemberBean clubMemberBean = list.get(position);
				// Clearing also drops the click listener so a recycled row cannot return a stale
				// friend.
				if (clubMemberBean == null) {
					mMemberHolder.mItemFriendChooseImage.setImageDrawable(null);
					mMemberHolder.mItemFriendChooseName.setText("");
					mMemberHolder.mItemFriendChoosePhone.setText("");
					mMemberHolder.mItemFriendChooseMy.setVisibility(View.GONE);
					mMemberHolder.mItemFriendChooseClick.setOnClickListener(null);
					return;
				}
				//头像
				GlideUtil.loadImageCircle(activity,clubMemberBean.getHeadurl(),mMemberHolder.mItemFriendChooseImage);
				//名字
				mMemberHolder.mItemFriendChooseName.setText(clubMemberBean.getName());
				//手机号
				if ("".equals(clubMemberBean.getPhone()) || clubMemberBean.getPhone() == null){
					mMemberHolder.mItemFriendChoosePhone.setText("");
				} else {
					mMemberHolder.mItemFriendChoosePhone.setText("手机："+clubMemberBean.getPhone());
				}
				//显示"我"
				if ("☆".equals(clubMemberBean.getSortLetters())){
					mMemberHolder.mItemFriendChooseMy.setVisibility(View.VISIBLE);
				} else {
					mMemberHolder.mItemFriendChooseMy.setVisibility(View.GONE);
				}


				mMemberHolder.mItemFriendChooseClick.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callBackSingleOne(activity,clubMemberBean);
					}
				});
			}
		}
	}

	/**
	 * Builds the result for the caller. Sex and yubi are stored as Integers, and the profile is
	 * encoded to BSON bytes under "user" with "friend" set to 1. The result is set as RESULT_OK,
	 * then the activity finishes.
	 */
	private void callBackSingleOne(Activity mActivity,ClubMemberBean bean){
		BasicBSONObject friendInfo = new BasicBSONObject();
		friendInfo.put("user_id", bean.getMember_id());
		friendInfo.put("sex", Integer.valueOf(bean.getSex()));
		friendInfo.put("user_name", bean.getShortName());
		friendInfo.put("avatar", bean.getHeadurl());
		friendInfo.put("yubi", Integer.valueOf(bean.getUserYubi()));
		friendInfo.put("phone", bean.getPhone());

		Intent shareResult = new Intent();
		shareResult.putExtra("user", BSON.encode(friendInfo));
		//入口
		shareResult.putExtra("friend", 1);
		mActivity.setResult(Activity.RESULT_OK, shareResult);
		mActivity.finish();
	}

	/**
	 * 获取section位置
	 * @param section
	 * @return
	 */
	public int getPositionForSection(int section) {
		// Scans from the top and returns the first row whose sort letter, uppercased, starts with
		// the section's character code. For example, section 66 matches "b…" because 'B' is 66. It
		// returns -1 when nothing matches and skips null beans and null letters.
		for (int i = 0; i < list.size(); i++) {
			if (list != null ){
				if (list.get(i) != null ){
					if ( list.get(i).getSortLetters() != null){
						String sortStr = list.get(i).getSortLetters();
						char firstChar = sortStr.toUpperCase(Locale.CHINESE).charAt(0);
						//判断首字母
						if (firstChar == section) {
							return i;
						}
					}
				}
			}
		}
		return -1;
	}

	/**
	 * 首字母分组标签
	 */
	private class FriendChooseMemberTitleHolder extends RecyclerView.ViewHolder{
		private TextView mItemFriendChooseTitle;//当前首字母

		/**
		 * Binds the header text view from item_friend_choose_title.
		 */
		public FriendChooseMemberTitleHolder(View itemView) {
			super(itemView);
			mItemFriendChooseTitle = itemView.findViewById(R.id.item_friend_choose_title);
		}
	}

	/**
	 * 好友item
	 */
	private class FriendChooseMemberHolder extends RecyclerView.ViewHolder{
		private FrameLayout mItemFriendChooseClick;//点击
		private ImageView mItemFriendChooseImage;//头像
		private TextView mItemFriendChooseName;//名字
		private TextView mItemFriendChooseMy;//“我”
		private TextView mItemFriendChoosePhone;//手机

		/**
		 * Looks up the click area, avatar, name, "我" label and phone views once per created row.
		 */
		public FriendChooseMemberHolder(View itemView) {
			super(itemView);
			mItemFriendChooseClick = itemView.findViewById(R.id.item_friend_choose_click);
			mItemFriendChooseImage = itemView.findViewById(R.id.item_friend_choose_image);
			mItemFriendChooseName = itemView.findViewById(R.id.item_friend_choose_name);
			mItemFriendChooseMy = itemView.findViewById(R.id.item_friend_choose_my);
			mItemFriendChoosePhone = itemView.findViewById(R.id.item_friend_choose_phone);
		}
	}
}
