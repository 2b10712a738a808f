/*
 * Binds video comment rows to a RecyclerView and wires each row's taps to comment actions. Binding
 * fills the avatar, name, level, time, text, like state and reply label from the CommentsInfo at
 * that position, and attaches listeners that capture that same object. Like, reply and compose
 * taps first require login and otherwise send the user to the login screen. Server calls go
 * through VideoCommentManager with RxJava observers whose success callbacks edit the shared
 * CommentsInfo and then refresh rows, so the model in the inherited list is the state every rebind
 * reads. Copy and delete are reached by long-pressing the comment text.
 */
package com.renritor.yuzu.adapter.video.details;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.baseadapter.BaseRecyleAdapter;
import com.renritor.yuzu.application.GlideApp;
import com.renritor.yuzu.bean.video.details.CommentsInfo;
import com.renritor.yuzu.dialog.CommentBoxDialog;
import com.renritor.yuzu.dialog.CommentReplyDialog;
import com.renritor.yuzu.manager.video.VideoCommentManager;
import com.renritor.yuzu.popuwindow.CommentItemPopup;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.util.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.bson.BasicBSONObject;

/**
 * Rows come from the list inherited from BaseRecyleAdapter, which also supplies the inflater used
 * to build each row.
 */
public class DetailsCommentsAdapter extends BaseRecyleAdapter<CommentsInfo> {

    private Activity activity;

    /**
     * Height handed to each CommentReplyDialog; it stays at the int default of 0 until
     * setCommentDialogHeight is called, so the caller should set it before any reply list can be
     * opened.
     */
    private int commentDialogHeight;

