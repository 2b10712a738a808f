/*
 * Shows a club member list with letter headers, picking a header or member row for each item and
 * passing row taps and fee-edit taps to one outside listener. getItemViewType and
 * onCreateViewHolder choose the holder. onBindViewHolder fills it from the bean at that position
 * in the inherited list. getPositionForSection maps an initial letter to the first row that starts
 * with it, so a side index can scroll there. The listener is read only when a tap happens, so
 * setListenner works whether it is called before or after binding; the constructor needs an
 * Activity context.
 */
package com.renritor.yuzu.adapter.club;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.baseadapter.BaseRecyleAdapter;
import com.renritor.yuzu.bean.ClubMemberManagerBean;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.CircleImageView;

import java.util.Locale;

public class ClubChooseMemberManagerAdapter extends BaseRecyleAdapter<ClubMemberManagerBean> {
    @Override
    public int getItemViewType(int position) {
        // A null entry reports type 0, which onCreateViewHolder turns into a member row;
        // onBindViewHolder then clears that row's listeners instead of filling it.
        ClubMemberManagerBean item = list.get(position);
        if (item == null) {
            return TYPE_CATEGORY_ITEM;
        } else {
            return item.getViewType();
        }
    }

    private static final int TYPE_CATEGORY_ITEM = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_GROUP = 2;
    /**
     * Receives both tap callbacks; while it is null, taps on rows and on the fee-edit area do
     * nothing.
     */
    private OnModificationListenner listenner;

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only type 1 gets the header layout; types 0 and 2, and any other value a bean reports,
        // get the member row layout.
        if (viewType == TYPE_ITEM) {
            return new ClubChooseMemberTitleHolder(inflater.inflate(R.layout.item_friend_choose_title, parent, false));
        } else {
            return new ClubChooseMemberHolder(inflater.inflate(R.layout.club_member_manage_list_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ClubChooseMemberTitleHolder) {
            ClubChooseMemberTitleHolder itemHolder = (ClubChooseMemberTitleHolder) holder;
            if (itemHolder != null) {
                ClubMemberManagerBean item = list.get(position);
                // item is non-null here, because a null entry reports type 0, and type 0 never
                // gets a header holder.
                itemHolder.mItemFriendChooseTitle.setText(item.getSortLetters());
            }
        } else if (holder instanceof ClubChooseMemberHolder) {
            ClubChooseMemberHolder messageViewHolder = (ClubChooseMemberHolder) holder;
            final ClubMemberManagerBean bean = list.get(position);
            // Holders are reused, so the old click listeners are cleared; otherwise taps on an
            // empty row would reach the listener with an earlier row's bean.
            if (bean == null) {
                messageViewHolder.itemView.setOnClickListener(null);
                messageViewHolder.mFeemodify.setOnClickListener(null);
                return;
            }
            // Type 3 rows show the balance summary and the right-side image instead of level,
            // position and the fee-edit area, and every other type shows the reverse. Both
            // branches set all five views because a reused holder keeps its last visibility.
            if (bean.getType() == 3) {
                messageViewHolder.mMemberLevel.setVisibility(View.GONE);
                messageViewHolder.mMemberPostion.setVisibility(View.GONE);
                messageViewHolder.mContent.setVisibility(View.VISIBLE);
                messageViewHolder.mFeemodify.setVisibility(View.GONE);
                messageViewHolder.mRightBn.setVisibility(View.VISIBLE);
            } else {
                messageViewHolder.mMemberLevel.setVisibility(View.VISIBLE);
                messageViewHolder.mMemberPostion.setVisibility(View.VISIBLE);
                messageViewHolder.mContent.setVisibility(View.GONE);
                messageViewHolder.mFeemodify.setVisibility(View.VISIBLE);
                messageViewHolder.mRightBn.setVisibility(View.GONE);
            }
            messageViewHolder.mMemberLevel.setText(bean.getGroupName());
            // Permission codes 10, 5 and 1 each get a position label. Any other value, including
            // 0, sets empty text so a reused row does not keep an earlier label.
            if (bean.getPermission() == 10) {//会长
                messageViewHolder.mMemberPostion.setText("会长");
            } else if (bean.getPermission() == 5) {//管理员
                messageViewHolder.mMemberPostion.setText("管理员");
            } else if (bean.getPermission() == 1) {//组织者
                messageViewHolder.mMemberPostion.setText("组织者");
            } else {//无显示
                messageViewHolder.mMemberPostion.setText("");
            }
            // This runs after the getGroupName() call, so the level view ends up showing
            // getGroup().
            messageViewHolder.mMemberLevel.setText(bean.getGroup());
            // Type 4 members with a positive permission get their name capped at 9 ems, and all
            // others get 100 ems; both cases are set because holders are reused.
            if (bean.getType() == 4 && bean.getPermission() > 0) {
                messageViewHolder.mMemberName.setMaxEms(9);
            } else {
                messageViewHolder.mMemberName.setMaxEms(100);
            }
            // With a card the name reads name(card), so name "A" and card "B" give "A(B)"; a null
            // or empty card shows just the name.
            if (bean.getCard() == null || "".equals(bean.getCard())) {//名片
                messageViewHolder.mMemberName.setText(bean.getName());
            } else {
                messageViewHolder.mMemberName.setText(bean.getName() + "(" + bean.getCard() + ")");
            }
            //经费
            Spanned spanned = Html.fromHtml("会费  <font color='#ee5e39'>" + Constants.dfFormat.format(bean.getBalance()) + "</font>元         活动券" + bean.getFree_times() + "张");
            // The summary is built as HTML so the fee amount, formatted by Constants.dfFormat, can
            // be coloured; the voucher count follows as plain text.
            messageViewHolder.mContent.setText(spanned);
            ImageLoadUtils.loadImage(bean.getHeaderImage(), messageViewHolder.mMovementApplyMemberHead);
            // position and bean are captured at bind time and handed to onItemClick; nothing
            // happens if no listener is set when the tap arrives.
            messageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listenner != null) {
                        listenner.onItemClick(position, bean);
                    }
                }
            });
            // The fee-edit area reports only the bound position, through OnModiListenner.
            messageViewHolder.mFeemodify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listenner != null) {
                        listenner.OnModiListenner(position);
                    }
                }
            });
        }
    }

    public void setListenner(OnModificationListenner listenner) {
        this.listenner = listenner;
    }

    /**
     * Callbacks for the two tap targets of a member row: OnModiListenner for the fee-edit area and
     * onItemClick for the whole row.
     */
    public interface OnModificationListenner {
        void OnModiListenner(int position);

        void onItemClick(int position, ClubMemberManagerBean item);
    }

    private class ClubChooseMemberTitleHolder extends RecyclerView.ViewHolder {
        private TextView mItemFriendChooseTitle;


        public ClubChooseMemberTitleHolder(View view) {
            super(view);
            mItemFriendChooseTitle = (TextView) view.findViewById(R.id.item_friend_choose_title);
        }
    }

    /**
     * Holds the member row views, looked up once per inflated row so each bind only sets text,
     * visibility, images and listeners.
     */
    private class ClubChooseMemberHolder extends RecyclerView.ViewHolder {

        private CircleImageView mMovementApplyMemberHead;
        private TextView mMemberLevel;
        private TextView mMemberName;
        private TextView mMemberPostion;
        private ImageView mSex;
        private TextView mContent;
        private LinearLayout mFeemodify;
        private TextView mFeemodifyText;
        private ImageView mRightBn;
        private Button mSignup;
        private ImageView mPitch;

        public ClubChooseMemberHolder(View view) {
            super(view);
            mMovementApplyMemberHead = (CircleImageView) view.findViewById(R.id.movement_apply_member_head);
            mMemberLevel = (TextView) view.findViewById(R.id.member_level);//级别
            mMemberName = (TextView) view.findViewById(R.id.member_name);
            mMemberPostion = (TextView) view.findViewById(R.id.member_postion);
            mSex = (ImageView) view.findViewById(R.id.sex);
            mContent = (TextView) view.findViewById(R.id.content);
            mFeemodify = (LinearLayout) view.findViewById(R.id.feemodify);
            mFeemodifyText = (TextView) view.findViewById(R.id.feemodify_text);
            mRightBn = (ImageView) view.findViewById(R.id.right_bn);
            mSignup = (Button) view.findViewById(R.id.signup);
            mPitch = (ImageView) view.findViewById(R.id.pitch);
        }
    }

    private Activity activity;
    int headerShowPos = 0;

    /**
     * context must be an Activity, or the cast throws.
     */
    public ClubChooseMemberManagerAdapter(Context context) {
        super(context);
        this.activity = (Activity) context;
    }

    // 按首字母查找第一条匹配的位置,没有则返回 -1
    public int getPositionForSection(int sectionIndex) {
        // sectionIndex is compared as a character code. Sort letters "b..." upper-case to 'B'
        // (66), so getPositionForSection(66) returns the first such row; null entries and null
        // sort letters are skipped.
        for (int i = 0; i < list.size(); i++) {
            if (list != null && list.get(i) != null && list.get(i).getSortLetters() != null && list.get(i).getSortLetters().toUpperCase(Locale.CHINESE).charAt(0) == sectionIndex) {
                return i;
            }
        }
        return -1;
    }
}
