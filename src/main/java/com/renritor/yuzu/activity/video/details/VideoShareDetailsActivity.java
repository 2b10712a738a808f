/*
 * Shows one shared video's detail screen: a player, the author header, like and follow buttons,
 * and a paged comment list. BaseActivity's hooks run initIntent, then initView, initListener and
 * initData in turn; initData fetches the video by the id taken from the intent. Once the video
 * arrives, initUserData fills the header and starts the first comment page. The click handlers all
 * work on the shared videoListInfo field and return early until it has been loaded. The page field
 * tracks the newest loaded comment page, so load-more can ask for the next one.
 */
package com.renritor.yuzu.activity.video.details;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.adapter.video.details.DetailsCommentsAdapter;
import com.renritor.yuzu.application.GlideApp;
import com.renritor.yuzu.bean.video.details.CommentsInfo;
import com.renritor.yuzu.bean.video.videolist.VideoListInfo;
import com.renritor.yuzu.dialog.CommentBoxDialog;
import com.renritor.yuzu.manager.fans.FansOrAnnentionManager;
import com.renritor.yuzu.manager.video.VideoCommentManager;
import com.renritor.yuzu.manager.video.VideoListManager;
import com.renritor.yuzu.util.AppUtil;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.DensityUtil;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.util.Utils;
import com.renritor.yuzu.view.customplayer.CustomPlayerView;
import com.renritor.yuzu.view.swipeback.GestureLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.smarx.notchlib.NotchScreenManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DefaultObserver;

import java.util.ArrayList;

import org.bson.BasicBSONObject;

import xin.jzvd.JZMediaSystem;
import xin.jzvd.JzvdStd;

public class VideoShareDetailsActivity extends BaseActivity {

    private GestureLayout mVideoDetailsButtonLl;
    private FrameLayout mVideoDetailsFl;
    private ImageView mVideoDetailBack;
    private ImageView mVideoDetailsIcon;
    private TextView mVideoDetailsTitle;
    private TextView mVideoDetailsTime;
    private TextView mVideoDetailsContent;
    private TextView mVideoDetailsPlayNumber;
    private TextView mVideoDetailsReplies;
    private RecyclerView mVideoDetailsCommentRlv;
    private TextView mVideoDetailsCommentBox;
    private ImageView mVideoDetailsShare;
    private ImageView mVideoDetailsClose;
    private TextView mVideoDetailsErro;
    private ProgressBar mVideoDetailsProgress;
    private TextView mVideoDetailsLv;
    private TextView mVideoDetailsConcern;
    private SmartRefreshLayout mVideoDetailsCommentRefresh;
    private AppBarLayout mVideoDetailsAppbar;
    private DetailsCommentsAdapter detailsCommentsAdapter;
    private TextView mVideoDetailsLikeCount;
    private TextView mVideoDetailsShareCount;
    private ImageView mVideoDetailVideoBg;

    /**
     * Id of the video to load, taken from the starting intent; initData closes the screen when it
     * is null.
     */
    private String video_id;
    /**
     * Passed unchanged to VideoListManager.getVideoDetail together with the id.
     */
    private String from;
    /**
     * The loaded video; it stays null until getVideoDetail delivers a non-null result, and every
     * handler checks for that first.
     */
    private VideoListInfo videoListInfo;
    /**
     * Newest comment page loaded by load-more, starting at 1; getCommentData moves it forward only
     * after a later page completes.
     */
    private int page = 1;

    @Override
    protected void initIntent() {
        super.initIntent();
        // Both extras stay null when there is no intent; initData then closes the screen.
        Intent intent = getIntent();
        if (intent != null) {
            video_id = intent.getStringExtra("video_id");
            from = intent.getStringExtra("from");
        }
    }

    @Override
    protected void initView() {
        Utils.hideStatusBar(this);
        NotchScreenManager.getInstance().setDisplayInNotch(this);
        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.activity_video_details);

