/*
 * Shows event comment rows in a RecyclerView, using the list and inflater supplied by
 * BaseRecyleAdapter. Each row shows the commenter's avatar, loaded as a circle through GlideUtil,
 * plus their name, comment time, comment text and level.
 */
package com.renritor.yuzu.adapter.event;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.baseadapter.BaseRecyleAdapter;
import com.renritor.yuzu.bean.ClubMoveMentDetailBean;
import com.renritor.yuzu.util.glide.GlideUtil;

public class EventCommentAdapter extends BaseRecyleAdapter<ClubMoveMentDetailBean> {
    private Activity activity;

    /**
     * The context must be an Activity, because it is cast here for the image loader; any other
     * Context throws ClassCastException.
     */
    public EventCommentAdapter(Context context) {
        super(context);
        activity = (Activity) context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the row gets RecyclerView layout
        // params while the RecyclerView decides when to add it.
        return new EventCommentHolder(inflater.inflate(R.layout.item_event_detail_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only this adapter's own holder type is bound; any other holder is left untouched.
        if (holder instanceof EventCommentHolder) {
            final EventCommentHolder myHolder = (EventCommentHolder) holder;
            ClubMoveMentDetailBean bean = list.get(position);
            GlideUtil.loadImageCircleDefaule(activity, bean.getHeadUrl(), myHolder.mItemEventDetailCommentIcon);
            myHolder.mItemEventDetailCommentName.setText(bean.getTitlestr());
            myHolder.mItemEventDetailCommentTime.setText(bean.getCommenttime());
            myHolder.mItemEventDetailCommentText.setText(bean.getMessagestr());
            // The level number is prefixed with Lv, so a level of 3 shows as Lv3.
            myHolder.mItemEventDetailCommentLevel.setText("Lv" + bean.getLv());
        }
    }

    /**
     * Looks up the five row views once per inflated item, so binding only has to set their
     * contents.
     */
    private class EventCommentHolder extends RecyclerView.ViewHolder {

        private ImageView mItemEventDetailCommentIcon;
        private TextView mItemEventDetailCommentName;
        private TextView mItemEventDetailCommentLevel;
        private TextView mItemEventDetailCommentTime;
        private TextView mItemEventDetailCommentText;

        public EventCommentHolder(View itemView) {
            super(itemView);
            mItemEventDetailCommentIcon = (ImageView) itemView.findViewById(R.id.item_event_detail_comment_icon);
            mItemEventDetailCommentLevel = (TextView) itemView.findViewById(R.id.item_event_detail_comment_level);
            mItemEventDetailCommentName = (TextView) itemView.findViewById(R.id.item_event_detail_comment_name);
            mItemEventDetailCommentTime = (TextView) itemView.findViewById(R.id.item_event_detail_comment_time);
            mItemEventDetailCommentText = (TextView) itemView.findViewById(R.id.item_event_detail_comment_text);
        }
    }
}
