/*
 * A bottom sheet that shows one comment in its header (avatar, name, level, time, text, reply
 * count) above a paged list of that comment's replies. From the sheet the user can post a reply
 * through CommentBoxDialog and follow or unfollow the comment's author. The CommentsInfo passed to
 * the constructor drives everything. Its video id and own id key both the reply requests and the
 * new-reply post, and its follow value is shown and then overwritten with the server's answer.
 * initView loads page 1, and each load-more asks for page + 1. The header stays pinned until a
 * non-empty first page arrives.
 */
package com.renritor.yuzu.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.video.comment.VideoCommentReplyAdapter;
import com.renritor.yuzu.application.GlideApp;
import com.renritor.yuzu.bean.video.details.CommentsInfo;
import com.renritor.yuzu.manager.fans.FansOrAnnentionManager;
import com.renritor.yuzu.manager.video.VideoCommentManager;
import com.renritor.yuzu.util.AppUtil;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.DensityUtil;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.util.Utils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.bson.BasicBSONObject;

public class CommentReplyDialog extends BottomSheetDialog {
    private Activity mContext;
    private VideoCommentReplyAdapter videoCommentReplyAdapter;
    private ImageView mVideoDetailsIcon;
    private TextView mVideoDetailsLv;
    private TextView mVideoDetailsTitle;
    private TextView mVideoDetailsTime;
    private TextView mVideoDetailsContent;
    private TextView mVideoDetailsClose;
    private TextView mVideoDetailsCommentCount;
    private SmartRefreshLayout mVideoDetailsCommentRefresh;
    private RecyclerView mVideoDetailsCommentRlv;
    private ProgressBar mVideoDetailsProgress;
    private TextView mVideoDetailsErro;
    private TextView mVideoDetailsCommentBox;
    private ImageView mVideoDetailsShare;
    private TextView mVideoDetailsConcern;
    private AppBarLayout mVideoDetailsAppbar;
    /**
     * Highest reply page that has finished loading. It starts at 1 because the first-page request
     * never changes it. It moves forward in onComplete of later pages.
     */
    private int page = 1;
    private CommentsInfo commentsInfo;
    /**
     * Height of the sheet in pixels. A value of 0 makes initView derive it from the screen height.
     */
    private int peekHeight = 0;
    private int follow;

    /**
     * The context must be an Activity because it is cast. With this constructor the height is
     * computed from the screen in initView.
     */
    public CommentReplyDialog(
            @NonNull Context context, CommentsInfo commentsInfo) {
        super(context);
        this.mContext = (Activity) context;
        this.commentsInfo = commentsInfo;
    }