        mVideoDetailsButtonLl = findViewById(R.id.video_details_button_ll);
        mVideoDetailsFl = findViewById(R.id.video_details_fl);
        mVideoDetailBack = findViewById(R.id.video_detail_back);
        mVideoDetailsIcon = findViewById(R.id.video_details_icon);
        mVideoDetailsTitle = findViewById(R.id.video_details_title);
        mVideoDetailsTime = findViewById(R.id.video_details_time);
        mVideoDetailsContent = findViewById(R.id.video_details_content);
        mVideoDetailsPlayNumber = findViewById(R.id.video_details_play_number);
        mVideoDetailsReplies = findViewById(R.id.video_details_replies);
        mVideoDetailsCommentRlv = findViewById(R.id.video_details_comment_rlv);
        mVideoDetailsCommentBox = findViewById(R.id.video_details_comment_box);
        mVideoDetailsShare = findViewById(R.id.video_details_share);
        mVideoDetailsClose = findViewById(R.id.video_details_close);
        mVideoDetailsErro = findViewById(R.id.video_details_erro);
        mVideoDetailsProgress = findViewById(R.id.video_details_progress);
        mVideoDetailsLv = findViewById(R.id.video_details_lv);
        mVideoDetailsConcern = findViewById(R.id.video_details_concern);
        mVideoDetailsCommentRefresh = findViewById(R.id.video_details_comment_refresh);
        mVideoDetailsAppbar = findViewById(R.id.video_details_appbar);
        mVideoDetailsLikeCount = findViewById(R.id.video_details_like_count);
        mVideoDetailsShareCount = findViewById(R.id.video_details_share_count);
        mVideoDetailVideoBg = findViewById(R.id.video_detail_video_bg);

