/*
 * Binds top-level video comments into rows, each of which holds its own nested list of replies fed
 * by VideoSecondCommentReplyAdapter. onBindViewHolder fills the row from a CommentsInfo and
 * attaches every click handler. Those handlers call the VideoCommentManager methods for liking,
 * replying, deleting and paging further replies. Server results are written back into the same
 * CommentsInfo objects held in the adapter's list, and the adapter is then notified. The next bind
 * therefore redraws each row, including the nested reply list, from that shared model state.
 */
package com.renritor.yuzu.adapter.video.comment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.baseadapter.BaseRecyleAdapter;
import com.renritor.yuzu.application.GlideApp;
import com.renritor.yuzu.bean.video.details.CommentsInfo;
import com.renritor.yuzu.bean.video.details.SecondCommentsInfo;
import com.renritor.yuzu.dialog.CommentBoxDialog;
import com.renritor.yuzu.manager.video.VideoCommentManager;
import com.renritor.yuzu.popuwindow.CommentItemPopup;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.util.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.bson.BasicBSONObject;

/**
 * 视频评论
 */

public class VideoCommentReplyAdapter extends BaseRecyleAdapter<CommentsInfo> {


    private Activity activity;

    /**
     * The context is cast to Activity because Glide loading, dialogs, popups and navigation all
     * take the activity. Passing any other kind of Context throws ClassCastException here.
     */
    public VideoCommentReplyAdapter(Context context) {
        super(context);
        activity = (Activity) context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent for its layout params but not attached, since
        // RecyclerView attaches it itself.
        return new CommentReplyHolder(inflater.inflate(R.layout.item_comments_reply, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final CommentReplyHolder commentsHolder = (CommentReplyHolder) holder;

        if (commentsHolder != null) {
            // The list comes from BaseRecyleAdapter, and the click handlers below capture this
            // CommentsInfo instance rather than the position.
            final CommentsInfo commentsInfo = list.get(position);

            GlideApp.with(activity).load(commentsInfo.getAvatar()).circleCrop().into(commentsHolder.mDetailCommentsIcon);
            commentsHolder.mDetailCommentsTitle.setText(commentsInfo.getName());
            commentsHolder.mDetailCommentsContent.setText(commentsInfo.getContent());
            commentsHolder.mDetailCommentsLikeCount.setText(Utils.getReplyCount(commentsInfo.getComment_digg()));
            commentsHolder.mDetailCommentsTime.setText(commentsInfo.getPost_time());
            commentsHolder.mDetailCommentsLv.setText("Lv" + commentsInfo.getLv());
            commentsHolder.mDetailCommentsReplyClick.setText("回复");
            ArrayList<SecondCommentsInfo> secondCommentsInfos = commentsInfo.getSecondCommentsInfoLists();
            // Holders are recycled across rows, so both branches reload the nested adapter. The
            // else branch passes an empty list so that a row without replies is refilled with no
            // replies.
            if (secondCommentsInfos != null && secondCommentsInfos.size() > 0) {
                commentsHolder.videoSecondCommentReplyAdapter.addDataList(secondCommentsInfos, true);
                commentsHolder.videoSecondCommentReplyAdapter.notifyDataSetChanged();

                int comment_count = commentsInfo.getComment_count();
                int currentCommentsCount = secondCommentsInfos.size();
                // The "more" label shows how many replies are not loaded yet. For example, with
                // comment_count 12 and 3 replies held it reads 展开9条回复, and with 3 of 3 it is
                // hidden.
                if (comment_count > currentCommentsCount) {
                    int remainingCommentCount = comment_count - currentCommentsCount;
                    commentsHolder.mDetailCommentsReplyMore.setText("展开" + remainingCommentCount + "条回复");
                    commentsHolder.mDetailCommentsReplyMore.setVisibility(View.VISIBLE);
                } else {
                    commentsHolder.mDetailCommentsReplyMore.setVisibility(View.GONE);
                }

            } else {
                commentsHolder.videoSecondCommentReplyAdapter.addDataList(new ArrayList<SecondCommentsInfo>(), true);
                commentsHolder.videoSecondCommentReplyAdapter.notifyDataSetChanged();
                commentsHolder.mDetailCommentsReplyMore.setVisibility(View.GONE);
            }

            // The icon always reflects the model's isDigg on bind, which also undoes any
            // optimistic change that the request did not confirm.
            likeButtonState(commentsHolder.mDetailCommentsLikeIcon, commentsInfo.isDigg()); //点赞状态

            // The whole row and the 回复 label both open the same reply dialog for this comment.
            commentsHolder.mDetailCommentsClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCommentDialog(commentsInfo);
                }
            });
            commentsHolder.mDetailCommentsReplyClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCommentDialog(commentsInfo);
                }
            });
            commentsHolder.mDetailCommentsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user screen is opened with a BSON object carrying this comment author's
                    // user id and the origin tag "videolist".
                    BasicBSONObject basicBSONObject = new BasicBSONObject();
                    basicBSONObject.put("userid", commentsInfo.getUser_id());
                    basicBSONObject.put("from", "videolist");
                    Constants.showUserDetail(activity, basicBSONObject);
                }
            });
            commentsHolder.mDetailCommentsLikeClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Liking needs a signed-in user; otherwise the login screen opens and nothing
                    // else happens.
                    if (!Constants.IsUserLogin()) {
                        Constants.gotoLogin(activity);
                        return;
                    }

                    // The icon and count are flipped at once, before the request returns, while
                    // the model itself is left unchanged. For example, with isDigg false and 5
                    // likes the row shows the liked icon and 6 straight away.
                    likeButtonState(commentsHolder.mDetailCommentsLikeIcon, !commentsInfo.isDigg()); //点赞状态
                    if (commentsInfo.isDigg()){
                        // 已赞
                        int comment_digg = commentsInfo.getComment_digg();
                        // A count already at 0 keeps its text instead of showing -1.
                        if (comment_digg > 0) {
                            commentsHolder.mDetailCommentsLikeCount.setText(Utils.getReplyCount(comment_digg - 1));
                        }
                    } else {
                        commentsHolder.mDetailCommentsLikeCount.setText(Utils.getReplyCount(commentsInfo.getComment_digg() + 1));
                    }


                    // The desired state, the opposite of the current isDigg, is sent. The model
                    // changes only when the server's answer arrives.
                    VideoCommentManager.likeComment(commentsInfo.get_id(), !commentsInfo.isDigg(), new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean commentDigg) {
                            // The server's returned state is stored, and the stored count moves by
                            // one in that direction. Continuing the example, true turns 5 into 6
                            // to match what the row already shows.
                            commentsInfo.setDigg(commentDigg);
                            if (commentDigg) {
                                commentsInfo.setComment_digg(commentsInfo.getComment_digg() + 1);
                            } else {
                                // Unliking never takes the stored count below 0.
                                if (commentsInfo.getComment_digg() > 0)
                                    commentsInfo.setComment_digg(commentsInfo.getComment_digg() - 1);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the model was never changed, so a full rebind restores
                            // the icon and count from it.
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            });

            commentsHolder.mDetailCommentsReplyMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loading flag is set before the fetch and cleared by getThreeData's
                    // onError or onComplete.
                    commentsInfo.setLoading(true);
                    getThreeData(commentsInfo);
                }
            });

            commentsHolder.mDetailCommentsContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The popup is given the comment author's id along with one listener that
                    // handles both the copy item and the delete item.
                    new CommentItemPopup(activity).setUserId(commentsInfo.getUser_id()).setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.popup_video_item_copy:
                                    try {
                                        // Copy is skipped when there is no content, and any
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
                                    // Deletion sends the video id and this comment's id; the row
                                    // is removed only when the server reports success.
                                    VideoCommentManager.delComment(commentsInfo.getVideo_id(), commentsInfo.get_id(), new Observer<String>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {

                                        }

                                        @Override
                                        public void onNext(String commentId) {
                                            // This removes the comment at its current index in
                                            // the list. Rebinding the whole remaining range
                                            // re-registers every row's listeners with its current
                                            // position.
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
     * 点赞按钮状态
     *
     * @param mDetailCommentsLikeIcon
     * @param digg
     */
    private void likeButtonState(ImageView mDetailCommentsLikeIcon, boolean digg) {

        if (digg) {
            mDetailCommentsLikeIcon.setImageResource(R.drawable.liked);
        } else {
            mDetailCommentsLikeIcon.setImageResource(R.drawable.ico_detail_approval);
        }
    }

    /**
     * Each row holder owns a nested RecyclerView and its own reply adapter. Both are built once
     * per holder and refilled on every bind.
     */
    private class CommentReplyHolder extends RecyclerView.ViewHolder {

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
        private RecyclerView mDetailCommentsReplyRlv;
        private TextView mDetailCommentsReplyMore;


        private VideoSecondCommentReplyAdapter videoSecondCommentReplyAdapter;

        public CommentReplyHolder(@NonNull View itemView) {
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
            mDetailCommentsReplyRlv = itemView.findViewById(R.id.detail_comments_reply_rlv);
            mDetailCommentsReplyMore = itemView.findViewById(R.id.detail_comments_reply_more);

            //二级评论
            mDetailCommentsReplyRlv.setHasFixedSize(true);
            mDetailCommentsReplyRlv.setLayoutManager(new LinearLayoutManager(activity));
            mDetailCommentsReplyRlv.setItemAnimator(new DefaultItemAnimator());
            mDetailCommentsReplyRlv.setNestedScrollingEnabled(false);

            videoSecondCommentReplyAdapter = new VideoSecondCommentReplyAdapter(activity);
            mDetailCommentsReplyRlv.setAdapter(videoSecondCommentReplyAdapter);
        }
    }

    /**
     * 评论弹框
     */
    private void showCommentDialog(CommentsInfo commentsInfo) {


        // The dialog title names the person being replied to, as 回复 followed by the comment
        // author's name.
        CommentBoxDialog commentBoxDialog = new CommentBoxDialog(activity, "回复" + commentsInfo.getName());
        commentBoxDialog.setOnSendClickListener(new CommentBoxDialog.SendListener() {
            @Override
            public void onSendClickListener(View v, String message) {

                if (LogE.isLog) LogE.e("wbb", "text: " + message);

                // The reply is posted under this comment by passing the video id and the parent
                // comment id along with the typed message.
                VideoCommentManager.addComment(commentsInfo.getVideo_id(), commentsInfo.get_id(),
                        message, new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(String commentId) {
                                ToastUtils.show("评论成功");

                                // A local reply is built from the returned id, with the time text
                                // 刚刚 and the signed-in user's name. This lets it show without
                                // reloading the page.
                                SecondCommentsInfo secondCommentsInfo = new SecondCommentsInfo(commentId, commentsInfo.getUser_id(), commentsInfo.getVideo_id(), message, "刚刚", Constants.userInfo.getString("name"));

                                ArrayList<SecondCommentsInfo> secondCommentsInfoLists = commentsInfo.getSecondCommentsInfoLists();
                                // A missing reply list is created and stored back on the model so
                                // that the next bind finds it.
                                if (secondCommentsInfoLists == null) {
                                    secondCommentsInfoLists = new ArrayList<>();
                                    commentsInfo.setSecondCommentsInfoLists(secondCommentsInfoLists);
                                }
                                // Inserting at index 0 puts the new reply first in the nested
                                // list.
                                secondCommentsInfoLists.add(0, secondCommentsInfo);

                                // The full rebind copies the updated reply list into the row's
                                // nested adapter and recomputes the "more" label.
                                notifyDataSetChanged();

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Failures are shown to the user as the exception's message.
                                ToastUtils.show(e.getMessage());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });


            }
        });
        commentBoxDialog.show();

    }

    /**
     * 加载下一页回复
     *
     * @param commentsInfo
     */
    private void getThreeData(CommentsInfo commentsInfo) {
        // The request asks for the page after the last one loaded; for example, with page 1 stored
        // it asks for page 2.
        VideoCommentManager.getThreeCommentListData(commentsInfo.get_id(), commentsInfo.getPage() + 1,
                new Observer<ArrayList<SecondCommentsInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ArrayList<SecondCommentsInfo> secondCommentsInfos) {
                        // An empty or null page changes nothing, so the stored page stays put and
                        // the next tap asks for the same page again.
                        if (secondCommentsInfos != null && secondCommentsInfos.size() > 0) {

                            if (LogE.isLog) LogE.e("wbb", "secondCommentsInfos: " + secondCommentsInfos.size());

                            ArrayList<SecondCommentsInfo> secondCommentsInfoLists = commentsInfo.getSecondCommentsInfoLists();
                            if (secondCommentsInfoLists == null) {
                                secondCommentsInfoLists = new ArrayList<>();
                            }
                            secondCommentsInfoLists.addAll(secondCommentsInfos);
                            notifyDataSetChanged();

                            // The page counter moves forward only after a non-empty page has been
                            // added, turning 1 into 2 in the example above.
                            int page = commentsInfo.getPage();
                            commentsInfo.setPage(++page);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        commentsInfo.setLoading(false);
                    }

                    @Override
                    public void onComplete() {
                        commentsInfo.setLoading(false);
                    }
                });
    }
}
