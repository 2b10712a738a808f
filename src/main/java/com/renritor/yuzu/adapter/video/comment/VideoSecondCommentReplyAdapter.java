/*
 * Binds second-level replies inside one top-level comment row, showing each reply as an author
 * name followed by its text. Long-pressing a reply opens a popup that can copy the text or delete
 * the reply. A delete goes through VideoCommentManager, and on success the reply is removed from
 * this adapter's own list and the rows are renumbered. The list itself is filled from outside by
 * the parent row adapter on each bind.
 */
package com.renritor.yuzu.adapter.video.comment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.baseadapter.BaseRecyleAdapter;
import com.renritor.yuzu.bean.video.details.SecondCommentsInfo;
import com.renritor.yuzu.manager.video.VideoCommentManager;
import com.renritor.yuzu.popuwindow.CommentItemPopup;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.util.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 视频评论
 */

public class VideoSecondCommentReplyAdapter extends BaseRecyleAdapter<SecondCommentsInfo> {


    private Activity activity;

    /**
     * The context must be an Activity, since it is cast here and later used for popups and the
     * clipboard; any other Context throws ClassCastException.
     */
    public VideoSecondCommentReplyAdapter(Context context) {
        super(context);
        activity = (Activity) context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with the parent's layout params but left unattached for RecyclerView
        // to add.
        return new SecondCommentReplyHolder(inflater.inflate(R.layout.item_second_comments_reply, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final SecondCommentReplyHolder commentHolder = (SecondCommentReplyHolder) holder;
        if (commentHolder != null) {
            // The listener below captures this SecondCommentsInfo instance, so its lookups do not
            // depend on the bound position.
            final SecondCommentsInfo commentsInfo = list.get(position);

            // A colon is appended to the name so that the text reads as "name:" followed by the
            // reply content.
            commentHolder.mItemSecondCommentsName.setText(commentsInfo.getName() + ":");
            commentHolder.mItemSecondCommentsText.setText(commentsInfo.getContent());


            // The long press is set on the row container, so pressing anywhere on the reply opens
            // the popup. Returning true consumes the press.
            commentHolder.mItemSecondCommentsClick.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // The reply author's id is handed to the popup. One listener serves both its
                    // copy item and its delete item.
                    new CommentItemPopup(activity).setUserId(commentsInfo.getUser_id()).setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.popup_video_item_copy:
                                    try {
                                        // Copy is skipped when the reply has no content, and any
                                        // failure while copying is only printed.
                                        if (commentsInfo.getContent() != null){
                                            Utils.copyText(activity, commentsInfo.getContent());
                                            ToastUtils.show("已复制" + commentsInfo.getName() + "的评论");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case R.id.popup_video_item_del:
                                    // Deletion sends the reply's video id and its own id. The list
                                    // changes only after the server reports success.
                                    VideoCommentManager.delComment(commentsInfo.getVideo_id(), commentsInfo.get_id(), new Observer<String>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {

                                        }

                                        @Override
                                        public void onNext(String commentId) {
                                            // Removal looks up the reply's current position in the list.
                                            // Notifying the full remaining range rebinds every row
                                            // so each listener picks up its shifted position.
                                            int index = list.indexOf(commentsInfo);
                                            if (index < 0) {
                                                return;
                                            }
                                            list.remove(index);
                                            notifyItemRemoved(index);
                                            notifyItemRangeChanged(0, list.size());
                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    });
                                    break;
                            }
                        }
                    }).showPopupWindow(v);
                    return true;
                }
            });

        }
    }

    /**
     * The holder keeps the row container for the long press and the two text views that bind
     * fills.
     */
    private class SecondCommentReplyHolder extends RecyclerView.ViewHolder {

        private LinearLayout mItemSecondCommentsClick;
        private TextView mItemSecondCommentsName;
        private TextView mItemSecondCommentsText;

        public SecondCommentReplyHolder(@NonNull View itemView) {
            super(itemView);

            mItemSecondCommentsClick = itemView.findViewById(R.id.item_second_comments_click);
            mItemSecondCommentsName = itemView.findViewById(R.id.item_second_comments_name);
            mItemSecondCommentsText = itemView.findViewById(R.id.item_second_comments_text);

        }
    }
}
