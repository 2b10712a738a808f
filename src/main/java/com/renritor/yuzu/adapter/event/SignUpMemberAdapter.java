/*
 * Renders a list of ClubMemberBean entries for an event sign-up list, as either member rows (view
 * type 0) or title rows (view type 1). Member rows show the avatar, the name with an optional
 * card, sex and grade image. They also show either the member's identity or their type, level and
 * signed-up head counts, plus an optional balance line and a pay-mode badge chosen from flags on
 * the bean. A checkbox on each member row is mirrored into the bean and into checkMap, which is
 * capped at 8 entries and can be read back through getCheckMap.
 */
package com.renritor.yuzu.adapter.event;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.bean.ClubMemberBean;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class SignUpMemberAdapter extends MBaseAdapter {

    LayoutInflater inflater = null;
    ArrayList<ClubMemberBean> list = null;
    private String adminStr = "管理员,会长,组织者";
    /**
     * When true, member rows show the balance and coupon line and decide level visibility from the
     * member type; it is set through showModifi.
     */
    private boolean showModifi = false;
    private Activity xActivity = null;
    private DisplayImageOptions Options = null;

    /**
     * Only toggles checkbox visibility in getView; the listener and checkMap behave the same in
     * either mode.
     */
    private boolean isCheck = false;//是否是复选
    /**
     * Maps a list position to the member id for each checked member row; because keys are
     * positions, entries only match the current list order.
     */
    private SparseArray<String> checkMap = new SparseArray<String>();
    private OnCheckedChangeListener checkedChangeListener;

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * Returns the live map, not a copy, so the caller sees later checks and unchecks.
     */
    public SparseArray<String> getCheckMap() {
        return checkMap;
    }


    public SignUpMemberAdapter(Activity activity, ArrayList<ClubMemberBean> list) {
        super();
        this.list = list;
        this.xActivity = activity;
        inflater = activity.getLayoutInflater();
        // Avatar loads use the male drawable as their placeholder, with ImageScaleType.EXACTLY.
        Options = ImageLoadUtils.getOptions(R.drawable.male, true, ImageScaleType.EXACTLY);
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
    public int getViewTypeCount() {
        // Two row kinds, 0 for member rows and 1 for title rows, matching the two branches in
        // getView.
        return 2;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public void showModifi(boolean showModifi) {
        this.showModifi = showModifi;
    }

    @Override
    public int getItemViewType(int position) {
        // The bean decides its row type, so the list recycles member rows only into member rows
        // and the holder casts in getView hold.
        return list.get(position).getViewType();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ClubMemberBean bean = list.get(position);
        ViewHolder viewHolder = null;
        TViewHolder tViewHolder = null;
        //判断布局样式
        if (bean.getViewType() == 0) {
            //真实数据
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_apply_member, null);
                viewHolder.movement_apply_member_head = (CircleImageView) convertView.findViewById(R.id.movement_apply_member_head);
                viewHolder.member_level = (TextView) convertView.findViewById(R.id.member_level);
                viewHolder.member_power_level = (TextView) convertView.findViewById(R.id.member_power_level);
                viewHolder.level = (TextView) convertView.findViewById(R.id.level);
                viewHolder.member_name = (TextView) convertView.findViewById(R.id.member_name);
                viewHolder.member_sex = (ImageView) convertView.findViewById(R.id.member_sex);
                viewHolder.member_power = (ImageView) convertView.findViewById(R.id.member_power);
                viewHolder.member_signup_info = (TextView) convertView.findViewById(R.id.member_signup_info);
                viewHolder.member_Identity = (TextView) convertView.findViewById(R.id.member_Identity);
                viewHolder.member_least_info = (TextView) convertView.findViewById(R.id.member_least_info);
                viewHolder.member_paymode_view = (ImageView) convertView.findViewById(R.id.member_paymode_view);
                viewHolder.line_view1 = convertView.findViewById(R.id.line_view1);
                viewHolder.member_check = (CheckBox) convertView.findViewById(R.id.member_check);
                viewHolder.line_view2 = convertView.findViewById(R.id.line_view2);
                viewHolder.user_other_info_view = convertView.findViewById(R.id.user_other_info_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.member_name.setMaxEms(30);
            // The avatar link is built for a 100 by 100 size through getAliLink before loading.
            String headUrl = ImageLoadUtils.getAliLink(bean.getHeadurl(), 100, 100);
            ImageLoadUtils.loadImage(headUrl, viewHolder.movement_apply_member_head, Options, null);
            // isMainShow selects the identity layout, where the level views are hidden, the
            // identity is shown and the sign-up text is cleared; otherwise type, level and head
            // counts are shown.
            if (bean.isMainShow()) {
                showLevelView(viewHolder, false);
                //如果是会员显示类型和等级
                if (Constants.userInfo != null && Constants.userInfo.getString("user_id").equals(bean.getMember_id())) {
                    //如果是自己显示自己
                    String user_type_name = bean.getIdentity() != null ? bean.getIdentity() : "";
                    // For the signed-in user's own row, the identity (or an empty string if it is
                    // null) gets a suffix, so an identity X shows as X（自己）.
                    viewHolder.member_Identity.setText(user_type_name + "（自己）");
                } else {
                    viewHolder.member_Identity.setText(bean.getIdentity());
                }
                viewHolder.member_Identity.setVisibility(View.VISIBLE);
                viewHolder.member_signup_info.setText("");
                //等级名称和等级图片显示
                ImageLoadUtils.loadImage(ImageLoadUtils.getAliLink(bean.getGrade_img(), 50, 50), viewHolder.member_power);
                viewHolder.member_power_level.setText(bean.getGrade());
            } else {
                viewHolder.member_Identity.setVisibility(View.GONE);
                viewHolder.member_level.setText(bean.getType_name());
                // The level number is followed by 级, so a level of 5 shows as 5级.
                viewHolder.level.setText(bean.getLevel() + "级");
                viewHolder.member_power_level.setText(bean.getGrade());
                showLevelView(viewHolder, true);
                //等级名称和等级图片显示
                ImageLoadUtils.loadImage(ImageLoadUtils.getAliLink(bean.getGrade_img(), 50, 50), viewHolder.member_power);
                // Head counts for the sign-up summary: 3 men and 2 women give 报名：男3人,女2人, and 3
                // men and no women give 报名：男3人.
                int manSum = bean.getJoinMan();
                int womanSum = bean.getJoinWoMen();
                //性别和人数显示
                if (womanSum > 0 && manSum > 0) {
                    String man = "";
                    if (manSum > 0) {
                        // The comma separating the two parts is only added when both counts are
                        // positive.
                        man = "男" + manSum + "人" + ",";
                    }
                    String woman = "";
                    if (womanSum > 0) {
                        woman = "女" + womanSum + "人";
                    }
                    viewHolder.member_signup_info.setText("报名：" + man + woman);
                } else {
                    String man = "";
                    if (manSum > 0) {
                        man = "男" + manSum + "人";
                    }
                    String woman = "";
                    if (womanSum > 0) {
                        woman = "女" + womanSum + "人";
                    }
                    viewHolder.member_signup_info.setText("报名：" + man + woman);
                }
                // When both counts are zero this replaces the text set above, so no bare 报名： label
                // is shown.
                if (manSum == 0 && womanSum == 0) {
                    viewHolder.member_signup_info.setText("");
                }
            }
            // Only visibility depends on check mode; the listener below is attached in either
            // mode.
            if (isCheck) {
                viewHolder.member_check.setVisibility(View.VISIBLE);
            } else {
                viewHolder.member_check.setVisibility(View.GONE);
            }
            // A new listener is attached on each bind so it captures this row's bean and position
            // rather than those of the row the view was recycled from.
            viewHolder.member_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    bean.setChecked(isChecked);
                    if (isChecked) {
                        // Once 8 positions are stored, a position already in the map keeps its
                        // entry. A new position is unchecked again, its bean flag set above is
                        // reverted, and a toast is shown.
                        if (checkMap.size() >= 8) {
                            //已经存在的可以重新修改
                            if (checkMap.get(position) == null) {
                                bean.setChecked(false);
                                // This setChecked(false) runs the callback again with false, which
                                // removes the position (not present here) and notifies the
                                // listener before the outer call goes on.
                                buttonView.setChecked(false);
                                ToastUtils.show("八人转最多添加8人。");
                            }
                        } else {
                            checkMap.put(position, bean.getMember_id());
                        }
                    } else {
                        checkMap.remove(position);
                    }
                    // The external listener hears every change after checkMap is updated,
                    // including a check that was just rejected.
                    if (checkedChangeListener != null) {
                        checkedChangeListener.onCheckedChanged(buttonView, isChecked);
                    }
                }
            });
            // Because this comes after the listener is set, any state change caused by restoring
            // the bean's flag is handled for this row's bean and position, and checkMap follows
            // it.
            viewHolder.member_check.setChecked(bean.isChecked());
            // A non-blank card is appended in parentheses, so a short name A with card 12 shows as
            // A(12).
            if (bean.getCard() != null && bean.getCard().trim().length() > 0) {
                viewHolder.member_name.setText(bean.getShortName() + "(" + bean.getCard() + ")");
            } else {
                viewHolder.member_name.setText(bean.getShortName());
            }
            // Sex 1 shows the man icon; every other value shows the woman icon.
            if (bean.getSex() == 1) {
                viewHolder.member_sex.setImageResource(R.drawable.man);
            } else {
                viewHolder.member_sex.setImageResource(R.drawable.woman);
            }
            // The badge takes the yubi icon when getMovementUseYubi is positive, else the 空降 icon
            // when the user type contains 空降, and is hidden otherwise.
            if (bean.getMovementUseYubi() > 0) {
                viewHolder.member_paymode_view.setVisibility(View.VISIBLE);
                viewHolder.member_paymode_view.setImageResource(R.drawable.icon_new_yubi);
            } else if (!TextUtils.isEmpty(bean.getUserType()) && bean.getUserType().contains("空降")) {
                viewHolder.member_paymode_view.setVisibility(View.VISIBLE);
                viewHolder.member_paymode_view.setImageResource(R.drawable.person_kongjiang);
            } else {
                viewHolder.member_paymode_view.setVisibility(View.GONE);
            }
            // In balance mode, membertype 2 hides the level views and sign-up text and other types
            // show them, overriding what the branch above chose.
            if (showModifi) {
                viewHolder.member_least_info.setVisibility(View.VISIBLE);
                // Balance and coupon values are coloured through Html.fromHtml; &nbsp; keeps the
                // gap between them.
                viewHolder.member_least_info.setText(Html.fromHtml("会员余额：<font color='#0aB090'>" + bean.getUserYue() + "</font>&nbsp;&nbsp;&nbsp;&nbsp;优惠券：<font color='#0aB090'>" + bean.getFree_times() + "</font>"));
                if (bean.getMembertype() == 2) {
                    showLevelView(viewHolder, false);
                } else {
                    showLevelView(viewHolder, true);
                }
            } else {
                // Outside balance mode the sign-up text is forced visible, even where
                // showLevelView hid it above.
                viewHolder.member_signup_info.setVisibility(View.VISIBLE);
                viewHolder.member_least_info.setVisibility(View.GONE);
            }
        } else if (bean.getViewType() == 1) {
            //title
            if (convertView == null) {
                // Title rows inflate a single-text layout that shows the bean's name.
                tViewHolder = new TViewHolder();
                convertView = inflater.inflate(R.layout.gym_null_row, null);
                tViewHolder.gym_null_row_text = (TextView) convertView.findViewById(R.id.gym_null_row_text);
                convertView.setTag(tViewHolder);
            } else {
                tViewHolder = (TViewHolder) convertView.getTag();
            }
            tViewHolder.gym_null_row_text.setText(bean.getName());
        }
        return convertView;
    }


    /**
     * 等级显示
     *
     * @param viewHolder
     * @param isShow
     */
    private void showLevelView(ViewHolder viewHolder, boolean isShow) {
        // Toggles type, level, both divider lines and the sign-up text together; the identity view
        // is handled separately by the caller.
        viewHolder.member_level.setVisibility(isShow == true ? View.VISIBLE : View.GONE);
        viewHolder.level.setVisibility(isShow == true ? View.VISIBLE : View.GONE);
        viewHolder.line_view1.setVisibility(isShow == true ? View.VISIBLE : View.GONE);
        viewHolder.line_view2.setVisibility(isShow == true ? View.VISIBLE : View.GONE);
        viewHolder.member_signup_info.setVisibility(isShow == true ? View.VISIBLE : View.GONE);
    }


    /**
     * Receives every checkbox change from member rows; while it is null, changes only update the
     * bean and checkMap.
     */
    public void setCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    /**
     * Child views of a member row, found once at inflation and reused when the row is recycled.
     */
    class ViewHolder {
        CircleImageView movement_apply_member_head;
        TextView member_level;
        TextView member_power_level;
        TextView level;
        TextView member_name;
        ImageView member_sex;
        TextView member_Identity;
        ImageView member_power;
        TextView member_signup_info;
        TextView member_least_info;
        ImageView member_paymode_view;
        View line_view1;
        View line_view2;
        CheckBox member_check;
        View user_other_info_view;
    }

    /**
     * Holds the single text view of a title row.
     */
    class TViewHolder {
        TextView gym_null_row_text;
    }

    public interface ClubMemberAdapterItemOnClick {

        void ItemOnclick(int pos);
    }

    //监听修改
    public interface ModifiListenner {
        void OnModiListenner(int pos);
    }


    /**
     * Mirrors CompoundButton's callback so callers can react to sign-up checks without reaching
     * into the rows.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
    }


}