    /**
     * A non-zero peekHeight fixes the height of the sheet, and initView keeps it as given.
     */
    public CommentReplyDialog(
            @NonNull Context context, CommentsInfo commentsInfo, int peekHeight) {
        super(context);
        this.mContext = (Activity) context;
        this.commentsInfo = commentsInfo;
        this.peekHeight = peekHeight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_video_detail_comment);
        initView();
    }

    private void initView() {
        mVideoDetailsIcon = findViewById(R.id.video_details_icon);
        mVideoDetailsLv = findViewById(R.id.video_details_lv);
        mVideoDetailsTitle = findViewById(R.id.video_details_title);
        mVideoDetailsTime = findViewById(R.id.video_details_time);
        mVideoDetailsContent = findViewById(R.id.video_details_content);
        mVideoDetailsClose = findViewById(R.id.video_details_close);
        mVideoDetailsCommentCount = findViewById(R.id.video_details_comment_count);
        mVideoDetailsCommentRefresh = findViewById(R.id.video_details_comment_refresh);
        mVideoDetailsCommentRlv = findViewById(R.id.video_details_comment_rlv);
        mVideoDetailsProgress = findViewById(R.id.video_details_progress);
        mVideoDetailsErro = findViewById(R.id.video_details_erro);
        mVideoDetailsCommentBox = findViewById(R.id.video_details_comment_box);
        mVideoDetailsShare = findViewById(R.id.video_details_share);
        mVideoDetailsConcern = findViewById(R.id.video_details_concern);
        mVideoDetailsAppbar = findViewById(R.id.video_details_appbar);

        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);

            // Leaves room above the sheet. For example, a 2000 px screen at density 3 gives 2000 -
            // 630 = 1370 px.
            if (peekHeight == 0) {
                peekHeight = AppUtil.getHeight(mContext) - DensityUtil.dp2px(210);
            }
            WindowManager.LayoutParams wlp = getWindow().getAttributes();
            // The assignment replaces the existing window flags with FLAG_NOT_TOUCH_MODAL alone,
            // so touches outside the sheet go to the windows behind it.
            wlp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            wlp.height = peekHeight;
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(wlp);
            getWindow().setBackgroundDrawableResource(R.color.transparent);
            // design_bottom_sheet is the container that BottomSheetDialog wraps the content in.
            // Giving it the same height as the peek height and expanding it opens the sheet at
            // full height straight away.
            FrameLayout bottomSheet =
                    getDelegate().findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {

                CoordinatorLayout.LayoutParams layoutParams =
                        (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
                layoutParams.height = peekHeight;
                bottomSheet.setLayoutParams(layoutParams);
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setPeekHeight(peekHeight);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
        // Pull-to-refresh stays off, and load-more stays off until getCommentData receives a
        // non-empty first page.
        mVideoDetailsCommentRefresh.setEnableRefresh(false);
        mVideoDetailsCommentRefresh.setEnableLoadMore(false);
        mVideoDetailsCommentRefresh.setEnableAutoLoadMore(true);
        videoCommentReplyAdapter = new VideoCommentReplyAdapter(mContext);

        mVideoDetailsCommentRlv.setHasFixedSize(true);
        mVideoDetailsCommentRlv.setLayoutManager(new LinearLayoutManager(mContext));// 布局管理器。
        mVideoDetailsCommentRlv.setItemAnimator(new DefaultItemAnimator());
        mVideoDetailsCommentRlv.setAdapter(videoCommentReplyAdapter);
        // Pins the header until there are replies to scroll.
        banAppBarScroll(false);
        // Asks for the page after the last completed one. The field itself moves forward only in
        // onComplete.
        mVideoDetailsCommentRefresh.setOnLoadMoreListener(refreshLayout -> getCommentData(page + 1));

        // Opens the comment author's profile and passes "videolist" as the "from" value.
        mVideoDetailsIcon.setOnClickListener(v -> {
            BasicBSONObject basicBSONObject = new BasicBSONObject();
            basicBSONObject.put("userid", commentsInfo.getUser_id());
            basicBSONObject.put("from", "videolist");
            Constants.showUserDetail(mContext, basicBSONObject);
        });

        mVideoDetailsClose.setOnClickListener(v -> {
            dismiss();
        });

        mVideoDetailsErro.setOnClickListener(v -> {
            mVideoDetailsErro.setVisibility(View.GONE);
            mVideoDetailsProgress.setVisibility(View.VISIBLE);
            // Retrying always reloads page 1, with the spinner showing in place of the error view.
            getCommentData(1);
        });

        mVideoDetailsCommentBox.setOnClickListener(v -> {
            CommentBoxDialog commentBoxDialog =
                    new CommentBoxDialog(mContext, "回复" + commentsInfo.getName());
            commentBoxDialog.show();
            commentBoxDialog.setOnSendClickListener((view, content) ->
                    VideoCommentManager.addComment(
                            commentsInfo.getVideo_id(),
                            commentsInfo.get_id(),
                            content,
                            new Observer<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(String s) {
                                    ToastUtils.show("评论成功");
                                    // Builds the new reply from the string the server returned,
                                    // the current user's id, name and avatar, and the typed text.
                                    // The level and follow values are copied from the parent
                                    // comment. The local name hides the field, which is why the
                                    // parent is read through CommentReplyDialog.this.
                                    CommentsInfo commentsInfo =
                                            new CommentsInfo(
                                                    s,
                                                    CommentReplyDialog.this.commentsInfo.get_id(),
                                                    Constants.userInfo.getString("user_id"),
                                                    CommentReplyDialog.this.commentsInfo.getVideo_id(),
                                                    content,
                                                    "刚刚",
                                                    0,
                                                    0,
                                                    false,
                                                    Constants.userInfo.getString("name"),
                                                    Constants.userInfo.getString("avatar"),
                                                    CommentReplyDialog.this.commentsInfo.getLv(),
                                                    CommentReplyDialog.this.commentsInfo.getFollow());
                                    // Scrolls to position 0 and adds the reply at the top, so the
                                    // user sees it without reloading.
                                    mVideoDetailsCommentRlv.smoothScrollToPosition(0);
                                    videoCommentReplyAdapter.addDataTop(commentsInfo, false);
                                    videoCommentReplyAdapter.notifyItemInserted(0);
                                    videoCommentReplyAdapter.notifyItemChanged(0);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    ToastUtils.show(e.getMessage());
                                }

                                @Override
                                public void onComplete() {

                                }
                            }));
        });

        // The follow button is hidden when the comment's author is the logged-in user. It is shown
        // when either user id is unavailable.
        if (commentsInfo.getUser_id() == null
                || Constants.userInfo == null
                || !commentsInfo.getUser_id().equals(Constants.userInfo.getString("user_id"))) {
            mVideoDetailsConcern.setVisibility(View.VISIBLE);
            setFollowState(commentsInfo.getFollow());
        } else {
            mVideoDetailsConcern.setVisibility(View.GONE);
        }

        mVideoDetailsConcern.setOnClickListener(
                v -> {
                    // Follow state 0 means not following, so a tap sends a follow request. States
                    // 1 and 2 send an unfollow. The label changes before the request returns.
                    boolean isFollow = commentsInfo.getFollow() == 0;
                    if (commentsInfo.getFollow() == 0) {
                        setFollowState(1);
                        isFollow = true;
                    } else {
                        setFollowState(0);
                    }
                    FansOrAnnentionManager.addOrCancelAttention(
                            mContext,
                            commentsInfo.getUser_id(),
                            isFollow,
                            new Observer<Integer>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onNext(Integer s) {
                                    // The server's state replaces the stored one. A value of 1 or
                                    // 2 counts as followed, and any other value counts as
                                    // unfollowed.
                                    commentsInfo.setFollow(s);
                                    if (s != 1 && s != 2) {
                                        setFollowState(s);
                                        ToastUtils.show("已取消关注");
                                    } else {
                                        setFollowState(s);
                                        ToastUtils.show("关注成功");
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // The stored state has not changed since the tap, so this
                                    // restores the label the user saw before.
                                    setFollowState(commentsInfo.getFollow());
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                });

        // Fills the header from the comment and starts the first reply request.
        if (commentsInfo != null) {
            GlideApp.with(getContext())
                    .load(commentsInfo.getAvatar())
                    .circleCrop()
                    .into(mVideoDetailsIcon);
            mVideoDetailsTitle.setText(commentsInfo.getName());
            mVideoDetailsContent.setText(commentsInfo.getContent());
            mVideoDetailsCommentCount.setText(
                    Utils.getReplyCount(commentsInfo.getComment_count()) + "条回复");
            mVideoDetailsTime.setText(commentsInfo.getPost_time());
            mVideoDetailsLv.setText("Lv" + commentsInfo.getLv());
            getCommentData(1);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * The page parameter hides the field. The callbacks below test the requested page, and the
     * field changes only in onComplete.
     */
    private void getCommentData(int page) {
        VideoCommentManager.getVideoCommentListData(
                commentsInfo.getVideo_id(),
                commentsInfo.get_id(),
                page,
                new Observer<ArrayList<CommentsInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ArrayList<CommentsInfo> list) {
                        // A non-empty first page turns on header scrolling and load-more. An empty
                        // first page leaves the list empty and load-more off. An empty later page
                        // ends the load and disables further load-more.
                        if (list != null && list.size() > 0) {
                            if (page == 1) {
                                videoCommentReplyAdapter.addDataList(list, true);
                                banAppBarScroll(true);
                                mVideoDetailsCommentRefresh.setEnableLoadMore(true);
                            } else {
                                videoCommentReplyAdapter.addDataList(list, false);
                                mVideoDetailsCommentRefresh.finishLoadMore();
                            }
                            videoCommentReplyAdapter.notifyDataSetChanged();
                        } else if (page > 1) {
                            mVideoDetailsCommentRefresh.finishLoadMore();
                            mVideoDetailsCommentRefresh.setEnableLoadMore(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (LogE.isLog) {
                            LogE.e("devlog", "Throwable: " + e.getMessage());
                        }
                        mVideoDetailsProgress.setVisibility(View.GONE);
                        // A failed first page shows the error view, which retries when tapped. A
                        // failed later page ends the load-more as failed. The field is not
                        // advanced, so the next load-more requests the same page again.
                        if (page == 1) {
                            mVideoDetailsErro.setVisibility(View.VISIBLE);
                        } else {
                            mVideoDetailsCommentRefresh.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Example: with page at 1, load-more requests page 2, and when it
                        // completes the field becomes 2, so the next request is page 3. A
                        // completed first page, including a retry, leaves the field unchanged.
                        if (page > 1) {
                            CommentReplyDialog.this.page++;
                        }
                        mVideoDetailsProgress.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * SCROLL_FLAG_SCROLL lets the header scroll off as the list scrolls, and a flag value of 0
     * keeps it pinned. setLayoutParams is called so the new flag applies to a header that has
     * already been laid out.
     */
    private void banAppBarScroll(boolean canScroll) {
        //获取AppBarLayout的第一个子View
        View appBarChild = mVideoDetailsAppbar.getChildAt(0);
        AppBarLayout.LayoutParams childLp =
                (AppBarLayout.LayoutParams) appBarChild.getLayoutParams();
        if (canScroll) {
            //设置滚动事件可用
            childLp.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
            appBarChild.setLayoutParams(childLp);
        } else {
            //设置滚动事件不可用
            childLp.setScrollFlags(0);
        }
    }

    /**
     * Follow state 1 shows "已关注" (following), 2 shows "互相关注" (mutual), and any other value shows
     * the follow prompt.
     */
    private void setFollowState(int state) {
        if (state == 1) {
            mVideoDetailsConcern.setText("已关注");
        } else if (state == 2) {
            mVideoDetailsConcern.setText("互相关注");
        } else {
            mVideoDetailsConcern.setText("关注Ta");
        }
    }
}