        // Pull-to-refresh is never turned on. Load-more starts off and is only enabled once a
        // non-empty first comment page arrives, so an empty video never offers paging.
        mVideoDetailsCommentRefresh.setEnableRefresh(false);
        mVideoDetailsCommentRefresh.setEnableLoadMore(false);
        mVideoDetailsCommentRefresh.setEnableAutoLoadMore(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mVideoDetailsCommentRlv.setLayoutManager(layoutManager);
        mVideoDetailsCommentRlv.setHasFixedSize(true);
        mVideoDetailsCommentRlv.setItemAnimator(new DefaultItemAnimator());
        detailsCommentsAdapter = new DetailsCommentsAdapter(this);
        mVideoDetailsCommentRlv.setAdapter(detailsCommentsAdapter);

        // The header starts with scroll flags cleared; getCommentData calls this again with true
        // once there are comments to scroll under it.
        banAppBarScroll(false);

        mVideoDetailsCommentRlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each time the comment list comes to rest, the swipe-back layout is consulted
                // through isCanIntercept.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mVideoDetailsButtonLl.isCanIntercept();
                }
            }
        });

        // Finishing the swipe-back gesture closes the screen, the same as the back and close
        // buttons.
        mVideoDetailsButtonLl.setOnFinishListener(new GestureLayout.OnFinishListener() {
            @Override
            public void onViewSwipeFinished(View view) {
                finish();
            }
        });

    }

    @Override
    protected void initListener() {
        super.initListener();

        // Runs after the first layout pass, because getHeight returns 0 before then; the adapter
        // uses the measured height when sizing its comment dialogs.
        mVideoDetailsButtonLl.post(new Runnable() {
            @Override
            public void run() {
                detailsCommentsAdapter.setCommentDialogHeight(mVideoDetailsButtonLl.getHeight());
            }
        });

        mVideoDetailBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mVideoDetailsClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mVideoDetailsShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoListInfo != null) {
                    Utils.shareVideo(VideoShareDetailsActivity.this, videoListInfo);
                }
            }
        });

        mVideoDetailsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoListInfo != null) {
                    // The user-detail screen receives the author's id under "userid" and a
                    // "videolist" origin marker.
                    BasicBSONObject basicBSONObject = new BasicBSONObject();
                    basicBSONObject.put("userid", videoListInfo.getUser_id());
                    basicBSONObject.put("from", "videolist");
                    Constants.showUserDetail(VideoShareDetailsActivity.this, basicBSONObject);
                }
            }
        });

        mVideoDetailsCommentBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoListInfo != null) {
                    // A signed-out user is sent to login instead of the input box; nothing is kept
                    // to reopen the box afterwards.
                    if (Constants.IsUserLogin()) {
                        showCommentDialog();
                    } else {
                        Constants.gotoLogin(VideoShareDetailsActivity.this);
                    }
                }
            }
        });

        mVideoDetailsCommentRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Requests the page after the newest loaded one. For example, with page at 2 this
                // asks for 3, and page becomes 3 only if that request completes.
                if (videoListInfo != null) {
                    getCommentData(page + 1);
                }
            }
        });

        mVideoDetailsLikeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoListInfo == null) {
                    return;
                }
                if (Constants.IsUserLogin()) {
                    // Optimistic update: the icon and count change right away from the current
                    // model, while the model itself is only changed when the server answers in
                    // onNext.
                    likeButtonState(mVideoDetailsLikeCount, !videoListInfo.isDigg());
                    // 设置点赞
                    VideoListManager.likeVideo(videoListInfo.getVideo_id(),
                            !videoListInfo.isDigg(), new Observer<Boolean>() {
                                @Override
                                public void onSubscribe(Disposable disposable) {

                                }

                                @Override
                                public void onNext(Boolean aBoolean) {
                                    // The server's boolean is taken as the new like state, and the
                                    // count moves by one to match; it never drops below 0.
                                    videoListInfo.setDigg(aBoolean);
                                    if (aBoolean) {
                                        videoListInfo.setDigg_count(videoListInfo.getDigg_count() + 1);
                                    } else {
                                        if (videoListInfo.getDigg_count() > 0) {
                                            videoListInfo.setDigg_count(videoListInfo.getDigg_count() - 1);
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // On failure the text goes back to the model's count, which
                                    // was never changed optimistically.
                                    mVideoDetailsLikeCount.setText(
                                            Utils.getReplyCount(videoListInfo.getDigg_count()));
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                } else {
                    Constants.gotoLogin(VideoShareDetailsActivity.this);
                }
            }
        });

        mVideoDetailsErro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoListInfo == null) {
                    return;
                }
                // Retry swaps the error view for the progress bar and asks for the first comment
                // page again.
                mVideoDetailsErro.setVisibility(View.GONE);
                mVideoDetailsProgress.setVisibility(View.VISIBLE);
                getCommentData(1);
            }
        });

        mVideoDetailsConcern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoListInfo == null) {
                    return;
                }
                if (Constants.IsUserLogin()) {
                    if (videoListInfo == null) {
                        return;
                    }
                    boolean isFollow;
                    // Follow value 0 means not followed, so a tap follows; any other value (1
                    // followed, 2 mutual) makes the tap unfollow. Only the label changes here,
                    // ahead of the request.
                    if (videoListInfo.getFollow() == 0) {
                        isFollow = true;
                        setFollowState(1);
                    } else {
                        isFollow = false;
                        setFollowState(0);
                    }

                    FansOrAnnentionManager.addOrCancelAttention(VideoShareDetailsActivity.this,
                            videoListInfo.getUser_id(), isFollow, new Observer<Integer>() {
                                @Override
                                public void onSubscribe(Disposable disposable) {

                                }

                                @Override
                                public void onNext(Integer integer) {
                                    // The server's integer becomes the model's follow state; 1 and
                                    // 2 both count as followed for the toast.
                                    videoListInfo.setFollow(integer);
                                    if (integer == 1 || integer == 2) {
                                        setFollowState(integer);
                                        ToastUtils.show("关注成功");
                                    } else {
                                        setFollowState(integer);
                                        ToastUtils.show("已取消关注");
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Because only the label was changed optimistically, redrawing
                                    // from the model undoes it after a failed request.
                                    setFollowState(videoListInfo.getFollow());
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                } else {
                    Constants.gotoLogin(VideoShareDetailsActivity.this);
                }

            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Without a video id there is nothing to load, so the screen closes before any request is
        // made.
        if (video_id == null) {
            finish();
            return;
        }
        // This is the base class's progress indicator, separate from mVideoDetailsProgress, which
        // covers the comment list.
        showProgressBar();
        VideoListManager.getVideoDetail(video_id, from, new DefaultObserver<VideoListInfo>() {
            @Override
            public void onNext(VideoListInfo info) {
                // A null result leaves videoListInfo unset, so the screen stays empty and every
                // button handler stays inert.
                if (info != null) {
                    videoListInfo = info;
                    initUserData();
                }
            }

            @Override
            public void onError(Throwable e) {
                // The base progress is hidden whether the request ends in error or completes, so
                // it never stays on screen.
                hiddenProgressBar();
            }

            @Override
            public void onComplete() {
                hiddenProgressBar();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initUserData() {
        // Builds the player, attaches it inside mVideoDetailsFl and prepares it with the video
        // path and an empty title; the flag set just after marks it as the detail-screen player.
        CustomPlayerView customPlayerView = new CustomPlayerView(this);
        customPlayerView.setContext(this);
        customPlayerView.setVideoListInfo(videoListInfo);
        customPlayerView.attachToContainer(customPlayerView, mVideoDetailsFl);
        customPlayerView.setUp(videoListInfo.getVideo_path(), "", 0,
                JZMediaSystem.class);
        customPlayerView.setVideoDetails(true);
        //加载视频预览图
        GlideApp.with(this).load(videoListInfo.getVideo_cover_path()).centerCrop().override(
                AppUtil.getWidth(this), DensityUtil.dp2px(210)).into(customPlayerView.thumbImageView);

        GlideApp.with(this).load(videoListInfo.getAvatar()).circleCrop().into(mVideoDetailsIcon);
        mVideoDetailsTitle.setText(videoListInfo.getName());
        mVideoDetailsContent.setText(videoListInfo.getTitle());
        mVideoDetailsPlayNumber.setText(Utils.getPlayCount(videoListInfo.getPlay_times()));
        mVideoDetailsReplies.setText(Utils.getReplyCount(videoListInfo.getComment_count()) + "回复");
        mVideoDetailsTime.setText(videoListInfo.getPost_time());
        mVideoDetailsLikeCount.setText(Utils.getReplyCount(videoListInfo.getDigg_count()));
        mVideoDetailsShareCount.setText(Utils.getReplyCount(videoListInfo.getRepost_count()));
        mVideoDetailsLv.setText("Lv" + videoListInfo.getLv());

        // Picks the like icon from the loaded state; likeButtonState swaps it again after each
        // tap.
        if (videoListInfo.isDigg()) {
            mVideoDetailsLikeCount.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(this, R.drawable.liked), null, null, null);
        } else {
            mVideoDetailsLikeCount.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(this, R.drawable.ico_detail_approval), null, null, null);
        }

        // On the viewer's own video the follow button is hidden. It is shown otherwise, including
        // when either user id is missing.
        if (videoListInfo.getUser_id() != null
                && Constants.userInfo != null
                && videoListInfo.getUser_id().equals(Constants.userInfo.getString("user_id"))) {
            mVideoDetailsConcern.setVisibility(View.GONE);
        } else {
            mVideoDetailsConcern.setVisibility(View.VISIBLE);
            setFollowState(videoListInfo.getFollow());
        }
        // The comment-list spinner stays visible until page 1 fails or completes.
        mVideoDetailsProgress.setVisibility(View.VISIBLE);

        getCommentData(1);
    }

    /***
     * 获取评论数据
     * */
    private void getCommentData(int page) {
        VideoCommentManager.getVideoCommentListData(videoListInfo.getVideo_id(), null, page,
                new Observer<ArrayList<CommentsInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ArrayList<CommentsInfo> commentsInfos) {
                        if (commentsInfos != null && commentsInfos.size() > 0) {
                            // A non-empty first page is handed over with the true flag, lets the
                            // header scroll away with the list and turns on load-more. Later pages
                            // use the false flag and close the pending load-more.
                            if (page == 1) {
                                detailsCommentsAdapter.addDataList(commentsInfos, true);
                                banAppBarScroll(true);
                                mVideoDetailsCommentRefresh.setEnableLoadMore(true);
                            } else {
                                detailsCommentsAdapter.addDataList(commentsInfos, false);
                                mVideoDetailsCommentRefresh.finishLoadMore();
                            }
                            detailsCommentsAdapter.notifyDataSetChanged();
                        } else {
                            // An empty later page ends paging for good by disabling load-more. An
                            // empty first page changes nothing, so load-more stays off and the
                            // header stays fixed.
                            if (page > 1) {
                                mVideoDetailsCommentRefresh.finishLoadMore();
                                mVideoDetailsCommentRefresh.setEnableLoadMore(false);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mVideoDetailsProgress.setVisibility(View.GONE);
                        // Only a failed first page shows the retry view. A failed later page hides
                        // the progress bar and ends the load-more.
                        if (page == 1) {
                            mVideoDetailsErro.setVisibility(View.VISIBLE);
                        } else {
                            mVideoDetailsCommentRefresh.finishLoadMore();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Only completed later pages move the field forward, for example from 2 to
                        // 3. A failed page leaves it unchanged, so the next load-more asks for the
                        // same page again.
                        if (page > 1) {
                            VideoShareDetailsActivity.this.page++;
                        }
                        mVideoDetailsProgress.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is handed to the player library's static pause helper whenever the screen
        // leaves the foreground.
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every player instance the library holds, so playback stops once this screen is
        // gone.
        JzvdStd.releaseAllVideos();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The player may use the back key itself; the activity's own back handling runs only
            // when it does not.
            if (JzvdStd.backPress(this)) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The adapter's reply dialog is dismissed in landscape and shown again on return to
        // portrait, whenever the adapter holds one.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//切换为横屏
            if (detailsCommentsAdapter != null && detailsCommentsAdapter.commentReplyDialog != null) {
                detailsCommentsAdapter.commentReplyDialog.dismiss();//关闭弹窗
            }
        } else {
            if (detailsCommentsAdapter != null && detailsCommentsAdapter.commentReplyDialog != null) {
                detailsCommentsAdapter.commentReplyDialog.show();
            }

        }
    }

    /**
     * 显示评论弹框
     */
    private void showCommentDialog() {
        // A new input box is created on every tap; its send callback posts the text as a top-level
        // comment, with null passed in the second slot.
        final CommentBoxDialog commentBoxDialog = new CommentBoxDialog(this);
        commentBoxDialog.setOnSendClickListener(new CommentBoxDialog.SendListener() {
            @Override
            public void onSendClickListener(View view, String content) {
                VideoCommentManager.addComment(videoListInfo.getVideo_id(), null, content,
                        new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(String id) {
                                ToastUtils.show("评论成功");
                                // Without cached user info the comment is still posted, but no
                                // local row is added, so it appears only after a reload.
                                if (Constants.userInfo != null) {
                                    // Builds a local row from the new id and the signed-in user's
                                    // name and avatar, marked "刚刚" with zero counts, so it can be
                                    // shown without reloading the list.
                                    CommentsInfo commentsInfo = new CommentsInfo(id, null,
                                            Constants.userInfo.getString("user_id"),
                                            videoListInfo.getVideo_id(), content, "刚刚", 0, 0,
                                            false, Constants.userInfo.getString("name"),
                                            Constants.userInfo.getString("avatar"),
                                            videoListInfo.getLv(), videoListInfo.getFollow());
                                    // The list scrolls to the top and the new row is inserted at
                                    // position 0, where it is visible.
                                    mVideoDetailsCommentRlv.smoothScrollToPosition(0);
                                    detailsCommentsAdapter.addDataTop(commentsInfo, false);
                                    detailsCommentsAdapter.notifyItemInserted(0);
                                    detailsCommentsAdapter.notifyItemChanged(0);
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                // The error's message is shown as the toast text.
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

    /***
     * 动态禁止/启用AppBarLayout滚动
     */
    private void banAppBarScroll(boolean isCan) {
        // Only the first child of the AppBarLayout gets its scroll flags changed.
        View mChildAt = mVideoDetailsAppbar.getChildAt(0);
        AppBarLayout.LayoutParams mParams = (AppBarLayout.LayoutParams) mChildAt.getLayoutParams();
        if (isCan) {
            mParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);//当前控件能随着内容滚动
            mChildAt.setLayoutParams(mParams);
        } else {
            mParams.setScrollFlags(0); //设置0解除SCROLL_FLAG_SCROLL属性
        }

    }

    /**
     * 点赞状态
     */
    private void likeButtonState(TextView view, boolean b) {
        // Shows the count the server should reach without changing the model. For example, at 10
        // likes a like shows 11 and an unlike shows 9; at 0 an unlike leaves the text as it is.
        if (b) {
            view.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.liked),
                    null, null, null);
            view.setText(Utils.getReplyCount(videoListInfo.getDigg_count() + 1));
        } else {
            view.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(this, R.drawable.ico_detail_approval), null, null, null);

            if (videoListInfo.getDigg_count() > 0) {
                view.setText(Utils.getReplyCount(videoListInfo.getDigg_count() - 1));
            }
        }
    }

    /**
     * 1 shows followed, 2 shows mutual, and any other value, 0 included, shows the follow prompt.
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
