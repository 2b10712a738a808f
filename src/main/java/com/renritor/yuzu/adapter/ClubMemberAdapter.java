/*
 * Binds a list of ClubMemberBean entries to two row layouts: member rows for view type 0 and
 * single-text heading rows for view type 1. getViewTypeCount and getItemViewType report these two
 * types, so the list recycles each layout only into rows of the same type. A member row loads the
 * avatar, then shows either identity and grade (when isMainShow is true) or type name, level,
 * grade and sign-up counts. It then shows the name, the sex icon and the payment icon. When
 * showModifi is set, a balance and coupon line is added and the level group is shown or hidden
 * again by member type; because showLevelView toggles the level group and sign-up line together,
 * the later of its calls in one bind decides what is visible.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubMemberBean;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class ClubMemberAdapter extends MBaseAdapter {

	public interface ModifiListenner{
		public void OnModiListenner(int position);
	}
	
	
	public interface ClubMemberAdapterItemOnClick{
		
		public void ItemOnclick(int position);
	}
	
	
	/**
	 * Caches the subviews of one inflated member row; it is stored as the row's tag and read back
	 * when the row is recycled.
	 */
	class ViewHolder {

		CircleImageView movement_apply_member_head;
		TextView member_level;//会员等级
		TextView member_power_level;//权利
		TextView level;
		TextView member_name; // 会员名字
		ImageView member_power;// 权利图标
		TextView member_least_info;// 会员余额优惠券
		TextView member_signup_info;// 报名信息
		TextView member_Identity;// 会员身份;
		ImageView member_paymode_view;
		ImageView member_sex;// 性别
		View line_view1,line_view2,user_other_info_view;
	}

	/**
	 * Holds the single text view of a heading row, cached the same way as the member row holder.
	 */
	class TViewHolder {
		TextView  gym_null_row_text;
	}
	
	LayoutInflater inflater = null;
	ArrayList<ClubMemberBean> list = null;
	private String adminStr = "管理员,会长,组织者";
	/**
	 * Read on every bind, so a change shows only in rows bound after it.
	 */
	private boolean showModifi = false;
	
	public void showModifi(boolean showModifi) {
		this.showModifi = showModifi;
	}


	public ClubMemberAdapter(Activity activity, ArrayList<ClubMemberBean> arraylist) {
		super();
		list = arraylist;
		xActivity = activity;
		inflater = activity.getLayoutInflater();
		// Image options are built once here and shared by every avatar load in getView.
		Options = ImageLoadUtils.getOptions(R.drawable.male, true,
				ImageScaleType.EXACTLY);
	}

	private Activity xActivity = null;

	@Override
	public int getCount() {
		// The list is the caller's own reference and must not be null; each entry becomes one row.
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return null;

	}

	@Override
	public long getItemId(int i) {
		return 0;

	}

	@Override
	public View getView(final int i, View view, ViewGroup viewgroup) {

		final ClubMemberBean cm = list.get(i);
		// 0: 成员行, 1: 分组标题行
		if (cm.getViewType() == 0) {
			ViewHolder holder = null;
			// Because getItemViewType returns the bean's view type, a recycled view passed in here
			// is always a member row, so its tag can be cast to ViewHolder.
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.movement_apply_member, null);

				holder.movement_apply_member_head = (CircleImageView) view
						.findViewById(R.id.movement_apply_member_head);
				
				holder.member_level = (TextView) view
						.findViewById(R.id.member_level);
				
				holder.member_power_level = (TextView) view
						.findViewById(R.id.member_power_level);
				holder.level = (TextView) view.findViewById(R.id.level);
				holder.member_name = (TextView) view
						.findViewById(R.id.member_name);
				holder.member_sex = (ImageView) view
						.findViewById(R.id.member_sex);
				holder.member_power = (ImageView) view
						.findViewById(R.id.member_power);
				holder.member_signup_info = (TextView) view
						.findViewById(R.id.member_signup_info);
				holder.member_Identity = (TextView) view
						.findViewById(R.id.member_Identity);
				holder.member_least_info = (TextView) view
						.findViewById(R.id.member_least_info);
				holder.member_paymode_view = (ImageView) view
						.findViewById(R.id.member_paymode_view);
				
				holder.line_view1 = view.findViewById(R.id.line_view1);
				holder.line_view2 = view.findViewById(R.id.line_view2);
				holder.user_other_info_view = view.findViewById(R.id.user_other_info_view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.member_name.setMaxEms(30);
			// The avatar URL is requested at 100 by 100 through getAliLink and loaded with the
			// shared options on every bind.
			ImageLoadUtils.loadImage(ImageLoadUtils.getAliLink(cm.getHeadurl(),100,100),
					holder.movement_apply_member_head, Options, null);
			
			// Main-show rows hide the level group, including the sign-up line, and show identity
			// and grade instead.
			if (cm.isMainShow()) {
				showLevelView(holder, false);
				// A row counts as the current user's when the stored user_id equals the member
				// id; a null identity is then treated as empty before the （自己） suffix is added.
				if (Constants.userInfo != null && Constants.userInfo.getString("user_id").equals(cm.getMember_id())) {
					String iden=cm.getIdentity()!=null?cm.getIdentity():"";
					holder.member_Identity.setText(iden+"（自己）");
				}else{
					holder.member_Identity.setText(cm.getIdentity());
				}
				holder.member_Identity.setVisibility(View.VISIBLE);
	
				ImageLoadUtils.loadImage(ImageLoadUtils.getAliLink(cm.getGrade_img(),50,50),holder.member_power);
				holder.member_power_level.setText(cm.getGrade());
			} else {
			
				holder.member_level.setText(cm.getType_name());
				holder.level.setText(cm.getLevel()+"级");
				holder.member_power_level.setText(cm.getGrade());
				showLevelView(holder, true);
				ImageLoadUtils.loadImage(ImageLoadUtils.getAliLink(cm.getGrade_img(),50,50),holder.member_power);
				
				// Sign-up text example: 3 men and 2 women gives 报名：男3人,女2人, with a comma only in
				// this case; 3 men and 0 women gives 报名：男3人; 0 and 0 is caught below and clears
				// the text.
				int joinMan = cm.getJoinMan();
				int joinWoMen = cm.getJoinWoMen();
				if (joinWoMen > 0 && joinMan > 0) {
					holder.member_signup_info.setText("报名："
							+ (joinMan > 0 ? "男" + joinMan + "人," : "")
							+ (joinWoMen > 0 ? "女" + joinWoMen + "人" : ""));
				} else {
					holder.member_signup_info.setText("报名："
							+ (joinMan > 0 ? "男" + joinMan + "人" : "")
							+ (joinWoMen > 0 ? "女" + joinWoMen + "人" : ""));
				}
				if (joinMan == 0 && joinWoMen == 0) {
					holder.member_signup_info.setText("");
				}
			}

			// A non-blank card is appended in parentheses, so short name Li with card A1 shows
			// Li(A1); a null or whitespace-only card shows the short name alone.
			if (cm.getCard()!= null && cm.getCard().trim().length() > 0) {
				holder.member_name.setText(cm.getShortName() + "(" + cm.getCard() + ")");
			} else {
				holder.member_name.setText(cm.getShortName());
			}

			// Sex 1 selects the man icon; every other value, 0 included, selects the woman icon.
			if (cm.getSex() == 1) {
				holder.member_sex.setImageResource(R.drawable.man);
			} else {
				holder.member_sex.setImageResource(R.drawable.woman);
			}

			// The Yubi icon wins when the member used any Yubi; only otherwise does a user type
			// containing 空降 show its own icon, and with neither the icon is removed from the
			// layout.
			if (cm.getMovementUseYubi() > 0) {
				holder.member_paymode_view.setVisibility(View.VISIBLE);
				holder.member_paymode_view
						.setImageResource(R.drawable.icon_new_yubi);
			} else {
				 if (!TextUtils.isEmpty(cm.getUserType())&& cm.getUserType().contains("空降")) {
					holder.member_paymode_view.setVisibility(View.VISIBLE);
					holder.member_paymode_view.setImageResource(R.drawable.person_kongjiang);	
				}else {
					holder.member_paymode_view.setVisibility(View.GONE);
				}
				
			}

			// This runs after the branches above, so here the member type overrides their
			// level-group visibility: type 2 hides it, any other type shows it.
			if (showModifi) {
				holder.member_least_info.setVisibility(View.VISIBLE);
				holder.member_least_info.setText(Html
						.fromHtml("会员余额："
								+ "<font color='#0aB090'>"
								+ cm.getUserYue()
								+ "</font>"
								+ "&nbsp;&nbsp;&nbsp;&nbsp;优惠券："
								+ "<font color='#0aB090'>"
								+ cm.getFree_times()
								+ "</font>"));

				if (cm.getMembertype() == 2) {
					showLevelView(holder, false);
				} else {
					showLevelView(holder, true);
				}

			} else {
				// Without showModifi, the sign-up line is made visible even for main-show rows
				// whose showLevelView call hid it, and the balance line is removed.
				holder.member_signup_info.setVisibility(View.VISIBLE);
				holder.member_least_info.setVisibility(View.GONE);
			}
		} else if (cm.getViewType() == 1) {
			// Heading rows display only the bean's name.
			TViewHolder holder = null;
			
			if(view == null){
				holder = new TViewHolder();
				view = inflater.inflate(R.layout.gym_null_row, null);
				holder.gym_null_row_text=  (TextView) view.findViewById(R.id.gym_null_row_text);
				view.setTag(holder);
			}else{
				holder = (TViewHolder) view.getTag();
			}
			holder.gym_null_row_text.setText(cm.getName());

		}

		return view;
	}

	/**
	 * Applies one visibility to the type name, level, both divider lines and the sign-up line,
	 * keeping them shown or hidden as a group.
	 */
	private void showLevelView(ViewHolder holder, boolean isShow) {

		holder.member_level.setVisibility(isShow ? View.VISIBLE : View.GONE);
		holder.level.setVisibility(isShow ? View.VISIBLE : View.GONE);
		holder.line_view1.setVisibility(isShow ? View.VISIBLE : View.GONE);
		holder.line_view2.setVisibility(isShow ? View.VISIBLE : View.GONE);
		holder.member_signup_info.setVisibility(isShow ? View.VISIBLE :View.GONE );
	}

	
	
	
	
	private DisplayImageOptions Options = null;

    
    
    @Override
    public int getViewTypeCount() {
    	 return 2;
    }
    
    /**
     * Returns the bean's view type unchanged, so each bean must carry 0 or 1 to stay within the
     * two types reported above.
     */
    @Override
    public int getItemViewType(int position) {
    	
        return list.get(position).getViewType();
    }

}