    /**
     * Replaced by a new CommentReplyDialog on each reply tap for a comment that already has
     * replies; it is public, so code holding the adapter can reach the last one opened.
     */
    public CommentReplyDialog commentReplyDialog;

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException
     * here; the Activity is reused for Glide, dialogs, login and the popup.
     */
    public DetailsCommentsAdapter(Context context) {
        super(context);
        this.activity = (Activity) context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Every row uses one layout, so the view type argument is not read.
        return new CommentsHolder(inflater.inflate(R.layout.item_details_comments, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {

        final CommentsHolder holder = (CommentsHolder) viewHolder;

        if (holder != null) {
            // Every listener below captures this object, so edits made to it by later callbacks
            // appear on the next rebind of whichever row holds it.
            final CommentsInfo commentsInfo = list.get(position);
            GlideApp.with(activity)
                    .load(commentsInfo.getAvatar())
                    .circleCrop()
                    .into(holder.mDetailCommentsIcon);
            holder.mDetailCommentsTitle.setText(commentsInfo.getName());
            holder.mDetailCommentsContent.setText(commentsInfo.getContent());
            holder.mDetailCommentsLikeCount.setText(Utils.getReplyCount(commentsInfo.getComment_digg()));
            holder.mDetailCommentsTime.setText(commentsInfo.getPost_time());
            holder.mDetailCommentsLv.setText("Lv" + commentsInfo.getLv());
            // A count of zero or below shows the bare reply label, and any positive count shows
            // the formatted count in front of it; the reply tap below uses the same test to choose
            // which dialog to open.
            if (commentsInfo.getComment_count() <= 0) {
                holder.mDetailCommentsReplyClick.setText("回复");
            } else {
                holder.mDetailCommentsReplyClick.setText(Utils.getReplyCount(commentsInfo.getComment_count()) + "条回复");
            }
            likeButtonState(holder.mDetailCommentsLikeIcon, commentsInfo.isDigg());
            // Tapping the avatar opens that user's detail page, passing the user id and a fixed
            // source tag in a BSON object.
            holder.mDetailCommentsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BasicBSONObject object = new BasicBSONObject();
                    object.put("userid", commentsInfo.getUser_id());
                    object.put("from", "videolist");
                    Constants.showUserDetail(activity, object);
                }
            });
            // Tapping the row body opens the compose box addressed to this comment's author.
            holder.mDetailCommentsClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!Constants.IsUserLogin()) {
                        Constants.gotoLogin(activity);
                        return;
                    }
                    showCommentDialog(commentsInfo);
                }
            });
            holder.mDetailCommentsReplyClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!Constants.IsUserLogin()) {
                        Constants.gotoLogin(activity);
                        return;
                    }
                    // With no replies there is no list to show, so the tap goes straight to the
                    // compose box; otherwise the reply list dialog opens at the height set through
                    // setCommentDialogHeight.
                    if (commentsInfo.getComment_count() <= 0) {
                        showCommentDialog(commentsInfo);
                    } else {
                        commentReplyDialog = new CommentReplyDialog(activity, commentsInfo
                                , commentDialogHeight);
                        commentReplyDialog.show();
                    }
                }
            });
            holder.mDetailCommentsLikeClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!Constants.IsUserLogin()) {
                        Constants.gotoLogin(activity);
                        return;
                    }
                    // The icon and count flip at once, before the server answers, while the model
                    // is left untouched until onNext. Example: with 5 likes and not liked, a tap
                    // shows the liked icon and 6; unliking at 0 changes the icon but leaves the
                    // count text as it is, so the display never drops below 0.
                    likeButtonState(holder.mDetailCommentsLikeIcon, !commentsInfo.isDigg());
                    if (commentsInfo.isDigg()) {
                        if (commentsInfo.getComment_digg() > 0) {
                            holder.mDetailCommentsLikeCount.setText(Utils.getReplyCount(commentsInfo.getComment_digg() - 1));
                        }
                    } else {
                        holder.mDetailCommentsLikeCount.setText(Utils.getReplyCount(commentsInfo.getComment_digg() + 1));
                    }
                    // The requested state is the opposite of the model's flag, which still holds
                    // the pre-tap value because only onNext changes it.
                    VideoCommentManager.likeComment(commentsInfo.get_id(), !commentsInfo.isDigg(), new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            // The server's answer sets the flag, and the count moves one step to
                            // match, again floored at zero; no rebind follows, because the row
                            // already shows the optimistic values.
                            commentsInfo.setDigg(aBoolean);
                            if (aBoolean) {
                                commentsInfo.setComment_digg(commentsInfo.getComment_digg() + 1);
                            } else {
                                if (commentsInfo.getComment_digg() > 0) {
                                    commentsInfo.setComment_digg(commentsInfo.getComment_digg() - 1);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Rebinding every row from the unchanged model reverts the optimistic
                            // icon and count.
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            });
            // Long-pressing the comment text opens a popup with copy and delete actions; returning
            // true consumes the press, so no ordinary click follows it.
            holder.mDetailCommentsContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new CommentItemPopup(activity)
                            .setUserId(commentsInfo.getUser_id())
                            .setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    switch (view.getId()) {
                                        case R.id.popup_video_item_copy:
                                            try {
                                                // Null text is skipped without a toast, and any
                                                // exception thrown while copying is only printed.
                                                if (commentsInfo.getContent() != null) {
                                                    Utils.copyText(activity, commentsInfo.getContent());
                                                    ToastUtils.show("已复制" + commentsInfo.getName() + "的评论");
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        case R.id.popup_video_item_del:
                                            // Deletion sends both the video id and the comment id;
                                            // only the success callback edits the list, so a
                                            // failed delete leaves the row in place.
                                            VideoCommentManager.delComment(commentsInfo.getVideo_id(), commentsInfo.get_id(), new Observer<String>() {
                                                @Override
                                                public void onSubscribe(Disposable d) {

                                                }

                                                @Override
                                                public void onNext(String s) {
                                                    // Removal uses the comment's current index in the
                                                    // list. Rebinding every row afterwards gives
                                                    // all listeners their shifted positions.
                                                    int index = list.indexOf(commentsInfo);
                                                    // A negative index means this comment is no longer
                                                    // in the list, so there is nothing to remove.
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
                            })
                            .showPopupWindow(v);
                    return true;
                }
            });
        }
    }


    /**
     * Looks up each child view once when a row is inflated, so binding only has to set values and
     * listeners.
     */
    private class CommentsHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout mDetailCommentsClick;
        private ImageView mDetailCommentsIcon;
        private TextView mDetailCommentsLv;
        private TextView mDetailCommentsTitle;
        private TextView mDetailCommentsTime;
        private TextView mDetailCommentsContent;
        private LinearLayout mDetailCommentsLikeClick;
        private TextView mDetailCommentsLikeCount;
        private ImageView mDetailCommentsLikeIcon;
        private TextView mDetailCommentsReplyClick;

        public CommentsHolder(@NonNull View itemView) {
            super(itemView);
            mDetailCommentsClick = itemView.findViewById(R.id.detail_comments_click);
            mDetailCommentsIcon = itemView.findViewById(R.id.detail_comments_icon);
            mDetailCommentsLv = itemView.findViewById(R.id.detail_comments_lv);
            mDetailCommentsTitle = itemView.findViewById(R.id.detail_comments_title);
            mDetailCommentsTime = itemView.findViewById(R.id.detail_comments_time);
            mDetailCommentsContent = itemView.findViewById(R.id.detail_comments_content);
            mDetailCommentsLikeClick = itemView.findViewById(R.id.detail_comments_like_click);
            mDetailCommentsLikeCount = itemView.findViewById(R.id.detail_comments_like_count);
            mDetailCommentsLikeIcon = itemView.findViewById(R.id.detail_comments_like_icon);
            mDetailCommentsReplyClick = itemView.findViewById(R.id.detail_comments_reply_click);
        }
    }


    /**
     * Picks the liked or not-liked drawable; it is used at bind time and again for the optimistic
     * flip when the like button is tapped.
     */
    private void likeButtonState(ImageView view, boolean isLiked) {
        if (isLiked) {
            view.setImageResource(R.drawable.liked);
        } else {
            view.setImageResource(R.drawable.ico_detail_approval);
        }
    }

    /**
     * Opens a compose box titled with the author's name; sending posts the text as a reply under
     * this comment's id on this comment's video.
     */
    private void showCommentDialog(CommentsInfo commentsInfo) {
        CommentBoxDialog boxDialog = new CommentBoxDialog(activity, "回复" + commentsInfo.getName());
        boxDialog.setOnSendClickListener(new CommentBoxDialog.SendListener() {
            @Override
            public void onSendClickListener(View view, String text) {
                // Debug output is written only while LogE.isLog is on.
                if (LogE.isLog) {
                    LogE.e("wbb", "text: " + text);
                    LogE.e("wbb", "getComment_id: " + commentsInfo.get_id());
                }
                VideoCommentManager.addComment(
                        commentsInfo.getVideo_id(),
                        commentsInfo.get_id(), text, new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(String s) {
                                ToastUtils.show("评论成功");
                                // Raising the local reply count and rebinding switches the row
                                // from the bare reply label to the counted one, and later reply
                                // taps then open the reply list instead of the compose box.
                                commentsInfo.setComment_count(commentsInfo.getComment_count() + 1);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure the error's message is shown and the reply count
                                // stays unchanged.
                                ToastUtils.show(e.getMessage());
                            }

                            @Override
                            public void onComplete() {
                            }
                        }
                );
            }
        });
        boxDialog.show();
    }

    /**
     * 设置回复列表弹窗使用的高度
     */
    public void setCommentDialogHeight(int height) {
        this.commentDialogHeight = height;
    }


}
