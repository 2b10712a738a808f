/*
 * Binds the member list of a sign-in management screen, using each bean's type to choose the
 * layout and which controls show. Type 0 beans render as plain text header rows. Types 1 to 4
 * share one member-row layout, reused through a ViewHolder stored in the view's tag, and each type
 * shows its own mix of modify, delete, sign-in and selection controls. Button taps are passed to
 * the listener given to setListenner as an action code together with the row position.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubMoveManageSigninActivity;
import com.renritor.yuzu.bean.ClubMoveManageSigninBean;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.CircleImageView;

import java.util.ArrayList;

public class ClubMoveManageSigninAdapter extends MBaseAdapter {

	LayoutInflater inflater = null;
	ArrayList<ClubMoveManageSigninBean> list = null;
	Activity activity = null;
	ClubMoveManageSigninActivity.OnSignInListenner listenner;
	/**
	 * These view-type ids come from getItemViewType and must lie within the two types declared by
	 * getViewTypeCount.
	 */
	int TEXTITEM = 0;
	int CONTENT = 1;

	public ClubMoveManageSigninAdapter(Activity activity,
			ArrayList<ClubMoveManageSigninBean> list) {
		this.list = list;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 alone selects the header layout; every other type value uses the member-row
		// layout.
		if (list.get(position).getType() == 0) {
			return TEXTITEM;
		} else {
			return CONTENT;
		}
	}

	class ViewHolder {
		public CircleImageView header;
		public TextView memberName;
		public TextView memberPostion;
		public TextView memberLevel;
		public TextView content;
		public ImageView rightBn;
		public LinearLayout feemodify;
		public TextView feemodify_text;
		public Button signIn;
		public ImageView sex;
		public ImageView pitch;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final ClubMoveManageSigninBean bean = list.get(position);
		if (getItemViewType(position) != TEXTITEM) {
			// A recycled convertView here always comes from the member-row layout, because the
			// view types keep header views out of this branch.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.club_member_manage_list_item, null);
				holder = new ViewHolder();
				holder.header = (CircleImageView) convertView
						.findViewById(R.id.movement_apply_member_head);
				holder.memberLevel = (TextView) convertView
						.findViewById(R.id.member_level);
				holder.memberName = (TextView) convertView
						.findViewById(R.id.member_name);
				holder.memberPostion = (TextView) convertView
						.findViewById(R.id.member_postion);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.feemodify = (LinearLayout) convertView
						.findViewById(R.id.feemodify);
				holder.feemodify_text = (TextView) convertView
						.findViewById(R.id.feemodify_text);
				holder.rightBn = (ImageView) convertView
						.findViewById(R.id.right_bn);
				holder.signIn = (Button) convertView.findViewById(R.id.signup);
				holder.sex = (ImageView) convertView.findViewById(R.id.sex);
				holder.pitch = (ImageView) convertView.findViewById(R.id.pitch);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			//会员信息
			if (bean.getType() == 1) {
				holder.memberLevel.setVisibility(View.VISIBLE);
				holder.memberPostion.setVisibility(View.GONE);
				holder.sex.setVisibility(View.GONE);
				holder.content.setVisibility(View.VISIBLE);
				holder.feemodify.setVisibility(View.VISIBLE);
				holder.rightBn.setVisibility(View.GONE);
				holder.signIn.setVisibility(View.GONE);
				holder.pitch.setVisibility(View.GONE);
				holder.feemodify_text.setText("修改");
				// Listeners are set again on each bind so a recycled view reports the current
				// position rather than the row it last showed.
				holder.feemodify.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						listenner.onSignIn(0, position);

					}
				});
                holder.content.getPaint().setFakeBoldText(true);
			} else if (bean.getType() == 2) {
				holder.memberLevel.setVisibility(View.VISIBLE);
				holder.memberPostion.setVisibility(View.GONE);
				holder.sex.setVisibility(View.GONE);
				holder.content.setVisibility(View.GONE);
				holder.feemodify.setVisibility(View.VISIBLE);
				holder.rightBn.setVisibility(View.GONE);
				holder.signIn.setVisibility(View.GONE);
				holder.pitch.setVisibility(View.GONE);
				// Type 2 reuses the same control, relabelled as delete, and sends action 2
				// instead.
				holder.feemodify_text.setText("删除");
				holder.feemodify.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						listenner.onSignIn(2, position);

					}
				});
			} else if (bean.getType() == 3) {
				holder.memberLevel.setVisibility(View.VISIBLE);
				holder.memberPostion.setVisibility(View.GONE);
				holder.sex.setVisibility(View.VISIBLE);
				holder.content.setVisibility(View.VISIBLE);
				holder.feemodify.setVisibility(View.GONE);
				holder.rightBn.setVisibility(View.GONE);
				holder.signIn.setVisibility(View.VISIBLE);
				holder.pitch.setVisibility(View.GONE);
				// Once a member has signed in, the button is disabled and relabelled, so action 1
				// can only be sent for members who have not yet signed in.
				holder.signIn.setEnabled(!bean.isSignin());

				if (bean.isSignin()) {
					holder.signIn.setText("已签到");
				} else {
					holder.signIn.setText("签到");
				}

				holder.signIn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						listenner.onSignIn(1, position);

					}
				});
			} else if(bean.getType() == 4){
				holder.memberLevel.setVisibility(View.VISIBLE);
				holder.memberPostion.setVisibility(View.GONE);
				holder.sex.setVisibility(View.VISIBLE);
				holder.content.setVisibility(View.VISIBLE);
				holder.feemodify.setVisibility(View.GONE);
				holder.rightBn.setVisibility(View.GONE);
				holder.signIn.setVisibility(View.GONE);
				// The selection mark set visible here is overridden just below by isSelect.
				holder.pitch.setVisibility(View.VISIBLE);
				
				if(bean.isSelect()){
					holder.pitch.setVisibility(View.VISIBLE);
				}else{
					holder.pitch.setVisibility(View.GONE);
				}
			
			}
			// Builds the attendee summary, leaving out zero counts. For example, 2 men and 3 women
			// give "男2人,女3人", 2 men and 0 women give "男2人", and two zero counts give an empty
			// string.
			StringBuilder sb = new StringBuilder();

			if (bean.getManNum() != 0) {
				sb.append("男" + bean.getManNum() + "人");
			}
			if (bean.getManNum() != 0 && bean.getWomanNum() != 0) {
				sb.append(",");
			}
			if (bean.getWomanNum() != 0) {
				sb.append("女" + bean.getWomanNum() + "人");
			}
			// Only type 1 adds the activity coupon count after the balance, for example
			// "余额：100，活动券：3" followed by the attendee summary.
			if(bean.getType()==1){
				holder.content.setText("余额：" + bean.getBalance()+"，活动券："+bean.getFree_times()+"" + "   "
						+ sb.toString());
			}else{
				holder.content.setText("余额：" + bean.getBalance() + "   "
						+ sb.toString());
			}
			// Sex value 1 shows the male icon; any other value, including unset, shows the female
			// icon.
			if (bean.getSex() == 1) {
				holder.sex.setImageResource(R.drawable.movement_apply_member_man);
			} else {
				holder.sex.setImageResource(R.drawable.movement_apply_member_wuman);
			}
			// A card number that is non-empty after trimming is added in brackets, so name "A"
			// with card "07" shows "A(07)"; a null or blank card shows the name alone.
			if (bean.getCard() != null && bean.getCard().trim().length() > 0) {
				holder.memberName.setText(bean.getName() + "(" + bean.getCard()
						+ ")");
			} else {
				holder.memberName.setText(bean.getName()); // 会员名称
			}
			holder.memberLevel.setText(bean.getGroup()); // 会员分组
			ImageLoadUtils.loadImage(bean.getHeaderImage(), holder.header);

		} else {
			// Header rows hold no ViewHolder, so the text view is found again on each bind.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.gym_null_row, null);
			}

			TextView text = (TextView) convertView
					.findViewById(R.id.gym_null_row_text);
			text.setText(bean.getName());

		}
		return convertView;

	}

	public interface SignInListenner {
		public void onSignIn(int action, int position);
	}

	/**
	 * The listener must be set before rows can be tapped, because every click handler calls it
	 * without a check.
	 */
	public void setListenner(ClubMoveManageSigninActivity.OnSignInListenner listenner) {
		this.listenner = listenner;
	}

}
